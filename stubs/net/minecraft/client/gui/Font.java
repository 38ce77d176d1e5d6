// Stand-in for Minecraft's font (Minecraft can't be had here): one fixed advance of 6 GUI pixels.
package net.minecraft.client.gui;

public class Font {
    public static final int ADVANCE = 6;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / ADVANCE, 0, text.length()));
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}
