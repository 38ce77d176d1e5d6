// Stand-in for Fabric API (no registry serves it): the point where a frame collects what the level draws.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.SubmitNodeCollector;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>();

    private LevelRenderEvents() {
    }

    public interface CollectSubmits {
        void collectSubmits(Context context);
    }

    public record Context(PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
    }
}
