// Stand-in for the host's net.minecraft.world.effect.MobEffect: only what the mods call.
package net.minecraft.world.effect;

/** A kind of status effect (slowness, poison...). */
public class MobEffect {
    private final String name;
    private final boolean beneficial;

    protected MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    public String getName() {
        return name;
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    public String getDescriptionId() {
        return "effect.minecraft." + name;
    }

    /** The effect's name as shown. */
    public net.minecraft.network.chat.Component m_19482_() {
        return net.minecraft.network.chat.Component.m_237115_(getDescriptionId());
    }

    @Override
    public String toString() {
        return name;
    }
}
