// Stand-in for the client's GUI: the open screen (drawn each frame) and the HUD with chat and tab list.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    /** The scaled GUI size the stand-in client runs at. */
    public static final int WIDTH = 960, HEIGHT = 540;

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;
    public int mouseX = -1, mouseY = -1;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
        System.out.println("[screen] " + (screen == null ? "closed"
                : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
    }

    public Screen screen() {
        return screen;
    }

    /** Draws the open screen into a new recording, as each frame does; null when none is open. */
    public GuiGraphicsExtractor render() {
        if (screen == null) return null;
        GuiGraphicsExtractor ctx = new GuiGraphicsExtractor();
        screen.extractBackground(ctx, mouseX, mouseY, 1.0F);
        screen.extractRenderState(ctx, mouseX, mouseY, 1.0F);
        return ctx;
    }

    public static final class Hud {
        private final ChatComponent chat = new ChatComponent();
        private final PlayerTabOverlay tabList = new PlayerTabOverlay();

        public ChatComponent getChat() {
            return chat;
        }

        public PlayerTabOverlay getTabList() {
            return tabList;
        }
    }
}
