// Stand-in for Minecraft's signed chat message (Minecraft can't be had here).
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent, Component decoratedContent, MessageSignature signature) {
}
