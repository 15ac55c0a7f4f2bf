/*
 * Provides the in-game settings screen: a fixed preview strip on top and a scrollable list of rows
 * below it that read and write the shared config object cfg directly. initContent lays out the
 * list area, builds the sample profile and fills the rows list, and both renderContent and
 * mouseClicked walk that list in the same order. A click runs the row's action, plays a sound and
 * saves the config at once. The two walks must use the same row heights (20 for plain rows, 18 for
 * sections), or a click lands on a different row than the one drawn under the cursor.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.render.TierText;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Full in-game settings. All edits mutate {@link #cfg} live and are saved after each change and on close.
 * Uses a scrollable sectioned list plus a live preview of the tier tag as it will appear.
 */
public class ConfigScreen extends AzeScreen {

    /**
     * Pixel offset into the list. mouseScrolled changes it without bounds, and renderContent
     * clamps it each frame before it is used for drawing or hit-testing.
     */
    private int scroll;
    private int listTop, listBottom;
    private final List<Row> rows = new ArrayList<>();

    /** A scrollable row: a plain (optionally clickable) line or a section header. */
    private static final class Row {
        /**
         * Section rows are built with a null value and a null action, so they are drawn as headers
         * and ignored by clicks.
         */
        final String label;
        final Supplier<Component> value;     // right-aligned value, or null
        final ClickAction action;            // null = not clickable
        final boolean section;

        /**
         * When set, the row draws a colour swatch, badge and hex code for tier instead of its
         * label.
         */
        final boolean tierSwatch;            // render special tier-color row
        final String tier;

        Row(String label) { this(label, null, null, true, false, null); }
        Row(String label, Supplier<Component> value, ClickAction action) {
            this(label, value, action, false, false, null);
        }
        Row(String label, Supplier<Component> value, ClickAction action, boolean section,
            boolean tierSwatch, String tier) {
            this.label = label; this.value = value; this.action = action;
            this.section = section; this.tierSwatch = tierSwatch; this.tier = tier;
        }
    }

    /**
     * Button is the raw mouse button; only 0 and 1 reach here, and several actions treat 1 as
     * "backwards" or "darker".
     */
    private interface ClickAction { void click(int button, boolean shift); }

    public ConfigScreen(Screen parent) {
        super(Component.literal("AzeTiers Ayarları"), parent);
    }

    @Override
    protected void initContent() {
        // The list starts 6 px below the preview strip and ends 6 px above the footer.
        listTop = contentTop + PREVIEW_H + 6;
        listBottom = height - FOOTER_H - 6;
        preview = buildPreviewProfile();
        buildRows();
    }

    /** Fixed sample profile used only for the live preview strip. */
    private static PlayerProfile buildPreviewProfile() {
        PlayerProfile p = new PlayerProfile("AzeOyunçu");
        p.tiers.put("Sword", "HT1");
        p.tiers.put("Crystal", "HT3");
        p.tiers.put("Axe", "LT2");
        p.tiers.put("SMP", "LT4");
        p.overallScore = 92;
        return p;
    }

    private PlayerProfile preview;
    private static final int PREVIEW_H = 26;

    private void renderPreview(GuiGraphicsExtractor ctx) {
        GuiUtil.panelBordered(ctx, contentLeft, contentTop, contentWidth, PREVIEW_H,
            0xC00A0E16, GuiUtil.withAlpha(cfg.accentColor & 0xFFFFFF, 0x66));
        GuiUtil.text(ctx, font, Component.literal("Önizləmə")
            .withStyle(ChatFormatting.BOLD), contentLeft + 8, contentTop + 9, 0xFF8AA0B8);
        int nx = contentLeft + 8 + font.width("Önizləmə") + 12;
        GuiUtil.text(ctx, font, "AzeOyunçu", nx, contentTop + 9, 0xFFFFFFFF);
        MutableComponent tag = TierText.compactTag(preview, cfg);
        if (tag != null) {
            GuiUtil.text(ctx, font, tag, nx + font.width("AzeOyunçu") + 8, contentTop + 9, 0xFFFFFFFF);
        }
    }

