// Stand-in for Minecraft's options (Minecraft can't be had here): key mappings, kept in options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class Options {
    private static final KeyMapping.Category MISC = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "misc"));
    public final KeyMapping keyToggleGui = new KeyMapping("key.toggleGui", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F1, MISC);
    public final KeyMapping[] keyMappings;
    private final Path file;

    public Options(Path gameDir) {
        file = gameDir.resolve("options.txt");
        Stream<KeyMapping> vanilla = Stream.of(
                key("key.forward", GLFW.GLFW_KEY_W), key("key.left", GLFW.GLFW_KEY_A), key("key.back", GLFW.GLFW_KEY_S),
                key("key.right", GLFW.GLFW_KEY_D), key("key.jump", GLFW.GLFW_KEY_SPACE), key("key.inventory", GLFW.GLFW_KEY_E),
                key("key.chat", GLFW.GLFW_KEY_T), key("key.drop", GLFW.GLFW_KEY_Q),
                new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, MISC),
                new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, MISC), keyToggleGui);
        keyMappings = Stream.concat(vanilla, KeyMappingHelper.mappings().stream()).toArray(KeyMapping[]::new);
        load();
        KeyMapping.resetMapping();
    }

    private static KeyMapping key(String name, int key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, key, MISC);
    }

    public Supplier<Integer> renderDistance() {
        // Always 12 in this stub, whereas the game returns an option the player can change in the
        // video settings.
        return () -> 12;
    }

    private void load() {
        try {
            if (!Files.exists(file)) {
                return;
            }
            // Only the key_ lines are matched; the game's options.txt also holds many other
            // settings, which this stub neither reads nor writes.
            for (String line : Files.readAllLines(file)) {
                InputConstants.Key key = InputConstants.named(line.substring(line.indexOf(':') + 1));
                for (KeyMapping mapping : keyMappings) {
                    if (line.startsWith("key_" + mapping.getName() + ":") && key != null) {
                        mapping.setKey(key);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, Arrays.stream(keyMappings)
                    .map(mapping -> "key_" + mapping.getName() + ":" + mapping.saveString() + "\n")
                    .collect(Collectors.joining()));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
