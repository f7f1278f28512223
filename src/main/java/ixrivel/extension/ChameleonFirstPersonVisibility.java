package ixrivel.extension;

import ixrivel.ability.chameleon.ChameleonActiveVisualPhase;

/**
 * First-person opacity of the local player's arm and held artifact under the active cloak. 1
 * draws a part normally, 0 skips it, and anything between draws it faded.
 */
public record ChameleonFirstPersonVisibility(float handOpacity, float itemOpacity) {
    public static final ChameleonFirstPersonVisibility VISIBLE = new ChameleonFirstPersonVisibility(1.0F, 1.0F);

    /**
     * Each part fades from visible toward what the steady cloak shows of it: the arm to nothing
     * only with hide_model, the item only with hide_held_items, as the third-person model and held
     * items do. While vanishing or appearing the fade follows the cloaked amount, so vanishing at
     * 0.25 with both hidden gives 0.75 for both. HIDDEN, or a cloaked owner with no phase (the
     * ultimate's cloak), is fully cloaked. A part that stays visible when cloaked does not fade in
     * the transition either, so it never vanishes and pops back. Passive camouflage does not reach
     * first person.
     */
    public static ChameleonFirstPersonVisibility sample(ChameleonActiveVisualPhase phase, float activeProgress,
            boolean ownerCloaked, boolean hideModel, boolean hideHeldItems) {
        float cloaked;
        if (phase == ChameleonActiveVisualPhase.VANISHING || phase == ChameleonActiveVisualPhase.APPEARING) {
            cloaked = ChameleonVisualMath.unit(activeProgress);
        } else if (phase == ChameleonActiveVisualPhase.HIDDEN || ownerCloaked) {
            cloaked = 1.0F;
        } else {
            return VISIBLE;
        }
        if (cloaked <= 0.0F || !hideModel && !hideHeldItems) {
            return VISIBLE;
        }
        return new ChameleonFirstPersonVisibility(hideModel ? 1.0F - cloaked : 1.0F, hideHeldItems ? 1.0F - cloaked : 1.0F);
    }
}