    /**
     * Rows are added in display order, and that order is also the hit-test order. Clearing first
     * keeps a repeated initContent from duplicating every row.
     */
    private void buildRows() {
        rows.clear();

        rows.add(new Row("Ümumi"));
        toggle("Mod aktiv", () -> cfg.enabled, v -> cfg.enabled = v);

        rows.add(new Row("Oyun daxili göstərmə"));
        toggle("Baş üstündə tier", () -> cfg.showAboveHead, v -> cfg.showAboveHead = v);
        toggle("Öz tier-in (F5 / 3-cü şəxs)", () -> cfg.showOwnTagThirdPerson, v -> cfg.showOwnTagThirdPerson = v);
        toggle("Tab siyahısında", () -> cfg.showInTab, v -> cfg.showInTab = v);
        toggle("Chat-də", () -> cfg.showInChat, v -> cfg.showInChat = v);
        toggle("Kit ikonu göstər", () -> cfg.showKitIcon, v -> cfg.showKitIcon = v);
        toggle("İkon fontu istifadə et", () -> cfg.useIconFont, v -> cfg.useIconFont = v);
        toggle("Nişanları göstər", () -> cfg.showBadges, v -> cfg.showBadges = v);
        toggle("Retired kitləri boz göstər", () -> cfg.dimRetiredKits, v -> cfg.dimRetiredKits = v);
        toggle("Hilə siyahısını [HİLƏ] ilə işarələ", () -> cfg.showCheaterTag, v -> cfg.showCheaterTag = v);
        toggle("Hilə siyahısından biri qoşulanda xəbərdarlıq", () -> cfg.cheaterJoinAlerts, v -> cfg.cheaterJoinAlerts = v);

        rows.add(new Row("Tier etiketi"));
        // indexOf returns 0 for an unknown style, so an unrecognised cfg.tagStyle moves to the
        // second entry, not the first.
        cycle("Etiket stili", () -> cfg.tagStyle,
            () -> { int i = indexOf(AzeTiersConfig.TAG_STYLES, cfg.tagStyle); cfg.tagStyle = AzeTiersConfig.TAG_STYLES[(i + 1) % AzeTiersConfig.TAG_STYLES.length]; });
        cycle("Əsas kateqoriya", () -> primaryLabel(), this::cyclePrimary);
        toggle("Kitləri növbələ (Overall)", () -> cfg.cycleKits, v -> cfg.cycleKits = v);
        // Steps of ±1 clamped to 1..15, so 15 plus one stays 15.
        slider("Növbələmə aralığı (san)", () -> String.valueOf(cfg.tagCycleSeconds),
            d -> cfg.tagCycleSeconds = (int) clamp(cfg.tagCycleSeconds + d, 1, 15));

        rows.add(new Row("Görünüş"));
        toggle("Animasiyalı fon", () -> cfg.animatedBackground, v -> cfg.animatedBackground = v);
        toggle("Səslər", () -> cfg.playSounds, v -> cfg.playSounds = v);
        toggle("Rank dəyişmə göstəricisi", () -> cfg.showRankDeltas, v -> cfg.showRankDeltas = v);
        rows.add(new Row("Vurğu rəngi", () -> Component.literal("■ seç")
            .setStyle(Style.EMPTY.withColor(cfg.accentColor & 0xFFFFFF)),
            (btn, sh) -> cfg.accentColor = nextColor(cfg.accentColor, btn == 1)));

        rows.add(new Row("Tier rəngləri"));
        rows.add(new Row("Rəng teması", () -> Component.literal("dəyiş"), (btn, sh) -> cycleTheme()));
        // Each lambda captures its own t, so every swatch row edits only its own tier.
        for (String t : Tiers.ORDER) {
            rows.add(new Row(t, () -> Component.literal("+ parlaqlıq / − / shift=sıfırla"),
                (btn, sh) -> editTier(t, btn, sh), false, true, t));
        }

        rows.add(new Row("Data / şəbəkə"));
        // Steps of 30 clamped to 30..900. For example, 45 stepped down gives 15, which clamps to
        // 30.
        slider("Yenilənmə (saniyə)", () -> String.valueOf(cfg.refreshSeconds),
            d -> cfg.refreshSeconds = (int) clamp(cfg.refreshSeconds + d * 30, 30, 900));
        toggle("Canlı məlumat (SSE)", () -> cfg.liveUpdates, v -> cfg.liveUpdates = v);
        toggle("Tier dəyişmə bildirişləri (chat)", () -> cfg.showUpdateToasts, v -> cfg.showUpdateToasts = v);
    }

    // ---------- row factories ----------

    private void toggle(String label, Supplier<Boolean> get, Consumer<Boolean> set) {
        // The row ignores the button and shift state and always flips the current value read
        // through get.
        rows.add(new Row(label, () -> get.get()
            ? Component.literal("Açıq").withStyle(ChatFormatting.GREEN)
            : Component.literal("Bağlı").withStyle(ChatFormatting.RED),
            (btn, sh) -> set.accept(!get.get())));
    }

    private void cycle(String label, Supplier<String> get, Runnable next) {
        rows.add(new Row(label, () -> Component.literal(get.get()).withStyle(ChatFormatting.AQUA),
            (btn, sh) -> next.run()));
    }

    private void slider(String label, Supplier<String> get, Consumer<Integer> step) {
        // The right button (1) steps by −1; the left button steps by +1.
        rows.add(new Row(label, () -> Component.literal("◄ " + get.get() + " ►").withStyle(ChatFormatting.YELLOW),
            (btn, sh) -> step.accept(btn == 1 ? -1 : 1)));
    }

