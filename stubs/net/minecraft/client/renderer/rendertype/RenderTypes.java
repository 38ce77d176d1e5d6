// Stand-in for Minecraft's render types (Minecraft can't be had here): names only, as nothing is rendered on a GPU.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static String textBackgroundSeeThrough() {
        return "text_background_see_through";
    }
}
