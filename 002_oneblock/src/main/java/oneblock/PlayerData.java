/*
 * Keeps per-player integer upgrades, long counters and sub-tags in one compound tag, nested as
 * "PlayerPersisted" and then UPGRADES_KEY in the player's persistent data. Every accessor goes
 * through getUpgradeTag, so all reads and writes land in that same tag.
 */
package oneblock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Datos por jugador (mejoras y contadores), guardados bajo la etiqueta
 * "PlayerPersisted".
 */
public final class PlayerData {
    private PlayerData() {
    }

    private static final String UPGRADES_KEY = "panetonlive_oneblock_mejoras";
    private static final String BLOCKS_BROKEN_KEY = "bloques_rotos";

    /**
     * Each level is read and then put back under its key, so the tag that is returned is the one
     * stored, and changes made to it are kept.
     */
    private static CompoundTag getUpgradeTag(Player player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        CompoundTag mejoras = persisted.m_128469_(UPGRADES_KEY);
        persisted.m_128365_(UPGRADES_KEY, mejoras);
        return mejoras;
    }

    public static int getUpgrade(Player player, String key) {
        return getUpgradeTag(player).m_128451_(key);
    }

    public static void setUpgrade(Player player, String key, int value) {
        getUpgradeTag(player).m_128405_(key, value);
    }

    /**
     * Counters get the prefix "dato_", so the count of broken blocks is stored as
     * "dato_bloques_rotos" and cannot clash with an upgrade key of the same name.
     */
    public static long getData(Player player, String key) {
        return getUpgradeTag(player).m_128454_("dato_" + key);
    }

    public static void setData(Player player, String key, long value) {
        getUpgradeTag(player).m_128356_("dato_" + key, value);
    }

    public static CompoundTag getSubTag(Player player, String key) {
        return getUpgradeTag(player).m_128469_(key);
    }

    public static void setSubTag(Player player, String key, CompoundTag tag) {
        getUpgradeTag(player).m_128365_(key, tag);
    }

    public static long getBlocksBroken(Player player) {
        return getData(player, BLOCKS_BROKEN_KEY);
    }

    public static void incrementBlocksBroken(Player player) {
        setData(player, BLOCKS_BROKEN_KEY, getBlocksBroken(player) + 1);
    }
}
