// Stand-in for the host's net.minecraft.client.Options: the options the mods read and write.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.sounds.SoundSource;

/**
 * Keeps a small set of the game's options as key:value lines in options.txt; key bindings are
 * saved as key_NAME and read back only in the TYPE:CODE form that applySavedKey parses, not the
 * game's key-name format.
 */
public class Options {
    // Forward, sneak and chat keys.
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    // The mouse buttons that attack (and break) and use (and place).
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    // Every key mapping shown in the controls screen; mod mappings are appended when registered.
    public KeyMapping[] f_92059_ = {f_92085_, f_92090_, f_92098_};

    // Hide the GUI (F1).
    public boolean f_92062_;
    // Pause when the window loses focus.
    public boolean f_92126_ = true;
    // Show the accessibility onboarding screen at the next start.
    public boolean f_263744_ = true;
    // Language code.
    public String f_92075_ = "en_us";

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("options.framerateLimit", 120);
    private final Map<SoundSource, OptionInstance<Double>> soundVolumes = new LinkedHashMap<>();
    private final File file;

    // Key bindings read from options.txt, applied when their mapping is registered.
    private final Map<String, String> savedKeys = new HashMap<>();

    public Options(Minecraft minecraft, File gameDirectory) {
        this.file = new File(gameDirectory, "options.txt");
        // Nothing passes through a data fixer, unlike the game's loader, so lines from another
        // game version are read as they are.
        load();
        for (KeyMapping mapping : f_92059_) applySavedKey(mapping);
    }

    public void addKeyMapping(KeyMapping mapping) {
        if (Arrays.asList(f_92059_).contains(mapping)) return;
        f_92059_ = Arrays.copyOf(f_92059_, f_92059_.length + 1);
        f_92059_[f_92059_.length - 1] = mapping;
        applySavedKey(mapping);
    }

    private void applySavedKey(KeyMapping mapping) {
        String saved = savedKeys.get(mapping.m_90860_());
        int colon = saved == null ? -1 : saved.indexOf(':');
        if (colon < 0) return;
        try {
            InputConstants.Type type = InputConstants.Type.valueOf(saved.substring(0, colon));
            mapping.m_90848_(type.m_84895_(Integer.parseInt(saved.substring(colon + 1))));
        } catch (IllegalArgumentException e) {
            System.out.println("[options] bad key binding " + mapping.m_90860_() + ":" + saved);
        }
    }

    // Reads the options saved by m_92169_ (unknown or bad lines are skipped).
    private void load() {
        if (!file.isFile()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.out.println("[options] could not read " + file + ": " + e);
            return;
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon);
            String value = line.substring(colon + 1);
            try {
                switch (key) {
                    case "lang" -> f_92075_ = value;
                    case "hideGui" -> f_92062_ = Boolean.parseBoolean(value);
                    case "pauseOnLostFocus" -> f_92126_ = Boolean.parseBoolean(value);
                    case "onboardAccessibility" -> f_263744_ = Boolean.parseBoolean(value);
                    case "perspective" -> cameraType = CameraType.values()[Integer.parseInt(value)];
                    case "guiScale" -> guiScale.m_231514_(Integer.parseInt(value));
                    case "renderDistance" -> renderDistance.m_231514_(Integer.parseInt(value));
                    case "maxFps" -> framerateLimit.m_231514_(Integer.parseInt(value));
                    default -> {
                        if (key.startsWith("key_")) savedKeys.put(key.substring(4), value);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("[options] bad line in " + file + ": " + line);
            }
        }
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }

    // GUI scale (0 = as large as fits).
    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }

    // Render distance in chunks.
    public OptionInstance<Integer> m_231837_() {
        return renderDistance;
    }

    // Frame rate limit.
    public OptionInstance<Integer> m_232035_() {
        return framerateLimit;
    }

    // The volume of one sound category, 0..1.
    public OptionInstance<Double> m_246669_(SoundSource source) {
        return soundVolumes.computeIfAbsent(source, s -> new OptionInstance<>("soundCategory." + s, 1.0));
    }

    // Saves the options to options.txt in the game folder.
    public void m_92169_() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + f_92075_);
        lines.add("hideGui:" + f_92062_);
        lines.add("pauseOnLostFocus:" + f_92126_);
        lines.add("onboardAccessibility:" + f_263744_);
        lines.add("perspective:" + cameraType.ordinal());
        lines.add("guiScale:" + guiScale.m_231551_());
        lines.add("renderDistance:" + renderDistance.m_231551_());
        lines.add("maxFps:" + framerateLimit.m_231551_());
        for (Map.Entry<SoundSource, OptionInstance<Double>> e : soundVolumes.entrySet()) {
            lines.add("soundCategory_" + e.getKey() + ":" + e.getValue().m_231551_());
        }
        for (KeyMapping mapping : f_92059_) {
            lines.add("key_" + mapping.m_90860_() + ":" + mapping.getKey());
        }
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            lines.forEach(out::println);
        } catch (IOException e) {
            System.out.println("[options] could not save " + file + ": " + e);
        }
    }
}
