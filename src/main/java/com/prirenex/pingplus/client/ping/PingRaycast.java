/*
 * Casts a ray from the camera along its view direction and returns what the crosshair points at.
 * The ray reaches as far as the render distance. It finds the nearest block, then looks for a
 * pickable entity or dropped item closer than that block. A dropped item adds its item id, count
 * and age to the result. On a complete miss, a point up to 50 blocks ahead is returned.
 */
package com.prirenex.pingplus.client.ping;

import com.prirenex.pingplus.ping.PingMessage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Finds the location represented by the player's current camera crosshair.
 */
@Environment(EnvType.CLIENT)
public final class PingRaycast {
    private PingRaycast() {
    }

    /** @return the hit location, a point in front of the camera on a miss, or the origin when there is no camera entity or world. */
    public static Vec3 cast() {
        return target().position();
    }

    /** @return the world hit location and, for looked-at item entities, an observed pickup stack. */
    public static Target target() {
        Minecraft client = Minecraft.getInstance();
        Entity entity = client.getCameraEntity();
        if (entity == null || client.level == null) return new Target(Vec3.ZERO, null);
        var camera = client.gameRenderer.mainCamera();
        Vec3 start = camera.position();
        // Forward is -z rotated by the camera orientation.
        Vec3 direction = new Vec3(new Vector3f(0, 0, -1).rotate(camera.rotation()));
        // The render distance is in chunks: 12 chunks gives 192 blocks.
        double range = client.options.renderDistance().get() * 16.0;
        Vec3 end = start.add(direction.scale(range));
        // Uses block outline shapes and ignores fluids.
        BlockHitResult block = client.level.clip(new ClipContext(start, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        // The squared distance to the block limits the entity search, so entities behind the block
        // are not chosen. On a miss the limit is range squared.
        double nearestBlock = block.getType() == HitResult.Type.MISS ? range * range
                : start.distanceToSqr(block.getLocation());
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(entity, start, end,
                new AABB(start, end).inflate(1.0),
                candidate -> !candidate.isSpectator() && (candidate.isPickable() || candidate instanceof ItemEntity),
                nearestBlock);
        if (hit != null) {
            if (hit.getEntity() instanceof ItemEntity item) {
                ItemStack stack = item.getItem();
                // The count is clamped to 1..99 and the age to 0..100,000,000 ticks.
                return new Target(item.position(), new PingMessage.ItemData(
                        BuiltInRegistries.ITEM.getId(stack.getItem()),
                        Math.clamp(stack.getCount(), 1, 99),
                        Math.clamp(item.getAge(), 0, 100_000_000)));
            }
            return new Target(hit.getLocation(), null);
        }
        // On a miss, the fallback point is min(50, range) ahead; with a range of 32 it is 32
        // blocks ahead.
        Vec3 fallback = block.getType() == HitResult.Type.MISS ? start.add(direction.scale(Math.min(50.0, range)))
                : block.getLocation();
        return new Target(fallback, null);
    }

    /**
     * item is null for anything other than a dropped item entity.
     */
    @Environment(EnvType.CLIENT)
    public record Target(Vec3 position, PingMessage.ItemData item) {
    }
}
