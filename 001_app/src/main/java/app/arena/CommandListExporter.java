/*
 * When the server starts, the command dispatcher's tree, the keys of five registries and their
 * display names are serialized into one JSON text, which is then written to every candidate path.
 * The JSON is built synchronously in the event handler, and only the finished string goes to a
 * background task for the file writes. Each stage degrades instead of failing: a tree that cannot
 * be serialized falls back to names only, entries whose names cannot be read are dropped, and
 * paths that cannot be written are logged and skipped. The output carries the keys "v",
 * "minecraft", "arbol", "listas" and, when names exist, "nombres".
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.SharedConstants;
import net.minecraft.commands.synchronization.ArgumentUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.slf4j.Logger;

/**
 * At server start, exports the command tree, the keys of a few registries and
 * their display names to comandos.json in every candidate location.
 */
@Mod.EventBusSubscriber
public final class CommandListExporter {
    private CommandListExporter() {
        // Static utility class.
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Written as "v" at the top of the document.
     */
    static final int SCHEMA_VERSION = 1;
    /**
     * truncateText applies this cap to every display name.
     */
    static final int MAX_TEXT_LENGTH = 64;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        String json;
        try {
            // All registry reads happen here, before the asynchronous hand-off; any
            // RuntimeException aborts the export with a warning, and no file is written.
            json = buildJsonWithNames(
                    buildCommandTree(event.getServer().m_129892_().m_82094_()),
                    collectRegistryKeys(),
                    collectDisplayNames(),
                    SharedConstants.m_183709_().m_132493_());
        } catch (RuntimeException exception) {
            // Must never break server startup.
            LOGGER.warn("[comandos] no se pudo armar la lista de comandos: {}", exception.toString());
            return;
        }
        java.nio.file.Path gameDir = FMLPaths.GAMEDIR.get();
        // The candidate paths come from the game dir, the configured game and the app-data dir,
        // each ending in "comandos.json".
        List<java.nio.file.Path> candidates = BridgeConfig.localCandidates(
                gameDir,
                ModEntry.getConfig().game(),
                AppDataPaths.resolveAppDataDir(gameDir),
                "comandos.json");
        // With no executor given, this runs on the common fork-join pool; json and candidates are
        // fixed before the task starts, and the log line reports characters, successful writes and
        // total paths.
        CompletableFuture.runAsync(() -> {
            int written = writeToFiles(json, candidates);
            LOGGER.info("[comandos] lista de comandos ({} letras) en {} de {} sitios", json.length(), written, candidates.size());
        });
    }

    /** Serializes the dispatcher's full argument tree. */
    static <S> JsonObject buildCommandTree(CommandDispatcher<S> dispatcher) {
        try {
            // Any RuntimeException from the full serialization is caught and replaced by the
            // names-only tree, so onServerStarted always has a tree to write.
            return ArgumentUtils.m_235414_(dispatcher, dispatcher.getRoot());
        } catch (RuntimeException exception) {
            // If the full tree cannot be serialized, fall back to the command names only.
            LOGGER.warn("[comandos] arbol completo no disponible, solo los nombres: {}", exception.toString());
            return buildNameOnlyTree(dispatcher.getRoot().getChildren());
        }
    }

    /** Names-only fallback tree: root type plus literal children, no arguments. */
    static <S> JsonObject buildNameOnlyTree(Collection<CommandNode<S>> roots) {
        // Only the root's direct children are listed, each as a literal with no children; for
        // example roots "give" and "tp" give
        // {"type":"root","children":{"give":{"type":"literal"},"tp":{"type":"literal"}}}.
        JsonObject children = new JsonObject();
        for (var node : roots) {
            JsonObject child = new JsonObject();
            child.addProperty("type", "literal");
            children.add(node.getName(), child);
        }
        JsonObject root = new JsonObject();
        root.addProperty("type", "root");
        root.add("children", children);
        return root;
    }

    /** Live registry keys for the registry-style command arguments. */
    private static Map<String, Collection<ResourceLocation>> collectRegistryKeys() {
        // The LinkedHashMap keeps these five entries in this order under "listas", with the same
        // keys as collectDisplayNames so both sections line up.
        Map<String, Collection<ResourceLocation>> lists = new LinkedHashMap<>();
        lists.put("minecraft:item", registryKeys(ForgeRegistries.ITEMS));
        lists.put("minecraft:block", registryKeys(ForgeRegistries.BLOCKS));
        lists.put("minecraft:entity_type", registryKeys(ForgeRegistries.ENTITY_TYPES));
        lists.put("minecraft:mob_effect", registryKeys(ForgeRegistries.MOB_EFFECTS));
        lists.put("minecraft:enchantment", registryKeys(ForgeRegistries.ENCHANTMENTS));
        return lists;
    }

    private static Collection<ResourceLocation> registryKeys(IForgeRegistry<?> registry) {
        return registry.getKeys();
    }

