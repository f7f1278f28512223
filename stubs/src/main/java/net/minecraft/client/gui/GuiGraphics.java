// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Paints into a BufferedImage: fills, gradients and text (a 5 x 7 px block per character), with
 * the pose's translation and scale applied to coordinates and source-over alpha blending. Items
 * are not painted; every string and item drawn is recorded.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    /** Host: every string drawn, in order. */
    public final List<String> drawnText = new ArrayList<>();
    /** Host: every item stack drawn, in order. */
    public final List<ItemStack> drawnItems = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        m_280024_(x1, y1, x2, y2, color, color);
    }

    /** fillGradient: top colour to bottom colour. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        Vector3f from = pose.m_85850_().m_252922_().transformPosition(new Vector3f(Math.min(x1, x2), Math.min(y1, y2), 0.0F));
        Vector3f to = pose.m_85850_().m_252922_().transformPosition(new Vector3f(Math.max(x1, x2), Math.max(y1, y2), 0.0F));
        int left = Math.round(Math.min(from.x(), to.x()));
        int top = Math.round(Math.min(from.y(), to.y()));
        int right = Math.round(Math.max(from.x(), to.x()));
        int bottom = Math.round(Math.max(from.y(), to.y()));
        int[] clip = scissors.isEmpty() ? new int[] {0, 0, image.getWidth(), image.getHeight()} : scissors.peek();
        for (int y = Math.max(top, Math.max(0, clip[1])); y < Math.min(bottom, Math.min(image.getHeight(), clip[3])); y++) {
            int color = colorFrom == colorTo ? colorFrom : lerp((y - top + 0.5F) / (bottom - top), colorFrom, colorTo);
            for (int x = Math.max(left, Math.max(0, clip[0])); x < Math.min(right, Math.min(image.getWidth(), clip[2])); x++) {
                image.setRGB(x, y, blend(color, image.getRGB(x, y)));
            }
        }
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            paintText(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        }
        paintText(text, x, y, argb);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** enableScissor: later drawing is clipped to the box (within any enclosing box). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.isEmpty() ? new int[] {0, 0, image.getWidth(), image.getHeight()} : scissors.peek();
        scissors.push(new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]),
                Math.min(y2, outer[3])});
    }

    /** disableScissor */
    public void m_280618_() {
        scissors.pop();
    }

    /** renderItem: recorded, not painted. */
    public void m_280203_(ItemStack stack, int x, int y) {
        // The game draws the item's model and its decorations here; this stub paints nothing and
        // only records the stack.
        drawnItems.add(stack);
    }

    /** flush */
    public void m_280262_() {
    }

    /** renderTooltip: a dark box beside the point with one line per entry. */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        // Unlike the game, the box is not moved back inside the screen near an edge and is one
        // flat fill with no border.
        int width = 0;
        for (FormattedCharSequence line : lines) {
            width = Math.max(width, font.m_92895_(line.text()));
        }
        int left = x + 12;
        int top = y - 12;
        m_280509_(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        for (int index = 0; index < lines.size(); index++) {
            m_280649_(font, lines.get(index), left, top + index * 10, 0xFFFFFFFF, true);
        }
    }

    private void paintText(String text, int x, int y, int color) {
        int column = 0;
        for (int index = 0; index < text.length(); index = text.offsetByCodePoints(index, 1)) {
            if (!Character.isWhitespace(text.codePointAt(index))) {
                int left = x + column * Font.CHAR_WIDTH;
                m_280509_(left, y, left + Font.CHAR_WIDTH - 1, y + 7, color);
            }
            column++;
        }
    }

    private static int lerp(float progress, int from, int to) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF;
            int b = to >>> shift & 0xFF;
            color |= Math.round(a + (b - a) * progress) << shift;
        }
        return color;
    }

    private static int blend(int source, int target) {
        int alpha = source >>> 24;
        if (alpha == 255) {
            return source;
        }
        int targetAlpha = target >>> 24;
        int outAlpha = alpha + targetAlpha * (255 - alpha) / 255;
        if (outAlpha == 0) {
            return 0;
        }
        int color = outAlpha << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = source >>> shift & 0xFF;
            int t = target >>> shift & 0xFF;
            color |= (s * alpha + t * targetAlpha * (255 - alpha) / 255) / outAlpha << shift;
        }
        return color;
    }
}
