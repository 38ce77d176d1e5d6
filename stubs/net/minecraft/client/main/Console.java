// Stand-in for the game's input and the server (Minecraft can't be had here): one console command a line, as ../shared/standin.md lists them.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public final class Console {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private final Minecraft minecraft;
    private int heldButton = -1;
    private int signatures;

    public Console(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Prints a line, with every character outside printable ASCII as a \\uXXXX escape. */
    public static void print(String line) {
        StringBuilder out = new StringBuilder();
        line.chars().forEach(c -> out.append(c >= 0x20 && c < 0x7F ? String.valueOf((char) c) : String.format("\\u%04x", c)));
        System.out.println(out);
        System.out.flush();
    }

    public void run(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] words = line.strip().split(" +", 2);
            String rest = words.length > 1 ? ESCAPE.matcher(words[1]).replaceAll(match -> Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(match.group(1), 16)))) : "";
            if (words[0].equals("quit")) {
                return;
            }
            try {
                if (!words[0].isEmpty()) {
                    command(words[0], rest, rest.isEmpty() ? new String[0] : rest.split(" +"));
                }
            } catch (RuntimeException | IOException | InterruptedException exception) {
                print("error: " + words[0] + ": " + exception);
            }
        }
    }

    private void command(String name, String text, String[] args) throws IOException, InterruptedException {
        switch (name) {
            case "join" -> minecraft.join(Identifier.parse(args.length > 0 ? args[0] : "minecraft:overworld"));
            case "leave" -> minecraft.leave();
            case "online" -> minecraft.getConnection().setOnline(Arrays.asList(args));
            case "tp" -> minecraft.player.setPos(new Vec3(number(args[0]), number(args[1]), number(args[2])));
            case "look" -> {
                minecraft.player.yaw = (float) number(args[0]);
                minecraft.player.pitch = (float) number(args[1]);
            }
            case "drop" -> drop(args);
            case "press", "release" -> key(args[0], name.equals("press"));
            case "mouse" -> mouse(number(args[0]), number(args[1]));
            case "click" -> click(args);
            case "type" -> text.chars().forEach(c -> screen().charTyped((char) c));
            case "scroll" -> {
                mouse(number(args[0]), number(args[1]));
                screen().mouseScrolled(number(args[0]), number(args[1]), 0, number(args[2]));
            }
            case "wait" -> await(Long.parseLong(args[0]));
            case "chat" -> chat(args[0], text.substring(args[0].length()).strip());
            case "disguised" -> minecraft.getChatListener().handleDisguisedChatMessage(Component.literal(text),
                    new ChatType.Bound());
            case "system" -> minecraft.getChatListener().handleSystemMessage(Component.literal(text), false);
            case "say" -> {
                minecraft.gui.chat.addRecentChat(text);
                if (text.startsWith("/")) {
                    minecraft.getConnection().sendCommand(text.substring(1));
                } else {
                    minecraft.getConnection().sendChat(text);
                }
            }
            case "history" -> minecraft.gui.chat.getRecentChat().forEach(line -> print("history: " + line));
            case "screen" -> {
                GuiGraphicsExtractor frame = minecraft.frame();
                print("screen: " + (minecraft.gui.screen() == null ? "none" : minecraft.gui.screen().getClass().getSimpleName()));
                frame.drawn().forEach(Console::print);
            }
            case "shot" -> {
                ImageIO.write(minecraft.frame().image(), "png", Path.of(text).toFile());
                print("shot: " + text);
            }
            case "modmenu" -> {
                for (ModMenuApi api : entrypoints()) {
                    minecraft.gui.setScreen(api.getModConfigScreenFactory().create(minecraft.gui.screen()));
                }
            }
            default -> print("error: unknown command " + name);
        }
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private Screen screen() {
        if (minecraft.gui.screen() == null) {
            throw new IllegalStateException("no screen is open");
        }
        return minecraft.gui.screen();
    }

    private static java.util.List<ModMenuApi> entrypoints() {
        try {
            return FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private void drop(String[] args) {
        var item = BuiltInRegistries.ITEM.entries().stream().filter(entry -> entry.id().path().equals(args[0])
                || entry.id().toString().equals(args[0])).findFirst().orElseThrow(() -> new IllegalArgumentException("no item " + args[0]));
        ItemEntity entity = new ItemEntity(new ItemStack(item, Integer.parseInt(args[1])), args.length > 5 ? Integer.parseInt(args[5]) : 0);
        entity.setPos(new Vec3(number(args[2]), number(args[3]), number(args[4])));
        minecraft.level.entities().add(entity);
        print("dropped: " + item.id() + " x" + args[1] + " at " + entity.position());
    }

    /** No screen open: a press sets its mappings down and counts a click. A release always sets them up. */
    private void key(String name, boolean down) {
        InputConstants.Key key = InputConstants.named(name);
        if (key == null) {
            throw new IllegalArgumentException("no key " + name);
        }
        Screen screen = minecraft.gui.screen();
        if (screen == null || !down) {
            KeyMapping.set(key, down);
        }
        if (screen == null) {
            return;
        }
        if (key.type() == InputConstants.Type.MOUSE) {
            MouseButtonEvent event = new MouseButtonEvent(minecraft.guiMouseX(), minecraft.guiMouseY(), key.value());
            heldButton = down ? key.value() : -1;
            if (down) {
                screen.mouseClicked(event, false);
            } else {
                screen.mouseReleased(event);
            }
        } else if (down) {
            screen.keyPressed(new KeyEvent(key.value(), 0, 0));
        } else {
            screen.keyReleased(new KeyEvent(key.value(), 0, 0));
        }
    }

    /** Moves the cursor, given in GUI pixels; with a button held over a screen, that is a drag. */
    private void mouse(double x, double y) {
        GLFW.glfwSetCursorPos(minecraft.getWindow().handle(), x * minecraft.getWindow().getScreenWidth()
                / minecraft.getWindow().getGuiScaledWidth(), y * minecraft.getWindow().getScreenHeight()
                / minecraft.getWindow().getGuiScaledHeight());
        if (heldButton >= 0 && minecraft.gui.screen() != null) {
            minecraft.gui.screen().mouseDragged(new MouseButtonEvent(x, y, heldButton));
        }
    }

    /** At a point, or at the middle of the first visible widget whose message is the label. */
    private void click(String[] args) {
        if (args.length == 2 && args[0].matches("-?[0-9.]+") && args[1].matches("-?[0-9.]+")) {
            mouse(number(args[0]), number(args[1]));
        } else {
            String label = String.join(" ", args);
            AbstractWidget widget = screen().children().stream()
                    .filter(candidate -> candidate.visible && candidate.getMessage().getString().equals(label))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no widget " + label));
            mouse((widget.getX() + widget.getRight()) / 2.0, (widget.getY() + widget.getBottom()) / 2.0);
        }
        key("mouse.left", true);
        key("mouse.left", false);
    }

    /** Ticks 20 times a second in real time while the wait lasts. */
    private void await(long millis) throws InterruptedException {
        long start = System.nanoTime();
        for (int tick = 0; tick < millis / 50; tick++) {
            minecraft.tick();
            sleepUntil(start + (tick + 1) * 50_000_000L);
        }
        sleepUntil(start + millis * 1_000_000L);
    }

    private static void sleepUntil(long nanos) throws InterruptedException {
        long left = nanos - System.nanoTime();
        if (left > 0) {
            Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
        }
    }

    /** A player chat message from the sender, as the server relays a /msg. */
    private void chat(String sender, String text) {
        minecraft.getChatListener().handlePlayerChatMessage(new PlayerChatMessage(text, Component.literal(text),
                new MessageSignature(++signatures)), new GameProfile(sender), new ChatType.Bound());
    }
}
