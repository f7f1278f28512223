/*
 * Holds one player's mutable chameleon ability state in public fields that the ability handlers
 * read and write directly. The fields fall into passive camouflage sampling and anchoring, active
 * full invisibility with its visual phase, and the ultimate with its decoys, owner cloak and
 * ambush strike. Each clear method resets one group to its field initialiser values and leaves the
 * other groups alone. isOwnerCloaked combines the active and ultimate groups into a single check
 * against the current game time.
 */
package ixrivel.ability.chameleon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChameleonState extends PlayerAbilityState {
	public boolean hasChameleonInOffhand;
	public boolean passiveCamouflageActive;
	public ChameleonPassiveState passiveState = ChameleonPassiveState.OFF;
	public BlockState camouflageBlockState = Blocks.f_50016_.m_49966_();
	public ResourceLocation camouflageBlockId = new ResourceLocation("minecraft:air");
	public BlockPos camouflageBlockPos = BlockPos.f_121853_;
	public String camouflageSampleReason = "NONE";
	public float camouflageSampleScore;
	public int camouflageRejectedCandidates;
	public ChameleonMorphDirection morphDirection = ChameleonMorphDirection.RANDOM;
	public Vec3 anchorPosition = Vec3.f_82478_;
	public boolean hasAnchorPosition;
	public int stationaryTicks;
	public int morphTicks;
	public float morphProgress;
	public int revealedTicks;
	public long lastMovedTick;
	public long lastAttackTick;
	public long lastDamageTick;
	public long lastBlockSampleTick;
	public int stableBlockTicks;
	public ChameleonPassiveState lastFeedbackState = ChameleonPassiveState.OFF;
	public long lastFeedbackTick;
	public boolean camouflageReadyFeedbackShown;
	public int camouflageStrengthTicks;
	public float camouflageBlend;
	public long lastCamouflageUpdateTick;
	public BlockState pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
	public int pendingCamouflageTicks;
	public long lastCamouflageBlockChangeTick;
	/**
	 * Unlike the other tick fields, this starts at -1 and every reset puts it back to -1, so any
	 * code testing for "no pending candidate" must compare against -1 rather than 0.
	 */
	public long pendingCamouflageSince = -1L;
	public float anchorYaw;
	public float anchorPitch;
	public Vec3 lastPassivePosition = Vec3.f_82478_;
	public boolean hasLastPassivePosition;
	public boolean fullInvisibilityActive;
	public long fullInvisibilityEndsAt;
	public long activeCooldownUntil;
	public int revealFlickerTicks;
	public ChameleonActiveVisualPhase activeVisualPhase = ChameleonActiveVisualPhase.NONE;
	public ChameleonActiveVisualStyle activeVisualStyle = ChameleonActiveVisualStyle.PIXEL_DISSOLVE;
	public int activeVisualTicks;
	public float activeVisualProgress;
	public BlockState activeVisualBlockState = Blocks.f_50016_.m_49966_();
	public boolean ultimateActive;
	public long ultimateEndsAt;
	public long ultimateCooldownUntil;
	/**
	 * The list is final, so resets empty it in place. It holds bare entity ids that are resolved
	 * against the server's levels when needed.
	 */
	public final List<Integer> decoyEntityIds = new ArrayList<>();
	public int ambushStrikeTicks;
	public boolean ambushStrikeAvailable;
	public boolean shouldHideNameplate;
	public boolean shouldHideArmor;
	public boolean shouldHideHeldItems;
	/**
	 * This is the only visibility flag that defaults to true. None of the four should* flags is
	 * reset by clearUltimate, so whatever the ultimate set stays until other code changes it.
	 */
	public boolean shouldRenderShadow = true;
	public boolean ultimateCasting;
	public int ultimateCastTicks;
	public long ultimateOwnerCloakEndsAt;
	public long ambushStrikeEndsAt;

	public ChameleonState(UUID playerId) {
		super(playerId);
	}

	/**
	 * Resets every passive, anchor, morph, feedback and timestamp field, including the attack and
	 * damage ticks. It leaves hasChameleonInOffhand and all active and ultimate fields untouched.
	 */
	public void clearPassive() {
		this.passiveCamouflageActive = false;
		this.passiveState = ChameleonPassiveState.OFF;
		this.camouflageBlockState = Blocks.f_50016_.m_49966_();
		this.camouflageBlockId = new ResourceLocation("minecraft:air");
		this.camouflageBlockPos = BlockPos.f_121853_;
		this.camouflageSampleReason = "NONE";
		this.camouflageSampleScore = 0.0F;
		this.camouflageRejectedCandidates = 0;
		this.morphDirection = ChameleonMorphDirection.RANDOM;
		this.anchorPosition = Vec3.f_82478_;
		this.hasAnchorPosition = false;
		this.stationaryTicks = 0;
		this.morphTicks = 0;
		this.morphProgress = 0.0F;
		this.revealedTicks = 0;
		this.lastMovedTick = 0L;
		this.lastAttackTick = 0L;
		this.lastDamageTick = 0L;
		this.lastBlockSampleTick = 0L;
		this.stableBlockTicks = 0;
		this.lastFeedbackState = ChameleonPassiveState.OFF;
		this.lastFeedbackTick = 0L;
		this.camouflageReadyFeedbackShown = false;
		this.camouflageStrengthTicks = 0;
		this.camouflageBlend = 0.0F;
		this.lastCamouflageUpdateTick = 0L;
		this.pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
		this.pendingCamouflageTicks = 0;
		this.lastCamouflageBlockChangeTick = 0L;
		this.pendingCamouflageSince = -1L;
		this.anchorYaw = 0.0F;
		this.anchorPitch = 0.0F;
		this.lastPassivePosition = Vec3.f_82478_;
		this.hasLastPassivePosition = false;
	}

	/**
	 * A narrower reset than clearPassive that drops only the sampled block and its pending
	 * candidate. It keeps passiveState, the anchor position and angles, the morph and stationary
	 * counters and the movement timestamps, so a new block can be sampled without restarting the
	 * anchor.
	 */
	public void resetAnchorSample() {
		this.camouflageBlockState = Blocks.f_50016_.m_49966_();
		this.camouflageBlockId = new ResourceLocation("minecraft:air");
		this.camouflageBlockPos = BlockPos.f_121853_;
		this.camouflageSampleReason = "NONE";
		this.camouflageSampleScore = 0.0F;
		this.camouflageRejectedCandidates = 0;
		this.morphDirection = ChameleonMorphDirection.RANDOM;
		this.lastBlockSampleTick = 0L;
		this.stableBlockTicks = 0;
		this.pendingCamouflageBlockState = Blocks.f_50016_.m_49966_();
		this.pendingCamouflageTicks = 0;
		this.lastCamouflageBlockChangeTick = 0L;
		this.pendingCamouflageSince = -1L;
		this.camouflageReadyFeedbackShown = false;
	}

	/**
	 * Ends invisibility and wipes the visual phase. It does not touch activeCooldownUntil, so the
	 * cooldown survives the reset.
	 */
	public void clearActive() {
		this.fullInvisibilityActive = false;
		this.fullInvisibilityEndsAt = 0L;
		this.revealFlickerTicks = 0;
		this.clearActiveVisual();
	}

	public void clearActiveVisual() {
		this.activeVisualPhase = ChameleonActiveVisualPhase.NONE;
		this.activeVisualStyle = ChameleonActiveVisualStyle.PIXEL_DISSOLVE;
		this.activeVisualTicks = 0;
		this.activeVisualProgress = 0.0F;
		this.activeVisualBlockState = Blocks.f_50016_.m_49966_();
	}

	/**
	 * Empties the decoy id list without touching the entities themselves, so callers must remove
	 * the decoys first. ultimateCooldownUntil is kept.
	 */
	public void clearUltimate() {
		this.ultimateActive = false;
		this.ultimateEndsAt = 0L;
		this.decoyEntityIds.clear();
		this.ambushStrikeTicks = 0;
		this.ambushStrikeAvailable = false;
		this.ultimateCasting = false;
		this.ultimateCastTicks = 0;
		this.ultimateOwnerCloakEndsAt = 0L;
		this.ambushStrikeEndsAt = 0L;
	}

	/**
	 * After a reset the cloak end is 0, so for non-negative game time only full invisibility
	 * counts. With a cloak end of 1200, gameTime 1199 gives true and 1200 gives false.
	 */
	public boolean isOwnerCloaked(long gameTime) {
		return this.fullInvisibilityActive || gameTime < this.ultimateOwnerCloakEndsAt;
	}
}
