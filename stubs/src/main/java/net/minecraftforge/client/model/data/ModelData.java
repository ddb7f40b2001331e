// Stand-in for the host's net.minecraftforge.client.model.data.ModelData: only what the mods call.
package net.minecraftforge.client.model.data;

/** Extra data a block gives its model; the stand-in's blocks give none. */
public final class ModelData {

    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
