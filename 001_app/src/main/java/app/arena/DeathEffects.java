/*
 * Picks and plays a mob's death breakup. chooseDeathEffect maps an entity id to a DeathEffect, and
 * spawnDeathEffects turns that choice into FloatingPrize pieces, particles and sounds on the
 * server level. Each piece carries the entity id, a layer number and an optional item, and its
 * launch velocity depends on the effect. Worn equipment follows last, and the RandomGenerator
 * passed in drives both the choice and every jitter.
 */
package app.arena;

import java.util.random.RandomGenerator;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class DeathEffects {

    /**
     * nextDouble() falls in [0, 1), so a draw below 0.333… gives PARTIDO, which is about one in
     * three of the ids that reach the last check.
     */
    static final double PARTIDO_CHANCE = 1.0 / 3.0;

    private DeathEffects() {}

    /** Como se deshace el mob al morir. */
    enum DeathEffect {
        DESARMA,
        DERRUMBA,
        ESTALLA,
        PARTIDO
    }

    /**
     * Elige el efecto de muerte por el id de entidad; solo para la forma
     * {@link MobForm#ZOMBI}. Los que no son esqueletos se parten con
     * probabilidad {@link #PARTIDO_CHANCE}; si no, {@code null}.
     */
    static DeathEffect chooseDeathEffect(MobForm form, String entityId, RandomGenerator random) {
        if (form != MobForm.ZOMBI || entityId == null) return null;
        // This is checked before the plain skeleton suffix because an id like
        // "minecraft:wither_skeleton" also ends with "skeleton" and would otherwise get DESARMA.
        if (entityId.endsWith("wither_skeleton")) return DeathEffect.ESTALLA;
        if (entityId.endsWith("stray")) return DeathEffect.DERRUMBA;
        if (entityId.endsWith("skeleton")) return DeathEffect.DESARMA;
        return random.nextDouble() < PARTIDO_CHANCE ? DeathEffect.PARTIDO : null;
    }

    /**
     * Lanza los pedazos del mob, sus particulas y sonidos, y el equipo que
     * llevaba puesto.
     */
    static void spawnDeathEffects(ServerLevel level, LivingEntity entity, String entityId,
                                  DeathEffect destiny, RandomGenerator random) {
        // Multiplying by 0.017453292 (π/180) turns the degrees in f_20883_ into radians.
        float bodyRadians = entity.f_20883_ * 0.017453292F;
        // side and forward are horizontal unit vectors at right angles, since their dot product
        // sin·cos − cos·sin is 0. At angle 0, side is (0, 0, 1) and forward is (−1, 0, 0).
        Vec3 side = new Vec3(-Math.sin(bodyRadians), 0.0, Math.cos(bodyRadians));
        Vec3 forward = new Vec3(-Math.cos(bodyRadians), 0.0, -Math.sin(bodyRadians));
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        // Las alturas estan dadas para un cuerpo de 1.95 de alto; se escalan al mob real.
        double scale = entity.m_20206_() / 1.95;
        final boolean named = MobNameTranslations.hasTranslation(entityId);
        // Con nombre, el pecho va con los pedazos y la armadura no se suelta aparte.
        final ItemStack chest = named ? entity.m_6844_(EquipmentSlot.CHEST) : null;

        // PARTIDO spawns just two body pieces, layers 6 and 7. The upper one starts at 1.20·scale,
        // pushed 0.28 along −side and 0.55 up. The lower one starts a fixed 0.05 above the feet
        // and drifts 0.04 along side.
        if (destiny == DeathEffect.PARTIDO) {
            // Dos mitades: la de arriba salta, la de abajo casi no se mueve.
            spawnFloatingText(level, entity, entityId, 6, chest,
                    x, y + 1.20 * scale, z,
                    side.m_82490_(-0.28).m_82520_(0.0, 0.55, 0.0).m_82549_(randomOffset(random, 0.05)));
            spawnFloatingText(level, entity, entityId, 7, chest,
                    x, y + 0.05, z,
                    side.m_82490_(0.04).m_82549_(randomOffset(random, 0.02)));
            level.m_8767_(new DustParticleOptions(new Vector3f(0.55F, 0.05F, 0.05F), 1.6F),
                    x, y + 0.85 * scale, z, 30, 0.25, 0.15, 0.25, 0.05);
            level.m_6263_(null, x, y, z, SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.7F);
            level.m_6263_(null, x, y, z, SoundEvents.f_12603_, SoundSource.HOSTILE, 1.0F, 0.8F);
        } else {
            // Launch speeds per effect, outward then upward: DERRUMBA 0.05 and 0.04, ESTALLA 0.30
            // and 0.65, and any other effect (DESARMA here) 0.22 and 0.35.
            double horizontal = destiny == DeathEffect.DERRUMBA ? 0.05 : destiny == DeathEffect.ESTALLA ? 0.30 : 0.22;
            double upward = destiny == DeathEffect.DERRUMBA ? 0.04 : destiny == DeathEffect.ESTALLA ? 0.65 : 0.35;

            // Cada pedazo: capa, altura y desplazamiento lateral.
            double[][] spots = {
                    {0, 1.75, 0.00},
                    {1, 1.10, 0.00},
                    {2, 1.10, 0.37},
                    {3, 1.10, -0.37},
                    {4, 0.40, 0.12},
                    {5, 0.40, -0.12}
            };
            for (double[] spot : spots) {
                // For a mob half the 1.95 reference height, scale is 0.5, so the 1.10 spots sit at
                // 0.55.
                double spotY = spot[1] * scale;
                double tilt = spot[2];
                // Centre pieces (offset 0) start from a zero vector, and the others from forward
                // or −forward according to the sign of their offset. A jitter of up to ±1 per axis
                // is added and the y part is then zeroed, so the direction stays horizontal.
                Vec3 direction = forward.m_82490_(tilt == 0.0 ? 0.0 : Math.signum(tilt))
                        .m_82549_(randomOffset(random, 1.0)).m_82542_(1.0, 0.0, 1.0);
                // A near-zero vector, with squared length under 0.0001, gives no usable direction,
                // so side is used instead.
                if (direction.m_82556_() < 0.0001) direction = side;
                // Each speed gets its own factor in [0.7, 1.3). For ESTALLA, the outward speed
                // lands in [0.21, 0.39) and the upward speed in [0.455, 0.845).
                Vec3 velocity = direction.m_82541_()
                        .m_82490_(horizontal * (0.7 + random.nextDouble() * 0.6))
                        .m_82520_(0.0, upward * (0.7 + random.nextDouble() * 0.6), 0.0);
                // Pieces 2 and 3 start 0.37 ahead of and behind the mob along forward, and pieces
                // 4 and 5 start at ±0.12.
                spawnFloatingText(level, entity, entityId, (int) spot[0], chest,
                        x + forward.f_82479_ * tilt, y + spotY, z + forward.f_82481_ * tilt, velocity);
            }

            switch (destiny) {
                case DERRUMBA -> {
                    level.m_8767_(ParticleTypes.f_175821_, x, y + 1.0, z, 30, 0.3, 0.6, 0.3, 0.02);
                    level.m_6263_(null, x, y, z, SoundEvents.f_12452_, SoundSource.HOSTILE, 1.0F, 1.0F);
                }
                case ESTALLA -> {
                    level.m_8767_(ParticleTypes.f_123755_, x, y + 1.0, z, 25, 0.3, 0.5, 0.3, 0.05);
                    level.m_8767_(ParticleTypes.f_123746_, x, y + 1.0, z, 12, 0.3, 0.5, 0.3, 0.06);
                    level.m_6263_(null, x, y, z, SoundEvents.f_12560_, SoundSource.HOSTILE, 1.0F, 1.0F);
                    level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.5F, 1.4F);
                }
                default -> level.m_6263_(null, x, y, z, SoundEvents.f_12424_, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            // Every effect except PARTIDO ends with this block-particle burst and sound, after its
            // own particles and sounds.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50453_.m_49966_()),
                    x, y + 1.0, z, 20, 0.3, 0.5, 0.3, 0.1);
            level.m_6263_(null, x, y, z, SoundEvents.f_11708_, SoundSource.HOSTILE, 1.2F, 0.8F);
        }

        // El equipo sale despedido; la armadura de un mob con nombre ya va en los pedazos.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack gear = entity.m_6844_(slot);
            if (gear.m_41619_()) continue;
            if (named && slot.m_20743_() == EquipmentSlot.Type.ARMOR) continue;
            // Start heights before scaling are HEAD 1.75, LEGS 0.75, FEET 0.2 and 1.1 for any
            // other slot. With a scale of 0.5, FEET starts at 0.1.
            double gearY = switch (slot) {
                case HEAD -> 1.75;
                case LEGS -> 0.75;
                case FEET -> 0.2;
                default -> 1.1;
            } * scale;
            // Each item drifts in a random horizontal direction, normalised, at 0.25 out and 0.40
            // up, or at a gentle 0.06 and 0.05 for DERRUMBA.
            Vec3 drift = randomOffset(random, 1.0).m_82542_(1.0, 0.0, 1.0).m_82541_()
                    .m_82490_(destiny == DeathEffect.DERRUMBA ? 0.06 : 0.25)
                    .m_82520_(0.0, destiny == DeathEffect.DERRUMBA ? 0.05 : 0.40, 0.0);
            // All gear pieces use layer 8, above the body layers 0 to 7, and carry the stack from
            // their slot.
            spawnFloatingText(level, entity, entityId, 8, gear, x, y + gearY, z, drift);
        }
    }

    /** Crea un pedazo en la posicion y con la velocidad dadas. */
    private static void spawnFloatingText(ServerLevel level, LivingEntity owner, String entityId,
                                          int textLayer, ItemStack gear, double x, double y, double z,
                                          Vec3 velocity) {
        FloatingPrize text = new FloatingPrize(ArenaEntities.shard.get(), level);
        text.m_20049_("panetonlive_arena_texto");
        text.setPrize(entityId, textLayer, gear);
        text.m_7678_(x, y, z, owner.f_20883_, 0.0F);
        text.m_20256_(velocity);
        level.m_7967_(text);
    }

    /** Vector aleatorio con cada componente en [-amount, amount). */
    private static Vec3 randomOffset(RandomGenerator random, double amount) {
        // With amount 0.05 and a draw of 0.75, a component is (0.75 − 0.5) · 2 · 0.05 = 0.025.
        return new Vec3((random.nextDouble() - 0.5) * 2.0 * amount,
                (random.nextDouble() - 0.5) * 2.0 * amount,
                (random.nextDouble() - 0.5) * 2.0 * amount);
    }
}
