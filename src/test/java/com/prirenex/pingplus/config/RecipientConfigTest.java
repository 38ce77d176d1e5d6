/*
 * Tests RecipientConfig, the list of up to ten player names with a per-name hasMod flag. Load
 * accepts bare names and {name, hasMod} objects and drops case-insensitive duplicates. A bad file
 * makes load throw and empties the list. Each change (add, setHasMod, remove) is written to the
 * file at once, so a second instance that loads the same path sees it without any explicit save.
 */
package com.prirenex.pingplus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipientConfigTest {
    @TempDir
    Path dir;

    @Test
    void loadReadsBareNamesAndObjectsDropsDuplicatesAndRejectsBadFiles() throws IOException {
        Path file = dir.resolve("recipients.json");
        RecipientConfig config = new RecipientConfig(file);
        // BOB repeats Bob with different case, so it is dropped and the first spelling stays.
        // Dan's object has no hasMod, and it loads without error.
        Files.writeString(file, "[\"Bob\", {\"name\": \"Carol\", \"hasMod\": true}, \"BOB\", {\"name\": \"Dan\"}]");
        config.load();
        assertEquals(List.of("Bob", "Carol", "Dan"), config.names());
        // The hasMod lookup ignores case: carol finds Carol, and the bare name Bob reads as false.
        assertTrue(config.hasMod("carol"));
        assertFalse(config.hasMod("Bob"));
        // Eleven names, one past the limit of ten, so this file is rejected on count alone.
        String eleven = IntStream.range(0, 11).mapToObj(i -> "\"P" + i + "\"").collect(Collectors.joining(",", "[", "]"));
        for (String bad : new String[] {eleven, "[\"no one\"]", "[{\"hasMod\": true}]", "[{\"name\": \"Bob\", \"hasMod\": 1}]",
                "[3]", "{}", "[\"" + "x".repeat(4100) + "\"]"}) {
            Files.writeString(file, bad);
            assertThrows(IOException.class, config::load, bad);
            // The list was filled by the first load, so this empty result shows that a failed load
            // clears it rather than leaving it as it was.
            assertEquals(List.of(), config.names());
        }
    }

    @Test
    void changesAreValidatedAndSaved() throws IOException {
        RecipientConfig config = new RecipientConfig(dir.resolve("recipients.json"));
        for (int i = 0; i < 10; i++) {
            // Only P3 gets hasMod true here, and P3 is removed later, so the hasMod true read back
            // for P1 can only come from the setHasMod call.
            config.add("P" + i, i == 3);
        }
        assertEquals("Player is already in the list.",
                assertThrows(IllegalArgumentException.class, () -> config.validateAddition("p3")).getMessage());
        // Zed is a valid new name, so only the limit of ten can reject it.
        assertEquals("Maximum 10 recipients.",
                assertThrows(IllegalArgumentException.class, () -> config.add("Zed")).getMessage());
        assertEquals("Enter a Minecraft username (1-16 letters, digits or _).",
                assertThrows(IllegalArgumentException.class, () -> config.validateAddition("bad name")).getMessage());
        // setHasMod on a name that is not in the list throws rather than adding it.
        assertThrows(IllegalArgumentException.class, () -> config.setHasMod("Zed", true));
        config.setHasMod("p1", true);
        config.remove("P3");
        RecipientConfig reloaded = new RecipientConfig(dir.resolve("recipients.json"));
        reloaded.load();
        // Names keep their stored spelling and insertion order after a removal, even though p1 and
        // P3 were given in other cases.
        assertEquals(List.of("P0", "P1", "P2", "P4", "P5", "P6", "P7", "P8", "P9"), reloaded.names());
        assertTrue(reloaded.hasMod("P1"));
        assertFalse(reloaded.hasMod("P2"));
    }
}
