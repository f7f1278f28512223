/*
 * Passes chameleon rendering calls through to ChameleonPlayerMorphRenderer: one for a player with
 * a block state, morph progress and direction ordinal, the other for a decoy entity.
 */
package ixrivel.client.render.chameleon;

import com.mojang.blaze3d.vertex.PoseStack;

import ixrivel.client.render.ChameleonPlayerMorphRenderer;
import ixrivel.entity.ChameleonDecoyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public final class ChameleonRealPlayerMorphRenderer {
    private ChameleonRealPlayerMorphRenderer() {}

    public static void render(
        Player player,
        PlayerRenderer playerRenderer,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        float partialTick,
        BlockState blockState,
        float progress,
        int directionOrdinal) {
        // The arguments are forwarded in the same order, with nothing checked or changed here.
        ChameleonPlayerMorphRenderer.renderManual(player, playerRenderer, poseStack, bufferSource, packedLight, partialTick, blockState, progress, directionOrdinal);
    }

    public static boolean renderDecoy(
        ChameleonDecoyEntity decoy,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        float partialTick,
        BlockState blockState) {
        // The boolean comes straight from ChameleonPlayerMorphRenderer.renderDecoy.
        return ChameleonPlayerMorphRenderer.renderDecoy(decoy, poseStack, bufferSource, packedLight, partialTick, blockState);
    }
}
