// Stand-in for Minecraft's RenderPipeline, written from Oria Panel's calls. The stand-in runs no
// shaders: a pipeline keeps only its location, which the stand-in renderer draws by.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    private RenderPipeline(Identifier location) {
        this.location = location;
    }

    /**
     * Snippets are ignored here, unlike Minecraft, which copies their settings into the builder.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    /** Shared pipeline settings; the panel uses none. */
    public record Snippet() {
    }

    public static class Builder {
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /**
         * This setter and the ones below drop their argument; Minecraft's pipeline keeps them.
         */
        public Builder withVertexShader(Identifier shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withDepthStencilState(Optional<?> state) {
            return this;
        }

        public Builder withUniform(String name, UniformType type) {
            return this;
        }

        public Builder withSampler(String name) {
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
