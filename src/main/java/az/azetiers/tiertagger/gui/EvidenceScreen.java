/*
 * Shows a centred card for one listed player, drawn top to bottom with a running y offset: head,
 * name, a list label, the reason wrapped to the card width when not blank, and the expiry line.
 * The head texture is requested once at init and polled each frame, with a dim placeholder until
 * it loads.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.skin.HeadManager;
import az.azetiers.tiertagger.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Standalone card for a player on the cheaters list. Shows the head, the reason and the expiry date.
 */
public class EvidenceScreen extends AzeScreen {

    private final String playerName;
    private final String reason;
    private final long expiresAt;
    private final boolean cheater;

    public EvidenceScreen(String name, String reason, long expiresAt, boolean cheater,
                          List<String> evidence, Screen parent) {
        super(Component.literal("Hilə Qeydi — " + name), parent);
        this.playerName = name;
        // A null reason is stored as empty, so the isBlank check in rendering never meets null.
        this.reason = reason == null ? "" : reason;
        this.expiresAt = expiresAt;
        this.cheater = cheater;
    }

    @Override
    protected void initContent() {
        HeadManager.get().request(playerName);
    }

    @Override
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        int accent = 0xFFFF5252;
        // Centered card
        int cardW = Math.min(460, contentWidth);
        int cardX = contentLeft + (contentWidth - cardW) / 2;
        int cardY = contentTop + 20;
        // Height is capped at 210 and shrinks to fit above the footer with 16 px to spare, so the
        // hint under the card stays visible.
        int cardH = Math.min(210, height - FOOTER_H - cardY - 16);

        GuiUtil.panelBordered(ctx, cardX, cardY, cardW, cardH,
            0xF00E1420, GuiUtil.withAlpha(accent & 0xFFFFFF, 0x66));

        int cx = cardX + cardW / 2;
        int y = cardY + 16;

        // Head
        var head = HeadManager.get().texture(playerName);
        if (head != null) {
            GuiUtil.head(ctx, head, cx - 16, y, 32);
        } else {
            GuiUtil.panel(ctx, cx - 16, y, 32, 32, 0x33000000);
        }
        // Skips the 32 px head plus a 6 px gap.
        y += 38;

        GuiUtil.scaledCenter(ctx, font, Component.literal(playerName)
            .withStyle(ChatFormatting.BOLD), cx, y, 0xFFFFFFFF, 1.3f);
        y += 16;

        GuiUtil.center(ctx, font, Component.literal("● HİLƏ SİYAHISI")
            .withStyle(ChatFormatting.BOLD), cx, y, accent);
        y += 18;

        if (!reason.isBlank()) {
            GuiUtil.center(ctx, font, Component.literal("Səbəb")
                .withStyle(ChatFormatting.BOLD), cx, y, 0xFFFF8A80);
            y += 12;
            // Lines are wrapped 20 px inside each card edge.
            for (String line : wrap(reason, cardW - 40)) {
                GuiUtil.center(ctx, font, line, cx, y, 0xFFFFCDD2);
                y += 11;
            }
            y += 4;
        }

        // Any expiresAt of zero or below is shown as permanent, in red; a positive value is shown
        // as a date in orange.
        String exp = expiresAt <= 0 ? "Müddət:  DAİMİ" : "Bitmə tarixi:  " + TimeUtil.date(expiresAt);
        GuiUtil.center(ctx, font, Component.literal(exp).withStyle(ChatFormatting.BOLD), cx, y,
            expiresAt <= 0 ? 0xFFFF5252 : 0xFFFFB74D);

        // Footer hint
        GuiUtil.center(ctx, font, Component.literal("Sübutlar üçün AzeTiers Discord serverinə baxın.")
            .withStyle(ChatFormatting.ITALIC), width / 2, cardY + cardH + 10, 0xFF66788A);
    }

    /**
     * Greedy word wrap by rendered font width, splitting on single spaces. Once four lines are
     * complete, it stops reading words and adds the line in progress as a fifth, so at most five
     * lines are returned and any later words are dropped.
     */
    private List<String> wrap(String s, int maxWidth) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : s.split(" ")) {
            String test = cur.isEmpty() ? word : cur + " " + word;
            // The non-empty check lets a single word wider than maxWidth sit on its own line
            // instead of emitting an empty line first.
            if (font.width(test) > maxWidth && cur.length() > 0) {
                out.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(test);
            }
            if (out.size() >= 4) break;
        }
        if (cur.length() > 0 && out.size() < 5) out.add(cur.toString());
        return out;
    }
}
