// Stand-in for Minecraft's Identifier, written from Oria Panel's calls.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Nothing is checked here, while Minecraft throws on characters not allowed in a namespace
        // or path.
        return new Identifier(namespace, path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
