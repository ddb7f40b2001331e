// Stand-in for the host's net.minecraft.client.resources.model.ModelManager: only what the mods call.
package net.minecraft.client.resources.model;

/** Holds the baked block and item models; handed to renderers through their context. */
public class ModelManager {
}
