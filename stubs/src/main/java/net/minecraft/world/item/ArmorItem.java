// Stand-in for the host's net.minecraft.world.item.ArmorItem: a piece of armour for one slot.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Worn in its slot, the piece adds its armour points and toughness to the wearer. */
public class ArmorItem extends Item {

    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Properties properties) {
        super(properties.m_41487_(1));
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }

    public int getDefense() {
        return defense;
    }

    public float getToughness() {
        return toughness;
    }

    /** In its own slot the piece adds its armour and its toughness (one modifier id per slot). */
    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        if (slot != this.slot) {
            return super.getDefaultAttributeModifiers(slot);
        }
        String name = "Armor modifier " + slot.name().toLowerCase(java.util.Locale.ROOT);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> modifiers = ImmutableMultimap.builder();
        modifiers.put(Attributes.f_22284_, new AttributeModifier(name, defense, AttributeModifier.Operation.ADDITION));
        // A toughness of 0 adds no modifier here. The game's piece always carries a toughness
        // modifier and may also add knockback resistance.
        if (toughness > 0.0F) {
            modifiers.put(Attributes.f_22285_, new AttributeModifier(name, toughness, AttributeModifier.Operation.ADDITION));
        }
        return modifiers.build();
    }
}
