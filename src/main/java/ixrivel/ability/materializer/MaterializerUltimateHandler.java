package ixrivel.ability.materializer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.config.IxriVelConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the Dematerializer: a press places one charging DematerializerZone where the caster looks,
 * and the zone does the rest once ticked. At most one zone per caster.
 */
public final class MaterializerUltimateHandler {
	/**
	 * The aim is traced in steps of at most one chunk width, so each step touches at most the four
	 * chunks around its two ends, and those are checked before any block in them is read.
	 */
	private static final double AIM_STEP = 16.0D;
	/**
	 * Reapplied every tick while charging, so it never runs out during the charge and wears off
	 * within a quarter second once the zone is gone.
	 */
	private static final int CASTER_SLOWNESS_TICKS = 5;
	/**
	 * Victims whose drops the next drops event cancels, with the game time they were marked.
	 * Death and drops happen inside the zone's damage call, so only a mark from the same tick
	 * counts; an older one is left over from a death whose drops event never reached us.
	 */
	private static final Map<UUID, Long> NO_DROPS = new HashMap<>();

	private final MaterializerAbility ability;
	/**
	 * Keyed by caster UUID. cancelFor can run from inside a zone's tick (a caster killed by their
	 * own blast is cleaned up on death), so the map must allow removal while it is walked.
	 */
	private final Map<UUID, DematerializerZone> zones = new ConcurrentHashMap<>();

	MaterializerUltimateHandler(MaterializerAbility ability) {
		this.ability = ability;
	}

	void onKeyPressed(ServerPlayer player, MaterializerState state) {
		if (!IxriVelConfig.ULTIMATE_ENABLED.get() || state.ultimateCharging) {
			return;
		}

		long gameTime = player.m_284548_().m_46467_();
		long remaining = state.ultimateCooldownUntil - gameTime;
		if (remaining > 0L) {
			MaterializerActiveHandler.sendActionBar(
				player,
				Component.m_237113_("Ultimate: " + MaterializerActiveHandler.formatCooldown(remaining))
					.m_130940_(ChatFormatting.LIGHT_PURPLE)
			);
			return;
		}

		// A press that finds no surface starts nothing and costs no cooldown.
		Vec3 center = aimCenter(player);
		if (center == null) {
			MaterializerActiveHandler.sendActionBar(
				player,
				Component.m_237113_("Dematerializer: no target in range")
					.m_130940_(ChatFormatting.GRAY)
			);
			return;
		}

		// Any shape name other than CYLINDER, including unknown ones, gives a sphere.
		boolean cylinder = "CYLINDER".equalsIgnoreCase(IxriVelConfig.ULTIMATE_SHAPE.get());
		zones.put(player.m_20148_(), new DematerializerZone(
			player.m_284548_(),
			player.m_20148_(),
			center,
			IxriVelConfig.ULTIMATE_RADIUS.get().floatValue(),
			IxriVelConfig.ULTIMATE_HEIGHT.get().floatValue(),
			IxriVelConfig.ULTIMATE_CHARGE_TICKS.get(),
			IxriVelConfig.ULTIMATE_REQUIRED_INSIDE_TICKS.get(),
			cylinder
		));

		state.ultimateCharging = true;
		state.ultimateTarget = center;
		state.ultimateChargeTicks = 0;
		// The cooldown runs from the press, not from the detonation. With a charge of 50 and a
		// cooldown of 600, the next press is allowed 550 ticks after the blast.
		state.ultimateCooldownUntil = gameTime + IxriVelConfig.ULTIMATE_COOLDOWN_TICKS.get();

		if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
			player.m_284548_().m_5594_(
				null,
				player.m_20183_(),
				SoundEvents.f_11736_,
				SoundSource.PLAYERS,
				0.9F,
				0.6F
			);
		}

