/*
 * Lets TabDecorator rewrite each tab list entry's name after PlayerTabOverlay.getNameForDisplay
 * has built it.
 */
package az.azetiers.tiertagger.mixin;

import az.azetiers.tiertagger.render.TabDecorator;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tab list: the kit icon + tier (and [HİLƏ]) after each player's name. */
@Mixin(PlayerTabOverlay.class)
public class PlayerTabOverlayMixin {
    /**
     * cancellable is needed because setReturnValue replaces the result; the decorator gets both
     * the player entry and the name the game built.
     */
    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void azetiers$decorateTabName(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        cir.setReturnValue(TabDecorator.decorate(info, cir.getReturnValue()));
    }
}
