// Stand-in for Minecraft's RenderPipelines, written from Oria Panel's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /** Flat coloured quads. */
    public static final RenderPipeline GUI = pipeline("pipeline/gui");
    public static final RenderPipeline GUI_TEXTURED = pipeline("pipeline/gui_textured");

    private RenderPipelines() {}

    private static RenderPipeline pipeline(String path) {
        // Only the location is set here, while Minecraft's pipelines also name their shaders and
        // vertex format.
        return RenderPipeline.builder().withLocation(Identifier.fromNamespaceAndPath("minecraft", path)).build();
    }
}
