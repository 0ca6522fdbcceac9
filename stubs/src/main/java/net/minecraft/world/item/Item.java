// Stand-in for Minecraft's Item, written from Oria Panel's calls.
package net.minecraft.world.item;

/** An item type, named by its registry id. */
public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
