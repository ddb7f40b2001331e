/*
 * Gathers every AnimationBuilder from the game's builder classes into one immutable list, built
 * once on first use. It also keeps an id index derived from that list. registerAll hands the list
 * to MoveRegistry, and find and multiplierFor answer lookups by id. Both caches are built under
 * the class lock.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ContentRegistry {

    private ContentRegistry() {}

    private static List<AnimationBuilder> all;
    private static Map<String, AnimationBuilder> byId;

    public static synchronized List<AnimationBuilder> all() {
        if (all == null) {
            List<AnimationBuilder> list = new ArrayList<>();
            Collections.addAll(list, GuardPoses.buildClips());
            Collections.addAll(list, ArenaMoves.buildMoves());
            Collections.addAll(list, ArenaFinishers.buildAttacks());
            Collections.addAll(list, KickMoves.buildKickMoves());
            Collections.addAll(list, ArenaAnimations.buildAll());
            Collections.addAll(list, ArenaAnimations2.buildAnimations());
            Collections.addAll(list, ArenaAttacks2.buildAttacks());
            Collections.addAll(list, GolemMoves.createAttackList());
            Collections.addAll(list, WardenAttacks.buildAttacks());
            Collections.addAll(list, MutantArenaAttacks.createAttacks());
            Collections.addAll(list, EndermanAnimations.attackKinds());
            Collections.addAll(list, HerobrineMoves.allMoves());
            Collections.addAll(list, BillsMoveSet.buildAnimations());
            Collections.addAll(list, ArenaLibrary.allArenas());
            Collections.addAll(list, AttackAnimations.buildAnimations());
            Collections.addAll(list, TauntAnimations.allAnimations());
            Collections.addAll(list, ArenaDeathAnimations.buildAnimations());
            Collections.addAll(list, ArenaPodiums.buildAll());
            Collections.addAll(list, ArenaWaves.buildWaves());
            // Order matters: expandMoves sees a copy of only the nineteen sources gathered above,
            // not ArenaPatterns, and its results are appended after them.
            list.addAll(ArenaMoves2.expandMoves(List.copyOf(list)));
            list.addAll(ArenaPatterns.allAttacks());
            all = List.copyOf(list);
        }
        return all;
    }

    public static void registerAll() {
        for (AnimationBuilder clip : all()) MoveRegistry.register(clip);
        // Outside production, captured movements are also registered, but they are not in all(),
        // so find cannot return them.
        if (!FMLEnvironment.production) for (var entry : CaptureLoader.loadIndex()) MoveRegistry.register(entry.movement());
    }

    public static synchronized AnimationBuilder find(String id) {
        if (byId == null) {
            Map<String, AnimationBuilder> map = new HashMap<>();
            // When two clips share an id, the later one in all() wins.
            for (AnimationBuilder clip : all()) map.put(clip.id(), clip);
            byId = Map.copyOf(map);
        }
        // Null is checked first because the Map.copyOf index rejects null lookups.
        return id == null ? null : byId.get(id);
    }

    public static float multiplierFor(String attackKind) {
        AnimationBuilder clip = find(attackKind);
        // Unknown kinds, and a null kind, give a multiplier of 0.
        return clip == null ? 0f : clip.multiplier();
    }
}
