/*
 * Keeps any chat line containing the three-character marker sequence out of the chat component's
 * recent-chat history by cancelling addRecentChat at its head, so encoded ping payloads are never
 * stored there.
 */
package com.prirenex.pingplus.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(value = ChatComponent.class, priority = 2000)
public abstract class ChatHudMixin {
    @Inject(method = "addRecentChat", at = @At("HEAD"), cancellable = true)
    private void stealthping$history(String message, CallbackInfo ci) {
        // The marker is the same prefix PingWire puts in front of encoded payloads, and a match
        // anywhere in the string counts.
        if (message.contains("\u200e\u200f\u200e")) {
            ci.cancel();
        }
    }
}
