/*
 * Lets players share pings through private chat messages and picks pings out of incoming chat. On
 * the sending side, sendPing checks the message, shows it locally and queues one entry per online
 * recipient. tick then sends the queued entries as "msg" commands, at most one per second. On the
 * receiving side, intercept finds the marker string in chat text, rate-limits, cuts out the
 * delimited payload, drops duplicates and decodes it through PingWire. It then throttles each
 * sender and hands the ping to ClientPingManager. All state is held in static maps and fields, and
 * only the client thread uses them; reset clears them.
 */
package com.prirenex.pingplus.client.network;

import com.prirenex.pingplus.client.ping.ClientPingManager;
import com.prirenex.pingplus.client.ping.PingRaycast;
import com.prirenex.pingplus.config.RecipientConfig;
import com.prirenex.pingplus.network.PingWire;
import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Sends and receives pings carried in private chat messages.
 */
@Environment(EnvType.CLIENT)
public final class StealthNetwork {
    /**
     * Maps each payload to the time it was remembered. Entries older than 20 seconds are pruned,
     * and the map holds at most 256, evicting the oldest inserted entry. A payload found here is
     * ignored.
     */
    private static final Map<String, Long> SEEN = new LinkedHashMap<>();
    /**
     * Maps each sender name to the time of that sender's last accepted ping, for the 750 ms
     * per-sender gap.
     */
    private static final Map<String, Long> SENDERS = new LinkedHashMap<>();
    /**
     * One queued ping per recipient, in insertion order, so tick sends the earliest queued
     * recipient first. Putting a name that is already queued replaces its message but keeps its
     * place in the order.
     */
    private static final Map<String, Pending> PENDING = new LinkedHashMap<>();
    /**
     * lastSent throttles sendPing and lastDelivery throttles tick. receiveWindow and
     * receivedThisWindow form a fixed one-second window that caps incoming pings at 32.
     */
    private static long lastSent;
    private static long lastDelivery;
    private static long receiveWindow;
    private static int receivedThisWindow;

    private StealthNetwork() {
    }

    /** Sends a location-only ping to every configured recipient who is online. */
    public static void sendPing(PingType type, Vec3 pos) {
        // A location-only target has a null item, and it is not marked as a quick tap.
        sendPing(type, new PingRaycast.Target(pos, null));
    }

    /** Sends a location or looked-at-item ping to every configured recipient who is online. */
    public static void sendPing(PingType type, PingRaycast.Target target) {
        sendPing(type, target, false);
    }

    /** Sends a default-type ping; location-only pings are marked as quick taps. */
    public static void sendQuickPing(PingRaycast.Target target) {
        // quickTap is true only when no item was looked at.
        sendPing(PingType.DEFAULT, target, target.item() == null);
    }

    private static void sendPing(PingType type, PingRaycast.Target target, boolean quickTap) {
        Vec3 pos = target.position();
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        long now = System.currentTimeMillis();
        // The throttle runs before validation or local display, and lastSent moves forward even if
        // the message is rejected later. For example, sends at 0 ms and 999 ms keep only the
        // first; a send at 1000 ms goes through.
        if (now - lastSent < 1000) return; // at most one send per second
        lastSent = now;

        // Coordinates are rounded to one decimal place before sending.
        PingMessage message = new PingMessage(
                client.player.getName().getString(), type,
                round(pos.x), round(pos.y), round(pos.z), now,
                target.item(), quickTap);
        // The message must survive a serialize-and-parse round trip. If it fails, it is neither
        // shown nor queued.
        if (PingMessage.parse(message.serialize(), now) == null) {
            return;
        }
        // The sender sees their own ping even when no recipients are configured.
        ClientPingManager.onPingReceived(message);
        if (RecipientConfig.getInstance().names().isEmpty()) {
            return;
        }

        // Skips the player's own name (ignoring case) and offline names. The current dimension is
        // stored so tick can drop the entry if the player changes dimension.
        for (String name : RecipientConfig.getInstance().names()) {
            if (name.equalsIgnoreCase(client.player.getName().getString())
                    || !isOnline(name)) continue;
            PENDING.put(name, new Pending(message, now, dimension()));
        }
        // Calling tick right away lets the first recipient be messaged now, if the delivery
        // throttle allows.
        tick();
    }

