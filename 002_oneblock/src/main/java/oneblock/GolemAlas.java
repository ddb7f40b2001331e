/*
 * Registers the golem entity type and its attributes on the mod bus, then steers the golem on each
 * m_8107_ call. That call first eases raiseAmount on both sides. On the server only, it then
 * counts down the attack cooldown, records homePos and asks computeMoveTarget for a point. It sets
 * m_20242_ to whether a point was chosen and hands that point to moveToward. homePos is saved to
 * the tag under "Casa".
 */
package oneblock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Iron golem that flies straight at its target when the target is too far away
 * or there is no ground below, and otherwise flies back to its last grounded
 * position while unsupported. Players neither push it nor get pushed by it,
 * and it takes no fall damage.
 */
public final class GolemAlas extends IronGolem {

    /**
     * Types added here only take effect once register() attaches this register to the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_REGISTER =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "panetonlive_oneblock");

    static final RegistryObject<EntityType<GolemAlas>> GOLEM_TYPE = ENTITY_REGISTER.register("golem_alas",
            () -> EntityType.Builder.<GolemAlas>m_20704_(GolemAlas::new, MobCategory.MISC)
                    .m_20699_(1.4F, 2.7F)
                    .m_20702_(10)
                    .m_20712_("golem_alas"));

    public static final String REGISTRY_NAME = "panetonlive_oneblock:golem_alas";

    /**
     * healWeakest does nothing when fewer than this many golems pass its filter.
     */
    private static final int MIN_ALAS_COUNT = 4;
    /**
     * isAirBelow tests this many blocks under the golem, so ground that lies deeper is not seen.
     */
    private static final int SUPPORT_CHECK_DEPTH = 24;
    /**
     * Counted in server m_8107_ calls, which allows at most one m_7327_ per 20 calls.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 20;
    private static final double MAX_STEP_SPEED = 0.45;
    private static final double MAX_HORIZONTAL_DISTANCE = 8.0;
    private static final double MAX_VERTICAL_DISTANCE = 2.5;
    private static final double ATTACK_RANGE = 3.0;
    private static final float ROTATION_SMOOTHING = 0.15F;

    /**
     * Null until m_20096_ first holds or a saved "Casa" value is loaded.
     */
    private BlockPos homePos;
    private int attackCooldown;
    private float raiseAmount;
    private float prevRaiseAmount;

    public GolemAlas(EntityType<? extends IronGolem> type, Level level) {
        super((EntityType) type, level);
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_REGISTER.register(modEventBus);
        modEventBus.addListener(GolemAlas::putAttributes);
    }

    private static void putAttributes(EntityAttributeCreationEvent event) {
        event.put(GOLEM_TYPE.get(), m_28883_().m_22265_());
    }

    /**
     * Picks the lowest m_21223_ among golems in the player's level that pass m_6084_; the strict <
     * keeps the first of equal values. Example: values 10, 4, 4 and 30 pick the second golem.
     */
    public static boolean healWeakest(ServerPlayer player) {
        List<? extends GolemAlas> golems = player.m_284548_().m_143280_(GOLEM_TYPE.get(), LivingEntity::m_6084_);
        if (golems.size() < MIN_ALAS_COUNT) {
            return false;
        }
        GolemAlas weakest = golems.get(0);
        for (GolemAlas golem : golems) {
            if (golem.m_21223_() < weakest.m_21223_()) {
                weakest = golem;
            }
        }
        weakest.m_21153_(weakest.m_21233_());
        return true;
    }

    public void markPlayerCreated() {
        m_28887_(true);
    }

