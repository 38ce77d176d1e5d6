// Stand-in for Minecraft's render pipelines (Minecraft can't be had here): names only, as nothing is rendered on a GPU.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {
    }
}
