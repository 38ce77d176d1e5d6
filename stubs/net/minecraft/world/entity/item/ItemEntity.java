// Stand-in for Minecraft's dropped item (Minecraft can't be had here): a stack that ages one tick at a time.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int age;

    public ItemEntity(ItemStack item, int age) {
        this.item = item;
        this.age = age;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    @Override
    public Component getName() {
        return item.getHoverName();
    }

    @Override
    public void tick() {
        age++;
    }
}
