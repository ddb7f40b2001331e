// Stand-in for the host's net.minecraft.world.effect.MobEffects: only what the mods call.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    /** Slowness. */
    public static final MobEffect f_19597_ = register("slowness", false);
    /** Mining fatigue. */
    public static final MobEffect f_19599_ = register("mining_fatigue", false);
    /** Resistance: each level cuts the damage taken by a fifth (the oneblock shield, "resistencia II"). */
    public static final MobEffect f_19606_ = register("resistance", true);
    /** Fire resistance. */
    public static final MobEffect f_19607_ = register("fire_resistance", true);
    /** Blindness. */
    public static final MobEffect f_19610_ = register("blindness", false);
    /** Poison. */
    public static final MobEffect f_19614_ = register("poison", false);
    /** Wither. */
    public static final MobEffect f_19615_ = register("wither", false);

    static {
        // Effects named only by id: in the command lines the mods run (night vision), and speed for the effect command.
        register("night_vision", true);
        register("speed", true);
    }

    /** Loads the class, so that every effect above is in the effect registry. */
    public static void bootstrap() {
    }

    private static MobEffect register(String name, boolean beneficial) {
        MobEffect effect = new MobEffect(name, beneficial);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
