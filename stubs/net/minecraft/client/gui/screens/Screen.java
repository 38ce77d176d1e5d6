// Stand-in for Minecraft's screen (Minecraft can't be had here): its widgets in order, focus, Tab, clicks, keys and Esc.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    /**
     * The title is not kept, unlike Minecraft's Screen.
     */
    protected Screen(Component title) {
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        init();
    }

    public List<AbstractWidget> children() {
        return List.copyOf(children);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        children.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, partialTick));
    }

    public void tick() {
    }

    /** Esc closes the screen, Tab moves the focus, other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        // Esc always closes here, while Minecraft first asks shouldCloseOnEsc.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Tab always moves forward through active, visible widgets; Minecraft's focus navigation
        // also goes back with Shift.
        if (event.key() == GLFW.GLFW_KEY_TAB) {
            List<AbstractWidget> reachable = children.stream().filter(widget -> widget.active && widget.visible).toList();
            if (!reachable.isEmpty()) {
                setFocused(reachable.get((reachable.indexOf(focused) + 1) % reachable.size()));
            }
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /**
     * Any mouse button clicks the first widget under the cursor, whereas Minecraft's widgets by
     * default react to the left button only.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : children()) {
            if (widget.isMouseOver(event.x(), event.y())) {
                setFocused(widget);
                widget.onClick(event);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event) {
        if (focused == null) {
            return false;
        }
        focused.onDrag(event);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
