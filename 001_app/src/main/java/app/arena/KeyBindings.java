package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keybinding resolution for the arena, kept pure on client data.
 */
public final class KeyBindings {

    public static final String CHAT_KEY = "key.chat";
    public static final String SWITCH_MODE_KEY = "key.epicfight.switch_mode";
    public static final String KEY_PREFIX = "key.panetonlive_arena.";
    public static final String DAR_KEY = KEY_PREFIX + "dar";
    public static final String ARENA_CHAT_KEY = KEY_PREFIX + "chat";
    public static final int DEFAULT_TIMEOUT = 200;
    /** Value that leaves a binding unset. */
    public static final int UNSET = -1;
    /** GLFW_KEY_T. */
    private static final int DAR_KEY_CODE = 84;
    /** GLFW_KEY_O. */
    private static final int CHAT_KEY_CODE = 79;

    private KeyBindings() {
    }

    /** A keybinding summary parsed from a KeyMapping (name + keyCode). */
    public record KeyEntry(String name, boolean isDefault, boolean isArena, int keyCode) {
    }

    public record KeyResolution(List<String> keys, boolean modeSwitched) {
    }

    /** A binding name with the keyCode to assign to it. */
    public record KeyBinding(String key, int value) {
    }

    /**
     * Collects the non-default bindings to report, skipping the arena's own
     * keys: the switch-mode key whenever it is not default, and other arena
     * bindings whose keyCode is in {@code rawCodes}. The flag is true when
     * the chat key is present and either the switch-mode key is present or
     * {@code enTalk} is false.
     */
    public static KeyResolution resolveKeys(List<KeyEntry> keys, boolean enTalk, Set<Integer> rawCodes) {
        List<String> arena = new ArrayList<>();
        boolean vanillaChatBound = false;
        boolean chatRedirectBound = false;

        for (KeyEntry k : keys) {
            // Runs before the chat and switch-mode checks, so any name with KEY_PREFIX, including
            // DAR_KEY and ARENA_CHAT_KEY, never counts.
            if (k.name().startsWith(KEY_PREFIX)) continue; // our own keys are skipped
            if (CHAT_KEY.equals(k.name())) vanillaChatBound = true;
            // Presence alone sets the flag, even when default; continue keeps this key out of the
            // rawCodes test.
            if (SWITCH_MODE_KEY.equals(k.name())) {
                chatRedirectBound = true;
                if (!k.isDefault()) arena.add(k.name());
                continue;
            }
            // All three must hold: changed from default, flagged as arena, and keyCode in
            // rawCodes.
            if (!k.isDefault() && k.isArena() && rawCodes.contains(k.keyCode())) arena.add(k.name());
        }
        var chatRedirectReleased = !enTalk;
        // With no chat key the result is false whatever the other two flags are.
        var freedChat = vanillaChatBound && (chatRedirectBound || chatRedirectReleased);
        // Keeps input order and any duplicates; the returned list is unmodifiable.
        return new KeyResolution(List.copyOf(arena), freedChat);
    }

    /**
     * Builds the dar/chat rebinding list, or an empty list unless the dar key
     * is bound to T and the arena chat key to O (both non-default arena
     * bindings). Then dar gets {@code vidaDar}, the vanilla chat key gets
     * {@code chatRedirectKey} and the arena chat key is unset.
     */
    public static List<KeyBinding> buildDarChatBindings(List<KeyEntry> bindings,
                                                   int vidaDar, int chatRedirectKey) {
        var darBound = false;
        var chatRedirectBound = false;
        for (var k : bindings) {
            if (k.isDefault() || !k.isArena()) continue;
            if (DAR_KEY.equals(k.name()) && k.keyCode() == DAR_KEY_CODE) darBound = true;
            if (ARENA_CHAT_KEY.equals(k.name()) && k.keyCode() == CHAT_KEY_CODE) chatRedirectBound = true;
        }
        // Both must match on non-default arena entries; otherwise nothing is rebound.
        if (!darBound || !chatRedirectBound) return List.of();
        // Fixed order: dar, vanilla chat, then the arena chat key unset.
        return List.of(
                new KeyBinding(DAR_KEY, vidaDar),
                new KeyBinding(CHAT_KEY, chatRedirectKey),
                new KeyBinding(ARENA_CHAT_KEY, UNSET));
    }
}
