// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws (texts with their place, textures,
// fills) so that it can be read back; nothing is rendered.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {
        @Override
        public String toString() {
            return "text \"" + text + "\" " + x + "," + y;
        }
    }

    public record Blit(Identifier texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
        @Override
        public String toString() {
            return "texture " + texture + " " + x + "," + y + " " + width + "x" + height
                    + " of " + textureWidth + "x" + textureHeight;
        }
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    /** Everything drawn, in order. */
    public final List<Record> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Vector2f at(int x, int y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = at(x1, y1), b = at(x2, y2);
        drawn.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        // Only the top colour is recorded, as a flat fill, whereas Minecraft draws a vertical
        // gradient to the bottom colour.
        fill(x1, y1, x2, y2, top);
    }

    public void text(Font font, String s, int x, int y, int color) {
        Vector2f p = at(x, y);
        drawn.add(new Text(s, Math.round(p.x), Math.round(p.y), color));
    }

    public void text(Font font, Component c, int x, int y, int color) {
        text(font, c.getString(), x, y, color);
    }

    public void text(Font font, Component c, int x, int y, int color, boolean shadow) {
        text(font, c, x, y, color);
    }

    public void centeredText(Font font, String s, int cx, int y, int color) {
        text(font, s, cx - font.width(s) / 2, y, color);
    }

    public void centeredText(Font font, Component c, int cx, int y, int color) {
        centeredText(font, c.getString(), cx, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Only the position goes through the pose; u, v and the region size are dropped, unlike
        // Minecraft's blit.
        Vector2f p = at(x, y);
        drawn.add(new Blit(texture, Math.round(p.x), Math.round(p.y), width, height, textureWidth, textureHeight));
    }

    /**
     * Scissor calls do nothing here, so nothing is clipped, unlike Minecraft.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}
}