    private String primaryLabel() {
        return cfg.primaryKit.equals("Overall") ? "Ümumi (ən yüksək)" : Kits.label(cfg.primaryKit);
    }

    private void cyclePrimary() {
        List<String> opts = new ArrayList<>();
        opts.add("Overall");
        opts.addAll(Kits.MAIN);
        opts.addAll(Kits.SUB);
        int i = opts.indexOf(cfg.primaryKit);
        // If primaryKit is not among the options, indexOf gives −1 and (−1+1+n)%n = 0, so it
        // resets to "Overall". Otherwise it advances and wraps from the last sub kit back to
        // "Overall".
        cfg.primaryKit = opts.get((i + 1 + opts.size()) % opts.size());
    }

    private static final int[] ACCENTS = {
        0xFF4FC3F7, 0xFFFF4081, 0xFFFFD700, 0xFF69F0AE, 0xFFB388FF, 0xFFFF8A65
    };
    /**
     * themeIndex lives on the screen, not in cfg. Each new screen therefore starts counting from
     * the first palette, and its first click applies "Neon" whatever colours are currently saved.
     */
    private void cycleTheme() {
        // cycle through a few built-in tier color palettes
        String[] themes = {"Sayt", "Neon", "Pastel", "Mono"};
        themeIndex = (themeIndex + 1) % themes.length;
        applyTheme(themes[themeIndex]);
    }

    private int themeIndex = 0;

    private void applyTheme(String theme) {
        for (String t : Tiers.ORDER) {
            int base = Tiers.defaultColor(t);
            int col = switch (theme) {
                case "Neon" -> neon(t);
                case "Pastel" -> pastel(base);
                case "Mono" -> mono(t);
                default -> base;
            };
            // Alpha is forced to opaque, because the palette helpers return bare RGB.
            cfg.tierColors.put(t, 0xFF000000 | col);
        }
    }

    /**
     * Shift restores the default colour. Otherwise the right button scales each channel by 0.85
     * and the left by 1.15. For example, channel 0x80 becomes 147 (0x93) when brightened, and 0xF0
     * gives 276, which clamps to 255.
     */
    private void editTier(String tier, int button, boolean shift) {
        if (shift) {
            cfg.tierColors.put(tier, 0xFF000000 | Tiers.defaultColor(tier));
            return;
        }
        // Alpha is stripped before scaling so scaleRgb works only on the 24 RGB bits.
        int c = cfg.tierColors.getOrDefault(tier, 0xFF000000 | Tiers.defaultColor(tier)) & 0xFFFFFF;
        float f = button == 1 ? 0.85f : 1.15f;
        cfg.tierColors.put(tier, 0xFF000000 | scaleRgb(c, f));
    }

    // ---------- render ----------

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        renderPreview(ctx);

        int viewH = listBottom - listTop;
        int rowH = 20, secH = 18;

        int contentH = 0;
        // Total scrollable height, needed for clamping the scroll and sizing the scrollbar.
        for (Row r : rows) contentH += r.section ? secH : rowH;

        scroll = GuiUtil.clampScroll(scroll, contentH, viewH);
        GuiUtil.panelBordered(ctx, contentLeft, listTop, contentWidth, viewH,
            0xC00A0E16, 0x22FFFFFF);

        // The scissor clips rows that are partly scrolled past the list edges.
        ctx.enableScissor(contentLeft, listTop, contentRight, listBottom);
        int y = listTop - scroll;
        for (Row r : rows) {
            int h = r.section ? secH : rowH;
            // Rows entirely outside the visible band are skipped but still advance y.
            if (y + h >= listTop && y <= listBottom) {
                if (r.section) {
                    GuiUtil.panel(ctx, contentLeft + 2, y + 3, contentWidth - 4, secH - 4,
                        GuiUtil.withAlpha(cfg.accentColor & 0xFFFFFF, 0x22));
                    GuiUtil.text(ctx, font, Component.literal(r.label).withStyle(ChatFormatting.BOLD),
                        contentLeft + 8, y + 5, 0xFFFFFFFF);
                } else {
                    // The extra bounds check keeps a row scrolled under the preview or footer from
                    // lighting up when the mouse is over it there.
                    boolean hov = GuiUtil.hovered(mouseX, mouseY, contentLeft, y, contentWidth, rowH)
                        && mouseY >= listTop && mouseY < listBottom;
                    if (hov) GuiUtil.panel(ctx, contentLeft + 2, y, contentWidth - 4, rowH, 0x18FFFFFF);

                    if (r.tierSwatch) {
                        int col = cfg.tierColor(r.tier);
                        GuiUtil.panelBordered(ctx, contentLeft + 8, y + 4, 26, 12, col, 0x55FFFFFF);
                        GuiUtil.text(ctx, font, TierText.guiBadge(r.tier, cfg),
                            contentLeft + 40, y + 6, col);
                        GuiUtil.text(ctx, font, String.format("#%06X", col & 0xFFFFFF),
                            contentLeft + 70, y + 6, 0xFF8AA0B8);
                    } else {
                        GuiUtil.text(ctx, font, r.label, contentLeft + 10, y + 6, 0xFFDDE6F0);
                    }
                    if (r.value != null) {
                        GuiUtil.right(ctx, font, r.value.get(), contentRight - 12, y + 6, 0xFFFFFFFF);
                    }
                }
            }
            y += h;
        }
        ctx.disableScissor();

