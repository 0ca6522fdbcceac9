/*
 * Offers each mouse-button press to the HUD overlay registry before Minecraft hands it to the open
 * screen, and drops the vanilla handling when an overlay claims it. This runs only while a screen
 * is open and no loading overlay is shown; otherwise clicks take their usual path.
 */
package fr.syvara.panel.client.mixin;

import com.mojang.blaze3d.platform.Window;

import fr.syvara.panel.api.HudOverlayRegistry;
import fr.syvara.panel.compat.McCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * MouseHandler.onButton court avant le Screen (AbstractWidget.mouseClicked).
 * Sans ça, un HUD L+R par-dessus l'inventaire est jamais cliqué.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow @Final private Minecraft minecraft;

    @Shadow public abstract double getScaledXPos(Window window);

    @Shadow public abstract double getScaledYPos(Window window);

    /**
     * HEAD injection runs before vanilla dispatches the click to the screen, and cancellable lets
     * a claimed click stop there.
     */
    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void oria$hudOverlayClick(long window, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        // Any action other than a press, such as a release, passes through unchanged.
        if (action != GLFW.GLFW_PRESS) {
            return;
        }
        if (McCompat.screen() != null && !McCompat.hasOverlay()) {
            Window win = this.minecraft.getWindow();
            // Positions are read in GUI-scaled units, the coordinate space screens work in.
            double mx = getScaledXPos(win);
            double my = getScaledYPos(win);
            if (HudOverlayRegistry.mouseClicked(mx, my, buttonInfo.button())) {
                ci.cancel();
            }
        }
    }
}
