/*
 * After PlayerRenderer.submit has run for a player, submits an extra name label holding
 * NametagRenderer's tag, raised and scaled from the config inside a pose of its own.
 */
package az.azetiers.tiertagger.mixin;

import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.render.NametagRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Above heads: every player the renderer submits (oneself too; NametagRenderer decides about that) gets the tier
 * tag, lifted above the name by nametagYOffset and scaled by nametagScale.
 */
@Mixin(PlayerRenderer.class)
public class PlayerRendererMixin {
    @Inject(method = "submit", at = @At("TAIL"))
    private void azetiers$submitTierTag(AbstractClientPlayer player, PoseStack poseStack,
                                        SubmitNodeCollector collector, CallbackInfo ci) {
        Component tag = NametagRenderer.tagFor(player);
        // A null tag means no label for this player, and the pose stack is left untouched.
        if (tag == null) return;
        float scale = (float) ConfigManager.get().nametagScale;
        poseStack.pushPose();
        // Translating before scaling keeps the upward offset free of nametagScale, so the scale
        // changes only the label's size.
        poseStack.translate(0.0, NametagRenderer.yOffset(), 0.0);
        poseStack.scale(scale, scale, scale);
        collector.submitNameTag(poseStack, tag);
        // Popping restores the pose the renderer passed in, so whatever it submits afterwards is
        // not shifted or scaled.
        poseStack.popPose();
    }
}
