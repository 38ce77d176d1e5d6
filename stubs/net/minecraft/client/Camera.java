// Stand-in for Minecraft's camera (Minecraft can't be had here): the player's eyes, yaw 0 looking toward +z.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    public Vec3 position() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? Vec3.ZERO : player.position().add(0, 1.62, 0);
    }

    /** Turns camera space, where -z is forward, to the world. */
    public Quaternionf rotation() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? new Quaternionf() : new Quaternionf().rotationYXZ(
                (float) Math.toRadians(180 - player.yaw), (float) Math.toRadians(-player.pitch), 0);
    }
}
