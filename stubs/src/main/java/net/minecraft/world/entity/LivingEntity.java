// Stand-in for the host's net.minecraft.world.entity.LivingEntity: only what the mods call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** Attributes every living thing has when its type was given no set. */
    private static final AttributeSupplier LIVING_DEFAULTS = m_21183_().m_22265_();

    /** The attributes every living thing has. */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22285_, 0.0);
    }

    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The item whose modifiers each equipment slot has put on the attributes. */
    private final Map<EquipmentSlot, Item> equipped = new EnumMap<>(EquipmentSlot.class);
    /** False while the constructors run (a player's inventory is not there yet). */
    private boolean constructed;
    private final Brain<LivingEntity> brain = new Brain<>();

    private float health;
    private float lastHurt;
    private DamageSource lastDamageSource;
    private boolean dead;
    private LivingEntity lastHurtByMob;

    /** Body yaw and its value at the start of the tick. */
    public float f_20883_, f_20884_;
    private float yHeadRot;
    /** Head yaw at the start of the tick. */
    public float f_20886_;
    /** Ticks left of the red hurt flash. */
    public int f_20916_;
    /** Ticks since death. */
    public int f_20919_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private boolean swinging;
    private int swingTime;
    private InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type == null ? null : DefaultAttributes.get(type);
        this.attributeSupplier = supplier != null ? supplier : LIVING_DEFAULTS;
        this.health = m_21233_();
        this.yHeadRot = m_146908_();
        this.f_20883_ = m_146908_();
        this.constructed = true;
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        // The game syncs equipment modifiers once a tick from each stack's own modifiers, NBT ones
        // included, and fires LivingEquipmentChangeEvent; here they are resynced on every lookup,
        // by item alone, from the item's default modifiers.
        if (constructed) updateEquipment();
        return instance(attribute);
    }

    private AttributeInstance instance(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeInstance made = attributeSupplier.createInstance(a);
            return made != null || a != Attributes.f_22276_ ? made : new AttributeInstance(a, a.getDefaultValue());
        });
    }

    /** Keeps the attributes in step with the equipment: each slot's item adds its modifiers for that slot. */
    private void updateEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            Item now = stack.m_41619_() ? null : stack.m_41720_();
            Item before = equipped.get(slot);
            if (now == before) continue;
            if (before != null) {
                before.getDefaultAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    AttributeInstance instance = instance(attribute);
                    if (instance != null) instance.removeModifier(modifier.getId());
                });
            }
            if (now != null) {
                now.getDefaultAttributeModifiers(slot).forEach((attribute, modifier) -> {
                    AttributeInstance instance = instance(attribute);
                    if (instance != null) {
                        instance.removeModifier(modifier.getId());
                        instance.addModifier(modifier);
                    }
                });
            }
            equipped.put(slot, now);
        }
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
        if (this.health > 0.0F && dead) {
            // Back to life (a respawn, or a listener that keeps the entity alive).
            dead = false;
            f_20919_ = 0;
            if (m_20089_() == Pose.DYING) m_20124_(Pose.STANDING);
        }
    }

    public float m_21233_() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    // ---- damage and death ----

    /**
     * Damage: LivingAttackEvent (cancelable), then the short invulnerability after a hit, then
     * LivingHurtEvent (cancelable, may change the amount), armour, resistance, and the health loss. At zero
     * health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_9236_() == null || m_9236_().f_46443_ || m_213877_() || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (source.isFire() && hasEffect(net.minecraft.world.effect.MobEffects.f_19607_)) return false;
        // Unlike the game, a hit brings no knockback and is not stopped by a raised shield.
        float dealt;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            dealt = amount;
            f_20916_ = 10;
        }
        lastHurt = amount;
        f_19802_ = 20;
        actuallyHurt(source, dealt);
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        f_19864_ = true;
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (death != null) m_5496_(death, 1.0F, m_6100_());
            die(source);
        } else {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) m_5496_(hurt, 1.0F, m_6100_());
        }
        return true;
    }

    /** Killing a living entity is a hit it cannot survive, so its death goes the usual way. */
    @Override
    public void kill() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        if (!source.bypassesArmor()) {
            float armor = (float) getAttributeValue(Attributes.f_22284_);
            float toughness = (float) getAttributeValue(Attributes.f_22285_);
            float reduce = Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F));
            amount *= 1.0F - Math.min(20.0F, reduce) / 25.0F;
        }
        // Enchantment protection and absorption hearts, which the game applies before health
        // drops, are left out here.
        MobEffectInstance resistance = m_21124_(net.minecraft.world.effect.MobEffects.f_19606_);
        if (resistance != null && !source.isCreativeBypass()) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        if (amount > 0.0F) m_21153_(m_21223_() - amount);
    }

    /** Death: LivingDeathEvent (cancelable: the entity lives on), then the drops with LivingDropsEvent, then the experience. */
    public void die(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        m_20124_(Pose.DYING);
        m_7822_((byte) 3);
        if (m_9236_() != null && !m_9236_().f_46443_) {
            List<ItemEntity> drops = new ArrayList<>();
            // Loot table drops, which the game adds, never happen here.
            dropEquipment(drops);
            // recentlyHit is true after a hit by any living attacker and looting is always 0; the
            // game counts only a recent player hit and passes the looting level.
            LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, lastHurtByMob != null);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                for (ItemEntity item : event.getDrops()) m_9236_().m_7967_(item);
            }
            // Killed by a player, it leaves its experience as orbs when the doMobLoot rule allows.
            if (lastHurtByMob instanceof Player && m_9236_() instanceof ServerLevel level
                    && level.m_46469_().m_46207_(GameRules.f_46131_)) {
                ExperienceOrb.award(level, m_20182_(), getExperienceReward());
            }
        }
    }

    /** The experience points the entity leaves when a player kills it (none for most). */
    protected int getExperienceReward() {
        return 0;
    }

    /** Whether the body goes away once the death animation is over (a player's stays until respawn). */
    protected boolean removedAfterDeath() {
        return true;
    }

    /** What the entity leaves when it dies (nothing for most stand-in entities). */
    protected void dropEquipment(Collection<ItemEntity> drops) {
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvent.createVariableRangeEvent(new net.minecraft.resources.ResourceLocation("minecraft", "entity.generic.hurt"));
    }

    /**
     * Null here, so no death sound plays; the game's default is the generic death sound.
     */
    protected SoundEvent m_5592_() {
        return null;
    }

    /**
     * Always 1 here; the game picks a random pitch around 1, or around 1.5 for babies.
     */
    public float m_6100_() {
        return 1.0F;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Jump boost does not shorten the fall here as it does in the game.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** Pushes against an entity it touches. */
    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        // The game merges a new effect into the existing one and fires Forge's effect events; here
        // it replaces the old one only when it outranks it.
        if (current == null || effect.outranks(current)) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public boolean m_21023_(MobEffect effect) {
        return hasEffect(effect);
    }

    private boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(handSlot(hand));
    }

    /** Puts the stack in the hand. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(handSlot(hand), stack);
    }

    private static EquipmentSlot handSlot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---- using items and swinging ----

    public boolean m_6117_() {
        return !useItem.m_41619_() && useItemRemaining > 0;
    }

    /** Starts using the item in the hand (holding up a shield, drawing a bow) until let go. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        // Use lasts until m_5810_; the game ends it when the item's use duration runs out and then
        // finishes the use, as in eating.
        useItemRemaining = Integer.MAX_VALUE;
    }

    /** Lets go of the item being used. */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    public void m_21011_(InteractionHand hand, boolean broadcast) {
        // broadcast is ignored, and unlike the game a swing past its halfway point is not
        // restarted.
        if (!swinging || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public boolean isSwinging() {
        return swinging;
    }

    public InteractionHand getSwingingArm() {
        return swingingArm;
    }

    /** Advances the arm swing (six ticks long). */
    protected void m_21203_() {
        if (swinging) {
            // Always six ticks here; the game lengthens or shortens it with mining fatigue and
            // haste.
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    // ---- rotation ----

    @Override
    public float m_6080_() {
        return yHeadRot;
    }

    @Override
    public void m_5616_(float yaw) {
        this.yHeadRot = yaw;
    }

    @Override
    public void m_5618_(float yaw) {
        this.f_20883_ = yaw;
    }

    /** Whether nothing but air lies between this entity's eyes and the other's, within 128 blocks. */
    public boolean m_142582_(Entity other) {
        if (m_9236_() == null || !m_9236_().sameAs(other.m_9236_())) return false;
        if (m_146892_().m_82554_(other.m_146892_()) > 128.0) return false;
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(m_146892_(), other.m_146892_(),
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    public Brain<LivingEntity> m_6274_() {
        return brain;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = yHeadRot;
        double oldX = m_20185_(), oldZ = m_20189_();
        super.m_8119_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (useItemRemaining > 0 && --useItemRemaining == 0) m_5810_();
        tickEffects();
        m_8107_();
        double dx = m_20185_() - oldX, dz = m_20189_() - oldZ;
        f_267362_.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
        if (m_21224_() && !m_213877_()) {
            if (++f_20919_ >= 20 && removedAfterDeath()) {
                remove(RemovalReason.KILLED);
            }
        }
    }

    /** The living part of the tick: moves by the motion, with gravity unless noGravity. */
    public void m_8107_() {
        if (m_21224_()) return;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.08, 0.0));
        if (m_20184_().m_82556_() > 1.0E-7) m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.546; the game uses the slipperiness of the block below and
        // handles swimming in water and lava.
        m_20256_(m_20184_().m_82542_(m_20096_() ? 0.546 : 0.91, 0.98, m_20096_() ? 0.546 : 0.91));
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only these three are saved; the game also saves effects, attributes, absorption and
        // more.
        tag.m_128350_("Health", health);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        if (tag.m_128441_("HurtTime")) f_20916_ = tag.m_128451_("HurtTime");
        if (tag.m_128441_("DeathTime")) f_20919_ = tag.m_128451_("DeathTime");
    }
}
