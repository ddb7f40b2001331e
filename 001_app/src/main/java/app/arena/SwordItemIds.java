/*
 * Maps weapon tiers to vanilla sword item ids, either filtered for hostile mobs with a piglin
 * exception or as a plain tier lookup.
 */
package app.arena;

public final class SwordItemIds {
    private SwordItemIds() {
    }

    public static String resolveSwordItem(WeaponTier tier, String entityType, long entityUuidLeastSigBits) {
        // A null tier throws here; NINGUNA and the lightning tier return null, so the default
        // branch below is never reached for them.
        if (tier == WeaponTier.NINGUNA || tier.isRayo()) {
            return null;
        }

        if (entityType == null || !HostileMobs.isMob(entityType)) {
            return null;
        }

        String suffix = "_sword";

        // Piglins on the wooden tier get a golden sword instead; other tiers are unchanged for
        // them.
        if (tier == WeaponTier.MADERA && HostileMobs.isPiglin(entityType)) {
            return "minecraft:golden" + suffix;
        }

        return switch (tier) {
            case MADERA -> "minecraft:wooden" + suffix;
            case PIEDRA -> "minecraft:stone" + suffix;
            case HIERRO -> "minecraft:iron" + suffix;
            case DIAMANTE -> "minecraft:diamond" + suffix;
            case NETHERITA -> "minecraft:netherite" + suffix;
            default -> null;
        };
    }

    public static String getVanillaSwordId(WeaponTier tier) {
        return switch (tier) {
            case MADERA -> "minecraft:wooden_sword";
            case PIEDRA -> "minecraft:stone_sword";
            case HIERRO -> "minecraft:iron_sword";
            // Unlike resolveSwordItem, this covers every constant: RAYO shares the diamond sword,
            // and NINGUNA maps to air instead of null.
            case DIAMANTE, RAYO -> "minecraft:diamond_sword";
            case NETHERITA -> "minecraft:netherite_sword";
            case NINGUNA -> "minecraft:air";
        };
    }
}
