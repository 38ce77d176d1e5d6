/*
 * Tests PingWire, which turns a ping into a private chat message for one recipient and reads it
 * back. Recipients without the mod get plain text: the dimension, then floored coordinates. Modded
 * recipients get three invisible marks followed by StealthEncoder text. That text holds Base64
 * bytes that start with a two-letter envelope, P1 or P2. decode takes the text after the marks and
 * accepts it only for the given dimension, within the time window.
 */
package com.prirenex.pingplus.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class PingWireTest {
    private static final long NOW = 1_765_000_000_000L;
    private static final String OVERWORLD = "minecraft:overworld";
    private static final PingMessage PING = new PingMessage("Alice", PingType.DANGER, -0.5, 64.9, 3.2, NOW);

    private static String envelope(String text) {
        // Skips the three marks, unpacks and decodes the Base64, and returns the first two bytes,
        // which are the envelope name.
        return new String(Base64.getDecoder().decode(StealthEncoder.decodeCompact(text.substring(3))), 0, 2);
    }

    @Test
    void recipientsWithoutTheModGetFlooredCoordinates() {
        // -0.5 floors to -1, 64.9 to 64 and 3.2 to 3. The minecraft namespace is left out of the
        // bracket, and any other namespace is kept.
        assertEquals("[overworld] -1 64 3", PingWire.privateMessage(PING, OVERWORLD, "Bob", false));
        assertEquals("[mod:caves] -1 64 3", PingWire.privateMessage(PING, "mod:caves", "Bob", false));
        // A dimension of 252 characters gives no message at all rather than a shortened one.
        assertNull(PingWire.privateMessage(PING, "x:" + "d".repeat(250), "Bob", false));
    }

    @Test
    void moddedRecipientsGetP1ThenP2WhenP1DoesNotFitThenNothing() {
        List<String> envelopes = new ArrayList<>();
        for (int length = 1; length < 400; length++) {
            // The dimension grows one character per step. Each time the envelope kind changes, it
            // is recorded once, so the expected list proves P1 gives way to P2 and then to null,
            // with no switching back.
            String text = PingWire.privateMessage(PING, "x:" + "d".repeat(length), "Bob", true);
            String kind = text == null ? "none" : envelope(text);
            if (envelopes.isEmpty() || !envelopes.getLast().equals(kind)) {
                envelopes.add(kind);
            }
            // Each message that is produced must decode to PING exactly, so both envelopes carry
            // -0.5, 64.9 and 3.2 without loss.
            assertEquals(text == null ? null : PING, text == null ? null
                    : PingWire.decode(text.substring(3), "x:" + "d".repeat(length), NOW));
        }
        assertEquals(List.of("P1", "P2", "none"), envelopes);
        assertEquals("\u200e\u200f\u200e", PingWire.privateMessage(PING, OVERWORLD, "Bob", true).substring(0, 3));
    }

    /**
     * Builds a P2 payload by hand in this order: the tag, then the dimension and the name as
     * DataOutput UTF strings, a flags byte, three ints in tenths (123, 640 and -5 read as 12.3,
     * 64.0 and -0.5), and the timestamp. When flag 0x10 is set, three item ints follow. The
     * trailing flag adds one stray byte.
     */
    private static String binary(String dimension, int flags, boolean trailing) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("P2");
        out.writeUTF(dimension);
        out.writeUTF("Alice");
        out.writeByte(flags);
        out.writeInt(123);
        out.writeInt(640);
        out.writeInt(-5);
        out.writeLong(NOW);
        if ((flags & 0x10) != 0) {
            out.writeInt(2);
            out.writeInt(3);
            out.writeInt(840);
        }
        if (trailing) {
            out.writeByte(0);
        }
        return StealthEncoder.encodeCompact(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    @Test
    void decodeReadsBothEnvelopesOfThisDimensionOnly() throws IOException {
        assertEquals(PING, PingWire.decode(PingWire.encode(PING, OVERWORLD), OVERWORLD, NOW));
        assertNull(PingWire.decode(PingWire.encode(PING, OVERWORLD), "minecraft:the_nether", NOW));
        // In the flags, 0x12 gives ATTACK from the low bits plus 0x10 for the item fields. 0x08
        // gives DEFAULT marked as a quick tap.
        assertEquals(new PingMessage("Alice", PingType.ATTACK, 12.3, 64.0, -0.5, NOW, new PingMessage.ItemData(2, 3, 840)),
                PingWire.decode(binary(OVERWORLD, 0x12, false), OVERWORLD, NOW));
        assertEquals(new PingMessage("Alice", PingType.DEFAULT, 12.3, 64.0, -0.5, NOW, null, true),
                PingWire.decode(binary(OVERWORLD, 0x08, false), OVERWORLD, NOW));
        // One extra byte after a valid payload is enough for decode to reject it, so the payload
        // must be read to its exact end.
        assertNull(PingWire.decode(binary(OVERWORLD, 0x12, true), OVERWORLD, NOW));
        // Flag 0x20 has no meaning and is rejected. 0x07 asks for a type past DEFAULT..the last
        // type, and is rejected too.
        assertNull(PingWire.decode(binary(OVERWORLD, 0x20, false), OVERWORLD, NOW));
        assertNull(PingWire.decode(binary(OVERWORLD, 0x07, false), OVERWORLD, NOW));
        assertNull(PingWire.decode(binary("minecraft:the_end", 0x01, false), OVERWORLD, NOW));
        // 15,001 ms is one past the fifteen-second age limit that PingMessage also enforces.
        assertNull(PingWire.decode(binary(OVERWORLD, 0x01, false), OVERWORLD, NOW + 15_001));
        assertNull(PingWire.decode("\u200dnot framed", OVERWORLD, NOW));
    }
}
