/*
 * Runs the loader's datagen mode directly in this JVM and checks both its printed summary and the
 * folder it writes into.
 */
package com.prirenex.pingplus.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Knot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatagenTest {
    @Test
    void datagenRunsTheEntrypointsPack(@TempDir Path dir) throws Throwable {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer before the launch so the summary line can be
        // read back afterwards; the swap is never undone.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Knot.main(new String[] {"--gameDir", dir.toString(), "--datagen", dir.resolve("generated").toString()});
        String out = printed.toString(StandardCharsets.UTF_8);
        // The summary must match exactly: one pack, zero providers, and the resolved output path.
        assertTrue(out.contains("datagen: 1 pack(s), 0 provider(s) run into " + dir.resolve("generated")), out);
        assertTrue(Files.isDirectory(dir.resolve("generated")));
    }
}
