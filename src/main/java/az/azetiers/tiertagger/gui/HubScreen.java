/*
 * Builds the mod's start screen from the current TierService dataset: initContent lays out a grid
 * of six navigation buttons plus an optional Discord button, and renderContent draws a greeting, a
 * player and season summary, and a top-five preview of the overall ranking. Every navigation
 * button goes through navigate, which plays a click and opens the matching screen with this hub as
 * its parent. The dataset is read again on each render, but the Discord button keeps the dataset
 * it captured when initContent ran.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.Dataset;
import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.skin.HeadManager;
import az.azetiers.tiertagger.util.Kits;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/** Main navigation hub with quick stats and shortcuts. */
public class HubScreen extends AzeScreen {

    public HubScreen(Screen parent) {
        super(Component.literal("AzeTiers"), parent);
    }

    public HubScreen() {
        this(null);
    }

    @Override
    protected void initContent() {
        int gy = contentTop + 30;
        // One column per 200 px of width, clamped to 2..4; for example, contentWidth 700 gives 3
        // columns, and bw = (700 - 2*8) / 3 = 228.
        int cols = Math.max(2, Math.min(4, contentWidth / 200));
        int gap = 8;
        int bw = (contentWidth - gap * (cols - 1)) / cols;
        int bh = 24;

        String[][] nav = {
                { "Tierlist", "tierlist" },
                { "Müqayisə", "compare" },
                { "Sezon", "season" },
                { "Hilə Siyahısı", "banned" },
                { "Retired", "retired" },
                { "Ayarlar", "config" },
        };
        // i % cols picks the column and i / cols the row, so with 3 columns the fifth entry (i =
        // 4) lands in column 1 of row 1.
        for (int i = 0; i < nav.length; i++) {
            int cx = contentLeft + (i % cols) * (bw + gap);
            int cy = gy + (i / cols) * (bh + gap);
            // Copied into a local so the click lambda captures this entry's action; the loop
            // counter i cannot be captured because it changes.
            String action = nav[i][1];
            addRenderableWidget(Button.builder(Component.literal(nav[i][0]), b -> navigate(action))
                    .bounds(cx, cy, bw, bh).build());
        }
        // Ceiling division: 6 entries over 4 columns gives 2 rows, and over 3 columns also 2.
        int gridRows = (nav.length + cols - 1) / cols;
        int afterGrid = gy + gridRows * (bh + gap) + 6;

        Dataset d = TierService.get().data();
        // The button is added only when the dataset has a non-blank URL, and the lambda opens the
        // URL held by the dataset captured here.
        if (!d.discordUrl.isBlank()) {
            addRenderableWidget(Button.builder(Component.literal("Discord-a qoşul"), b -> {
                playClick();
                Util.getPlatform().openUri(d.discordUrl);
            }).bounds(contentLeft, afterGrid, contentWidth, 20).build());
        }
    }

    private void navigate(String action) {
        playClick();
        // Only the six action strings from the nav table are handled; any other string opens
        // nothing. Compare starts with two empty names, and tierlist starts on the first kit in
        // Kits.MAIN.
        switch (action) {
            case "tierlist" -> open(new TierlistScreen(Kits.MAIN.get(0), this));
            case "compare" -> open(new CompareScreen("", "", this));
            case "season" -> open(new SeasonScreen(this));
            case "banned" -> open(new ListScreen(ListScreen.Mode.BANNED, this));
            case "retired" -> open(new ListScreen(ListScreen.Mode.RETIRED, this));
            case "config" -> open(new ConfigScreen(this));
        }
    }

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        Dataset d = TierService.get().data();

        // Greeting line.
        GuiUtil.text(ctx, font, Component.literal("Xoş gəldin, ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(clientName()).withStyle(ChatFormatting.WHITE)), contentLeft, contentTop + 4,
                0xFFFFFFFF);
        int totalPlayers = d.profiles.size();
        GuiUtil.right(ctx, font,
                Component.literal(totalPlayers + " oyunçu · Sezon " + (d.seasonKey.isEmpty() ? "—" : d.seasonKey)),
                contentRight, contentTop + 4, 0xFF8AA0B8);

        // Top leaderboard preview.
        int panelTop = height - FOOTER_H - 118;
        // The preview panel sits 118 px above the footer and is drawn only when that leaves more
        // than 150 px below contentTop, which keeps it clear of the button grid on short windows.
        if (panelTop > contentTop + 150) {
            GuiUtil.panelBordered(ctx, contentLeft, panelTop, contentWidth, 112, 0xC00A0E16, 0x22FFFFFF);
            GuiUtil.text(ctx, font, Component.literal(" Top Oyunçular").withStyle(ChatFormatting.BOLD),
                    contentLeft + 8, panelTop + 6, 0xFFFFD700);
            // Rows start 22 px below the panel top and are 17 px apart, so the fifth row is at
            // panelTop + 90 and fits inside the 112 px panel.
            List<PlayerProfile> top = d.overallRanking.stream().limit(5).toList();
            int ry = panelTop + 22;
            int rank = 0;
            for (PlayerProfile p : top) {
                rank++;
                GuiUtil.center(ctx, font,
                        Component.literal("#" + rank).withStyle(rank <= 3 ? ChatFormatting.BOLD : ChatFormatting.RESET),
                        contentLeft + 18, ry + 3, LeaderboardScreen.rankColor(rank));
                HeadManager.Head head = HeadManager.get().texture(p.name);
                // When no head texture is available, a dark 14 px square keeps the name column
                // aligned.
                if (head != null)
                    GuiUtil.head(ctx, head, contentLeft + 34, ry, 14);
                else
                    GuiUtil.panel(ctx, contentLeft + 34, ry, 14, 14, 0x33000000);
                GuiUtil.text(ctx, font, p.name, contentLeft + 54, ry + 3, 0xFFDDE6F0);
                GuiUtil.right(ctx, font, Component.literal(p.overallScore + " xal").withStyle(ChatFormatting.BOLD),
                        contentRight - 12, ry + 3, 0xFF4FC3F7);
                ry += 17;
            }
            // An empty ranking shows a loading message in place of the rows.
            if (top.isEmpty())
                GuiUtil.text(ctx, font, "Məlumat yüklənir…", contentLeft + 10, ry, 0xFF8AA0B8);
        }
    }

    /**
     * Falls back to a generic word when there is no client or no logged-in user.
     */
    private String clientName() {
        return minecraft != null && minecraft.getUser() != null ? minecraft.getUser().getName() : "oyunçu";
    }
}
