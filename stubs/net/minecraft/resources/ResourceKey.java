// Stand-in for Minecraft's ResourceKey (Minecraft can't be had here): the key of a dimension.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
