// Stand-in for Minecraft's in-game HUD (Minecraft can't be had here): the overlay message is printed.
package net.minecraft.client.gui;

import net.minecraft.client.main.Console;
import net.minecraft.network.chat.Component;

public class Hud {
    public void setOverlayMessage(Component message, boolean animateColor) {
        Console.print("overlay: " + message.getString());
    }
}
