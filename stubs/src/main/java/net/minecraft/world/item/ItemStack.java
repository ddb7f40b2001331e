// Stand-in for the host's net.minecraft.world.item.ItemStack: only what the mods call.
package net.minecraft.world.item;

import java.util.Objects;

import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ToolAction;

/** An item, a count and an optional NBT tag. */
public final class ItemStack {

    /** The empty stack. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    static {
        // The game's own items are in the item registry before stacks are made or read.
        Items.bootstrap();
    }

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Whether nothing is here: no item, air, or a count of zero or less. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** The item, air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    /** Grows the count by n. */
    public void m_41769_(int n) {
        m_41764_(count + n);
    }

    /** Shrinks the count by n. */
    public void m_41774_(int n) {
        m_41764_(count - n);
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public boolean m_41753_() {
        // A stack that wears is never stackable here; the game's stack stays stackable while it is
        // undamaged.
        return m_41741_() > 1 && !m_41763_();
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    /** A copy holding count items. */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** Whether two stacks hold the same item (counts and tags aside). */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** Whether two stacks hold the same item with equal tags. */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && Objects.equals(a.tag, b.tag);
    }

    // ----- wear -----

    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** Whether the stack wears: it has durability and is not tagged Unbreakable. */
    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0 && !(tag != null && tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** Wears the stack by amount; a stack worn past its durability breaks and empties. */
    public void hurt(int amount) {
        if (!m_41763_()) {
            return;
        }
        // Every point counts here; the game's wear lets Unbreaking skip points at random.
        int damage = m_41773_() + amount;
        if (damage >= m_41776_()) {
            m_41774_(1);
            m_41721_(0);
        } else {
            m_41721_(damage);
        }
    }

    /** Wears the stack by amount in the user's hands; a creative player's stack does not wear. */
    public void hurt(int amount, net.minecraft.world.entity.LivingEntity user) {
        if (!(user instanceof net.minecraft.world.entity.player.Player player && player.m_7500_())) {
            hurt(amount);
        }
    }

    // ----- tag -----

    public boolean m_41782_() {
        return tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    /** The tag, made when missing (the shared empty stack hands out a loose tag and keeps none). */
    public CompoundTag m_41784_() {
        if (this == f_41583_) {
            return new CompoundTag();
        }
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        if (this != f_41583_) {
            this.tag = tag;
        }
    }

    // ----- names -----

    /** The custom name (display.Name, as JSON text) when one is set, otherwise the item's name. */
    public Component m_41786_() {
        if (m_41788_()) {
            String json = tag.m_128469_("display").m_128461_("Name");
            try {
                Component name = Component.Serializer.fromJson(json);
                if (name != null) {
                    return name;
                }
            } catch (RuntimeException badJson) {
                // Bad JSON is shown here as plain text and the tag is kept; the game's stack drops
                // the Name and falls back to the item's name.
                return Component.m_237113_(json);
            }
        }
        return m_41720_().m_41466_();
    }

    /** Sets (or, with null, clears) the custom name. */
    public ItemStack m_41714_(Component name) {
        CompoundTag own = m_41784_();
        CompoundTag display = own.m_128469_("display");
        if (name == null) {
            display.m_128473_("Name");
        } else {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        own.m_128365_("display", display);
        return this;
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128441_("Name");
    }

    // ----- enchantments -----

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** Adds one enchantment entry at the given level. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag own = m_41784_();
        ListTag list = own.m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.entry(enchantment, level));
        own.m_128365_("Enchantments", list);
    }

    // ----- attributes -----

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Only the item's defaults come back here; the game's stack first uses an
        // AttributeModifiers list in its tag.
        return m_41720_().getDefaultAttributeModifiers(slot);
    }

    /** Forge: whether the stack's item can do the tool action. */
    public boolean canPerformAction(ToolAction action) {
        return m_41720_().canPerformAction(this, action);
    }

    // ----- saving -----

    /** Writes id, Count and tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", m_41720_().toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** Reads a stack written by m_41739_; unknown ids give the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = Items.byId(in.m_128461_("id"));
        if (item == null) {
            ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
            item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        }
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
