// Stand-in for Minecraft's items (Minecraft can't be had here): air and the items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    /**
     * Ids follow this order, so DIAMOND is 1 here; Minecraft's own item registry holds far more
     * items, with other ids.
     */
    public static final Item AIR = register("air");
    public static final Item DIAMOND = register("diamond");
    public static final Item COMPASS = register("compass");
    public static final Item TNT = register("tnt");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item SHIELD = register("shield");
    public static final Item SPYGLASS = register("spyglass");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item PLAYER_HEAD = register("player_head");
    public static final Item COMPARATOR = register("comparator");
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook");
    public static final Item WATER_BUCKET = register("water_bucket");
    public static final Item ENDER_PEARL = register("ender_pearl");

    private Items() {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(new Item(Identifier.fromNamespaceAndPath("minecraft", path)));
    }
}
