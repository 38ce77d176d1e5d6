/*
 * Starts one client as Alice with a settings file whose holdTimeMs is 2.5 and recipients given as
 * bare names, then checks the load warning, the ready line and the key bindings saved in
 * options.txt. Further tests join and leave to check that the chat filter drops marked system
 * text, that the G and Escape keys open and close the recipients screen, and that leaving before
 * pending messages go out drops both them and the markers.
 */
package com.prirenex.pingplus.client;

import static com.prirenex.pingplus.GameClient.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirenex.pingplus.GameClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
    @TempDir
    static Path dir;
    static GameClient client;

    @BeforeAll
    static void start() throws IOException {
        // holdTimeMs is given as 2.5 rather than a whole number, and the test expects loading to
        // fail into defaults with a WARN line.
        client = new GameClient(dir, "Alice", "stealthping_settings.json", "{\"holdTimeMs\": 2.5}",
                "stealthping_recipients.json", "[\"Bob\", \"Carol\"]");
    }

    @Test
    void badSettingsAreLoggedAndTheKeysAreRegisteredAndSaved() throws IOException {
        assertTrue(client.output().contains("WARN pingplus - Could not load ping preferences; using defaults."));
        assertTrue(client.output().contains("ready: Alice"));
        List<String> options = Files.readAllLines(dir.resolve("options.txt"));
        assertTrue(options.contains("key_key.pingplus.ping:key.keyboard.v"), options.toString());
        assertTrue(options.contains("key_key.pingplus.open_teams:key.keyboard.g"), options.toString());
    }

    @Test
    void theChatMixinHidesMarkerMessages() {
        // The marker is passed as literal backslash escapes in the console line; only the unmarked
        // text must reach the system output.
        String out = client.run("join", "system plain text", "system text\\u200e\\u200f\\u200e\\u200dwith a marker", "leave");
        assertEquals(List.of("plain text"), lines(out, "system: "));
    }

    @Test
    void tickHandlerMarkersAndHudRunAndJoinOrLeaveClearThem() {
        String out = client.run("join", "online Bob Carol", "press g", "release g", "wait 100", "press escape", "release escape");
        assertEquals(List.of("RecipientsScreen", "none"), lines(out, "screen: "));
        out = client.run("press v", "release v", "wait 100", "screen", "wait 1000");
        assertEquals(1, lines(out, "label ").size(), out);
        // Bob and Carol appear as bare names, which the test expects to receive plain coordinates
        // about a second after the tap, in that order.
        assertEquals(List.of("msg Bob [overworld] 0 65 50", "msg Carol [overworld] 0 65 50"), lines(out, "command: "));
        // Leaving right after the tap drops the pending coordinate messages, and rejoining clears
        // the marker, so the dump after 1100 ms shows neither.
        out = client.run("press v", "release v", "wait 100", "leave", "join", "online Bob Carol", "wait 1100", "screen");
        assertEquals(List.of(), lines(out, "command: "));
        assertEquals(List.of(), lines(out, "label "));
    }
}
