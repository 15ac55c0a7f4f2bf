// Stand-in for Minecraft's ChatFormatting: the formats the mod uses, applied to a Style.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(-1), ITALIC(-1), RESET(-1);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public boolean isColor() {
        return color >= 0;
    }

    public Integer getColor() {
        return isColor() ? color : null;
    }
}
