/*
 * Hooks the end of every screen's render-state extraction so registered HUD overlays are drawn
 * after the screen's own content, on top of it.
 */
package fr.syvara.panel.client.mixin;

import fr.syvara.panel.api.HudOverlayRegistry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rend les overlays HUD par-dessus l'écran courant, après son propre rendu.
 */
@Mixin(Screen.class)
public class ScreenMixin {

    /**
     * RETURN, not HEAD, so overlay drawing comes after everything the screen produced.
     */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void oria$renderHudOverlays(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick, CallbackInfo ci) {
        HudOverlayRegistry.renderOverScreen(graphics);
    }
}
