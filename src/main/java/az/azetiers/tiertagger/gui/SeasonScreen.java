/*
 * Ranks players for the current season by summing tier points over either the main or the sub kit
 * set. The result is listed in a scrollable, clipped panel below a header showing the season key,
 * the player count and the days left. The ranking is built into the rows list during content setup
 * and is only read by render and click handling. A button switches between the two kit sets, and
 * clicking a row opens that player's profile.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.Dataset;
import az.azetiers.tiertagger.api.KitEntry;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class SeasonScreen extends AzeScreen {

    private int scroll;
    private int listTop, listBottom;
    /**
     * A snapshot built by buildRows. Render and click indices both read it, so changes in the
     * dataset appear only after it is rebuilt.
     */
    private final List<Entry> rows = new ArrayList<>();
    private boolean subMode;

    private record Entry(String name, int score) {}

    public SeasonScreen(Screen parent) { super(Component.literal("Sezon"), parent); }

    @Override protected void initContent() {
        // The toggle flips the mode and calls rebuildWidgets, which recreates this button with the
        // other label.
        addRenderableWidget(Button.builder(Component.literal(subMode ? "Əsas" : "Sub"), b -> { subMode = !subMode; rebuildWidgets(); })
                .bounds(contentRight - 100, 7, 92, 20).build());
        listTop = contentTop + 42;
        listBottom = height - FOOTER_H - 6;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        Dataset d = TierService.get().data();
        Map<String, List<KitEntry>> season = d.currentSeason();
        Map<String, Integer> scores = new LinkedHashMap<>();
        for (String kit : (subMode ? Kits.SUB : Kits.MAIN)) {
            // Each kit entry adds its tier's points to that player's total. A player with 10
            // points in one kit and 6 in another ends up with 16.
            for (KitEntry e : season.getOrDefault(kit, List.of())) scores.merge(e.name(), Tiers.points(e.tier()), Integer::sum);
        }
        scores.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .forEach(en -> rows.add(new Entry(en.getKey(), en.getValue())));
    }

    @Override protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        Dataset d = TierService.get().data();

        GuiUtil.panelBordered(ctx, contentLeft, contentTop, contentWidth, 36, 0x2233C0FF, 0x5533C0FF);
        GuiUtil.icon(ctx, Kits.trophyTexture(), contentLeft + 8, contentTop + 8, 20);
        // A null or empty season key is shown as a dash.
        String key = (d.seasonKey == null || d.seasonKey.isEmpty()) ? "—" : d.seasonKey;
        GuiUtil.text(ctx, font, Component.literal("Sezon " + key).withStyle(ChatFormatting.BOLD), contentLeft + 36, contentTop + 6, 0xFF4FC3F7);
        GuiUtil.text(ctx, font, Component.literal((subMode ? "Sub" : "Əsas") + " sıralama · " + rows.size() + " oyunçu"),
                contentLeft + 36, contentTop + 20, 0xFFB0BEC5);
        String daysLeft = d.seasonDaysLeft + " gün qalıb";
        GuiUtil.right(ctx, font, Component.literal(daysLeft).withStyle(ChatFormatting.BOLD), contentRight - 12, contentTop + 13,
                d.seasonDaysLeft <= 3 ? 0xFFFF8A80 : 0xFF69F0AE);

        int viewH = listBottom - listTop;
        int rowH = 22;
        // The height is at least one row, so the clamp and the scrollbar still work on an empty
        // list.
        int contentH = Math.max(rowH, rows.size() * rowH);
        scroll = GuiUtil.clampScroll(scroll, contentH, viewH);
        GuiUtil.panelBordered(ctx, contentLeft, listTop, contentWidth, viewH, 0xC00A0E16, 0x22FFFFFF);
        ctx.enableScissor(contentLeft, listTop, contentRight, listBottom);

        int y = listTop - scroll;
        // The rank counts every row, including rows scrolled out of view, so each number matches
        // the player's position in the sorted list.
        int rank = 0;
        for (Entry e : rows) {
            rank++;
            if (y + rowH >= listTop && y <= listBottom) {
                boolean hov = GuiUtil.hovered(mouseX, mouseY, contentLeft, y, contentWidth, rowH) && mouseY >= listTop && mouseY < listBottom;
                if (hov) GuiUtil.panel(ctx, contentLeft + 2, y + 1, contentWidth - 4, rowH - 2, 0x22FFFFFF);
                // The top three players get medal icons instead of a number.
                if (rank <= 3) GuiUtil.icon(ctx, Kits.medalTexture(rank), contentLeft + 8, y + 3, 15);
                else GuiUtil.center(ctx, font, "#" + rank, contentLeft + 18, y + 7, 0xFF8AA0B8);
                GuiUtil.text(ctx, font, e.name(), contentLeft + 40, y + 7, hov ? 0xFFFFFFFF : 0xFFDDE6F0);
                GuiUtil.right(ctx, font, Component.literal(e.score() + " xal").withStyle(ChatFormatting.BOLD), contentRight - 14, y + 7, 0xFF4FC3F7);
            }
            y += rowH;
        }
        if (rows.isEmpty()) GuiUtil.center(ctx, font, "Bu sezon üçün məlumat yoxdur", width / 2, listTop + viewH / 2, 0xFF8AA0B8);

        ctx.disableScissor();
        GuiUtil.scrollbar(ctx, contentRight - 4, listTop, viewH, contentH, viewH, scroll, cfg.accentColor);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double h, double v) {
        // Each wheel unit moves the offset by 24 pixels, and the range is enforced at the next
        // render.
        if (mouseY >= listTop && mouseY <= listBottom) { scroll -= (int) (v * 24); return true; }
        return super.mouseScrolled(mouseX, mouseY, h, v);
    }

    @Override public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x(), mouseY = click.y();
        if (click.button() == 0 && mouseY >= listTop && mouseY <= listBottom && mouseX >= contentLeft && mouseX <= contentRight) {
            // The row height appears here again as 22 and must match rowH in render. For example,
            // with listTop 80, scroll 0 and a click at y 125, 45 / 22 gives 2, the third player.
            int idx = (int) ((mouseY - listTop + scroll) / 22.0);
            if (idx >= 0 && idx < rows.size()) { open(new ProfileScreen(rows.get(idx).name(), this)); return true; }
        }
        return super.mouseClicked(click, doubled);
    }
}
