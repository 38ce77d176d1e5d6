// Stand-in for Minecraft's game renderer (Minecraft can't be had here): the camera and a 70-degree perspective projection.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera mainCamera() {
        return camera;
    }

    /** Normalised device coordinates, -1..1 on screen with y up; divided by w, so points behind come out mirrored. */
    public Vec3 projectPointToScreen(Vec3 point) {
        var local = new Quaternionf(camera.rotation()).conjugate().transform(point.subtract(camera.position()).toVector3f());
        Vector4f clip = new Matrix4f().perspective((float) Math.toRadians(70), 1920f / 1080f, 0.05f, 1000f)
                .transform(new Vector4f(local, 1));
        return new Vec3(clip.x / clip.w, clip.y / clip.w, clip.z / clip.w);
    }
}
