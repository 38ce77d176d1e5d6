// Stand-in for Minecraft's item stack (Minecraft can't be had here).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Component getHoverName() {
        // Built from the id path, not Minecraft's translated or custom name.
        return Component.literal(item.name());
    }
}
