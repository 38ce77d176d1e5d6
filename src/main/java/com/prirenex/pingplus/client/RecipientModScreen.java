/*
 * Modal panel that asks whether one player has the mod and reports the answer to the caller. Yes
 * and No pass true or false to the caller's consumer and leave it to the consumer to switch
 * screens. The close button and Cancel return to the parent without calling the consumer.
 * Rendering draws the face, name, prompt and a caption under each button, shifted by the scroll
 * offset and clipped to the body.
 */
package com.prirenex.pingplus.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

final class RecipientModScreen extends PingUi.PanelScreen {
    private final Screen parent;
    private final String username;
    private final Consumer<Boolean> choice;

    RecipientModScreen(Screen parent, String username, Consumer<Boolean> choice) {
        super("Recipient delivery");
        this.parent = parent;
        this.username = username;
        this.choice = choice;
    }

    @Override
    protected void init() {
        layout();
        chrome(new PingUi.Button(left + panelWidth - 30, top + 10, 18, 18, "x",
                false, null, button -> onClose()));
        // Splits the panel between two buttons with 12px outer margins and a 6px gap: 12 + w + 6 +
        // w + 12 = panelWidth; for 250, w is 110, so No starts at left+128 and ends 12px from the
        // edge.
        int buttonWidth = (panelWidth - 30) / 2;
        body(new PingUi.Button(left + 12, bodyTop + 80, buttonWidth, 26, "Yes",
                true, null, button -> choice.accept(true)));
        body(new PingUi.Button(left + 18 + buttonWidth, bodyTop + 80, buttonWidth, 26, "No",
                false, null, button -> choice.accept(false)));
        chrome(new PingUi.Button(left + panelWidth / 2 - 48, top + panelHeight - 28, 96, 22, "Cancel",
                false, null, button -> onClose()));
        // A content extent of 135 reaches past the buttons, which end at offset 106, and the
        // captions drawn at 115.
        finishLayout(95 + 40);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int x, int y, float delta) {
        frame(graphics, "Choose how to share with this player.", x, y);
        // Clips drawing to the body so scrolled content cannot spill over the panel frame.
        graphics.enableScissor(left + 10, bodyTop, left + panelWidth - 10, bodyBottom);
        int center = left + panelWidth / 2;
        // Subtracting scroll moves the drawn text in step with the scrolled body buttons.
        int top = bodyTop - scroll;
        PlayerFaces.draw(graphics, username, center - 16, top + 6, 32);
        graphics.centeredText(font, username, center, top + 43, PingUi.CYAN);
        graphics.centeredText(font, "Do they have Ping Plus?", center, top + 61, PingUi.TEXT);

        // Recomputed with the same formula as in init so each caption centres under its button.
        int buttonWidth = (panelWidth - 30) / 2;
        graphics.centeredText(font, "Show a ping", left + 12 + buttonWidth / 2, top + 115, PingUi.MUTED);
        graphics.centeredText(font, "Send coordinates", left + 18 + buttonWidth + buttonWidth / 2, top + 115, PingUi.MUTED);
        renderBody(graphics, x, y, delta);
        endBody(graphics);
    }

    @Override
    public void onClose() {
        // Cancelling this way never calls the consumer, so the caller's data is left unchanged.
        minecraft.gui.setScreen(parent);
    }
}
