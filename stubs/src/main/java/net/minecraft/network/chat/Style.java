// Stand-in for Minecraft's Style: colour, bold, italic and font of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, FontDescription font) {
    public static final Style EMPTY = new Style(null, false, false, null);

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(boolean b) {
        return new Style(color, b, italic, font);
    }

    public Style withItalic(boolean i) {
        return new Style(color, bold, i, font);
    }

    public Style withFont(FontDescription f) {
        return new Style(color, bold, italic, f);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(f.getColor());
        };
    }
}
