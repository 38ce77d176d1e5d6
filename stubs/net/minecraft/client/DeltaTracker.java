// Stand-in for Minecraft's frame timing (Minecraft can't be had here): handed to HUD elements, unused by the mod.
package net.minecraft.client;

public interface DeltaTracker {
}
