/*
 * Carries what an artifact interrupt came from and which kinds of ability state it should cancel.
 */
package ixrivel.ability.suppression;

import net.minecraft.server.level.ServerPlayer;

public record ArtifactInterruptContext(
        ServerPlayer sourceOwner,
        ArtifactSuppressionReason reason,
        boolean cancelActiveStates,
        boolean cancelUltimateStates,
        boolean cancelExistingLongEffects
) {
}
