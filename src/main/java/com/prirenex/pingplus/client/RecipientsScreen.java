/*
 * Recipients tab for a list of players to share pings with: add a username, page through four
 * names at a time, switch each name's mod flag, or remove it. Every change goes through
 * RecipientConfig and reports the result in a status line, which turns red on failure. init
 * rebuilds all widgets from the config each time, keeping the typed draft and clamping the page.
 * Mod choices go through RecipientModScreen, whose callback saves and then reopens this screen.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.config.RecipientConfig;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class RecipientsScreen extends PingUi.PanelScreen {
    private final Screen parent;
    private final RecipientConfig config = RecipientConfig.getInstance();
    /**
     * Recreated on every init; the typed text is carried across rebuilds by the draft read at the
     * top of init.
     */
    private EditBox username;
    /**
     * Zero-based page index; four names per page.
     */
    private int page;
    /**
     * Shared by init and rendering so the drawn cards line up with the row buttons.
     */
    private int rowHeight;
    private String status = "Mod: Yes sends pings. Mod: No sends coordinates.";
    private boolean error;

    public RecipientsScreen(Screen parent) {
        super("Pingplus Recipients");
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Read before widgets are replaced; rebuildWidgets and reopening this screen both rerun
        // init, so typed text would otherwise be lost on resize or page changes.
        String draft = username == null ? "" : username.getValue();
        layout();
        // The callback for this screen's own tab is empty; the others open settings and keybinds
        // with this screen as parent.
        tabs(1,
                () -> minecraft.gui.setScreen(new PingSettingsScreen(this)),
                () -> { },
                () -> minecraft.gui.setScreen(new PingKeybindsScreen(this)));
        chrome(new PingUi.Button(left + panelWidth - 30, top + 10, 18, 18, "x",
                false, null, button -> onClose()));
        int fieldWidth = panelWidth - 24;
        username = body(new EditBox(font, left + 21, bodyTop + 7, fieldWidth - 92, 16,
                Component.literal("Minecraft username")));
        username.setBordered(false);
        username.setTextColor(PingUi.TEXT);
        username.setMaxLength(16);
        username.setHint(Component.literal("Minecraft username"));
        username.setValue(draft);
        body(new PingUi.Button(left + panelWidth - 82, bodyTop, 70, 28, "Add",
                true, null, button -> addPlayer()));

        // Index of the last page: 9 names gives 8 / 4 = 2, so pages 0 to 2.
        int pages = Math.max(0, (config.names().size() - 1) / 4);
        // Pulls the page back after removals, e.g. removing the fifth of five names on page 1
        // leaves 4 names, so the page becomes 0.
        page = Math.clamp(page, 0, pages);
        rowHeight = compact ? 19 : 27;
        for (int i = 0; i < 4 && page * 4 + i < config.names().size(); i++) {
            String name = config.names().get(page * 4 + i);
            // Rows start 35px below the body top, with a 3px gap between them.
            body(new PingUi.Button(left + panelWidth - 151, bodyTop + 35 + i * (rowHeight + 3),
                    69, rowHeight, "Mod: " + (config.hasMod(name) ? "Yes" : "No"),
                    false, null,
                    button -> chooseMod(name, false)));
            body(new PingUi.Button(left + panelWidth - 76, bodyTop + 35 + i * (rowHeight + 3),
                    60, rowHeight, "Remove",
                    false, null,
                    button -> {
                        try {
                            config.remove(name);
                            status = name + " removed. Saved.";
                            error = false;
                            // Rebuilding shifts the later names up and reclamps the page; on
                            // failure the widgets stay as they were.
                            rebuildWidgets();
                        } catch (IOException exception) {
                            status = "Couldn't save the recipient list.";
                            error = true;
                        }
                    }));
        }
        // Placed below the fourth row slot whatever the row count, so the arrows never move: 35 +
        // 4 × 30 + 4 = 159 when not compact.
        int navigationY = bodyTop + 35 + 4 * (rowHeight + 3) + 4;
        body(new PingUi.Button(left + 12, navigationY, 23, 18, "<",
                false, null,
                button -> {
                    page--;
                    rebuildWidgets();
                })).active = page > 0;
        body(new PingUi.Button(left + panelWidth - 35, navigationY, 23, 18, ">",
                false, null,
                button -> {
                    page++;
                    rebuildWidgets();
                })).active = (page + 1) * 4 < config.names().size();

        chrome(new PingUi.Button(left + panelWidth - 94, top + panelHeight - 28, 82, 22, "Done",
                true, null, button -> onClose()));
        finishLayout(navigationY - bodyTop + 22);
        setInitialFocus(username);
    }

    /**
     * Rejects the player's own name case-insensitively, then validates; nothing is stored until a
     * mod choice is made in the next screen.
     */
    private void addPlayer() {
        try {
            String value = username.getValue().trim();
            if (minecraft.player != null && value.equalsIgnoreCase(minecraft.player.getName().getString())) {
                throw new IllegalArgumentException("Your own pings already appear locally.");
            }
            config.validateAddition(value);
            chooseMod(value, true);
        } catch (IllegalArgumentException exception) {
            // Swaps the long format message for a short hint; other validation messages are shown
            // as given.
            status = exception.getMessage().startsWith("Enter a Minecraft username")
                    ? "Use 1-16 letters, digits or _."
                    : exception.getMessage();
            error = true;
        }
    }

    /**
     * Runs in the chooser's callback: a new name is added and the field cleared, an existing one
     * only gets its flag changed. Then this screen reopens, rerunning init so buttons reflect the
     * change.
     */
    private void chooseMod(String name, boolean creating) {
        minecraft.gui.setScreen(new RecipientModScreen(this, name, hasMod -> {
            try {
                if (creating) {
                    config.add(name, hasMod);
                    username.setValue("");
                    // Jumps to the page of the new last entry so it is visible: 5 names gives page
                    // 1.
                    page = (config.names().size() - 1) / 4;
                } else {
                    config.setHasMod(name, hasMod);
                }
                status = name + ": " + (hasMod ? "pings" : "coordinates") + ". Saved.";
                error = false;
            } catch (IOException | IllegalArgumentException exception) {
                status = "Couldn't save the recipient list.";
                error = true;
            }
            // The field was already cleared, so the draft read in init comes back empty.
            minecraft.gui.setScreen(this);
        }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int x, int y, float delta) {
        frame(graphics, "Your squad. On the same wavelength.", x, y);
        graphics.enableScissor(left + 10, bodyTop, left + panelWidth - 10, bodyBottom);
        int top = bodyTop - scroll;
        // The card behind the username field is highlighted while the field has focus.
        PingUi.card(graphics, left + 12, top, panelWidth - 100, 28, username.isFocused());
        for (int row = 0; row < 4 && page * 4 + row < config.names().size(); row++) {
            int rowY = top + 35 + row * (rowHeight + 3);
            PingUi.card(graphics, left + 12, rowY, panelWidth - 24, rowHeight, false);
            PlayerFaces.draw(graphics, config.names().get(page * 4 + row),
                    left + 18, rowY + (rowHeight - 14) / 2, 14);
            PingUi.text(graphics, font, config.names().get(page * 4 + row), left + 39,
                    rowY + (rowHeight - 8) / 2, Math.max(16, panelWidth - 198), PingUi.TEXT);
        }
        if (config.names().isEmpty()) {
            int emptyY = top + 34;
            int emptyHeight = compact ? 86 : 116;
            PingUi.card(graphics, left + 12, emptyY, panelWidth - 24, emptyHeight, false);
            int center = emptyY + (compact ? 26 : 39);
            PingUi.circle(graphics, width / 2, center, compact ? 19 : 25, 0xFF234854);
            PingUi.ring(graphics, width / 2, center, compact ? 21 : 28, 0xFF3D7079);
            // An empty name draws the local player's own face.
            PlayerFaces.draw(graphics, "", width / 2 - 12, center - 12, 24);
            graphics.centeredText(font, "Build your squad", width / 2, center + 26, PingUi.TEXT);
            graphics.centeredText(font,
                    font.plainSubstrByWidth("Add a teammate to share your pings.", panelWidth - 40),
                    width / 2, center + 40, PingUi.MUTED);
        }
        // Text at +9 sits inside the arrow buttons, which span +4 to +22.
        int footerY = top + 35 + 4 * (rowHeight + 3) + 9;
        graphics.centeredText(font, config.names().size() + "/" + RecipientConfig.MAX_RECIPIENTS
                + " players  /  Page " + (page + 1), width / 2, footerY, PingUi.MUTED);
        renderBody(graphics, x, y, delta);
        endBody(graphics);
        // Uses the field this.top, not the scrolled local top, and is drawn after endBody, so the
        // status stays fixed outside the clipped body.
        graphics.textWithWordWrap(font, Component.literal(status), left + 12, this.top + panelHeight - 28,
                panelWidth - 118, error ? PingUi.ERROR : PingUi.MINT);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Either Enter key submits the name.
        if (username.isFocused()
                && (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER)) {
            addPlayer();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
