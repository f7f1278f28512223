/*
 * Cloak animation phases, cycling NONE, VANISHING, HIDDEN, APPEARING, then back to NONE.
 */
package ixrivel.ability.chameleon;

public enum ChameleonActiveVisualPhase {
    NONE,
    VANISHING,
    HIDDEN,
    APPEARING;

    /**
     * Out-of-range ordinals decode to NONE.
     */
    public static ChameleonActiveVisualPhase byOrdinal(int ordinal) {
        ChameleonActiveVisualPhase[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }
}
