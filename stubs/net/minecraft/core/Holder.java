// Stand-in for Minecraft's registry holder (Minecraft can't be had here).
package net.minecraft.core;

public record Holder<T>(T value) {
}
