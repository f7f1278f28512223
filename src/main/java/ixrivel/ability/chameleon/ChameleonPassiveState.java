/*
 * Lists the passive camouflage phases; byOrdinal maps an ordinal back to a phase and returns OFF
 * when it is out of range.
 */
package ixrivel.ability.chameleon;

public enum ChameleonPassiveState {
    OFF,
    WAITING_STILL,
    MORPHING_IN,
    CAMOUFLAGED,
    MORPHING_OUT,
    REVEALED;

    public static ChameleonPassiveState byOrdinal(int ordinal) {
        ChameleonPassiveState[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : OFF;
    }
}
