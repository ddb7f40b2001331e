// Stand-in for the host's net.minecraft.client.model.EntityModel: only what the mods call.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A model posed from an entity each frame. */
public abstract class EntityModel<T extends Entity> extends Model {

    /** Drawn as a young (baby) entity. */
    public boolean f_102610_;

    /**
     * The young flag starts false in this stub, while the game's EntityModel initialises it to
     * true.
     */
    protected EntityModel() {
        this(RenderType::m_110458_);
    }

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    /** Poses the parts: limb swing and amount, age in ticks, head yaw and pitch in degrees. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);
}
