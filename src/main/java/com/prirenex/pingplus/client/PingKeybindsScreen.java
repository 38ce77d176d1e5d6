/*
 * Screen for rebinding the ping key and the recipients-menu key. A Change button stores the
 * mapping in listening, and while it is set the next key press or mouse click is routed to
 * assign() instead of the normal handlers. assign() refuses the unknown key and any key already
 * used by another mapping; otherwise it sets the key, rebuilds the key lookup, saves options and
 * clears listening. Reset sends the mapping's default key through the same checks. The status line
 * reports each outcome and is drawn at the bottom of the panel, with the tabs leading to the
 * settings and recipients screens.
 */
package com.prirenex.pingplus.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public final class PingKeybindsScreen extends PingUi.PanelScreen {
    private final Screen parent;
    /**
     * Mapping waiting for new input, or null when idle; while non-null all key and mouse input on
     * this screen is captured.
     */
    private KeyMapping listening;
    /**
     * Rendering colours the status as an error only when it starts with "Already used", so that
     * message's wording drives its colour.
     */
    private String status = "Choose Change, then press a key or mouse button.";

    public PingKeybindsScreen(Screen parent) {
        super("Pingplus Keybinds");
        this.parent = parent;
    }

    @Override
    protected void init() {
        layout();
        // Tab index 2 marks this screen as current; its own tab action is empty because it is
        // already showing.
        tabs(2, () -> minecraft.gui.setScreen(new PingSettingsScreen(this)),
                () -> minecraft.gui.setScreen(new RecipientsScreen(this)), () -> {
                });
        chrome(new PingUi.Button(left + panelWidth - 30, top + 10, 18, 18, "x", false, null, b -> onClose()));

        int rowWidth = panelWidth - 24;
        // The Change button is at least 96 px or a third of the row: with panelWidth 300 the row
        // is 276, a third is 92, so 96 is used and changeX is left + 300 - 12 - 66 - 96 - 6 = left
        // + 120, leaving a 6 px gap before Reset.
        int changeWidth = Math.max(96, rowWidth / 3);
        int resetWidth = 66;
        int changeX = left + panelWidth - 12 - resetWidth - changeWidth - 6;
        int y = bodyTop + 8;
        body(new PingUi.Button(changeX, y, changeWidth, 28, "Change ping key", true, Items.COMPASS,
                b -> beginListening(PingControls.binding())));
        body(new PingUi.Button(left + panelWidth - 12 - resetWidth, y, resetWidth, 28, "Reset", false, null,
                b -> reset(PingControls.binding(), "Ping")));
        // Rows are 42 px apart, the same spacing extractRenderState uses for the cards behind the
        // buttons.
        y += 42;
        body(new PingUi.Button(changeX, y, changeWidth, 28, "Change menu key", true, Items.ENDER_PEARL,
                b -> beginListening(PingControls.menuBinding())));
        body(new PingUi.Button(left + panelWidth - 12 - resetWidth, y, resetWidth, 28, "Reset", false, null,
                b -> reset(PingControls.menuBinding(), "Menu")));
        finishLayout(96);
    }

    private void beginListening(KeyMapping binding) {
        listening = binding;
        status = "Press a key or mouse button. Esc cancels.";
        // Rebuilding the widgets reruns init() so the layout reflects the new listening state.
        rebuildWidgets();
    }

    private void reset(KeyMapping binding, String label) {
        if (binding == null) {
            return;
        }
        // A reset passes the same checks as a manual change, so a default key already taken by
        // another mapping is refused.
        assign(binding, binding.getDefaultKey(), label);
    }

    private void assign(KeyMapping binding, InputConstants.Key key, String label) {
        if (binding == null) {
            return;
        }
        // listening stays set here, so the user can simply press another input.
        if (key.equals(InputConstants.UNKNOWN)) {
            status = "That input cannot be used as a keybind.";
            return;
        }
        List<String> conflicts = new ArrayList<>();
        for (KeyMapping other : minecraft.options.keyMappings) {
            // Conflicts are found by comparing each other mapping's save string with the key's
            // name, across every mapping in the game options, not only this screen's two.
            if (other != binding && other.saveString().equals(key.getName())) {
                conflicts.add(other.getTranslatedKeyMessage().getString());
            }
        }
        // On a conflict listening stays set, so the next input is tried again.
        if (!conflicts.isEmpty()) {
            status = "Already used by " + String.join(", ", conflicts) + ". Choose another key.";
            rebuildWidgets();
            return;
        }
        // The key is persisted right away and the key lookup rebuilt; listening is cleared only
        // after a successful assignment.
        binding.setKey(key);
        KeyMapping.resetMapping();
        minecraft.options.save();
        listening = null;
        status = label + " key set to " + binding.getTranslatedKeyMessage().getString() + ".";
        rebuildWidgets();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (listening != null) {
            // Escape cancels instead of being bound, so Escape can never be assigned here.
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                listening = null;
                status = "Key change cancelled.";
                rebuildWidgets();
            } else {
                assign(listening, InputConstants.getKey(event), listening == PingControls.binding() ? "Ping" : "Menu");
            }
            // Returning true consumes the event, so neither Escape nor the bound key reaches the
            // base screen while listening.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (listening != null) {
            // While listening, a mouse click binds that button instead of pressing a widget, so
            // the on-screen buttons cannot be clicked until a key is set or the change is
            // cancelled.
            assign(listening, InputConstants.Type.MOUSE.getOrCreate(event.button()),
                    listening == PingControls.binding() ? "Ping" : "Menu");
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        frame(graphics, "Make Ping Plus fit your controls.", mouseX, mouseY);
        graphics.enableScissor(left + 10, bodyTop, left + panelWidth - 10, bodyBottom);
        // Card positions follow the scroll offset and the scissor clips them to the body area.
        int y = bodyTop + 8 - scroll;
        // The card of the mapping being listened to is drawn highlighted.
        PingUi.card(graphics, left + 12, y, panelWidth - 24, 34, listening == PingControls.binding());
        PingUi.text(graphics, font, "PING ACTION", left + 22, y + 5, panelWidth - 140, PingUi.MUTED);
        graphics.text(font, PingControls.binding().getTranslatedKeyMessage().getString(), left + 22, y + 18,
                PingUi.TEXT);
        y += 42;
        PingUi.card(graphics, left + 12, y, panelWidth - 24, 34, listening == PingControls.menuBinding());
        PingUi.text(graphics, font, "OPEN RECIPIENTS", left + 22, y + 5, panelWidth - 140, PingUi.MUTED);
        graphics.text(font, PingControls.menuBinding().getTranslatedKeyMessage().getString(), left + 22, y + 18,
                PingUi.TEXT);
        PingUi.text(graphics, font, status, left + 14, bodyBottom - 22, panelWidth - 28,
                status.startsWith("Already used") ? PingUi.ERROR : PingUi.MINT);
        renderBody(graphics, mouseX, mouseY, delta);
        endBody(graphics);
    }

    @Override
    public void onClose() {
        // Returns to the screen this was opened from.
        minecraft.gui.setScreen(parent);
    }
}
