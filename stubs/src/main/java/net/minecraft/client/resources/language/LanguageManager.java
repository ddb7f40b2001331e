// Stand-in for the host's net.minecraft.client.resources.language.LanguageManager: the selected language and its texts.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Options;
import net.minecraft.network.chat.MutableComponent;

public class LanguageManager {
    private final Options options;
    private volatile Map<String, String> table = Map.of();

    public LanguageManager(Options options) {
        this.options = options;
        reload();
    }

    // The selected language code, such as "es_es".
    public String m_264236_() {
        return options.f_92075_;
    }

    // Selects a language; the texts change at the next resource reload.
    public void m_264110_(String code) {
        options.f_92075_ = code;
    }

    public String translate(String key) {
        return table.get(key);
    }

    // Loads assets/<namespace>/lang/en_us.json and then the selected language's files of every namespace on the class path.
    public void reload() {
        // Unlike the game, which loads language files through the resource manager from the
        // enabled resource packs during a resource reload, this stub reads them itself from the
        // class path, once when constructed and again on each call here.
        Map<String, String> loaded = new HashMap<>();
        for (String code : new String[] {"en_us", m_264236_()}) {
            for (String namespace : namespaces()) {
                String path = "assets/" + namespace + "/lang/" + code + ".json";
                // Every mod's file of a namespace counts, as every resource pack's does.
                try {
                    Enumeration<URL> files = LanguageManager.class.getClassLoader().getResources(path);
                    while (files.hasMoreElements()) {
                        try (InputStream in = files.nextElement().openStream()) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                                if (e.getValue().isJsonPrimitive()) loaded.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    System.out.println("[client] could not read " + path + ": " + e);
                }
            }
        }
        table = Map.copyOf(loaded);
        MutableComponent.setLanguage(table);
    }

    private static TreeSet<String> namespaces() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = LanguageManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    try (Stream<Path> list = Files.list(Path.of(URI.create(url.toString())))) {
                        list.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().map(e -> e.getName().split("/"))
                            .filter(parts -> parts.length > 2 && parts[0].equals("assets"))
                            .forEach(parts -> names.add(parts[1]));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[client] could not list the language files: " + e);
        }
        return names;
    }
}
