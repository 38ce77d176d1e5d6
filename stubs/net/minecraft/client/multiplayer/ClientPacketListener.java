// Stand-in for Minecraft's connection (Minecraft can't be had here): the server is not rebuilt, so what is sent is printed.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.main.Console;
import net.minecraft.network.chat.MessageSignature;

public class ClientPacketListener {
    private final GameProfile self;
    private final List<PlayerInfo> players = new ArrayList<>();

    public ClientPacketListener(GameProfile self) {
        this.self = self;
        players.add(new PlayerInfo(self));
    }

    /** The server's player list: this player and the others named. */
    public void setOnline(List<String> others) {
        players.clear();
        players.add(new PlayerInfo(self));
        others.forEach(name -> players.add(new PlayerInfo(new GameProfile(name))));
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public PlayerInfo getPlayerInfo(String name) {
        return players.stream().filter(player -> player.getProfile().name().equals(name)).findFirst().orElse(null);
    }

    public void markMessageAsProcessed(MessageSignature signature, boolean acknowledged) {
        Console.print("processed: signature " + signature.id());
    }

    public void sendCommand(String command) {
        Console.print("command: " + command);
    }

    public void sendChat(String message) {
        Console.print("send: " + message);
    }
}
