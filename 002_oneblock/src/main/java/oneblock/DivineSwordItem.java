/*
 * Defines a sword item, registered as "espada_de_dios" in its own deferred item register, that
 * spawns a lightning bolt at the target on every hit in a server level before the normal sword
 * handling runs. Its register must be attached with register(eventBus) before SWORD.get() can
 * resolve.
 */
package oneblock;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class DivineSwordItem extends SwordItem {

    private static final DeferredRegister<Item> registry = DeferredRegister.create(ForgeRegistries.ITEMS, "streamer_oneblock");
    private static final int durability = 900;
    private static final float attackDamage = 19;

    public static final RegistryObject<Item> SWORD = registry.register("espada_de_dios", DivineSwordItem::new);

    private DivineSwordItem() {
        // The tier passes 900 uses and a 19 attack bonus, and the SwordItem modifier of 3 is added
        // to that bonus, giving 3 + 19 = 22.
        super(new ForgeTier(4, durability, 10.0f, attackDamage, 22, BlockTags.f_144284_, () -> Ingredient.f_43901_), 3, -2.0f, new Properties().m_41497_(Rarity.EPIC).m_41486_());
    }

    public static void register(IEventBus eventBus) {
        registry.register(eventBus);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever it holds.
        return true;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Lightning is only created in a server level. In a client level the method goes straight
        // to the superclass call.
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            final LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
            // Entity creation can yield null. In that case no bolt is added, but the hit still
            // goes through.
            if (lightning != null) {
                lightning.m_20219_(target.m_20182_());
                lightning.m_20874_(true);
                serverLevel.m_7967_(lightning);
            }
        }
        // The superclass result is returned unchanged, so the default hit handling still applies
        // after the bolt.
        return super.m_7579_(stack, target, attacker);
    }
}
