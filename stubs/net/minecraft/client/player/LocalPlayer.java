// Stand-in for Minecraft's local player (Minecraft can't be had here): where the player stands and looks, and its connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public final ClientPacketListener connection;
    private final GameProfile profile;
    public float yaw;
    public float pitch;

    public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
        this.profile = profile;
        this.connection = connection;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }
}
