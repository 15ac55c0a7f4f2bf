package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.skin.BustManager;
import az.azetiers.tiertagger.skin.HeadManager;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/**
 * Shared GUI drawing helpers: rounded-looking panels, gradients, icons,
 * centered text and scroll bars. All coordinates are absolute GUI-scaled
 * pixels provided by the {@link GuiGraphicsExtractor}.
 */
public final class GuiUtil {

    private GuiUtil() {
    }

    // ----------------------------------------------------------------- panels

    /** Filled rectangle with soft "rounded" corner cuts. */
    public static void panel(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int argb) {
        // The centre strip spans the full height but is inset one pixel on each side. The side
        // strips skip the top and bottom rows, so the four corner pixels stay empty and the
        // corners look cut.
        ctx.fill(x + 1, y, x + w - 1, y + h, argb);
        ctx.fill(x, y + 1, x + 1, y + h - 1, argb);
        ctx.fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    public static void panelBordered(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int fill,
            int border) {
        panel(ctx, x, y, w, h, fill);
        // Top and bottom border rows also skip the corner pixels, matching the cut in panel. They
        // are drawn after the fill so the border sits on top of it.
        ctx.fill(x + 1, y, x + w - 1, y + 1, border);
        ctx.fill(x + 1, y + h - 1, x + w - 1, y + h, border);
        ctx.fill(x, y + 1, x + 1, y + h - 1, border);
        ctx.fill(x + w - 1, y + 1, x + w, y + h - 1, border);
    }

    public static void vGradient(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int top, int bottom) {
        ctx.fillGradient(x, y, x + w, y + h, top, bottom);
    }

    /** Screen background: dark vertical gradient with a soft accent glow that drifts over time. */
    public static void background(GuiGraphicsExtractor ctx, int w, int h, int accent, float time) {
        ctx.fillGradient(0, 0, w, h, 0xF00A0E16, 0xF0060910);
        // Glow alpha is fixed at 0x22; the alpha byte of accent is discarded below.
        int alpha = 0x22 << 24;
        // Maps sin from [-1,1] to [0,1], so the band edge drifts between 0 and h with a period of
        // 4π in time units.
        int band = (int) ((Math.sin(time * 0.5) * 0.5 + 0.5) * h);
        // The glow fades from the accent colour 120 px above the band edge down to transparent at
        // the edge. Near the top of the screen the start is clamped to 0, so the glow gets
        // shorter.
        ctx.fillGradient(0, Math.max(0, band - 120), w, band, alpha | (accent & 0xFFFFFF), 0);
    }

    // ------------------------------------------------------------------ text

    public static void text(GuiGraphicsExtractor ctx, Font tr, Component t, int x, int y, int color) {
        ctx.text(tr, t, x, y, color);
    }

    public static void text(GuiGraphicsExtractor ctx, Font tr, String s, int x, int y, int color) {
        ctx.text(tr, s, x, y, color);
    }

    public static void textNoShadow(GuiGraphicsExtractor ctx, Font tr, Component t, int x, int y, int color) {
        ctx.text(tr, t, x, y, color, false);
    }

    public static void center(GuiGraphicsExtractor ctx, Font tr, Component t, int cx, int y, int color) {
        ctx.centeredText(tr, t, cx, y, color);
    }

    public static void center(GuiGraphicsExtractor ctx, Font tr, String s, int cx, int y, int color) {
        ctx.centeredText(tr, s, cx, y, color);
    }

    public static void right(GuiGraphicsExtractor ctx, Font tr, Component t, int rx, int y, int color) {
        ctx.text(tr, t, rx - tr.width(t), y, color);
    }

    public static void right(GuiGraphicsExtractor ctx, Font tr, String s, int rx, int y, int color) {
        ctx.text(tr, s, rx - tr.width(s), y, color);
    }

    /** Draws {@code t} scaled at {@code (x,y)} using the GUI pose stack. */
    public static void scaledText(GuiGraphicsExtractor ctx, Font tr, Component t, int x, int y, int color,
            float scale) {
        Matrix3x2fStack m = ctx.pose();
        m.pushMatrix();
        m.translate(x, y);
        m.scale(scale, scale);
        ctx.text(tr, t, 0, 0, color);
        m.popMatrix();
    }

    /** Centered scaled text, for big titles. */
    public static void scaledCenter(GuiGraphicsExtractor ctx, Font tr, Component t, int cx, int y, int color,
            float scale) {
        Matrix3x2fStack m = ctx.pose();
        m.pushMatrix();
        m.translate(cx, y);
        m.scale(scale, scale);
        ctx.centeredText(tr, t, 0, 0, color);
        m.popMatrix();
    }

    /** Trims a string with an ellipsis to fit {@code maxWidth} pixels. */
    public static String trim(Font tr, String s, int maxWidth) {
        if (tr.width(s) <= maxWidth)
            return s;
        // Reserves room for the ellipsis. The prefix budget never goes negative, but when maxWidth
        // is narrower than the ellipsis, the result is still wider than maxWidth.
        return tr.plainSubstrByWidth(s, Math.max(0, maxWidth - tr.width("…"))) + "…";
    }

    // ------------------------------------------------------------------ icons

    /** Icon textures are 64x64; they are drawn scaled into the target size. */
    public static final int ICON_SRC = 64;

    public static void icon(GuiGraphicsExtractor ctx, Identifier id, int x, int y, int size) {
        // Samples the whole 64x64 texture and scales it into a size x size square.
        ctx.blit(RenderPipelines.GUI_TEXTURED, id, x, y, 0.0F, 0.0F, size, size, ICON_SRC, ICON_SRC, ICON_SRC, ICON_SRC);
    }

    /** Stretches a full icon into a {@code w x h} area. */
    public static void iconRect(GuiGraphicsExtractor ctx, Identifier id, int x, int y, int w, int h) {
        ctx.blit(RenderPipelines.GUI_TEXTURED, id, x, y, 0.0F, 0.0F, w, h, ICON_SRC, ICON_SRC, ICON_SRC, ICON_SRC);
    }

    /** Draws a player head texture scaled to {@code size}; returns false if there is none. */
    public static boolean head(GuiGraphicsExtractor ctx, HeadManager.Head h, int x, int y, int size) {
        if (h == null)
            return false;
        // Uses the texture's own size as both region and texture size, so the whole image is
        // squeezed into the square even if it is not square.
        ctx.blit(RenderPipelines.GUI_TEXTURED, h.id(), x, y, 0.0F, 0.0F, size, size, h.width(), h.height(),
                h.width(), h.height());
        return true;
    }

    /** Full-body bust, bottom-anchored and horizontally centered in the given box, keeping aspect. */
    public static boolean bust(GuiGraphicsExtractor ctx, BustManager.Bust b, int x, int y, int boxW, int boxH) {
        if (b == null)
            return false;
        float sx = (float) boxW / b.width();
        float sy = (float) boxH / b.height();
        // The smaller factor fits both axes. For example, a 64x128 bust in a 100x100 box gives
        // s=0.78125, a 50x100 draw size and a 25 px left offset.
        float s = Math.min(sx, sy);
        // Keeps at least one pixel when the box is tiny.
        int dw = Math.max(1, Math.round(b.width() * s));
        int dh = Math.max(1, Math.round(b.height() * s));
        int dx = x + (boxW - dw) / 2;
        // The leftover height goes above the bust, so its bottom edge meets the box bottom.
        int dy = y + (boxH - dh);
        ctx.blit(RenderPipelines.GUI_TEXTURED, b.id(), dx, dy, 0.0F, 0.0F, dw, dh, b.width(), b.height(), b.width(),
                b.height());
        return true;
    }

    // ----------------------------------------------------------------- scroll

    /** Vertical scroll bar on the right edge of a scrollable region. */
    public static void scrollbar(GuiGraphicsExtractor ctx, int x, int y, int trackH, int contentH, int viewH,
            int scroll, int accent) {
        // No bar is drawn when everything fits.
        if (contentH <= viewH)
            return;
        // The thumb is proportional to the visible fraction, with a minimum of 20 px. For example,
        // view 100, content 400 and track 100 give a 25 px thumb.
        int barH = Math.max(20, (int) ((float) viewH / contentH * trackH));
        int maxScroll = contentH - viewH;
        // The thumb travels from the track top to trackH - barH as scroll goes from 0 to
        // maxScroll.
        int barY = y + (maxScroll <= 0 ? 0 : (int) ((float) scroll / maxScroll * (trackH - barH)));
        ctx.fill(x, y, x + 3, y + trackH, 0x33FFFFFF);
        // Forces the thumb alpha to 0xCC regardless of the alpha in accent.
        ctx.fill(x, barY, x + 3, barY + barH, 0xCC000000 | (accent & 0xFFFFFF));
    }

    public static int clampScroll(int scroll, int contentH, int viewH) {
        // Content shorter than the view allows no scrolling. The result is always within [0, max],
        // and negative scroll becomes 0.
        int max = Math.max(0, contentH - viewH);
        return Math.max(0, Math.min(scroll, max));
    }

    // ------------------------------------------------------------------ misc

    public static boolean hovered(int mx, int my, int x, int y, int w, int h) {
        // Half-open: the right and bottom edges are not inside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Rebuilds an ARGB int with the given alpha over an RGB color. */
    public static int withAlpha(int rgb, int alpha) {
        // alpha should be 0–255; only the low 24 bits of rgb are kept.
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    /** Linear blend between two ARGB colors, {@code t} in [0,1]. */
    public static int lerpColor(int from, int to, float t) {
        int aa = (from >>> 24) & 0xFF, ar = (from >> 16) & 0xFF, ag = (from >> 8) & 0xFF, ab = from & 0xFF;
        int ba = (to >>> 24) & 0xFF, br = (to >> 16) & 0xFF, bg = (to >> 8) & 0xFF, bb = to & 0xFF;
        // Channels are truncated, not rounded. For example, black to white at t=0.5 gives 0x7F per
        // channel. A t outside [0,1] can push a channel out of range and bleed into its
        // neighbours.
        int ra = (int) (aa + (ba - aa) * t);
        int rr = (int) (ar + (br - ar) * t);
        int rg = (int) (ag + (bg - ag) * t);
        int rb = (int) (ab + (bb - ab) * t);
        return (ra << 24) | (rr << 16) | (rg << 8) | rb;
    }
}
