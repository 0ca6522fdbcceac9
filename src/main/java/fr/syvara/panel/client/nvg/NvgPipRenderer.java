/*
 * Queues NanoVG drawing callbacks as picture-in-picture GUI states, then runs them directly into
 * the framebuffer of the current colour and depth output textures. draw stores the GUI size, a
 * copy of the pose and the clipped bounds in a State. renderToTexture binds the matching GL
 * framebuffer, opens a NanoVG frame sized to that texture, applies the stored pose and runs the
 * callback. The previous framebuffer and viewport are put back afterwards, and register must run
 * so the GUI can find this renderer.
 */
package fr.syvara.panel.client.nvg;

import com.mojang.blaze3d.opengl.DirectStateAccess;
import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.opengl.GlTextureView;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.GpuDeviceBackend;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.syvara.panel.client.OriaPanelClient;

import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2f;
import org.lwjgl.nanovg.NanoVG;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL33C;

/**
 * Composites NanoVG into an existing GUI FBO.
 */
public final class NvgPipRenderer extends PictureInPictureRenderer<NvgPipRenderer.State> {
    /**
     * Guards register so that repeated calls add the factory to the registry only once.
     */
    private static boolean registered;

    public NvgPipRenderer(MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PictureInPictureRendererRegistry.register(ctx -> new NvgPipRenderer(ctx.bufferSource()));
        OriaPanelClient.LOGGER.info("Registered Oria Panel NanoVG PIP renderer");
    }

