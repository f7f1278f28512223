// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide (a 5 x 7 px block glyph and a 1 px gap). */
public class Font {
    /** Host: the advance of one character. */
    public static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix no wider than the width. */
    public String m_92834_(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** split: word-wrapped lines no wider than the width (a word too long for a line is cut). */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        int chars = Math.max(1, width / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String rest = word;
                int needed = line.length() == 0 ? rest.length() : line.length() + 1 + rest.length();
                if (needed > chars && line.length() > 0) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                while (rest.length() > chars) {
                    String done = rest.substring(0, chars);
                    lines.add(() -> done);
                    rest = rest.substring(chars);
                }
                line.append(rest);
            }
            String done = line.toString();
            lines.add(() -> done);
        }
        return lines;
    }
}
