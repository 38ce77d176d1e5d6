// Stand-in for Minecraft's GUI (Minecraft can't be had here): the open screen, the HUD and the chat box.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;

public class Gui {
    public final Hud hud = new Hud();
    public final ChatComponent chat = new ChatComponent();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
        Console.print("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }
}
