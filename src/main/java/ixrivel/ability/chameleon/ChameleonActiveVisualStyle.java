/*
 * Lists the active visual styles; byOrdinal maps an out-of-range index, negative or too large, to
 * PIXEL_DISSOLVE.
 */
package ixrivel.ability.chameleon;

public enum ChameleonActiveVisualStyle {
    PIXEL_DISSOLVE, GLITCH_DISINTEGRATE;

    public static ChameleonActiveVisualStyle byOrdinal(int ordinal) {
        final ChameleonActiveVisualStyle[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : PIXEL_DISSOLVE;
    }
}
