/*
 * Shows the players of one kit as a scrollable list grouped by tier, with a row of kit tabs above
 * it. initContent lays out the wrapping tabs, derives the list's vertical bounds from where the
 * tabs end, and calls buildRows to flatten the kit's entries into header and player rows.
 * renderContent and mouseClicked both walk that row list with the same row heights and the same
 * scroll offset, so drawing and hit testing agree on where each row sits. Clicking a player opens
 * that player's profile.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.KitEntry;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.render.TierText;
import az.azetiers.tiertagger.skin.HeadManager;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Kit tierlist with a scrollable player list grouped by tier. */
public class TierlistScreen extends AzeScreen {
    /**
     * Canonical kit key: buildRows reads this kit's data, and the tab whose key equals it is drawn
     * white.
     */
    private String kit;
    /**
     * Pixel offset into the list. The wheel can push it out of range; renderContent clamps it
     * before drawing.
     */
    private int scroll;
    /**
     * Header and player rows flattened in draw order, refilled by buildRows each time initContent
     * runs.
     */
    private final List<Row> rows = new ArrayList<>();

    private int listTop, listBottom;

    /**
     * Header rows carry only the tier, with rank 0; player rows carry name, tierValue and a rank
     * starting at 1.
     */
    private record Row(boolean header, String tier, String name, String tierValue, int rank) {}

    public TierlistScreen(String kit, Screen parent) {
        super(Component.literal("Tierlist — " + Kits.label(kit)), parent);
        // An unknown kit falls back to the first MAIN kit, while the title above was still built
        // from the raw argument.
        this.kit = Kits.canon(kit) == null ? Kits.MAIN.get(0) : Kits.canon(kit);
    }

    @Override
    protected void initContent() {
        // Kit tabs (wrap to new rows to fit width)
        List<String> tabs = new ArrayList<>();
        tabs.add("Overall");
        tabs.addAll(Kits.MAIN);
        tabs.addAll(Kits.SUB);
        int x = contentLeft, y = contentTop;
        int bw = 96, bh = 18, gap = 4;
        for (String k : tabs) {
            // Wraps when the next tab would cross contentRight. With contentLeft 10 and
            // contentRight 300, tabs sit at x 10 and 110; the third would end at 306, so it moves
            // to a new row at x 10.
            if (x + bw > contentRight) { x = contentLeft; y += bh + gap; }
            String label = k.equals("Overall") ? "Ümumi" : Kits.label(k);
            boolean active = k.equals(kit);
            String shown = GuiUtil.trim(font, label, bw - 26);
            MutableComponent text = Component.empty();
            MutableComponent glyph = TierText.kitGlyph(k, cfg);
            if (!glyph.getString().isEmpty()) text.append(glyph).append(Component.literal(" "));
            text.append(Component.literal(shown)
                    .withStyle(active ? ChatFormatting.WHITE : ChatFormatting.GRAY));
            // Both targets get this screen's parent, not this screen, so switching tabs replaces
            // the view instead of stacking screens.
            Button btn = Button.builder(text, b -> {
                if (k.equals("Overall")) open(new LeaderboardScreen(false, parent));
                else open(new TierlistScreen(k, parent));
            }).bounds(x, y, bw, bh).build();
            addRenderableWidget(btn);
            x += bw + gap;
        }
        // The list starts 8 px below the last tab row, so more wrapped rows push it down.
        listTop = y + bh + 8;
        listBottom = height - FOOTER_H - 6;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        // Sorted as a copy, so the service's list keeps its own order.
        List<KitEntry> entries = new ArrayList<>(TierService.get().data().kit(kit));
        // Orders by the tier order index, then by lowercased name, so each tier's players are
        // contiguous and alphabetical.
        entries.sort(Comparator.comparingInt((KitEntry e) -> Tiers.orderIndex(e.tier()))
                .thenComparing(e -> e.name().toLowerCase()));
        String lastTier = null;
        int rank = 0;
        for (KitEntry e : entries) {
            // A header is inserted whenever the tier changes; the sort guarantees each tier gets
            // only one.
            if (!e.tier().equals(lastTier)) {
                rows.add(new Row(true, e.tier(), null, null, 0));
                lastTier = e.tier();
            }
            // Rank keeps counting across tiers rather than restarting under each header.
            rows.add(new Row(false, e.tier(), e.name(), e.tier(), ++rank));
        }
        // With no entries, one "—" header stands in, and renderContent draws it as an empty-kit
        // message.
        if (rows.isEmpty()) rows.add(new Row(true, "—", null, null, 0));
    }

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        int viewH = listBottom - listTop;
        int rowH = 20, headerH = 16;
        int contentH = 0;
        for (Row r : rows) contentH += r.header() ? headerH : rowH;
        // The content height comes from summing the row heights, e.g. 2 headers and 5 players give
        // 2·16 + 5·20 = 132.
        scroll = GuiUtil.clampScroll(scroll, contentH, viewH);

