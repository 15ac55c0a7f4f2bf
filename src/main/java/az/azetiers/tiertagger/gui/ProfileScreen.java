/*
 * Shows one player's profile: a left card with the skin bust, the name and the overall
 * achievement, score and rank, and a right column with a ban or cheater banner, main and sub kit
 * tier grids, and badges. The profile is fetched from TierService during content setup and kept in
 * a field that render reads every frame. The refresh button replaces that field once an
 * asynchronous dataset refresh completes. The bust is requested from BustManager up front and
 * polled each frame, with a loading or failure message shown until it arrives. The right-column
 * helpers return the next free y, so the sections stack downward.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.render.TierText;
import az.azetiers.tiertagger.skin.BustManager;
import az.azetiers.tiertagger.util.Achievements;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;
import az.azetiers.tiertagger.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ProfileScreen extends AzeScreen {

    private final String playerName;
    /**
     * Null-checked at every use, so a missing profile renders the unranked layout with no kit
     * grids.
     */
    private PlayerProfile profile;

    public ProfileScreen(String name, Screen parent) {
        super(Component.literal(name), parent);
        this.playerName = name;
    }

    @Override protected void initContent() {
        profile = TierService.get().profile(playerName);
        BustManager.get().request(playerName);

        // Opens the comparison screen with this player and an empty second name.
        addRenderableWidget(Button.builder(Component.literal("Müqayisə"),
                b -> open(new CompareScreen(playerName, "", this)))
                .bounds(contentRight - 200, 7, 95, 20).build());
        addRenderableWidget(Button.builder(Component.literal("↻ Yenilə"), b -> {
            BustManager.get().invalidate(playerName);
            // The old profile stays on screen until the refresh future completes, and then the
            // profile is looked up again by name.
            TierService.get().refreshAsync().thenRun(() -> profile = TierService.get().profile(playerName));
        }).bounds(contentRight - 100, 7, 92, 20).build());
    }

    @Override protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        int top = contentTop + 6;

        // Left card: player bust and overall summary
        int leftW = Math.min(230, contentWidth / 3);
        // The left card is at most 230 pixels wide and otherwise a third of the content width. For
        // example, a content width of 600 gives 200, and the right column starts 12 pixels after
        // it.
        int leftX = contentLeft;
        int rightX = contentLeft + leftW + 12;
        int rightW = contentRight - rightX;

        int cardH = height - FOOTER_H - top - 8;
        GuiUtil.panelBordered(ctx, leftX, top, leftW, cardH, cfg.panelColor, 0x33FFFFFF);

        int bustBoxW = leftW - 24;
        // The bottom 96 pixels of the card are kept for the name and score lines under the bust.
        int bustBoxH = cardH - 96;
        BustManager.Bust bust = BustManager.get().texture(playerName);
        if (bust != null) GuiUtil.bust(ctx, bust, leftX + 12, top + 12, bustBoxW, bustBoxH);
        else {
            GuiUtil.panel(ctx, leftX + 12, top + 12, bustBoxW, bustBoxH, 0x22000000);
            String msg = BustManager.get().isFailed(playerName) ? "Skin tapılmadı" : "Yüklənir…";
            GuiUtil.center(ctx, font, msg, leftX + leftW / 2, top + 12 + bustBoxH / 2 - 4, 0xFF8AA0B8);
        }

        // The text block starts 78 pixels above the card's bottom edge, inside the space kept free
        // under the bust.
        int iy = top + cardH - 78;
        GuiUtil.scaledCenter(ctx, font, Component.literal(playerName), leftX + leftW / 2, iy, 0xFFFFFFFF, 1.3f);
        iy += 16;

        if (profile != null && profile.hasAnyTier()) {
            Achievements ach = profile.achievement();
            String achText = ach.name() + "  (" + profile.overallScore + " xal)";
            GuiUtil.center(ctx, font, Component.literal(achText).setStyle(Style.EMPTY.withColor(ach.color())), leftX + leftW / 2, iy, ach.color());
            iy += 13;
            // A non-positive rank means unranked, and rankDelta also returns nothing in that case.
            String rankStr = profile.overallRank > 0 ? "#" + profile.overallRank + " Ümumi" : "Sıralanmayıb";
            GuiUtil.center(ctx, font, rankStr + rankDelta(profile.overallRank, profile.prevOverallRank), leftX + leftW / 2, iy, 0xFFB0BEC5);
            iy += 13;
            if (profile.subScore > 0) {
                GuiUtil.center(ctx, font, "Sub: " + profile.subScore + " xal" + (profile.subRank > 0 ? "  #" + profile.subRank : ""), leftX + leftW / 2, iy, 0xFF8AA0B8);
            }
        } else {
            GuiUtil.center(ctx, font, "Tierlistdə deyil", leftX + leftW / 2, iy, 0xFF8AA0B8);
        }

        // RIGHT side
        int ry = top;
        if (profile != null && (profile.isBanned() || profile.isCheater())) {
            // A ban takes precedence over a cheater entry: when both are present, the reason,
            // expiry and evidence count all come from the banned entry. The same heading is used
            // for either kind.
            ry = statusBanner(ctx, rightX, ry, rightW, profile.isBanned() ? profile.banned.reason() : profile.cheater.reason(),
                    profile.isBanned() ? profile.banned.expiresAt() : profile.cheater.expiresAt(), "HİLƏ SİYAHISI",
                    profile.isBanned() ? (profile.banned.evidence() == null ? 0 : profile.banned.evidence().size())
                            : (profile.cheater.evidence() == null ? 0 : profile.cheater.evidence().size()));
            ry += 6;
        }

        GuiUtil.text(ctx, font, Component.literal("Əsas Kitlər").withStyle(ChatFormatting.BOLD), rightX, ry, 0xFFFFFFFF);
        ry += 13;
        ry = kitGrid(ctx, rightX, ry, rightW, Kits.MAIN, mouseX, mouseY);

        ry += 8;
        // The sub section appears only when the profile has a tier in at least one sub kit, so its
        // heading is never drawn over an empty grid.
        boolean hasSub = profile != null && Kits.SUB.stream().anyMatch(k -> profile.tiers.containsKey(k));
        if (hasSub) {
            GuiUtil.text(ctx, font, Component.literal("Sub Kitlər (Fun)").withStyle(ChatFormatting.BOLD), rightX, ry, 0xFFB388FF);
            ry += 13;
            ry = kitGrid(ctx, rightX, ry, rightW, Kits.SUB, mouseX, mouseY);
            ry += 8;
        }

        if (profile != null && !profile.badges.isEmpty()) {
            GuiUtil.text(ctx, font, Component.literal("Nişanlar").withStyle(ChatFormatting.BOLD), rightX, ry, 0xFF69F0AE);
            ry += 13;
            int bx = rightX;
            for (String badge : profile.badges) {
                Champions champ = Champions.match(badge);
                if (champ != null) {
                    int bw = 24; if (bx + bw > rightX + rightW) { bx = rightX; ry += 16; }
                    GuiUtil.panelBordered(ctx, bx, ry - 4, bw, 20, 0x44FFB300, 0xAAFFD54F);
                    GuiUtil.iconRect(ctx, champ.texture(), bx + 4, ry - 2, 16, 16);
                    bx += bw + 5;
                } else {
                    int bw = font.width(badge) + 12; if (bx + bw > rightX + rightW) { bx = rightX; ry += 16; }
                    GuiUtil.panelBordered(ctx, bx, ry, bw, 13, 0x2269F0AE, 0x5569F0AE);
                    GuiUtil.text(ctx, font, badge, bx + 6, ry + 3, 0xFF9CFFD0);
                    bx += bw + 5;
                }
            }
            ry += 20;
        }
    }

    private int kitGrid(GuiGraphicsExtractor ctx, int x, int y, int w, List<String> kits, int mouseX, int mouseY) {
        List<String> owned = new ArrayList<>();
        for (String kit : kits) if (profile != null && profile.tiers.containsKey(kit)) owned.add(kit);
        // With no tiered kits the grid takes no space and y comes back unchanged.
        if (owned.isEmpty()) return y;
        int cols = 2;
        int gap = 6;
        int cardW = (w - gap * (cols - 1)) / cols;
        int cardH = 34;
        // Cards fill two columns from top to bottom. rows is the ceiling of half the count, and
        // index i goes to column i / rows and row i % rows. With 5 kits, rows is 3, so kits 0 to 2
        // fill the left column and kits 3 and 4 the right.
        int rows = (owned.size() + cols - 1) / cols;
        for (int i = 0; i < owned.size(); i++) {
            String kit = owned.get(i);
            int col = i / rows;
            int row = i % rows;
            int cx = x + col * (cardW + gap);
            int cy = y + row * (cardH + gap);
            String tier = profile.tiers.get(kit);
            boolean retired = profile.isRetiredKit(kit);
            // The tier colour's alpha is stripped and replaced with 102 to make a translucent
            // border. Retired kits use gray instead.
            int borderCol = retired ? TierText.RETIRED_GRAY : (cfg.tierColor(tier) & 0xFFFFFF);
            GuiUtil.panelBordered(ctx, cx, cy, cardW, cardH, 0xCC0C1420, GuiUtil.withAlpha(borderCol, 102));
            GuiUtil.icon(ctx, Kits.texture(kit), cx + 6, cy + 8, 18);
            int labelCol = retired ? 0xFFB4BCC6 : 0xFFDDE6F0;
            GuiUtil.text(ctx, font, GuiUtil.trim(font, Kits.label(kit) + (retired ? " (retired)" : ""), cardW - 34), cx + 30, cy + 6, labelCol);
            GuiUtil.text(ctx, font, TierText.guiBadge(tier, cfg, retired), cx + 30, cy + 18, 0xFFFFFFFF);
            GuiUtil.right(ctx, font, Component.literal("+" + Tiers.points(tier)), cx + cardW - 6, cy + 18, 0xFF66788A);
        }
        // The height is rows times card height plus gap, so the caller continues below the taller
        // left column.
        return y + rows * (cardH + gap);
    }

    /**
     * Draws a fixed 34-pixel banner and returns the y just below it.
     */
    private int statusBanner(GuiGraphicsExtractor ctx, int x, int y, int w, String reason, long expiresAt, String label, int evidence) {
        int h = 34;
        GuiUtil.panelBordered(ctx, x, y, w, h, 0x33FF1744, 0x88FF5252);
        GuiUtil.text(ctx, font, Component.literal("⚠ " + label).withStyle(ChatFormatting.BOLD), x + 8, y + 5, 0xFFFF5252);
        // A non-positive expiry means the entry never expires.
        String exp = expiresAt <= 0 ? "Daimi" : "Bitmə: " + TimeUtil.date(expiresAt);
        GuiUtil.right(ctx, font, Component.literal(exp), x + w - 8, y + 5, 0xFFFFAB91);
        GuiUtil.text(ctx, font, GuiUtil.trim(font, reason == null ? "" : reason, w - 90), x + 8, y + 18, 0xFFFFCDD2);
        if (evidence > 0) GuiUtil.right(ctx, font, Component.literal(evidence + " sübut"), x + w - 8, y + 18, 0xFFFF8A80);
        return y + h;
    }

    private String rankDelta(int cur, int prev) {
        if (cur <= 0) return "";
        // A negative previous rank is shown as a new entry.
        if (prev < 0) return "  YENİ";
        // Lower rank numbers are better, so a positive difference is an improvement: a previous
        // rank of 10 and a current rank of 7 give ▲3.
        int d = prev - cur;
        if (d > 0) return "  ▲" + d;
        if (d < 0) return "  ▼" + (-d);
        return "  =";
    }
}
