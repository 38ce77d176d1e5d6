// Stand-in for Fabric API (no registry serves it): the join event's packet sender, which the mod never uses.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
