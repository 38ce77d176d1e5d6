package com.prirenex.pingplus.ping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PingMessageTest {
    private static final long NOW = 1_765_000_000_000L;

    private static PingMessage parse(String fields) {
        return PingMessage.parse(fields.replace("NOW", Long.toString(NOW)), NOW);
    }

    @Test
    void rejectsCoordinatesAndTypesOutOfRange() {
        // The limits are inclusive: x and z reach plus or minus 30,000,000, and y reaches plus or
        // minus 4096.
        assertNotNull(parse("Bob;5;30000000;-4096;-30000000;NOW"));
        assertNull(parse("Bob;1;30000001;64;0;NOW"));
        assertNull(parse("Bob;1;0;4097;0;NOW"));
        assertNull(parse("Bob;1;0;64;-30000001;NOW"));
        assertNull(parse("Bob;1;NaN;64;0;NOW"));
        assertNull(parse("Bob;1;0;Infinity;0;NOW"));
        assertNull(parse("Bob;6;0;64;0;NOW"));
        // With no timestamp the text has five fields and is rejected.
        assertNull(parse("Bob;1;0;64;0"));
        // The value is only 1, so the rejection comes from the 240 zeros, which make the text too
        // long.
        assertNull(PingMessage.parse("Bob;1;" + "0".repeat(240) + "1;64;0;" + NOW, NOW));
    }

    @Test
    void nameIsOneToSixteenLettersDigitsOrUnderscores() {
        assertNotNull(parse("A_1;1;0;64;0;NOW"));
        assertNotNull(parse("abcdefghijklmnop;1;0;64;0;NOW"));
        assertNull(parse(";1;0;64;0;NOW"));
        assertNull(parse("abcdefghijklmnopq;1;0;64;0;NOW"));
        assertNull(parse("Bo-b;1;0;64;0;NOW"));
    }

    @Test
    void timestampMayBeFifteenSecondsOldOrFiveSecondsAhead() {
        assertNotNull(PingMessage.parse("Bob;1;0;64;0;" + (NOW - 15_000), NOW));
        // The window is 15,000 ms back and 5,000 ms ahead, both inclusive.
        assertNull(PingMessage.parse("Bob;1;0;64;0;" + (NOW - 15_001), NOW));
        assertNotNull(PingMessage.parse("Bob;1;0;64;0;" + (NOW + 5_000), NOW));
        assertNull(PingMessage.parse("Bob;1;0;64;0;" + (NOW + 5_001), NOW));
    }

    @Test
    void itemFieldsAreCheckedForRange() {
        // The item fields allow 1..1,000,000 for the first, 1..99 for the second and
        // 0..100,000,000 for the third, as the rejected cases below show at each end.
        assertEquals(new PingMessage.ItemData(1_000_000, 99, 100_000_000), parse("Bob;1;0;64;0;NOW;1000000;99;100000000").item());
        assertNull(parse("Bob;1;0;64;0;NOW;0;1;0"));
        assertNull(parse("Bob;1;0;64;0;NOW;1000001;1;0"));
        assertNull(parse("Bob;1;0;64;0;NOW;5;0;0"));
        assertNull(parse("Bob;1;0;64;0;NOW;5;100;0"));
        assertNull(parse("Bob;1;0;64;0;NOW;5;1;-1"));
        assertNull(parse("Bob;1;0;64;0;NOW;5;1;100000001"));
    }

    @Test
    void itemFormCarriesBase36TenthsAndQuickTapsCarryQ() {
        PingMessage item = new PingMessage("Bob", PingType.DANGER, 12.34, -0.56, 3, NOW, new PingMessage.ItemData(2, 3, 840));
        String text = item.serialize();
        // 12.34 becomes 123 tenths, which is 3f in base 36 (3*36+15). -0.56 rounds to -6 tenths. 3
        // becomes 30 tenths, which is u. So parse gives back 12.3, -0.6 and 3.0.
        assertTrue(text.startsWith("I;Bob;1;3f;-6;u;"), text);
        assertEquals(new PingMessage("Bob", PingType.DANGER, 12.3, -0.6, 3.0, NOW, item.item()), PingMessage.parse(text, NOW));
        // A base-36 field with a stray character, or a name with a space, makes the whole item
        // form fail.
        assertNull(PingMessage.parse(text.replace(";3f;", ";3f!;"), NOW));
        assertNull(PingMessage.parse(text.replace(";Bob;", ";B b;"), NOW));

        PingMessage tap = parse("Bob;q;1.5;64.0;2.5;NOW");
        assertEquals(PingType.DEFAULT, tap.type());
        assertTrue(tap.quickTap());
        // A quick tap serializes as q whatever its type, so a DANGER tap parses back as DEFAULT.
        assertTrue(new PingMessage("Bob", PingType.DANGER, 1, 2, 3, NOW, null, true).serialize().startsWith("Bob;q;"));
    }
}
