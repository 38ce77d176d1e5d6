// Stand-in for Minecraft's sound manager (Minecraft can't be had here): sounds are printed, not played.
package net.minecraft.client.sounds;

import net.minecraft.client.main.Console;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager {
    public void play(SimpleSoundInstance sound) {
        Console.print("sound: " + sound.sound() + " " + sound.pitch());
    }
}
