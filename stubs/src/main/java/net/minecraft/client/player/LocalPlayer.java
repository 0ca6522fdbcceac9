// Stand-in for Minecraft's LocalPlayer, written from Oria Panel's calls: the player's profile and
// inventory; it holds hotbar slot 0 and stands where it spawned.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public LocalPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(36 + slot.ordinal());
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.getSelectedSlot());
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(40);
    }

    public BlockPos blockPosition() {
        return new BlockPos(0, 64, 0);
    }
}
