/*
 * Holds the client's ping display settings in one shared instance and persists them as a small
 * JSON file. load resets to DEFAULTS, then copies each valid saved value onto a JSON tree built
 * from the defaults and turns that tree back into a Settings record, so missing keys keep their
 * default and unknown keys are ignored. save writes a temp file beside the target and moves it
 * into place before the in-memory value changes. get returns DEFAULTS until a load or save
 * succeeds.
 */
package com.prirenex.pingplus.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

/** Client-side ping display settings, persisted as JSON. */
public final class PingSettingsConfig {
    /**
     * The nested holder class is initialised on the first getInstance call, and class
     * initialisation runs once even across threads; the constructor does not read the file, so
     * load must be called separately.
     */
    private static class Holder {
        static final PingSettingsConfig INSTANCE = new PingSettingsConfig(
                FabricLoader.getInstance().getConfigDir().resolve("stealthping_settings.json"));
    }

    public static PingSettingsConfig getInstance() { return Holder.INSTANCE; }

    /**
     * Uses the six-argument constructor, so textScale defaults to 1.0; the ping duration is 8
     * seconds.
     */
    public static final Settings DEFAULTS = new Settings(true, true, 1.0, false, 200, 8);
    private final Path file;
    private Settings settings = DEFAULTS;
    public PingSettingsConfig(Path file) { this.file = file; }

    public synchronized Settings get() { return settings; }

    public synchronized void load() throws IOException {
        // Reset first so a missing or rejected file leaves the defaults in place rather than older
        // values.
        settings = DEFAULTS;
        if (Files.exists(file)) {
            try {
                // Files over 8192 bytes are rejected before being read.
                if (Files.size(file) > 8192L) throw new IllegalArgumentException();
                JsonObject defaults = new GsonBuilder().create().toJsonTree(DEFAULTS).getAsJsonObject();
                JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                for (String key : defaults.keySet()) {
                    if (saved.has(key)) {
                        var value = saved.get(key);
                        // A saved value must be a JSON primitive of the same kind as its default:
                        // booleans stay booleans and numeric fields need numbers, so a string such
                        // as "2" is rejected.
                        if (!value.isJsonPrimitive() || (defaults.get(key).getAsJsonPrimitive().isBoolean()
                                ? !value.getAsJsonPrimitive().isBoolean()
                                : !value.getAsJsonPrimitive().isNumber())) throw new IllegalArgumentException();
                        // The two int fields reject fractional numbers: 200.5 reads as 200 through
                        // getAsInt, which differs from 200.5.
                        if ((key.equals("holdTimeMs") || key.equals("pingDurationSeconds"))
                                && value.getAsDouble() != value.getAsInt()) throw new IllegalArgumentException();
                        defaults.add(key, value);
                    }
                }
                // Any RuntimeException from parsing, from type checks or from the record's range
                // check becomes an IOException, leaving settings at DEFAULTS.
                settings = new GsonBuilder().create().fromJson(defaults, Settings.class);
            } catch (RuntimeException ex) { throw new IOException("Invalid ping settings."); }
        }
    }

    public synchronized void save(Settings updated) throws IOException {
        Objects.requireNonNull(updated);
        Path target = file.toAbsolutePath();
        Files.createDirectories(target.getParent());
        // The temp file sits in the target's directory so the move stays on one file system.
        Path tmp = Files.createTempFile(target.getParent(), "ping-settings-", ".tmp");
        try {
            Files.writeString(tmp, new GsonBuilder().setPrettyPrinting().create().toJson(updated));
            // Atomic move is tried first; the fallback still replaces the file, just not
            // atomically.
            try { Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException ex) { Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING); }
            // Set only after the move succeeds, so a failed write keeps the previous settings; the
            // finally block's delete does nothing once the temp file has been moved.
            settings = updated;
        } finally { Files.deleteIfExists(tmp); }
    }

    public record Settings(boolean showDistance, boolean showUsername, double markerScale, boolean muted,
            int holdTimeMs, int pingDurationSeconds, double textScale) {
        public Settings(boolean showDistance, boolean showUsername, double markerScale, boolean muted, int holdTimeMs, int pingDurationSeconds) {
            this(showDistance, showUsername, markerScale, muted, holdTimeMs, pingDurationSeconds, 1.0);
        }
        /**
         * Every construction is range-checked: both scales in 0.5 to 3 and finite, holdTimeMs in
         * 50 to 1000, duration 2 to 30 seconds.
         */
        public Settings {
            if (!Double.isFinite(markerScale) || markerScale < .5 || markerScale > 3
                    || !Double.isFinite(textScale) || textScale < .5 || textScale > 3
                    || holdTimeMs < 50 || holdTimeMs > 1000
                    || pingDurationSeconds < 2 || pingDurationSeconds > 30)
                throw new IllegalArgumentException("Ping settings are outside the supported range.");
        }
        public long durationNanos() {
            // The long literal makes the product long; 30 seconds gives 30,000,000,000, which
            // would overflow an int.
            return pingDurationSeconds * 1_000_000_000L;
        }
        /** Builds a marker label from the name, the rounded distance and the sender, as configured. */
        public String label(String source, double distance, String sender) {
            // With source "Danger", distance 12.6 and both flags on this yields "Danger - 13m
            // (sender)"; with both off it is just "Danger".
            return source + (showDistance ? " - " + Math.round(distance) + "m" : "")
                    + (showUsername ? " (" + sender + ")" : "");
        }
    }
}
