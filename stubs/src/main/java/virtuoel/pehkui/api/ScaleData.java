// Stand-in for the host's virtuoel.pehkui.api.ScaleData: only what the mods call.
package virtuoel.pehkui.api;

public class ScaleData {
}
