/*
 * Draws one direction marker per active ping, placed by PingEdgePlacement. Each frame it rotates
 * every ping's offset into camera space to decide whether the ping is in front of or behind the
 * view. It mirrors the projection for points behind, then draws either the pinged item's icon or
 * an arrow tinted by ping type. Opacity follows each marker's fade.
 */
package com.prirenex.pingplus.client.ping;

import com.prirenex.pingplus.config.PingSettingsConfig;
import com.prirenex.pingplus.ping.PingEdgePlacement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws edge-of-screen direction markers for active pings.
 */
@Environment(EnvType.CLIENT)
public final class PingDirectionHud {
    private PingDirectionHud() {
    }

    /** Adds the marker layer before the vanilla chat layer through Fabric API's HUD hook. */
    public static void register() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("pingplus", "ping_directions"), (context, tickCounter) -> render(context));
    }

    private static void render(GuiGraphicsExtractor context) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null || client.options.keyToggleGui.isDown()) return;
        var settings = PingSettingsConfig.getInstance().get();
        Camera camera = client.gameRenderer.mainCamera();
        // The conjugate rotation takes world offsets into camera space, where forward is -z.
        Quaternionf inverseOrientation = new Quaternionf(camera.rotation()).conjugate();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        long now = System.nanoTime();
        // The marker scale is clamped to 0.75..2. The 18-pixel edge margin passed to locate grows
        // with it.
        float arrowScale = (float) Math.clamp(settings.markerScale(), 0.75, 2);

        for (ClientPingManager.ActivePing ping : ClientPingManager.snapshot()) {
            float alpha = ping.alpha(now, settings.durationNanos());
            if (alpha <= 0.01F) continue;
            // Aim slightly above the pinged position.
            var position = ping.position().add(0, 0.25, 0);
            var relative = position.subtract(camera.position());
            // Pings within 0.1 blocks of the camera (squared distance under 0.01) get no marker.
            if (relative.lengthSqr() < 0.01) continue;
            Vector3f local = inverseOrientation.transform(relative.toVector3f());
            boolean front = local.z < 0;
            // A point lying almost on the camera plane projects unstably. It is nudged slightly in
            // front, and the world position is rebuilt from the nudged camera-space vector.
            if (Math.abs(local.z) < 0.001F) {
                local.z = -0.001F;
                front = true;
                position = camera.position().add(new Vec3(camera.rotation().transform(local)));
            }
            Vec3 screen = client.gameRenderer.projectPointToScreen(position);
            // Mirror both axes for points behind the camera.
            double sign = front ? 1 : -1;
            var arrow = PingEdgePlacement.locate(screen.x * sign, screen.y * sign, front,
                    width, height, 18 * arrowScale);
            // A null result from locate means no marker is drawn for this ping.
            if (arrow == null) continue;

            int opacity = Math.max(4, (int) (255 * alpha));
            // The ping type's RGB is combined with the fade alpha.
            int color = (opacity << 24) | (ping.type().color() & 0x00FFFFFF);
            Matrix3x2fStack matrices = context.pose();
            matrices.pushMatrix();
            try {
                matrices.translate((float) arrow.x(), (float) arrow.y());
                if (ping.item() != null) {
                    // Item pings show the item icon instead of an arrow. An id with no item, or an
                    // empty stack, draws nothing.
                    Item item = BuiltInRegistries.ITEM.byId(ping.item().rawItemId());
                    if (item != null) {
                        var stack = new ItemStack(item, ping.item().count());
                        if (!stack.isEmpty()) {
                            matrices.scale(arrowScale, arrowScale);
                            context.item(stack, -8, -8);
                        }
                    }
                } else {
                    // Each column narrows toward +x: at x=-7, half is 7, so the colored fill
                    // covers y -7 to 7, and at x=7, half is 0. The darker fill is one pixel larger
                    // on each side, which makes an outline.
                    matrices.rotate((float) arrow.angle());
                    matrices.scale(arrowScale, arrowScale);
                    for (int x = -7; x <= 7; x++) {
                        int half = (7 - x) / 2;
                        context.fill(x, -half - 1, x + 1, half + 2, (opacity << 24) | 0x101820);
                        context.fill(x, -half, x + 1, half + 1, color);
                    }
                    // A short bar behind the arrowhead forms the tail.
                    context.fill(-12, -2, -7, 3, color);
                }
            } finally {
                matrices.popMatrix();
            }
        }
    }
}
