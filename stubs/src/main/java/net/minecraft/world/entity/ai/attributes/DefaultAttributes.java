// Stand-in for the host's net.minecraft.world.entity.ai.attributes.DefaultAttributes: the attribute set of each entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

/** Attribute sets by entity type: the vanilla ones, and the mods' ones given at EntityAttributeCreationEvent (put). */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static boolean vanillaDone;

    private DefaultAttributes() {
    }

    private static synchronized Map<EntityType<?>, AttributeSupplier> suppliers() {
        // Filled on the first call and open to put afterwards, which may replace a vanilla entry;
        // Minecraft's own table is an immutable map built when the class loads.
        if (!vanillaDone) {
            vanillaDone = true;
            SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
            SUPPLIERS.put(EntityType.f_20458_, Zombie.m_34328_().m_22265_());
            SUPPLIERS.put(EntityType.f_20562_, Zombie.m_34328_().m_22265_());
            SUPPLIERS.put(EntityType.f_20530_, Zombie.m_34328_().m_22265_());
            SUPPLIERS.put(EntityType.f_20531_, ZombifiedPiglin.m_34470_().m_22265_());
            SUPPLIERS.put(EntityType.f_20511_, Piglin.m_34770_().m_22265_());
            SUPPLIERS.put(EntityType.f_20512_, PiglinBrute.m_35075_().m_22265_());
            SUPPLIERS.put(EntityType.f_20524_, AbstractSkeleton.m_32166_().m_22265_());
            SUPPLIERS.put(EntityType.f_20481_, AbstractSkeleton.m_32166_().m_22265_());
            SUPPLIERS.put(EntityType.f_20497_, AbstractSkeleton.m_32166_().m_22265_());
            SUPPLIERS.put(EntityType.f_20460_, IronGolem.m_28883_().m_22265_());
            SUPPLIERS.put(EntityType.PLAYER, LivingEntity.m_21183_().m_22268_(Attributes.f_22279_, 0.1)
                    .m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22283_, 4.0).m_22265_());
            SUPPLIERS.put(EntityType.f_20558_, mob(20.0, 0.25, 2.0));
            SUPPLIERS.put(EntityType.f_20566_, mob(40.0, 0.3, 7.0));
            SUPPLIERS.put(EntityType.f_20496_, mob(300.0, 0.6, 2.0));
            SUPPLIERS.put(EntityType.f_217015_, mob(500.0, 0.3, 30.0));
            SUPPLIERS.put(EntityType.f_20565_, mob(200.0, 0.7, 2.0));
            SUPPLIERS.put(EntityType.f_20491_, mob(14.0, 0.7, 4.0));
            SUPPLIERS.put(EntityType.f_20509_, mob(20.0, 0.7, 2.0));
        }
        return SUPPLIERS;
    }

    private static AttributeSupplier mob(double health, double speed, double damage) {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22281_, damage).m_22265_();
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        suppliers().put(type, supplier);
    }

    /** The set given for the type, or null. */
    public static AttributeSupplier get(EntityType<?> type) {
        return suppliers().get(type);
    }

    public static boolean has(EntityType<?> type) {
        return suppliers().containsKey(type);
    }
}
