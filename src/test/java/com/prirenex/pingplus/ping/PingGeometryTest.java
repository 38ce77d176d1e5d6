/*
 * Tests the screen geometry of pings. WheelSelection.segment maps a cursor offset (y grows
 * downward) to one of six 60-degree slices, counted clockwise from the top, or -1 inside the
 * deadzone or past the rim. PingEdgePlacement.locate gives the arrow for a ping off screen on a
 * 480x270 GUI with an 18-unit inset, or null when no arrow applies.
 */
package com.prirenex.pingplus.ping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PingGeometryTest {
    @Test
    void wheelSlicesRunClockwiseFromTheTopBetweenDeadzoneAndRim() {
        assertEquals(0, WheelSelection.segment(0, -50, 100));
        // (43,-25) is 60 degrees clockwise from the top, so it falls in slice 1. (-43,-25) is the
        // mirror image, in slice 5.
        assertEquals(1, WheelSelection.segment(43, -25, 100));
        assertEquals(2, WheelSelection.segment(43, 25, 100));
        assertEquals(3, WheelSelection.segment(0, 50, 100));
        assertEquals(5, WheelSelection.segment(-43, -25, 100));
        // (-10,-90) lies left of straight up and still gives slice 0, so slice 0 is centred on the
        // top.
        assertEquals(0, WheelSelection.segment(-10, -90, 100));
        // 25 units out is inside the deadzone, while the 50-unit cases above select a slice. 101
        // is past the rim of 100.
        assertEquals(-1, WheelSelection.segment(25, 0, 100));
        assertEquals(-1, WheelSelection.segment(0, -101, 100));
    }

    @Test
    void edgeArrowsSitOnTheInsetBorderPointingAtThePing() {
        assertNull(PingEdgePlacement.locate(0.5, -0.5, true, 480, 270, 18));
        assertNull(PingEdgePlacement.locate(Double.NaN, 0, false, 480, 270, 18));
        assertNull(PingEdgePlacement.locate(2, 0, true, 0, 270, 18));
        // Far to the right, the arrow sits at 480-18 = 462 and mid-height 135, pointing right.
        assertArrow(462, 135, 0, PingEdgePlacement.locate(3, 0, true, 480, 270, 18));
        // Angle -pi/2 points up in screen space, and the arrow sits on the top inset (y 18) at the
        // centre (x 240).
        assertArrow(240, 18, -Math.PI / 2, PingEdgePlacement.locate(0, 0.5, false, 480, 270, 18));
        // With false and a zero offset there is no direction, and the arrow falls back to the
        // right edge, angle 0.
        assertArrow(462, 135, 0, PingEdgePlacement.locate(0, 0, false, 480, 270, 18));
    }

    private static void assertArrow(double x, double y, double angle, PingEdgePlacement.Arrow arrow) {
        assertEquals(x, arrow.x(), 1e-9);
        assertEquals(y, arrow.y(), 1e-9);
        assertEquals(angle, arrow.angle(), 1e-9);
    }
}
