/*
 * Mod Menu integration whose config button opens PingSettingsScreen, handing it the Mod Menu
 * screen as the screen to return to.
 */
package com.prirenex.pingplus.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PingplusModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() { return PingSettingsScreen::new; }
}
