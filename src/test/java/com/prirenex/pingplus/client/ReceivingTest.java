/*
 * Starts one client as Bob and feeds it pings, either made here with PingWire or taken from a
 * second client run as Alice in its own JVM, then checks sounds, labels and what stays visible in
 * chat. Each test rejoins first so markers and throttles start empty, and ping() stamps each
 * message a chosen number of milliseconds in the past.
 */
package com.prirenex.pingplus.client;

import static com.prirenex.pingplus.GameClient.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prirenex.pingplus.GameClient;
import com.prirenex.pingplus.network.PingWire;
import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReceivingTest {
    private static final String OVERWORLD = "minecraft:overworld";
    @TempDir
    static Path dir;
    static GameClient bob;

    @BeforeAll
    static void start() throws Exception {
        // A two-second ping duration keeps the expiry test short: a marker is still drawn after
        // one second and gone after about two.
        bob = new GameClient(dir.resolve("bob"), "Bob", "stealthping_settings.json", "{\"pingDurationSeconds\": 2}");
    }

    /** Leaving and joining again clears the markers and every throttle. */
    private static String run(String... lines) {
        bob.run("leave", "join");
        return bob.run(lines);
    }

    private static String ping(String sender, PingType type, long age, String dimension) {
        // The timestamp is now minus age, so a negative age, as in the -5500 case, dates the ping
        // in the future.
        return "\u200e\u200f\u200e" + PingWire.encode(new PingMessage(sender, type, 1, 64, 5,
                System.currentTimeMillis() - age), dimension);
    }

    @Test
    void pingsThatAnotherClientSendsBecomeMarkersAndLeaveTheChat() throws Exception {
        // Alice's recipient file lists Bob with the mod, so her two taps go out as msg commands
        // whose payloads are copied from her printed output.
        GameClient.configure(dir.resolve("alice"), "stealthping_recipients.json", "[{\"name\": \"Bob\", \"hasMod\": true}]");
        String alice = GameClient.script(dir.resolve("alice"), "Alice", "join", "online Bob", "look 0 30", "press v",
                "release v", "wait 1100", "look 0 0", "press v", "release v", "wait 100");
        List<String> payloads = lines(alice, "command: msg Bob ");
        assertEquals(2, payloads.size(), alice);
        // One payload arrives as Alice's chat and the other as a system message; both must become
        // markers.
        String out = run("chat Alice " + payloads.get(0), "wait 800", "system " + payloads.get(1), "wait 50", "screen");
        assertEquals(List.of("block.note_block.bell 1.25", "block.note_block.bell 1.25"), lines(out, "sound: "));
        assertEquals(List.of("signature 1"), lines(out, "processed: "));
        // The taps were aimed 30 degrees down (2.8 blocks ahead) and straight ahead (50 blocks),
        // which gives labels of 3m and 50m, and neither payload may show up in the chat or system
        // output.
        assertEquals(List.of("0.0 64.7 2.8 3m", "0.0 69.9 50.0 50m"), lines(out, "label "));
        assertEquals(List.of(), Stream.concat(lines(out, "chat: ").stream(), lines(out, "system: ").stream()).toList());
    }

    @Test
    void messagesWithoutTheMarkerAreShownAndMarkedTextStaysOutOfTheHistory() {
        // The escapes are passed to the console as literal backslash text; the test expects the
        // marked message sent with say to stay out of the history while gg is kept.
        String out = run("chat Carol hello", "disguised hi", "system welcome", "say /msg Carol a\\u200e\\u200f\\u200eb",
                "say gg", "history");
        assertEquals(List.of("<Carol> hello", "hi"), lines(out, "chat: "));
        assertEquals(List.of("welcome"), lines(out, "system: "));
        assertEquals(List.of("gg"), lines(out, "history: "));
    }

    @Test
    void dropsPingsFromElsewhereOutOfTimeMisnamedRepeatedOrTooSoon() {
        String danger = ping("Alice", PingType.DANGER, 0, OVERWORLD);
        // Only the first Danger ping and Dave's disguised Help should survive: the others are from
        // the Nether, 15.5 s old, 5.5 s ahead, sent by Carol under Alice's name, too soon after
        // the first, or a repeat of it.
        String out = run("chat Alice " + ping("Alice", PingType.LOOK, 0, "minecraft:the_nether"),
                "chat Alice " + ping("Alice", PingType.LOOK, 15_500, OVERWORLD),
                "chat Alice " + ping("Alice", PingType.LOOK, -5_500, OVERWORLD),
                "chat Carol " + ping("Alice", PingType.LOOK, 0, OVERWORLD),
                "chat Alice " + danger, "chat Alice " + ping("Alice", PingType.LOOK, 0, OVERWORLD), "wait 800",
                "chat Alice " + danger, "disguised " + ping("Dave", PingType.HELP, 0, OVERWORLD), "wait 50", "screen");
        assertEquals(List.of("block.note_block.bell 0.65", "block.note_block.bell 1.0"), lines(out, "sound: "));
        assertEquals(2, lines(out, "label ").size(), out);
    }

    @Test
    void markersAreCappedAtThirtyTwoExpireAndClearOnADimensionChange() {
        // 33 pings from 33 different senders, one more than the cap of 32.
        String[] flood = IntStream.range(0, 33).mapToObj(i -> "system " + ping("P" + i, PingType.DEFAULT, 0, OVERWORLD))
                .toArray(String[]::new);
        String out = run(flood);
        assertEquals(32, lines(out, "sound: ").size());
        // One second later the earlier 32 are still live, so Q's ping is refused too and the count
        // stays at 32.
        out = bob.run("wait 1000", "system " + ping("Q", PingType.DEFAULT, 0, OVERWORLD), "screen");
        assertEquals(32, lines(out, "label ").size());
        assertEquals(List.of(), lines(bob.run("join minecraft:the_nether", "wait 50", "screen"), "label "));
        // R's marker is drawn after one second and gone after 2.05 s, so only the first dump
        // contributes a label.
        out = run("system " + ping("R", PingType.DEFAULT, 0, OVERWORLD), "wait 1000", "screen", "wait 1050", "screen");
        assertEquals(1, lines(out, "label ").size(), out);
    }

    @Test
    void noBellWhenSoundsAreOff() {
        // Clicking the button labelled ON mutes the sounds, and the closing clicks switch them
        // back on for the other tests.
        String out = run("modmenu", "click Sounds: ON", "click Save & done", "system " + ping("Zed", PingType.DEFAULT, 0, OVERWORLD),
                "wait 50", "screen", "modmenu", "click Sounds: OFF", "click Save & done");
        assertEquals(List.of(), lines(out, "sound: "));
        assertEquals(1, lines(out, "label ").size(), out);
    }
}
