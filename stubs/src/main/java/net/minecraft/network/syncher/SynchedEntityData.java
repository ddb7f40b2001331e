// Stand-in for the host's net.minecraft.network.syncher.SynchedEntityData: only what the mods call.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