        GuiUtil.panelBordered(ctx, contentLeft, listTop, contentWidth, viewH,
                0xC00A0E16, 0x22FFFFFF);
        // Clips row drawing to the list area, so partly scrolled rows are cut at the edges.
        ctx.enableScissor(contentLeft, listTop, contentRight, listBottom);
        int y = listTop - scroll;
        for (Row r : rows) {
            int h = r.header() ? headerH : rowH;
            // Skips rows lying wholly above or below the visible band.
            if (y + h >= listTop && y <= listBottom) {
                if (r.header()) {
                    int col = r.tier().equals("—") ? 0xFF8AA0B8 : cfg.tierColor(r.tier());
                    GuiUtil.panel(ctx, contentLeft + 2, y + 2, contentWidth - 4, headerH - 2,
                            GuiUtil.withAlpha(col & 0xFFFFFF, 0x22));
                    String title = r.tier().equals("—") ? "Bu kitdə oyunçu yoxdur"
                            : r.tier() + "  (" + Tiers.points(r.tier()) + " xal)";
                    GuiUtil.text(ctx, font,
                            Component.literal(title).withStyle(ChatFormatting.BOLD),
                            contentLeft + 8, y + 5, col);
                } else {
                    // Also requires the pointer inside the list band, so a row clipped off-screen
                    // under the tabs or footer does not highlight.
                    boolean hov = GuiUtil.hovered(mouseX, mouseY, contentLeft, y, contentWidth, rowH)
                            && mouseY >= listTop && mouseY < listBottom;
                    if (hov) GuiUtil.panel(ctx, contentLeft + 2, y, contentWidth - 4, rowH, 0x22FFFFFF);
                    // medal / rank
                    if (r.rank() <= 3) {
                        GuiUtil.icon(ctx, Kits.medalTexture(r.rank()), contentLeft + 6, y + 3, 14);
                    } else {
                        GuiUtil.center(ctx, font, "#" + r.rank(), contentLeft + 14, y + 6, 0xFF66788A);
                    }
                    // avatar + name
                    HeadManager.Head head = HeadManager.get().texture(r.name());
                    if (head != null) GuiUtil.head(ctx, head, contentLeft + 30, y + 3, 15);
                    else GuiUtil.panel(ctx, contentLeft + 30, y + 3, 15, 15, 0x33000000);
                    GuiUtil.text(ctx, font, r.name(), contentLeft + 52, y + 6,
                            hov ? 0xFFFFFFFF : 0xFFDDE6F0);
                    // tier badge right
                    GuiUtil.right(ctx, font, TierText.guiBadge(r.tierValue(), cfg),
                            contentRight - 12, y + 6, cfg.tierColor(r.tierValue()));
                }
            }
            y += h;
        }
        ctx.disableScissor();
        GuiUtil.scrollbar(ctx, contentRight - 4, listTop, viewH, contentH, viewH, scroll,
                cfg.accentColor);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (mouseY >= listTop && mouseY <= listBottom) {
            // Each wheel step moves 24 px; a positive vertical amount scrolls up.
            scroll -= (int) (verticalAmount * 24);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x(), mouseY = click.y(); int button = click.button();
        if (button == 0 && mouseY >= listTop && mouseY <= listBottom) {
            // These heights must match renderContent's, or clicks would land on different rows
            // than the ones drawn.
            int rowH = 20, headerH = 16;
            int y = listTop - scroll;
            for (Row r : rows) {
                int h = r.header() ? headerH : rowH;
                if (!r.header() && mouseY >= y && mouseY < y + h
                        && mouseX >= contentLeft && mouseX <= contentRight) {
                    // Passes this screen as parent, so leaving the profile returns here.
                    this.open(new ProfileScreen(r.name(), this));
                    return true;
                }
                y += h;
            }
        }
        return super.mouseClicked(click, doubled);
    }
}
