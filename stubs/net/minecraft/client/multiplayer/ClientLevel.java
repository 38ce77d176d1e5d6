// Stand-in for Minecraft's client world (Minecraft can't be had here): solid blocks below y = 64 and dropped items.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    private static final double FLOOR = 64;
    private final ResourceKey dimension;
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel(Identifier dimension) {
        this.dimension = new ResourceKey(dimension);
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** Meets the top of the floor, or misses at the end of the segment. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (from.y >= FLOOR && to.y < FLOOR) {
            return new BlockHitResult(from.add(to.subtract(from).scale((from.y - FLOOR) / (from.y - to.y))), false);
        }
        return new BlockHitResult(to, true);
    }
}
