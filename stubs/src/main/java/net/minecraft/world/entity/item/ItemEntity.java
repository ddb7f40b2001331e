// Stand-in for the host's net.minecraft.world.entity.item.ItemEntity: only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A stack lying in the world: it falls, ages, and a player standing on it picks it up. */
public class ItemEntity extends Entity {
    private static final int DEFAULT_PICKUP_DELAY = 10;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;
    /** Ticks the item lies before it despawns (Forge's per-entity lifespan). */
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // Starts with no sideways motion; Minecraft's constructor gives a small random sideways
        // push.
        this(level, x, y, z, stack, 0.0, 0.2, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        this.item = stack;
    }

    /** The item keeps lying where it is: it no longer despawns with age. */
    public void m_32060_() {
        unlimitedLifetime = true;
    }

    /** Players can pick the item up only after the usual short delay. */
    public void m_32062_() {
        pickupDelay = DEFAULT_PICKUP_DELAY;
    }

    /** No player can pick the item up for these ticks. */
    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        // Counts down from any value; Minecraft never counts down a delay of 32767, which keeps
        // the item from being picked up.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        fall();
        m_20256_(m_20096_() ? Vec3.f_82478_ : m_20184_().m_82490_(0.98));
        if (!unlimitedLifetime && ++age >= lifespan) {
            m_146870_();
            return;
        }
        if (!m_9236_().f_46443_ && pickupDelay == 0) {
            for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) {
                if (!player.m_6084_() || player.m_5833_()) continue;
                player.m_150109_().m_36054_(item);
                if (item.m_41619_()) {
                    m_146870_();
                    return;
                }
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        // Unlimited lifetime has its own tag here; Minecraft stores it as Age -32768, which this
        // stub loads as an ordinary age that counts up.
        if (unlimitedLifetime) tag.m_128379_("UnlimitedLifetime", true);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Age")) age = tag.getShort("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        unlimitedLifetime = tag.m_128471_("UnlimitedLifetime");
        if (tag.m_128441_("Item")) item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}
