// Stand-in for Minecraft's player renderer: submits a player; the vanilla name label only over other players.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.loader.impl.MixinWeaver;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.network.chat.Component;

public class PlayerRenderer {
    public void submit(AbstractClientPlayer player, PoseStack poseStack, SubmitNodeCollector collector) {
        MixinWeaver.invoke(this, "submit", new Object[]{player, poseStack, collector}, args -> {
            Minecraft mc = Minecraft.getInstance();
            // Only the name label is submitted, never a player model as in Minecraft.
            if (mc.player == null || !player.getUUID().equals(mc.player.getUUID()))
                collector.submitNameTag(poseStack, Component.literal(player.getGameProfile().name()));
            return null;
        });
    }
}
