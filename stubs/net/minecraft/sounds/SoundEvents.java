// Stand-in for Minecraft's sound events (Minecraft can't be had here): the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final String NOTE_BLOCK_BELL = "block.note_block.bell";

    private SoundEvents() {
    }
}
