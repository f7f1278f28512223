/*
 * Draws small line-art emblems around a center point out of single-pixel plots, with the figure
 * chosen by the style string. render first draws a faint outer circle, then the chosen style's
 * figure, then a three-segment zigzag on top when failing is set. Each figure is built from three
 * shared helpers: circle is a 40-sided polygon, and polygon joins its vertices with line. Some
 * styles rotate by the seconds argument, so redrawing each frame with a growing value animates
 * them.
 */
package ixrivel.client.screen;

import net.minecraft.client.gui.GuiGraphics;

final class ArtifactSigil {
    private ArtifactSigil() {
    }

    static void render(GuiGraphics graphics, String style, int cx, int cy, int radius, int color, boolean failing, double seconds) {
        // Raising the radius to at least 6 keeps fractions such as radius / 3, radius / 4 and
        // radius / 5 at one pixel or more.
        radius = Math.max(6, radius);
        // faint and medium are copies of color with alpha 48 and 125; the figures mix them with
        // the full color to layer strokes.
        int faint = MatterUiTheme.withAlpha(color, 48);
        int medium = MatterUiTheme.withAlpha(color, 125);
        circle(graphics, cx, cy, radius, faint);
        // A String switch throws NullPointerException on a null style; an unknown style draws only
        // the faint circle and the optional failing overlay.
        switch (style) {
            case "lattice" -> {
                for (int i = -2; i <= 2; i++) {
                    // For radius 30 the offsets are -20, -10, 0, 10, 20, giving five short
                    // horizontal and five vertical strokes in a grid.
                    int offset = radius * i / 3;
                    line(graphics, cx - radius / 2, cy + offset, cx + radius / 2, cy + offset, faint);
                    line(graphics, cx + offset, cy - radius / 2, cx + offset, cy + radius / 2, faint);
                }
                // The hexagon turns at 0.12 radians per second, and the inner square is fixed at
                // 45 degrees.
                polygon(graphics, cx, cy, radius * 2 / 3, 6, seconds * 0.12, medium);
                polygon(graphics, cx, cy, radius / 3, 4, Math.PI / 4.0, color);
            }
            case "scales" -> {
                for (int col = -1; col <= 1; col++) {
                    for (int row = -1; row <= 1; row++) {
                        // Nine hexagons sit on a 3×3 grid spaced radius / 2 apart; the diagonal
                        // where col equals row gets the full color.
                        polygon(graphics, cx + col * radius / 2, cy + row * radius / 2, radius / 4, 6, Math.PI / 6.0, col == row ? color : medium);
                    }
                }
            }
            case "orbit" -> {
                circle(graphics, cx, cy, radius / 2, medium);
                for (int i = 0; i < 3; i++) {
                    // Three markers 120 degrees apart circle at 0.3 radians per second on 0.77 of
                    // the radius; the -2 shifts center each 5×5 rectangle on its point.
                    double angle = seconds * 0.3 + i * Math.PI * 2.0 / 3.0;
                    MatterUiTheme.roundedRect(graphics,
                            cx + (int) (Math.cos(angle) * radius * 0.77) - 2,
                            cy + (int) (Math.sin(angle) * radius * 0.77) - 2,
                            5, 5, 2, color);
                }
            }
            case "rift" -> {
                for (int i = -1; i <= 1; i++) {
                    int offset = i * radius / 3;
                    line(graphics, cx + offset + radius / 5, cy - radius * 2 / 3, cx + offset - radius / 5, cy, medium);
                    line(graphics, cx + offset - radius / 5, cy, cx + offset + radius / 7, cy + radius * 2 / 3, color);
                }
            }
            case "heartbeat" -> {
                // The seven points form an open polyline, and the loop draws a segment between
                // each consecutive pair.
                int[] xs = {-radius, -radius / 2, -radius / 4, 0, radius / 5, radius / 3, radius};
                int[] ys = {0, 0, -radius / 4, radius / 2, -radius * 2 / 3, 0, 0};
                for (int i = 1; i < xs.length; i++) {
                    line(graphics, cx + xs[i - 1], cy + ys[i - 1], cx + xs[i], cy + ys[i], color);
                }
            }
            case "blueprint" -> {
                polygon(graphics, cx, cy, radius * 3 / 4, 4, Math.PI / 4.0, medium);
                for (int col = -1; col <= 1; col++) {
                    int x = cx + col * radius / 3;
                    // The middle column reaches radius / 5 higher than the outer two.
                    line(graphics, x, cy + radius / 2, x, cy - radius / 2 - (col == 0 ? radius / 5 : 0), color);
                }
                line(graphics, cx - radius / 2, cy - radius / 2, cx + radius / 2, cy - radius / 2, color);
            }
            case "clock" -> {
                // Twelve ticks spaced 30 degrees apart run from 0.70 to 0.84 of the radius.
                for (int i = 0; i < 12; i++) {
                    double angle = i * Math.PI / 6.0;
                    line(graphics, cx + (int) (Math.cos(angle) * radius * 0.70), cy + (int) (Math.sin(angle) * radius * 0.70),
                            cx + (int) (Math.cos(angle) * radius * 0.84), cy + (int) (Math.sin(angle) * radius * 0.84), medium);
                }
                // Screen y grows downward, so -π/2 starts the moving hand straight up; it sweeps
                // at 0.15 radians per second while the second hand stays fixed.
                double angle = -Math.PI / 2.0 + seconds * 0.15;
                line(graphics, cx, cy, cx + (int) (Math.cos(angle) * radius * 0.55), cy + (int) (Math.sin(angle) * radius * 0.55), color);
                line(graphics, cx, cy, cx + radius / 3, cy + radius / 6, color);
            }
            case "eye" -> {
                for (int side = 0; side < 2; side++) {
                    // sign is 1 for the lower lid and -1 for the upper lid, so the two passes
                    // close the eye outline.
                    int sign = side == 0 ? 1 : -1;
                    line(graphics, cx - radius, cy, cx, cy + sign * radius / 2, medium);
                    line(graphics, cx, cy + sign * radius / 2, cx + radius, cy, medium);
                }
                circle(graphics, cx, cy, radius / 3, color);
            }
            case "crown" -> {
                int[] xs = {-radius * 2 / 3, -radius / 2, -radius / 3, 0, radius / 3, radius / 2, radius * 2 / 3};
                int[] ys = {-radius / 3, radius / 2, 0, -radius * 2 / 3, 0, radius / 2, -radius / 3};
                for (int i = 1; i < xs.length; i++) {
                    line(graphics, cx + xs[i - 1], cy + ys[i - 1], cx + xs[i], cy + ys[i], color);
                }
                line(graphics, cx - radius / 2, cy + radius / 2, cx + radius / 2, cy + radius / 2, medium);
            }
            default -> {
            }
        }
        // The overlay is drawn last so it sits over the figure, in a fixed color that ignores the
        // color argument.
        if (failing) {
            line(graphics, cx - radius / 2, cy - radius, cx + radius / 5, cy - radius / 4, 0xFFFFA278);
            line(graphics, cx + radius / 5, cy - radius / 4, cx - radius / 5, cy + radius / 4, 0xFFFFA278);
            line(graphics, cx - radius / 5, cy + radius / 4, cx + radius / 2, cy + radius, 0xFFFFA278);
        }
    }

