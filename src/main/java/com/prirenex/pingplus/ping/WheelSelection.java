package com.prirenex.pingplus.ping;

public final class WheelSelection {
    public static final int DEADZONE = 25;

    private WheelSelection() {
    }

    /**
     * Returns 0-5 starting above centre and proceeding clockwise (screen coordinates, y down),
     * or -1 inside the deadzone or beyond the outer radius.
     */
    public static int segment(double x, double y, double outerRadius) {
        double radius = Math.hypot(x, y);
        if (radius <= DEADZONE || radius > outerRadius) {
            return -1;
        }

        // A quarter turn moves 0 to straight up, and a further half segment centres segment 0 on
        // up.
        double angle = Math.atan2(y, x) + Math.PI / 2.0 + Math.PI / 6.0;
        angle = (angle + Math.PI * 2.0) % (Math.PI * 2.0);
        // min keeps a rounding result of exactly 2π from yielding 6.
        return Math.min(5, (int) (angle / (Math.PI / 3.0)));
    }
}
