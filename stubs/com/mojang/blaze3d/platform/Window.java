// Stand-in for Minecraft's window (Minecraft can't be had here): a real GLFW window on GLFW's null platform, 1920x1080 at GUI scale 4.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryUtil;

public final class Window {
    private static final int SCALE = 4;
    private final long handle;

    public Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start its null platform");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(1920, 1080, "Minecraft", MemoryUtil.NULL, MemoryUtil.NULL);
        GLFW.glfwFocusWindow(handle);
    }

    public long handle() {
        return handle;
    }

    public int getScreenWidth() {
        return 1920;
    }

    public int getScreenHeight() {
        return 1080;
    }

    /**
     * The GUI size is fixed at 1920x1080 divided by 4, which is 480x270, where Minecraft works its
     * scale out from the options and the framebuffer.
     */
    public int getGuiScaledWidth() {
        return getScreenWidth() / SCALE;
    }

    public int getGuiScaledHeight() {
        return getScreenHeight() / SCALE;
    }

    public boolean isFocused() {
        return GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE;
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