		MaterializerActiveHandler.sendActionBar(
			player,
			Component.m_237113_("Dematerializer charging")
				.m_130940_(ChatFormatting.LIGHT_PURPLE)
		);
	}

	/**
	 * Ticks every zone once. A zone whose caster has left or died is dropped without detonating;
	 * a zone that detonates is dropped after its blast.
	 */
	void tick(MinecraftServer server) {
		for (Map.Entry<UUID, DematerializerZone> entry : zones.entrySet()) {
			UUID casterId = entry.getKey();
			DematerializerZone zone = entry.getValue();
			ServerPlayer caster = zone.caster(server);
			if (caster == null || !caster.m_6084_()) {
				zones.remove(casterId, zone);
				if (caster != null) {
					clearState(caster);
				}
				continue;
			}

			boolean detonated = zone.tick(caster);
			// The blast may have killed the caster, whose cleanup already removed the state, so
			// the state is looked up only after the zone's tick.
			MaterializerState state = ability.getState(caster);
			if (detonated) {
				zones.remove(casterId, zone);
				if (state != null) {
					state.clearUltimate();
				}
				continue;
			}

			if (state != null) {
				state.ultimateChargeTicks = zone.age();
			}
			if (IxriVelConfig.ULTIMATE_SLOW_CASTER_WHILE_CASTING.get()) {
				caster.m_7292_(new MobEffectInstance(
					MobEffects.f_19597_,
					CASTER_SLOWNESS_TICKS,
					IxriVelConfig.ULTIMATE_CASTER_SLOWNESS_AMPLIFIER.get(),
					false,
					false,
					true
				));
			}
		}
	}

	/**
	 * Drops the caster's zone without a blast. Leaves the state to the caller and the no-drops
	 * marks alone: a victim's death cleanup comes here before its drops event is fired.
	 */
	void cancelFor(ServerPlayer player) {
		zones.remove(player.m_20148_());
	}

	static void markNoDrops(ServerPlayer player) {
		NO_DROPS.put(player.m_20148_(), player.m_284548_().m_46467_());
	}

	static void clearNoDrops(ServerPlayer player) {
		NO_DROPS.remove(player.m_20148_());
	}

	/**
	 * Removes the player's mark and returns true if it was set this tick, so the drops of that
	 * death are cancelled.
	 */
	public static boolean consumeNoDrops(ServerPlayer player) {
		Long markedAt = NO_DROPS.remove(player.m_20148_());
		return markedAt != null && markedAt == player.m_284548_().m_46467_();
	}

	private void clearState(ServerPlayer caster) {
		MaterializerState state = ability.getState(caster);
		if (state != null) {
			state.clearUltimate();
		}
	}

	/**
	 * Returns the first block collider along the look, or null when none is reached. The ray goes
	 * up to max_range, or up to hard_range_cap when unlimited range in loaded chunks is allowed;
	 * hard_range_cap bounds both. Either way it stops at the first chunk that is not loaded, so
	 * aiming never loads a chunk. Fluids do not stop it.
	 */
	private Vec3 aimCenter(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		double cap = IxriVelConfig.ULTIMATE_HARD_RANGE_CAP.get();
		double range = IxriVelConfig.ULTIMATE_ALLOW_UNLIMITED_RANGE_IN_LOADED_CHUNKS.get()
			? cap
			: Math.min(IxriVelConfig.ULTIMATE_MAX_RANGE.get(), cap);
		Vec3 direction = player.m_20154_();
		Vec3 from = player.m_146892_();
		for (double travelled = 0.0D; travelled < range; travelled += AIM_STEP) {
			Vec3 to = from.m_82549_(direction.m_82490_(Math.min(AIM_STEP, range - travelled)));
			if (!chunksLoaded(level, from, to)) {
				return null;
			}
			HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			if (hit.m_6662_() == HitResult.Type.BLOCK) {
				return hit.m_82450_();
			}
			from = to;
		}
		return null;
	}

	/**
	 * A step no longer than a chunk crosses at most one chunk border on each axis, so the chunks it
	 * passes through are among the four combinations of its ends' x and z.
	 */
	private static boolean chunksLoaded(ServerLevel level, Vec3 from, Vec3 to) {
		return level.m_46805_(BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_))
			&& level.m_46805_(BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_))
			&& level.m_46805_(BlockPos.m_274561_(from.f_82479_, from.f_82480_, to.f_82481_))
			&& level.m_46805_(BlockPos.m_274561_(to.f_82479_, from.f_82480_, from.f_82481_));
	}
}
