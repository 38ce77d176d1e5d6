/*
 * Provides shared drawing helpers and widgets for the mod's screens. Colour blending and
 * pixel-filled rounded rectangles, discs and rings are combined into cards, accent bars and
 * buttons. Button and Toggle draw themselves with those helpers. PanelScreen centres a panel and
 * keeps scrollable body widgets apart from fixed chrome widgets. It moves each body widget by the
 * scroll offset from the y it had when registered. Subclasses call layout, register widgets
 * through body or chrome, then call finishLayout with the content height.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.ping.PingType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class PingUi {
    /**
     * Drawn by modIcon as a 30-by-30 texture.
     */
    private static final Identifier MOD_ICON = Identifier.fromNamespaceAndPath("pingplus", "icon.png");

    /**
     * ARGB colours with full alpha, shared by the widgets here and by other screens.
     */
    static final int TEXT = 0xFFE8F6F6;
    static final int MUTED = 0xFF92B4BF;
    static final int CYAN = 0xFF52DFEF;
    static final int MINT = 0xFFA7F3BE;
    static final int ERROR = 0xFFFF929C;
    static final int LINE = 0xFF345963;

    private PingUi() {
    }

    /**
     * Blends each 8-bit channel, alpha included, separately with amount clamped to 0..1, then ORs
     * each back at its shift. Example: mix(0xFF000000, 0xFF0000FF, 0.5) gives blue round(127.5) =
     * 128, so the result is 0xFF000080.
     */
    static int mix(int from, int to, double amount) {
        double clamped = Math.clamp(amount, 0.0, 1.0);
        int result = 0;

        // The unsigned shift keeps the alpha byte from sign-extending when the top bit is set.
        for (int shift = 0; shift <= 24; shift += 8) {
            int value = (int) Math.round((((from >>> shift) & 0xFF) * (1.0 - clamped)) + (((to >>> shift) & 0xFF) * clamped));
            result |= value << shift;
        }

        return result;
    }

    /**
     * Draws the straight middle band as one gradient, then each corner row as a one-pixel line
     * inset to follow a circle. Every row samples the colour at its fraction of the height, so the
     * caps and the band read as one gradient. Non-positive sizes draw nothing.
     */
    static void round(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int colorTop, int colorBottom) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // The radius is capped at half the smaller side so the top and bottom caps never overlap.
        // Example: width 40, height 8, radius 6 gives radius 4, and the middle band then spans y+4
        // to y+4 and is empty.
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        graphics.fillGradient(x, y + radius, x + width, y + height - radius, mix(colorTop, colorBottom, radius / (double) height), mix(colorTop, colorBottom, (height - radius) / (double) height));

        for (int row = 0; row < radius; row++) {
            // The circle is sampled at the row's centre. Example: radius 4, row 0 has 4 - 3.5 =
            // 0.5 from centre, so sqrt(16 - 12.25) ≈ 1.94 and the inset is ceil(2.06) = 3; row 3
            // gets inset ceil(0.03) = 1.
            double distance = row + 0.5;
            int inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - (radius - distance) * (radius - distance)));
            graphics.fill(x + inset, y + row, x + width - inset, y + row + 1, mix(colorTop, colorBottom, row / (double) height));
            // Mirrored bottom row, coloured at its own distance from the top so the gradient keeps
            // running through the cap.
            graphics.fill(x + inset, y + height - row - 1, x + width - inset, y + height - row, mix(colorTop, colorBottom, (height - row - 1) / (double) height));
        }
    }

    /**
     * Stacks a translucent shadow shifted 2 px down, a one-pixel border layer, an inner fill inset
     * by one with radius 5, and a thin top highlight line. highlighted brightens the border, fill
     * and line.
     */
    static void card(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean highlighted) {
        round(graphics, x, y + 2, width, height, 6, 0x50000000, 0x50000000);
        round(graphics, x, y, width, height, 6, highlighted ? 0xFF579198 : 0xFF345963, 0xFF213E49);
        round(graphics, x + 1, y + 1, width - 2, height - 2, 5, highlighted ? 0xFF234C58 : 0xFF1B3642, 0xFF122833);
        graphics.fill(x + 6, y + 1, x + width - 6, y + 2, highlighted ? 0x8052DFEF : 0x305C9299);
    }

    /**
     * Draws a 2 px tall CYAN-to-MINT gradient one column at a time. max(1, width - 1) avoids
     * division by zero, so width 1 draws one pure CYAN column, and width 0 or less draws nothing.
     */
    static void accent(GuiGraphicsExtractor graphics, int x, int y, int width) {
        for (int i = 0; i < width; i++) {
            int color = mix(CYAN, MINT, i / (double) Math.max(1, width - 1));
            graphics.fill(x + i, y, x + i + 1, y + 2, color);
        }
    }

    /**
     * Scales the item's 16-pixel rendering to size, e.g. size 14 scales by 0.875. The pose is
     * popped in finally so a failure while drawing cannot leave the transform applied to later
     * drawing.
     */
    static void item(GuiGraphicsExtractor graphics, Item item, int x, int y, int size) {
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(x, y);
            graphics.pose().scale(size / 16.0F, size / 16.0F);
            graphics.item(new ItemStack(item), 0, 0);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Draws the whole 30-by-30 texture scaled into a size-by-size square.
     */
    static void modIcon(GuiGraphicsExtractor graphics, int x, int y, int size) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, MOD_ICON, x, y, 0, 0, size, size, 30, 30, 30, 30);
    }

    /**
     * A switch expression over the enum must cover every constant, so adding a PingType without a
     * case here fails to compile.
     */
    static Item item(PingType type) {
        return switch (type) {
            case DEFAULT -> Items.COMPASS;
            case DANGER -> Items.TNT;
            case ATTACK -> Items.DIAMOND_SWORD;
            case DEFEND -> Items.SHIELD;
            case LOOK -> Items.SPYGLASS;
            case HELP -> Items.TOTEM_OF_UNDYING;
        };
    }

    /**
     * Trims the string to maxWidth pixels, treating a negative width as zero.
     */
    static void text(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, int maxWidth, int color) {
        graphics.text(font, font.plainSubstrByWidth(text, Math.max(0, maxWidth)), x, y, color);
    }

    /**
     * Fills one horizontal line per row with half-width floor(sqrt(r² - dy²)). The +1 includes the
     * right-hand pixel, so each row is 2·dx + 1 wide and the disc is symmetric about the centre.
     */
    static void circle(GuiGraphicsExtractor graphics, int centerX, int centerY, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            int dx = (int) Math.sqrt(radius * radius - dy * dy);
            graphics.fill(centerX - dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, color);
        }
    }

    /**
     * Plots 72 single pixels, one every 5 degrees. At larger radii the points spread apart, so the
     * ring looks dotted; at radius 24 they are about 2 px apart.
     */
    static void ring(GuiGraphicsExtractor graphics, int centerX, int centerY, int radius, int color) {
        for (int i = 0; i < 72; i++) {
            double angle = Math.PI * i / 36.0;
            int x = centerX + (int) Math.round(Math.cos(angle) * radius);
            int y = centerY + (int) Math.round(Math.sin(angle) * radius);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Paints a filled cyan primary button or a card, with an optional item icon before a centred
     * label. An accent underline shows while the selected supplier returns true, and a MINT
     * outline shows while focused.
     */
    static final class Button extends net.minecraft.client.gui.components.Button {
        private final boolean primary;
        private final BooleanSupplier selected;
        private final Item icon;

        Button(int x, int y, int width, int height, String message, boolean primary, Item icon, OnPress onPress) {
            // Buttons made through this constructor never report themselves as selected.
            this(x, y, width, height, message, primary, icon, () -> false, onPress);
        }

        Button(int x, int y, int width, int height, String message, boolean primary, Item icon, BooleanSupplier selected, OnPress onPress) {
            super(x, y, width, height, Component.literal(message), onPress, DEFAULT_NARRATION);
            this.primary = primary;
            this.icon = icon;
            this.selected = selected;
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // An inactive button is never highlighted, even when hovered, focused or selected.
            boolean highlighted = active && (isHovered() || isFocused() || selected.getAsBoolean());
            int left = getX();
            int top = getY();

            if (primary && active) {
                PingUi.round(graphics, left, top + 2, width, height, 5, 0x60000000, 0x60000000);
                PingUi.round(graphics, left, top, width, height, 5, highlighted ? 0xFF8BF1EF : 0xFF4FD7EC, highlighted ? 0xFF49BBD3 : 0xFF2387AB);
                graphics.fill(left + 5, top + 1, left + width - 5, top + 2, 0xA0CDFDFF);
            } else {
                PingUi.card(graphics, left, top, width, height, highlighted);
            }

            Font font = Minecraft.getInstance().font;
            // An icon reserves 20 px (14 px icon plus gap). The label is trimmed to the width
            // minus 12 px padding and the icon space, and icon and label are centred as one group.
            // Example: width 100 with a 40 px label gives contentLeft = left + 20 and text at left
            // + 40.
            int iconWidth = icon == null ? 0 : 20;
            String text = font.plainSubstrByWidth(getMessage().getString(), Math.max(0, width - 12 - iconWidth));
            int contentLeft = left + (width - font.width(text) - iconWidth) / 2;
            if (icon != null) {
                // The player-head icon goes through PlayerFaces.draw rather than being drawn as an
                // item.
                if (icon == Items.PLAYER_HEAD) {
                    PlayerFaces.draw(graphics, "", contentLeft, top + (height - 14) / 2, 14);
                } else {
                    PingUi.item(graphics, icon, contentLeft, top + (height - 14) / 2, 14);
                }
            }
            // Colour precedence: a disabled button is grey, a primary button is always TEXT,
            // otherwise CYAN when highlighted and TEXT when not.
            graphics.text(font, text, contentLeft + iconWidth, top + (height - 8) / 2, !active ? 0xFF627F88 : primary ? TEXT : highlighted ? CYAN : TEXT);

            if (selected.getAsBoolean()) {
                PingUi.accent(graphics, left + 7, top + height - 3, width - 14);
            }
            if (isFocused()) {
                graphics.outline(left + 2, top + 2, width - 4, height - 4, MINT);
            }
        }
    }

    /**
     * The supplier is read only once in the constructor to build the message, so the ON/OFF
     * message is rebuilt after every press. The card, track and knob are drawn from the supplier
     * each frame.
     */
    static final class Toggle extends net.minecraft.client.gui.components.Button {
        private final String label;
        private final BooleanSupplier enabled;

        Toggle(int x, int y, int width, int height, String label, BooleanSupplier enabled, OnPress onPress) {
            super(x, y, width, height, Component.literal(label + ": " + (enabled.getAsBoolean() ? "ON" : "OFF")), onPress, DEFAULT_NARRATION);
            this.label = label;
            this.enabled = enabled;
        }

        @Override
        public void onPress(InputWithModifiers event) {
            // The handler runs first, so the rebuilt message reflects any state it changed.
            super.onPress(event);
            setMessage(Component.literal(label + ": " + (enabled.getAsBoolean() ? "ON" : "OFF")));
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Here active means the toggled state, not whether the widget accepts input. It is
            // read every frame, so the switch follows changes made elsewhere even though the
            // message only updates on press.
            boolean active = enabled.getAsBoolean();
            PingUi.card(graphics, getX(), getY(), width, height, isHovered() || isFocused());
            Font font = Minecraft.getInstance().font;
            PingUi.text(graphics, font, label, getX() + 7, getY() + 5, width - 14, TEXT);

            // The track is 23×8 starting 7 px in. The 6 px knob sits at offset 8 when off and 22
            // when on, which leaves it 1 px inside either end.
            int trackY = getY() + height - 13;
            PingUi.round(graphics, getX() + 7, trackY, 23, 8, 4, active ? 0xFF287B7D : 0xFF38505B, active ? 0xFF287B7D : 0xFF38505B);
            PingUi.round(graphics, getX() + (active ? 22 : 8), trackY + 1, 6, 6, 3, active ? MINT : MUTED, active ? MINT : MUTED);
            PingUi.text(graphics, font, active ? "ON" : "OFF", getX() + 35, trackY, width - 41, active ? MINT : MUTED);

            if (isFocused()) {
                graphics.outline(getX() + 2, getY() + 2, width - 4, height - 4, MINT);
            }
        }
    }

    abstract static class PanelScreen extends Screen {
        protected int left;
        protected int top;
        protected int panelWidth;
        protected int panelHeight;
        protected int bodyTop;
        protected int bodyBottom;
        protected boolean compact;
        protected int scroll;
        protected int contentHeight;
        /**
         * Each body entry keeps its widget's unscrolled layout y. Chrome widgets never scroll and
         * are drawn by frame.
         */
        private final List<BodyWidget> body = new ArrayList<>();
        private final List<AbstractWidget> chrome = new ArrayList<>();
        /**
         * The body widget seen focused at the last check, so tick scrolls only when focus moves.
         */
        private AbstractWidget lastFocused;

        PanelScreen(String title) {
            super(Component.literal(title));
        }

        /**
         * Clears registrations and centres a panel of at most 486×320 with an 8 px margin each
         * side. scroll is not reset, so finishLayout re-clamps it. Example: on a 400×300 screen
         * this gives 384×284 at (8, 8), not compact, body from y 92 to 252.
         */
        protected void layout() {
            body.clear();
            chrome.clear();
            lastFocused = null;
            panelWidth = Math.min(486, width - 16);
            panelHeight = Math.min(320, height - 16);
            left = (width - panelWidth) / 2;
            top = (height - panelHeight) / 2;
            compact = panelHeight < 280;
            bodyTop = top + (compact ? 66 : 84);
            bodyBottom = top + panelHeight - 40;
        }

        protected <T extends AbstractWidget> T body(T widget) {
            // The widget's current y is stored as its position at scroll 0, so it must be placed
            // unscrolled before being passed here.
            body.add(new BodyWidget(widget, widget.getY()));
            return addRenderableWidget(widget);
        }

        protected <T extends AbstractWidget> T chrome(T widget) {
            chrome.add(widget);
            return addRenderableWidget(widget);
        }

        /**
         * Call after every body widget is added. It re-clamps the kept scroll to the new content
         * height and repositions the body widgets.
         */
        protected void finishLayout(int height) {
            contentHeight = height;
            updateScroll(scroll);
        }

        private void updateScroll(int value) {
            // The scroll range is 0 to content height minus view height, or 0 when the content
            // fits. Example: content 300 with view 160 allows 0..140, so 200 becomes 140 and a
            // widget laid out at 400 moves to 260.
            scroll = Math.clamp(value, 0, Math.max(0, contentHeight - (bodyBottom - bodyTop)));
            for (BodyWidget entry : body) {
                entry.widget.setY(entry.y - scroll);
            }
        }

        /**
         * Three equal tabs with 12 px side margins and 6 px gaps, so tabWidth = (panelWidth - 36)
         * / 3. selected (0, 1 or 2) decides which tab reports itself selected and shows its
         * underline.
         */
        protected void tabs(int selected, Runnable settings, Runnable recipients, Runnable keybinds) {
            int y = top + (compact ? 40 : 57);
            int tabWidth = (panelWidth - 36) / 3;
            chrome(new Button(left + 12, y, tabWidth, 20, "Settings", false, Items.COMPARATOR, () -> selected == 0, button -> settings.run()));
            chrome(new Button(left + 18 + tabWidth, y, tabWidth, 20, "Recipients", false, Items.PLAYER_HEAD, () -> selected == 1, button -> recipients.run()));
            chrome(new Button(left + 24 + tabWidth * 2, y, tabWidth, 20, "Keybinds", false, Items.TRIPWIRE_HOOK, () -> selected == 2, button -> keybinds.run()));
        }

        /**
         * Dims the whole screen, draws the layered panel, the icon card and the title and
         * subtitle. It then draws the chrome widgets with partial tick 0 and a divider 5 px below
         * the body area.
         */
        protected void frame(GuiGraphicsExtractor graphics, String subtitle, int mouseX, int mouseY) {
            graphics.fillGradient(0, 0, width, height, 0x9907131F, 0xB3091421);

            PingUi.round(graphics, left - 4, top - 3, panelWidth + 8, panelHeight + 9, 13, 0x38000000, 0x70000000);
            PingUi.round(graphics, left - 1, top - 1, panelWidth + 2, panelHeight + 2, 10, 0xFF467681, 0xFF26414F);
            PingUi.round(graphics, left, top, panelWidth, panelHeight, 9, 0xFF1C3948, 0xFF102430);
            PingUi.accent(graphics, left + 14, top, panelWidth - 28);

            int iconSize = compact ? 24 : 32;
            PingUi.card(graphics, left + 12, top + 9, iconSize + 4, iconSize + 4, true);
            PingUi.modIcon(graphics, left + 14, top + 11, iconSize);
            int titleLeft = left + iconSize + 25;
            PingUi.text(graphics, font, "PING", titleLeft, top + (compact ? 9 : 14), panelWidth - 110, TEXT);
            // The "+" is placed 2 px after the measured width of "PING".
            graphics.text(font, "+", titleLeft + font.width("PING") + 2, top + (compact ? 9 : 14), CYAN);
            PingUi.text(graphics, font, subtitle, titleLeft, top + (compact ? 23 : 29), panelWidth - 90, MUTED);

            chrome.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, 0));
            graphics.fill(left + 12, bodyBottom + 5, left + panelWidth - 12, bodyBottom + 6, LINE);
        }

        protected void renderBody(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            for (BodyWidget entry : body) {
                entry.widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }

        /**
         * Turns off the scissor, then draws a scrollbar only when the content is taller than the
         * view. The thumb is proportional with a minimum of 8 px. Example: view 160, content 320
         * gives an 80 px thumb, and scroll 80 of 160 puts it at bodyTop + 40.
         */
        protected void endBody(GuiGraphicsExtractor graphics) {
            graphics.disableScissor();
            if (contentHeight > bodyBottom - bodyTop) {
                int viewHeight = bodyBottom - bodyTop;
                int barHeight = Math.max(8, viewHeight * viewHeight / contentHeight);
                int barTop = bodyTop + (viewHeight - barHeight) * scroll / Math.max(1, contentHeight - viewHeight);
                graphics.fill(left + panelWidth - 7, bodyTop, left + panelWidth - 5, bodyBottom, 0xFF213E49);
                graphics.fill(left + panelWidth - 7, barTop, left + panelWidth - 5, barTop + barHeight, CYAN);
            }
        }

        @Override
        public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
            // Scrolls only inside the body rectangle, 20 px per wheel step, with positive scrollY
            // moving the content down. Recording the focused widget first stops the next tick from
            // scrolling back to it.
            if (x >= left && x < left + panelWidth && y >= bodyTop && y < bodyBottom) {
                lastFocused = body.stream().map(BodyWidget::widget).filter(AbstractWidget::isFocused).findFirst().orElse(null);
                updateScroll(scroll - (int) Math.round(scrollY * 20.0));
                return true;
            }
            return super.mouseScrolled(x, y, scrollX, scrollY);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean focusedTextWidget) {
            // For clicks above or below the body band, body widgets are hidden while the click is
            // dispatched, so ones scrolled under the header or footer cannot take it. The finally
            // block makes them visible again even if a handler throws.
            if (event.y() < bodyTop || event.y() >= bodyBottom) {
                for (BodyWidget entry : body) {
                    entry.widget.visible = false;
                }
                try {
                    return super.mouseClicked(event, focusedTextWidget);
                } finally {
                    for (BodyWidget entry : body) {
                        entry.widget.visible = true;
                    }
                }
            }
            return super.mouseClicked(event, focusedTextWidget);
        }

        @Override
        public void tick() {
            super.tick();
            // When focus moves to another body widget, it scrolls just enough to bring that widget
            // fully into view, aligning its top to bodyTop or its bottom to bodyBottom.
            AbstractWidget focused = body.stream().map(BodyWidget::widget).filter(AbstractWidget::isFocused).findFirst().orElse(null);
            if (focused != lastFocused) {
                lastFocused = focused;
                for (BodyWidget entry : body) {
                    if (entry.widget == focused) {
                        if (entry.widget.getY() < bodyTop) {
                            // The displayed y is entry.y - scroll, so this scroll value puts the
                            // widget's top exactly at bodyTop.
                            updateScroll(entry.y - bodyTop);
                        } else if (entry.widget.getBottom() > bodyBottom) {
                            updateScroll(entry.y + entry.widget.getHeight() - bodyBottom);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }

        private record BodyWidget(AbstractWidget widget, int y) {
        }
    }
}
