/*
 * Renders a scrollable, clipped list in one of two modes fixed at construction: BANNED shows the
 * dataset's banned entries and then its cheater entries in 34-pixel rows, and RETIRED shows the
 * latest retired events in 24-pixel rows. Each frame re-reads the dataset from TierService, clamps
 * the scroll offset and draws only the rows that overlap the list area. A click maps the pointer's
 * y position back to a row index, then opens an evidence screen for a ban row or a profile screen
 * for a retired row.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.BannedEntry;
import az.azetiers.tiertagger.api.CheaterEntry;
import az.azetiers.tiertagger.api.Dataset;
import az.azetiers.tiertagger.api.RetiredEvent;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ListScreen extends AzeScreen {

    public enum Mode { BANNED, RETIRED }

    private final Mode mode;
    private int scroll;
    private int listTop, listBottom;
    /**
     * Holds the name of every row in draw order and is refilled on each render. Clicks in RETIRED
     * mode index into it, so it must also hold rows that are not drawn.
     */
    private final List<String> names = new ArrayList<>();

    public ListScreen(Mode mode, Screen parent) { super(Component.literal(titleFor(mode)), parent); this.mode = mode; }

    private static String titleFor(Mode m) { return switch (m) { case BANNED -> "Hilə Siyahısı"; case RETIRED -> "Retired"; }; }

    @Override protected void initContent() {
        listTop = contentTop + 4;
        // These list bounds are shared by rendering, the visibility and hover checks, and both
        // mouse handlers.
        listBottom = height - FOOTER_H - 6;
    }

    private int count() {
        Dataset d = TierService.get().data();
        // BANNED counts both lists because they are drawn back to back in one column.
        return switch (mode) { case BANNED -> d.banned.size() + d.cheaters.size(); case RETIRED -> d.latestRetired.size(); };
    }
    /**
     * The BANNED height must match the fixed 34 inside drawBan, or highlights and click indices
     * drift away from the drawn rows.
     */
    private int rowH() { return switch (mode) { case BANNED -> 34; case RETIRED -> 24; }; }

    @Override protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        Dataset d = TierService.get().data();
        names.clear();
        int viewH = listBottom - listTop;
        int rowH = rowH();
        // The height is at least one row, so an empty list still gives the clamp and the scrollbar
        // a positive content height.
        int contentH = Math.max(rowH, count() * rowH);
        // The offset is clamped here rather than in mouseScrolled, so a wheel step past either end
        // is corrected on the next frame.
        scroll = GuiUtil.clampScroll(scroll, contentH, viewH);

        GuiUtil.panelBordered(ctx, contentLeft, listTop, contentWidth, viewH, 0xC00A0E16, 0x22FFFFFF);
        // Clips rows that are partly scrolled above or below the panel.
        ctx.enableScissor(contentLeft, listTop, contentRight, listBottom);

        int y = listTop - scroll;
        switch (mode) {
            case BANNED -> {
                // Each row advances y and records its name whether or not it is drawn, which keeps
                // positions and indices aligned with the full list.
                for (BannedEntry b : d.banned) { if (visible(y, rowH)) drawBan(ctx, y, b.name(), b.reason(), b.expiresAt(), b.evidence() == null ? 0 : b.evidence().size(), b.bannedAt(), mouseX, mouseY, 0xFFFF5252); names.add(b.name()); y += rowH; }
                for (CheaterEntry c : d.cheaters) { if (visible(y, rowH)) drawBan(ctx, y, c.name(), c.reason(), c.expiresAt(), c.evidence() == null ? 0 : c.evidence().size(), c.addedAt(), mouseX, mouseY, 0xFFFF5252); names.add(c.name()); y += rowH; }
            }
            case RETIRED -> {
                for (RetiredEvent r : d.latestRetired) {
                    if (visible(y, rowH)) {
                        boolean hov = rowHover(mouseX, mouseY, y, rowH);
                        if (hov) GuiUtil.panel(ctx, contentLeft + 2, y + 1, contentWidth - 4, rowH - 2, 0x22FFFFFF);
                        GuiUtil.icon(ctx, Kits.texture(r.kit()), contentLeft + 8, y + 4, 15);
                        GuiUtil.text(ctx, font, Component.literal(r.name()).withStyle(ChatFormatting.WHITE), contentLeft + 30, y + 7, 0xFFDDE6F0);
                        GuiUtil.text(ctx, font, "Retired · " + Kits.label(r.kit()), contentLeft + 30 + font.width(r.name()) + 8, y + 7, 0xFFB0BEC5);
                        GuiUtil.right(ctx, font, TimeUtil.date(r.date()), contentRight - 12, y + 7, 0xFF66788A);
                    }
                    names.add(r.name());
                    y += rowH;
                }
            }
        }

        if (count() == 0) GuiUtil.center(ctx, font, "Siyahı boşdur", width / 2, listTop + viewH / 2, 0xFF8AA0B8);
        ctx.disableScissor();
        GuiUtil.scrollbar(ctx, contentRight - 4, listTop, viewH, contentH, viewH, scroll, cfg.accentColor);
    }

    private void drawBan(GuiGraphicsExtractor ctx, int y, String name, String reason, long expires, int evidence, long when, int mouseX, int mouseY, int accent) {
        int rowH = 34;
        boolean hov = rowHover(mouseX, mouseY, y, rowH);
        if (hov) GuiUtil.panel(ctx, contentLeft + 2, y + 1, contentWidth - 4, rowH - 2, 0x22FFFFFF);
        GuiUtil.panel(ctx, contentLeft + 6, y + 4, 3, rowH - 8, accent);
        GuiUtil.text(ctx, font, Component.literal(name).withStyle(ChatFormatting.BOLD), contentLeft + 16, y + 5, 0xFFFFFFFF);
        // A non-positive expiry is shown as a permanent ban, in a stronger red.
        String exp = expires <= 0 ? "Daimi qadağa" : "Bitmə: " + TimeUtil.date(expires);
        GuiUtil.right(ctx, font, Component.literal(exp), contentRight - 12, y + 5, expires <= 0 ? 0xFFFF5252 : 0xFFFFAB91);
        GuiUtil.text(ctx, font, GuiUtil.trim(font, reason == null ? "" : reason, contentWidth - 120), contentLeft + 16, y + 18, 0xFFCFD8DC);
        // The second line's right side shows the evidence count when there is any. Otherwise it
        // shows the time since the ban when that timestamp is positive, and with neither it stays
        // blank.
        if (evidence > 0) GuiUtil.right(ctx, font, Component.literal(evidence + " sübut"), contentRight - 12, y + 18, 0xFFFF8A80);
        else if (when > 0) GuiUtil.right(ctx, font, TimeUtil.ago(when), contentRight - 12, y + 18, 0xFF66788A);
    }

    /**
     * True when any part of the row overlaps the list area, with both ends inclusive.
     */
    private boolean visible(int y, int rowH) { return y + rowH >= listTop && y <= listBottom; }
    /**
     * The pointer must also be inside the list, so a row clipped out of view is never highlighted.
     */
    private boolean rowHover(int mouseX, int mouseY, int y, int rowH) { return GuiUtil.hovered(mouseX, mouseY, contentLeft, y, contentWidth, rowH) && mouseY >= listTop && mouseY < listBottom; }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double h, double v) {
        // Each wheel unit moves the offset by 24 pixels, and the range is enforced at the next
        // render.
        if (mouseY >= listTop && mouseY <= listBottom) { scroll -= (int) (v * 24); return true; }
        return super.mouseScrolled(mouseX, mouseY, h, v);
    }

    @Override public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x(), mouseY = click.y();
        if (click.button() != 0 || mouseY < listTop || mouseY > listBottom || mouseX < contentLeft || mouseX > contentRight) return super.mouseClicked(click, doubled);
        // Converts the pointer to a row index in content coordinates. For example, with listTop
        // 50, scroll 40 and a click at y 100 in BANNED mode, (100 - 50 + 40) / 34 = 2, which is
        // the third row.
        int idx = (int) ((mouseY - listTop + scroll) / rowH());
        if (mode == Mode.BANNED) {
            Dataset d = TierService.get().data();
            if (idx >= 0 && idx < d.banned.size()) { BannedEntry b = d.banned.get(idx); open(new EvidenceScreen(b.name(), b.reason(), b.expiresAt(), false, b.evidence(), this)); return true; }
            // Indices past the banned list continue into the cheaters list, matching the draw
            // order. The boolean passed to EvidenceScreen is true only for cheater entries.
            int ci = idx - d.banned.size();
            if (ci >= 0 && ci < d.cheaters.size()) { CheaterEntry c = d.cheaters.get(ci); open(new EvidenceScreen(c.name(), c.reason(), c.expiresAt(), true, c.evidence(), this)); return true; }
        } else if (idx >= 0 && idx < names.size()) { String n = names.get(idx); if (n != null && !n.isBlank()) open(new ProfileScreen(n, this)); return true; }
        return super.mouseClicked(click, doubled);
    }
}
