/*
 * Holds a slot, a key and a trigger, rejecting a null, empty or over-128-character key and
 * replacing a null trigger with NINGUNO. read must take the fields in the same order write puts
 * them: slot, key, then trigger.
 */
package app.arena;

import net.minecraft.network.FriendlyByteBuf;

public record ActionKey(int slot, String key, ActionKey.ActionTrigger trigger) {

    public static final int MAX_KEY_LENGTH = 128;

    public ActionKey {
        if (key == null || key.isEmpty() || key.length() > MAX_KEY_LENGTH) {
            throw new IllegalArgumentException("clave: " + key);
        }
        if (trigger == null) {
            trigger = ActionTrigger.NINGUNO;
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(slot);
        buf.m_130072_(key, MAX_KEY_LENGTH);
        buf.m_130068_(trigger);
    }

    public static ActionKey read(FriendlyByteBuf buf) {
        return new ActionKey(buf.m_130242_(), buf.m_130136_(MAX_KEY_LENGTH), buf.m_130066_(ActionTrigger.class));
    }

    public enum ActionTrigger {
        NINGUNO,
        BRAZO,
        EVENTO_DE_ATAQUE
    }
}
