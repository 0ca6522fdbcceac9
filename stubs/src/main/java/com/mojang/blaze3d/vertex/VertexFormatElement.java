// Stand-in for Minecraft's VertexFormatElement, written from Oria Panel's calls.
package com.mojang.blaze3d.vertex;

/**
 * Elements carry no type, usage or count, unlike Minecraft's.
 */
public final class VertexFormatElement {
    public static final VertexFormatElement POSITION = new VertexFormatElement();
    public static final VertexFormatElement COLOR = new VertexFormatElement();
    public static final VertexFormatElement UV0 = new VertexFormatElement();
    public static final VertexFormatElement UV1 = new VertexFormatElement();
    public static final VertexFormatElement UV2 = new VertexFormatElement();

    private VertexFormatElement() {}
}
