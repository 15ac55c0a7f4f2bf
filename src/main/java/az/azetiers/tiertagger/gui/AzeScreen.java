/*
 * Base screen that the mod's menus extend. On init it sizes a centred content column of at most
 * 900 px, adds a back button, and then calls `initContent`. Each frame it paints the backdrop, a
 * header with icon and title, and a footer whose status text and colour follow
 * `TierService.lastFetchOk()`. It then calls `renderContent` and finally `super`, so widgets draw
 * on top. `open` and `onClose` handle navigation between screens, and `onClose` returns to
 * `parent`.
 */
package az.azetiers.tiertagger.gui;

import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.util.Kits;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

/** Shared scaffold: dark panorama backdrop + decorative frame + header/footer. */
public abstract class AzeScreen extends Screen {

    protected final Screen parent;
    protected final AzeTiersConfig cfg = ConfigManager.get();
    protected float animTime;

    /** The keystone panel — every screen lays out inside this rect. */
    protected int contentLeft, contentTop, contentRight, contentWidth;

    protected static final int HEADER_H = 34;
    protected static final int FOOTER_H = 26;

    protected AzeScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The margin centres a 900 px column on wide windows and falls back to 16 px otherwise.
        // For example, width 1200 gives (1200-900)/2 = 150 and a 900 px column, while width 800
        // gives -50, which is clamped to 16 and leaves a 768 px column.
        int margin = Math.max(16, (width - 900) / 2);
        contentLeft = margin;
        contentRight = width - margin;
        contentWidth = contentRight - contentLeft;
        // Content starts 8 px below the header bar.
        contentTop = HEADER_H + 8;

        addRenderableWidget(Button.builder(Component.literal("‹ " + backLabel()), b -> onClose())
                .bounds(8, 7, 74, 20).build());

        // This runs after the content rect is computed, so subclasses can lay out against
        // `contentLeft`, `contentRight` and `contentWidth`.
        initContent();
    }

    /** Label of the top-left back button. */
    protected String backLabel() {
        // The label depends on whether there is a parent screen to return to.
        return parent == null ? "Bağla" : "Geri";
    }

    /** Add screen-specific widgets — content area is already laid out. */
    protected void initContent() {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // `animTime` only advances while the animated background is enabled; otherwise it stays at
        // its last value.
        if (cfg.animatedBackground) animTime += delta * 0.05F;
        extractPanorama(ctx, delta);
        GuiUtil.background(ctx, width, height, cfg.accentColor, animTime);

        // header bar
        GuiUtil.panel(ctx, 0, 0, width, HEADER_H, 0xF0121826);
        // The accent colour's own alpha is masked off and replaced with 170 for the 1 px line
        // under the header.
        ctx.fill(0, HEADER_H, width, HEADER_H + 1, GuiUtil.withAlpha(cfg.accentColor & 0xFFFFFF, 170));
        GuiUtil.icon(ctx, Kits.trophyTexture(), width / 2 - 78, 8, 18);
        GuiUtil.scaledCenter(ctx, font, getTitle(), width / 2 + 6, 8, 0xFFFFFFFF, 1.25F);

        // footer bar
        GuiUtil.panel(ctx, 0, height - FOOTER_H, width, FOOTER_H, 0xE00A0E16);
        ctx.fill(0, height - FOOTER_H, width, height - FOOTER_H + 1, 0x33FFFFFF);
        GuiUtil.text(ctx, font, Component.literal("ranking-site.example"),
                10, height - FOOTER_H + 9, 0xFF8AA0B8);
        // Status text and colour both come from the same fetch flag, which is read once for each.
        String status = TierService.get().lastFetchOk() ? "● Canlı" : "● Keş (oflayn)";
        int scol = TierService.get().lastFetchOk() ? 0xFF69F0AE : 0xFFFFB74D;
        GuiUtil.right(ctx, font, Component.literal(status), width - 10, height - FOOTER_H + 9, scol);

        // Content is painted before `super`, so widgets registered with `addRenderableWidget`
        // appear over it.
        renderContent(ctx, mouseX, mouseY, delta);
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }

    /** We paint our own dark panorama. */
    @Override public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {}

    /**
     * Hook for subclasses to replace the backdrop; it is called every frame before
     * `GuiUtil.background` draws over it.
     */
    protected void extractPanorama(GuiGraphicsExtractor ctx, float delta) {
        // default: solid dark background
        ctx.fill(0, 0, width, height, 0xFF05070C);
    }

    /** Paint the screen body (between header and footer). */
    protected void renderContent(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {}

    @Override
    public void onClose() {
        // Hands control back to `parent`, which may be null.
        if (minecraft != null) minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    protected void playClick() {
        // Plays nothing when sounds are disabled in the config or no client is attached.
        if (cfg.playSounds && minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    protected void open(Screen screen) {
        playClick();
        if (minecraft != null) minecraft.gui.setScreen(screen);
    }

    /** Our own mod icons. */
    protected static Identifier tex(String path) {
        return Identifier.fromNamespaceAndPath("azetiers", path);
    }
}
