// Stand-in for Minecraft's chat box (Minecraft can't be had here): the history of what the player typed.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class ChatComponent {
    private final List<String> recentChat = new ArrayList<>();

    public void addRecentChat(String message) {
        recentChat.add(message);
    }

    public List<String> getRecentChat() {
        return recentChat;
    }
}
