/*
 * Runs a fixed sequence of onboarding pages, one shown at a time and chosen by the page index.
 * rebuildButtons recreates the back, next and skip buttons after every page change, because which
 * buttons appear depends on the index. finish records that the welcome was seen, saves the config
 * and opens the hub. Closing the screen goes through finish only on a first run; otherwise it just
 * opens the hub.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.util.Kits;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Welcome screen — a short, paged onboarding. */
public class WelcomeScreen extends Screen {
    /**
     * Each page's accent colours its title, background wash, panel border and active progress dot.
     */
    private record Page(Identifier icon, int accent, String title, String[] body) {}

    /**
     * Each body line is drawn centered, 12 px below the previous one.
     */
    private static final Page[] PAGES = {
            new Page(Kits.trophyTexture(), 0xFF4FC3F7, "AzeTiers-ə Xoş Gəldin!", new String[] {
                    "tierhub.example rəsmi oyun içi köməkçisi.",
                    "Oyunçu tierlərini, sıralamaları və hilə",
                    "siyahısını birbaşa oyunda göstərir."}),
            new Page(Kits.texture("Sword"), 0xFF69F0AE, "Oyun Daxili Tierlər", new String[] {
                    "Tab, baş üstü və chat-də tier etiketləri.",
                    "Overall rejimində etiket hər 3 saniyədə bir",
                    "oyunçunun digər kitlərinə keçir.",
                    "Hilə siyahısındakılar qırmızı [HİLƏ] ilə işarələnir."}),
            new Page(Kits.texture("Crystal"), 0xFFB388FF, "Zəngin GUI", new String[] {
                    "G düyməsi ilə paneli aç.",
                    "Profillər 3D büst, bütün tierlər və nişanlarla.",
                    "Tierlist (ümumi + kit sıralamaları), sezon,",
                    "müqayisə və hilə siyahısı — hamısı oflayn."}),
            new Page(Kits.medalTexture(1), 0xFFFFD700, "Əmrlər", new String[] {
                    "/azetiers  — paneli açır",
                    "/tier <ad>  — oyunçunun profilini açır",
                    "/azetiers tierlist <kit>  — kit sıralaması",
                    "G  — sürətli panel düyməsi"}),
            new Page(Kits.trophyTexture(), 0xFF4FC3F7, "Hazırsan!", new String[] {
                    "İstədiyin vaxt Ayarlardan hər şeyi",
                    "fərdiləşdirə bilərsən.",
                    "",
                    "İyi oyunlar!"})
    };

    private int page;
    /**
     * Accumulated frame delta that drives the accent pulse.
     */
    private float t;
    private final boolean firstRun;

    public WelcomeScreen(boolean firstRun) {
        super(Component.literal("AzeTiers"));
        this.firstRun = firstRun;
    }

    protected void init() { rebuildButtons(); }

    private void rebuildButtons() {
        // Clears the previous page's buttons first; without this, buttons from earlier pages would
        // pile up.
        clearWidgets();
        int cx = width / 2;
        int by = height / 2 + 84;
        if (page > 0) {
            // Back only appears after the first page.
            addRenderableWidget(Button.builder(Component.literal("‹ Geri"), b -> { page--; rebuildButtons(); })
                    .bounds(cx - 168, by, 80, 22).build());
        }
        // last is captured when the buttons are built, which holds because every page change
        // rebuilds them.
        boolean last = page == PAGES.length - 1;
        addRenderableWidget(Button.builder(Component.literal(last ? "Başla ▶" : "İrəli ›"), b -> {
            if (last) finish();
            else { page++; rebuildButtons(); }
        }).bounds(cx + 88, by, 80, 22).build());
        // Skip is hidden on the last page, where the next button already finishes.
        if (!last) {
            addRenderableWidget(Button.builder(Component.literal("Keç"), b -> finish())
                    .bounds(cx - 30, by, 60, 22).build());
        }
    }

    private void finish() {
        ConfigManager.get().seenWelcome = true;
        ConfigManager.save();
        if (minecraft != null) minecraft.gui.setScreen(new HubScreen());
    }

    /**
     * Empty body, so nothing is painted here; the backdrop comes from extractRenderState.
     */
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        t += delta;
        Page p = PAGES[page];
        ctx.fillGradient(0, 0, width, height, 0xF0070B12, 0xF0040609);
        // accent wash
        float pulse = (float) (0.5 + 0.5 * Math.sin(t * 0.06));
        ctx.fillGradient(0, height / 2 - 140, width, height / 2 + 140,
                GuiUtil.withAlpha(p.accent() & 0xFFFFFF, (int) (20 + 20 * pulse)), 0);

        // Width is capped at 460 but keeps 20 px margins, e.g. a 400 px wide window gives 360 px
        // at x 20.
        int panelW = Math.min(460, width - 40), panelH = 250;
        int px = (width - panelW) / 2, py = (height - panelH) / 2;
        GuiUtil.panelBordered(ctx, px, py, panelW, panelH, 0xF00E1420,
                GuiUtil.withAlpha(p.accent() & 0xFFFFFF, 0x55));

        int cx = width / 2;
        int y = py + 22;
        GuiUtil.icon(ctx, p.icon(), cx - 16, y, 32);
        y += 40;
        GuiUtil.scaledCenter(ctx, font, Component.literal(p.title()).withStyle(ChatFormatting.BOLD),
                cx, y, p.accent(), 1.5f);
        y += 24;
        for (String line : p.body()) {
            GuiUtil.center(ctx, font, line, cx, y, 0xFFC7D3E0);
            y += 12;
        }

        // progress dots
        int dots = PAGES.length;
        int dotY = py + panelH - 40;
        // Centers the dots on a 10 px pitch: for 5 pages startX is cx - 25, and each dot is 6 px
        // wide.
        int startX = cx - dots * 10 / 2;
        for (int i = 0; i < dots; i++) {
            // The current page's dot uses the accent at full opacity; the others are translucent
            // white.
            int col = (i == page) ? (0xFF000000 | (p.accent() & 0xFFFFFF)) : 0x55FFFFFF;
            ctx.fill(startX + i * 10, dotY, startX + i * 10 + 6, dotY + 3, col);
        }

        // Called after the panel and text, so what the base screen draws, such as the buttons,
        // lands on top.
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        GuiUtil.center(ctx, font, "AzeTiers · tierlist.example", cx, height - 16, 0xFF66788A);
    }

    /**
     * On a first run, closing also marks the welcome as seen; later runs skip saving.
     */
    public void onClose() { if (firstRun) finish(); else if (minecraft != null) minecraft.gui.setScreen(new HubScreen()); }
    /**
     * Returning false keeps the game running while this screen is open.
     */
    public boolean isPauseScreen() { return false; }
}