    /** Drops stale queued pings and sends at most one queued private message per second. */
    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            PENDING.clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Drops entries whose name is no longer configured, whose dimension differs from the
        // current one, that are older than 10 seconds, or whose recipient went offline. With three
        // recipients queued at t=0, the third goes out at about 2 s.
        PENDING.entrySet().removeIf(entry -> !RecipientConfig.getInstance().names().contains(entry.getKey())
                || !entry.getValue().dimension().equals(dimension())
                || now - entry.getValue().created() > 10000 || !isOnline(entry.getKey()));
        if (PENDING.isEmpty() || now - lastDelivery < 1000) return;
        // The entry is removed before sending, so a message that is too long is never retried.
        var entry = PENDING.entrySet().iterator().next();
        PENDING.remove(entry.getKey());
        String exact = RecipientConfig.validate(entry.getKey());
        boolean hasMod = RecipientConfig.getInstance().hasMod(entry.getKey());
        String payload = PingWire.privateMessage(entry.getValue().message(),
                entry.getValue().dimension(), entry.getKey(), hasMod);
        String command = "msg " + exact + " " + payload;
        // A null payload is handled like an over-length command. The player gets an overlay
        // notice, and lastDelivery stays unchanged so the next entry can go out on the next tick.
        if (payload == null || command.length() > 256) {
            client.gui.hud.setOverlayMessage(Component.literal("Ping to "
                    + entry.getKey() + " skipped: private message exceeds chat limit."), true);
            return;
        }
        // For recipients who have the mod, the text after the leading marker is remembered, so an
        // identical payload that arrives within 20 seconds is ignored.
        if (hasMod) remember(payload.substring("\u200e\u200f\u200e".length()), now);
        lastDelivery = now;
        client.player.connection.sendCommand(command);
    }

    /** Processes a chat message. Returns whether the text carried a ping marker. */
    public static boolean intercept(String text, String verifiedSender) {
        // Returns false only when the marker is missing. Every other path returns true, so marked
        // text is claimed even when it is dropped.
        int markerIndex = text.indexOf("\u200e\u200f\u200e");
        if (markerIndex < 0) return false;
        Minecraft client = Minecraft.getInstance();
        // Chat events may arrive off the client thread; handle them on it before touching shared state.
        if (!client.isSameThread()) {
            // Replays the call on the client thread, which keeps all maps and counters
            // single-threaded.
            client.execute(() -> intercept(text, verifiedSender));
            return true;
        }
        if (client.level == null || client.player == null) return true;
        long now = System.currentTimeMillis();
        // If a window starts at t=0, messages 1 to 32 are processed and a 33rd at 500 ms is
        // dropped; at 1000 ms the counter resets.
        if (now - receiveWindow >= 1000) {
            receiveWindow = now;
            receivedThisWindow = 0;
        }
        if (++receivedThisWindow > 32) {
            return true;
        }

        int start = markerIndex + "\u200e\u200f\u200e".length();
        // The payload must begin with the delimiter character right after the marker.
        if (start >= text.length() || text.charAt(start) != '\u200d') {
            return true;
        }
        int end = text.indexOf('\u200d', start + 1);
        // The payload runs to the next delimiter inclusive. end - start may be at most 253, so a
        // payload with both delimiters is at most 254 characters.
        if (end < 0 || end - start > 253) return true;
        String payload = text.substring(start, end + 1);
        SEEN.entrySet().removeIf(e -> now - e.getValue() > 20000);
        if (SEEN.containsKey(payload)) return true;
        // Decoding uses the current dimension and returns null for input it rejects.
        PingMessage message = PingWire.decode(payload, dimension(), now);
        // When a verified sender is given, it must exactly equal (case-sensitive) the name claimed
        // inside the message.
        if (message != null && (verifiedSender == null || verifiedSender.equals(message.senderName()))) {
            // The payload is remembered before the sender throttle, so a throttled payload is
            // still marked as seen.
            remember(payload, now);
            SENDERS.entrySet().removeIf(e -> now - e.getValue() > 20000);
            // A sender with no entry defaults to 0, so their first ping passes; repeats within 750
            // ms are dropped.
            if (now - SENDERS.getOrDefault(message.senderName(), 0L) < 750) return true;
            if (SENDERS.size() >= 256) SENDERS.remove(SENDERS.keySet().iterator().next());
            SENDERS.put(message.senderName(), now);
            ClientPingManager.onPingReceived(message);
        }
        return true;
    }

    private static void remember(String payload, long now) {
        if (SEEN.size() >= 256) SEEN.remove(SEEN.keySet().iterator().next());
        SEEN.put(payload, now);
    }

    /**
     * Matches the tab list ignoring case; returns false when there is no connection.
     */
    private static boolean isOnline(String name) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.getOnlinePlayers().stream()
                .anyMatch(player -> player.getProfile().name().equalsIgnoreCase(name));
    }

    private static double round(double value) {
        // 12.345 becomes 123.45, rounds to 123 and returns 12.3; -0.05 becomes -0.5, rounds up to
        // 0 and returns 0.0.
        return Math.round(value * 10) / 10.0;
    }

    private static String dimension() {
        // Expects a loaded level; every caller checks client.level first.
        return Minecraft.getInstance().level.dimension().identifier().toString();
    }

    /**
     * Clears all throttles, queues and dedupe state, plus every displayed marker.
     */
    public static void reset() {
        SEEN.clear();
        SENDERS.clear();
        PENDING.clear();
        lastDelivery = 0;
        receiveWindow = 0;
        lastSent = 0;
        receivedThisWindow = 0;
        ClientPingManager.clear();
    }

    /**
     * created drives the 10-second expiry. dimension is compared in tick and passed to
     * PingWire.privateMessage.
     */
    @Environment(EnvType.CLIENT)
    private record Pending(PingMessage message, long created, String dimension) {
    }
}
