// Stand-in for the host's net.minecraft.client.KeyMapping: a named key binding that counts its clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    // Every mapping ever built, in creation order.
    public static final List<KeyMapping> ALL = new ArrayList<>();
    // Mappings pressed by the launcher, released after the next client tick.
    private static final List<KeyMapping> PRESSED = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        synchronized (ALL) {
            // A second mapping with the same name stays in the list, and byName returns the first
            // one, while the game's map keeps only the last mapping of a name.
            ALL.add(this);
        }
    }

    // Takes one queued click; true while clicks remain.
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    // Whether the key is held.
    public boolean m_90857_() {
        // Checks only the conflict context, while Forge also requires the mapping's key modifier
        // to be active.
        return down && context.isActive();
    }

    // Sets the held state.
    public void m_7249_(boolean down) {
        this.down = down;
    }

    public String m_90860_() {
        return name;
    }

    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    // Binds another key.
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    // True when no key is bound.
    public boolean m_90862_() {
        return key.m_84873_() == -1;
    }

    // The bound key's name as shown to a person.
    public Component m_90863_() {
        return Component.m_237113_(key.displayName());
    }

    // Whether a key event (key code, or scan code when the key code is -1) is this mapping's key.
    public boolean m_90832_(int keyCode, int scanCode) {
        if (m_90862_()) return false;
        return keyCode == -1
                ? key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode
                : key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    // Applies changed bindings; the stand-in reads each mapping's key directly, so nothing is cached.
    public static void m_90854_() {
    }

    // The mapping with this name: the full name ("key.mod.ronda") or its last part ("ronda").
    public static KeyMapping byName(String name) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.name.equals(name)) return mapping;
            }
            for (KeyMapping mapping : ALL) {
                String n = mapping.name;
                if (n.substring(n.lastIndexOf('.') + 1).equals(name)) return mapping;
            }
        }
        return null;
    }

    // The launcher's `key NAME`: the mapping is down until the end of the next client tick and counts one click.
    public void press() {
        down = true;
        clickCount++;
        Window window = Minecraft.m_91087_().m_91268_();
        if (window != null && key.m_84868_() == InputConstants.Type.KEYSYM) window.setKeyDown(key.m_84873_(), true);
        synchronized (PRESSED) {
            PRESSED.add(this);
        }
    }

    // Called by the launcher after each client tick: the keys pressed for one tick go up again.
    public static void releasePressed() {
        List<KeyMapping> released;
        synchronized (PRESSED) {
            released = new ArrayList<>(PRESSED);
            PRESSED.clear();
        }
        Window window = Minecraft.m_91087_().m_91268_();
        for (KeyMapping mapping : released) {
            mapping.down = false;
            if (window != null && mapping.key.m_84868_() == InputConstants.Type.KEYSYM) {
                window.setKeyDown(mapping.key.m_84873_(), false);
            }
        }
    }

    @Override
    public String toString() {
        return name + "=" + key.displayName();
    }
}
