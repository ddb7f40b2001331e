// Stand-in for the host's net.minecraft.core.particles.ParticleTypes: only what the mods call.
package net.minecraft.core.particles;

/**
 * The game's own particle types that the mods name; each has the id "minecraft:" + its field name.
 * Two take a block state (BlockParticleOption); the others need no options.
 */
public final class ParticleTypes {

    /**
     * These types are not put in any registry here, and their ids are built from the field names,
     * unlike the game, which registers each particle type under its own plain id.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:f_123744_");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:f_123746_");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:f_123747_");
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:f_123748_");
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("minecraft:f_123750_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:f_123755_");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:f_123756_");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:f_123759_");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:f_123760_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:f_123762_");
    public static final SimpleParticleType f_123763_ = new SimpleParticleType("minecraft:f_123763_");
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:f_123767_");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("minecraft:f_123783_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:f_123789_");
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("minecraft:f_123790_");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:f_123794_");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:f_123796_");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:f_123797_");
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("minecraft:f_123798_");
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:f_123799_");
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("minecraft:f_123808_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:f_123810_");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:f_123812_");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:f_123813_");
    public static final ParticleType<BlockParticleOption> f_123814_ = new ParticleType<>("minecraft:f_123814_");
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("minecraft:f_123815_");
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:f_175821_");
    public static final SimpleParticleType f_175829_ = new SimpleParticleType("minecraft:f_175829_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:f_175830_");
    public static final SimpleParticleType f_235900_ = new SimpleParticleType("minecraft:f_235900_");
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("minecraft:f_235902_");

    private ParticleTypes() {
    }
}
