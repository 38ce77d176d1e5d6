/*
 * Turns a PingMessage into a chat-safe string and back. encode wraps the serialized text in a P1
 * header with the dimension, then applies Base64 and StealthEncoder.encodeCompact, and
 * encodeBinary builds a tighter P2 byte layout the same way. privateMessage sends plain
 * coordinates to players without the mod; otherwise it uses the marker plus P1 and falls back to
 * P2 when P1 is too long. decode reverses either envelope, drops pings from another dimension, and
 * sends both through PingMessage.parse so the same range and freshness checks apply.
 */
package com.prirenex.pingplus.network;

import com.prirenex.pingplus.ping.PingMessage;
import com.prirenex.pingplus.ping.PingType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class PingWire {
    private PingWire() {
    }

    /**
     * Example: dimension minecraft:overworld gives plaintext P1|minecraft:overworld| followed by
     * the serialized ping, whose UTF-8 bytes are Base64-encoded before compacting.
     */
    public static String encode(PingMessage message, String dimension) {
        String plain = "P1|" + dimension + "|" + message.serialize();
        return StealthEncoder.encodeCompact(Base64.getEncoder().encodeToString(
                plain.getBytes(StandardCharsets.UTF_8)
        ));
    }

    public static String privateMessage(PingMessage message, String dimension, String recipient, boolean hasMod) {
        // Coordinates are floored to whole blocks and the minecraft: namespace is dropped, so
        // x=-3.2, y=64.0, z=10.9 in minecraft:overworld gives [overworld] -4 64 10.
        String coordinates = "[" + dimension.replaceFirst("^minecraft:", "") + "] " + coordinate(message.x())
                + " " + coordinate(message.y()) + " " + coordinate(message.z());

        // Even the plain form returns null when it is too long, so callers never get a truncated
        // message.
        if (!hasMod) {
            return fits(recipient, coordinates) ? coordinates : null;
        }

        String encoded = encode(message, dimension);
        String text = "\u200e\u200f\u200e" + encoded;
        if (fits(recipient, text)) {
            return text;
        }

        // P1 did not fit, so the binary form is tried next, and the result is still null if that
        // fails too.
        encoded = encodeBinary(message, dimension);
        text = "\u200e\u200f\u200e" + encoded;
        return fits(recipient, text) ? text : null;
    }

    /**
     * Allows 5 characters plus the recipient name on top of the text within 256 characters, so a
     * 10-character name leaves 241 for the text.
     */
    private static boolean fits(String recipient, String text) {
        return 5 + recipient.length() + text.length() <= 256;
    }

    private static String coordinate(double value) {
        // Flooring rather than truncating keeps negative values on the right block: -0.5 becomes
        // -1, not 0.
        return Long.toString((long) Math.floor(value));
    }

    private static String encodeBinary(PingMessage message, String dimension) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte('P');
            out.writeByte('2');
            out.writeUTF(dimension);
            out.writeUTF(message.senderName());
            // The flag byte packs the type id into bits 0-2, quick tap into 0x08 and item presence
            // into 0x10, and decode rejects any higher bit, so type ids must stay below 8.
            out.writeByte(message.type().id() | (message.quickTap() ? 0x08 : 0) | (message.item() != null ? 0x10 : 0));
            // Coordinates are stored as whole tenths, so 12.34 becomes 123 and anything finer than
            // 0.1 is lost.
            out.writeInt((int) Math.round(message.x() * 10.0));
            out.writeInt((int) Math.round(message.y() * 10.0));
            out.writeInt((int) Math.round(message.z() * 10.0));
            out.writeLong(message.timestamp());
            if (message.item() != null) {
                out.writeInt(message.item().rawItemId());
                out.writeInt(message.item().count());
                out.writeInt(message.item().observedTicks());
            }
            return StealthEncoder.encodeCompact(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        } catch (IOException exception) {
            throw new IllegalStateException("Could not encode ping", exception);
        }
    }

    /**
     * Accepts both the binary P2 envelope and the older P1 text envelope.
     */
    public static PingMessage decode(String framed, String dimension, long now) {
        // Malformed Base64 and truncated P2 data, which surfaces as an EOFException from the
        // readers, both end in null rather than an exception.
        try {
            String encoded = StealthEncoder.decodeCompact(framed);
            if (encoded == null) {
                return null;
            }
            byte[] bytes = Base64.getDecoder().decode(encoded);
            // A P2 payload is recognised by its first two bytes, and anything else is treated as
            // P1 text.
            if (bytes.length >= 2 && bytes[0] == 'P' && bytes[1] == '2') {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                in.skipNBytes(2);
                // The dimension is compared before anything else is read, so pings from another
                // dimension are dropped early.
                if (!in.readUTF().equals(dimension)) {
                    return null;
                }
                String sender = in.readUTF();
                int flags = in.readUnsignedByte();
                PingType type = PingType.fromId(flags & 0x07);
                // Rejects unknown type ids and any flag bit above 0x10.
                if (type == null || (flags & ~0x1F) != 0) {
                    return null;
                }
                double x = in.readInt() / 10.0;
                double y = in.readInt() / 10.0;
                double z = in.readInt() / 10.0;
                long timestamp = in.readLong();
                PingMessage.ItemData item = (flags & 0x10) == 0 ? null
                        : new PingMessage.ItemData(in.readInt(), in.readInt(), in.readInt());
                // Leftover bytes mean the layout does not match, so the payload is refused.
                if (in.available() != 0) {
                    return null;
                }
                PingMessage message = new PingMessage(sender, type, x, y, z, timestamp, item, (flags & 0x08) != 0);
                // Round-tripping through serialize and parse reuses parse's checks on name,
                // coordinate limits, timestamp window and item ranges; for example, 1234 tenths
                // for x comes back as 123.4.
                return PingMessage.parse(message.serialize(), now);
            }

            String plain = new String(bytes, StandardCharsets.UTF_8);
            String header = "P1|" + dimension + "|";
            // The P1 text must start with the exact header for this dimension, otherwise the
            // result is null.
            return plain.startsWith(header) ? PingMessage.parse(plain.substring(header.length()), now) : null;
        } catch (IOException | IllegalArgumentException exception) {
            return null;
        }
    }
}
