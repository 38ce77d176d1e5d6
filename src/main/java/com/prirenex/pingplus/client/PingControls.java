/*
 * Registers the ping and menu key mappings and runs one end-of-tick handler that drives the whole
 * ping input flow. Each tick it advances the ping manager and network ticks, opens the recipients
 * screen for menu-key clicks, and then tracks the ping key. A short press and release sends a
 * quick ping at the raycast target, while holding past the configured hold time opens the ping
 * wheel, which is told to release when the key goes up. The static fields carry press state
 * between ticks, and cancel() makes a still-held key be ignored until it is released.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.client.network.StealthNetwork;
import com.prirenex.pingplus.client.ping.ClientPingManager;
import com.prirenex.pingplus.client.ping.PingRaycast;
import com.prirenex.pingplus.config.PingSettingsConfig;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class PingControls {
    /**
     * Both mappings stay null until register() runs; isDown() guards against that, but binding()
     * and menuBinding() return null before then.
     */
    private static KeyMapping pingKey;
    private static KeyMapping menuKey;
    private static boolean tracking;
    private static boolean waitForRelease;
    /**
     * pressedAt is the System.nanoTime() of the press, and holdNanos is the hold threshold read
     * from config at that moment, so a config change mid-press does not apply until the next press
     * (e.g. 250 ms becomes 250_000_000 ns).
     */
    private static long pressedAt;
    private static long holdNanos;

    private PingControls() {
    }

    public static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("pingplus", "teams"));
        menuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.pingplus.open_teams", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, category));
        pingKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.pingplus.ping", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientPingManager.tick();
            StealthNetwork.tick();
            while (menuKey.consumeClick()) {
                if (client.player != null && client.gui.screen() == null) {
                    client.gui.setScreen(new RecipientsScreen(null));
                }
            }
            // A press and release inside one tick leaves isDown() false but queues a click, so
            // queuedPress still starts tracking; the release branch then sees elapsed 0 <
            // holdNanos and sends a quick ping.
            boolean queuedPress = false;
            while (pingKey.consumeClick()) {
                queuedPress = true;
            }
            // Without a player, a level or window focus, tracking is dropped and any open wheel
            // closed; queued presses from this tick are discarded by the return.
            if (client.player == null || client.level == null || !client.isWindowActive()) {
                tracking = false;
                if (client.gui.screen() instanceof PingWheelScreen) {
                    client.gui.setScreen(null);
                }
                return;
            }
            boolean down = isDown();
            // After cancel() with the key held, every tick returns here until the key goes up, so
            // the same hold cannot start a new ping.
            if (waitForRelease) {
                if (down) {
                    return;
                }
                waitForRelease = false;
            }
            // While the wheel is open, holding does nothing; letting go ends tracking and hands
            // the release to the wheel.
            if (client.gui.screen() instanceof PingWheelScreen wheel) {
                if (!down) {
                    tracking = false;
                    wheel.release();
                }
            } else if (client.gui.screen() != null) {
                tracking = false;
            } else {
                long now = System.nanoTime();
                if (!tracking && (down || queuedPress)) {
                    tracking = true;
                    pressedAt = now;
                    holdNanos = PingSettingsConfig.getInstance().get().holdTimeMs() * 1_000_000L;
                }
                // Release before the threshold sends a quick ping; a release seen only after the
                // threshold has passed sends nothing.
                if (tracking && !down) {
                    tracking = false;
                    if (now - pressedAt < holdNanos) {
                        StealthNetwork.sendQuickPing(PingRaycast.target());
                    }
                } else if (tracking && now - pressedAt >= holdNanos) {
                    client.gui.setScreen(new PingWheelScreen(PingRaycast.target()));
                }
            }
        });
    }

    public static boolean isDown() {
        return pingKey != null && pingKey.isDown();
    }

    public static KeyMapping binding() {
        return pingKey;
    }

    public static KeyMapping menuBinding() {
        return menuKey;
    }

    /**
     * Clears the current press and, if the key is still down, blocks tracking until it is
     * released.
     */
    public static void cancel() {
        tracking = false;
        waitForRelease = isDown();
    }
}
