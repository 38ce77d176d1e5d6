// Stand-in for Minecraft's entity raycast (Minecraft can't be had here): the nearest entity whose box the ray crosses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double nearestSqr = maxDistanceSqr;
        for (Entity entity : Minecraft.getInstance().level.entities()) {
            if (entity == shooter || !filter.test(entity) || !entity.getBoundingBox().intersects(area)) {
                continue;
            }
            // Boxes are not widened by each entity's pick radius here, as Minecraft does before
            // clipping.
            var hit = entity.getBoundingBox().clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearestSqr) {
                nearestSqr = from.distanceToSqr(hit.get());
                nearest = new EntityHitResult(entity, hit.get());
            }
        }
        return nearest;
    }
}
