/*
 * Filters and orders player profiles and makes seeded or random picks for the arena.
 * selectProfiles puts profiles whose id is in ALLOWED_IDS first, then the rest, dropping blocked
 * names and repeated ids. pickRandom chooses from a list deterministically by seed, and
 * randomDuration returns 80 to 130.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.random.RandomGenerator;

public final class ArenaUtil {
    private ArenaUtil() {}

    public static final List<String> ALLOWED_IDS = List.of(
        "00000000-0000-4000-8000-000000000001",
        "00000000-0000-4000-8000-000000000002",
        "00000000-0000-4000-8000-000000000003");

    public static final List<String> BLOCKED_NAMES = List.of("kazotsky");

    public static final int RANDOM_BASE = 80;
    public static final int RANDOM_SPAN = 50;
    public static final int HIT_LIMIT = 10;
    public static final int MAX_WAVE = 8;
    public static final int MAX_SELECTED = 512;

    public static boolean isPlayableKind(MobForm kind) {
        return kind == MobForm.JUGADOR || kind == MobForm.ZOMBI;
    }

    public record Profile(String id, String name) {}

    /**
     * The shared ids set keeps only the first profile seen for each id across both loops. The
     * first loop is not capped, but its entries count toward MAX_SELECTED in the second loop.
     */
    public static List<Profile> selectProfiles(List<Profile> profiles) {
        List<Profile> selected = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();

        // Listed ids come first, in list order
        for (String allowedId : ALLOWED_IDS) {
            for (Profile profile : profiles) {
                if (profile == null || !allowedId.equals(profile.id())) continue;
                if (!isAllowedName(profile) || !ids.add(profile.id())) continue;
                selected.add(profile);
            }
        }

        for (Profile profile : profiles) {
            if (selected.size() >= MAX_SELECTED) break;
            if (profile == null || profile.id() == null) continue;
            if (!isAllowedName(profile) || !ids.add(profile.id())) continue;
            selected.add(profile);
        }

        return List.copyOf(selected);
    }

    private static boolean isAllowedName(Profile profile) {
        // Lowercasing with Locale.ROOT makes the substring match case-insensitive whatever the
        // default locale is; a null name is compared as an empty string.
        String name = profile.name() == null ? "" : profile.name().toLowerCase(Locale.ROOT);
        for (String blocked : BLOCKED_NAMES) {
            if (name.contains(blocked)) return false;
        }
        return true;
    }

    public static Profile pickRandom(List<Profile> pool, long seed) {
        if (pool.isEmpty()) return null;
        // floorMod keeps the index within 0 to size-1 even when the mixed value is negative, so
        // the same seed and pool always give the same profile.
        int index = Math.floorMod(mix64(seed), pool.size());
        return pool.get(index);
    }

    public static int randomDuration(RandomGenerator random) {
        // nextInt(51) yields 0 to 50, so results run from 80 to 130 inclusive.
        return RANDOM_BASE + random.nextInt(RANDOM_SPAN + 1);
    }

    // SplitMix64 finalizer
    private static long mix64(long value) {
        long x = value;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }
}
