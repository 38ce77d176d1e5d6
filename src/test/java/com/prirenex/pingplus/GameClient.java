package com.prirenex.pingplus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.impl.launch.Knot;

/**
 * The stand-in client, started through its loader (so the mixins are woven) in this JVM, driven
 * through its console. Mixin is set up once per JVM, so a test class starts one client.
 */
public final class GameClient {
    private final Input input = new Input();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Writes the config files (name, then content) and starts the client. */
    public GameClient(Path gameDir, String username, String... configFiles) throws IOException {
        configure(gameDir, configFiles);
        PrintStream capture = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (output) {
                    output.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8);
        System.setIn(input);
        System.setOut(capture);
        System.setErr(capture);
        Thread game = new Thread(() -> {
            try {
                Knot.main(new String[] {"--gameDir", gameDir.toString(), "--username", username});
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
        }, "game");
        game.setDaemon(true);
        game.start();
        input.awaitIdle();
    }

    public static void configure(Path gameDir, String... configFiles) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        for (int i = 0; i + 1 < configFiles.length; i += 2) {
            Files.writeString(gameDir.resolve("config").resolve(configFiles[i]), configFiles[i + 1]);
        }
    }

    /** All that the client has printed so far. */
    public String output() {
        synchronized (output) {
            return output.toString(StandardCharsets.UTF_8);
        }
    }

    /** Feeds console lines and returns what the client printed while it handled them. */
    public String run(String... lines) {
        int mark = output().length();
        input.feed(String.join("\n", lines) + "\n");
        input.awaitIdle();
        return output().substring(mark);
    }

    /** The lines of the output that start with the prefix, prefix removed. */
    public static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    /** Runs a second client in its own JVM from start to quit, as another player on the server. */
    public static String script(Path gameDir, String username, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow(),
                "--enable-native-access=ALL-UNNAMED", "-Dorg.lwjgl.system.memoryBackend=ffm",
                "-cp", System.getProperty("java.class.path"), Knot.class.getName(),
                "--gameDir", gameDir.toString(), "--username", username));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor(60, TimeUnit.SECONDS);
        return printed;
    }

    /** Standard input that knows when the console has handled all it was fed and waits for more. */
    private static final class Input extends InputStream {
        private byte[] pending = new byte[0];
        private int position;
        private boolean idle;

        synchronized void feed(String text) {
            pending = text.getBytes(StandardCharsets.UTF_8);
            position = 0;
            idle = false;
            notifyAll();
        }

        synchronized void awaitIdle() {
            long deadline = System.currentTimeMillis() + 120_000;
            while (!idle && System.currentTimeMillis() < deadline) {
                try {
                    wait(100);
                } catch (InterruptedException exception) {
                    throw new IllegalStateException(exception);
                }
            }
            if (!idle) {
                throw new IllegalStateException("the client did not come back to its console");
            }
        }

        @Override
        public synchronized int available() {
            return pending.length - position;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] buffer, int offset, int length) {
            while (available() == 0) {
                idle = true;
                notifyAll();
                try {
                    wait();
                } catch (InterruptedException exception) {
                    return -1;
                }
            }
            int count = Math.min(length, available());
            System.arraycopy(pending, position, buffer, offset, count);
            position += count;
            return count;
        }
    }
}
