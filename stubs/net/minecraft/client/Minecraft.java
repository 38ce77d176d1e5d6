// Stand-in for Minecraft's client (Minecraft can't be had here): the game's state, its tick and its frame.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;
    public final Options options;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler;
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ChatListener chatListener = new ChatListener();
    private final GameProfile profile;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(Path gameDir, String username) {
        instance = this;
        profile = new GameProfile(username);
        options = new Options(gameDir);
        options.save();
        mouseHandler = new MouseHandler(window.handle());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isWindowActive() {
        return window.isFocused();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Connects, or moves to another dimension when already connected. */
    public void join(Identifier dimension) {
        boolean connected = level != null;
        level = new ClientLevel(dimension);
        if (connected) {
            // A dimension change here only swaps the level and keeps the same LocalPlayer and
            // connection, whereas the game builds a new LocalPlayer when it respawns the player
            // into another dimension.
            Console.print("dimension: " + dimension);
            return;
        }
        player = new LocalPlayer(profile, new ClientPacketListener(profile));
        player.setPos(new Vec3(0, 64, 0));
        // The packet sender argument is null here, while Fabric API hands JOIN listeners a working
        // PacketSender.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(player.connection, null, this));
        Console.print("joined: " + dimension);
    }

    public void leave() {
        ClientPacketListener connection = getConnection();
        level = null;
        player = null;
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(connection, this));
        Console.print("left");
    }

    /** Tasks handed to execute, the world, END_CLIENT_TICK, the open screen, then one frame. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (level != null) {
            level.entities().forEach(Entity::tick);
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
        if (gui.screen() != null) {
            gui.screen().tick();
        }
        // Each tick draws exactly one frame here, whereas the game renders frames in its loop on
        // their own schedule, apart from its 20 ticks a second.
        frame();
    }

    /** Level extraction and submits, the HUD elements in order, then the open screen. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (level != null) {
            var camera = new LevelExtractionEvents.Context(gameRenderer.mainCamera());
            LevelExtractionEvents.END_EXTRACTION.listeners().forEach(listener -> listener.endExtraction(camera));
            var submits = new LevelRenderEvents.Context(new PoseStack(), new SubmitNodeCollector(graphics, gameRenderer));
            LevelRenderEvents.COLLECT_SUBMITS.listeners().forEach(listener -> listener.collectSubmits(submits));
            for (HudElement element : HudElementRegistry.elements()) {
                // The DeltaTracker argument is null here, while the game passes a real tracker to
                // every HUD element.
                element.extractRenderState(graphics, null);
            }
        }
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, guiMouseX(), guiMouseY(), 0);
        }
        return graphics;
    }

    public int guiMouseX() {
        return (int) (mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
    }

    public int guiMouseY() {
        return (int) (mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
    }

    public void close() {
        window.close();
    }
}
