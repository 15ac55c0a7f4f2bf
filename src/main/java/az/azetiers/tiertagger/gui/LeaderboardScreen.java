/*
 * Shows a scrollable overall or sub ranking, one 24 px row per player, with rank, head, optional
 * badge and rank change, and score. initContent places the mode toggle and sets the list bounds,
 * which renderContent, mouseScrolled and mouseClicked all share. mouseScrolled moves the scroll
 * offset without limits, and the next renderContent clamps it. mouseClicked maps the pointer's y
 * position back to a list index and opens that player's profile.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.skin.HeadManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Overall or sub leaderboard. */
public class LeaderboardScreen extends AzeScreen {

    /**
     * Selects both the ranking list and which score and previous-rank fields each row reads.
     */
    private boolean sub;
    /**
     * Pixel offset into the list; it may be out of range between a wheel event and the next
     * render.
     */
    private int scroll;
    private int listTop, listBottom;

    public LeaderboardScreen(boolean sub, Screen parent) {
        super(Component.literal(sub ? "Sub Sıralama" : "Ümumi Sıralama"), parent);
        this.sub = sub;
    }

    @Override
    protected void initContent() {
        // The new screen gets this screen's parent rather than this screen, so toggling modes
        // repeatedly does not stack screens.
        addRenderableWidget(Button
                .builder(Component.literal(sub ? "Ümumi" : "Sub"), b -> open(new LeaderboardScreen(!sub, parent)))
                .bounds(contentRight - 100, 7, 92, 20).build());
        listTop = contentTop + 4;
        listBottom = height - FOOTER_H - 6;
    }

    private List<PlayerProfile> ranking() {
        return sub ? TierService.get().data().subRanking : TierService.get().data().overallRanking;
    }

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        List<PlayerProfile> list = ranking();
        int viewH = listBottom - listTop;
        int rowH = 24;
        // At least one row tall, so an empty list still gives a non-zero content height; for 30
        // players, contentH is 720, and with viewH 300 the scroll is clamped to at most 420.
        int contentH = Math.max(rowH, list.size() * rowH);
        scroll = GuiUtil.clampScroll(scroll, contentH, viewH);

