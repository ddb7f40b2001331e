/*
 * Creates arena gear as item stacks, puts it on entities, and reads the gear an entity wears back
 * as tiers and combat numbers. Every slot write goes through equipSlot, so a mob given gear here
 * gets a drop chance of zero for that slot. Item ids are resolved through findItem, which turns a
 * bad or unregistered id into the fallback item Items.f_41852_ rather than null. Weapons carry
 * their tier id under ARMOR_NBT_KEY, and weaponTierOf reads that tag before it tries to match
 * plain swords, so a tagged stack reports its tag rather than its item type.
 */
package app.arena;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Builds and equips the arena's weapons and armor, and reads the tiers back
 * from what an entity wears.
 */
public final class ArenaEquipment {

    private ArenaEquipment() {
        // Static utility class.
    }

    /** Item tag holding the weapon tier id. */
    public static final String ARMOR_NBT_KEY = "showmod_arena_arma";

    /**
     * This fixed head-to-feet order is the order in which giveArmorSet equips pieces; the offhand
     * is not in it, so giving a set never touches a shield.
     */
    private static final List<EquipmentSlot> HEAD_TO_FEET_SLOTS =
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
    /**
     * These are the slots sumAttribute scans: the four armor slots plus the offhand, so an offhand
     * item's additive modifiers count but the main-hand weapon's do not.
     */
    private static final List<EquipmentSlot> ALL_SLOTS_WITH_OFFHAND = List.of(
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.OFFHAND
    );

    /** Debug switch; always off. */
    public static final boolean DEBUG = false;

