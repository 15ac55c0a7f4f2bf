// Stand-in for Minecraft's MouseButtonEvent: where, which button (0 left, 1 right) and the modifier keys.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public static final int MOD_SHIFT = 1;

    public boolean hasShiftDown() {
        return (modifiers & MOD_SHIFT) != 0;
    }
}