    /**
     * Returns without queuing anything when the window is minimised, when the GUI has no area, or
     * when the transformed screen or its overlap with the active scissor is empty.
     */
    public static void draw(GuiGraphicsExtractor g, Runnable callback) {
        final Minecraft mc = Minecraft.getInstance();
        final Window window = mc.getWindow();
        if (window.isIconified() || window.getGuiScaledWidth() <= 0 || window.getGuiScaledHeight() <= 0) {
            return;
        }
        final ScreenRectangle scissor = g.scissorStack.peek();
        // Copied so that later changes to the GUI pose stack do not alter the matrix stored in the
        // queued State.
        final Matrix3x2f pose = new Matrix3x2f(g.pose());
        ScreenRectangle screenRect = new ScreenRectangle(0, 0, g.guiWidth(), g.guiHeight()).transformMaxBounds(pose);
        if (screenRect.width() <= 0 || screenRect.height() <= 0) {
            return;
        }
        // With a scissor active, the bounds shrink to its overlap with the screen; intersection
        // may give null when they do not meet, which is handled below.
        ScreenRectangle bounds = scissor != null ? scissor.intersection(screenRect) : screenRect;
        if (bounds == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        g.guiRenderState.addPicturesInPictureState(new State(g.guiWidth(), g.guiHeight(), pose, scissor, bounds, callback));
    }

    @Override
    public Class<State> getRenderStateClass() {
        return State.class;
    }

    @Override
    protected String getTextureLabel() {
        return "oria_panel_nvg";
    }

    @Override
    protected float getTranslateY(int height, int windowScaleFactor) {
        return height / 2f;
    }

    @Override
    protected void renderToTexture(State state, PoseStack poseStack) {
        final Window window = Minecraft.getInstance().getWindow();
        if (window.isIconified()) {
            return;
        }
        final GpuTextureView colorView = RenderSystem.outputColorTextureOverride;
        final GpuTextureView depthView = RenderSystem.outputDepthTextureOverride;
        // Only an OpenGL colour target with a depth texture can be turned into a framebuffer here;
        // otherwise the frame is skipped without logging.
        if (!(colorView instanceof GlTextureView) || depthView == null) {
            return;
        }
        final GpuDeviceBackend backend = RenderSystem.getDevice().backend;
        if (!(backend instanceof GlDevice glDevice)) {
            OriaPanelClient.LOGGER.warn("NanoVG PIP: backend is not GlDevice");
            return;
        }
        final DirectStateAccess dsa = glDevice.directStateAccess();
        if (dsa == null) {
            OriaPanelClient.LOGGER.warn("NanoVG PIP: DirectStateAccess is null");
            return;
        }
        if (!(depthView.texture() instanceof GlTexture depthTex)) {
            return;
        }
        if (!(colorView.texture() instanceof GlTexture colorTex)) {
            return;
        }
        final int width = colorView.getWidth(0);
        final int height = colorView.getHeight(0);
        if (width <= 0 || height <= 0) {
            return;
        }
        // Framebuffer combining the colour and depth textures; zero means none could be obtained,
        // so nothing is drawn.
        final int fbo = colorTex.getFbo(dsa, depthTex);
        if (fbo == 0) {
            OriaPanelClient.LOGGER.warn("NanoVG PIP: getFbo returned 0");
            return;
        }
        final float rawW = width;
        final float rawH = height;
        float guiW = Math.max(1f, (float) window.getGuiScaledWidth());
        // Ratio of framebuffer pixels to GUI-scaled units; for example, a 1920 wide texture over a
        // 960 wide GUI gives 2, and a NaN or non-positive result falls back to 1.
        float dpr = rawW / guiW;
        if (!Float.isFinite(dpr) || dpr <= 0f) {
            dpr = 1f;
        }
        // Saved so the finally block can rebind whatever framebuffer and viewport were active
        // before NanoVG drew.
        final int prevFbo = GL11C.glGetInteger(GL30C.GL_FRAMEBUFFER_BINDING);
        final int[] prevViewport = new int[4];
        GL11C.glGetIntegerv(GL11C.GL_VIEWPORT, prevViewport);
        try {
            GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, fbo);
            GlStateManager._viewport(0, 0, width, height);
            // Unbinds any sampler object from texture unit 0, so the texture parameters of
            // NanoVG's own images take effect.
            GL33C.glBindSampler(0, 0);
            Nvg.beginFrame(rawW, rawH, dpr);
            NanoVG.nvgSave(Nvg.ctx());
            // Applies the pose captured in draw, so the callback draws in GUI coordinates already
            // placed by the pose stack; the save and restore pair keeps that transform out of
            // later drawing in the same frame.
            NanoVG.nvgTransform(Nvg.ctx(), state.poseMatrix.m00(), state.poseMatrix.m01(),
                    state.poseMatrix.m10(), state.poseMatrix.m11(), state.poseMatrix.m20(), state.poseMatrix.m21());
            state.callback.run();
            NanoVG.nvgRestore(Nvg.ctx());
            Nvg.endFrame();
        } catch (Throwable t) {
            OriaPanelClient.LOGGER.warn("NanoVG frame failed: {}", t.toString());
        } finally {
            GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, prevFbo);
            GlStateManager._viewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
        }
        // On the way out, depth testing and culling are off and blending is on, using source alpha
        // for colour while the written alpha takes the source value directly.
        GlStateManager._disableDepthTest();
        GlStateManager._disableCull();
        GlStateManager._enableBlend();
        GlStateManager._blendFuncSeparate(
                GL11C.GL_SRC_ALPHA,
                GL11C.GL_ONE_MINUS_SRC_ALPHA,
                GL11C.GL_ONE,
                GL11C.GL_ZERO);
    }

    /**
     * One is queued per draw call; it spans the whole GUI from the origin at scale 1, while
     * scissorArea and bounds carry the clipping worked out in draw.
     */
    public record State(
            int width,
            int height,
            Matrix3x2f poseMatrix,
            ScreenRectangle scissor,
            ScreenRectangle boundsRect,
            Runnable callback
    ) implements PictureInPictureRenderState {
        @Override
        public int x0() {
            return 0;
        }

        @Override
        public int y0() {
            return 0;
        }

        @Override
        public int x1() {
            return width;
        }

        @Override
        public int y1() {
            return height;
        }

        @Override
        public float scale() {
            return 1f;
        }

        @Override
        public ScreenRectangle scissorArea() {
            return scissor;
        }

        @Override
        public ScreenRectangle bounds() {
            return boundsRect;
        }
    }
}