    /**
     * Weapon of a tier: the resolved sword variant (or the tier's vanilla
     * sword), replaced by the lightning sword for rayo when that item exists.
     * It is unbreakable and tagged with the tier id.
     */
    public static ItemStack createWeapon(WeaponTier tier, String sobre, long uuidRound) {
        // NINGUNA returns ItemStack.f_41583_ before any lookup, so no tag, name or enchantment is
        // added for it.
        if (tier == WeaponTier.NINGUNA) {
            return ItemStack.f_41583_;
        }
        // Fall back to the tier's vanilla sword when no variant resolves.
        String item = SwordItemIds.resolveSwordItem(tier, sobre, uuidRound);
        // When resolveSwordItem returns null, the tier's vanilla id is used instead; either id
        // still goes through findItem, so an unregistered id gives the Items.f_41852_ fallback
        // instead of an exception.
        Item result = findItem(item != null ? item : SwordItemIds.getVanillaSwordId(tier));
        if (tier.isRayo()) {
            // findItem returns Items.f_41852_ when this id is not registered, and the comparison
            // below then keeps the sword chosen above.
            Item electric = findItem("panetonlive_arena:espada_de_rayos");
            if (electric != Items.f_41852_) {
                result = electric;
            }
        }
        ItemStack weapon = new ItemStack(result);
        makeUnbreakable(weapon);
        // This tier id is what weaponTierOf reads back first, and it is written even on a stack
        // built from the vanilla fallback id.
        weapon.m_41784_().m_128359_(ARMOR_NBT_KEY, tier.getId());
        // The name and enchantment depend only on the tier, so they are added even when the
        // lightning sword was not found and an ordinary sword was kept.
        if (tier.isRayo()) {
            // Lightning sword: translated name in aqua bold, plus an enchantment.
            weapon.m_41714_(Messages2.serverText(ServerLifecycleHooks.getCurrentServer(), "item.showmod_arena.espada_de_rayos").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            weapon.m_41663_(Enchantments.f_44958_, 1);
        }
        return weapon;
    }

    /**
     * Armor piece of the tier's material for the given slot (boots for any
     * slot other than head, chest or legs), unbreakable with Unbreaking III.
     */
    public static ItemStack createArmorPiece(ArmorTier tier, EquipmentSlot part) {
        if (tier == ArmorTier.NINGUNA) {
            return ItemStack.f_41583_;
        }
        // NINGUNA has already returned above, but a switch expression over an enum must cover
        // every constant to compile, hence the empty-string branch.
        String material = switch (tier) {
            case CUERO -> "leather";
            case MALLA -> "chainmail";
            case HIERRO -> "iron";
            case DIAMANTE -> "diamond";
            case NETHERITA -> "netherite";
            case NINGUNA -> "";
        };
        // Any slot other than head, chest or legs maps to boots, MAINHAND and OFFHAND included;
        // for example DIAMANTE with CHEST builds "minecraft:diamond_chestplate", and DIAMANTE with
        // OFFHAND builds "minecraft:diamond_boots".
        String pieza = switch (part) {
            case HEAD -> "_helmet";
            case CHEST -> "_chestplate";
            case LEGS -> "_leggings";
            default -> "_boots";
        };
        ItemStack armor = new ItemStack(findItem("minecraft:" + material + pieza));
        makeUnbreakable(armor);
        return armor;
    }

    /**
     * The low 64 bits of the entity's UUID are passed as uuidRound, so resolveSwordItem gets the
     * same value every time for the same entity; the new stack replaces whatever was in the main
     * hand.
     */
    public static void giveWeapon(LivingEntity entity, WeaponTier tier, String sobre) {
        equipSlot(entity, EquipmentSlot.MAINHAND, createWeapon(tier,
                sobre, entity.m_20148_().getLeastSignificantBits()));
    }

    /**
     * With NINGUNA every call receives ItemStack.f_41583_, which is how equipArena strips armor
     * when withArmor is false.
     */
    public static void giveArmorSet(LivingEntity entity, ArmorTier tier) {
        for (EquipmentSlot part : HEAD_TO_FEET_SLOTS) {
            equipSlot(entity, part, createArmorPiece(tier, part));
        }
    }

    public static void clearArmor(LivingEntity entity) {
        // Does nothing.
    }

    /** Empties the offhand if it holds a shield; anything else is left alone. */
    public static void clearOffhandIfShield(LivingEntity entity) {
        // Because of this check, an offhand item that is not a shield stays where it is.
        if (hasShield(entity)) {
            equipSlot(entity, EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }

    /** Whether the offhand holds a shield. */
    public static boolean hasShield(LivingEntity entity) {
        return entity.m_21206_().m_150930_(Items.f_42740_);
    }

    /** True when the offhand is empty or holds a shield. */
    public static boolean isOffhandFreeOrShield(LivingEntity entity) {
        return entity.m_21206_().m_41619_() || hasShield(entity);
    }

    /**
     * Gives a character a wooden weapon, an empty offhand and either leather
     * armor or none.
     */
    public static void equipArena(LivingEntity entity, String sobre, boolean withArmor) {
        // The wooden tier is used whatever withArmor is, and the offhand is cleared
        // unconditionally, unlike in clearOffhandIfShield.
        giveWeapon(entity, WeaponTier.MADERA, sobre);
        equipSlot(entity, EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        giveArmorSet(entity, withArmor ? ArmorTier.CUERO : ArmorTier.NINGUNA);
    }

    /** Replaces target's equipment with a copy of source's (hands and armor). */
    public static void copyEquipment(LivingEntity source, LivingEntity target) {
        // Every EquipmentSlot constant is visited and only HAND and ARMOR types are kept; the
        // source's empty slots also overwrite the target's items.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.HAND || slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                equipSlot(target, slot, source.m_6844_(slot).m_41777_());
            }
        }
    }

    /** Deduces the weapon tier from the wielded item (tagged weapons or vanilla swords). */
    public static WeaponTier weaponTierOf(LivingEntity entity) {
        // Checks run from most to least specific: the plain tag, then the remapped tag, then a
        // fixed list of vanilla swords; any other item gives NINGUNA.
        ItemStack weapon = entity.m_21205_();
        if (weapon.m_41619_()) {
            return WeaponTier.NINGUNA;
        }
        // A tagged stack reports the tag's tier even when its item would match one of the swords
        // below.
        if (weapon.m_41782_() && weapon.m_41783_().m_128441_(ARMOR_NBT_KEY)) {
            return WeaponTier.fromId(weapon.m_41783_().m_128461_(ARMOR_NBT_KEY));
        }
        // Also accept the tag under the key remapped for the current mod id.
        String remapped = IdRemapper.renameWithPrefix(ARMOR_NBT_KEY, ModEntry.getModId());
        // renameWithPrefix may return null, and then this check is skipped.
        if (remapped != null && weapon.m_41782_() && weapon.m_41783_().m_128441_(remapped)) {
            return WeaponTier.fromId(weapon.m_41783_().m_128461_(remapped));
        }
        if (weapon.m_150930_(Items.f_42393_)) {
            return WeaponTier.NETHERITA;
        }
        if (weapon.m_150930_(Items.f_42388_)) {
            return WeaponTier.DIAMANTE;
        }
        if (weapon.m_150930_(Items.f_42383_)) {
            return WeaponTier.HIERRO;
        }
        if (weapon.m_150930_(Items.f_42425_)) {
            return WeaponTier.PIEDRA;
        }
        if (weapon.m_150930_(Items.f_42420_)) {
            return WeaponTier.MADERA;
        }
        return WeaponTier.NINGUNA;
    }

    /** Deduces the armor tier from the chestplate (leather to netherite, or ninguna). */
    public static ArmorTier armorTierOf(LivingEntity entity) {
        // Only the chest slot is inspected, so an entity with three other pieces but no chest item
        // reports NINGUNA.
        return armorTierOfItem(entity.m_6844_(EquipmentSlot.CHEST));
    }

    /** Armor tier of a single chestplate item (leather to netherite, or ninguna). */
    public static ArmorTier armorTierOfItem(ItemStack piece) {
        // Items are tested from strongest to weakest tier, one item per tier; any other item gives
        // NINGUNA.
        if (piece.m_150930_(Items.f_42481_)) {
            return ArmorTier.NETHERITA;
        }
        if (piece.m_150930_(Items.f_42473_)) {
            return ArmorTier.DIAMANTE;
        }
        if (piece.m_150930_(Items.f_42469_)) {
            return ArmorTier.HIERRO;
        }
        if (piece.m_150930_(Items.f_42465_)) {
            return ArmorTier.MALLA;
        }
        if (piece.m_150930_(Items.f_42408_)) {
            return ArmorTier.CUERO;
        }
        return ArmorTier.NINGUNA;
    }

    /** How many of the four armor slots hold a netherite piece. */
    public static int countArmorPieces(LivingEntity entity) {
        // Each slot is tested against a single item, so the result is always 0 to 4, the same
        // range ArmorTier.resistanceForPieces clamps to.
        int netherita = 0;
        if (entity.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_)) {
            netherita++;
        }
        if (entity.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42481_)) {
            netherita++;
        }
        if (entity.m_6844_(EquipmentSlot.LEGS).m_150930_(Items.f_42482_)) {
            netherita++;
        }
        if (entity.m_6844_(EquipmentSlot.FEET).m_150930_(Items.f_42483_)) {
            netherita++;
        }
        return netherita;
    }

