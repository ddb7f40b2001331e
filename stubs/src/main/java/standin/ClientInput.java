// Stand-in for the person's hands on the keyboard and the mouse: the launcher's input lines for keys, the wheel, clicks and the inventory.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import org.lwjgl.glfw.GLFW;

/** `key NAME`, `scroll N [KEY]`, `click X Y [left|right|middle]`, `drag X1 Y1 X2 Y2 [BUTTON]` and `inventory`, done as the game does them. */
final class ClientInput {
    private static final List<String> BUTTONS = List.of("left", "right", "middle");
    private static final int DRAG_FRAMES = 5;

    private ClientInput() {
    }

    /** Does the line when it is one of these; false when it is another kind of line. */
    static boolean handle(String line) {
        Minecraft client = Minecraft.m_91087_();
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "key" -> key(client, line.substring(3).strip());
            case "scroll" -> {
                Double notches = words.length > 1 ? parse(words[1]) : null;
                int held = words.length > 2 ? keyCode(line.split("\\s+", 3)[2]) : -1;
                if (notches == null || words.length > 2 && held == -1) System.out.println("[cliente] uso: scroll N [TECLA]");
                else scroll(client, notches.intValue(), held);
            }
            case "click" -> {
                Double x = words.length > 2 ? parse(words[1]) : null;
                Double y = words.length > 2 ? parse(words[2]) : null;
                int button = words.length > 3 ? BUTTONS.indexOf(words[3]) : GLFW.GLFW_MOUSE_BUTTON_LEFT;
                if (x == null || y == null || button < 0) System.out.println("[cliente] uso: click X Y [left|right|middle]");
                else click(client, x, y, button);
            }
            case "drag" -> drag(client, words);
            case "inventory" -> {
                LocalPlayer player = client.f_91074_;
                client.m_91152_(player.serverPlayer().m_7500_() ? new CreativeModeInventoryScreen(player) : new InventoryScreen(player));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // The open screen takes the key first; what it leaves goes to the key mappings.
    private static void key(Minecraft client, String name) {
        KeyMapping mapping = KeyMapping.byName(name);
        InputConstants.Key key = mapping == null ? null : mapping.getKey();
        int code = key == null ? keyCode(name) : key.m_84868_() == InputConstants.Type.KEYSYM ? key.m_84873_() : -1;
        if (mapping == null && code == -1) {
            System.out.println("[cliente] no hay tecla " + name);
        } else if (client.f_91080_ == null || code == -1 || !client.f_91080_.m_7933_(code, 0, 0)) {
            if (mapping != null) mapping.press();
            else List.copyOf(KeyMapping.ALL).stream().filter(bound -> bound.m_90832_(code, 0)).forEach(KeyMapping::press);
        }
    }

    // Each notch is one turn of the wheel; the held key, when given, is down meanwhile (the dungeon camera zooms with Control).
    private static void scroll(Minecraft client, int notches, int code) {
        Window window = client.m_91268_();
        if (code != -1) window.setKeyDown(code, true);
        for (int i = 0; i < Math.abs(notches); i++) client.f_91067_.onScroll(Math.signum(notches));
        if (code != -1) window.setKeyDown(code, false);
    }

    // The cursor goes to X Y (GUI units), then the button goes down and up.
    private static void click(Minecraft client, double x, double y, int button) {
        Window window = client.m_91268_();
        window.setCursorPos(x * window.m_85449_(), y * window.m_85449_());
        client.f_91067_.onButton(button, GLFW.GLFW_PRESS);
        client.f_91067_.onButton(button, GLFW.GLFW_RELEASE);
    }

    // `drag X1 Y1 X2 Y2 [left|right|middle]`: the button goes down at X1 Y1, the cursor moves to X2 Y2 over a few frames,
    // then the button goes up (GUI units).
    private static void drag(Minecraft client, String[] words) {
        Double[] at = new Double[4];
        for (int i = 0; i < 4; i++) at[i] = words.length > 4 ? parse(words[i + 1]) : null;
        int button = words.length > 5 ? BUTTONS.indexOf(words[5]) : GLFW.GLFW_MOUSE_BUTTON_LEFT;
        if (java.util.Arrays.asList(at).contains(null) || button < 0) {
            System.out.println("[cliente] uso: drag X1 Y1 X2 Y2 [left|right|middle]");
            return;
        }
        double scale = client.m_91268_().m_85449_();
        client.m_91268_().setCursorPos(at[0] * scale, at[1] * scale);
        client.f_91067_.onButton(button, GLFW.GLFW_PRESS);
        Game.tick();
        for (int frame = 1; frame <= DRAG_FRAMES; frame++) {
            double part = (double) frame / DRAG_FRAMES;
            client.f_91067_.onMove((at[0] + (at[2] - at[0]) * part) * scale, (at[1] + (at[3] - at[1]) * part) * scale);
            Game.tick();
        }
        client.f_91067_.onButton(button, GLFW.GLFW_RELEASE);
    }

    private static Double parse(String number) {
        try {
            return Double.valueOf(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // The code of the key with this name as the game shows it ("B", "F5", "Escape", "Left Control"), or -1.
    private static int keyCode(String name) {
        for (int code = 32; code <= 348; code++) {
            if (InputConstants.Type.KEYSYM.m_84895_(code).displayName().equalsIgnoreCase(name)) return code;
        }
        return -1;
    }
}
