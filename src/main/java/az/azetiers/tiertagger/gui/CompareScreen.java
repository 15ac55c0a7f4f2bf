/*
 * Screen for comparing two players side by side. `reload` reads both name fields, fetches each
 * non-empty name's profile from `TierService`, and requests head textures. It runs on init, on the
 * button, and on the Enter-style keys while a field is focused. The resulting names and profiles
 * are kept between reloads, and `renderContent` reads them every frame. Each frame draws both
 * headers, one row per kit in `Kits.MAIN` with the higher tier highlighted, the overall score
 * totals, and a verdict line.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.render.TierText;
import az.azetiers.tiertagger.skin.HeadManager;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class CompareScreen extends AzeScreen {

    private EditBox fieldA;
    private EditBox fieldB;
    private String nameA;
    private String nameB;
    private PlayerProfile pA;
    private PlayerProfile pB;

    public CompareScreen(String playerA, String playerB, Screen parent) {
        super(Component.literal("Müqayisə"), parent);
        // Null names become empty strings, so the later `isEmpty` checks treat them as "no
        // player".
        this.nameA = playerA == null ? "" : playerA;
        this.nameB = playerB == null ? "" : playerB;
    }

    @Override
    protected void initContent() {
        // Field width is capped at 150 and keeps 90 px free for the centre button. For example,
        // contentWidth 768 gives min(150, 339) = 150, while contentWidth 250 gives 80.
        int fw = Math.min(150, (contentWidth - 90) / 2);
        fieldA = new EditBox(font, contentLeft, contentTop, fw, 18, Component.literal("A"));
        fieldA.setValue(nameA);
        fieldA.setHint(Component.literal("Oyunçu A").withStyle(ChatFormatting.DARK_GRAY));
        // Registered with `addWidget` only, so the field takes input but is drawn manually in
        // `renderContent`.
        addWidget(fieldA);

        fieldB = new EditBox(font, contentRight - fw, contentTop, fw, 18, Component.literal("B"));
        fieldB.setValue(nameB);
        fieldB.setHint(Component.literal("Oyunçu B").withStyle(ChatFormatting.DARK_GRAY));
        addWidget(fieldB);

        // Centring on `width` matches the content centre, because the content margins are
        // symmetric.
        addRenderableWidget(Button.builder(Component.literal("Müqayisə"), b -> reload())
                .bounds(width / 2 - 42, contentTop, 84, 18).build());

        // The first reload shows the constructor's players without needing a click.
        reload();
    }

    private void reload() {
        nameA = fieldA.getValue().trim();
        nameB = fieldB.getValue().trim();
        // An empty field leaves the profile null, which later shows dashes, a score of 0 and the
        // prompt verdict.
        pA = nameA.isEmpty() ? null : TierService.get().profile(nameA);
        pB = nameB.isEmpty() ? null : TierService.get().profile(nameB);
        // Heads are requested here so that `drawHeader`'s texture lookup can find them on later
        // frames.
        if (!nameA.isEmpty()) HeadManager.get().request(nameA);
        if (!nameB.isEmpty()) HeadManager.get().request(nameB);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Either of these two key codes submits when a name field is focused; the event is
        // consumed so `super` does not handle it.
        if ((input.key() == 257 || input.key() == 335) && (fieldA.isFocused() || fieldB.isFocused())) {
            reload();
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // The null checks cover frames drawn before `initContent` has created the fields.
        if (fieldA != null) fieldA.extractRenderState(ctx, mouseX, mouseY, delta);
        if (fieldB != null) fieldB.extractRenderState(ctx, mouseX, mouseY, delta);

        // ---- player columns ----
        int midCx = contentLeft + contentWidth / 2;
        // The middle band is the smaller of 170 px and a third of the content width; the two
        // player columns sit on either side of it.
        int midBand = Math.min(170, contentWidth / 3);
        int midLeft = midCx - midBand / 2;
        int midRight = midCx + midBand / 2;

        // The headers begin below the 18 px field row plus an 8 px gap.
        int top = contentTop + 26;
        drawHeader(ctx, pA, nameA, contentLeft, midLeft, top);
        drawHeader(ctx, pB, nameB, midRight, contentRight, top);
        GuiUtil.scaledCenter(ctx, font, Component.literal("VS").withStyle(ChatFormatting.BOLD),
                midCx, top + 14, 0xFFFF8A65, 1.6F);

        // ---- per-kit rows ----
        int y = top + 52;
        GuiUtil.panel(ctx, contentLeft, y - 4, contentWidth, 1, 0x33FFFFFF);
        int aWins = 0;
        int bWins = 0;
        for (String kit : Kits.MAIN) {
            String tA = pA == null ? null : pA.tiers.get(kit);
            String tB = pB == null ? null : pB.tiers.get(kit);
            // A missing tier scores -1, so any tier with non-negative points beats no tier. For
            // example, A at 40 points against an absent B gives cmp > 0 and increments `aWins`,
            // while both absent gives -1 vs -1, so neither side wins.
            int ptA = tA == null ? -1 : Tiers.points(tA);
            int ptB = tB == null ? -1 : Tiers.points(tB);
            int cmp = Integer.compare(ptA, ptB);
            if (ptA >= 0 && cmp > 0) aWins++;
            if (ptB >= 0 && cmp < 0) bWins++;

            // subtle winner highlight
            if (cmp > 0 && ptA >= 0) GuiUtil.panel(ctx, contentLeft, y, midLeft - contentLeft - 6, 16, 0x2269F0AE);
            else if (cmp < 0 && ptB >= 0) GuiUtil.panel(ctx, midRight + 6, y, contentRight - midRight - 6, 16, 0x2269F0AE);

            // The icon sits 20 px left of where the label, centred at `midCx + 8`, begins.
            GuiUtil.icon(ctx, Kits.texture(kit), midCx - font.width(Kits.label(kit)) / 2 - 20, y + 1, 14);
            GuiUtil.center(ctx, font, Kits.label(kit), midCx + 8, y + 4, 0xFFB0BEC5);

            // A's badge is right-aligned and B's left-aligned, so both hug the middle band.
            if (tA != null) GuiUtil.right(ctx, font, TierText.guiBadge(tA, cfg), midLeft - 8, y + 4, cfg.tierColor(tA));
            else GuiUtil.right(ctx, font, "—", midLeft - 8, y + 4, 0xFF556070);
            if (tB != null) GuiUtil.text(ctx, font, TierText.guiBadge(tB, cfg), midRight + 8, y + 4, cfg.tierColor(tB));
            else GuiUtil.text(ctx, font, "—", midRight + 8, y + 4, 0xFF556070);
            // Rows are 18 px apart, and the 16 px highlight leaves a 2 px gap between rows.
            y += 18;
        }

        // ---- score total ----
        y += 6;
        GuiUtil.panel(ctx, contentLeft, y - 4, contentWidth, 1, 0x33FFFFFF);
        int scoreA = pA == null ? 0 : pA.overallScore;
        int scoreB = pB == null ? 0 : pB.overallScore;
        GuiUtil.right(ctx, font, Component.literal(scoreA + " xal").withStyle(ChatFormatting.BOLD),
                midLeft - 8, y + 2, 0xFF4FC3F7);
        GuiUtil.center(ctx, font, Component.literal("CƏMİ").withStyle(ChatFormatting.BOLD), midCx, y + 2, 0xFF8AA0B8);
        GuiUtil.text(ctx, font, Component.literal(scoreB + " xal").withStyle(ChatFormatting.BOLD),
                midRight + 8, y + 2, 0xFF4FC3F7);

        y += 20;
        String verdict;
        int vcol;
        // The verdict needs both profiles. The leader is chosen by `overallScore`, not by kit
        // wins, and the tally is printed winner-first. Equal scores give a draw even if the kit
        // wins differ.
        if (pA == null || pB == null) {
            verdict = "Hər iki oyunçunu daxil et";
            vcol = 0xFF8AA0B8;
        } else if (scoreA > scoreB) {
            verdict = nameA + " öndədir (" + aWins + "-" + bWins + " kit)";
            vcol = 0xFF69F0AE;
        } else if (scoreB > scoreA) {
            verdict = nameB + " öndədir (" + bWins + "-" + aWins + " kit)";
            vcol = 0xFF69F0AE;
        } else {
            verdict = "Bərabərlik!";
            vcol = 0xFFFFD54F;
        }
        GuiUtil.center(ctx, font, Component.literal(verdict).withStyle(ChatFormatting.BOLD), midCx, y, vcol);
    }

    /**
     * Centres the head between `x0` and `x1`. Until the texture is available it draws a
     * translucent 24 px square in its place.
     */
    private void drawHeader(GuiGraphicsExtractor ctx, PlayerProfile p, String name, int x0, int x1, int y) {
        int cx = (x0 + x1) / 2;
        HeadManager.Head head = name.isEmpty() ? null : HeadManager.get().texture(name);
        if (head != null) GuiUtil.head(ctx, head, cx - 12, y, 24);
        else GuiUtil.panel(ctx, cx - 12, y, 24, 24, 0x33000000);
        GuiUtil.center(ctx, font, name.isEmpty() ? "—" : name, cx, y + 26, 0xFFFFFFFF);
        if (p != null) {
            // A non-positive rank is shown as "?".
            String sub = "#" + (p.overallRank > 0 ? p.overallRank : "?") + " · " + p.achievement().name();
            GuiUtil.center(ctx, font, sub, cx, y + 37, 0xFF8AA0B8);
        }
    }
}
