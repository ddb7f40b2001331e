/*
 * Registers a pistol, with stack size 1, and a plain bullet item in their own deferred register.
 * Using the pistol as a server player spends one bullet, unless the player's f_35937_ ability flag
 * is set. The shot then traces a ray up to range blocks, damages the first valid entity in front
 * of any block hit, draws a particle trail, plays a sound and starts the cooldown. With no bullet
 * it plays a different sound and shows a red translated "pistola.sin_balas" message.
 * register(eventBus) must run before PISTOL or BULLET can be resolved.
 */
package oneblock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PistolItem extends Item {

    private static final DeferredRegister<Item> registry = DeferredRegister.create(ForgeRegistries.ITEMS, "streamer_oneblock");

    public static final RegistryObject<Item> PISTOL = registry.register("pistola", () -> new PistolItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BULLET = registry.register("bala", () -> new Item(new Item.Properties()));

    /**
     * Damage dealt to the entity hit, through a damage source built from the shooter.
     */
    static final float damage = 10;
    static final double range = 40;
    /**
     * Passed with this item to the player's cooldown tracker after each successful shot.
     */
    static final int cooldown = 10;
    /**
     * Spacing between trail particles. A full 40-block shot gives (int)(40 / 1.5) = 26 particles.
     */
    private static final double stepLength = 1.5;

    private PistolItem(Properties properties) {
        super(properties);
    }

    public static void register(IEventBus eventBus) {
        registry.register(eventBus);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        final ItemStack stack = player.m_21120_(usedHand);
        // Only a server player can fire or dry-fire. On the client the stack is returned with no
        // side effects.
        if (player instanceof ServerPlayer serverPlayer) {
            if (consumeAmmo(serverPlayer)) {
                fire(serverPlayer);
                // The cooldown starts only after a shot, so an empty click does not lock the item.
                serverPlayer.m_36335_().m_41524_(this, cooldown);
            } else {
                level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.7f, 1.6f);
                serverPlayer.m_5661_(TitleMessages.translateFor(serverPlayer, "pistola.sin_balas").m_130940_(ChatFormatting.RED), true);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static boolean consumeAmmo(ServerPlayer player) {
        // When this ability flag is set, no bullet is needed or removed.
        if (player.m_150110_().f_35937_) return true;
        // Asks the inventory to remove at most one stack count matching BULLET. The count actually
        // removed decides success, so zero means the pistol is empty.
        final int removed = player.m_150109_().m_36022_(stack -> stack.m_150930_(BULLET.get()), 1, player.f_36095_.m_39730_());
        // Runs before the check, so it happens even when no bullet was removed.
        player.f_36096_.m_38946_();
        return removed > 0;
    }

    private static void fire(ServerPlayer player) {
        final ServerLevel level = player.m_284548_();
        final Vec3 eye = player.m_146892_();
        final Vec3 direction = player.m_20252_(1.0f);
        final Vec3 reach = eye.m_82549_(direction.m_82490_(range));
        final BlockHitResult block = level.m_45547_(new ClipContext(eye, reach, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The impact is the first block hit, or the full-range end point on a miss. Limiting the
        // entity search to eye-to-impact keeps entities behind a wall from being hit.
        Vec3 impact = block.m_6662_() == HitResult.Type.MISS ? reach : block.m_82450_();
        // Only entities that pass isValidTarget are considered. Otherwise the entity found nearest
        // along the segment is the one returned.
        final EntityHitResult hit = ProjectileUtil.m_37304_(level, player, eye, impact, player.m_20191_().m_82369_(direction.m_82490_(range)).m_82400_(1.0), PistolItem::isValidTarget);
        if (hit != null) {
            // On an entity hit the trail is shortened to end at the entity instead of the block.
            impact = hit.m_82450_();
            final Entity target  = hit.m_82443_();
            target.f_19802_ = 0;
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
        }
        spawnTrail(level, eye, impact);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11928_, SoundSource.PLAYERS, 1f, 1.7f);
    }

    private static boolean isValidTarget(Entity entity) {
        // Requires a LivingEntity that passes m_6084_ and m_6087_ and fails m_5833_.
        return entity instanceof LivingEntity && entity.m_6084_() && entity.m_6087_() && !entity.m_5833_();
    }

    private static void spawnTrail(ServerLevel level, Vec3 origin, Vec3 impact) {
        final Vec3 trail = impact.m_82546_(origin);
        // The step count is truncated, so a shot shorter than 1.5 blocks draws no trail. Starting
        // at index 1 puts the last particle exactly on the impact point. Example: a 10-block trail
        // gives 6 steps, spaced about 1.67 apart.
        final int steps = (int) (trail.m_82553_() / stepLength);
        for (int index = 1; index <= steps; index++) {
            final Vec3 point = origin.m_82549_(trail.m_82490_((double) index / steps));
            level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
        }
    }
}
