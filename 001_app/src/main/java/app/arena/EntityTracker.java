/*
 * Each updateTracked call takes the active pieces from AvatarManager and records tooltip data for
 * them in its registry. Every batch-th call rewrites all pieces; other calls rewrite only the
 * pieces the registry does not report as unchanged. buildSnapshot and snapshotOf fill the same
 * TooltipData fields, one from a live PieceState and the other from a FighterSnapshot plus its
 * entity.
 */
package app.arena;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Mantiene al dia los datos de tooltip de cada pieza activa a partir
 * de su entidad viva.
 */
public final class EntityTracker {
    private final AvatarManager source;
    /**
     * SMALL_BATCH and LARGE_BATCH are the intervals, in calls, between full rewrites.
     */
    public static final int SMALL_BATCH = 10;
    public static final int LARGE_BATCH = 40;
    /**
     * Increases on every call and is never reset, so it belongs to each tracker instance.
     */
    private long tickCounter;

    public EntityTracker(AvatarManager source) {
        this.source = source;
    }

    public void updateTracked() {
        List<PieceState> snapshot = source.getActiveAvatars();
        // With 15 or more pieces the interval is 40 calls, otherwise 10. A full rewrite happens
        // when the counter is a multiple of the current interval, so after the piece count drops
        // below 15, a counter of 50 triggers one immediately.
        int batch = snapshot.size() >= 15 ? LARGE_BATCH : SMALL_BATCH;
        boolean fullUpdate = tickCounter++ % batch == 0;
        // Fuera de las actualizaciones completas solo se reescriben las piezas que cambiaron.
        for (PieceState piece : snapshot) {
            if (fullUpdate || !source.getRegistry().isUnchanged(piece.getTypeName(), piece.getEntity())) {
                source.getRegistry().record(piece.getTypeName(), piece.getEntity(), buildSnapshot(piece));
            }
        }
    }

    static TooltipBuilder.TooltipData buildSnapshot(PieceState piece) {
        LivingEntity living = piece.getEntity();
        WeaponTier weapon = ArenaEquipment.weaponTierOf(living);
        // Base armor plus equipment armor, rounded half up; for example 4.0 plus 2.5 gives 7.
        int armor = (int) Math.round(piece.getProfile().getArmaduraBase() + ArenaEquipment.getArmor(living));
        return new TooltipBuilder.TooltipData(
                piece.getTypeName(),
                piece.getType().label(),
                piece.hasLevel(),
                piece.getCharges(),
                (int) Math.ceil(living.m_21223_()),
                armor,
                CombatMath.computeDamage(weapon, piece.getProfile(), piece.getReach()),
                itemId(living.m_21205_()),
                weapon.isRayo(),
                itemId(living.m_6844_(EquipmentSlot.CHEST))
        );
    }


    /**
     * Datos de tooltip a partir de un estado guardado; la vida sale de la
     * entidad viva si el estado no trae una.
     */
    public static TooltipBuilder.TooltipData snapshotOf(FighterSnapshot snap, LivingEntity living) {
        WeaponTier weapon = ArenaEquipment.weaponTierOf(living);
        int armor = (int) Math.round(snap.form().getArmaduraBase() + ArenaEquipment.getArmor(living));
        return new TooltipBuilder.TooltipData(
                snap.key(),
                snap.toLabel(),
                snap.king() > 0,
                snap.totems(),
                snap.maxHealth() > 0 ? snap.maxHealth() : (int) Math.ceil(living.m_21223_()),
                armor,
                CombatMath.computeDamage(weapon, snap.form(), snap.damage()),
                itemId(living.m_21205_()),
                weapon.isRayo(),
                itemId(living.m_6844_(EquipmentSlot.CHEST))
        );
    }

    /**
     * Returns an empty string when m_41619_() is true or the item has no registry key, otherwise
     * the key in "namespace:path" form.
     */
    private static String itemId(ItemStack stack) {
        if (stack.m_41619_()) {
            return "";
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? "" : key.toString();
    }

}
