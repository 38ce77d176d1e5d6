// Stand-in for Mojang's authlib (no registry serves it): a player's name.
package com.mojang.authlib;

public record GameProfile(String name) {
}
