// Stand-in for Minecraft's key mapping (Minecraft can't be had here): a bound key, whether it is down, and its queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(value);
        this.key = defaultKey;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key key() {
        return key;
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
