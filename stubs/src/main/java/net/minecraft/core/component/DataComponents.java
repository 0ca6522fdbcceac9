// Stand-in for Minecraft's DataComponents, written from Oria Panel's calls.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    /**
     * Unregistered keys with no codecs, unlike Minecraft, which registers each type.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>() {};
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>() {};
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>() {};

    private DataComponents() {}
}
