// Stand-in for Minecraft's player skin (Minecraft can't be had here): whose skin it is.
package net.minecraft.world.entity.player;

public record PlayerSkin(String owner) {
}
