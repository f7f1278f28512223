/*
 * Drives one player's ultimate through a cast phase and then an active phase, keeping all progress
 * in the shared ChameleonState. onUltimatePressed checks config, liveness and cooldown, then marks
 * the state active and casting. tick counts cast ticks until beginUltimate hides and speeds the
 * owner, opens the ambush window and spawns decoys in a ring. Later ticks prune dead decoys and
 * expire the cloak and ambush window, and end removes the decoys before clearing the state. Decoys
 * are tracked only by entity id and looked up in every server level.
 */
package ixrivel.ability.chameleon;

import java.util.Iterator;
import java.util.Locale;

import ixrivel.config.IxriVelConfig;
import ixrivel.entity.ChameleonDecoyEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class ChameleonUltimateHandler {
	private final ChameleonAbility ability;

	ChameleonUltimateHandler(ChameleonAbility ability) {
		this.ability = ability;
	}

	void onUltimatePressed(ServerPlayer player, ChameleonState state) {
		// The ultimateActive check rejects presses during both the cast and the active phase.
		if (!IxriVelConfig.CHAMELEON_ULTIMATE_ENABLED.get() || !player.m_6084_() || player.m_5833_() || state.ultimateActive) {
			return;
		}
		long gameTime = player.m_284548_().m_46467_();
		// For example, 130 remaining ticks shows "Ultimate: 6.5s" on the action bar.
		long remaining = state.ultimateCooldownUntil - gameTime;
		if (remaining > 0L) {
			player.m_5661_(Component.m_237113_("Ultimate: " + this.formatSeconds(remaining)).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
			return;
		}
		// Discards any leftover decoys without bursting them before the new cast starts.
		this.removeDecoys(player.f_8924_, state, false);
		state.ultimateActive = true;
		state.ultimateCasting = true;
		state.ultimateCastTicks = 0;
		// This end time is provisional and includes the cast; beginUltimate recomputes it from the
		// tick the cast finishes. The cooldown runs from the press, so it overlaps both the cast
		// and the duration.
		state.ultimateEndsAt = gameTime + IxriVelConfig.CHAMELEON_ULTIMATE_CAST_TICKS.get() + IxriVelConfig.CHAMELEON_ULTIMATE_DURATION_TICKS.get();
		state.ultimateCooldownUntil = gameTime + IxriVelConfig.CHAMELEON_ULTIMATE_COOLDOWN_TICKS.get();
		state.ambushStrikeAvailable = false;
		if (IxriVelConfig.CHAMELEON_VISUALS_SHOW_SOUNDS.get()) {
			player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144212_, SoundSource.PLAYERS, 0.7F, 1.35F);
			player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.65F, 1.8F);
		}
		player.m_5661_(Component.m_237113_("Mimic Swarm casting").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
	}

	void tick(ServerPlayer player, ChameleonState state) {
		if (!state.ultimateActive) {
			return;
		}
		// Death or spectator mode ends the ultimate without bursting the decoys, which skips
		// endOwnerCloak and therefore the reveal.
		if (!player.m_6084_() || player.m_5833_()) {
			this.end(player, state, false);
			return;
		}
		long gameTime = player.m_284548_().m_46467_();
		if (state.ultimateCasting) {
			state.ultimateCastTicks++;
			// The cast length is counted in tick calls, not game time. The return means the
			// active-phase checks first run on the tick after beginUltimate.
			if (state.ultimateCastTicks >= IxriVelConfig.CHAMELEON_ULTIMATE_CAST_TICKS.get()) {
				this.beginUltimate(player, state, gameTime);
			}
			return;
		}
		if (gameTime >= state.ultimateEndsAt) {
			this.end(player, state, true);
			return;
		}
		// Prunes on every 10th tick of the player's tick counter.
		if (player.f_19797_ % 10 == 0) {
			this.pruneDeadDecoys(player.f_8924_, state);
		}
		// The > 0 guard matters because endOwnerCloak zeroes the field, so the cloak ends only
		// once.
		if (state.ultimateOwnerCloakEndsAt > 0L && gameTime >= state.ultimateOwnerCloakEndsAt) {
			this.endOwnerCloak(state);
		}
		if (state.ambushStrikeAvailable && gameTime >= state.ambushStrikeEndsAt) {
			state.ambushStrikeAvailable = false;
		}
	}

	void end(ServerPlayer player, ChameleonState state, boolean burstDecoys) {
		this.removeDecoys(player.f_8924_, state, burstDecoys);
		// Only natural expiry passes true, and then a still-pending cloak ends with a reveal.
		// Decoys are removed before clearUltimate empties their ids.
		if (burstDecoys && state.ultimateOwnerCloakEndsAt > 0L) {
			this.endOwnerCloak(state);
		}
		state.clearUltimate();
	}

	/**
	 * If active full invisibility still holds, the reveal is skipped and the owner stays hidden.
	 */
	private void endOwnerCloak(ChameleonState state) {
		state.ultimateOwnerCloakEndsAt = 0L;
		if (!state.fullInvisibilityActive) {
			state.clearPassive();
			ChameleonActiveHandler.beginReveal(state, 1.0F);
		}
	}

	/**
	 * Each id is tried in every level. An id found in none is simply dropped when the list is
	 * cleared.
	 */
	void removeDecoys(MinecraftServer server, ChameleonState state, boolean burst) {
		for (int id : state.decoyEntityIds) {
			for (ServerLevel level : server.m_129785_()) {
				Entity entity = level.m_6815_(id);
				if (entity instanceof ChameleonDecoyEntity decoy) {
					if (burst) {
						decoy.burst(null);
					} else {
						decoy.m_146870_();
					}
				}
			}
		}
		state.decoyEntityIds.clear();
	}

	/**
	 * Consumes the strike once. Both this method and shouldMultiplyAmbushDamage treat the
	 * ambushStrikeEndsAt tick itself as inside the window.
	 */
	void handleAmbushStrike(ServerPlayer player, ChameleonState state) {
		long gameTime = player.m_284548_().m_46467_();
		if (!IxriVelConfig.CHAMELEON_ULTIMATE_AMBUSH_STRIKE_ENABLED.get() || !state.ambushStrikeAvailable || gameTime > state.ambushStrikeEndsAt) {
			return;
		}
		state.ambushStrikeAvailable = false;
		state.ambushStrikeTicks = 0;
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8F, 1.4F);
	}

	/**
	 * A read-only check that does not consume the strike.
	 */
	boolean shouldMultiplyAmbushDamage(ServerPlayer player, ChameleonState state) {
		long gameTime = player.m_284548_().m_46467_();
		return IxriVelConfig.CHAMELEON_ULTIMATE_AMBUSH_STRIKE_ENABLED.get() && state.ambushStrikeAvailable && gameTime <= state.ambushStrikeEndsAt;
	}

	private void beginUltimate(ServerPlayer player, ChameleonState state, long gameTime) {
		state.ultimateCasting = false;
		BlockState camouflage = state.camouflageBlockState;
		state.clearPassive();
		state.clearActiveVisual();
		state.ultimateEndsAt = gameTime + IxriVelConfig.CHAMELEON_ULTIMATE_DURATION_TICKS.get();
		state.ultimateOwnerCloakEndsAt = gameTime + IxriVelConfig.CHAMELEON_ULTIMATE_OWNER_CLOAK_TICKS.get();
		// When the ambush strike is disabled in config, the window end below is still set but
		// never used.
		state.ambushStrikeAvailable = IxriVelConfig.CHAMELEON_ULTIMATE_AMBUSH_STRIKE_ENABLED.get();
		state.ambushStrikeEndsAt = gameTime + IxriVelConfig.CHAMELEON_ULTIMATE_AMBUSH_STRIKE_WINDOW_TICKS.get();
		// The ultimate never resets these flags itself.
		state.shouldHideArmor = true;
		state.shouldHideHeldItems = true;
		state.shouldHideNameplate = IxriVelConfig.CHAMELEON_ULTIMATE_HIDE_OWNER_NAMEPLATE.get();
		state.shouldRenderShadow = false;
		// The arguments are ambient false, particles hidden and icon shown.
		player.m_7292_(new MobEffectInstance(
			MobEffects.f_19596_,
			IxriVelConfig.CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_TICKS.get(),
			IxriVelConfig.CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_AMPLIFIER.get(),
			false,
			false,
			true
		));
		// Decoys take the block the owner was camouflaged as before the passive state was cleared.
		this.spawnDecoys(player, state, camouflage);
		if (IxriVelConfig.CHAMELEON_VISUALS_SHOW_SOUNDS.get()) {
			player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.25F);
			player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 0.85F, 0.8F);
		}
	}

	private void spawnDecoys(ServerPlayer player, ChameleonState state, BlockState camouflage) {
		ServerLevel level = player.m_284548_();
		// A count of 0 spawns nothing; the spawn radius is kept between 0.8 and 8 blocks.
		int count = Math.max(0, Math.min(16, IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_COUNT.get()));
		double baseRadius = Math.max(0.8D, Math.min(8.0D, IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_SPAWN_RADIUS.get()));
		Vec3 origin = player.m_20182_();
		for (int index = 0; index < count; index++) {
			// With count 4, the base angles are 0, π/2, π and 3π/2, each shifted by a random
			// offset scaled by 0.35.
			double angle = Math.PI * 2.0D * index / Math.max(1, count) + player.m_217043_().m_188500_() * 0.35D;
			Vec3 direction = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle)).m_82541_();
			ChameleonDecoyEntity decoy = new ChameleonDecoyEntity(
				level,
				player.m_20148_(),
				camouflage,
				direction,
				origin,
				player.m_21205_(),
				player.m_21206_(),
				player.m_6844_(EquipmentSlot.HEAD),
				player.m_6844_(EquipmentSlot.CHEST),
				player.m_6844_(EquipmentSlot.LEGS),
				player.m_6844_(EquipmentSlot.FEET)
			);
			Vec3 pos = null;
			// Up to eight placements are tried per decoy. With baseRadius 4, the radii are 4, 3,
			// 2, 4, 3, 2, 4, 3, and the direction is rotated by 0, 0, 0.4, -0.4, 0.8, -0.8, 1.2,
			// -1.2.
			for (int ring = 0; ring < 8 && pos == null; ring++) {
				double radius = Math.max(0.8D, baseRadius * (1.0D - (ring % 3) * 0.25D));
				Vec3 candidate = ChameleonDecoyEntity.findStandingPosition(
					level,
					origin.m_82549_(direction.m_82524_((ring / 2) * (ring % 2 == 0 ? 0.4F : -0.4F)).m_82490_(radius)),
					decoy,
					player.m_20186_()
				);
				// A candidate is rejected if any decoy lies within a 1.3-wide, 2-high box around
				// it, and this includes decoys spawned earlier in this loop.
				if (candidate != null && level.m_45976_(
					ChameleonDecoyEntity.class,
					new AABB(candidate.m_82520_(-0.65D, -0.2D, -0.65D), candidate.m_82520_(0.65D, 1.8D, 0.65D))
				).isEmpty()) {
					pos = candidate;
				}
			}
			// The decoy is built before placement is known, so one with no valid spot is
			// discarded.
			if (pos == null) {
				decoy.m_146870_();
				continue;
			}
			decoy.m_146884_(pos);
			decoy.configurePlayerLikeMovement(origin, direction);
			// The id is recorded only if the level accepted the entity.
			if (level.m_7967_(decoy)) {
				state.decoyEntityIds.add(decoy.m_19879_());
			}
		}
	}

	/**
	 * Drops ids whose entity is missing or no longer alive in every level. Removing through the
	 * iterator keeps the loop valid while the list shrinks.
	 */
	private void pruneDeadDecoys(MinecraftServer server, ChameleonState state) {
		Iterator<Integer> iterator = state.decoyEntityIds.iterator();
		while (iterator.hasNext()) {
			int id = iterator.next();
			boolean exists = false;
			for (ServerLevel level : server.m_129785_()) {
				Entity entity = level.m_6815_(id);
				if (entity instanceof ChameleonDecoyEntity decoy && decoy.m_6084_()) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				iterator.remove();
			}
		}
	}

	/**
	 * At 20 ticks per second, 130 ticks formats as "6.5s".
	 */
	private String formatSeconds(long ticks) {
		return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
	}
}
