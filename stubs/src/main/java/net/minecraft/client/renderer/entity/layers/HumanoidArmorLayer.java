// Stand-in for the host's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: only what the mods call.
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer {
}
