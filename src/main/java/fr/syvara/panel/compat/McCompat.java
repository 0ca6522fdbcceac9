package fr.syvara.panel.compat;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * Couche de compatibilité : regroupe les appels à l'API Minecraft
 * susceptibles de changer d'une version à l'autre.
 */
public final class McCompat {

    private McCompat() {
    }

    /** Écran courant (null en jeu, sans écran ouvert). */
    public static Screen screen() {
        // Null when no screen is open. Callers must check before use.
        return Minecraft.getInstance().screen;
    }

    /** Définit l'écran courant. */
    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /** Vrai pendant l'overlay de chargement (resource reload en cours). */
    public static boolean hasOverlay() {
        // A non-null overlay means a loading overlay covers the game. The mouse mixin skips
        // overlay clicks while it is up.
        return Minecraft.getInstance().getOverlay() != null;
    }

    /** Vrai si le HUD vanilla est masqué par l'option F1. */
    public static boolean hudHidden() {
        return Minecraft.getInstance().options.hideGui;
    }

    /** Overlay de la touche Tab (liste des joueurs). */
    public static PlayerTabOverlay tabList() {
        return Minecraft.getInstance().gui.getTabList();
    }

    /** Caméra principale du rendu. */
    public static Camera mainCamera() {
        return Minecraft.getInstance().gameRenderer.getMainCamera();
    }

    /** Pipeline pour le shader coins arrondis (oria-panel:core/round_rect). */
    public static RenderPipeline roundedPipeline() {
        // The vertex layout must match the round_rect shader inputs in this order. It carries
        // three UV attributes and no texture sampler.
        Identifier shader = Identifier.fromNamespaceAndPath("oria-panel", "core/round_rect");
        VertexFormat format = VertexFormat.builder()
                .add("Position", VertexFormatElement.POSITION)
                .add("Color", VertexFormatElement.COLOR)
                .add("UV0", VertexFormatElement.UV0)
                .add("UV1", VertexFormatElement.UV1)
                .add("UV2", VertexFormatElement.UV2)
                .build();
        // Each call builds a new pipeline object, so callers should keep the result rather than
        // call this every frame.
        return finish(shader, format, true);
    }

    /** Pipeline quad texturé pour oria-panel:core/tex. */
    public static RenderPipeline texturedPipeline() {
        Identifier shader = Identifier.fromNamespaceAndPath("oria-panel", "core/tex");
        VertexFormat format = VertexFormat.builder()
                .add("Position", VertexFormatElement.POSITION)
                .add("Color", VertexFormatElement.COLOR)
                .add("UV0", VertexFormatElement.UV0)
                .build();
        return finish(shader, format, false);
    }

    /**
     * Construit le pipeline commun (blend translucide, sans cull ni profondeur) ;
     * le sampler Sampler0 n'est déclaré que pour le pipeline texturé.
     */
    private static RenderPipeline finish(Identifier shader, VertexFormat format, boolean rounded) {
        // Shared settings: translucent blending, no face culling and no depth test. Panels
        // therefore stack in draw order.
        RenderPipeline.Builder builder = RenderPipeline.builder(new RenderPipeline.Snippet[0])
                .withLocation(Identifier.fromNamespaceAndPath("oria-panel",
                        rounded ? "pipeline/round_rect" : "pipeline/tex"))
                .withVertexShader(shader)
                .withFragmentShader(shader)
                .withCull(false)
                .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                .withDepthStencilState(Optional.empty());
        builder.withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER);
        builder.withUniform("Projection", UniformType.UNIFORM_BUFFER);
        // Only the textured pipeline declares Sampler0. A texture is bound only when drawing with
        // it.
        if (!rounded) {
            builder.withSampler("Sampler0");
        }
        // QUADS mode: vertices are submitted four per quad.
        return builder.withVertexFormat(format, VertexFormat.Mode.QUADS).build();
    }

    /** Texture GPU RGBA8 d'un seul niveau et d'une seule couche. */
    public static GpuTexture createRgbaTexture(String name, int width, int height) {
        // The texture can receive copied pixel data and be sampled by shaders. It is not declared
        // as a render target.
        int usage = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING;
        GpuDevice device = RenderSystem.getDevice();
        return device.createTexture(name, usage, TextureFormat.RGBA8, width, height, 1, 1);
    }

    public static String minecraftVersion() {
        // Returns an empty string if no "minecraft" container is found.
        return FabricLoader.getInstance().getModContainer("minecraft")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("");
    }

}
