/*
 * Runs one server-side ability with four parts: a delayed rupture on an aimed target, a passive
 * rewind when a hit would leave the holder low or dead, a tap action that rewinds nearby players
 * or skips forward, and a held action that stops time around the holder. Key callbacks and Forge
 * event handlers write into per-player CausalityShardState entries, a map of pending rupture marks
 * and a single WorldStopSession. serverTick then advances all three in that order each tick.
 * Snapshots recorded each tick by tickPlayer are what both rewind paths read back. Because only
 * one session exists server-wide, one player's charge or stop blocks every other player's ultimate
 * until it ends.
 */
package ixrivel.ability.causality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.targeting.ArtifactTargetRules;
import ixrivel.ability.targeting.ArtifactTargeting;
import ixrivel.combat.CombatLogManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.damage.ModDamageTypes;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * One instance holds the state of every player; entries are keyed by entity UUID and created on
 * demand by state().
 */
public final class CausalityShardAbility {
    /**
     * Half-width in blocks by which the owner's bounding box is grown when neither the radius
     * limit nor global mode is on, giving a search box about 8192 blocks across.
     */
    private static final double GLOBAL_SEARCH_RADIUS = 4096.0D;

    /**
     * Keyed by player UUID, filled lazily by state() and emptied per player by cleanup().
     */
    private final Map<UUID, CausalityShardState> states = new HashMap<>();
    /**
     * Keyed by target UUID, so a new rupture on the same target replaces the pending mark, even
     * one placed by a different owner.
     */
    private final Map<UUID, RuptureMark> ruptureMarks = new HashMap<>();
    /**
     * Null when no world stop is charging or running; set when a charge begins, switched to active
     * on activation, and cleared by cancelWorldStopCharge or endWorldStop.
     */
    private WorldStopSession activeSession;

