/*
 * Client start-up: loads ping preferences and the recipient list from disk, logging a warning
 * instead of failing when either load throws IOException. It then registers the key controls and
 * the three ping drawing hooks, and clears StealthNetwork state at every server join and
 * disconnect.
 */
package com.prirenex.pingplus.client;

import com.prirenex.pingplus.client.network.StealthNetwork;
import com.prirenex.pingplus.client.ping.ItemPingHud;
import com.prirenex.pingplus.client.ping.PingDirectionHud;
import com.prirenex.pingplus.client.ping.PingRenderer;
import com.prirenex.pingplus.config.PingSettingsConfig;
import com.prirenex.pingplus.config.RecipientConfig;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class PingplusClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        try {
            PingSettingsConfig.getInstance().load();
        } catch (IOException exception) {
            LoggerFactory.getLogger("pingplus").warn("Could not load ping preferences; using defaults.");
        }
        // Each load has its own try, so a failed preferences file still lets the recipient list
        // load.
        try {
            RecipientConfig.getInstance().load();
        } catch (IOException exception) {
            LoggerFactory.getLogger("pingplus").warn("Could not load ping recipients; no private messages will be sent.");
        }
        PingControls.register();
        PingRenderer.register();
        PingDirectionHud.register();
        ItemPingHud.register();

        // Resetting on both join and disconnect means nothing StealthNetwork holds carries over
        // from one session into the next.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> StealthNetwork.reset());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> StealthNetwork.reset());
    }
}
