// Stand-in for Minecraft's input events (Minecraft can't be had here): what key and mouse events share.
package net.minecraft.client.input;

public interface InputWithModifiers {
}
