// Stand-in for the host's mod file: a mod jar (or classes folder) and the mods its META-INF/mods.toml declares.
package net.minecraftforge.fml.loading.moddiscovery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModFile implements IModFile, IModFileInfo {
    private final Path filePath;
    private final Path root;
    private final List<IModInfo> mods = new ArrayList<>();

    /** Opens a jar or a classes folder and reads its META-INF/mods.toml when there is one. */
    public ModFile(Path filePath) {
        this.filePath = filePath.toAbsolutePath().normalize();
        if (Files.isDirectory(this.filePath)) {
            root = this.filePath;
        } else {
            try {
                FileSystem zip = FileSystems.newFileSystem(this.filePath, (ClassLoader) null);
                root = zip.getPath("/");
            } catch (IOException e) {
                throw new UncheckedIOException("No se pudo abrir " + filePath, e);
            }
        }
        Path toml = root.resolve("META-INF/mods.toml");
        if (Files.isRegularFile(toml)) {
            try {
                readModsToml(Files.readAllLines(toml, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The root of the jar (or the folder) to read classes and resources from. */
    public Path getRoot() {
        return root;
    }

    @Override
    public Path findResource(String... pathName) {
        Path path = root;
        for (String part : pathName) path = path.resolve(part);
        return path;
    }

    @Override
    public Path getFilePath() {
        return filePath;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public List<IModInfo> getMods() {
        return mods;
    }

    /** Adds a mod that mods.toml did not declare (a folder without mods.toml). */
    public ModInfo addMod(String modId) {
        ModInfo info = new ModInfo(this, modId, modId, "0.0.0", new LinkedHashMap<>());
        mods.add(info);
        return info;
    }

    /**
     * A small TOML reader for the keys mods.toml uses: [[mods]] tables (modId, version, displayName)
     * and [modproperties.MODID] tables of plain values. Other tables are skipped.
     */
    private void readModsToml(List<String> lines) {
        List<Map<String, Object>> modTables = new ArrayList<>();
        Map<String, Map<String, Object>> properties = new LinkedHashMap<>();
        Map<String, Object> current = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = stripComment(lines.get(i)).strip();
            if (line.isEmpty()) continue;
            if (line.equals("[[mods]]")) {
                current = new LinkedHashMap<>();
                modTables.add(current);
            } else if (line.startsWith("[modproperties.") && line.endsWith("]")) {
                String id = unquote(line.substring("[modproperties.".length(), line.length() - 1).strip());
                current = properties.computeIfAbsent(id, k -> new LinkedHashMap<>());
            } else if (line.startsWith("[")) {
                current = null;
            } else {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = unquote(line.substring(0, eq).strip());
                String raw = line.substring(eq + 1).strip();
                // Multi-line strings (''' or """) run until the closing quotes.
                if (raw.startsWith("'''") || raw.startsWith("\"\"\"")) {
                    String quote = raw.substring(0, 3);
                    StringBuilder text = new StringBuilder(raw.substring(3));
                    while (text.indexOf(quote) < 0 && i + 1 < lines.size()) {
                        text.append('\n').append(lines.get(++i));
                    }
                    int end = text.indexOf(quote);
                    // Unlike TOML, a newline right after the opening quotes stays in the value.
                    raw = quote.charAt(0) + (end < 0 ? text.toString() : text.substring(0, end)) + quote.charAt(0);
                }
                if (current != null) current.put(key, value(raw));
            }
        }
        for (Map<String, Object> table : modTables) {
            // A [[mods]] table without modId gets the id "null" here; Forge rejects the file.
            String id = String.valueOf(table.get("modId"));
            String version = String.valueOf(table.getOrDefault("version", "0.0.0"));
            // Any placeholder version becomes 0.0.0; Forge fills ${file.jarVersion} from the jar
            // manifest's Implementation-Version.
            if (version.contains("${")) version = "0.0.0";
            String name = String.valueOf(table.getOrDefault("displayName", id));
            Map<String, Object> props = properties.getOrDefault(id, new LinkedHashMap<>());
            mods.add(new ModInfo(this, id, name, version, props));
        }
    }

    private static String stripComment(String line) {
        boolean inString = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (inString) {
                if (c == quote) inString = false;
            } else if (c == '"' || c == '\'') {
                inString = true;
                quote = c;
            } else if (c == '#') {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static String unquote(String text) {
        if (text.length() >= 2 && (text.startsWith("\"") && text.endsWith("\"")
                || text.startsWith("'") && text.endsWith("'"))) {
            String inner = text.substring(1, text.length() - 1);
            // Only \" and \\ are decoded; other TOML escapes such as \n or \t stay as written.
            return text.startsWith("\"") ? inner.replace("\\\"", "\"").replace("\\\\", "\\") : inner;
        }
        return text;
    }

    private static Object value(String raw) {
        // Arrays, inline tables and dates come back as their raw text, where TOML would give
        // lists, tables or dates.
        if (raw.startsWith("\"") || raw.startsWith("'")) return unquote(raw);
        if (raw.equals("true") || raw.equals("false")) return Boolean.valueOf(raw);
        try {
            return Long.valueOf(raw);
        } catch (NumberFormatException e) {
            // not a whole number
        }
        try {
            return Double.valueOf(raw);
        } catch (NumberFormatException e) {
            return raw;
        }
    }

    @Override
    public String toString() {
        return "ModFile[" + filePath + "]";
    }
}
