/*
 * Keeps an ordered list of up to ten player names, each with a flag for whether that player has
 * the mod, and persists it as a JSON array. Names are compared case-insensitively while the stored
 * casing is kept. load rebuilds the list from disk; add, setHasMod and remove build a new list and
 * pass it to save, which replaces the file and then the in-memory list. The public instance
 * methods are synchronized, so a check and the save that follows it run as one step.
 */
package com.prirenex.pingplus.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** Persists the ordered, capped recipient list. */
public final class RecipientConfig {
    /**
     * Created on the first getInstance call; the list stays empty until load runs.
     */
    private static class Holder {
        static final RecipientConfig INSTANCE = new RecipientConfig(
                FabricLoader.getInstance().getConfigDir().resolve("stealthping_recipients.json"));
    }

    public static RecipientConfig getInstance() { return Holder.INSTANCE; }

    public static final int MAX_RECIPIENTS = 10;
    private final Path file;
    /**
     * Always an unmodifiable list, replaced as a whole rather than edited in place.
     */
    private List<Recipient> recipients = List.of();

    public RecipientConfig(Path file) { this.file = file; }

    public synchronized List<String> names() {
        return recipients.stream().map(Recipient::name).toList();
    }

    /** Whether a configured player is known to carry the mod. */
    public synchronized boolean hasMod(String name) {
        // True only if some entry matches the name ignoring case and has its flag set; an unknown
        // name gives false.
        return recipients.stream()
                .filter(recipient -> recipient.name().equalsIgnoreCase(name))
                .anyMatch(Recipient::hasMod);
    }

    /** Validates a not-yet-added player; add() runs the same checks. */
    public synchronized void validateAddition(String name) {
        String safeName = validate(name);
        // The duplicate check ignores case, so "Alex" is refused when "alex" is already listed.
        if (names().stream().anyMatch(candidate -> candidate.equalsIgnoreCase(safeName)))
            throw new IllegalArgumentException("Player is already in the list.");
        // With ten entries already present any eleventh name is refused.
        if (recipients.size() >= MAX_RECIPIENTS)
            throw new IllegalArgumentException("Maximum " + MAX_RECIPIENTS + " recipients.");
    }

    public static String validate(String name) {
        // Null, empty, names over 16 characters and any character other than ASCII letters, digits
        // or underscore are rejected; a valid name is returned unchanged.
        if (name == null || !name.matches("[A-Za-z0-9_]{1,16}"))
            throw new IllegalArgumentException("Enter a Minecraft username (1-16 letters, digits or _).");
        return name;
    }

    public synchronized void load() throws IOException {
        // Cleared first so a missing or rejected file leaves an empty list.
        recipients = List.of();
        if (Files.exists(file)) {
            try {
                // Files over 4096 bytes are rejected before being read.
                if (Files.size(file) > 4096L) throw new IllegalArgumentException();
                JsonArray array = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
                List<Recipient> loaded = new ArrayList<>();
                for (var element : array) {
                    String name;
                    boolean hasMod = false;
                    // Entries are either bare names or objects with a name and an optional hasMod flag.
                    if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                        // A bare string entry is loaded with hasMod false.
                        name = validate(element.getAsString());
                    } else if (element.isJsonObject()) {
                        var recipient = element.getAsJsonObject();
                        var nameElement = recipient.get("name");
                        var modElement = recipient.get("hasMod");
                        if (nameElement == null || !nameElement.isJsonPrimitive()
                                || !nameElement.getAsJsonPrimitive().isString())
                            throw new IllegalArgumentException();
                        name = validate(nameElement.getAsString());
                        // hasMod may be absent, in which case it stays false, but if present it
                        // must be a JSON boolean.
                        if (modElement != null) {
                            if (!modElement.isJsonPrimitive() || !modElement.getAsJsonPrimitive().isBoolean())
                                throw new IllegalArgumentException();
                            hasMod = modElement.getAsBoolean();
                        }
                    } else throw new IllegalArgumentException();
                    // Case-insensitive duplicates are dropped, keeping the first occurrence and
                    // its flag.
                    if (loaded.stream().noneMatch(entry -> entry.name().equalsIgnoreCase(name)))
                        loaded.add(new Recipient(name, hasMod));
                }
                // The cap is checked after duplicates are removed, so eleven entries where two
                // differ only in case still load as ten.
                if (loaded.size() > MAX_RECIPIENTS) throw new IllegalArgumentException();
                recipients = List.copyOf(loaded);
            } catch (RuntimeException ex) { throw new IOException("Invalid recipient list."); }
        }
    }

    public synchronized void add(String raw) throws IOException { add(raw, false); }

    public synchronized void add(String raw, boolean hasMod) throws IOException {
        // Repeats the format, duplicate and cap checks; the stored name keeps the caller's casing.
        validateAddition(raw);
        var updated = new ArrayList<>(recipients);
        updated.add(new Recipient(raw, hasMod));
        save(updated);
    }

    /** Sets the hasMod flag on an existing entry. */
    public synchronized void setHasMod(String raw, boolean hasMod) throws IOException {
        var safeRaw = validate(raw);
        if (names().stream().noneMatch(name -> name.equalsIgnoreCase(safeRaw)))
            throw new IllegalArgumentException("Player is not in the list.");
        // Only the matching entry is replaced, keeping its stored casing and list position.
        save(recipients.stream().map(recipient -> recipient.name().equalsIgnoreCase(safeRaw)
                ? new Recipient(recipient.name(), hasMod) : recipient).toList());
    }

    public synchronized void remove(String raw) throws IOException {
        var updated = new ArrayList<>(recipients);
        // Matching ignores case and the list is saved even when nothing matched, rewriting the
        // same entries.
        updated.removeIf(recipient -> recipient.name().equalsIgnoreCase(raw));
        save(updated);
    }

    /**
     * Gson writes each record as an object with name and hasMod, the object form load reads back.
     */
    private record Recipient(String name, boolean hasMod) {}

    // The in-memory list is replaced only after the file has been moved into place.
    private void save(List<Recipient> updated) throws IOException {
        Path target = file.toAbsolutePath();
        Files.createDirectories(target.getParent());
        // The temp file is created in the target's directory so the following move stays on one
        // file system.
        Path tmp = Files.createTempFile(target.getParent(), "ping-recipients-", ".tmp");
        try {
            Files.writeString(tmp, new GsonBuilder().setPrettyPrinting().create().toJson(updated));
            // An atomic replace is tried first, falling back to a plain replace where atomic moves
            // are unsupported.
            try { Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException ex) { Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING); }
            // A copy is kept so later changes to the caller's list cannot reach the stored one;
            // the finally block removes the temp file only if the move failed.
            recipients = List.copyOf(updated);
        } finally { Files.deleteIfExists(tmp); }
    }
}
