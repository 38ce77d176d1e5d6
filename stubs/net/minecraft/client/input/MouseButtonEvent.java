// Stand-in for Minecraft's mouse button event (Minecraft can't be had here): a button at a point in GUI pixels.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {
}
