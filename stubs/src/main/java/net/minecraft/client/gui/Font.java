// Stand-in for Minecraft's Font: a fixed width per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Every code point is six wide here, whereas Minecraft's font measures each glyph.
     */
    public int width(String s) {
        return s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }

    public int width(Component c) {
        return width(c.getString());
    }

    public String plainSubstrByWidth(String s, int maxWidth) {
        int chars = Math.min(s.codePointCount(0, s.length()), Math.max(0, maxWidth / CHAR_WIDTH));
        return s.substring(0, s.offsetByCodePoints(0, chars));
    }
}
