// Stand-in for Minecraft's EquipmentSlot, written from Oria Panel's calls: the armour slots, in the
// order of their inventory slots 36 to 39.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Minecraft's EquipmentSlot also has the hand slots, while here the ordinal alone picks slots
     * 36 to 39.
     */
    FEET, LEGS, CHEST, HEAD
}
