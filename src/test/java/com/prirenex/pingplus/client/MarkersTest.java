/*
 * Starts one client as Alice with a two-second ping duration and, before each test, rejoins, looks
 * along +z and feeds a system message carrying Bob's Danger ping 12 blocks ahead, encoded by
 * PingWire behind the marker prefix. Each test then reads the drawn shapes, labels, texts and
 * items back from the printed screen dumps.
 */
package com.prirenex.pingplus.client;

import static com.prirenex.pingplus.GameClient.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirenex.pingplus.GameClient;
import com.prirenex.pingplus.network.PingWire;
import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkersTest {
    @TempDir
    static Path dir;
    static GameClient client;

    @BeforeAll
    static void start() throws IOException {
        // The two-second duration is what lets the tests see a marker half faded after one second
        // and gone after two.
        client = new GameClient(dir, "Alice", "stealthping_settings.json", "{\"pingDurationSeconds\": 2}");
    }

    /** Joins afresh, looking toward +z, and receives Bob's Danger ping 12 blocks ahead. */
    private static String run(String... lines) {
        // The three marks U+200E U+200F U+200E come before the payload, and the 50 ms wait lets
        // the client handle it before the test's own lines run.
        client.run("leave", "join", "look 0 0", "system \u200e\u200f\u200e" + PingWire.encode(new PingMessage("Bob",
                PingType.DANGER, 0, 64, 12, System.currentTimeMillis()), "minecraft:overworld"), "wait 50");
        return client.run(lines);
    }

    @Test
    void worldMarkersAreADiamondAndALabelThatFadeAndHideUnderF1() {
        String out = run("screen", "look 0 30", "press v", "release v", "wait 1000", "screen");
        List<String> shapes = lines(out, "shape ");
        // The first dump has the diamond at full alpha FF; the regex on the later dump allows only
        // 00 to EF, so one second in, the marker must have started to fade.
        assertEquals("0.0 64.2 12.0 4 vertices #FFFF5263", shapes.get(0));
        assertTrue(lines(out, "label ").get(0).matches("0\\.0 6[5-9]\\.\\d 12\\.0 Danger - 12m \\(Bob\\)"), out);
        assertTrue(shapes.get(1).matches("0\\.0 64\\.2 12\\.0 4 vertices #[0-9A-E][0-9A-F]FF5263"), out);
        // The third label belongs to Alice's own tap while looking 30 degrees down, about 2.8
        // blocks ahead, so it reads 3m and carries no name.
        assertTrue(lines(out, "label ").get(2).endsWith(" 3m"), out);
        assertEquals(List.of(), lines(client.run("press f1", "screen", "release f1"), "label "));
        // After 1000 plus 1100 ms, more than two seconds have passed, so the older markers are
        // gone and only the new ping is drawn; with distance off it gets no label, and the last
        // two clicks turn distance back on for later tests.
        out = client.run("modmenu", "click Distance: ON", "click Save & done", "wait 1100", "press v", "release v", "wait 50",
                "screen", "modmenu", "click Distance: OFF", "click Save & done");
        assertEquals(1, lines(out, "shape ").size(), out);
        assertEquals(List.of(), lines(out, "label "));
    }

    @Test
    void pingsOffScreenGetAnArrowAtTheEdgeOnTheirSide() {
        String out = run("screen", "look 90 0", "screen", "look 180 0", "screen");
        List<String> arrows = lines(out, "shape ").stream().filter(shape -> shape.contains("turned")).toList();
        assertEquals(2, arrows.size(), out);
        // Turned 90 degrees, the ping sits at the left edge (x 18) with an angle between 130 and
        // 189; turned fully around, it is behind and the arrow sits at the bottom centre (x 240)
        // at 90.
        assertTrue(arrows.get(0).matches("18,\\d+ turned 1[3-8]\\d"), arrows.get(0));
        assertTrue(arrows.get(1).matches("240,2[4-6]\\d turned 90"), arrows.get(1));
    }

    @Test
    void itemPingsShowTheItemWithItsLabelsOrAtTheEdge() {
        // The dropped stack has been seen for 840 ticks, which is 42 s at 20 ticks a second; the
        // 1100 ms wait brings the shown age to 43 s.
        String out = run("drop diamond 3 2 64 5 840", "look -21.8 15.5", "wait 1100", "press v", "release v", "wait 50", "screen",
                "look 180 0", "screen");
        List<String> texts = lines(out, "text ").stream().map(text -> text.substring(text.indexOf(' ') + 1)).toList();
        assertEquals(List.of("Diamond x3 - 6m (Alice)", "Observed age: 0m 43s"), texts);
        List<String> items = lines(out, "item ");
        assertEquals(List.of("231,122 diamond x3", "403,244 diamond x3"), items);
    }
}
