// Stand-in for Minecraft's world render queue (Minecraft can't be had here): lists each shape and text at its world position and draws it projected.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final GuiGraphicsExtractor graphics;
    private final GameRenderer renderer;

    public SubmitNodeCollector(GuiGraphicsExtractor graphics, GameRenderer renderer) {
        this.graphics = graphics;
        this.renderer = renderer;
    }

    /** Poses hold positions relative to the camera. */
    private Vec3 world(PoseStack.Pose pose, float x, float y) {
        return renderer.mainCamera().position().add(new Vec3(pose.pose().transformPosition(x, y, 0, new Vector3f())));
    }

    /** GUI pixels of a world point, or null behind the camera. */
    private int[] screen(Vec3 point) {
        Vec3 ndc = renderer.projectPointToScreen(point);
        int width = graphics.image().getWidth();
        int height = graphics.image().getHeight();
        return ndc.z > 1 || ndc.z < -1 ? null : new int[] {(int) ((ndc.x + 1) * width / 2), (int) ((1 - ndc.y) * height / 2)};
    }

    public void submitCustomGeometry(PoseStack poseStack, String renderType, CustomGeometryRenderer renderer) {
        List<Vec3> vertices = new ArrayList<>();
        int[] color = {-1};
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.add(world(pose, x, y));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                color[0] = argb;
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }
        });
        Vec3 centre = vertices.stream().reduce(Vec3.ZERO, Vec3::add).scale(1.0 / vertices.size());
        graphics.drawn().add(String.format("shape %s %d vertices #%08X", centre, vertices.size(), color[0]));
        Polygon polygon = new Polygon();
        for (Vec3 vertex : vertices) {
            int[] at = screen(vertex);
            if (at == null) {
                return;
            }
            polygon.addPoint(at[0], at[1]);
        }
        // Unlike Minecraft, which draws the vertices with the given render type, this stub ignores
        // renderType and light and fills one flat polygon in the last colour set.
        graphics.fillPolygon(polygon, color[0]);
    }

    /** The text is listed at its centre. */
    public void submitText(PoseStack poseStack, float x, float y, String text, boolean dropShadow,
            Font.DisplayMode displayMode, int light, int color, int backgroundColor, int outlineColor) {
        Vec3 centre = world(poseStack.last(), x + text.length() * Font.ADVANCE / 2f, y);
        graphics.drawn().add("label " + centre + " " + text);
        int[] at = screen(centre);
        if (at != null) {
            // dropShadow, displayMode, light, backgroundColor and outlineColor are ignored here,
            // though Minecraft's text rendering uses them.
            graphics.paintText(text, at[0] - text.length() * Font.ADVANCE / 2, at[1], color);
        }
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
