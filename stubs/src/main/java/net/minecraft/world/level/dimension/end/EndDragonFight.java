// Stand-in for the host's net.minecraft.world.level.dimension.end.EndDragonFight: only what the mods call.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
