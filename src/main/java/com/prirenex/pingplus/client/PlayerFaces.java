/*
 * Draws a player's face at a given position and size. A player in the current connection's player
 * list uses the skin from that entry. Any other name falls back to a cached ResolvableProfile,
 * kept in a static map shared by all calls and capped at 64 entries, with the oldest insertion
 * evicted first.
 */
package com.prirenex.pingplus.client;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.item.component.ResolvableProfile;

final class PlayerFaces {
    /**
     * Insertion-ordered, so the first key from the iterator is the oldest entry; keys are
     * lowercased so differently cased spellings share one profile.
     */
    private static final Map<String, ResolvableProfile> PROFILES = new LinkedHashMap<>();

    private PlayerFaces() { }

    static void draw(GuiGraphicsExtractor graphics, String username, int x, int y, int size) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        // With no connection, such as outside a world, the player-list lookup is skipped and the
        // cache is used.
        PlayerInfo player = connection == null ? null : connection.getPlayerInfo(username);
        if (player != null) {
            PlayerFaceExtractor.extractRenderState(graphics, player.getSkin(), x, y, size);
            return;
        }
        // Locale.ROOT keeps the key independent of the user's locale case rules.
        String key = username.toLowerCase(Locale.ROOT);
        ResolvableProfile profile = PROFILES.get(key);
        if (profile == null) {
            // Evict the oldest cached profile once the cache is full.
            if (PROFILES.size() >= 64) PROFILES.remove(PROFILES.keySet().iterator().next());
            // An empty username draws the local player's own face instead of a lookup.
            profile = username.isEmpty()
                    ? ResolvableProfile.createResolved(minecraft.getGameProfile())
                    : ResolvableProfile.createUnresolved(username);
            PROFILES.put(key, profile);
        }
        PlayerFaceExtractor.extractRenderState(graphics, profile, x, y, size);
    }
}
