// Stand-in for the host's net.minecraft.world.entity.Interaction: only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An invisible box players can hit or use; its size comes from its data (width, height, response). */
public class Interaction extends Entity {
    private float width = 1.0F;
    private float height = 1.0F;
    private boolean response;

    public Interaction(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        setSize(width, height);
    }

    public boolean response() {
        return response;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("width")) width = tag.m_128457_("width");
        if (tag.m_128441_("height")) height = tag.m_128457_("height");
        if (tag.m_128441_("response")) response = tag.m_128471_("response");
        setSize(width, height);
    }

    /**
     * Unlike the game's, no last attack or last interaction is recorded here or saved.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("width", width);
        tag.m_128350_("height", height);
        tag.m_128379_("response", response);
    }
}