    /**
     * Display names of the entries of the same registries. Best-effort: an
     * entry whose label cannot be resolved simply has no name.
     */
    private static Map<String, Map<String, String>> collectDisplayNames() {
        Map<String, Map<String, String>> names = new LinkedHashMap<>();
        names.put("minecraft:item", registryNames(ForgeRegistries.ITEMS, item -> item.m_41466_().getString()));
        names.put("minecraft:block", registryNames(ForgeRegistries.BLOCKS, block -> block.m_49954_().getString()));
        names.put("minecraft:entity_type", registryNames(ForgeRegistries.ENTITY_TYPES, type -> type.m_20676_().getString()));
        names.put("minecraft:mob_effect", registryNames(ForgeRegistries.MOB_EFFECTS, effect -> effect.m_19482_().getString()));
        // Enchantments have no direct label call here, so a translatable component is built from
        // m_44704_() and its text is read.
        names.put("minecraft:enchantment", registryNames(ForgeRegistries.ENCHANTMENTS, enchantment -> net.minecraft.network.chat.Component.m_237115_(enchantment.m_44704_()).getString()));
        return names;
    }

    private static <T> Map<String, String> registryNames(IForgeRegistry<T> registry, java.util.function.Function<T, String> label) {
        Map<String, String> names = new LinkedHashMap<>();
        // Entries are handled one at a time, so a label that throws loses only that entry; null or
        // blank labels are skipped too, and the labels that are kept are trimmed and capped.
        for (var entry : registry.getEntries()) {
            try {
                String name = label.apply(entry.getValue());
                if (name != null && !name.isBlank()) {
                    names.put(entry.getKey().m_135782_().toString(), truncateText(name));
                }
            } catch (RuntimeException ignored) {
                // An entry whose name cannot be resolved simply stays unnamed.
            }
        }
        return names;
    }

    /** Strips the text and clamps it to MAX_TEXT_LENGTH characters. */
    static String truncateText(String text) {
        // strip() runs first, so surrounding whitespace does not count toward the cap: "  Stone  "
        // becomes "Stone", and a 70-character label keeps its first 64 characters.
        String trimmed = text.strip();
        return trimmed.length() > MAX_TEXT_LENGTH ? trimmed.substring(0, MAX_TEXT_LENGTH) : trimmed;
    }

    /** Serializes tree plus registry lists to the comandos.json document. */
    static String buildJson(JsonObject tree, Map<String, ? extends Collection<?>> registries, String mcVersion) {
        // Passing an empty map leaves the result without a "nombres" key.
        return buildJsonWithNames(tree, registries, Map.of(), mcVersion);
    }

    static String buildJsonWithNames(JsonObject tree, Map<String, ? extends Collection<?>> registries,
            Map<String, ? extends Map<String, String>> registryNames, String mcVersion) {
        JsonObject root = new JsonObject();
        root.addProperty("v", SCHEMA_VERSION);
        root.addProperty("minecraft", mcVersion);
        root.add("arbol", tree);
        JsonObject lists = new JsonObject();
        for (var entry : registries.entrySet()) {
            JsonArray values = new JsonArray();
            // Values are converted with String.valueOf and sorted, so the array order stays the
            // same across runs whatever order the registry iterates in.
            entry.getValue().stream().map(String::valueOf).sorted().forEach(values::add);
            lists.add(entry.getKey(), values);
        }
        root.add("listas", lists);
        // When no names are given, the section is left out entirely rather than written as an
        // empty object.
        if (!registryNames.isEmpty()) {
            // Display names per registry: { registry: { "minecraft:key": "Nombre" } }.
            JsonObject names = new JsonObject();
            for (var entry : registryNames.entrySet()) {
                JsonObject registry = new JsonObject();
                // Keys are sorted within each registry, and names are truncated again so maps
                // passed in directly obey the same cap; truncating an already capped name leaves
                // it unchanged.
                entry.getValue().entrySet().stream()
                        .sorted(Map.Entry.comparingByKey())
                        .forEach(name -> registry.addProperty(name.getKey(), truncateText(name.getValue())));
                names.add(entry.getKey(), registry);
            }
            root.add("nombres", names);
        }
        return root.toString();
    }

    /** Writes the document atomically to every candidate; returns success count. */
    static int writeToFiles(String json, List<java.nio.file.Path> files) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // The cap is checked on the UTF-8 byte count, not on the character count the caller logs,
        // so text with many multi-byte characters passes 4194304 bytes (4 MiB) with fewer
        // characters.
        if (bytes.length > 4194304) {
            LOGGER.warn("[comandos] la lista pesa {} bytes, mas que el tope de {}: no se escribe", bytes.length, 4194304);
            return 0;
        }
        int success = 0;
        for (java.nio.file.Path file : files) {
            try {
                // Each candidate is handled on its own: missing parent directories are created
                // first, and an IOException or RuntimeException for one path is logged and the
                // loop moves on.
                Files.createDirectories(file.getParent());
                // Writing a sibling ".tmp" file and then moving it with ATOMIC_MOVE means a reader
                // sees either the old file or the complete new one; if the file system cannot move
                // atomically, the move throws and that path counts as failed.
                java.nio.file.Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
                Files.write(tmp, bytes);
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                success++;
            } catch (IOException | RuntimeException exception) {
                LOGGER.warn("[comandos] no se pudo escribir {}: {}", file, exception.toString());
            }
        }
        return success;
    }
}
