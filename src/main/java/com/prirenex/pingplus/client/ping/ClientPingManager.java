package com.prirenex.pingplus.client.ping;

import com.prirenex.pingplus.config.PingSettingsConfig;
import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Stores active ping markers on the client.
 */
@Environment(EnvType.CLIENT)
public final class ClientPingManager {
    /** Active markers, oldest first. */
    private static final List<ActivePing> ACTIVE = new ArrayList<>();
    /**
     * The dimension the markers belong to. It is empty when there is no world, so the first tick
     * inside a world clears the markers and records the dimension.
     */
    private static String dimension = "";

    private ClientPingManager() {
    }

    /** Adds a new ping marker and plays a bell sound unless muted. */
    public static void onPingReceived(PingMessage message) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;
        // Runs tick() first so the current dimension is recorded before adding. Otherwise the next
        // tick could see a dimension change and wipe the new marker.
        tick();
        // Keeps at most 32 markers by dropping the oldest.
        if (ACTIVE.size() >= 32) ACTIVE.removeFirst();
        ACTIVE.add(new ActivePing(message.senderName(), message.type(),
                new Vec3(message.x(), message.y(), message.z()), System.nanoTime(),
                message.item(), message.quickTap()));
        if (!PingSettingsConfig.getInstance().get().muted()) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.NOTE_BLOCK_BELL, message.type().pitch()));
        }
    }

    /** Removes expired markers and clears all markers after switching worlds or dimensions. */
    public static void tick() {
        ClientLevel world = Minecraft.getInstance().level;
        String current = world == null ? "" : world.dimension().identifier().toString();
        if (!current.equals(dimension)) {
            clear();
            dimension = current;
        }
        long now = System.nanoTime();
        ACTIVE.removeIf(ping -> now - ping.createdNanos() >= PingSettingsConfig.getInstance().get().durationNanos());
    }

    /** Returns a render-safe copy of the active markers. */
    public static List<ActivePing> snapshot() {
        // Renderers iterate this copy, so pings added or expired during a frame cannot disturb the
        // loop.
        return List.copyOf(ACTIVE);
    }

    /** Removes all active markers. */
    public static void clear() {
        ACTIVE.clear();
        dimension = "";
    }

    /** Immutable data needed to draw one marker. */
    @Environment(EnvType.CLIENT)
    public record ActivePing(String sender, PingType type, Vec3 position,
                             long createdNanos, PingMessage.ItemData item,
                             boolean quickTap) {
        /** Calculates a fade from full opacity to invisibility over the final 1.5 seconds. */
        public float alpha(long now, long lifetimeNanos) {
            // Remaining lifetime divided by 1.5 s, clamped to 0..1. For example, with a 10 s
            // lifetime, age 9.25 s gives 0.5, and any age up to 8.5 s gives 1.
            return (float) Math.clamp((lifetimeNanos - (now - createdNanos)) / 1_500_000_000.0, 0, 1);
        }
    }
}
