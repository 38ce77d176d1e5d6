/*
 * Intercepts incoming player, disguised and system chat on the client before it is handled. Any
 * message containing the marker sequence is cancelled at the head of the handler, and its text
 * goes to StealthNetwork.intercept along with the sender's name when a profile is available.
 * Messages without the marker pass through untouched.
 */
package com.prirenex.pingplus.mixin.client;

import com.prirenex.pingplus.client.network.StealthNetwork;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = ChatListener.class, priority = 2000)
public abstract class MessageHandlerMixin {
    @Inject(method = "handlePlayerChatMessage", at = @At("HEAD"), cancellable = true)
    private void stealthping$chat(
            PlayerChatMessage message,
            GameProfile profile,
            ChatType.Bound parameters,
            CallbackInfo ci
    ) {
        // The signed body is checked first, and the decorated text is used only when the marker is
        // absent, so a marker found in either form is caught.
        String text = message.signedContent();
        if (!text.contains("\u200e\u200f\u200e")) {
            text = message.decoratedContent().getString();
        }

        if (text.contains("\u200e\u200f\u200e")) {
            ci.cancel();

            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            // Marking the signature as processed records the signed message as handled even though
            // it is not displayed. Unsigned messages have a null signature and are skipped.
            if (connection != null && message.signature() != null) {
                connection.markMessageAsProcessed(message.signature(), false);
            }

            // The sender comes from the profile here, while the disguised and system handlers
            // below pass null because they have no profile.
            StealthNetwork.intercept(text, profile.name());
        }
    }

    @Inject(method = "handleDisguisedChatMessage", at = @At("HEAD"), cancellable = true)
    private void stealthping$profileless(Component message, ChatType.Bound parameters, CallbackInfo ci) {
        if (message.getString().contains("\u200e\u200f\u200e")) {
            ci.cancel();
            StealthNetwork.intercept(message.getString(), null);
        }
    }

    @Inject(method = "handleSystemMessage", at = @At("HEAD"), cancellable = true)
    private void stealthping$system(Component message, boolean overlay, CallbackInfo ci) {
        if (message.getString().contains("\u200e\u200f\u200e")) {
            ci.cancel();
            StealthNetwork.intercept(message.getString(), null);
        }
    }
}
