// Stand-in for the host's net.minecraftforge.client.model.data.ModelData: only what the mods call.
package net.minecraftforge.client.model.data;

public class ModelData {
}
