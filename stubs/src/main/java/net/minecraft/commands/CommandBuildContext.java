// Stand-in for Minecraft's CommandBuildContext, handed to command registration (unused by client commands here).
package net.minecraft.commands;

public interface CommandBuildContext {}
