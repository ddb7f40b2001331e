// Stand-in for the host's net.minecraft.client.renderer.entity.ZombieRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

public class ZombieRenderer {
}
