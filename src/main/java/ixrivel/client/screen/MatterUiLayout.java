/*
 * Integer and float helpers that place rectangles, fit scales, scroll lists and ease motion over
 * time, all without keeping state. Rect is the shared value type, and its contains method treats
 * the right and bottom edges as outside. Callers pass in frame deltas and elapsed times.
 */
package ixrivel.client.screen;

/** Dependency-free, deterministic geometry and motion helpers for the client console. */
public final class MatterUiLayout {
    private MatterUiLayout() {
    }

    public record Rect(int x, int y, int width, int height) {
        public int right() {
            return x + width;
        }

        public int bottom() {
            return y + height;
        }

        public boolean contains(double mouseX, double mouseY) {
            // The bounds are half-open, so two adjacent rectangles never both contain the same
            // point.
            return mouseX >= x && mouseX < right() && mouseY >= y && mouseY < bottom();
        }
    }

    /** Centers the maximum console inside a screen with at least six pixels of breathing room. */
    public static Rect screen(int screenWidth, int screenHeight) {
        // A 1920×1080 screen gives a 900×530 console at (510, 275), and a 400-wide screen gives
        // width 388.
        int width = Math.max(1, Math.min(900, screenWidth - 12));
        int height = Math.max(1, Math.min(530, screenHeight - 12));
        return new Rect((screenWidth - width) / 2, (screenHeight - height) / 2, width, height);
    }

    public static int visibleRows(int availableHeight, int rowHeight) {
        // Division floors, and the result is at least 1 even for a zero or negative height.
        return Math.max(1, availableHeight / Math.max(1, rowHeight));
    }

    /** Returns the largest scale up to the requested one that keeps a six-pixel margin. */
    public static float fitScale(int screenWidth, int screenHeight, int contentWidth, int contentHeight, float maximumScale) {
        // A non-finite maximum counts as 1.0 and is raised to at least 0.1; the returned scale
        // never drops below 0.05.
        float requested = Math.max(0.1f, Float.isFinite(maximumScale) ? maximumScale : 1.0f);
        return Math.max(0.05f, Math.min(requested,
                Math.min((float) Math.max(1, screenWidth - 12) / Math.max(1, contentWidth),
                        (float) Math.max(1, screenHeight - 12) / Math.max(1, contentHeight))));
    }

    public static Rect hud(int screenWidth, int screenHeight, int unscaledWidth, int unscaledHeight,
            float scale, boolean compact, boolean right, int vanillaOffsetY) {
        int width = Math.min(screenWidth, Math.round(unscaledWidth * scale));
        int height = Math.min(screenHeight, Math.round(unscaledHeight * scale));
        // Compact mode pins the rectangle 8 pixels from the chosen side and centers it vertically;
        // otherwise it is centered horizontally 72 pixels above the bottom.
        int x = compact ? (right ? screenWidth - width - 8 : 8) : (screenWidth - width) / 2;
        int y = compact ? (screenHeight - height) / 2 + vanillaOffsetY
                : screenHeight - height - 72 + vanillaOffsetY;
        // Math.max(2, ...) keeps the upper bound at or above 2 when the rectangle is as large as
        // the screen, leaving a 2-pixel margin where possible.
        x = clamp(x, 2, Math.max(2, screenWidth - width - 2));
        y = clamp(y, 2, Math.max(2, screenHeight - height - 2));
        return new Rect(x, y, width, height);
    }

    /** Time-based exponential approach. It is frame-rate independent and has no Minecraft dependency. */
    public static float approach(float current, float target, double deltaSeconds, double speed, boolean reducedMotion) {
        // A non-finite current value snaps to the target instead of carrying NaN forward.
        if (reducedMotion || !Float.isFinite(current)) {
            return target;
        }
        double dt = Double.isFinite(deltaSeconds) ? Math.max(0.0, deltaSeconds) : 0.0;
        // At speed 15 and 1/60 s, 1 - e^-0.25 ≈ 0.22 of the remaining gap is closed.
        double amount = 1.0 - Math.exp(-dt * Math.max(0.0, speed));
        return current + (target - current) * (float) amount;
    }

    public static float entrance(long elapsedMillis, int ordinal, boolean reducedMotion) {
        if (reducedMotion) {
            return 1.0f;
        }
        // Items are staggered 28 ms apart, capped at ordinal 5 (140 ms), and each takes 240 ms;
        // ordinal 2 at 176 ms has progress 0.5, which eases to 0.875.
        double delay = Math.max(0, Math.min(5, ordinal)) * 28.0;
        double progress = Math.max(0.0, Math.min(1.0, (elapsedMillis - delay) / 240.0));
        double eased = 1.0 - Math.pow(1.0 - progress, 3.0);
        return (float) eased;
    }

    /** The scale applied around a card center, from 0.975 to 1.0. */
    public static float cardScale(float progress) {
        // A non-finite progress counts as fully grown.
        float bounded = Float.isFinite(progress) ? Math.max(0.0f, Math.min(1.0f, progress)) : 1.0f;
        return 0.975f + 0.025f * bounded;
    }

    /** Scrolls a selection into view while clamping the result to the list's valid range. */
    public static int revealSelection(int scroll, int selected, int visibleRows, int rowCount) {
        int visible = Math.max(1, visibleRows);
        // Both inputs are clamped first; for example, 20 rows, 5 visible, scroll 0 and selection
        // 12 move the offset to 8 so row 12 is the last visible row.
        int selectedIndex = Math.max(0, Math.min(Math.max(0, rowCount - 1), selected));
        int offset = Math.max(0, Math.min(Math.max(0, rowCount - visible), scroll));
        if (selectedIndex < offset) {
            offset = selectedIndex;
        }
        if (selectedIndex >= offset + visible) {
            offset = selectedIndex - visible + 1;
        }
        return Math.max(0, Math.min(Math.max(0, rowCount - visible), offset));
    }

    /** Card height from its title and description line counts. */
    public static int abilityCardHeight(int titleLines, int descriptionLines) {
        // Zero or negative counts count as one line; 2 title lines and 3 description lines give 26
        // + 11 + 22 + 33 = 92.
        return 26 + 11 + Math.max(1, titleLines) * 11 + Math.max(1, descriptionLines) * 11;
    }

    private static int clamp(int value, int lower, int upper) {
        return Math.max(lower, Math.min(upper, value));
    }
}
