// Stand-in for Fabric API (no registry serves it): the end of a frame's level extraction.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Camera;

public final class LevelExtractionEvents {
    public static final Event<EndExtraction> END_EXTRACTION = new Event<>();

    private LevelExtractionEvents() {
    }

    public interface EndExtraction {
        void endExtraction(Context context);
    }

    public record Context(Camera camera) {
    }
}