    /**
     * Returns null for a player who has no entry yet, unlike the private state(), which creates
     * one.
     */
    public CausalityShardState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    /**
     * Players tick first, so snapshots and charge progress are updated before marks detonate and
     * before frozen entities are pinned again. One time value, read from the m_129783_ level, is
     * shared by every player, mark and session this tick, while key handlers read the time from
     * each player's own level.
     */
    public void serverTick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player, now);
        }
        tickRuptureMarks(server, now);
        tickWorldStop(server, now);
    }

    /**
     * Checks the config switches and the cooldown, looks for a target, and either starts the short
     * fail cooldown or places a rupture mark.
     */
    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.CAUSALITY_SHARD_ENABLED.get() || !IxriVelConfig.CAUSALITY_ACTIVE_ENABLED.get()) {
            return;
        }

        CausalityShardState state = state(player);
        long time = player.m_284548_().m_46467_();
        // The remaining cooldown goes to the action bar in seconds; for example 30 ticks left
        // shows "1.5s".
        if (state.activeCooldownUntil > time) {
            player.m_5661_(Component.m_237113_("Causality Rift: " + formatSeconds(state.activeCooldownUntil - time)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        Optional<LivingEntity> target = findActiveTarget(player);
        if (target.isEmpty()) {
            // A search that finds no target still starts the fail cooldown, so repeated presses
            // with nothing in range are throttled.
            state.activeCooldownUntil = time + IxriVelConfig.CAUSALITY_ACTIVE_FAIL_COOLDOWN_TICKS.get();
            player.m_5661_(Component.m_237113_("No causal target.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        applyRupture(player, target.get(), state, time);
    }

    public void onActiveKeyUp(ServerPlayer player) {
    }

    /**
     * Only records when the hold started. tickPlayer later starts a charge once the hold reaches
     * the tap threshold, and onUltimateKeyUp treats an earlier release as a tap.
     */
    public void onUltimateKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.CAUSALITY_SHARD_ENABLED.get() || !IxriVelConfig.CAUSALITY_ULTIMATE_ENABLED.get()) {
            return;
        }

        CausalityShardState state = state(player);
        long time = player.m_284548_().m_46467_();
        // Refused while any session is live, including one that another player is still charging.
        if (activeSession != null && !activeSession.finished) {
            player.m_5661_(Component.m_237113_("Time is already stopped.").m_130940_(ChatFormatting.AQUA), true);
            return;
        }

        state.ultimateHeld = true;
        state.ultimateHeldSince = time;
    }

    /**
     * Computes how long the key was held before clearing the flag, then cancels a charge in
     * progress or treats a short press as a tap.
     */
    public void onUltimateKeyUp(ServerPlayer player) {
        CausalityShardState state = states.get(player.m_20148_());
        if (state == null) {
            return;
        }

        long time = player.m_284548_().m_46467_();
        // When ultimateHeld was already false, for example after tickPlayer showed the cooldown
        // message or the shard left the offhand, heldFor is 0 and the release is handled as a tap.
        long heldFor = state.ultimateHeld ? time - state.ultimateHeldSince : 0L;
        state.ultimateHeld = false;
        // Releasing during a charge cancels it. After activation worldStopCharging is false, so a
        // release leaves the running stop alone.
        if (state.worldStopCharging) {
            cancelWorldStopCharge(player, state);
            return;
        }

        // Example with a threshold of 10 ticks: a release after 6 ticks runs a mass rewind, while
        // a hold that reaches 10 ticks has already begun a charge in tickPlayer, and releasing it
        // cancels the charge instead.
        if (heldFor < IxriVelConfig.CAUSALITY_ULTIMATE_TAP_HOLD_THRESHOLD_TICKS.get()) {
            tryMassRewind(player, state, time);
        }
    }

    public void onUltimateKeyPressed(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("Tap: Mass Rewind / Hold: World Stop").m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Drops the player's state entry, every rupture mark the player owns or is targeted by, and
     * either the whole session if the player owns it or the player's frozen entry if the player is
     * frozen.
     */
    public void cleanup(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        CausalityShardState state = states.remove(playerId);
        // The removed object's fields are reset as well, so a reference taken earlier through
        // getState no longer shows a held key, a charge or snapshots.
        if (state != null) {
            state.ultimateHeld = false;
            state.worldStopCharging = false;
            state.activeRuptureTarget = null;
            state.rewindSnapshots.clear();
        }

        ruptureMarks.values().removeIf(mark -> mark.ownerId.equals(playerId) || mark.targetId.equals(playerId));
        // endWorldStop calls state(owner), which can create a fresh entry for this player, so the
        // id is removed again afterwards.
        if (activeSession != null && activeSession.ownerId.equals(playerId)) {
            endWorldStop(player.f_8924_, "owner cleanup");
            states.remove(playerId);
        } else if (activeSession != null && activeSession.frozenStates.values().stream().anyMatch(frozen -> frozen.uuid.equals(playerId))) {
            // Sends the clear packet so the client drops its input lock, then removes the frozen
            // entry so a later endWorldStop does not restore or message this player.
            IxriVelNetwork.sendToPlayer(player, WorldStopClientLockPacket.clear());
            activeSession.frozenStates.values().removeIf(frozen -> frozen.uuid.equals(playerId));
        }
    }

    /**
     * Any interruption tears down all of the player's causality state through cleanup.
     */
    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        cleanup(player);
    }

    /**
     * A dimension change resets the player the same way as an interruption.
     */
    public void onChangedDimension(ServerPlayer player) {
        cleanup(player);
    }

    public void onPlayerDamaged(ServerPlayer player) {
    }

    /**
     * Removes any rupture mark on the dead entity. During a live session, the owner's death ends
     * the stop, and a frozen entity's death removes its frozen entry.
     */
    public void onLivingDeath(LivingDeathEvent event) {
        ruptureMarks.values().removeIf(mark -> mark.targetId.equals(event.getEntity().m_20148_()));
        if (activeSession != null && !activeSession.finished) {
            Entity entity = event.getEntity();
            if (entity.m_20148_().equals(activeSession.ownerId) && entity.m_20194_() != null) {
                endWorldStop(entity.m_20194_(), "owner death");
            } else if (activeSession.frozenStates.remove(entity.m_20148_()) != null && entity instanceof ServerPlayer player) {
                IxriVelNetwork.sendToPlayer(player, WorldStopClientLockPacket.clear());
            }
        }
    }

    /**
     * During an active stop, damage to a frozen entity is either routed to queueOwnerDamage, when
     * the owner is the m_7639_ entity of the source, or canceled. Outside that case a damaged
     * player may trigger the passive rewind.
     */
    public void onLivingHurt(LivingHurtEvent event) {
        if (activeSession != null && activeSession.active && !activeSession.finished && activeSession.frozenStates.containsKey(event.getEntity().m_20148_())) {
            if (event.getSource().m_7639_() instanceof ServerPlayer player && player.m_20148_().equals(activeSession.ownerId)) {
                queueOwnerDamage(player, event.getEntity(), event);
            } else {
                event.setCanceled(true);
            }
            // Returning here keeps a frozen player from triggering the passive rewind while time
            // is stopped.
            return;
        }

        // Skips hits that another handler has already canceled, so the rewind does not fire on
        // damage that will not land.
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            applyPassiveRewind(player, event);
        }
    }

    /**
     * These hooks let outside event handlers block a frozen player's interactions, attacks, block
     * breaking and item use; each one reduces to isFrozenPlayer.
     */
    public boolean shouldCancelFrozenInteraction(ServerPlayer player) {
        return isFrozenPlayer(player);
    }

    public boolean shouldCancelFrozenAttack(ServerPlayer player) {
        return isFrozenPlayer(player);
    }

    public boolean shouldCancelFrozenBlockBreaking(ServerPlayer player) {
        return isFrozenPlayer(player);
    }

    public boolean shouldCancelFrozenItemUse(LivingEntity entity) {
        return entity instanceof ServerPlayer player && isFrozenPlayer(player);
    }

    /**
     * True only while a session is active and not finished, not while it is still charging; it
     * scans the frozen entries for a matching uuid.
     */
    public boolean isFrozenPlayer(ServerPlayer player) {
        return activeSession != null
                && activeSession.active
                && !activeSession.finished
                && activeSession.frozenStates.values().stream().anyMatch(state -> state.uuid.equals(player.m_20148_()));
    }

    /**
     * Records a snapshot, handles the loss of the shard, turns a long enough hold into a charge,
     * and drives the charge to activation.
     */
    private void tickPlayer(ServerPlayer player, long now) {
        CausalityShardState state = state(player);
        // The snapshot is taken before the offhand check, so the rewind history keeps growing even
        // while the shard is not held.
        recordRewindSnapshot(player, state, now);
        // Without the shard in the offhand, the held key, any charge, the player's own marks and
        // any session the player owns are all dropped.
        if (!AbilityManager.hasCausalityShardInOffhand(player)) {
            state.ultimateHeld = false;
            if (state.worldStopCharging) {
                cancelWorldStopCharge(player, state);
            }
            state.activeRuptureTarget = null;
            ruptureMarks.values().removeIf(mark -> mark.ownerId.equals(player.m_20148_()));
            if (activeSession != null && activeSession.ownerId.equals(player.m_20148_())) {
                endWorldStop(player.f_8924_, "owner removed shard");
            }
            return;
        }

        // A hold starts a charge only when no session exists at all, whether charging or active
        // and whoever owns it.
        if (state.ultimateHeld
                && !state.worldStopCharging
                && activeSession == null
                && now - state.ultimateHeldSince >= IxriVelConfig.CAUSALITY_ULTIMATE_TAP_HOLD_THRESHOLD_TICKS.get()) {
            // Clearing ultimateHeld makes the cooldown message show once, instead of this branch
            // repeating on every tick of the hold.
            if (state.ultimateCooldownUntil > now) {
                state.ultimateHeld = false;
                player.m_5661_(Component.m_237113_("World Stop: " + formatSeconds(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
                return;
            }

            // When world stop is disabled, beginWorldStopCharge returns without charging,
            // ultimateHeld stays true, and this check repeats on each tick.
            beginWorldStopCharge(player, state, now);
        }

        if (state.worldStopCharging) {
            int chargeTicks = IxriVelConfig.CAUSALITY_WORLD_STOP_CHARGE_TICKS.get();
            int elapsed = (int) (now - state.worldStopChargeStartedAt);
            // Example: 40 charge ticks and 10 elapsed give 25%. Math.max keeps a configured 0 from
            // dividing by zero, and the result is capped at 100.
            int percent = Math.min(100, Math.round(elapsed * 100.0f / Math.max(1, chargeTicks)));
            player.m_5661_(Component.m_237113_("Stopping time... " + percent + "%").m_130940_(ChatFormatting.AQUA), true);
            // With 0 charge ticks, elapsed is 0 on the tick the charge began, so activation
            // happens on that same tick.
            if (elapsed >= chargeTicks) {
                activateWorldStop(player, state, now);
            }
        }
    }

    /**
     * Creates an entry on first use, passing the player UUID to the CausalityShardState
     * constructor.
     */
    private CausalityShardState state(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), CausalityShardState::new);
    }

    /**
     * Tries an exact raycast first and falls back to a cone, both filtered by the same rules.
     */
    private Optional<LivingEntity> findActiveTarget(ServerPlayer player) {
        double range = IxriVelConfig.CAUSALITY_ACTIVE_RANGE.get();
        boolean requireLineOfSight = IxriVelConfig.CAUSALITY_ACTIVE_REQUIRE_LINE_OF_SIGHT.get();
        boolean mobs = IxriVelConfig.CAUSALITY_ACTIVE_TARGET_MOBS.get();
        // Each mob category requires both the ability's own mob switch and the global targeting
        // switch; for example, with mobs on but villagers off globally, villagers are excluded.
        ArtifactTargetRules rules = ArtifactTargetRules.global()
                .withPlayers(IxriVelConfig.CAUSALITY_ACTIVE_TARGET_PLAYERS.get())
                .withMobs(
                        mobs && IxriVelConfig.TARGETING_AFFECT_HOSTILE_MOBS.get(),
                        mobs && IxriVelConfig.TARGETING_AFFECT_PASSIVE_MOBS.get(),
                        mobs && IxriVelConfig.TARGETING_AFFECT_VILLAGERS.get(),
                        mobs && IxriVelConfig.TARGETING_AFFECT_TAMED_ANIMALS.get(),
                        mobs && IxriVelConfig.TARGETING_AFFECT_BOSSES.get()
                )
                .ignoringOwner(true);

        // A target hit by the ray wins outright; the cone is searched only when the ray misses.
        Optional<LivingEntity> direct = ArtifactTargeting.raycastLiving(player, range, rules, requireLineOfSight);
        if (direct.isPresent()) {
            return direct;
        }

        // acceptAnyTarget adds no filter beyond the rules, so the cone's choice among candidates
        // is left to ArtifactTargeting.
        return ArtifactTargeting.coneLiving(
                player,
                range,
                IxriVelConfig.CAUSALITY_ACTIVE_CONE_DEGREES.get(),
                rules,
                requireLineOfSight,
                CausalityShardAbility::acceptAnyTarget
        );
    }

    /**
     * Records where the target is now, with its velocity and rotation, so it can be pulled back
     * there when the mark detonates after the configured delay.
     */
    private void applyRupture(ServerPlayer owner, LivingEntity target, CausalityShardState state, long now) {
        int delay = IxriVelConfig.CAUSALITY_RUPTURE_DELAY_TICKS.get();
        // Example: a delay of 40 ticks at time 1000 gives detonateAt 1040 and expiresAt 1060.
        RuptureMark mark = new RuptureMark(
                owner.m_20148_(),
                target.m_20148_(),
                target.m_9236_().m_46472_(),
                target.m_20182_(),
                target.m_20184_(),
                target.m_146908_(),
                target.m_146909_(),
                now + delay,
                now + delay + 20L
        );
        // Overwrites any pending mark on this target.
        ruptureMarks.put(target.m_20148_(), mark);
        state.activeCooldownUntil = now + IxriVelConfig.CAUSALITY_ACTIVE_COOLDOWN_TICKS.get();
        state.activeRuptureTarget = target.m_20148_();
        // Kept equal to the mark's detonation tick until tickRuptureMarks resets it to 0 on
        // detonation.
        state.activeRuptureEndsAt = mark.detonateAt;

        if (IxriVelConfig.CAUSALITY_RUPTURE_PLAY_SOUND.get()) {
            owner.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.9f, 1.35f);
        }
        if (IxriVelConfig.CAUSALITY_RUPTURE_SHOW_PARTICLES.get()) {
            // Particles are placed at 55% of the target's height so they appear around its body
            // rather than its feet.
            owner.m_284548_().m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55D, target.m_20189_(), 18, 0.35D, 0.45D, 0.35D, 0.08D);
        }
        owner.m_5661_(Component.m_237113_("Causality Rift: " + target.m_5446_().getString()).m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Walks the marks with an explicit iterator so entries can be removed during the walk. Invalid
     * marks are dropped, pending ones emit particles, and due ones detonate.
     */
    private void tickRuptureMarks(MinecraftServer server, long now) {
        var iterator = ruptureMarks.entrySet().iterator();
        while (iterator.hasNext()) {
            RuptureMark mark = iterator.next().getValue();
            ServerLevel level = server.m_129880_(mark.dimension);
            ServerPlayer owner = server.m_6846_().m_11259_(mark.ownerId);
            // A mark is dropped without effect if its level is missing or its owner is offline,
            // dead or no longer holding the shard.
            if (level == null || owner == null || !owner.m_6084_() || !AbilityManager.hasCausalityShardInOffhand(owner)) {
                iterator.remove();
                continue;
            }

            Entity entity = level.m_8791_(mark.targetId);
            // A target that is gone, dead or no longer a living entity in that level also discards
            // the mark.
            if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
                iterator.remove();
                continue;
            }

            if (now < mark.detonateAt) {
                // While the mark is pending, a small puff appears every fourth tick.
                if (IxriVelConfig.CAUSALITY_RUPTURE_SHOW_PARTICLES.get() && now % 4L == 0L) {
                    level.m_8767_(ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55D, target.m_20189_(), 2, 0.25D, 0.35D, 0.25D, 0.03D);
                }
                continue;
            }

            // The mark is removed before the damage is dealt. If onLivingDeath runs during that
            // damage call, its removeIf then finds no mark for this target, since marks are keyed
            // by target, and leaves the map unchanged while this iterator is still open.
            iterator.remove();
            CausalityShardState state = states.get(mark.ownerId);
            // The owner's active target is cleared only if it still points at this target, so a
            // newer rupture on someone else keeps its own record.
            if (state != null && mark.targetId.equals(state.activeRuptureTarget)) {
                state.activeRuptureTarget = null;
                state.activeRuptureEndsAt = 0L;
            }
            detonateRupture(level, owner, target, mark);
        }
    }

    /**
     * Pulls the target back to its marked position if configured and there is room, then applies
     * slowness, weakness and damage.
     */
    private void detonateRupture(ServerLevel level, ServerPlayer owner, LivingEntity target, RuptureMark mark) {
        // The marked spot is used only if the target's current box fits there; otherwise the
        // target just has its motion stopped where it stands.
        if (IxriVelConfig.CAUSALITY_RUPTURE_REWIND_TARGET_POSITION.get() && isRoomForEntity(target, mark.position)) {
            teleportEntity(target, mark.position, mark.yRot, mark.xRot);
            // Keeps 15% of the recorded velocity; for example (0.4, 0, 0) becomes (0.06, 0, 0).
            target.m_20256_(mark.velocity.m_82490_(0.15D));
        } else {
            target.m_20256_(Vec3.f_82478_);
        }

        target.f_19812_ = true;

        int slowTicks = IxriVelConfig.CAUSALITY_RUPTURE_SLOW_TICKS.get();
        // A duration of zero or less skips the effect entirely.
        if (slowTicks > 0) {
            // The trailing flags are the ambient, visible and show-icon options of the effect
            // instance.
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    slowTicks,
                    IxriVelConfig.CAUSALITY_RUPTURE_SLOW_AMPLIFIER.get(),
                    false,
                    true,
                    true
            ));
        }

        int weaknessTicks = IxriVelConfig.CAUSALITY_RUPTURE_WEAKNESS_TICKS.get();
        if (weaknessTicks > 0) {
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_,
                    weaknessTicks,
                    IxriVelConfig.CAUSALITY_RUPTURE_WEAKNESS_AMPLIFIER.get(),
                    false,
                    true,
                    true
            ));
        }

        float damage = IxriVelConfig.CAUSALITY_RUPTURE_DAMAGE.get().floatValue();
        // The owner is passed for both entity arguments of the damage source; a damage of zero or
        // less is skipped.
        if (damage > 0.0f) {
            target.m_6469_(ModDamageTypes.source(level, ModDamageTypes.CAUSALITY_CUT, owner, owner), damage);
        }

        if (IxriVelConfig.CAUSALITY_RUPTURE_SHOW_PARTICLES.get()) {
            level.m_8767_(ParticleTypes.f_123808_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.50D, target.m_20189_(), 28, 0.50D, 0.65D, 0.50D, 0.12D);
        }
        if (IxriVelConfig.CAUSALITY_RUPTURE_PLAY_SOUND.get()) {
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.25f);
        }
        owner.m_5661_(Component.m_237113_("Causality severed.").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /**
     * Appends at most one snapshot per interval and trims the front of the deque, which stays in
     * time order because entries are only ever added at the back.
     */
    private void recordRewindSnapshot(ServerPlayer player, CausalityShardState state, long now) {
        // With both the passive rewind and mass rewind off, no history is kept.
        if (!IxriVelConfig.CAUSALITY_PASSIVE_ENABLED.get() && !IxriVelConfig.CAUSALITY_MASS_REWIND_ENABLED.get()) {
            state.rewindSnapshots.clear();
            return;
        }
        // The interval is at least 1; with 5, snapshots land at t, t+5, t+10 and so on.
        int interval = Math.max(1, IxriVelConfig.CAUSALITY_PASSIVE_SNAPSHOT_INTERVAL_TICKS.get());
        if (now - state.lastRewindSnapshotAt < interval) {
            return;
        }
        state.lastRewindSnapshotAt = now;
        state.rewindSnapshots.addLast(new CausalityShardState.RewindSnapshot(
                player.m_9236_().m_46472_(),
                player.m_20182_(),
                player.m_20184_(),
                player.m_146908_(),
                player.m_146909_(),
                player.m_21223_(),
                player.m_20094_(),
                player.f_19789_,
                now
        ));

        // Keeps the longer of the two rewind windows plus 40 ticks of slack. Example: passive
        // window 60, mass rewind 100, now 1000 gives earliest 860, so every snapshot older than
        // 860 is dropped.
        long earliest = now - Math.max(IxriVelConfig.CAUSALITY_PASSIVE_REWIND_WINDOW_TICKS.get(), IxriVelConfig.CAUSALITY_MASS_REWIND_REWIND_TICKS.get()) - 40L;
        while (!state.rewindSnapshots.isEmpty() && state.rewindSnapshots.peekFirst().gameTime() < earliest) {
            state.rewindSnapshots.removeFirst();
        }
    }

    /**
     * Fires on a hit that would leave the player at or below the health threshold, or dead, by
     * pulling the player back to an older snapshot and canceling the hit.
     */
    private void applyPassiveRewind(ServerPlayer player, LivingHurtEvent event) {
        if (!IxriVelConfig.CAUSALITY_PASSIVE_ENABLED.get() || !AbilityManager.hasCausalityShardInOffhand(player)) {
            return;
        }

        CausalityShardState state = state(player);
        long now = player.m_284548_().m_46467_();
        // Needs the cooldown to be over and at least one snapshot.
        if (state.passiveCooldownUntil > now || state.rewindSnapshots.isEmpty()) {
            return;
        }

        // Predicts health from the event amount. Example: health 8, hit 5, threshold 4 gives 3,
        // which is at or below 4, so the rewind triggers.
        float postHealth = player.m_21223_() - event.getAmount();
        // A lethal result is also at or below any non-negative threshold, so the lethal switch
        // changes the outcome only when the threshold is negative.
        boolean lethal = IxriVelConfig.CAUSALITY_PASSIVE_TRIGGER_ON_LETHAL_DAMAGE.get() && postHealth <= 0.0f;
        boolean lowHealth = postHealth <= IxriVelConfig.CAUSALITY_PASSIVE_TRIGGER_HEALTH_THRESHOLD.get();
        if (!lethal && !lowHealth) {
            return;
        }

        CausalityShardState.RewindSnapshot snapshot = findRewindSnapshot(player, state, now);
        if (snapshot == null) {
            return;
        }

        // The hit is canceled only if the teleport happened; otherwise the damage goes through.
        if (rewindToSnapshot(player, state, snapshot, now)) {
            event.setCanceled(true);
        }
    }

    /**
     * Iterates oldest first, so it returns the oldest snapshot inside the window that is in the
     * player's dimension and has standable ground nearby. Example: window 60 at time 1000 skips
     * snapshots before 940.
     */
    private CausalityShardState.RewindSnapshot findRewindSnapshot(ServerPlayer player, CausalityShardState state, long now) {
        long earliest = now - IxriVelConfig.CAUSALITY_PASSIVE_REWIND_WINDOW_TICKS.get();
        for (CausalityShardState.RewindSnapshot snapshot : state.rewindSnapshots) {
            if (snapshot.gameTime() < earliest || !snapshot.dimension().equals(player.m_9236_().m_46472_())) {
                continue;
            }
            if (findSafeRewindSpot(player, snapshot.position()).isPresent()) {
                return snapshot;
            }
        }
        return null;
    }

    /**
     * Returns the first snapshot at or after targetTime, or the newest if all are older. Example:
     * with snapshots at 880, 890 and 905, target 900 gives 905 and target 950 gives 905. It
     * returns null only for an empty deque.
     */
    private CausalityShardState.RewindSnapshot findSnapshotAtOrAfter(CausalityShardState state, long targetTime) {
        CausalityShardState.RewindSnapshot newest = state.rewindSnapshots.peekLast();
        for (CausalityShardState.RewindSnapshot snapshot : state.rewindSnapshots) {
            if (snapshot.gameTime() >= targetTime) {
                return snapshot;
            }
        }
        return newest;
    }

    /**
     * Returns false without changing anything when the dimension differs or no ground spot is
     * found, so the method does not rely on its caller having checked either.
     */
    private boolean rewindToSnapshot(ServerPlayer player, CausalityShardState state, CausalityShardState.RewindSnapshot snapshot, long now) {
        if (!snapshot.dimension().equals(player.m_9236_().m_46472_())) {
            return false;
        }

        Optional<Vec3> safe = findSafeRewindSpot(player, snapshot.position());
        if (safe.isEmpty()) {
            return false;
        }

        teleportPlayer(player, safe.get(), snapshot.yRot(), snapshot.xRot());
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0f;
        player.m_5810_();
        player.m_6858_(false);
        player.f_19812_ = true;

        // Health becomes the larger of the snapshot health and the configured minimum, capped at
        // max health and at least 1. Example: snapshot 12, config 6, max 20 gives 12; snapshot 0.5
        // with config 0 gives 1.
        float restoredHealth = Math.max(1.0f, Math.min(player.m_21233_(), Math.max(snapshot.health(), IxriVelConfig.CAUSALITY_PASSIVE_RESTORE_HEALTH.get().floatValue())));
        player.m_21153_(restoredHealth);
        // Burning is either cleared or set back to the fire ticks recorded in the snapshot.
        if (IxriVelConfig.CAUSALITY_PASSIVE_CLEAR_FIRE.get()) {
            player.m_7311_(0);
        } else {
            player.m_7311_(snapshot.remainingFireTicks());
        }
        if (IxriVelConfig.CAUSALITY_PASSIVE_REMOVE_NEGATIVE_EFFECTS.get()) {
            // Effects are collected first and removed afterwards, so the active-effect collection
            // is not changed while it is being iterated.
            List<MobEffect> remove = new ArrayList<>();
            player.m_21220_().forEach(effect -> collectNegativeEffect(remove, effect));
            remove.forEach(player::m_21195_);
        }

        state.passiveCooldownUntil = now + IxriVelConfig.CAUSALITY_PASSIVE_COOLDOWN_TICKS.get();
        // Clearing the history means the passive rewind, and mass rewinds cast by others, find
        // nothing for this player until new snapshots build up.
        state.rewindSnapshots.clear();
        if (IxriVelConfig.CAUSALITY_PASSIVE_SHOW_PARTICLES.get()) {
            player.m_284548_().m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 36, 0.45D, 0.75D, 0.45D, 0.12D);
        }
        if (IxriVelConfig.CAUSALITY_PASSIVE_PLAY_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.9f, 1.45f);
        }
        player.m_5661_(Component.m_237113_("Causality rewound to stable ground.").m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    /**
     * Without mass rewind this tap goes to the time skip instead. Both share
     * tapUltimateCooldownUntil.
     */
    private void tryMassRewind(ServerPlayer player, CausalityShardState state, long now) {
        if (!IxriVelConfig.CAUSALITY_MASS_REWIND_ENABLED.get()) {
            fallBackToTimeSkip(player, state, now);
            return;
        }
        if (state.tapUltimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Mass Rewind: " + formatSeconds(state.tapUltimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        double radius = IxriVelConfig.CAUSALITY_MASS_REWIND_RADIUS.get();
        double radiusSq = radius * radius;
        // Example: at time 2000 with 100 rewind ticks, each player goes back to their first
        // snapshot at or after tick 1900.
        long target = now - IxriVelConfig.CAUSALITY_MASS_REWIND_REWIND_TICKS.get();
        int rewound = 0;

        ServerLevel level = player.m_284548_();
        for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
            // The caster is not rewound; only other live players in the caster's dimension are
            // considered.
            if (other.m_20148_().equals(player.m_20148_()) || !other.m_6084_() || !other.m_9236_().m_46472_().equals(player.m_9236_().m_46472_())) {
                continue;
            }
            // Compares squared distances against radius squared, avoiding a square root.
            if (other.m_20280_(player) > radiusSq) {
                continue;
            }
            if (other.m_7500_() && IxriVelConfig.CAUSALITY_MASS_REWIND_IGNORE_CREATIVE.get()) {
                continue;
            }
            if (other.m_5833_() && IxriVelConfig.CAUSALITY_MASS_REWIND_IGNORE_SPECTATORS.get()) {
                continue;
            }

            // Players with no state entry, or with history just cleared by a passive rewind, are
            // skipped.
            CausalityShardState otherState = states.get(other.m_20148_());
            if (otherState == null || otherState.rewindSnapshots.isEmpty()) {
                continue;
            }

            CausalityShardState.RewindSnapshot snapshot = findSnapshotAtOrAfter(otherState, target);
            // A snapshot from another dimension is skipped rather than used to move the player
            // across dimensions.
            if (snapshot == null || !snapshot.dimension().equals(other.m_9236_().m_46472_())) {
                continue;
            }

            Vec3 oldPosition = other.m_20182_();
            // When no clear spot is found near it, the raw snapshot position is used.
            Vec3 safe = findSafeSpotNear(other, snapshot.position()).orElse(snapshot.position());
            if (IxriVelConfig.CAUSALITY_MASS_REWIND_SHOW_PARTICLES.get()) {
                level.m_8767_(ParticleTypes.f_123789_, oldPosition.f_82479_, oldPosition.f_82480_ + 0.8D, oldPosition.f_82481_, 14, 0.35D, 0.55D, 0.35D, 0.08D);
            }

            teleportPlayer(other, safe, snapshot.yRot(), snapshot.xRot());
            if (IxriVelConfig.CAUSALITY_MASS_REWIND_CLEAR_VELOCITY.get()) {
                other.m_20256_(Vec3.f_82478_);
            } else {
                other.m_20256_(snapshot.deltaMovement());
            }
            if (IxriVelConfig.CAUSALITY_MASS_REWIND_RESET_FALL_DISTANCE.get()) {
                other.f_19789_ = 0.0f;
            } else {
                other.f_19789_ = snapshot.fallDistance();
            }
            other.m_5810_();
            other.m_6858_(false);
            other.f_19812_ = true;
            if (IxriVelConfig.CAUSALITY_MASS_REWIND_SHOW_PARTICLES.get()) {
                level.m_8767_(ParticleTypes.f_123760_, safe.f_82479_, safe.f_82480_ + 0.8D, safe.f_82481_, 22, 0.35D, 0.55D, 0.35D, 0.12D);
            }
            rewound++;
        }

        // When nobody was rewound, only a 10-tick cooldown, half a second, is applied.
        if (rewound == 0) {
            state.tapUltimateCooldownUntil = now + 10L;
            player.m_5661_(Component.m_237113_("No timelines in range.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        state.tapUltimateCooldownUntil = now + IxriVelConfig.CAUSALITY_MASS_REWIND_COOLDOWN_TICKS.get();
        if (IxriVelConfig.CAUSALITY_MASS_REWIND_PLAY_SOUND.get()) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.1f, 1.55f);
        }
        // Example: 1 gives "1 player", 3 gives "3 players".
        player.m_5661_(Component.m_237113_("Mass Rewind: " + rewound + " player" + (rewound == 1 ? "" : "s")).m_130940_(ChatFormatting.AQUA), true);
    }

    private void fallBackToTimeSkip(ServerPlayer player, CausalityShardState state, long now) {
        tryTimeSkip(player, state, now);
    }

    /**
     * Teleports the caster forward along the look direction to the nearest clear spot and starts
     * the tap cooldown.
     */
    private void tryTimeSkip(ServerPlayer player, CausalityShardState state, long now) {
        // With both tap actions disabled, the tap only shows a hint and sets no cooldown.
        if (!IxriVelConfig.CAUSALITY_TIME_SKIP_ENABLED.get()) {
            player.m_5661_(Component.m_237113_("Hold Ultimate to stop time.").m_130940_(ChatFormatting.AQUA), true);
            return;
        }
        if (state.tapUltimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Time Skip: " + formatSeconds(state.tapUltimateCooldownUntil - now)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        Optional<Vec3> safe = findTimeSkipPoint(player);
        if (safe.isEmpty()) {
            // A failed search costs a 10-tick cooldown.
            state.tapUltimateCooldownUntil = now + 10L;
            player.m_5661_(Component.m_237113_("No safe time skip point.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        Vec3 origin = player.m_20182_();
        if (IxriVelConfig.CAUSALITY_TIME_SKIP_SHOW_PARTICLES.get()) {
            player.m_284548_().m_8767_(ParticleTypes.f_123789_, origin.f_82479_, origin.f_82480_ + 0.8D, origin.f_82481_, 18, 0.35D, 0.55D, 0.35D, 0.08D);
        }
        // The player keeps the current look direction; only the position changes.
        teleportPlayer(player, safe.get(), player.m_146908_(), player.m_146909_());
        if (IxriVelConfig.CAUSALITY_TIME_SKIP_RESET_FALL_DISTANCE.get()) {
            player.f_19789_ = 0.0f;
        }
        if (IxriVelConfig.CAUSALITY_TIME_SKIP_SHOW_PARTICLES.get()) {
            player.m_284548_().m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 28, 0.35D, 0.55D, 0.35D, 0.12D);
        }
        if (IxriVelConfig.CAUSALITY_TIME_SKIP_PLAY_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.9f, 1.7f);
        }
        state.tapUltimateCooldownUntil = now + IxriVelConfig.CAUSALITY_TIME_SKIP_COOLDOWN_TICKS.get();
        player.m_5661_(Component.m_237113_("Time Skip").m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Casts a ray from the eyes along the look direction, hitting only block collision shapes and
     * ignoring fluids, and picks a feet-level target point.
     */
    private Optional<Vec3> findTimeSkipPoint(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 direction = player.m_20154_().m_82541_();
        double distance = IxriVelConfig.CAUSALITY_TIME_SKIP_DISTANCE.get();
        Vec3 end = start.m_82549_(direction.m_82490_(distance));
        HitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // On a block hit, back off from the surface and convert the eye-level point to a feet position
        Vec3 desired = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_().m_82546_(direction.m_82490_(0.85D)).m_82492_(0.0D, player.m_20192_(), 0.0D)
                : player.m_20182_().m_82549_(direction.m_82490_(distance));
        // Example: distance 8 with a wall 5 blocks ahead gives a point about 4.15 blocks out,
        // dropped by eye height. With no hit, the point is 8 blocks ahead of the feet.
        return findSafeSpotNear(player, desired);
    }

    /**
     * Checks only that the player's box fits, not that there is ground below, so the result can be
     * in mid-air. At least layers 0 to 2 are tried even with a radius of 0 or 1; radius 0 tries
     * one spot per layer.
     */
    private Optional<Vec3> findSafeSpotNear(ServerPlayer player, Vec3 desired) {
        int radius = IxriVelConfig.CAUSALITY_TIME_SKIP_SAFE_SEARCH_RADIUS.get();
        // The search goes up layer by layer from the desired block. In each layer the square is
        // searched outward ring by ring, as in findSafeRewindSpot, so the first hit is the nearest
        // spot of the lowest free layer. Example: radius 2 checks layers 0 to 3 with 25 spots
        // each, 100 in total.
        for (int vertical = 0; vertical <= Math.max(2, radius + 1); vertical++) {
            for (int distance = 0; distance <= radius; distance++) {
                for (int x = -distance; x <= distance; x++) {
                    for (int z = -distance; z <= distance; z++) {
                        Vec3 candidate = new Vec3(Math.floor(desired.f_82479_) + 0.5D + x, Math.floor(desired.f_82480_) + vertical, Math.floor(desired.f_82481_) + 0.5D + z);
                        // The full square is generated and spots inside the current ring are
                        // skipped, so each offset is tested once across rings.
                        if (Math.max(Math.abs(x), Math.abs(z)) == distance && isSafeStandingSpot(player, candidate)) {
                            return Optional.of(candidate);
                        }
                    }
                }
            }
        }
        // The fallback keeps the fractional coordinates of desired instead of a block-centered
        // one.
        return isSafeStandingSpot(player, desired) ? Optional.of(desired) : Optional.empty();
    }

    /**
     * Searches a single layer at the desired block's Y, with a radius of at least 1, and requires
     * ground. Example: radius 1 tests the center plus the eight spots around it, 9 in all.
     */
    private Optional<Vec3> findSafeRewindSpot(ServerPlayer player, Vec3 desired) {
        int radius = Math.max(1, IxriVelConfig.CAUSALITY_TIME_SKIP_SAFE_SEARCH_RADIUS.get());
        int baseX = Mth.m_14107_(desired.f_82479_);
        int baseY = Mth.m_14107_(desired.f_82480_);
        int baseZ = Mth.m_14107_(desired.f_82481_);
        // Search outward ring by ring so the closest stable spot wins
        for (int distance = 0; distance <= radius; distance++) {
            for (int x = -distance; x <= distance; x++) {
                for (int z = -distance; z <= distance; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != distance) {
                        continue;
                    }
                    Vec3 candidate = new Vec3(baseX + 0.5D + x, baseY, baseZ + 0.5D + z);
                    if (isSafeGroundSpot(player, candidate)) {
                        return Optional.of(candidate);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Adds a ground test to the room test. Because candidate Y is a whole number, Y minus 0.05
     * selects the block directly beneath.
     */
    private boolean isSafeGroundSpot(ServerPlayer player, Vec3 candidate) {
        if (!isSafeStandingSpot(player, candidate)) {
            return false;
        }
        BlockPos below = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_ - 0.05D, candidate.f_82481_);
        BlockState belowState = player.m_284548_().m_8055_(below);
        // The block below must pass m_76178_ on its fluid state and m_60783_ for its upward face.
        return player.m_284548_().m_6425_(below).m_76178_() && belowState.m_60783_(player.m_284548_(), below, Direction.UP);
    }

    /**
     * Shifts the player's current bounding box by the offset from the current position to
     * candidate, then tests the candidate block against the level's m_6857_ and the shifted box
     * with m_45756_.
     */
    private boolean isSafeStandingSpot(ServerPlayer player, Vec3 candidate) {
        AABB box = player.m_20191_().m_82383_(candidate.m_82546_(player.m_20182_()));
        return player.m_284548_().m_6857_().m_61937_(BlockPos.m_274446_(candidate))
                && player.m_284548_().m_45756_(player, box);
    }

    /**
     * The same test as isSafeStandingSpot for any entity; rupture targets use it.
     */
    private boolean isRoomForEntity(Entity entity, Vec3 candidate) {
        AABB box = entity.m_20191_().m_82383_(candidate.m_82546_(entity.m_20182_()));
        return entity.m_9236_().m_6857_().m_61937_(BlockPos.m_274446_(candidate))
                && entity.m_9236_().m_45756_(entity, box);
    }

    /**
     * Players are moved through f_8906_ with the given rotation, rather than by the position
     * setter used for other entities.
     */
    private void teleportPlayer(ServerPlayer player, Vec3 position, float yRot, float xRot) {
        player.f_8906_.m_9774_(position.f_82479_, position.f_82480_, position.f_82481_, yRot, xRot);
    }

    /**
     * Non-player entities get their position and both rotations set separately.
     */
    private void teleportEntity(Entity entity, Vec3 position, float yRot, float xRot) {
        if (entity instanceof ServerPlayer player) {
            teleportPlayer(player, position, yRot, xRot);
        } else {
            entity.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
            entity.m_146922_(yRot);
            entity.m_146926_(xRot);
        }
    }

    /**
     * The session is created when the charge starts, not on activation, so other players'
     * ultimates are already refused while this one charges.
     */
    private void beginWorldStopCharge(ServerPlayer player, CausalityShardState state, long now) {
        if (!IxriVelConfig.CAUSALITY_WORLD_STOP_ENABLED.get()) {
            return;
        }
        state.worldStopCharging = true;
        state.worldStopChargeStartedAt = now;
        activeSession = new WorldStopSession(player.m_20148_(), player.m_9236_().m_46472_(), now);
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_PLAY_STOP_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8f, 0.55f);
        }
    }

    /**
     * The session is discarded only if it belongs to this player and is still charging; an active
     * stop is left for endWorldStop to undo.
     */
    private void cancelWorldStopCharge(ServerPlayer player, CausalityShardState state) {
        state.worldStopCharging = false;
        if (activeSession != null && activeSession.ownerId.equals(player.m_20148_()) && activeSession.charging) {
            activeSession.finished = true;
            activeSession = null;
        }
        player.m_5661_(Component.m_237113_("World Stop canceled.").m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Example: a duration of 200 with a maximum of 160 gives a 160-tick stop, 8 seconds.
     */
    private void activateWorldStop(ServerPlayer player, CausalityShardState state, long now) {
        // Returns if the session was discarded or belongs to another player.
        if (activeSession == null || !activeSession.ownerId.equals(player.m_20148_())) {
            return;
        }
        int duration = Math.min(
                IxriVelConfig.CAUSALITY_WORLD_STOP_DURATION_TICKS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_MAX_DURATION_TICKS.get()
        );
        activeSession.charging = false;
        activeSession.active = true;
        activeSession.stopStartTick = now;
        activeSession.stopEndTick = now + duration;
        state.worldStopCharging = false;
        state.worldStopActiveUntil = activeSession.stopEndTick;

        ServerLevel level = player.m_284548_();
        // Freezes the first set of entities before the sound, log and packets, so the log line
        // reports the frozen count.
        freezeNearbyEntities(player.f_8924_, player, activeSession);
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_PLAY_STOP_SOUND.get()) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.6f, 0.35f);
        }
        if (IxriVelConfig.CAUSALITY_DEBUG_LOG_WORLD_STOP_START.get()) {
            IxriVelMod.LOGGER.info("World Stop started by {} with {} frozen entities", player.m_36316_().getName(), activeSession.frozenStates.size());
        }
        player.m_5661_(Component.m_237113_("WORLD STOP").m_130940_(ChatFormatting.AQUA), true);
        // The cinematic packet goes to the owner only, while the effect packet reaches everyone
        // within 96 blocks.
        IxriVelNetwork.sendToPlayer(player, new CinematicMomentPacket("world_stop", 1.0F, 18));
        IxriVelNetwork.sendToNearby(level, player.m_20182_(), 96.0D, ArtifactWorldVfxPacket.at(
                (byte) 0,
                level.m_46472_().m_135782_(),
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                1.0F,
                duration,
                now ^ player.m_20148_().getLeastSignificantBits()
        ));
    }

    /**
     * Called on activation and again every tick, so entities that enter the box later are frozen
     * too; entities already frozen just get freezeTick again.
     */
    private void freezeNearbyEntities(MinecraftServer server, ServerPlayer owner, WorldStopSession session) {
        Iterable<ServerLevel> levels = resolveSessionLevels(server, session);
        for (ServerLevel level : levels) {
            // The box is built from the owner's position and used unchanged in every level,
            // including other dimensions in global mode.
            AABB box = worldStopBounds(owner);
            // Nothing is excluded up front; the owner is left out by the predicate through
            // isOtherAliveEntity.
            for (Entity entity : level.m_6249_((Entity) null, box, candidate -> isFreezeCandidate(owner, candidate))) {
                freezeEntity(session, entity);
            }
        }
        if (IxriVelConfig.CAUSALITY_DEBUG_LOG_FROZEN_ENTITIES.get()) {
            IxriVelMod.LOGGER.info("World Stop is holding {} entities", session.frozenStates.size());
        }
    }

    /**
     * An entity joining a level in scope during an active stop is frozen at once if it is alive
     * and not the owner. The box and isFreezeCandidate are not consulted here.
     */
    public void onEntityJoinLevel(Entity entity) {
        if (activeSession == null || !activeSession.active || activeSession.finished) {
            return;
        }
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!isInSessionScope(level, activeSession)) {
            return;
        }
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(activeSession.ownerId);
        if (owner != null && isOtherAliveEntity(owner, entity)) {
            freezeEntity(activeSession, entity);
        }
    }

    /**
     * Returns every level only when global mode is on and same-dimension-only is off; any other
     * combination gives just the session's own level, or none if it is missing.
     */
    private Iterable<ServerLevel> resolveSessionLevels(MinecraftServer server, WorldStopSession session) {
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_SAME_DIMENSION_ONLY.get() || !IxriVelConfig.CAUSALITY_WORLD_STOP_GLOBAL_MODE.get()) {
            ServerLevel level = server.m_129880_(session.dimension);
            return level == null ? List.of() : List.of(level);
        }
        return server.m_129785_();
    }

    /**
     * && binds tighter than ||, so this reads as the same dimension, or else global mode without
     * the same-dimension restriction, matching resolveSessionLevels.
     */
    private boolean isInSessionScope(ServerLevel level, WorldStopSession session) {
        return level.m_46472_().equals(session.dimension)
                || !IxriVelConfig.CAUSALITY_WORLD_STOP_SAME_DIMENSION_ONLY.get()
                && IxriVelConfig.CAUSALITY_WORLD_STOP_GLOBAL_MODE.get();
    }

    /**
     * The radius limit takes precedence over global mode. Global mode spans ±30,000,000
     * horizontally and ±2048 vertically; otherwise the owner's box is grown by 4096.
     */
    private AABB worldStopBounds(ServerPlayer owner) {
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_RADIUS_LIMIT_ENABLED.get()) {
            return owner.m_20191_().m_82400_(IxriVelConfig.CAUSALITY_WORLD_STOP_RADIUS_LIMIT.get());
        }
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_GLOBAL_MODE.get()) {
            return new AABB(-30_000_000.0D, -2048.0D, -30_000_000.0D, 30_000_000.0D, 2048.0D, 30_000_000.0D);
        }
        return owner.m_20191_().m_82400_(GLOBAL_SEARCH_RADIUS);
    }

    /**
     * The captured state is taken only on the first freeze, so later calls pin the entity back to
     * where it first stopped instead of to where it drifted.
     */
    private void freezeEntity(WorldStopSession session, Entity entity) {
        FrozenEntityState state = session.frozenStates.get(entity.m_20148_());
        boolean first = state == null;
        if (first) {
            state = FrozenEntityState.capture(entity);
            session.frozenStates.put(entity.m_20148_(), state);
        }
        state.freezeTick(entity);
        if (first && entity instanceof ServerPlayer other) {
            // Example: stopEndTick 1200 at time 1000 gives 240 ticks, 40 ticks past the end; the
            // value is at least 20 and capped to an int. endWorldStop sends the clear packet when
            // the stop actually ends.
            long ticksRemaining = Math.max(20L, session.stopEndTick - other.m_284548_().m_46467_() + 40L);
            IxriVelNetwork.sendToPlayer(other, new WorldStopClientLockPacket(true, state.yRot, state.xRot, (int) Math.min(Integer.MAX_VALUE, ticksRemaining), IxriVelConfig.CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_INPUT_LOCK.get(), IxriVelConfig.CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CAMERA.get()));
        }
    }

    /**
     * Shared filter for freezing: excludes null, dead entities and the owner.
     */
    private boolean isOtherAliveEntity(ServerPlayer owner, Entity entity) {
        return entity != null && entity.m_6084_() && !entity.m_20148_().equals(owner.m_20148_());
    }

    /**
     * Ends the stop if the owner is no longer valid or the time is up; otherwise it rescans, pins
     * every frozen entity, and shows the countdown and particles.
     */
    private void tickWorldStop(MinecraftServer server, long now) {
        if (activeSession == null || !activeSession.active || activeSession.finished) {
            return;
        }

        ServerPlayer owner = server.m_6846_().m_11259_(activeSession.ownerId);
        if (owner == null || !owner.m_6084_() || !AbilityManager.hasCausalityShardInOffhand(owner)) {
            endWorldStop(server, "owner invalid");
            return;
        }

        // Example: started at 1000 with 160 ticks gives stopEndTick 1160, and the stop ends on
        // that tick.
        if (now >= activeSession.stopEndTick) {
            endWorldStop(server, "duration expired");
            return;
        }

        // The rescan runs first, so entities added this tick are pinned together with the rest.
        freezeNearbyEntities(server, owner, activeSession);
        for (FrozenEntityState state : activeSession.frozenStates.values()) {
            ServerLevel level = server.m_129880_(state.dimension);
            Entity entity = level == null ? null : level.m_8791_(state.uuid);
            // Entries whose entity is unloaded or dead stay in the map but are not pinned.
            if (entity == null || !entity.m_6084_()) {
                continue;
            }
            state.freezeTick(entity);
            if (IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_FROZEN_PARTICLES.get()) {
                // One marker particle every 12 ticks at each frozen position.
                if (now % 12L == 0L) {
                    level.m_8767_(ParticleTypes.f_123810_, state.frozenPos.f_82479_, state.frozenPos.f_82480_ + 0.8D, state.frozenPos.f_82481_, 1, 0.2D, 0.35D, 0.2D, 0.01D);
                }
            }
        }

        // The countdown refreshes every 5 ticks, a quarter second.
        if (now % 5L == 0L) {
            owner.m_5661_(Component.m_237113_("WORLD STOP: " + formatSeconds(activeSession.stopEndTick - now)).m_130940_(ChatFormatting.AQUA), true);
        }
        if (IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_CLOCK_PARTICLES.get() && now % 3L == 0L) {
            Vec3 eye = owner.m_146892_();
            owner.m_284548_().m_8767_(ParticleTypes.f_123789_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 2, 0.35D, 0.35D, 0.35D, 0.02D);
        }
    }

    /**
     * Can be called repeatedly; a missing or finished session just clears the field.
     */
    private void endWorldStop(MinecraftServer server, String reason) {
        WorldStopSession session = activeSession;
        if (session == null || session.finished) {
            activeSession = null;
            return;
        }

        // The session is marked finished and the field cleared before restoring and releasing
        // damage. Events raised along the way then see no active session, so released damage
        // reaches onLivingHurt as a normal hit instead of being queued again.
        session.finished = true;
        activeSession = null;
        ServerPlayer owner = server.m_6846_().m_11259_(session.ownerId);
        // When the owner is offline, the session's dimension stands in for the owner's level.
        ServerLevel ownerLevel = owner == null ? server.m_129880_(session.dimension) : owner.m_284548_();
        for (FrozenEntityState state : session.frozenStates.values()) {
            ServerLevel level = server.m_129880_(state.dimension);
            Entity entity = level == null ? null : level.m_8791_(state.uuid);
            // An entity that cannot be found, for example because it is unloaded, is not restored.
            if (entity != null) {
                state.restore(entity);
                if (entity instanceof ServerPlayer restored) {
                    IxriVelNetwork.sendToPlayer(restored, WorldStopClientLockPacket.clear());
                }
            }
        }

        // Damage is released after everything is restored, so each hit lands on an entity that is
        // moving again.
        releaseQueuedDamage(server, owner, session);
        if (owner != null && ownerLevel != null && IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_PLAY_RESUME_SOUND.get()) {
            ownerLevel.m_5594_(null, owner.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.4f, 0.8f);
        }
        if (owner != null && ownerLevel != null) {
            IxriVelNetwork.sendToNearby(ownerLevel, owner.m_20182_(), 96.0D, ArtifactWorldVfxPacket.at(
                    (byte) 1,
                    ownerLevel.m_46472_().m_135782_(),
                    owner.m_20185_(),
                    owner.m_20186_(),
                    owner.m_20189_(),
                    1.0F,
                    30,
                    ownerLevel.m_46467_() ^ owner.m_20148_().getMostSignificantBits()
            ));
        }
        // The ultimate cooldown and reset are applied only when the owner is online.
        if (owner != null) {
            CausalityShardState state = state(owner);
            long now = owner.m_284548_().m_46467_();
            state.worldStopActiveUntil = 0L;
            state.worldStopCharging = false;
            state.ultimateHeld = false;
            state.ultimateCooldownUntil = now + IxriVelConfig.CAUSALITY_ULTIMATE_COOLDOWN_TICKS.get();
            owner.m_5661_(Component.m_237113_("Time resumes.").m_130940_(ChatFormatting.GRAY), true);
        }
        if (IxriVelConfig.CAUSALITY_DEBUG_LOG_WORLD_STOP_START.get()) {
            IxriVelMod.LOGGER.info("World Stop ended: {}", reason);
        }
    }

    /**
     * Has three outcomes. If owner damage is off, the hit is canceled. If queuing is off, the hit
     * goes through at once on the frozen target. Otherwise the hit is added to the target's capped
     * total and canceled.
     */
    private void queueOwnerDamage(ServerPlayer owner, Entity frozenEntity, LivingHurtEvent event) {
        if (!IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_CAN_DAMAGE_FROZEN_TARGETS.get()) {
            event.setCanceled(true);
            return;
        }

        if (!IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_QUEUE_DAMAGE.get()) {
            return;
        }

        double max = IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_MAX_QUEUED_DAMAGE.get();
        float current = activeSession.queuedDamage.getOrDefault(frozenEntity.m_20148_(), 0.0f);
        // Example: max 20, 15 already queued, a hit of 8 accepts 5 for a total of 20; any further
        // hit accepts 0 but is still canceled.
        float accepted = (float) Math.max(0.0D, Math.min(event.getAmount(), max - current));
        if (accepted > 0.0f) {
            activeSession.queuedDamage.put(frozenEntity.m_20148_(), current + accepted);
            if (frozenEntity instanceof ServerPlayer target) {
                CombatLogManager.recordQueuedCut(target, accepted);
            }
            owner.m_5661_(Component.m_237113_("Causal cut queued: " + String.format(Locale.ROOT, "%.1f", current + accepted)).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            // Particles appear only on even ticks, halving them during rapid hits.
            if (owner.m_284548_().m_46467_() % 2L == 0L) {
                owner.m_284548_().m_8767_(ParticleTypes.f_123797_, frozenEntity.m_20185_(), frozenEntity.m_20186_() + frozenEntity.m_20206_() * 0.5D, frozenEntity.m_20189_(), 6, 0.35D, 0.45D, 0.35D, 0.03D);
            }
        }
        event.setCanceled(true);
    }

    /**
     * Applies each queued total, scaled by the release multiplier, to the entity if it is still
     * alive. When the owner is offline, the entity itself is passed as the source entity.
     */
    private void releaseQueuedDamage(MinecraftServer server, ServerPlayer owner, WorldStopSession session) {
        for (Map.Entry<UUID, Float> entry : session.queuedDamage.entrySet()) {
            FrozenEntityState state = session.frozenStates.get(entry.getKey());
            // Totals for entities no longer frozen, such as ones removed by cleanup or death, are
            // skipped.
            if (state == null || entry.getValue() <= 0.0f) {
                continue;
            }
            ServerLevel level = server.m_129880_(state.dimension);
            Entity entity = level == null ? null : level.m_8791_(state.uuid);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                // Example: 20 queued with a multiplier of 1.5 deals 30.
                float damage = (float) (entry.getValue() * IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_DAMAGE_RELEASE_MULTIPLIER.get());
                living.m_6469_(ModDamageTypes.source(level, ModDamageTypes.CAUSALITY_CUT, owner == null ? living : owner, owner == null ? living : owner), damage);
                level.m_8767_(ParticleTypes.f_123808_, living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5D, living.m_20189_(), 18, 0.45D, 0.65D, 0.45D, 0.08D);
            }
        }
    }

    /**
     * Assumes 20 ticks per second; 30 ticks gives "1.5s".
     */
    private static String formatSeconds(long ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    /**
     * Non-living entities are frozen by type: projectiles and item entities by their switches,
     * falling blocks by theirs, and any other non-living entity unconditionally. Living entities
     * go through ArtifactTargeting with the world-stop category switches.
     */
    private boolean isFreezeCandidate(ServerPlayer owner, Entity entity) {
        if (!isOtherAliveEntity(owner, entity)) {
            return false;
        }
        if (!(entity instanceof LivingEntity living)) {
            return entity instanceof Projectile ? IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PROJECTILES.get()
                    : entity instanceof ItemEntity ? IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_ITEM_ENTITIES.get()
                    : !(entity instanceof FallingBlockEntity) || IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_FALLING_BLOCKS.get();
        }
        return ArtifactTargeting.isValidTarget(owner, living, new ArtifactTargetRules(
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PLAYERS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_HOSTILE_MOBS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_VILLAGERS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_TAMED_ANIMALS.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_BOSSES.get(),
                true,
                IxriVelConfig.CAUSALITY_WORLD_STOP_IGNORE_CREATIVE.get(),
                IxriVelConfig.CAUSALITY_WORLD_STOP_IGNORE_SPECTATORS.get(),
                true,
                false));
    }

    /**
     * Collects the effect type of every instance whose type fails m_19486_.
     */
    private static void collectNegativeEffect(List<MobEffect> remove, MobEffectInstance effect) {
        if (!effect.m_19544_().m_19486_()) {
            remove.add(effect.m_19544_());
        }
    }

    /**
     * Cone filter that accepts every candidate the rules let through.
     */
    private static boolean acceptAnyTarget(LivingEntity entity) {
        return true;
    }

    /**
     * The target's place, motion and facing when the rupture was cast, plus the owner, the
     * dimension and the detonation tick.
     */
    private record RuptureMark(
            UUID ownerId,
            UUID targetId,
            ResourceKey<Level> dimension,
            Vec3 position,
            Vec3 velocity,
            float yRot,
            float xRot,
            long detonateAt,
            long expiresAt
    ) {
    }
}
