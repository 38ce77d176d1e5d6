// Stand-in for Minecraft's chat types (Minecraft can't be had here): how a message is decorated.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound() {
    }
}
