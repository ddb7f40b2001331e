// Stand-in for the host's net.minecraft.world.level.Explosion: only what the mods call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * An explosion (with its sound): it would break the blocks within its radius that are weaker than it, and reach the
 * entities within twice that. Forge's Detonate event may take blocks and entities off the lists.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** The entity that caused the explosion (a TNT, a creeper...), or null. */
    public Entity m_253049_() {
        return source;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    /** Works out what is hit, lets Forge listeners change it, then breaks what is left. */
    void detonate() {
        // Blocks are picked by distance alone, without the game's randomised rays, so one
        // explosion always takes the same blocks.
        Vec3 center = getPosition();
        if (breaksBlocks) {
            int reach = (int) Math.ceil(radius);
            BlockPos middle = BlockPos.m_274561_(x, y, z);
            for (BlockPos pos : BlockPos.m_121940_(middle.m_7918_(-reach, -reach, -reach), middle.m_7918_(reach, reach, reach))) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || !state.m_60819_().m_76178_()) {
                    continue;
                }
                double distance = Math.sqrt(pos.distSqr(middle));
                // Radius 4 at distance 2 gives 4 × (1 − 2/4.5) ≈ 2.22, so resistance under about
                // 6.67 breaks; the game subtracts (resistance + 0.3) × 0.3 along each ray.
                float strength = radius * (1.0F - (float) (distance / (radius + 0.5)));
                if (strength > 0.0F && state.m_60734_().explosionResistance() < strength * 3.0F
                        && state.m_60734_().destroyTime() >= 0.0F) {
                    toBlow.add(pos.m_7949_());
                }
            }
        }
        double reach = radius * 2.0;
        // Entities are only listed for the event; nothing here damages or pushes them.
        List<Entity> hit = new ArrayList<>(level.m_6249_(source, new AABB(center, center).m_82400_(reach),
                entity -> entity.m_20182_().m_82554_(center) <= reach));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, hit));
        // The game's explosion prints no such line.
        System.out.printf("[explosion] power %.1f at %.1f %.1f %.1f in %s: %d blocks, %d entities%n", radius, x, y, z,
                level.m_46472_().m_135782_(), toBlow.size(), hit.size());
        level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 1.0F);
        for (BlockPos pos : toBlow) {
            // Nothing drops here, where the game's explosion may drop the broken blocks' loot.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
