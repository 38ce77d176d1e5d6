// Stand-in for Minecraft's input constants (Minecraft can't be had here): keys and mouse buttons, named as the console names them.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private static final Map<String, Integer> KEYS = new LinkedHashMap<>();
    private static final String[] BUTTONS = {"left", "right", "middle"};

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + c - 'a');
        }
        for (char c = '0'; c <= '9'; c++) {
            KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + c - '0');
        }
        KEYS.putAll(Map.of("escape", GLFW.GLFW_KEY_ESCAPE, "enter", GLFW.GLFW_KEY_ENTER, "kp_enter", GLFW.GLFW_KEY_KP_ENTER,
                "backspace", GLFW.GLFW_KEY_BACKSPACE, "tab", GLFW.GLFW_KEY_TAB, "f1", GLFW.GLFW_KEY_F1,
                "left", GLFW.GLFW_KEY_LEFT, "right", GLFW.GLFW_KEY_RIGHT, "space", GLFW.GLFW_KEY_SPACE));
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYSYM.getOrCreate(event.key());
    }

    /** A console name such as v, kp_enter or mouse.left, or the saved form key.keyboard.v; null when unknown. */
    public static Key named(String name) {
        String plain = name.startsWith("key.mouse.") ? "mouse." + name.substring(10) : name.replaceFirst("^key\\.keyboard\\.", "");
        for (int button = 0; button < BUTTONS.length; button++) {
            if (plain.equals("mouse." + BUTTONS[button])) {
                return Type.MOUSE.getOrCreate(button);
            }
        }
        Integer code = KEYS.get(plain);
        return code == null ? null : Type.KEYSYM.getOrCreate(code);
    }

    public enum Type {
        KEYSYM,
        MOUSE;

        /**
         * This makes a new Key on each call, where Minecraft caches one Key per code; the records
         * here still compare equal by type and value.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        private String plainName() {
            if (type == Type.MOUSE) {
                return value < BUTTONS.length ? BUTTONS[value] : String.valueOf(value + 1);
            }
            return KEYS.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey)
                    .findFirst().orElse(value == GLFW.GLFW_KEY_UNKNOWN ? "unknown" : String.valueOf(value));
        }

        public String getName() {
            return (type == Type.MOUSE ? "key.mouse." : "key.keyboard.") + plainName();
        }

        /**
         * The display name is a literal English label built from the plain name, where Minecraft
         * gives a translated name.
         */
        public Component getDisplayName() {
            String name = plainName().replace('_', ' ');
            name = name.length() == 1 ? name.toUpperCase(Locale.ROOT) : Character.toUpperCase(name.charAt(0)) + name.substring(1);
            return Component.literal(type == Type.MOUSE ? name + " Button" : name);
        }
    }
}
