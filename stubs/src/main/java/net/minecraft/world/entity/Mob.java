// Stand-in for the host's net.minecraft.world.entity.Mob: only what the mods call.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

/** A living entity with a mind of its own: target, persistence, drop chances. The stand-in runs no AI goals. */
public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean canPickUpLoot;
    private boolean leftHanded;
    private MobSpawnType spawnType;
    /** The experience points the mob leaves when a player kills it. */
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected int getExperienceReward() {
        return xpReward;
    }

    /** The attributes every mob has. */
    public static AttributeSupplier.Builder m_21552_() {
        return m_21183_();
    }

    /**
     * Readies a freshly spawned mob: the stand-in only records why it was spawned and hands the
     * group data back.
     */
    public SpawnGroupData m_6518_(net.minecraft.server.level.ServerLevel level,
            net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData groupData,
            CompoundTag tag) {
        // The game also gives a random follow-range bonus and a small chance of left-handedness;
        // here only the reason is kept.
        this.spawnType = reason;
        return groupData;
    }

    public MobSpawnType spawnType() {
        return spawnType;
    }

    /** Strikes the target with the mob's attack damage; answers whether it was hurt. */
    public boolean m_7327_(Entity target) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        // Enchantment damage, knockback and fire aspect, which the game adds, are left out.
        boolean hurt = target.m_6469_(m_269291_().mobAttack(this), damage);
        if (hurt) m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, false);
        return hurt;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    /** Whether the mob may be removed when no player is near. */
    public boolean m_6785_(double distanceToNearestPlayerSqr) {
        return true;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void m_21559_(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    @Override
    public HumanoidArm getMainArm() {
        return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /** The chance (0 to 1) that the item in the slot drops when the mob dies. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    /** Whether the mob acts by itself in daylight and the like; statues say no. */
    public boolean m_8028_() {
        return true;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected void dropEquipment(Collection<ItemEntity> drops) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            var stack = m_6844_(slot);
            // The game also needs a recent player hit unless the chance is above 1, skips Curse of
            // Vanishing items, lets looting raise the odds and wears damageable items down.
            if (!stack.m_41619_() && m_217043_().m_188501_() < getDropChance(slot)) {
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack.m_41777_()));
                m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
            }
        }
    }

    @Override
    public void m_8107_() {
        if (noAi) return;
        super.m_8107_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Equipment and drop chances go unsaved here, unlike the game.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("PersistenceRequired")) persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128441_("CanPickUpLoot")) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        if (tag.m_128441_("LeftHanded")) leftHanded = tag.m_128471_("LeftHanded");
        if (tag.m_128441_("NoAI")) noAi = tag.m_128471_("NoAI");
    }
}
