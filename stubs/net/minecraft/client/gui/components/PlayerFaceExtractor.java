// Stand-in for Minecraft's player face drawing (Minecraft can't be had here): a tile named after the player.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.face(skin.owner(), x, y, size);
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, ResolvableProfile profile, int x, int y, int size) {
        graphics.face(profile.name(), x, y, size);
    }
}
