/*
 * On server start, builds one JSON export holding the command tree, the keys of five Forge
 * registries and their display names, then writes it to every candidate path off the server
 * thread. buildCommandTree tries ArgumentUtils' full serialization and falls back to a tree of
 * top-level names. buildExportWithNames assembles the format version, the game version, the tree,
 * sorted key lists and sorted name maps into a single string. writeToPaths writes each target
 * through a temporary file and a move, refuses content above a byte cap and reports how many
 * targets succeeded.
 */
package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.SharedConstants;
import net.minecraft.commands.synchronization.ArgumentUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public final class CommandExporter {
  private CommandExporter() {}

  private static final Logger LOGGER = LogUtils.getLogger();

  /**
   * Emitted as "v" at the top of the export.
   */
  static final int FORMAT_VERSION = 1;

  static final int MAX_NAME_LENGTH = 64;

  @SubscribeEvent
  public static void onServerStarted(ServerStartedEvent event) {
    String content;
    // A RuntimeException anywhere in collection aborts the export with a warning, and nothing is
    // written.
    try {
      content = buildExportWithNames(
          buildCommandTree(event.getServer().m_129892_().m_82094_()),
          collectRegistryKeys(),
          collectDisplayNames(),
          SharedConstants.m_183709_().m_132493_());
    } catch (RuntimeException e) {
      LOGGER.warn("[comandos] no se pudo armar la lista de comandos: {}", e.toString());
      return;
    }

    Path gameDir = FMLPaths.GAMEDIR.get();
    List<Path> targets =
        BridgeConfig.localCandidates(
            gameDir,
            ModBridge.session().game(),
            DataDirectory.dataDirFor(gameDir),
            "comandos.json");
    // content and targets are computed before runAsync, so the background task only writes. With
    // no executor argument, it runs on the common ForkJoinPool.
    CompletableFuture.runAsync(() -> {
      int written = writeToPaths(content, targets);
      LOGGER.info("[comandos] lista de comandos ({} letras) en {} de {} sitios",
          content.length(), written, targets.size());
    });
  }

  /**
   * When full serialization throws, the result keeps only the root's direct children by name, with
   * no arguments or deeper nodes.
   */
  static <S> JsonObject buildCommandTree(CommandDispatcher<S> dispatcher) {
    try {
      JsonObject tree = ArgumentUtils.m_235414_(dispatcher, dispatcher.getRoot());
      return tree;
    } catch (RuntimeException e) {
      LOGGER.warn("[comandos] arbol completo no disponible, solo los nombres: {}", e.toString());
      return buildNameOnlyTree(dispatcher.getRoot().getChildren());
    }
  }

  /**
   * Produces {"type":"root","children":{name:{"type":"literal"},...}}. An empty collection gives
   * an empty children object, and a repeated name overwrites the earlier member because
   * JsonObject.add replaces it.
   */
  static <S> JsonObject buildNameOnlyTree(Collection<CommandNode<S>> roots) {
    JsonObject children = new JsonObject();
    for (CommandNode<S> child : roots) {
      JsonObject leaf = new JsonObject();
      leaf.addProperty("type", "literal");
      children.add(child.getName(), leaf);
    }
    JsonObject tree = new JsonObject();
    tree.addProperty("type", "root");
    tree.add("children", children);
    return tree;
  }

  /**
   * Insertion order here (item, block, entity_type, mob_effect, enchantment) becomes the member
   * order of "listas" in the output.
   */
  private static Map<String, Collection<ResourceLocation>> collectRegistryKeys() {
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

  private static Map<String, Map<String, String>> collectDisplayNames() {
    Map<String, Map<String, String>> names = new LinkedHashMap<>();
    names.put("minecraft:item", collectNames(ForgeRegistries.ITEMS, item -> item.m_41466_().getString()));
    names.put("minecraft:block", collectNames(ForgeRegistries.BLOCKS, block -> block.m_49954_().getString()));
    names.put("minecraft:entity_type", collectNames(ForgeRegistries.ENTITY_TYPES, type -> type.m_20676_().getString()));
    names.put("minecraft:mob_effect", collectNames(ForgeRegistries.MOB_EFFECTS, effect -> effect.m_19482_().getString()));
    // Enchantments get their name from a translatable component built from the string their method
    // returns; the other four registries call their own naming method directly.
    names.put("minecraft:enchantment", collectNames(ForgeRegistries.ENCHANTMENTS, enchantment -> Component.m_237115_(enchantment.m_44704_()).getString()));
    return names;
  }

  // Entries whose display name fails or is blank are skipped.
  private static <T> Map<String, String> collectNames(IForgeRegistry<T> registry, Function<T, String> displayName) {
    Map<String, String> out = new LinkedHashMap<>();
    for (Map.Entry<ResourceKey<T>, T> entry : registry.getEntries()) {
      try {
        String name = displayName.apply(entry.getValue());
        if (name == null || name.isBlank()) {
          continue;
        }
        // Keyed by the registry id's string form, with the name stripped and capped by truncate.
        out.put(entry.getKey().m_135782_().toString(), truncate(name));
      } catch (RuntimeException ignored) {
      }
    }
    return out;
  }

  /**
   * Strips surrounding whitespace first, then keeps at most MAX_NAME_LENGTH characters: "  Stone "
   * becomes "Stone", and a 70-character name is cut to its first 64.
   */
  static String truncate(String name) {
    String cleaned = name.strip();
    return cleaned.length() > MAX_NAME_LENGTH ? cleaned.substring(0, MAX_NAME_LENGTH) : cleaned;
  }

  /**
   * Delegates with an empty names map, so the output has no "nombres" member.
   */
  static String buildExport(
      JsonObject tree, Map<String, ? extends Collection<?>> lists, String minecraft) {
    return buildExportWithNames(tree, lists, Map.of(), minecraft);
  }

  static String buildExportWithNames(
      JsonObject tree,
      Map<String, ? extends Collection<?>> lists,
      Map<String, ? extends Map<String, String>> names,
      String minecraft) {
    JsonObject root = new JsonObject();
    root.addProperty("v", FORMAT_VERSION);
    root.addProperty("minecraft", minecraft);
    root.add("arbol", tree);

    JsonObject flat = new JsonObject();
    for (Map.Entry<String, ? extends Collection<?>> entry : lists.entrySet()) {
      JsonArray array = new JsonArray();
      // Each element is converted with String.valueOf and sorted lexicographically, so
      // ["minecraft:stone","minecraft:dirt"] is written as ["minecraft:dirt","minecraft:stone"]
      // regardless of registry order.
      entry.getValue().stream().map(String::valueOf).sorted().forEach(array::add);
      flat.add(entry.getKey(), array);
    }
    root.add("listas", flat);

    // "nombres" appears only when at least one group is given; an empty inner map still yields an
    // empty object for that group.
    if (!names.isEmpty()) {
      JsonObject withNames = new JsonObject();
      for (Map.Entry<String, ? extends Map<String, String>> entry : names.entrySet()) {
        JsonObject byId = new JsonObject();
        // Sorting by id gives a stable order across runs; values pass through truncate again here.
        entry.getValue().entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .forEach(inner -> byId.addProperty(inner.getKey(), truncate(inner.getValue())));
        withNames.add(entry.getKey(), byId);
      }
      root.add("nombres", withNames);
    }
    return root.toString();
  }

  // Writes through a temporary sibling file and an atomic move; returns how many targets succeeded.
  static int writeToPaths(String content, List<Path> targets) {
    byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
    // The cap is 4194304 bytes (4 MiB), measured on the UTF-8 encoding rather than on
    // String.length(). Above it, no target is touched and 0 is returned.
    if (bytes.length > 4194304) {
      LOGGER.warn(
          "[comandos] la lista pesa {} bytes, mas que el tope de {}: no se escribe",
          bytes.length,
          4194304);
      return 0;
    }
    int written = 0;
    for (Path target : targets) {
      try {
        Files.createDirectories(target.getParent());
        // The temp file sits next to its target, for example comandos.json.tmp, keeping the move
        // within one directory.
        Path temp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.write(temp, bytes);
        // With ATOMIC_MOVE, the target is replaced in one step. If the file system cannot do this,
        // an IOException is thrown, caught below, and that target is counted as failed.
        Files.move(temp, target,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.ATOMIC_MOVE);
        written++;
      } catch (IOException | RuntimeException e) {
        LOGGER.warn("[comandos] no se pudo escribir {}: {}", target, e.toString());
      }
    }
    return written;
  }
}
