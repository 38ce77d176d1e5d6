// Stand-in for Minecraft's key event (Minecraft can't be had here): a GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
}
