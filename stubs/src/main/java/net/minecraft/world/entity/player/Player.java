// Stand-in for the host's net.minecraft.world.entity.player.Player: only what the mods call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A person in the game: profile, inventory, abilities, experience and the open menu. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** The player's own inventory screen, always there. */
    public final InventoryMenu f_36095_;
    /** The menu open now (the inventory menu when no other is open). */
    public AbstractContainerMenu f_36096_;
    /** Experience level. */
    public int f_36078_;
    /** How far into the current level the points have come, 0 to 1. */
    public float experienceProgress;
    /** All the experience points gained. */
    public int totalExperience;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) setUUID(profile.getId());
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** How far the player can reach to hit an entity. */
    public double getEntityReach() {
        // These reaches are fixed numbers here, while Forge reads both from attributes, so reach
        // modifiers change nothing in this stub.
        return m_7500_() ? 5.0 : 3.0;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(Inventory.slotOf(slot, inventory.f_35977_));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(Inventory.slotOf(slot, inventory.f_35977_), stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * Throws the stack out in front of the player as an item entity (at the feet when
     * scattered); answers the entity, or null when there was nothing to drop.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean scatter) {
        ItemEntity item = thrown(stack, scatter);
        if (item != null && !m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /** The stack as an item entity thrown from the player, not yet in the level; null for nothing. */
    protected ItemEntity thrown(ItemStack stack, boolean scatter) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        // Scattered items get no motion here, though Minecraft flings them in a random direction,
        // and thrown ones lack the game's small random spread.
        if (!scatter) item.m_20256_(m_20154_().m_82490_(0.3));
        item.setPickUpDelay(40);
        return item;
    }

    /** At death the inventory falls, unless the keepInventory rule holds. */
    @Override
    protected void dropEquipment(java.util.Collection<ItemEntity> drops) {
        if (m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) return;
        // Every slot drops, even items with Curse of Vanishing, which Minecraft destroys first.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemEntity item = thrown(inventory.m_8016_(i), true);
            if (item != null) drops.add(item);
        }
    }

    // ---- reach ----

    /** How far the player reaches to hit or use a block. */
    public double getBlockReach() {
        return m_7500_() ? 5.0 : 4.5;
    }

    /** The block the player looks at within reach, or a miss. */
    public net.minecraft.world.phys.BlockHitResult pick() {
        net.minecraft.world.phys.Vec3 eye = m_146892_();
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(m_20154_().m_82490_(getBlockReach())),
                net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    // ---- messages and sounds ----

    /** Shows a message to the player, in the chat or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
        // Printed to standard output, whereas Minecraft's server player sends it to the client.
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + m_6302_() + ": " + message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    @Override
    protected SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource source) {
        // Always the plain hurt sound, whereas Minecraft picks other sounds for fire, drowning,
        // freezing and berry bush damage.
        return SoundEvent.createVariableRangeEvent(new net.minecraft.resources.ResourceLocation("minecraft", "entity.player.hurt"));
    }

    /** A sound only this player hears. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- experience, menus, attack ----

    public void m_6749_(int levels) {
        // When the level would fall below zero, Minecraft also zeroes the progress and total
        // points; here only the level is clamped.
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    /** Takes over the other player's inventory (copies of its stacks, the selected slot) and experience. */
    public void copyInventoryAndExperience(Player other) {
        for (int i = 0; i < other.inventory.m_6643_(); i++) inventory.m_6836_(i, other.inventory.m_8020_(i).m_41777_());
        inventory.f_35977_ = other.inventory.f_35977_;
        f_36078_ = other.f_36078_;
        experienceProgress = other.experienceProgress;
        totalExperience = other.totalExperience;
    }

    /** Points taken in, as from an orb: each level's worth of points makes the next level. */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += (float) points / xpNeededForNextLevel();
        // Negative points only lower the progress here, whereas Minecraft takes whole levels away
        // once it drops below zero.
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * xpNeededForNextLevel();
            m_6749_(1);
            experienceProgress /= xpNeededForNextLevel();
        }
    }

    /** The points the game asks for the next level: more the higher the level. */
    private int xpNeededForNextLevel() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /**
     * Attacks the target: AttackEntityEvent (cancelable), then the hit with the player's attack
     * damage (the main-hand item's modifiers included).
     */
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) {
            return;
        }
        // Unlike Minecraft's attack, this has no critical hits, sweeping, knockback, enchantment
        // damage or hunger cost.
        double damage = getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, false);
        if (damage > 0.0 && target.m_6469_(m_269291_().m_269075_(this), (float) damage)
                && target instanceof LivingEntity living) {
            ItemStack held = m_21205_();
            held.m_41720_().m_7579_(held, living, this);
        }
        m_36334_();
    }

    /** Starts the attack charge again; the stand-in's attacks always hit at full strength, so nothing counts it. */
    public void m_36334_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_21203_();
        cooldowns.tick();
    }

    /** A player whose game mode makes it invulnerable takes only the damage that creative mode does not stop. */
    @Override
    public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) {
        // Minecraft's player also refuses drowning, fall, fire and freezing damage when the
        // matching game rule is off.
        return abilities.invulnerable && !source.isCreativeBypass() || super.isInvulnerableTo(source);
    }

    /** A player moves by what the person does, so the tick applies no motion or gravity. */
    @Override
    public void m_8107_() {
    }

    @Override
    protected boolean removedAfterDeath() {
        return false;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Minecraft also writes abilities, food, score, the ender chest and more here.
        super.m_7380_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128350_("XpP", experienceProgress);
        tag.m_128405_("XpTotal", totalExperience);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128365_("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("XpLevel")) f_36078_ = tag.m_128451_("XpLevel");
        experienceProgress = tag.m_128457_("XpP");
        totalExperience = tag.m_128451_("XpTotal");
        if (tag.m_128441_("SelectedItemSlot")) inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        if (tag.m_128441_("Inventory")) inventory.load(tag.m_128437_("Inventory", 10));
    }
}
