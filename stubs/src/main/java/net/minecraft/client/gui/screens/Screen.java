// Stand-in for Minecraft's Screen: init lays out widgets; clicks, keys, typed characters and scrolling reach
// them (Escape closes); the default render draws its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends AbstractWidget> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : List.copyOf(renderables)) w.extractRenderState(ctx, mouseX, mouseY, delta);
    }

    /** The widget under the pointer takes focus and the click; the others lose focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        AbstractWidget hit = null;
        for (AbstractWidget w : children) if (hit == null && w.isMouseOver(event.x(), event.y())) hit = w;
        for (AbstractWidget w : children) w.setFocused(w == hit);
        if (hit == null || event.button() != 0) return false;
        hit.onClick(event);
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here; Minecraft first asks shouldCloseOnEsc, and Tab also moves
        // focus between widgets there.
        if (event.key() == KEY_ESCAPE) {
            onClose();
            return true;
        }
        for (AbstractWidget w : List.copyOf(children)) if (w.isFocused() && w.keyPressed(event)) return true;
        return false;
    }

    public boolean charTyped(char c) {
        for (AbstractWidget w : children) if (w.isFocused() && w.charTyped(c)) return true;
        return false;
    }

    /**
     * Always false in this stub; Minecraft's screens pass the scroll to the child under the
     * pointer.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