    private static void polygon(GuiGraphics graphics, int cx, int cy, int radius, int sides, double offset, int color) {
        for (int i = 0; i < sides; i++) {
            // Side i runs from vertex i to vertex i + 1, and the last side ends at offset + 2π,
            // which closes the shape.
            double start = offset + i * Math.PI * 2.0 / sides;
            double end = offset + (i + 1) * Math.PI * 2.0 / sides;
            line(graphics, cx + (int) (Math.cos(start) * radius), cy + (int) (Math.sin(start) * radius),
                    cx + (int) (Math.cos(end) * radius), cy + (int) (Math.sin(end) * radius), color);
        }
    }

    private static void circle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        polygon(graphics, cx, cy, radius, 40, 0, color);
    }

    private static void line(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        // steps is the larger axis distance, so each step moves at most one pixel per axis; for
        // example (0,0) to (4,2) plots (0,0), (1,1), (2,1), (3,2), (4,2).
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        for (int step = 0; step <= steps; step++) {
            // A zero-length line plots one pixel instead of dividing 0 by 0.
            double amount = steps == 0 ? 0 : (double) step / steps;
            int x = (int) Math.round(x0 + dx * amount);
            int y = (int) Math.round(y0 + dy * amount);
            // Each point is plotted as a 1×1 span from (x, y) to (x + 1, y + 1).
            graphics.m_280509_(x, y, x + 1, y + 1, color);
        }
    }
}
