/*
 * Keeps one active theme mode, maps it to one of three fixed colour palettes, and draws screen
 * shapes and text in the active palette's colours. The mode starts as DARK and can be set, loaded
 * from the client config, or set and saved back. Rounded shapes are built from one-pixel-high
 * rectangle rows, and panel, pill, card and keycap layer these with palette colours.
 */
package ixrivel.client.screen;

import java.util.Locale;

import ixrivel.config.IxriVelClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class MatterUiTheme {
    private static final Palette LIGHT = new Palette(
            -1144074286, -658191, -1710880, -1316122, -4802894,
            -2631982, -14671580, -10657690, -14079184, 405351216,
            -14256556, -1469543);
    private static final Palette DARK = new Palette(
            -804714229, -15658476, -14079184, -14934494, -11776170,
            -13618632, -723984, -5131333, -1184536, 418245864,
            -7090261, -1274728);
    private static final Palette GRAY = new Palette(
            -887679208, -14079443, -12500409, -13355719, -9736844,
            -11974064, -658191, -3815989, -1513501, 417916899,
            -6498120, -24408);

    /**
     * Read by every drawing call, and never null because setMode maps null to DARK.
     */
    private static Mode mode = Mode.DARK;
    private MatterUiTheme() {}
    public static Mode mode() { return mode; }
    public static void setMode(Mode selected) { mode = selected == null ? Mode.DARK : selected; }
    public static void loadConfiguredMode() { setMode(Mode.fromName(IxriVelClientConfig.UI_THEME.get())); }
    /**
     * Stores the normalized name, so a null argument saves DARK.
     */
    public static void setModeAndSave(Mode selected) { setMode(selected); IxriVelClientConfig.UI_THEME.set(mode.name()); IxriVelClientConfig.SPEC.save(); }
    public static Palette palette() { return switch (mode) { case LIGHT -> LIGHT; case GRAY -> GRAY; case DARK -> DARK; }; }
    /**
     * LIGHT pulls the accent 63% toward a fixed dark colour, while the other modes pull it 22%
     * toward the palette text colour.
     */
    public static int readableAccent(int accent) { return mode == Mode.LIGHT ? mix(accent, 0xFF202124, 0.63F) : mix(accent, palette().text(), 0.22F); }
    public static int onAccent() { return mode == Mode.LIGHT ? 0xFFF5F4F1 : 0xFF17181B; }
    /**
     * Alpha is clamped to 0..255 and the RGB bits are kept, so alpha 300 on 0x12345678 gives
     * 0xFF345678.
     */
    public static int withAlpha(int color, int alpha) { return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF); }
    /**
     * Opacity is clamped to 0..1, so alpha 200 at opacity 0.5 becomes 100.
     */
    public static int scaleAlpha(int color, float opacity) { int alpha = Math.round(((color >>> 24) & 0xFF) * Math.max(0F, Math.min(1F, opacity))); return withAlpha(color, alpha); }
    /**
     * Blends each of the four channels separately, alpha included, so a channel going from 0 to
     * 200 at amount 0.25 gives 50.
     */
    public static int mix(int first, int second, float amount) { float clamped = Math.max(0F, Math.min(1F, amount)); return (Math.round(((first >>> 24) & 0xFF) + ((((second >>> 24) & 0xFF) - ((first >>> 24) & 0xFF)) * clamped)) << 24) | (Math.round(((first >>> 16) & 0xFF) + ((((second >>> 16) & 0xFF) - ((first >>> 16) & 0xFF)) * clamped)) << 16) | (Math.round(((first >>> 8) & 0xFF) + ((((second >>> 8) & 0xFF) - ((first >>> 8) & 0xFF)) * clamped)) << 8) | Math.round((first & 0xFF) + (((second & 0xFF) - (first & 0xFF)) * clamped)); }
    public static void backdrop(GuiGraphics graphics, int width, int height) { Palette active = palette(); graphics.m_280024_(0, 0, width, height, active.backdrop(), mix(active.backdrop(), 0xE0070708, 0.2F)); }
    public static void roundedRect(GuiGraphics graphics, int x, int y, int width, int height, int radius, int color) {
        if (width <= 0 || height <= 0) return;
        // Radius is capped at half the shorter side, so width 20, height 10 and radius 12 use 5,
        // and a radius of 0 or 1 gives a plain rectangle.
        final int actualRadius = Math.max(0, Math.min(Math.min(width, height) / 2, radius));
        if (actualRadius <= 1) { graphics.m_280509_(x, y, x + width, y + height, color); return; }
        // These two overlapping bands form a cross that leaves only the four corner squares for
        // the loop to fill.
        graphics.m_280509_(x + actualRadius, y, x + width - actualRadius, y + height, color);
        graphics.m_280509_(x, y + actualRadius, x + width, y + height - actualRadius, color);
        // Each corner row is inset so the corners follow a circular arc.
        for (int row = 0; row < actualRadius; row++) {
            // The inset is the radius minus the circle's half-width at the row centre, rounded up,
            // so radius 4 gives insets 2, 0, 0, 0.
            final double normalized = (actualRadius - row - 0.5D) / actualRadius;
            final int inset = Math.max(0, actualRadius - (int) Math.ceil(Math.sqrt(Math.max(0D, 1D - normalized * normalized)) * actualRadius));
            graphics.m_280509_(x + inset, y + row, x + width - inset, y + row + 1, color);
            graphics.m_280509_(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
        }
    }
    public static void panel(GuiGraphics graphics, int x, int y, int width, int height, int guiScale) {
        final Palette active = palette();
        // Drawn back to front: a faint wide shadow, then a darker shadow 3 pixels lower, then the
        // panel fill.
        roundedRect(graphics, x - 3, y + 3, width + 6, height + 3, 15, withAlpha(0xFF000000, 0x1A));
        roundedRect(graphics, x, y + 3, width, height, 13, withAlpha(0xFF000000, 0x3A));
        roundedRect(graphics, x, y, width, height, 12, active.panel());
    }
    public static void pill(GuiGraphics graphics, int x, int y, int width, int height, int fill, int border, boolean accent) {
        // Radius is half the height up to 7, so height 10 gives 5.
        roundedRect(graphics, x, y, width, height, Math.min(7, height / 2), fill);
    }
    public static void card(GuiGraphics graphics, int x, int y, int width, int height, int accent, boolean active) {
        final Palette palette = palette();
        // An active card shifts the muted colour 2.5% toward the text colour.
        roundedRect(graphics, x, y, width, height, 9, active ? mix(palette.panelMuted(), palette.text(), 0.025F) : palette.panelMuted());
    }
    public static void keycap(GuiGraphics graphics, Font font, String label, int x, int y, int minimumWidth, int color) {
        final String painted = font.m_92834_(label, Math.max(1, minimumWidth - 10));
        // The label is cut to minimumWidth less 10 pixels of padding, and the key is the text
        // width plus 10, capped at minimumWidth and always 16 pixels high.
        final int width = Math.min(minimumWidth, font.m_92895_(painted) + 10); roundedRect(graphics, x, y, width, 16, 4, palette().panelRaised()); graphics.m_280056_(font, painted, x + 5, y + 4, palette().text(), false);
    }
    public static void outlineRoundedRect(GuiGraphics graphics, int x, int y, int width, int height, int radius, int color) {
        if (width <= 1 || height <= 1) return;
        // Unlike roundedRect, the radius here stays at least 1.
        final int actualRadius = Math.max(1, Math.min(Math.min(width, height) / 2, radius));
        graphics.m_280509_(x + actualRadius, y, x + width - actualRadius, y + 1, color);
        graphics.m_280509_(x + actualRadius, y + height - 1, x + width - actualRadius, y + height, color);
        graphics.m_280509_(x, y + actualRadius, x + 1, y + height - actualRadius, color);
        graphics.m_280509_(x + width - 1, y + actualRadius, x + width, y + height - actualRadius, color);
        // Uses the same arc insets as roundedRect but draws only the outer run of each corner row,
        // reaching back to the previous row's inset, on both sides and at top and bottom.
        int previous = actualRadius;
        for (int row = 0; row < actualRadius; row++) {
            final double normalized = (actualRadius - row - 0.5D) / actualRadius;
            final int inset = Math.max(0, actualRadius - (int) Math.ceil(Math.sqrt(Math.max(0D, 1D - normalized * normalized)) * actualRadius));
            final int top = y + row;
            final int bottom = y + height - row - 1;
            // end reaches back to the previous row's inset so steep parts of the arc leave no
            // gaps: for radius 4, row 0 spans 2 to 4, row 1 spans 0 to 2, and rows 2 and 3 span 0
            // to 1.
            final int end = Math.max(inset + 1, previous);
            graphics.m_280509_(x + inset, top, x + end, top + 1, color);
            graphics.m_280509_(x + width - end, top, x + width - inset, top + 1, color);
            graphics.m_280509_(x + inset, bottom, x + end, bottom + 1, color);
            graphics.m_280509_(x + width - end, bottom, x + width - inset, bottom + 1, color);
            previous = inset;
        }
    }
    public static void drawTrimmed(GuiGraphics graphics, Font font, String text, int x, int y, int width, int color) {
        if (text == null || width <= 0) return;
        // Text that fits is drawn whole; otherwise it is cut to the width left after the ellipsis,
        // and the ellipsis is appended.
        final String painted = font.m_92895_(text) <= width ? text : font.m_92834_(text, Math.max(0, width - font.m_92895_("…"))) + "…";
        graphics.m_280056_(font, painted, x, y, color, false);
    }
    public static void drawCentered(GuiGraphics graphics, Font font, Component text, int centerX, int y, int color) { graphics.m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, false); }

    /**
     * Trims and uppercases with the root locale, so " gray " gives GRAY, and null or an unknown
     * name gives DARK.
     */
    public enum Mode { LIGHT, DARK, GRAY; public static Mode fromName(String value) { if (value == null) return DARK; try { return Mode.valueOf(value.trim().toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException exception) { return DARK; } } }
    public record Palette(int backdrop, int panel, int panelRaised, int panelMuted, int border, int divider, int text, int mutedText, int accent, int accentSoft, int positive, int danger) {}
}
