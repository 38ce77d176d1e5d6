// Stand-in for Minecraft's chat listener (Minecraft can't be had here): shows incoming messages by printing them.
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.Console;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

/**
 * Prints each message at once, where Minecraft adds it to the chat window.
 */
public class ChatListener {
    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile profile, ChatType.Bound parameters) {
        Console.print("chat: <" + profile.name() + "> " + message.decoratedContent().getString());
    }

    public void handleDisguisedChatMessage(Component message, ChatType.Bound parameters) {
        Console.print("chat: " + message.getString());
    }

    public void handleSystemMessage(Component message, boolean overlay) {
        Console.print((overlay ? "overlay: " : "system: ") + message.getString());
    }
}
