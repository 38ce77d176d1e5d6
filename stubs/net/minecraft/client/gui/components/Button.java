// Stand-in for Minecraft's button (Minecraft can't be had here): pressed by a click, Enter or Space; drawn through extractContents.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Button extends AbstractWidget {
    protected static final CreateNarration DEFAULT_NARRATION = message -> message;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        // The narration argument is dropped here, while Minecraft's Button keeps it to build the
        // narration message.
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onPress(InputWithModifiers event) {
        onPress.onPress(this);
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || (event.key() != GLFW.GLFW_KEY_ENTER && event.key() != GLFW.GLFW_KEY_KP_ENTER
                && event.key() != GLFW.GLFW_KEY_SPACE)) {
            return false;
        }
        // No click sound is played here, unlike Minecraft, which plays one on a key press.
        onPress(event);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Component message);
    }
}
