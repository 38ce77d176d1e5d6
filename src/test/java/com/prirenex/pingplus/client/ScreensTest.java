/*
 * Drives the recipients, settings, key binding and mod-menu screens of one client that joins once,
 * and checks the drawn texts, screen changes and the JSON and options files written to the game
 * folder. Every test goes through run(), which presses Escape twice and then G, so each starts
 * from a freshly opened recipients screen. Tests click buttons by their label, type into fields
 * and press keys; the dumps are read back with lines() and texts(), and config() reads a saved
 * file without its whitespace so it can be compared as a string.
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
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir
    static Path dir;
    static GameClient client;

    @BeforeAll
    static void start() throws IOException {
        client = new GameClient(dir, "Alice");
        client.run("join");
    }

    /** Opens the recipients screen with G, then runs the lines. */
    private static String run(String... lines) {
        // Two Escape presses come before G so the recipients screen is reached afresh whatever the
        // previous test left open; the 100 ms wait gives the screen time to open.
        client.run("press escape", "release escape", "press escape", "release escape", "press g", "release g", "wait 100");
        return client.run(lines);
    }

    /** The texts drawn, without their positions. */
    private static List<String> texts(String out) {
        // Each text line starts with its x,y position and a space; keeping what follows the first
        // space makes the checks independent of layout.
        return lines(out, "text ").stream().map(text -> text.substring(text.indexOf(' ') + 1)).toList();
    }

    private static String config(String name) throws IOException {
        // All whitespace is removed, so the JSON compares equal however the file is indented.
        return Files.readString(dir.resolve("config").resolve(name)).replaceAll("\\s", "");
    }

    @Test
    void recipientsAreAddedFlaggedAndRemoved() throws IOException {
        // Enter on a typed name asks whether the player has the mod, which is why the second dump
        // shows RecipientModScreen; Yes marks Bob as a mod user and Carol is added with Add then
        // No.
        String out = run("type Bob", "press enter", "release enter", "screen", "click Yes", "type Carol", "click Add",
                "click No", "screen");
        assertEquals("RecipientModScreen", lines(out, "screen: ").get(1));
        assertTrue(texts(out).contains("Do they have Ping Plus?"));
        assertTrue(texts(out).containsAll(List.of("Bob", "Carol", "Carol: coordinates. Saved.", "2/10 players  /  Page 1")), out);
        assertEquals("[{\"name\":\"Bob\",\"hasMod\":true},{\"name\":\"Carol\",\"hasMod\":false}]", config("stealthping_recipients.json"));
        // Switching Carol to the mod through its confirm dialog changes her status to pings; the
        // following Mod: Yes clicks, left with Cancel and with x, do not change it.
        out = client.run("click Mod: No", "click Yes", "click Mod: Yes", "click Cancel", "click Mod: Yes", "click x", "screen");
        assertTrue(texts(out).contains("Carol: pings. Saved."), out);
        // Both entries are removed, so the list saves as an empty JSON array.
        out = client.run("click Remove", "click Remove", "screen");
        assertTrue(texts(out).containsAll(List.of("Carol removed. Saved.", "0/10 players  /  Page 1")), out);
        assertEquals("[]", config("stealthping_recipients.json"));
    }

    private static Stream<String> add(String name) {
        return Stream.of("type " + name, "press enter", "release enter", "screen");
    }

    private static Stream<String> erase(int count) {
        // Builds count backspace press-and-release pairs to clear the name field between attempts.
        return IntStream.range(0, count).mapToObj(i -> Stream.of("press backspace", "release backspace")).flatMap(keys -> keys);
    }

    @Test
    void duplicateBadOwnAndEleventhNamesAreRefusedAndPagesStopAtTheEnds() {
        // Nine players P0 to P8 fill the list first; then p3 is a duplicate, ! is an invalid name,
        // and alice is the user's own name, each refused. P9 is accepted as the tenth and Zed
        // refused as the eleventh; finally the test tries to page past both ends and removes
        // everyone.
        String out = run(Stream.of(IntStream.range(0, 9).mapToObj(i -> Stream.of("type P" + i, "click Add", "click No"))
                .flatMap(lines -> lines), add("p3"), add("!"), erase(3), add("alice"), erase(5), add("P9"), Stream.of("click No"),
                add("Zed"), Stream.of("click >", "screen", "click <", "click <", "click <", "screen"),
                IntStream.range(0, 10).mapToObj(i -> "click Remove")).flatMap(lines -> lines).toArray(String[]::new));
        assertTrue(texts(out).containsAll(List.of("Player is already in the list.", "Use 1-16 letters, digits or _.",
                "Your own pings already appear locally.", "Maximum 10 recipients.")), out);
        // The P9 dump shows the mod question instead of the list, so six counters remain: three
        // refusals at 9/10, the refusal of Zed at 10/10, the > click already on page 3, and three
        // < clicks that stop at page 1.
        assertEquals(List.of("9/10 players  /  Page 3", "9/10 players  /  Page 3", "9/10 players  /  Page 3", "10/10 players  /  Page 3", "10/10 players  /  Page 3", "10/10 players  /  Page 1"),
                texts(out).stream().filter(text -> text.contains("players")).toList());
    }

    @Test
    void settingsAreToggledSlidAndSavedOnDoneOrEsc() throws IOException {
        // Each toggle is clicked by its current label, so Distance: ON and Sounds: ON switch both
        // off; three right-arrow presses on the focused scale slider take it from 1.00x to 1.80x.
        String out = run("click Settings", "click Distance: ON", "click Sounds: ON", "click Marker: 1.00x", "press right", "release right",
                "press right", "release right", "press right", "release right", "screen");
        assertTrue(texts(out).containsAll(List.of("OFF", "1.80x", "Ping")), out);
        // Reset defaults undoes the earlier changes before Duration: 8s is clicked to reach 16s,
        // so the saved JSON holds every default except pingDurationSeconds 16.
        out = client.run("click Reset defaults", "click Duration: 8s", "screen", "click Save & done");
        assertTrue(texts(out).containsAll(List.of("Ping - 24m", "16s on screen")), out);
        assertEquals(List.of("PingSettingsScreen", "RecipientsScreen"), lines(out, "screen: "));
        assertEquals("{\"showDistance\":true,\"showUsername\":true,\"markerScale\":1.0,\"muted\":false,\"holdTimeMs\":200,"
                + "\"pingDurationSeconds\":16,\"textScale\":1.0}", config("stealthping_settings.json"));
        // Escape saves as well, as the showUsername change found in the file afterwards shows.
        client.run("click Settings", "click Names: ON", "press escape", "release escape");
        assertTrue(config("stealthping_settings.json").contains("\"showUsername\":false"));
        // Putting a directory with a child where the settings file belongs makes the save fail;
        // the screen stays on settings and shows the retry message.
        Files.delete(dir.resolve("config/stealthping_settings.json"));
        Files.createDirectories(dir.resolve("config/stealthping_settings.json/blocked"));
        out = client.run("click Settings", "click Save & done", "screen");
        assertTrue(texts(out).contains("Couldn't save. Try Save & done again."), out);
        assertEquals("PingSettingsScreen", lines(out, "screen: ").getLast());
        // Once the blocking directory is gone, the same button saves and returns to the recipients
        // screen.
        Files.delete(dir.resolve("config/stealthping_settings.json/blocked"));
        Files.delete(dir.resolve("config/stealthping_settings.json"));
        assertEquals(List.of("RecipientsScreen"), lines(client.run("click Save & done"), "screen: "));
    }

    @Test
    void keysAreReboundWithConflictsRefusedEscCancellingAndResetRestoring() throws IOException {
        // G is already the menu key, so it is refused for pinging; B is accepted and written to
        // options.txt under the ping key name.
        String out = run("click Keybinds", "click Change ping key", "press g", "release g", "screen", "press b", "release b", "screen");
        assertTrue(texts(out).contains("Already used by G. Choose another key."), out);
        assertTrue(texts(out).contains("Ping key set to B."), out);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.pingplus.ping:key.keyboard.b"));
        // Escape cancels a change instead of becoming the key; after middle mouse is bound,
        // closing both screens and pressing it must reopen the recipients screen, which is the
        // third screen reported. Reset restores V and G.
        out = client.run("click Change menu key", "press escape", "release escape", "screen", "click Change menu key",
                "press mouse.middle", "release mouse.middle", "screen", "press escape", "release escape", "press escape",
                "release escape", "press mouse.middle", "release mouse.middle", "wait 100", "screen", "click Keybinds",
                "click Reset", "screen", "click 440 134", "screen");
        assertTrue(texts(out).containsAll(List.of("Key change cancelled.", "Menu key set to Middle Button.", "Ping key set to V.",
                "Menu key set to G.")), out);
        assertEquals("RecipientsScreen", lines(out, "screen: ").get(2));
        // The icon is a 30x30 texture drawn at 24x24 at position 22,19.
        assertTrue(lines(out, "icon ").contains("22,19 pingplus:icon.png 24x24 from 0,0 30x30 of 30x30"), out);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.pingplus.open_teams:key.keyboard.g"));
    }

    @Test
    void modMenuOpensSettingsOverTheCurrentScreenAndTheWheelScrollsTheBody() {
        // The mod menu opens settings on top of the recipients screen, and Escape returns to it.
        String out = run("modmenu", "press escape", "release escape", "screen");
        assertEquals(List.of("PingSettingsScreen", "RecipientsScreen", "RecipientsScreen"), lines(out, "screen: "));
        assertTrue(lines(out, "text ").contains("416,84 Add"), out);
        // A scroll of -2 at the centre of the body moves the Add button text up one pixel, from y
        // 84 to 83.
        assertTrue(lines(client.run("scroll 240 150 -2", "screen"), "text ").contains("416,83 Add"));
    }
}
