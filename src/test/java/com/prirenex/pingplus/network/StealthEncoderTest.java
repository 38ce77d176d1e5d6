/*
 * Tests StealthEncoder. For every byte length from 0 to 199, the encoded text must decode back to
 * the same Base64, keep the frame character only at the two ends, be shorter for six bytes and up,
 * and use only characters that are safe in chat. A second test checks that the encoder rejects
 * unpadded input and that the decoder gives null for each malformed frame.
 */
package com.prirenex.pingplus.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.Test;

class StealthEncoderTest {
    @Test
    void everyBase64StringRoundTripsThroughChatSafeFramedText() {
        // The fixed seed makes the bytes the same on every run. Lengths 0..199 cover every padding
        // case.
        Random random = new Random(7);
        for (int length = 0; length < 200; length++) {
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            String base64 = Base64.getEncoder().encodeToString(bytes);
            String framed = StealthEncoder.encodeCompact(base64);
            assertEquals(base64, StealthEncoder.decodeCompact(framed));
            assertEquals('\u200d', framed.charAt(0));
            assertEquals(framed.length() - 1, framed.indexOf('\u200d', 1));
            // Short inputs can fail to shrink: 3 bytes give 4 Base64 symbols, which pack into 2
            // ideographs plus 2 frame characters, so the output is also 4 long.
            assertTrue(length < 6 || framed.length() < base64.length(), framed);
            framed.chars().forEach(c -> assertTrue(c == '\u200d' || c > ' ' && c != 0x7F && c != '\u00a7'
                    && !Character.isWhitespace(c) && !Character.isISOControl(c) && !Character.isSurrogate((char) c)));
        }
    }

    @Test
    void rejectsWhatItCouldNotHaveMade() {
        // QQ= is three characters, which is not a whole Base64 quartet.
        assertThrows(IllegalArgumentException.class, () -> StealthEncoder.encodeCompact("QQ="));
        assertEquals("", StealthEncoder.decodeCompact("\u200d\u200d"));
        assertNull(StealthEncoder.decodeCompact(null));
        assertNull(StealthEncoder.decodeCompact("\u200d"));
        // The framing cases in order: no frame, no closing frame, a Latin letter inside, a frame
        // inside, a single before a pair (a single may only come last), a lone single (1 symbol),
        // and two pairs plus a single (5 symbols). The last two leave one symbol over a multiple
        // of four.
        assertNull(StealthEncoder.decodeCompact("\u4e00\u4e00"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u4e00"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u4e00A\u200d"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u4e00\u200d\u4e00\u200d"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u5e00\u4e00\u200d"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u5e00\u200d"));
        assertNull(StealthEncoder.decodeCompact("\u200d\u4e00\u4e00\u5e00\u200d"));
    }
}
