// Stand-in for Minecraft's EditBox: a text field that takes typed characters and Backspace while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused()) return false;
        // Characters are appended at the end with no cursor, length limit or character filter,
        // unlike Minecraft's EditBox.
        value += c;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace on the last character is handled; Minecraft's EditBox also handles
        // Delete, arrows, Home/End and selection.
        if (!isFocused() || event.key() != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(x, y, x + width, y + height, 0xFF000000);
        if (!value.isEmpty()) ctx.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        else if (hint != null) ctx.text(font, hint, x + 4, y + (height - 8) / 2, 0xFF707070);
    }
}