    /**
     * Example: prev 0.3, current 0.45 and partialTicks 0.5 give 0.375.
     */
    float lerpRaise(float partialTicks) {
        return Mth.m_14179_(partialTicks, this.prevRaiseAmount, this.raiseAmount);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Saved before the update so that lerpRaise spans exactly the last step.
        this.prevRaiseAmount = this.raiseAmount;
        // Runs before the server check, so both sides move raiseAmount toward 1 while m_20068_()
        // holds and toward 0 otherwise.
        this.raiseAmount = Mth.m_14121_(this.raiseAmount, m_20068_() ? 1.0F : 0.0F, ROTATION_SMOOTHING);

        if (!(m_9236_() instanceof ServerLevel)) {
            return;
        }

        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        if (m_20096_()) {
            this.homePos = m_20183_();
        }

        LivingEntity target = m_5448_();
        if (target != null && !target.m_6084_()) {
            target = null;
        }
        Vec3 moveTarget = computeMoveTarget(target);
        // Changes the flag only when it differs, so m_20242_ is true exactly while a move target
        // exists.
        if (m_20068_() != (moveTarget != null)) {
            m_20242_(moveTarget != null);
        }
        if (moveTarget != null) {
            moveToward(moveTarget, target);
        }
    }

    /**
     * Example: a target 10 blocks away horizontally, or 3 blocks higher, yields the target's
     * position. A supported golem whose target is within 8 and 2.5 gets null. Without support or a
     * target, it heads one block above homePos, or holds its own position if homePos is null.
     */
    private Vec3 computeMoveTarget(LivingEntity target) {
        boolean hasSupport = !isAirBelow();
        if (target != null) {
            double verticalGap = Math.abs(target.m_20186_() - m_20186_());
            double horizontalGap = Math.hypot(target.m_20185_() - m_20185_(), target.m_20189_() - m_20189_());
            if (!hasSupport || verticalGap > MAX_VERTICAL_DISTANCE || horizontalGap > MAX_HORIZONTAL_DISTANCE) {
                return target.m_20182_();
            }
        }
        if (hasSupport) {
            return null;
        }
        return this.homePos == null ? m_20182_() : Vec3.m_82539_(this.homePos).m_82520_(0.0, 1.0, 0.0);
    }

    /**
     * The cursor steps down one block before each test, so the golem's own block is skipped, and
     * the first block failing m_60795_ ends the scan.
     */
    private boolean isAirBelow() {
        BlockPos.MutableBlockPos checkPos = m_20183_().m_122032_();
        for (int depth = 0; depth < SUPPORT_CHECK_DEPTH; depth++) {
            if (!m_9236_().m_8055_(checkPos.m_122173_(Direction.DOWN)).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    private void moveToward(Vec3 targetPos, LivingEntity target) {
        m_21573_().m_26573_();
        Vec3 towards = targetPos.m_82546_(m_20182_());
        double distance = towards.m_82553_();
        // The offset is capped at length 0.45. At distance 2.0 toward +z the velocity is (0, 0,
        // 0.45), at 0.3 it is the whole offset, and under 0.2 it is Vec3.f_82478_.
        m_20256_(distance < 0.2 ? Vec3.f_82478_ : towards.m_82490_(Math.min(MAX_STEP_SPEED, distance) / distance));
        if (distance >= 0.2) {
            // Example: offset (1, 0, 0) gives atan2(-1, 0), which is -90 degrees.
            m_146922_((float) Math.toDegrees(Math.atan2(-towards.f_82479_, towards.f_82481_)));
            this.f_20883_ = m_146908_();
        }
        this.f_19812_ = true;
        m_183634_();

        // Strikes only once the cooldown is zero and m_20270_ is under 3.0, then restarts the
        // 20-call wait.
        if (target != null && target.m_6084_() && this.attackCooldown == 0 && m_20270_(target) < ATTACK_RANGE) {
            m_7327_(target);
            this.attackCooldown = ATTACK_COOLDOWN_TICKS;
        }
    }

    @Override
    protected void m_7324_(Entity entity) {
        if (!(entity instanceof Player)) {
            super.m_7324_(entity);
        }
    }

    @Override
    public void m_7334_(Entity entity) {
        if (!(entity instanceof Player)) {
            super.m_7334_(entity);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written only when set, and m_7378_ reads it only if "Casa" exists, so a golem saved
        // without one keeps homePos null.
        if (this.homePos != null) {
            tag.m_128356_("Casa", this.homePos.m_121878_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Casa")) {
            this.homePos = BlockPos.m_122022_(tag.m_128454_("Casa"));
        }
    }
}
