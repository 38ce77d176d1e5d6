// Stand-in for Minecraft's resolvable profile (Minecraft can't be had here): the player whose face is drawn.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(String name) {
    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(profile.name());
    }

    public static ResolvableProfile createUnresolved(String name) {
        return new ResolvableProfile(name);
    }
}
