/*
 * Places an indicator for an off-screen ping on the screen border. locate takes a projected
 * position where -1 to 1 spans the screen, and returns null for a ping visible in front or for
 * invalid input. Otherwise it scales the direction from the screen centre until it meets a
 * rectangle inset from the edges.
 */
package com.prirenex.pingplus.ping;

public final class PingEdgePlacement {
    private PingEdgePlacement() {
    }

    /** @param angle radians, pointing from the screen centre toward the ping. */
    public record Arrow(double x, double y, double angle) {
    }

    public static Arrow locate(double x, double y, boolean inFront, int width, int height, double inset) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || width <= 0 || height <= 0
                || (inFront && Math.abs(x) <= 1.0 && Math.abs(y) <= 1.0)) {
            return null;
        }

        double dx = x * width / 2.0;
        // Screen y grows downward, so y is negated.
        double dy = -y * height / 2.0;
        // A ping at the exact centre gives no direction, so it defaults to pointing right.
        if (Math.hypot(dx, dy) < 0.001) {
            dx = 1.0;
            dy = 0.0;
        }

        // Clamped to at least 1 so that a large inset on a tiny screen cannot produce a zero or
        // negative half-size.
        double halfWidth = Math.max(1.0, width / 2.0 - inset);
        double halfHeight = Math.max(1.0, height / 2.0 - inset);
        // Dividing by the larger ratio lands the point on the inset rectangle: width 200, height
        // 100, inset 10, x=3, y=0 gives dx=300, halfWidth 90, factor 0.3, and an arrow at (190,
        // 50) with angle 0.
        double factor = 1.0 / Math.max(Math.abs(dx) / halfWidth, Math.abs(dy) / halfHeight);
        return new Arrow(width / 2.0 + dx * factor, height / 2.0 + dy * factor, Math.atan2(dy, dx));
    }
}
