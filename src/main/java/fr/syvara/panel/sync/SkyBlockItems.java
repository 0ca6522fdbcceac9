/*
 * Derives an upper-case item identifier by trying sources in priority order: the ExtraAttributes
 * custom data (with a separate path for pets), then an id line in the lore, then the plain hover
 * name, and finally the vanilla item. Every candidate goes through sanitizeId, which itself calls
 * stripFormatting, so all returned ids share one shape. displayName uses the same formatting strip
 * but keeps the readable text.
 */
package fr.syvara.panel.sync;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Identifiants SkyBlock d'un item : NBT {@code ExtraAttributes}, puis ligne d'id
 * dans la lore, puis nom affiché, puis item vanilla.
 */
public final class SkyBlockItems {

    private SkyBlockItems() {
    }

    /** Identifiant d'item (NBT, lore, nom). Ne renvoie jamais null. */
    public static String resolveId(ItemStack stack) {
        // Each source returns null or blank when it has nothing, and only a non-blank value ends
        // the chain, so a blank NBT id falls through to the lore.
        String fromNbt = fromExtraAttributes(stack);
        if (fromNbt != null && !fromNbt.isBlank()) return sanitizeId(fromNbt);

        String fromLore = fromLoreIdLine(stack);
        if (fromLore != null && !fromLore.isBlank()) return sanitizeId(fromLore);

        String hover = stripFormatting(stack.getHoverName().getString());
        if (!hover.isBlank()) return sanitizeId(hover);

        return sanitizeId(stack.getItem().toString());
    }

    public static String displayName(ItemStack stack) {
        String hover = stripFormatting(stack.getHoverName().getString());
        return hover.isBlank() ? stack.getItem().toString() : hover;
    }

    private static String fromExtraAttributes(ItemStack stack) {
        try {
            CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
            if (custom == null || custom.isEmpty()) return null;

            CompoundTag tag = custom.copyTag();
            CompoundTag extra = tag.getCompoundOrEmpty("ExtraAttributes");
            if (!extra.isEmpty()) {
                String id = extra.getStringOr("id", "");
                // Pet items share the id PET, so the concrete type is read from petInfo; if that
                // yields nothing, the plain PET id is kept.
                if ("PET".equalsIgnoreCase(id)) {
                    String fromPet = petTypeFromPetInfo(extra);
                    if (fromPet != null) return fromPet;
                }
                if (!id.isBlank()) return id;
            }

            String rootId = tag.getStringOr("id", "");
            if (!rootId.isBlank()) return rootId;

            // An id stored as a compound is unwrapped one level; its inner id may be empty, which
            // resolveId treats the same as null.
            CompoundTag nested = tag.getCompoundOrEmpty("id");
            if (nested.isEmpty()) return null;
            return nested.getStringOr("id", "");
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String fromLoreIdLine(ItemStack stack) {
        try {
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) return null;
            for (Component line : lore.lines()) {
                String plain = stripFormatting(line.getString()).trim();
                // The first line whose plain text starts with id: or item id:, ignoring case,
                // wins; a line "Item ID: foo" yields "foo".
                if (plain.regionMatches(true, 0, "id:", 0, 3)) return plain.substring(3).trim();
                if (plain.regionMatches(true, 0, "item id:", 0, 8)) return plain.substring(8).trim();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String stripFormatting(String raw) {
        if (raw == null) return "";
        return raw.replaceAll("\u00a7.", "").replaceAll("\\u00A7.", "").trim();
    }

    public static String sanitizeId(String raw) {
        // Example: "§6Aspect of the End!" becomes "ASPECT OF THE END!", then "ASPECT_OF_THE_END_"
        // because each run of non-alphanumerics becomes one underscore, and finally
        // ASPECT_OF_THE_END once the edge underscores are dropped.
        return stripFormatting(raw).trim().toUpperCase().replaceAll("[^A-Z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    private static String petTypeFromPetInfo(CompoundTag extra) {
        try {
            String raw = extra.getStringOr("petInfo", "");
            if (raw.isBlank()) return null;
            // Reads petInfo as raw text and takes the first quoted value after "type"; for
            // {"type":"ENDER_DRAGON"} the result is ENDER_DRAGON_PET, and an id already ending in
            // _PET gets no second suffix.
            int typeIdx = raw.indexOf("\"type\"");
            if (typeIdx < 0) return null;
            int colon = raw.indexOf(':', typeIdx);
            int q1 = raw.indexOf('"', colon + 1);
            int q2 = raw.indexOf('"', q1 + 1);
            if (q1 < 0 || q2 < 0) return null;
            String type = raw.substring(q1 + 1, q2).trim();
            if (type.isBlank()) return null;
            String id = sanitizeId(type);
            return id.endsWith("_PET") ? id : id + "_PET";
        } catch (Exception ignored) {
            return null;
        }
    }
}
