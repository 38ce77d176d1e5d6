// Stand-in for Fabric API (no registry serves it): the HUD layers in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> IDS = new ArrayList<>(List.of(VanillaHudElements.CHAT));
    private static final List<HudElement> ELEMENTS = new ArrayList<>(List.of((context, tickCounter) -> { }));

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        int index = IDS.indexOf(before);
        IDS.add(index, id);
        ELEMENTS.add(index, element);
    }

    public static List<HudElement> elements() {
        return ELEMENTS;
    }
}
