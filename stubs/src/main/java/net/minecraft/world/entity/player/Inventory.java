// Stand-in for Minecraft's player Inventory, written from Oria Panel's calls: 36 main slots (0-8 the
// hotbar), 4 armour slots (36 feet to 39 head) and the off hand (40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    private final ItemStack[] items = new ItemStack[41];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    /** The held hotbar slot: the stand-in's player always holds slot 0. */
    public int getSelectedSlot() {
        return 0;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
