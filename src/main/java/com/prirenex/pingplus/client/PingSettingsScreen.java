/*
 * Screen for editing the ping display and timing settings. The constructor copies the current
 * config into working fields, the toggles and sliders change only those fields, and the live
 * preview draws from them. Nothing is written until onClose(), which builds a new Settings record
 * and saves it; if saving fails the screen stays open with an error banner. Reset defaults reloads
 * the fields from the defaults without saving, and the preview panel appears only when the panel
 * is wide enough.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.config.PingSettingsConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

public final class PingSettingsScreen extends PingUi.PanelScreen {
    private final Screen parent;
    /**
     * Working copy of the settings; edits live only here until onClose() saves them.
     */
    private boolean distance;
    private boolean username;
    private boolean muted;
    private double scale;
    private double textScale;
    private int hold;
    private int duration;
    /**
     * An empty string means no error; anything else is shown in a banner over the bottom of the
     * body.
     */
    private String error = "";
    private boolean preview;
    private int controlsX;
    private int controlsWidth;
    private int previewWidth;

    public PingSettingsScreen(Screen parent) {
        super("Pingplus Settings");
        this.parent = parent;
        // Loading in the constructor rather than init() means rebuildWidgets(), which reruns
        // init(), keeps unsaved edits.
        read(PingSettingsConfig.getInstance().get());
    }

    private void read(PingSettingsConfig.Settings settings) {
        distance = settings.showDistance();
        username = settings.showUsername();
        muted = settings.muted();
        scale = settings.markerScale();
        textScale = settings.textScale();
        hold = settings.holdTimeMs();
        duration = settings.pingDurationSeconds();
    }

    @Override
    protected void init() {
        layout();
        tabs(0, () -> {
        }, () -> minecraft.gui.setScreen(new RecipientsScreen(this)),
                () -> minecraft.gui.setScreen(new PingKeybindsScreen(this)));
        chrome(new PingUi.Button(left + panelWidth - 30, top + 10, 18, 18, "x", false, null, b -> onClose()));

        // The preview shows only on panels at least 390 px wide and pushes the controls right:
        // with panelWidth 400 and not compact, controlsX is left + 12 + 142 and controlsWidth is
        // 400 - 24 - 142 = 234.
        preview = panelWidth >= 390;
        previewWidth = compact ? 110 : 132;
        controlsX = left + 12 + (preview ? previewWidth + 10 : 0);
        controlsWidth = panelWidth - 24 - (preview ? previewWidth + 10 : 0);
        int gap = 5;
        // Three toggles share the row: with controlsWidth 234, each of the first two is (234 - 10)
        // / 3 = 74, and the third takes 234 - 158 = 76 so the row ends flush.
        int toggleWidth = (controlsWidth - gap * 2) / 3;
        int toggleHeight = compact ? 30 : 36;
        // The toggle callbacks flip the field and ignore the value passed in.
        body(new PingUi.Toggle(controlsX, bodyTop, toggleWidth, toggleHeight,
                "Distance", () -> distance, v -> distance = !distance))
                .setTooltip(Tooltip.create(Component.literal("Show the distance to your ping.")));
        body(new PingUi.Toggle(controlsX + toggleWidth + gap, bodyTop, toggleWidth, toggleHeight,
                "Names", () -> username, v -> username = !username))
                .setTooltip(Tooltip.create(Component.literal("Show who sent each ping.")));
        // Sounds is shown as on when muted is false, so the toggle reads the inverse of the stored
        // field.
        body(new PingUi.Toggle(controlsX + (toggleWidth + gap) * 2, bodyTop,
                controlsWidth - (toggleWidth + gap) * 2, toggleHeight,
                "Sounds", () -> !muted, v -> muted = !muted))
                .setTooltip(Tooltip.create(Component.literal("Play a sound when a ping arrives.")));

        int sliderY = bodyTop + toggleHeight + 15;
        // Two sliders per row: (234 - 6) / 2 = 114 for the left one, and the right one takes the
        // rest, here also 114.
        int sliderWidth = (controlsWidth - 6) / 2;
        int sliderHeight = compact ? 30 : 42;
        body(new ValueSlider(controlsX, sliderY, sliderWidth, sliderHeight, "Marker", 0.5,
                3, 0.05, scale, v -> scale = v, v -> String.format(Locale.ROOT, "%.2fx", v)));
        body(new ValueSlider(controlsX + sliderWidth + 6, sliderY, controlsWidth - sliderWidth - 6,
                sliderHeight, "Text", 0.5, 3, 0.05, textScale, v -> textScale = v,
                v -> String.format(Locale.ROOT, "%.2fx", v)));
        // Hold is limited to 50–1000 ms in steps of 25 and stored rounded to an int; PingControls
        // reads it as the press-versus-wheel threshold.
        body(new ValueSlider(controlsX, sliderY + sliderHeight + 6, sliderWidth, sliderHeight,
                "Hold", 50, 1000, 25, hold, v -> hold = (int) Math.round(v),
                v -> Math.round(v) + "ms"))
                .setTooltip(Tooltip.create(Component.literal("How long to hold the ping key before the wheel opens.")));
        body(new ValueSlider(controlsX + sliderWidth + 6, sliderY + sliderHeight + 6,
                controlsWidth - sliderWidth - 6, sliderHeight, "Duration", 2, 30, 1, duration,
                v -> duration = (int) Math.round(v), v -> Math.round(v) + "s"));

        int footerY = top + panelHeight - 28;
        int halfWidth = (panelWidth - 30) / 2;
        chrome(new PingUi.Button(left + 12, footerY, halfWidth, 22, "Reset defaults", false,
                Items.WATER_BUCKET, b -> {
                    // Defaults only replace the working fields; they are saved just like other
                    // edits, on close.
                    read(PingSettingsConfig.DEFAULTS);
                    error = "";
                    rebuildWidgets();
                }));
        chrome(new PingUi.Button(left + 18 + halfWidth, footerY, halfWidth, 22, "Save & done", true,
                null, b -> onClose()));
        // Content height is one toggle row, a 15 px gap, two slider rows, a 6 px gap and 3 px:
        // non-compact 36 + 15 + 84 + 6 + 3 = 144, and the preview card uses contentHeight - 3.
        finishLayout(toggleHeight + 15 + sliderHeight * 2 + 6 + 3);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        frame(graphics, "A little signal. A lot of teamwork.", mouseX, mouseY);
        graphics.enableScissor(left + 10, bodyTop, left + panelWidth - 10, bodyBottom);
        int contentY = bodyTop - scroll;
        if (preview) {
            drawPreview(graphics, left + 12, contentY, previewWidth, contentHeight - 3);
        }
        PingUi.text(graphics, font, "SIZE & TIMING", controlsX + 1, contentY + (compact ? 34 : 40),
                controlsWidth, PingUi.MUTED);
        renderBody(graphics, mouseX, mouseY, delta);
        endBody(graphics);
        if (!error.isEmpty()) {
            PingUi.round(graphics, left + 10, bodyBottom - 24, panelWidth - 20, 24, 4,
                    0xFF432B38, 0xFF432B38);
            PingUi.text(graphics, font, error, left + 16, bodyBottom - 16, panelWidth - 32, PingUi.ERROR);
        }
    }

    private void drawPreview(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        PingUi.card(graphics, x, y, width, height, false);
        graphics.centeredText(font, "LIVE PREVIEW", x + width / 2, y + 9, PingUi.MUTED);
        int centerY = y + (compact ? 48 : 59);
        PingUi.circle(graphics, x + width / 2, centerY, compact ? 22 : 29, 0xFF1D4350);
        PingUi.ring(graphics, x + width / 2, centerY, compact ? 24 : 31, 0xFF3D7079);
        // Marker size is 24 px times the scale, capped at 54 (36 compact): scale 1.5 gives 36,
        // scale 3 gives 72 and is capped to 54.
        int markerSize = Math.min(compact ? 36 : 54, (int) Math.round(24 * scale));
        PingUi.item(graphics, Items.COMPASS, x + (width - markerSize) / 2, centerY - markerSize / 2, markerSize);
        String pingText = "Ping" + (distance ? " - 24m" : "");
        // The text scale is lowered so the text fits width - 12: if the text were 50 px wide in a
        // 132 px card, the limit is 120 / 50 = 2.4, so a setting of 3 draws at 2.4; Math.max(1,
        // ...) avoids dividing by zero.
        float fitScale = Math.min((float) textScale, (width - 12f) / Math.max(1, font.width(pingText)));
        graphics.pose().pushMatrix();
        // The pose is popped in finally so the translate and scale never carry over to later
        // drawing, even if drawing the text throws.
        try {
            graphics.pose().translate(x + width / 2f, centerY + (compact ? 27f : 36f));
            graphics.pose().scale(fitScale, fitScale);
            graphics.centeredText(font, pingText, 0, 0, PingUi.CYAN);
        } finally {
            graphics.pose().popMatrix();
        }
        if (username) {
            graphics.centeredText(font, "(You)", x + width / 2, centerY + (compact ? 39 : 52),
                    PingUi.MUTED);
        }
        int timerY = y + height - 15;
        PingUi.accent(graphics, x + 10, timerY, width - 20);
        graphics.centeredText(font, duration + "s on screen", x + width / 2, timerY + 5, PingUi.MUTED);
    }

    @Override
    public void onClose() {
        try {
            // The Settings constructor order is distance, username, scale, muted, hold, duration,
            // textScale, which differs from the field order here and must be kept when editing.
            PingSettingsConfig.getInstance().save(new PingSettingsConfig.Settings(distance,
                    username, scale, muted, hold, duration, textScale));
            // The screen changes only after a successful save; on IOException the edits stay and
            // the error is shown.
            minecraft.gui.setScreen(parent);
        } catch (IOException e) {
            error = "Couldn't save. Try Save & done again.";
        }
    }

    /**
     * Slider whose normalized 0–1 value maps to [min, max] snapped to step; it reports snapped
     * values through setter and draws its own card, label, value and bar.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final String label;
        private final double min;
        private final double max;
        private final double step;
        private final DoubleConsumer setter;
        private final DoubleFunction<String> format;

        ValueSlider(int x, int y, int sliderWidth, int sliderHeight, String label, double min,
                double max, double step, double initial, DoubleConsumer setter,
                DoubleFunction<String> format) {
            // The initial position is normalized from the stored value: hold 300 gives (300 - 50)
            // / 950 ≈ 0.263.
            super(x, y, sliderWidth, sliderHeight, Component.empty(),
                    (initial - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            this.format = format;
            updateMessage();
        }

        private double selected() {
            // Snaps to the nearest step: 0.263 × 950 / 25 ≈ 9.99 rounds to 10, giving 50 + 250 =
            // 300; the clamp keeps a rounded result inside [min, max].
            return Math.clamp(min + Math.round(value * (max - min) / step) * step, min, max);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal(label + ": " + format.apply(selected())));
        }

        @Override
        protected void applyValue() {
            // The setter always gets the snapped value, so the working fields hold step-aligned
            // numbers.
            setter.accept(selected());
        }

        public void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            PingUi.card(graphics, getX(), getY(), width, height, isHovered() || isFocused());
            Font font = Minecraft.getInstance().font;
            String text = format.apply(selected());
            int textWidth = font.width(text);
            // The label's width leaves room for the value text plus 21 px of padding so the two do
            // not overlap.
            PingUi.text(graphics, font, label, getX() + 7, getY() + 5, width - textWidth - 21, PingUi.TEXT);
            graphics.text(font, text, getRight() - textWidth - 7, getY() + 5, PingUi.CYAN);
            int barY = getBottom() - 10;
            graphics.fill(getX() + 8, barY, getRight() - 8, barY + 3, 0xFF091F2B);
            // The knob follows the raw slider value rather than the snapped one, so it moves
            // smoothly while the shown number jumps by step.
            int knobX = getX() + 8 + (int) Math.round(value * (width - 16));
            PingUi.accent(graphics, getX() + 8, barY, knobX - getX() - 8);
            PingUi.round(graphics, knobX - 3, barY - 2, 6, 7, 2, PingUi.TEXT, PingUi.CYAN);
            if (isFocused()) {
                graphics.outline(getX() + 2, getY() + 2, width - 4, height - 4, PingUi.MINT);
            }
        }
    }
}
