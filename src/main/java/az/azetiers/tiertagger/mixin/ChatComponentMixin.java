/*
 * Replaces each chat message passed to ChatComponent.addMessage with ChatDecorator's result before
 * the method body uses it.
 */
package az.azetiers.tiertagger.mixin;

import az.azetiers.tiertagger.render.ChatDecorator;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Chat: the tier tag before lines that name a tagged online player. */
@Mixin(ChatComponent.class)
public class ChatComponentMixin {
    /**
     * The descriptor picks the overload taking one Component, and argsOnly limits the match to its
     * parameters, where that Component is the only candidate.
     */
    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component azetiers$decorateChatLine(Component message) {
        return ChatDecorator.decorate(message);
    }
}
