// Stand-in for Minecraft's Component: text with a style and sibling components.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String text();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text: this component's own text, then each sibling's. */
    default String getString() {
        StringBuilder sb = new StringBuilder(text());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
