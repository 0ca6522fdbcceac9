// Stand-in for Minecraft's BufferBuilder, written from Oria Panel's calls: it keeps the vertices
// built for one element.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Stores every attribute set, whatever the format, unlike Minecraft's, which writes only its
 * format's elements.
 */
public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        vertices.add(new Vertex(p.x, p.y));
        return this;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer setColor(int argb) {
        last().color = argb;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        last().u1 = u;
        last().v1 = v;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().u2 = u;
        last().v2 = v;
        return this;
    }

    /** One vertex: its screen position and attributes. */
    public static final class Vertex {
        public final float x, y;
        public int color;
        public float u, v;
        public int u1, v1, u2, v2;

        Vertex(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
