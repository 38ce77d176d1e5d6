/*
 * Draws a HUD layer that shows each active item ping as its item stack, with a label and an
 * observed-age line. Each frame it takes a snapshot from ClientPingManager, skips location-only
 * pings, faded pings and points that are behind the camera or off screen, and projects an anchor
 * just above the ping to GUI coordinates. The layer is attached before the chat layer.
 */
package com.prirenex.pingplus.client.ping;

import com.prirenex.pingplus.config.PingSettingsConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Draws configurable text and a rendered item stack for item-data pings.
 */
@Environment(EnvType.CLIENT)
public final class ItemPingHud {
    private ItemPingHud() {
    }

    /**
     * Attaches the layer once. The lambda runs every frame.
     */
    public static void register() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("pingplus", "item_pings"), (context, ticks) -> {
                    Minecraft client = Minecraft.getInstance();
                    // Nothing is drawn while the GUI-toggle key is held or when no world is
                    // loaded.
                    if (client.player == null || client.level == null
                            || client.options.keyToggleGui.isDown()) return;
                    var settings = PingSettingsConfig.getInstance().get();
                    var camera = client.gameRenderer.mainCamera();
                    long now = System.nanoTime();
                    for (var ping : ClientPingManager.snapshot()) {
                        if (ping.item() == null) continue;
                        float alpha = ping.alpha(now, settings.durationNanos());
                        // Pings that have almost faded out are skipped.
                        if (alpha <= 0.01F) continue;
                        var anchor = ping.position().add(0, 0.25, 0);
                        var relative = anchor.subtract(camera.position());
                        // In camera space the view looks along -z, so z >= 0 means the anchor is
                        // at or behind the camera; its projection would land mirrored on screen.
                        if (new Quaternionf(camera.rotation()).conjugate().transform(relative.toVector3f()).z >= 0) {
                            continue;
                        }
                        var screen = client.gameRenderer.projectPointToScreen(anchor);
                        // Projected coordinates outside -1..1, or not finite, are off screen.
                        if (!Double.isFinite(screen.x) || !Double.isFinite(screen.y)
                                || Math.abs(screen.x) > 1 || Math.abs(screen.y) > 1) continue;
                        var item = BuiltInRegistries.ITEM.get(ping.item().rawItemId())
                                .map(Holder::value).orElse(null);
                        // An unknown raw item id gives no item, and the ping is skipped.
                        if (item == null) continue;
                        var stack = new ItemStack(item, ping.item().count());
                        if (stack.isEmpty()) continue;
                        // Maps normalized coordinates to GUI pixels, flipping y. With a width of
                        // 480, screen.x 0 gives x 240; screen.y 1 gives y 0 (the top).
                        int x = (int) ((screen.x + 1) * client.getWindow().getGuiScaledWidth() / 2);
                        int y = (int) ((1 - screen.y) * client.getWindow().getGuiScaledHeight() / 2);
                        // Ticks are divided by 20 per second, then the time since the ping arrived
                        // is added. 1300 ticks plus 10 s gives 75 s, shown as "1m 15s".
                        long ageSeconds = ping.item().observedTicks() / 20
                                + (now - ping.createdNanos()) / 1_000_000_000L;
                        String base = stack.getHoverName().getString() + " x" + stack.getCount();
                        String age = "Observed age: "
                                + (ageSeconds / 60) + "m " + (ageSeconds % 60) + "s";
                        String label = settings.label(base, relative.length(), ping.sender());
                        // Alpha goes in the top byte, with a floor of 4.
                        int color = (Math.max(4, (int) (255 * alpha)) << 24) | 0xFFFFFF;
                        var matrices = context.pose();
                        matrices.pushMatrix();
                        try {
                            matrices.translate(x, y);
                            matrices.scale((float) settings.markerScale(), (float) settings.markerScale());
                            context.item(stack, -8, -8);
                            // The text is nested inside the marker scale, so dividing by
                            // markerScale makes the net text size equal textScale. For example, a
                            // marker scale of 2 and a text scale of 1 give a local scale of 0.5.
                            float textScale = (float) (settings.textScale() / settings.markerScale());
                            matrices.translate(0, -12);
                            matrices.scale(textScale, textScale);
                            context.centeredText(client.font, label, 0, -22, color);
                            context.centeredText(client.font, age, 0, -11, color);
                        } finally {
                            matrices.popMatrix();
                        }
                    }
                });
    }
}
