// Stand-in for Minecraft's chat: every line passes through addMessage (where mixins hook), is kept and printed.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.impl.MixinWeaver;
import net.minecraft.network.chat.Component;

/**
 * Every message is kept with no cap; Minecraft's chat drops the oldest lines past its history
 * limit.
 */
public class ChatComponent {
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }

    public void addMessage(Component message) {
        MixinWeaver.invoke(this, "addMessage", new Object[]{message}, args -> {
            Component line = (Component) args[0];
            messages.add(line);
            System.out.println("[chat] " + line.getString());
            return null;
        });
    }

    public List<Component> getMessages() {
        return messages;
    }
}
