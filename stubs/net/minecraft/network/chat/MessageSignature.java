// Stand-in for Minecraft's message signature (Minecraft can't be had here): a number that names one signed message.
package net.minecraft.network.chat;

public record MessageSignature(int id) {
}
