/*
 * Lists the directions a morph can take; byOrdinal maps any out-of-range index to RANDOM.
 */
package ixrivel.ability.chameleon;

public enum ChameleonMorphDirection {
    RANDOM, BOTTOM, TOP, LEFT, RIGHT, FRONT, BACK;

    public static ChameleonMorphDirection byOrdinal(int ordinal) {
        final ChameleonMorphDirection[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RANDOM;
    }
}
