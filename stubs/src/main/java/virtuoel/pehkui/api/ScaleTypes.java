// Stand-in for the host's virtuoel.pehkui.api.ScaleTypes: only what the mods call.
package virtuoel.pehkui.api;

public class ScaleTypes {
}
