// Stand-in for the host's net.minecraft.world.item.Item: only what the mods call.
package net.minecraft.world.item;

import java.util.List;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;

public class Item {

    /** Largest stack; the mods widen it by reflection under this name. */
    private int f_41370_;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Rarity rarity;
    /** Id of the game's own items (set by Items); mod items are known by the item registry. */
    String vanillaId;

    public Item(Properties properties) {
        this.f_41370_ = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
        this.rarity = properties.rarity;
    }

    /** Largest stack of this item. */
    public int m_41459_() {
        return f_41370_;
    }

    /** Forge's per-stack stack limit; the item's own limit unless overridden. */
    public int getMaxStackSize(ItemStack stack) {
        return m_41459_();
    }

    /** Durability; 0 for items that do not wear. */
    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public Rarity getRarity() {
        // The set rarity is returned as it is here; the game's rarity climbs one step for an
        // enchanted stack.
        return rarity;
    }

    /** Whether the stack resists fire (the project's items answer per stack). */
    public boolean m_5812_(ItemStack stack) {
        return fireResistant;
    }

    /** Translation key, "item.namespace.path". */
    public String getDescriptionId() {
        return "item." + toString().replace(':', '.');
    }

    /** The item's name, translated. */
    public Component m_41466_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** Right click with the item in hand; does nothing unless overridden. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(usedHand));
    }

    /** Right click with the item on a block's face; does nothing unless overridden. */
    public InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Called when an entity is hit with the stack. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // This returns true here; the game's Item.hurtEnemy returns false.
        return true;
    }

    /** Called when the stack breaks a block; a plain item does not wear. */
    public boolean mineBlock(ItemStack stack, Level level, net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.core.BlockPos pos, LivingEntity miner) {
        return false;
    }

    /** Tooltip lines under the name; none unless overridden. */
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    }

    /** Attribute modifiers the item gives while held or worn in the slot; none for a plain item. */
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /** Forge: whether the item can do the tool action (sweep, dig...); a plain item does none. */
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return false;
    }

    /** Registry id, e.g. "minecraft:shield". */
    @Override
    public String toString() {
        // This gives the namespace and the path; the game's Item.toString gives only the path.
        if (vanillaId != null) {
            return vanillaId;
        }
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
        return key == null ? "unregistered_item" : key.toString();
    }

    /** Item settings, chained. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            // Setting a stack size over a set durability is accepted here; the game throws in that
            // case.
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