        GuiUtil.panelBordered(ctx, contentLeft, listTop, contentWidth, viewH, 0xC00A0E16, 0x22FFFFFF);
        // Clips rows that are partly scrolled past the top or bottom of the panel.
        ctx.enableScissor(contentLeft, listTop, contentRight, listBottom);
        int y = listTop - scroll;
        int rank = 0;
        for (PlayerProfile p : list) {
            rank++;
            // Only rows that overlap the visible band are drawn, but rank still advances for every
            // row, so numbering always equals list position + 1.
            if (y + rowH >= listTop && y <= listBottom) {
                // Also requires the pointer to be inside the list area, because a row clipped by
                // the scissor can still match the pointer's coordinates.
                boolean hov = GuiUtil.hovered(mouseX, mouseY, contentLeft, y, contentWidth, rowH)
                        && mouseY >= listTop && mouseY < listBottom;
                int score = sub ? p.subScore : p.overallScore;
                int rColor = rankColor(rank);
                // The top three rows get a faint tint (alpha 20) in their rank color.
                if (rank <= 3)
                    GuiUtil.panel(ctx, contentLeft + 2, y + 1, contentWidth - 4, rowH - 2,
                            GuiUtil.withAlpha(rColor, 20));
                if (hov)
                    GuiUtil.panel(ctx, contentLeft + 2, y + 1, contentWidth - 4, rowH - 2, 0x22FFFFFF);
                // Rank.
                GuiUtil.center(ctx, font,
                        Component.literal("#" + rank)
                                .withStyle(rank <= 3 ? ChatFormatting.BOLD : ChatFormatting.RESET),
                        contentLeft + 22, y + 8, rColor);
                // Head.
                HeadManager.Head head = HeadManager.get().texture(p.name);
                if (head != null)
                    GuiUtil.head(ctx, head, contentLeft + 42, y + 3, 18);
                else
                    GuiUtil.panel(ctx, contentLeft + 42, y + 3, 18, 18, 0x33000000);
                // Achievement icon, name + delta.
                int nameX = contentLeft + 66;
                // A 12 px badge plus a 4 px gap pushes the name 16 px to the right.
                if (cfg.showBadges) {
                    GuiUtil.icon(ctx, p.achievement().texture(), nameX, y + 6, 12);
                    nameX += 16;
                }
                GuiUtil.text(ctx, font,
                        Component.literal(p.name)
                                .withStyle(rank <= 3 ? ChatFormatting.WHITE : ChatFormatting.GRAY),
                        nameX, y + 8, hov ? 0xFFFFFFFF : 0xFFDDE6F0);
                int prev = sub ? p.prevSubRank : p.prevOverallRank;
                // When rank deltas are turned off, the empty string skips drawing them.
                String deltaStr = cfg.showRankDeltas ? rankDelta(rank, prev) : "";
                if (!deltaStr.isEmpty()) {
                    // Drawn just after the name, measured with the font, so the delta follows
                    // names of any length.
                    GuiUtil.text(ctx, font, Component.literal(deltaStr), nameX + font.width(p.name) + 8,
                            y + 8, deltaColor(rank, prev));
                }
                // Score.
                GuiUtil.right(ctx, font, Component.literal(score + " xal").withStyle(ChatFormatting.BOLD),
                        contentRight - 14, y + 8, 0xFF4FC3F7);
            }
            y += rowH;
        }
        if (list.isEmpty()) {
            GuiUtil.center(ctx, font, "Məlumat yüklənir…", width / 2, listTop + viewH / 2, 0xFF8AA0B8);
        }
        ctx.disableScissor();
        // The track spans the whole view height; scrollbar draws nothing when the content fits.
        GuiUtil.scrollbar(ctx, contentRight - 4, listTop, viewH, contentH, viewH, scroll, cfg.accentColor);
    }

    /**
     * Package-visible so HubScreen's preview uses the same colors: gold, silver and bronze for
     * ranks 1 to 3, and grey for all others.
     */
    static int rankColor(int rank) {
        return switch (rank) {
            case 1 -> 0xFFFFD700;
            case 2 -> 0xFFC0C0C0;
            case 3 -> 0xFFCD7F32;
            default -> 0xFF8AA0B8;
        };
    }

    /**
     * A negative previous rank means the player had no earlier position. Otherwise a lower rank
     * number counts as better: prev 5 and cur 2 give d = 3, shown as "▲3".
     */
    private String rankDelta(int cur, int prev) {
        if (prev < 0)
            return "YENİ";
        int d = prev - cur; // positive = improved (higher)
        if (d > 0)
            return "▲" + d;
        if (d < 0)
            return "▼" + (-d);
        return "=";
    }

    /**
     * Uses the same sign rules as rankDelta: blue for new, green for up, red for down, and grey
     * for unchanged.
     */
    private int deltaColor(int cur, int prev) {
        if (prev < 0)
            return 0xFF4FC3F7;
        int d = prev - cur;
        if (d > 0)
            return 0xFF69F0AE;
        if (d < 0)
            return 0xFFFF8A80;
        return 0xFF66788A;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // One wheel step moves 24 px, one row. Subtracting makes a positive (upward) wheel value
        // scroll toward the top.
        if (mouseY >= listTop && mouseY <= listBottom) {
            scroll -= (int) (vertical * 24);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x(), mouseY = click.y();
        if (click.button() == 0 && mouseY >= listTop && mouseY <= listBottom
                && mouseX >= contentLeft && mouseX <= contentRight) {
            // The 24 here must match rowH in renderContent. For example, a click 100 px below
            // listTop with scroll 48 gives (100 + 48) / 24 = 6, which is the seventh row.
            int idx = (int) ((mouseY - listTop + scroll) / 24);
            List<PlayerProfile> list = ranking();
            if (idx >= 0 && idx < list.size()) {
                open(new ProfileScreen(list.get(idx).name, this));
                return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }
}