        // The view height is passed twice, as the track length and as the visible portion used for
        // thumb size.
        GuiUtil.scrollbar(ctx, contentRight - 4, listTop, viewH, contentH, viewH, scroll, cfg.accentColor);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double h, double v) {
        if (mouseY >= listTop && mouseY <= listBottom) {
            // Each wheel notch moves 22 px. A positive v (wheel up) lowers scroll and moves the
            // content down.
            scroll -= (int) (v * 22);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, h, v);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x();
        double mouseY = click.y();
        int button = click.button();
        if ((button == 0 || button == 1) && mouseY >= listTop && mouseY <= listBottom) {
            int rowH = 20, secH = 18;
            int y = listTop - scroll;
            boolean shift = click.hasShiftDown();
            for (Row r : rows) {
                int hh = r.section ? secH : rowH;
                // Section rows are never clickable but still advance y by their 18 px, mirroring
                // the layout in renderContent.
                if (!r.section && r.action != null
                    && mouseY >= y && mouseY < y + hh
                    && mouseX >= contentLeft && mouseX <= contentRight) {
                    r.action.click(button, shift);
                    playClick();
                    // Saving after each action means a change survives even if the screen is never
                    // closed normally.
                    ConfigManager.save();
                    return true;
                }
                y += hh;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public void onClose() {
        ConfigManager.save();
        super.onClose();
    }

    // ---------- color helpers ----------

    private static int scaleRgb(int rgb, float f) {
        // Each channel is multiplied and truncated, then clamped to 0..255. Repeated darkening
        // therefore drifts toward black and cannot be undone exactly by brightening.
        int r = clampByte((int) (((rgb >> 16) & 0xFF) * f));
        int g = clampByte((int) (((rgb >> 8) & 0xFF) * f));
        int b = clampByte((int) ((rgb & 0xFF) * f));
        return (r << 16) | (g << 8) | b;
    }

    private static int pastel(int rgb) {
        // Averages each channel with 255. For example, 0x40 becomes (64+255)/2 = 159.
        int r = (((rgb >> 16) & 0xFF) + 255) / 2;
        int g = (((rgb >> 8) & 0xFF) + 255) / 2;
        int b = ((rgb & 0xFF) + 255) / 2;
        return (r << 16) | (g << 8) | b;
    }

    private static int mono(String tier) {
        int idx = Tiers.orderIndex(tier);
        // Grey level falls by 20 per tier position, capped at a 200 drop. Index 0 gives 255, index
        // 3 gives 195, and index 10 or later gives 55.
        int v = 255 - Math.min(200, idx * 20);
        return (v << 16) | (v << 8) | v;
    }

    private static int neon(String tier) {
        // Tiers whose name starts with 'H' use the first table and all others the second. A name
        // not listed in its table falls through to that table's default colour.
        return switch (tier.charAt(0) == 'H' ? "H" : "L") {
            case "H" -> switch (tier) {
                case "HT1" -> 0xFF1744; case "HT2" -> 0xD500F9; case "HT3" -> 0xFFEA00;
                case "HT4" -> 0x00E676; default -> 0x00B0FF;
            };
            default -> switch (tier) {
                case "LT1" -> 0xF50057; case "LT2" -> 0xAA00FF; case "LT3" -> 0xFFC400;
                case "LT4" -> 0x00C853; default -> 0x2979FF;
            };
        };
    }

    private static int clampByte(int v) { return Math.max(0, Math.min(255, v)); }
    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    /**
     * Returns 0 when there is no match, not −1.
     */
    private static int indexOf(String[] arr, String v) {
        for (int i = 0; i < arr.length; i++) if (arr[i].equals(v)) return i; return 0;
    }
    private static int indexOfColor(int[] arr, int v) {
        for (int i = 0; i < arr.length; i++) if (arr[i] == v) return i; return 0;
    }
    /**
     * An accent outside the palette counts as index 0, so forward yields ACCENTS[1] and back
     * yields ACCENTS[5].
     */
    private static int nextColor(int current, boolean back) {
        int i = indexOfColor(ACCENTS, current);
        return ACCENTS[(i + (back ? ACCENTS.length - 1 : 1)) % ACCENTS.length];
    }
}
