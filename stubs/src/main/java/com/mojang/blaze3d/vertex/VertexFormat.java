// Stand-in for Minecraft's VertexFormat, written from Oria Panel's calls. The stand-in runs no
// shaders, so a format keeps nothing of its attributes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public static Builder builder() {
        return new Builder();
    }

    public enum Mode {
        QUADS
    }

    public static class Builder {
        public Builder add(String name, VertexFormatElement element) {
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat();
        }
    }
}
