/*
 * Shows a radial menu for choosing a PingType for a target fixed when the screen was opened. init
 * precomputes, for the current size, the wheel's horizontal pixel runs tagged with segment and
 * border, and centres the cursor. Each frame paints those runs, highlights the segment under the
 * mouse as WheelSelection reports, and draws icons and labels. Releasing the ping binding sends a
 * ping for the segment under the cursor, if any, and closes; closing by any route calls
 * PingControls.cancel.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.client.network.StealthNetwork;
import com.prirenex.pingplus.client.ping.PingRaycast;
import com.prirenex.pingplus.ping.PingType;
import com.prirenex.pingplus.ping.WheelSelection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public final class PingWheelScreen extends Screen {
    private static final PingType[] TYPES = PingType.values();
    /**
     * Sent unchanged with whichever type is picked.
     */
    private final PingRaycast.Target frozenTarget;
    private final List<Span> spans = new ArrayList<>();
    private int radius;
    /**
     * -1 means no segment is under the mouse.
     */
    private int selected = -1;
    /**
     * Ensures release sends at most one ping; onClose sets it too.
     */
    private boolean finished;

    public PingWheelScreen(PingRaycast.Target frozenTarget) {
        super(Component.literal("Ping Wheel"));
        this.frozenTarget = frozenTarget;
    }

    @Override
    protected void init() {
        // Half the smaller screen side less a 48 px margin, clamped to 30..112. Example: a 427×240
        // GUI gives (240 - 48) / 2 = 96.
        radius = Math.max(30, Math.min(112, (Math.min(width, height) - 48) / 2));
        spans.clear();
        // Run-length encodes each row. x runs one past the radius with kind -1 so the last run is
        // flushed. kind packs section·2 + border, unpacked by kind / 2 and kind & 1. Pixels
        // outside every segment form no span.
        for (int y = -radius; y <= radius; y++) {
            int start = -radius;
            int kind = -1;
            for (int x = -radius; x <= radius + 1; x++) {
                int current = x > radius ? -1 : pixel(x, y);
                if (current != kind) {
                    if (kind >= 0) {
                        spans.add(new Span(y, start, x, kind / 2, (kind & 1) != 0));
                    }
                    start = x;
                    kind = current;
                }
            }
        }
        // Centring the cursor in window pixels starts the wheel with the mouse at its centre.
        GLFW.glfwSetCursorPos(minecraft.getWindow().handle(), minecraft.getWindow().getScreenWidth() / 2.0, minecraft.getWindow().getScreenHeight() / 2.0);
    }

    /**
     * Returns section·2 + 1 for border pixels: the outer 2 px, anything within 27 px of the
     * centre, and within 0.025 rad of a slice edge. Adding 2π keeps the angle positive before %,
     * since Java's % keeps the sign of a negative operand. The offset makes slice edges fall 30°
     * either side of straight up and every 60° after.
     */
    private int pixel(int x, int y) {
        int section = WheelSelection.segment(x, y, radius);
        if (section < 0) {
            return -1;
        }
        double distance = Math.hypot(x, y);
        double angle = Math.atan2(y, x);
        double sliceOffset = (angle + Math.PI / 2.0 + Math.PI / 6.0 + Math.PI * 2.0) % (Math.PI / 3.0);
        boolean border = distance >= radius - 2 || distance <= 27 || sliceOffset < 0.025 || sliceOffset > Math.PI / 3.0 - 0.025;
        return section * 2 + (border ? 1 : 0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = width / 2;
        int centerY = height / 2;
        // Selection is recomputed every frame from the mouse relative to the screen centre.
        selected = WheelSelection.segment(mouseX - width / 2.0, mouseY - height / 2.0, radius);

        graphics.fillGradient(0, 0, width, height, 0x7006121F, 0x9208101C);
        PingUi.circle(graphics, centerX, centerY + 3, radius + 5, 0x50000000);
        PingUi.ring(graphics, centerX, centerY, radius + 4, 0x50488A96);

        for (Span span : spans) {
            boolean active = span.section == selected;
            int typeColor = TYPES[span.section].color();
            // 0 on the top row and 1 on the bottom row, used to shade the wheel vertically.
            double vertical = (span.y + radius) / (radius * 2.0);
            int color = active
                    ? PingUi.mix(PingUi.mix(0xFF1F5362, typeColor, 0.34), 0xFF163041, vertical * 0.55)
                    : PingUi.mix(0xEF244350, 0xF5102532, vertical);
            if (span.border) {
                color = active ? PingUi.mix(typeColor, PingUi.TEXT, 0.25) : 0xFF3A6570;
            }
            graphics.fill(centerX + span.start, centerY + span.y, centerX + span.end, centerY + span.y + 1, color);
        }

        for (PingType type : TYPES) {
            // Each type's icon sits id × 60° clockwise from the top, since screen y points down,
            // at 67% of the radius.
            double angle = -Math.PI / 2.0 + type.id() * Math.PI / 3.0;
            int x = centerX + (int) (Math.cos(angle) * radius * 0.67);
            int y = centerY + (int) (Math.sin(angle) * radius * 0.67);
            boolean active = type.id() == selected;
            // Icons shrink from 20 px to 14 px when the radius is below 75.
            int iconSize = radius < 75 ? 14 : 20;
            if (active) {
                PingUi.circle(graphics, x, y - 3, iconSize / 2 + 5, PingUi.mix(0xFF25414F, type.color(), 0.25));
            }
            PingUi.item(graphics, PingUi.item(type), x - iconSize / 2, y - iconSize / 2 - 6, iconSize);
            graphics.centeredText(font, font.plainSubstrByWidth(type.displayName(), Math.max(20, radius / 2)), x, y + 9, active ? type.color() : PingUi.TEXT);
        }

        PingUi.circle(graphics, centerX, centerY, WheelSelection.DEADZONE, 0xFF0D2532);
        PingUi.ring(graphics, centerX, centerY, 24, selected >= 0 ? TYPES[selected].color() : PingUi.LINE);
        if (selected >= 0) {
            PingType type = TYPES[selected];
            PingUi.item(graphics, PingUi.item(type), centerX - 9, centerY - 16, 18);
            graphics.centeredText(font, type.displayName(), centerX, centerY + 7, type.color());
        } else {
            PingUi.item(graphics, Items.COMPASS, centerX - 9, centerY - 16, 18);
            graphics.centeredText(font, "Cancel", centerX, centerY + 7, PingUi.MUTED);
        }

        graphics.centeredText(font, "PING+", centerX, Math.max(3, centerY - radius - 17), PingUi.CYAN);
        // The footer sits below the wheel but never closer than 14 px to the bottom edge.
        int footerY = Math.min(height - 14, centerY + radius + 10);
        graphics.centeredText(font, font.plainSubstrByWidth("Release to ping  /  Esc to cancel", width - 20), centerX, footerY, PingUi.MUTED);
    }

    public void release() {
        if (!finished) {
            finished = true;
            // Converts the raw window cursor position to GUI coordinates relative to the centre
            // instead of reusing the last rendered selection. Example: window 1920 wide, GUI 480
            // wide, xpos 960 gives 240 - 240 = 0.
            double mouseX = minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth() - width / 2.0;
            double mouseY = minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight() - height / 2.0;
            int selected = WheelSelection.segment(mouseX, mouseY, radius);
            if (selected >= 0) {
                StealthNetwork.sendPing(TYPES[selected], frozenTarget);
            }
            onClose();
        }
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (PingControls.binding().matches(event)) {
            release();
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (PingControls.binding().matchesMouse(event)) {
            release();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Marks the wheel finished so a later release sends nothing, then notifies PingControls.
     */
    @Override
    public void onClose() {
        finished = true;
        PingControls.cancel();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record Span(int y, int start, int end, int section, boolean border) {
    }
}
