// Stand-in for the host's net.minecraft.client.resources.DefaultPlayerSkin: only what the mods call.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
