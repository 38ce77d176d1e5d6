// Stand-in for Minecraft's entity (Minecraft can't be had here): a position and a box.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public abstract Component getName();

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    /** A box 0.25 wide and tall on the entity's feet. */
    public AABB getBoundingBox() {
        return new AABB(position.add(-0.125, 0, -0.125), position.add(0.125, 0.25, 0.125));
    }

    public void tick() {
    }
}
