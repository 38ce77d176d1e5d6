// Stand-in for Minecraft's mouse handler (Minecraft can't be had here): the cursor, read from GLFW in window pixels.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final long window;

    public MouseHandler(long window) {
        this.window = window;
    }

    public double xpos() {
        return cursor()[0];
    }

    public double ypos() {
        return cursor()[1];
    }

    private double[] cursor() {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        return new double[] {x[0], y[0]};
    }
}
