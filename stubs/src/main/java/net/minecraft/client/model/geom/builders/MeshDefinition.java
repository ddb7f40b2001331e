// Stand-in for the host's net.minecraft.client.model.geom.builders.MeshDefinition: only what the mods call.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

/** A model's part tree before it is baked. */
public class MeshDefinition {

    private final PartDefinition root = new PartDefinition(CubeListBuilder.m_171558_(), PartPose.f_171404_);

    public PartDefinition m_171576_() {
        return root;
    }
}
