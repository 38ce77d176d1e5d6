// Stand-in for Minecraft's text field (Minecraft can't be had here): typed characters and Backspace, up to a maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint = Component.empty();
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** Chat's rule: no control characters, no section sign and no DEL. */
    @Override
    public boolean charTyped(char character) {
        if (character < ' ' || character == '\u00a7' || character == 127 || value.length() >= maxLength) {
            return false;
        }
        // Always appends at the end, as this stub has no cursor; Minecraft's text field inserts at
        // the cursor.
        value += character;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled; Minecraft's text field also takes arrows, Delete, Home, End,
        // selection and clipboard keys.
        if (event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.outline(getX() - 1, getY() - 1, width + 2, height + 2, isFocused() ? -1 : 0xFFA0A0A0);
        }
        int y = getY() + (height - 8) / 2;
        if (value.isEmpty() && !isFocused()) {
            graphics.text(font, hint.getString(), getX(), y, 0xFF808080);
        } else {
            // The underscore shows steadily while focused, where Minecraft's cursor blinks.
            graphics.text(font, value + (isFocused() ? "_" : ""), getX(), y, textColor);
        }
    }
}
