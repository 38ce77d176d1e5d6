// Stand-in for Minecraft's slider (Minecraft can't be had here): a 0..1 value set by click, drag or the arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    private void setValue(double next) {
        double previous = value;
        value = Math.clamp(next, 0.0, 1.0);
        if (previous != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        setValue((event.x() - (getX() + 4)) / (width - 8));
    }

    @Override
    public void onDrag(MouseButtonEvent event) {
        onClick(event);
    }

    /** Left and right move the knob one pixel of its track. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_LEFT && event.key() != GLFW.GLFW_KEY_RIGHT) {
            return false;
        }
        setValue(value + (event.key() == GLFW.GLFW_KEY_LEFT ? -1.0 : 1.0) / (width - 8));
        return true;
    }
}
