// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typing appends while focused, Backspace deletes the last character. */
public class EditBox extends AbstractWidget {
    /**
     * Keeps text with no cursor or selection: typing appends at the end and Backspace drops the
     * last character. Minecraft's EditBox edits at the cursor, also handles arrows, Home, End,
     * Delete and clipboard shortcuts, and refuses input when not editable.
     */
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setTextColorUneditable */
    public void m_94205_(int color) {
        textColorUneditable = color;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            value = value + codePoint;
            onValueChange();
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            onValueChange();
        }
        return true;
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + m_5711_() + 1, y + m_93694_() + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + m_5711_(), y + m_93694_(), 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (m_93694_() - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, textX, textY, textColorUneditable, true);
        } else {
            // Always shows the text from its start with no cursor, where Minecraft scrolls the
            // shown text to keep the cursor in view.
            graphics.m_280056_(font, font.m_92834_(value, m_5711_() - (bordered ? 8 : 0)), textX, textY, textColor, true);
        }
    }
}
