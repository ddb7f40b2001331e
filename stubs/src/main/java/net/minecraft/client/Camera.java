// Stand-in for the host's net.minecraft.client.Camera: only what the mods call.
package net.minecraft.client;

public class Camera {
}
