// Stand-in for Minecraft's axis-aligned box (Minecraft can't be had here): overlap and ray clipping.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    private final double[] min;
    private final double[] max;

    public AABB(Vec3 from, Vec3 to) {
        min = new double[] {Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z)};
        max = new double[] {Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z)};
    }

    public AABB inflate(double amount) {
        return new AABB(new Vec3(min[0] - amount, min[1] - amount, min[2] - amount),
                new Vec3(max[0] + amount, max[1] + amount, max[2] + amount));
    }

    public boolean intersects(AABB other) {
        for (int axis = 0; axis < 3; axis++) {
            // Boxes that only touch count as overlapping here; Minecraft's intersects needs a
            // strict overlap.
            if (other.max[axis] < min[axis] || other.min[axis] > max[axis]) {
                return false;
            }
        }
        return true;
    }

    /** Where the segment from..to first enters the box, if it does. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double a = (min[axis] - start[axis]) / delta[axis];
            double b = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        return enter <= exit ? Optional.of(from.add(to.subtract(from).scale(enter))) : Optional.empty();
    }
}
