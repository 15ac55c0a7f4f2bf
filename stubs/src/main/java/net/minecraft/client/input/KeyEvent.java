// Stand-in for Minecraft's KeyEvent (GLFW key code).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {}
