// Stand-in for Minecraft's key mapping (Minecraft can't be had here): a bound key, whether it is down, its queued clicks, and the key lookup that input goes through.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    /** The lookup that input goes through: built from the bound keys by resetMapping, not by setKey. */
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(value);
        this.key = defaultKey;
        ALL.add(this);
    }

    public static void resetMapping() {
        MAP.clear();
        ALL.forEach(mapping -> MAP.computeIfAbsent(mapping.key, key -> new ArrayList<>()).add(mapping));
    }

    /** Sets down or up the mappings that the lookup holds for the key. */
    public static void set(InputConstants.Key key, boolean down) {
        MAP.getOrDefault(key, List.of()).forEach(mapping -> mapping.setDown(down));
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public String saveString() {
        return key.getName();
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public boolean isDown() {
        return down;
    }

    /** A press sets the mapping down and queues a click; a release sets it up. */
    public void setDown(boolean down) {
        this.down = down;
        if (down) {
            clicks++;
        }
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return key.type() == InputConstants.Type.KEYSYM && key.value() == event.key();
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return key.type() == InputConstants.Type.MOUSE && key.value() == event.button();
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
