/*
 * Tests PingSettingsConfig against settings files on disk. A partial file fills the missing keys
 * from the defaults and skips unknown keys. Any file with a value of the wrong kind, a value out
 * of range, broken or non-object JSON, or an oversized body makes load throw IOException and
 * leaves get() at DEFAULTS. Save writes a file that a new instance loads back equal, and it throws
 * when the path is blocked.
 */
package com.prirenex.pingplus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PingSettingsConfigTest {
    @TempDir
    Path dir;

    @Test
    void loadTakesKnownKeysOfTheRightKindAndRangeElseFallsBackToDefaults() throws IOException {
        Path file = dir.resolve("settings.json");
        PingSettingsConfig config = new PingSettingsConfig(file);
        for (String bad : new String[] {"{\"holdTimeMs\": 2.5}", "{\"muted\": 1}", "{\"showDistance\": \"no\"}",
                "{\"markerScale\": true}", "{\"markerScale\": 3.5}", "{\"textScale\": 0.4}", "{\"holdTimeMs\": 40}",
                "{\"pingDurationSeconds\": 31}", "{\"holdTimeMs\": [200]}", "[]", "{", "{\"x\": \"" + "x".repeat(8200) + "\"}"}) {
            // The good file is loaded again before each bad one, so the DEFAULTS check after it
            // proves a failed load resets the settings instead of keeping the last good ones. The
            // value 300.0 is accepted for holdTimeMs while 2.5 is not, so a whole-number double
            // counts as an integer.
            Files.writeString(file, "{\"showDistance\": false, \"markerScale\": 2.5, \"holdTimeMs\": 300.0, \"other\": 1}");
            config.load();
            assertEquals(new PingSettingsConfig.Settings(false, true, 2.5, false, 300, 8, 1.0), config.get());
            Files.writeString(file, bad);
            assertThrows(IOException.class, config::load, bad);
            assertEquals(PingSettingsConfig.DEFAULTS, config.get());
        }
    }

    @Test
    void saveWritesWhatLoadReadsBack() throws IOException {
        PingSettingsConfig config = new PingSettingsConfig(dir.resolve("sub/settings.json"));
        PingSettingsConfig.Settings settings = new PingSettingsConfig.Settings(true, false, 0.5, true, 1000, 30, 3.0);
        config.save(settings);
        PingSettingsConfig reloaded = new PingSettingsConfig(dir.resolve("sub/settings.json"));
        reloaded.load();
        assertEquals(settings, reloaded.get());
        // 12.4 rounds to 12 and 12.5 to 13, so halves round up. Only DEFAULTS appends the sender
        // in parentheses, so the two Settings differ in whether the name is shown.
        assertEquals("Danger - 12m", settings.label("Danger", 12.4, "Bob"));
        assertEquals("Danger - 13m (Bob)", PingSettingsConfig.DEFAULTS.label("Danger", 12.5, "Bob"));
        // A directory stands where the file should be written, so save cannot write it and must
        // throw IOException.
        Files.createDirectories(dir.resolve("blocked/settings.json/inside"));
        assertThrows(IOException.class, () -> new PingSettingsConfig(dir.resolve("blocked/settings.json")).save(settings));
    }
}