    /** Sum of the additive armor modifiers of the worn armor and the offhand item. */
    public static double getArmor(LivingEntity entity) {
        return sumAttribute(entity, Attributes.f_22284_);
    }

    /**
     * Additive armor toughness of the worn gear plus the extra toughness of
     * the chestplate's tier.
     */
    public static double getArmorToughness(LivingEntity entity) {
        // Example: additive toughness modifiers totalling 2.0 and a DIAMANTE chestplate give 2.0 +
        // 0.75 = 2.75; with no chestplate the tier adds 0.0.
        return sumAttribute(entity, Attributes.f_22285_) + armorTierOf(entity).getHardness();
    }

    /**
     * Attack damage of the main-hand item from its attack-damage modifiers,
     * starting at 4 (also the empty-hand value) and never below 0.1.
     */
    public static double getAttackDamage(LivingEntity entity) {
        // 4.0 is both the empty-hand result and the base that MULTIPLY_BASE scales.
        double damage = 4.0;
        ItemStack weapon = entity.m_21205_();
        if (weapon.m_41619_()) {
            return damage;
        }
        // Modifiers are applied one at a time in the order the collection yields them, so the
        // order changes the result: ADDITION 3 then MULTIPLY_TOTAL 0.5 gives (4 + 3) × 1.5 = 10.5,
        // while the reverse gives 4 × 1.5 + 3 = 9.0.
        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_)) {
            damage = switch (modifier.m_22217_()) {
                case ADDITION -> damage + modifier.m_22218_();
                case MULTIPLY_BASE -> damage + 4.0 * modifier.m_22218_();
                case MULTIPLY_TOTAL -> damage * (1.0 + modifier.m_22218_());
            };
        }
        // The floor keeps the result positive: ADDITION -5 on the base 4 gives -1, which is
        // returned as 0.1.
        return Math.max(0.1, damage);
    }

    /** The weapon tier's lightning value when positive, otherwise the computed attack damage. */
    public static double getDamageReduction(LivingEntity entity) {
        // A tier with a positive getLightningSpeed overrides the weapon's modifiers entirely;
        // otherwise getAttackDamage decides, so an empty hand gives 4.0 unless NINGUNA's value is
        // positive.
        double speed = weaponTierOf(entity).getLightningSpeed();
        return speed > 0.0 ? speed : getAttackDamage(entity);
    }

    /**
     * Each stack is asked for its modifiers for the slot it sits in, and empty slots are skipped
     * before that lookup; multiplying modifiers are ignored, so negative additions can make the
     * sum negative.
     */
    private static double sumAttribute(LivingEntity entity, Attribute attribute) {
        double sum = 0.0;
        for (EquipmentSlot slot : ALL_SLOTS_WITH_OFFHAND) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            for (AttributeModifier modifier : stack.m_41638_(slot).get(attribute)) {
                if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                    sum += modifier.m_22218_();
                }
            }
        }
        return sum;
    }

    private static void equipSlot(LivingEntity entity, EquipmentSlot slot, ItemStack stack) {
        entity.m_8061_(slot, stack);
        // Non-mob entities such as players only get the item; for mobs, the zero drop chance is
        // set on every write made by this class.
        if (entity instanceof Mob mob) {
            mob.m_21409_(slot, 0.0F); // mobs never drop this gear
        }
    }

    private static void makeUnbreakable(ItemStack stack) {
        if (stack.m_41619_()) {
            // Both marks go on every non-empty weapon and armor piece built here; an empty stack
            // comes back untouched.
            return; // nothing to tag on an empty stack
        }
        stack.m_41784_().m_128379_("Unbreakable", true);
        stack.m_41663_(Enchantments.f_44986_, 3);
    }

    private static Item findItem(String locator) {
        ResourceLocation key = ResourceLocation.m_135820_(locator);
        // A locator that parses to null and an id with no registry entry both end in
        // Items.f_41852_, so callers never get null and compare against that item to detect a
        // miss.
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        return item == null ? Items.f_41852_ : item;
    }
}
