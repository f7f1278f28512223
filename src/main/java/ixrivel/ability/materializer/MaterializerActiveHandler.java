/*
 * Runs the server side of a charge-and-throw ability: a key press starts a charge, each tick
 * advances it, and a finished charge spawns a MaterializedBlockEntity the player holds. The next
 * press throws that entity. All progress lives in the caller's MaterializerState, and this handler
 * keeps no per-player data of its own. Nearby clients follow along through particle packets and
 * held-block sync packets.
 */
package ixrivel.ability.materializer;

import java.util.Locale;

import ixrivel.IxriVelMod;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.MaterializerChargeParticlesPacket;
import ixrivel.network.packet.MaterializerHeldBlockSyncPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class MaterializerActiveHandler {
	/**
	 * Phase codes carried in MaterializerChargeParticlesPacket, so receivers can tell a charge
	 * tick from a completion or a cancel.
	 */
	private static final int PARTICLE_PHASE_TICK = 1;
	private static final int PARTICLE_PHASE_COMPLETE = 2;
	private static final int PARTICLE_PHASE_CANCEL = 3;

	private final MaterializerAbility ability;

	MaterializerActiveHandler(MaterializerAbility ability) {
		this.ability = ability;
	}

	/**
	 * A press works in priority order: throw a held block, ignore the press while charging, report
	 * a running cooldown, otherwise start a new charge.
	 */
	void onKeyDown(ServerPlayer player, MaterializerState state) {
		long gameTime = player.m_284548_().m_46467_();

		if (!IxriVelConfig.ACTIVE_ENABLED.get()) {
			return;
		}

		if (state.hasMaterializedBlock) {
			throwHeldBlock(player, state, gameTime);
			return;
		}

		if (state.chargingActive) {
			return;
		}

		// For example, with activeCooldownUntil 1030 and gameTime 1000, 30 ticks remain, shown as
		// "Active: 1.5s".
		long remaining = state.activeCooldownUntil - gameTime;
		if (remaining > 0L) {
			sendActionBar(
				player,
				Component.m_237113_("Active: " + formatCooldown(remaining))
					.m_130940_(ChatFormatting.AQUA)
			);
			return;
		}

		state.chargingActive = true;
		state.chargeTicks = 0;
		state.chargingTarget = MaterializedBlockEntity.holdPosition(player);
		// The block is picked at charge start so every charge particle shows the same block.
		state.chargingBlockState = IxriVelMod.MATERIALIZER_BLOCK_POOL.randomState(player.m_217043_());

		if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
			player.m_284548_().m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_11736_,
				SoundSource.PLAYERS,
				0.55F,
				1.65F
			);
		}
	}

	/**
	 * Releasing the key before tickCharge completes cancels the charge and starts the cancel
	 * cooldown.
	 */
	void onKeyUp(ServerPlayer player, MaterializerState state) {
		if (!state.chargingActive) {
			return;
		}

		cancelCharge(player, state, true);
	}

	/**
	 * The charge is advanced before the held-block checks, so a charge that completes this tick is
	 * checked for expiry in the same call.
	 */
	void tickPlayer(ServerPlayer player, MaterializerState state) {
		long gameTime = player.m_284548_().m_46467_();

		if (state.chargingActive) {
			tickCharge(player, state);
		}

		if (!state.hasMaterializedBlock) {
			return;
		}

		MaterializedBlockEntity held = ability.getHeldEntity(player, state);
		if (held == null || !held.m_6084_()) {
			state.clearHeldBlock();
			syncHeldBlock(player, state, false);
			return;
		}

		int maxHeldTicks = IxriVelConfig.ACTIVE_HELD_BLOCK_MAX_TICKS.get();
		// The comparison is strict: with a maximum of 100 and a block created at tick 1000, the
		// block is discarded at tick 1101.
		if (gameTime - state.heldBlockCreatedAt > maxHeldTicks) {
			held.m_146870_();
			state.clearHeldBlock();
			syncHeldBlock(player, state, false);
			sendActionBar(
				player,
				Component.m_237113_("Materialized block destabilized")
					.m_130940_(ChatFormatting.GRAY)
			);
		}
	}

	/**
	 * Unlike onKeyUp, this tears everything down without any cooldown, and it discards any entity
	 * getHeldEntity finds even when hasMaterializedBlock is false.
	 */
	void cancelAll(ServerPlayer player, MaterializerState state) {
		if (state.chargingActive) {
			cancelCharge(player, state, false);
		}

		MaterializedBlockEntity held = ability.getHeldEntity(player, state);
		if (held != null) {
			held.m_146870_();
		}

		if (state.hasMaterializedBlock) {
			state.clearHeldBlock();
			syncHeldBlock(player, state, false);
		}
	}

	private void tickCharge(ServerPlayer player, MaterializerState state) {
		ServerLevel level = player.m_284548_();
		state.chargeTicks++;

		Vec3 target = MaterializedBlockEntity.holdPosition(player);
		state.chargingTarget = target;

		int chargeTime = IxriVelConfig.ACTIVE_CHARGE_TICKS.get();
		// For example, a chargeTime of 40 at chargeTicks 10 gives 0.25, shown as "25%". A
		// chargeTime of 0 gives an infinite quotient that Math.min caps at 1.0, and the charge
		// completes on the first tick.
		float progress = Math.min(1.0F, (float) state.chargeTicks / chargeTime);

		// Limits the progress text to every fifth tick.
		if (IxriVelConfig.VISUALS_SHOW_ACTIONBAR.get() && state.chargeTicks % 5 == 0) {
			sendActionBar(
				player,
				Component.m_237113_("Materialization: " + Math.round(progress * 100.0F) + "%")
					.m_130940_(ChatFormatting.AQUA)
			);
		}

		if (showParticles()) {
			IxriVelNetwork.sendToNearby(
				level,
				target,
				48.0D,
				new MaterializerChargeParticlesPacket(
					player.m_20148_(),
					target.f_82479_,
					target.f_82480_,
					target.f_82481_,
					progress,
					PARTICLE_PHASE_TICK,
					Block.m_49956_(state.chargingBlockState)
				)
			);
		}

		if (state.chargeTicks >= chargeTime) {
			completeCharge(player, state, target);
		}
	}

	private void completeCharge(ServerPlayer player, MaterializerState state, Vec3 target) {
		ServerLevel level = player.m_284548_();

		// When chargingBlockState's m_60795_() is true, a fresh random state from the pool is used
		// instead.
		BlockState materializedState = state.chargingBlockState.m_60795_()
			? IxriVelMod.MATERIALIZER_BLOCK_POOL.randomState(player.m_217043_())
			: state.chargingBlockState;

		MaterializedBlockEntity entity = new MaterializedBlockEntity(level, player, materializedState);
		entity.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
		level.m_7967_(entity);

		// The held entity's id and the creation time are stored here so that tickPlayer can find
		// the entity and time it out.
		state.clearCharging();
		state.hasMaterializedBlock = true;
		state.heldEntityId = entity.m_19879_();
		state.materializedBlockState = materializedState;
		state.heldBlockCreatedAt = level.m_46467_();

		syncHeldBlock(player, state, true);

		if (showParticles()) {
			IxriVelNetwork.sendToNearby(
				level,
				target,
				64.0D,
				new MaterializerChargeParticlesPacket(
					player.m_20148_(),
					target.f_82479_,
					target.f_82480_,
					target.f_82481_,
					1.0F,
					PARTICLE_PHASE_COMPLETE,
					Block.m_49956_(materializedState)
				)
			);
		}

		if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
			level.m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_144243_,
				SoundSource.PLAYERS,
				1.0F,
				1.35F
			);

			level.m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_11739_,
				SoundSource.PLAYERS,
				0.75F,
				1.8F
			);
		}

		sendActionBar(
			player,
			Component.m_237113_("Block materialized")
				.m_130940_(ChatFormatting.AQUA)
		);
	}

	private void throwHeldBlock(ServerPlayer player, MaterializerState state, long gameTime) {
		// If the entity can no longer be found, the state is only cleared and no throw cooldown is
		// set.
		MaterializedBlockEntity held = ability.getHeldEntity(player, state);
		if (held == null) {
			state.clearHeldBlock();
			syncHeldBlock(player, state, false);
			return;
		}

		held.throwFrom(player);
		state.clearHeldBlock();
		state.activeCooldownUntil = gameTime + IxriVelConfig.ACTIVE_THROW_COOLDOWN_TICKS.get();
		syncHeldBlock(player, state, false);

		if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
			player.m_284548_().m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_12520_,
				SoundSource.PLAYERS,
				0.8F,
				0.55F
			);
		}
	}

	private void cancelCharge(ServerPlayer player, MaterializerState state, boolean startCooldown) {
		ServerLevel level = player.m_284548_();
		// This is a reference comparison with Vec3.f_82478_ and not an equality check.
		Vec3 target = state.chargingTarget == Vec3.f_82478_
			? MaterializedBlockEntity.holdPosition(player)
			: state.chargingTarget;
		// The block id is read before clearCharging runs, so the cancel particles use the block
		// that was charging.
		int blockId = Block.m_49956_(state.chargingBlockState);

		state.clearCharging();

		if (startCooldown) {
			state.activeCooldownUntil = level.m_46467_()
				+ IxriVelConfig.ACTIVE_CANCEL_COOLDOWN_TICKS.get();
		}

		if (showParticles()) {
			IxriVelNetwork.sendToNearby(
				level,
				target,
				48.0D,
				new MaterializerChargeParticlesPacket(
					player.m_20148_(),
					target.f_82479_,
					target.f_82480_,
					target.f_82481_,
					0.0F,
					PARTICLE_PHASE_CANCEL,
					blockId
				)
			);
		}

		if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
			level.m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_11738_,
				SoundSource.PLAYERS,
				0.35F,
				1.8F
			);
		}
	}

	/**
	 * When inactive, the packet carries 0 as the block id. It is sent to players within 96 blocks
	 * of the holder.
	 */
	private void syncHeldBlock(ServerPlayer player, MaterializerState state, boolean active) {
		IxriVelNetwork.sendToNearby(
			player.m_284548_(),
			player.m_20182_(),
			96.0D,
			new MaterializerHeldBlockSyncPacket(
				player.m_20148_(),
				active,
				state.heldEntityId,
				active ? Block.m_49956_(state.materializedBlockState) : 0
			)
		);
	}

	static void sendActionBar(ServerPlayer player, Component message) {
		if (IxriVelConfig.VISUALS_SHOW_ACTIONBAR.get()) {
			player.m_5661_(message, true);
		}
	}

	/**
	 * A count of 20 ticks becomes one second, so 30 ticks formats as "1.5s". Locale.ROOT keeps the
	 * decimal point a dot.
	 */
	static String formatCooldown(long ticks) {
		return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
	}

	private boolean showParticles() {
		// Charge particles depend on the passive particle setting.
		return IxriVelConfig.PASSIVE_SHOW_PARTICLES.get();
	}
}
