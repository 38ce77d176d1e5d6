// Stand-in for Minecraft's vertex consumer (Minecraft can't be had here): takes the vertices of custom geometry.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setLight(int light);
}
