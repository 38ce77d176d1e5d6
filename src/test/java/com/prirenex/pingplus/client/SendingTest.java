/*
 * Starts one client as Alice with a 300 ms hold time and four recipients, then taps and holds the
 * ping key and checks the bell, the msg commands printed in place of sending them, and the ping
 * decoded back out of Bob's command. Recipients are read both as objects and as bare names, and
 * include Alice herself; each test rejoins with only Bob and Carol online, so throttles start
 * clear.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SendingTest {
    @TempDir
    static Path dir;
    static GameClient client;

    @BeforeAll
    static void start() throws IOException {
        // A 300 ms hold time means the 400 ms holds used below open the wheel while a quick tap
        // does not.
        client = new GameClient(dir, "Alice", "stealthping_settings.json", "{\"holdTimeMs\": 300}", "stealthping_recipients.json",
                "[{\"name\": \"Bob\", \"hasMod\": true}, \"Carol\", \"Dave\", {\"name\": \"Alice\", \"hasMod\": true}]");
    }

    /** Leaving and joining again resets every throttle. */
    private static String run(String... lines) {
        // Dave is in the list but not online, and Alice is the user, so only Bob and Carol can be
        // sent anything.
        client.run("leave", "join", "online Bob Carol");
        return client.run(lines);
    }

    /** Decodes the ping inside a printed "msg Bob ..." command. */
    static PingMessage decode(String command) {
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(command.substring("msg Bob ".length() + 18));
        String payload = escape.replaceAll(match -> String.valueOf((char) Integer.parseInt(match.group(1), 16)));
        return PingWire.decode(payload, "minecraft:overworld", System.currentTimeMillis());
    }

    @Test
    void aTapSendsAMarkerToModdedRecipientsAndCoordinatesToOthersOnline() {
        String out = run("look 0 30", "press v", "release v", "wait 100");
        assertEquals(List.of("block.note_block.bell 1.25"), lines(out, "sound: "));
        List<String> commands = lines(out, "command: ");
        assertEquals(1, commands.size(), out);
        PingMessage ping = decode(commands.get(0));
        assertEquals(List.of("Alice", PingType.DEFAULT, 0.0, 64.0, 2.8, true),
                List.of(ping.senderName(), ping.type(), ping.x(), ping.y(), ping.z(), ping.quickTap()));
        // Carol, listed without the mod, gets plain coordinates about a second after the marker;
        // the last wait shows nothing else follows, for Dave or for Alice.
        assertEquals(List.of("msg Carol [overworld] 0 64 2"), lines(client.run("wait 1000"), "command: "));
        assertEquals(List.of(), lines(client.run("wait 1100"), "command: "));
    }

    @Test
    void holdingThePingKeyOpensTheWheelAndASliceSendsItsType() {
        // The 400 ms hold passes the 300 ms threshold and opens the wheel; moving the mouse to
        // 280,110 before the release picks the Danger slice.
        String out = run("mouse 20 20", "press v", "wait 400", "mouse 280 110", "release v", "wait 100");
        assertEquals(List.of("PingWheelScreen", "none"), lines(out, "screen: "));
        assertEquals(PingType.DANGER, decode(lines(out, "command: ").get(0)).type());
    }

    @Test
    void anItemPingCarriesTheItemItsCountAndAge() {
        String out = run("drop diamond 3 0 64 3 840", "look 0 28.4", "press v", "release v", "wait 100");
        PingMessage.ItemData item = decode(lines(out, "command: ").get(0)).item();
        assertEquals(List.of(1, 3), List.of(item.rawItemId(), item.count()));
        // The item was dropped with 840 observed ticks, and a few ticks pass before the ping is
        // sent, so the range 840 to 849 is allowed.
        assertTrue(item.observedTicks() >= 840 && item.observedTicks() < 850, item.toString());
    }

    @Test
    void theWheelSendsNothingFromTheCentreOrOnEscAndAHeldKeyWaits() {
        // The first release comes with the mouse at the centre; in the second round Escape closes
        // the wheel, and keeping V held for another 500 ms must not reopen it, so exactly two
        // wheel openings and no bell are expected.
        String out = run("mouse 20 20", "press v", "wait 400", "release v", "wait 100",
                "press v", "wait 400", "press escape", "release escape", "wait 500", "release v", "wait 100");
        assertEquals(List.of("PingWheelScreen", "none", "PingWheelScreen", "none"), lines(out, "screen: "));
        assertEquals(List.of(), lines(out, "sound: "));
    }

    @Test
    void throttlesHoldAndOverlongMessagesShowTheOverlay() {
        // The second tap 100 ms after the first is throttled, so only one bell and one command
        // appear.
        String out = run("press v", "release v", "wait 100", "press v", "release v", "wait 100");
        assertEquals(1, lines(out, "sound: ").size(), out);
        assertEquals(1, lines(out, "command: ").size(), out);
        // A dimension id of x: followed by 240 d characters makes the coordinate message for Carol
        // too long, so it is skipped with an overlay while the marker for Bob is still sent.
        out = client.run("join x:" + "d".repeat(240), "wait 1000", "press v", "release v", "wait 1100");
        assertEquals(List.of("Ping to Carol skipped: private message exceeds chat limit."), lines(out, "overlay: "));
        assertEquals(1, lines(out, "command: msg Bob ").size(), out);
    }
}
