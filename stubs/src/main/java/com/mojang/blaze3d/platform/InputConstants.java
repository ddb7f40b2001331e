// Stand-in for the host's com.mojang.blaze3d.platform.InputConstants: key identities (type and code).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    // The "no key" value.
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    // The key for a key code, or for the scan code when the key code is unknown (-1).
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        // The one Key of this type with this value.
        public synchronized Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        // A short name of the key as a person reads it: "R", "5", "F6", "Mouse 3"...
        public String displayName() {
            if (value == -1) return "";
            if (type == Type.MOUSE) return "Mouse " + (value + 1);
            if (type == Type.SCANCODE) return "Scancode " + value;
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) return String.valueOf((char) value);
            if (value >= 290 && value <= 314) return "F" + (value - 289);
            return switch (value) {
                case 32 -> "Space";
                case 59 -> ";";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 259 -> "Backspace";
                case 262 -> "Right Arrow";
                case 263 -> "Left Arrow";
                case 264 -> "Down Arrow";
                case 265 -> "Up Arrow";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 344 -> "Right Shift";
                case 345 -> "Right Control";
                default -> "Key " + value;
            };
        }

        /**
         * Gives type:value, such as KEYSYM:82; the real Key's toString gives its key name instead.
         */
        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
