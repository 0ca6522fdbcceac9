// Stand-in for Minecraft's CompoundTag, written from Oria Panel's calls: named strings and compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps named strings and compounds in insertion order; getCompoundOrEmpty hands back a deep copy,
 * so edits to it do not reach this tag, while Minecraft returns the stored compound itself.
 */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag c ? c.copy() : new CompoundTag();
    }

    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, v instanceof CompoundTag c ? c.copy() : v));
        return out;
    }
}
