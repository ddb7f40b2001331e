// Stand-in for the host's net.minecraft.client.CameraType: only what the mods call.
package net.minecraft.client;

public class CameraType {
}
