package com.prirenex.pingplus.client.ping;

import com.prirenex.pingplus.config.PingSettingsConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Renders active ping markers (3D diamond + floating label) into the world.
 *
 * <p>Uses Fabric's level-render events:
 * <ol>
 *   <li>{@code END_EXTRACTION} — snapshot the active pings.</li>
 *   <li>{@code COLLECT_SUBMITS} — submit vertex-lit geometry for the diamond
 *       and a text message into the command queue.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class PingRenderer {

    private PingRenderer() {}

    // Frame data is captured once per frame during extraction and consumed by
    // the submission hook.
    private record Frame(
        List<ClientPingManager.ActivePing> pings,
        Vec3              camera,
        Quaternionf       rotation,
        long              now,
        PingSettingsConfig.Settings settings
    ) {}

    /**
     * Starts with an empty ping list, so a submit pass before the first extraction draws nothing.
     */
    private static Frame frame = new Frame(List.of(), Vec3.ZERO, new Quaternionf(), 0L, PingSettingsConfig.DEFAULTS);

    public static void register() {
        // Reuse the one frame snapshot captured during extraction for solid
        // geometry and text so both layers share one camera/time sample.
        LevelExtractionEvents.END_EXTRACTION.register(ctx -> {
            // Hide pings while the HUD toggle key is held. The active list
            // itself stays untouched.
            boolean hideThroughF1 = Minecraft.getInstance().options.keyToggleGui.isDown();
            // The whole record is replaced at once, so a reader sees either the old or the new
            // frame and never a mix. The rotation is copied, so later camera changes do not alter
            // the captured value.
            frame = new Frame(
                hideThroughF1 ? List.of() : ClientPingManager.snapshot(),
                ctx.camera().position(),
                new Quaternionf(ctx.camera().rotation()),
                System.nanoTime(),
                PingSettingsConfig.getInstance().get()
            );
        });

        // Submit vertex-lit diamonds and text into the command queue each frame.
        LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> {
            // The field is read once so every ping in this pass uses the same camera, time and
            // settings.
            final Frame         snapshot = frame;
            final Font          font     = Minecraft.getInstance().font;
            final SubmitNodeCollector queue = ctx.submitNodeCollector();
            final PoseStack     mat      = ctx.poseStack();

            for (ClientPingManager.ActivePing ping : snapshot.pings()) {
                // Pings carrying an item are not drawn here.
                if (ping.item() != null) continue;
                float alpha = ping.alpha(snapshot.now(), snapshot.settings().durationNanos());
                if (alpha <= 0.01f) continue;

                Vec3   rel  = ping.position().subtract(snapshot.camera());
                // The distance drives the marker size: at 10 blocks it is max(0.015, 0.03) = 0.03
                // times markerScale. Below 5 blocks the size holds at the 0.015 floor.
                double dist = rel.length();

                // Skip pings that are too close to the camera.
                if (dist < 0.1) continue;

                // Compute comfortable diamond size (grows with distance).
                float size = (float) (Math.max(0.015, dist * 0.003) * snapshot.settings().markerScale());

                // Text alpha matches the diamond fade.
                int textAlpha = Math.max(4, (int) (alpha * 255));
                // The top byte carries the fade alpha, with a floor of 4. The mask drops any alpha
                // already in the type color. For example, alpha 0.5 gives 127, which is 0x7F in
                // the top byte.
                int textArgb  = (textAlpha << 24) | (ping.type().color() & 0x00FFFFFF);

                // Half-height of the diamond, in pixels.
                final float diamondYPx = 14.0f;

                // Current frame local push so transforms remain isolated.
                mat.pushPose();
                try {
                    // ── 1. Diamond geometry (vertex-lit, fixed in world) ─────────────
                    mat.translate(rel.x, rel.y + 0.25, rel.z);
                    // The rotation is applied after the translate, so the quad turns to face the
                    // camera around the ping point, 0.25 above it.
                    mat.mulPose(snapshot.rotation());
                    mat.scale(size, -size, size); // Negative Y so text-space Y points down

                    queue.submitCustomGeometry(
                        mat,
                        RenderTypes.textBackgroundSeeThrough(),
                        (pose, buf) -> {
                            // With Y flipped, the vertices run left, bottom, right, top. This is a
                            // diamond 22 units wide and 28 tall before scaling. It uses the same
                            // light value as the label.
                            buf.addVertex(pose, -11.0f,   0.0f, 0.0f).setColor(textArgb).setLight(15728880);
                            buf.addVertex(pose,   0.0f,  diamondYPx, 0.0f).setColor(textArgb).setLight(15728880);
                            buf.addVertex(pose,  11.0f,   0.0f, 0.0f).setColor(textArgb).setLight(15728880);
                            buf.addVertex(pose,   0.0f, -diamondYPx, 0.0f).setColor(textArgb).setLight(15728880);
                        }
                    );

                    // ── 2. Floating text label ───────────────────────────────────────
                    // Translate up so the label appears above the diamond.
                    mat.translate(0.0f, -18.0f, 0.0f);

                    // The pose already includes markerScale through size, so dividing it out
                    // leaves the label sized by textScale alone. For example, markerScale 2 and
                    // textScale 1 give 0.5. The -18 offset above is in diamond units, before this
                    // scale.
                    float textScale =
                        (float) (snapshot.settings().textScale() / snapshot.settings().markerScale());
                    mat.scale(textScale, textScale, textScale);

                    // Quick taps show only the distance (if enabled); other
                    // pings use the configured label.
                    String txt;
                    if (ping.quickTap()) {
                        txt = snapshot.settings().showDistance()
                                ? Math.round(dist) + "m" : "";
                    } else {
                        txt = snapshot.settings().label(ping.type().displayName(), dist, ping.sender());
                    }

                    // An empty label submits nothing, so a quick tap with distance display off
                    // shows only the diamond.
                    if (!txt.isEmpty()) {
                        float w = font.width(txt);
                        // -w/2 centers the text horizontally. The label is white with the fade
                        // alpha, while the diamond takes the type color.
                        queue.submitText(
                            mat,
                            -w / 2f,
                            -9f,
                            Component.literal(txt).getVisualOrderText(),
                            false,
                            Font.DisplayMode.SEE_THROUGH,
                            15728880,
                            (textAlpha << 24) | 0x00FFFFFF,
                            0,
                            0
                        );
                    }
                } finally {
                    // Popping in finally keeps the pose stack balanced if a submit throws, so
                    // later pings and renderers don't inherit this transform.
                    mat.popPose();
                }
            }
        });
    }
}
