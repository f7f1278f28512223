/*
 * Runs the server side of the Gravity Core from two kinds of entry point: key and event handlers
 * called for a player or entity, and serverTick, which each tick advances holds, then the
 * per-player passive checks, then thrown flights and singularities, and then expires fall guards.
 * Cooldowns live in per-player states; everything else sits in concurrent maps keyed by entity id,
 * with heldTargets as the reverse of holds so hooks can test a target without scanning. A hold
 * leaves the maps only through release, and a singularity only through endSingularity; both put
 * back the gravity, AI and effect flags saved at capture. The fall, hurt and knockback hooks and
 * the lock checks read these maps but never write them.
 */
package ixrivel.ability.gravity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.suppression.ArtifactSuppressionManager;
import ixrivel.ability.targeting.ArtifactTargetRules;
import ixrivel.ability.targeting.ArtifactTargeting;
import ixrivel.combat.CombatLogManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.damage.ModDamageTypes;
import ixrivel.entity.GravityOrbEntity;
import ixrivel.extension.CooldownStateRetention;
import ixrivel.extension.GazeHeldVisualPacket;
import ixrivel.extension.GazeTelekinesis;
import ixrivel.extension.ShatteredGravityPull;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.TelekinesisBlackoutPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Server-side logic for the Gravity Core: the passive softens the holder's falls and knockback,
 * Telekinesis holds a living target in front of the owner's gaze and throws it on key release,
 * and the Singularity lifts everything in a wide area and slams it down. GravityCoreState keeps
 * only the two cooldowns; holds, thrown targets and singularities live in the maps below.
 */
public final class GravityCoreAbility {
    /** The client tilt of a held entity eases back after 350 ms, so it is refreshed every 5 ticks. */
    private static final int HELD_VISUAL_INTERVAL_TICKS = 5;
    /**
     * Radius in blocks around the held target within which players receive the held-tilt packets,
     * both on each refresh and on release.
     */
    private static final double HELD_VISUAL_RADIUS = 64.0D;
    /** Darkness and Blindness on a held player are refreshed well before they lapse. */
    private static final int BLACKOUT_EFFECT_TICKS = 40;
    /**
     * With 40-tick effects renewed every 10 ticks of hold age, a held player's Darkness and
     * Blindness never drop below about 30 ticks remaining while the hold lasts.
     */
    private static final int BLACKOUT_REFRESH_TICKS = 10;
    /** A thrown target that hits nothing within 3 s deals no impact damage. */
    private static final int THROW_WATCH_TICKS = 60;
    /**
     * Phase changes send the scene at once; between them it is resent once 8 ticks have passed
     * since the last send, so a client that comes into range receives it within 8 ticks.
     */
    private static final int SINGULARITY_VISUAL_INTERVAL_TICKS = 8;
    /** Slammed entities may still be falling when the singularity ends. */
    private static final int AFTER_EFFECT_FALL_GUARD_TICKS = 100;
    /** The orb deploys on any living entity in its path, the owner included. */
    private static final double ORB_SPAWN_DISTANCE = 1.5D;
    /**
     * Indexed by Singularity.phase in both debug methods, so a phase must stay within 0 to 2.
     */
    private static final String[] PHASE_NAMES = {"telegraph", "lift", "slam"};

    /**
     * Per-player cooldown state, created lazily by state() and removed by cleanup or by
     * CooldownStateRetention after the core leaves the offhand.
     */
    private final Map<UUID, GravityCoreState> states = new ConcurrentHashMap<>();
    /** Holds keyed by owner. */
    private final Map<UUID, Hold> holds = new ConcurrentHashMap<>();
    /** Held target to owner, for the lock checks and the event hooks. */
    private final Map<UUID, UUID> heldTargets = new ConcurrentHashMap<>();
    /**
     * Thrown target id to its flight record; an entry leaves on impact, when the target is gone or
     * dead, or once THROW_WATCH_TICKS have passed.
     */
    private final Map<UUID, Thrown> thrown = new ConcurrentHashMap<>();
    /** Entity to the game time until which its fall damage is cancelled. */
    private final Map<UUID, Long> fallGuards = new ConcurrentHashMap<>();
    /** Players whose emergency Slow Falling already fired during the current fall. */
    private final Set<UUID> slowFallLatch = ConcurrentHashMap.newKeySet();
    /** Keyed by owner; global so the debug command can list them without a player. */
    private final Map<UUID, Singularity> singularities = new ConcurrentHashMap<>();

    /**
     * Returns null for a player who has never cast or whose state was retired; unlike the private
     * state(), it never creates one.
     */
    public GravityCoreState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    /**
     * True only while the owner has a hold in the map that is still active and not yet released.
     */
    public boolean isHolding(ServerPlayer player) {
        Hold hold = holds.get(player.m_20148_());
        return hold != null && hold.session().active && !hold.session().released;
    }

    /**
     * Holds tick first, so a cooldown written by a release is in the state before the retention
     * check looks at it.
     */
    public void serverTick(MinecraftServer server) {
        // This single game time serves the retention check, tickThrown and the fall-guard expiry
        // below.
        long now = server.m_129783_().m_46467_();
        tickHolds(server);
        // Players without the core in the offhand lose their slow-fall latch and have their state
        // handed to the retention check with both cooldown ends; only core holders reach the
        // emergency slow-fall check.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!AbilityManager.hasGravityCoreInOffhand(player)) {
                slowFallLatch.remove(player.m_20148_());
                CooldownStateRetention.retireIfReady(states, player.m_20148_(), now,
                        state -> state.activeCooldownUntil, state -> state.ultimateCooldownUntil);
                continue;
            }
            tickEmergencySlowFall(player);
        }
        tickThrown(server, now);
        tickSingularities(server);
        // A guard whose end equals now survives this tick, matching the inclusive comparison in
        // isFallProtected.
        fallGuards.values().removeIf(until -> until < now);
    }

    /**
     * The gates run in order: core switch, legacy orb mode (which skips telekinesis and its switch
     * entirely), telekinesis switch and an existing hold, then the cooldown. A miss still sets the
     * short fail cooldown, so the key cannot be retried until it passes.
     */
    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.GRAVITY_CORE_ENABLED.get()) {
            return;
        }
        if (IxriVelConfig.GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.get()) {
            launchOrb(player);
            return;
        }
        if (!IxriVelConfig.GRAVITY_TELEKINESIS_ENABLED.get() || isHolding(player)) {
            return;
        }
        GravityCoreState state = state(player);
        // Cooldowns are compared against the player's own level time.
        long now = player.m_284548_().m_46467_();
        if (state.activeCooldownUntil > now) {
            message(player, "Telekinesis: " + formatSeconds(state.activeCooldownUntil - now), ChatFormatting.GRAY);
            return;
        }
        // The key-down packet has just fed a fresh gaze sample; without one the smoothed gaze or
        // the look vector is used.
        Vec3 exact = GazeTelekinesis.exact(player);
        Vec3 look = exact != null ? exact : GazeTelekinesis.direction(player);
        LivingEntity target = findTelekinesisTarget(player, look);
        if (target == null) {
            // With a fail cooldown of 20 ticks, a miss at game time 1000 blocks the next attempt
            // until 1020, and the message reads "1.0s" for a press at 1000.
            state.activeCooldownUntil = now + IxriVelConfig.GRAVITY_TELEKINESIS_FAIL_COOLDOWN_TICKS.get();
            message(player, "No telekinesis target.", ChatFormatting.GRAY);
            return;
        }
        // capture writes the normal cooldown here only when the cooldown is not configured to
        // start on release.
        capture(player, state, target, look, now);
    }

    /**
     * Throws along the fresh gaze sample the key-up packet delivered, else the look vector.
     */
    public void onActiveKeyUp(ServerPlayer player) {
        Hold hold = holds.get(player.m_20148_());
        if (hold == null) {
            return;
        }
        // A target no longer found as a living entity in the hold's level ends the hold without a
        // throw, since throwHeld needs an entity to push.
        LivingEntity target = living(hold.level(), hold.session().targetId);
        if (target == null) {
            release(hold);
            return;
        }
        Vec3 exact = GazeTelekinesis.exact(player);
        // The fallback look vector is normalised because the throw strength multiplies this unit
        // direction; a full key-up throw uses scale 1.0.
        throwHeld(hold, player, target, exact != null ? exact : player.m_20154_().m_82541_(), 1.0D);
    }

    /**
     * A cancelled key-up drops the hold without a throw, whatever the offhand holds now.
     */
    public void cancelActiveHold(ServerPlayer player) {
        // Only the owner's own hold is found here; a hold in which this player is the target is
        // not touched.
        Hold hold = holds.get(player.m_20148_());
        if (hold != null) {
            release(hold);
        }
    }

    /**
     * The cooldown is checked before the one-per-owner rule, so while a singularity runs with a
     * cooldown longer than its phases the cooldown message is the one shown.
     */
    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.GRAVITY_CORE_ENABLED.get() || !IxriVelConfig.GRAVITY_ULTIMATE_ENABLED.get()) {
            return;
        }
        GravityCoreState state = state(player);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        if (state.ultimateCooldownUntil > now) {
            message(player, "Singularity: " + formatSeconds(state.ultimateCooldownUntil - now), ChatFormatting.GRAY);
            return;
        }
        if (singularities.containsKey(player.m_20148_())) {
            message(player, "Singularity is already active.", ChatFormatting.GRAY);
            return;
        }

        // The target point follows the smoothed gaze direction, not the exact gaze sample
        // telekinesis prefers.
        Vec3 look = GazeTelekinesis.direction(player);
        Vec3 eye = player.m_146892_();
        // The ray stops on blocks with a collision shape and passes through fluids; on a miss the
        // hit location is the ray's end, so the centre then lies in open air at full range.
        HitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(IxriVelConfig.GRAVITY_ULTIMATE_MAX_RANGE.get())), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 center = hit.m_82450_();
        boolean air = hit.m_6662_() == HitResult.Type.MISS;
        // Because && binds tighter than ||, the surface search runs whenever the first switch is
        // on, and otherwise only when the gaze points downward.
        if (IxriVelConfig.GRAVITY_ULTIMATE_TARGET_SURFACE_IF_POSSIBLE.get()
                || IxriVelConfig.GRAVITY_ULTIMATE_TARGET_SURFACE_IF_LOOKING_DOWN.get() && look.f_82480_ < 0.0D) {
            // Backing off the hit point keeps a wall hit from searching down inside the wall.
            Vec3 surface = surfaceBelow(level, center.m_82546_(look.m_82490_(0.05D)));
            if (surface != null) {
                center = surface;
                air = false;
            }
        }
        // When air targets are allowed, the sphere switch turns an air cast into a spherical area
        // instead of the vertical band.
        if (air && !IxriVelConfig.GRAVITY_ULTIMATE_ALLOW_AIR_TARGET.get()) {
            message(player, "Singularity: no surface in range.", ChatFormatting.GRAY);
            return;
        }
        // Both switches must be on for an unloaded centre to cancel the cast; with either off the
        // cast proceeds.
        if (IxriVelConfig.GRAVITY_ULTIMATE_REQUIRE_LOADED_CHUNKS.get() && IxriVelConfig.GRAVITY_ULTIMATE_FAIL_IF_CHUNK_UNLOADED.get()
                && !level.m_46805_(BlockPos.m_274446_(center))) {
            message(player, "Singularity: target area is not loaded.", ChatFormatting.GRAY);
            return;
        }

        // Centre, radius and phase lengths are fixed at cast: the client keys the scene by its
        // centre, and a config change mid-cast must not reorder the phases.
        Singularity singularity = new Singularity(player.m_20148_(), player.m_36316_().getName(), level, center, now,
                now ^ player.m_20148_().getLeastSignificantBits(),
                air && IxriVelConfig.GRAVITY_ULTIMATE_AIR_TARGET_USES_SPHERE.get(),
                IxriVelConfig.GRAVITY_ULTIMATE_RADIUS.get(),
                IxriVelConfig.GRAVITY_ULTIMATE_TELEGRAPH_TICKS.get(),
                IxriVelConfig.GRAVITY_ULTIMATE_LIFT_DURATION_TICKS.get(),
                IxriVelConfig.GRAVITY_ULTIMATE_SLAM_TICKS.get());
        // Registered before the cooldown and first scene packet; from the next server tick
        // tickSingularities measures its age from now.
        singularities.put(player.m_20148_(), singularity);
        state.ultimateCooldownUntil = now + IxriVelConfig.GRAVITY_ULTIMATE_COOLDOWN_TICKS.get();
        // The cinematic packet goes only to the caster, while the scene packet goes to every
        // player within the visual distance of the centre.
        IxriVelNetwork.sendToPlayer(player, new CinematicMomentPacket("gravity_singularity", 1.0F, 30));
        sendSingularityVisual(singularity, now);
        message(player, "SINGULARITY", ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * Logout, death and dimension change. The state goes first, as in every sibling, so a release
     * here writes no cooldown. The player's own hold and singularity end, a hold on the player
     * ends, and flags another singularity set on the player are restored.
     */
    public void cleanup(ServerPlayer player) {
        UUID id = player.m_20148_();
        states.remove(id);
        slowFallLatch.remove(id);
        cancelActiveHold(player);
        // The reverse map finds a hold in which this player is the target, held by someone else.
        UUID holder = heldTargets.get(id);
        Hold held = holder == null ? null : holds.get(holder);
        if (held != null) {
            release(held);
        }
        // The thrown record and fall guard are dropped now rather than waiting for their own
        // timeouts.
        thrown.remove(id);
        fallGuards.remove(id);
        Singularity own = singularities.get(id);
        if (own != null) {
            // An early end skips the final slam and tells clients to drop the scene.
            endSingularity(own, player, false);
        }
        // The player may be caught in another owner's singularity; removing the entry means that
        // singularity no longer moves, slams or guards them.
        for (Singularity singularity : singularities.values()) {
            Affected affected = singularity.affected.remove(id);
            if (affected != null) {
                restoreFlags(player, affected);
            }
        }
    }

    /**
     * The state and its cooldowns survive. A singularity is cancelled while it still telegraphs,
     * or in any phase when long effects are cancelled.
     */
    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        // Either flag ends the hold; the state and its cooldowns are left as they are.
        if (context.cancelActiveStates() || context.cancelExistingLongEffects()) {
            cancelActiveHold(player);
        }
        Singularity singularity = singularities.get(player.m_20148_());
        if (singularity != null && (context.cancelUltimateStates() && singularity.phase == 0 || context.cancelExistingLongEffects())) {
            endSingularity(singularity, player, false);
        }
    }

    /**
     * Releases only the hold this player owns; damage to a held target does not release it here.
     */
    public void onPlayerDamaged(ServerPlayer player) {
        if (IxriVelConfig.GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DAMAGE.get()) {
            cancelActiveHold(player);
        }
    }

    /**
     * The passive multiplier scales the fall damage first, for example 0.5 halving it; a protected
     * entity then has the fall cancelled outright and its fall distance zeroed, so the multiplier
     * no longer matters.
     */
    public void onLivingFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof ServerPlayer player && passiveApplies(player)) {
            event.setDamageMultiplier(event.getDamageMultiplier() * IxriVelConfig.GRAVITY_PASSIVE_FALL_DAMAGE_MULTIPLIER.get().floatValue());
        }
        if (isFallProtected(entity)) {
            event.setDistance(0.0F);
            event.setCanceled(true);
        }
    }

    /**
     * Runs first for every hurt event: cancels the fall damage of held, thrown and lifted
     * entities and the suffocation of a held target.
     */
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        // Two independent cases: fall damage on any protected entity, or suffocation damage on a
        // held target while the suffocation switch is on.
        if (source.m_276093_(DamageTypes.f_268671_) && isFallProtected(entity)
                || source.m_276093_(DamageTypes.f_268612_) && heldTargets.containsKey(entity.m_20148_())
                && IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_PREVENT_SUFFOCATION.get()) {
            event.setCanceled(true);
        }
    }

    /**
     * Held and lifted entities ignore knockback, so hits do not knock them off their course.
     */
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        LivingEntity entity = event.getEntity();
        // A lifted entity here means one caught in a singularity that is in its lift phase; in the
        // slam phase knockback goes through, and core holders still get the passive multiplier.
        if (heldTargets.containsKey(entity.m_20148_()) || inSingularity(entity.m_20148_(), true)) {
            event.setCanceled(true);
        } else if (entity instanceof ServerPlayer player && passiveApplies(player)) {
            event.setStrength(event.getStrength() * IxriVelConfig.GRAVITY_PASSIVE_KNOCKBACK_MULTIPLIER.get().floatValue());
        }
    }

    /**
     * The locks apply to the target of a hold, never to its owner.
     */
    public boolean shouldCancelControlledAttack(ServerPlayer player) {
        // heldTargets is keyed by target, so looking up the player's own id finds only holds in
        // which the player is the one held.
        return heldTargets.containsKey(player.m_20148_()) && IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_ATTACKS.get();
    }

    public boolean shouldCancelControlledInteraction(ServerPlayer player) {
        return heldTargets.containsKey(player.m_20148_()) && IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_INTERACTIONS.get();
    }

    public boolean shouldCancelControlledBlockBreaking(ServerPlayer player) {
        return heldTargets.containsKey(player.m_20148_()) && IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_BLOCK_BREAKING.get();
    }

    /**
     * Unlike the other locks this takes any living entity, and it also blocks item use for
     * entities lifted by any singularity in its lift phase.
     */
    public boolean shouldCancelControlledItemUse(LivingEntity entity) {
        return heldTargets.containsKey(entity.m_20148_()) && IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_ITEM_USE.get()
                || IxriVelConfig.GRAVITY_ULTIMATE_LIFT_PREVENT_TARGET_ITEM_USE.get() && inSingularity(entity.m_20148_(), true);
    }

    /**
     * Reports "no state" only when the cooldown state, the hold and the singularity are all
     * absent; the thrown count scans every flight for ones this player threw.
     */
    public String debugState(ServerPlayer player) {
        UUID id = player.m_20148_();
        GravityCoreState state = states.get(id);
        Hold hold = holds.get(id);
        Singularity singularity = singularities.get(id);
        if (state == null && hold == null && singularity == null) {
            return "Gravity Core: no state";
        }
        long now = player.m_284548_().m_46467_();
        String holding = "not holding";
        if (hold != null) {
            TelekinesisSession session = hold.session();
            LivingEntity target = living(hold.level(), session.targetId);
            holding = String.format(Locale.ROOT, "holding %s age %d/%d point %s speed %.2f",
                    target == null ? session.targetId : target.m_5446_().getString() + "#" + target.m_19879_(),
                    session.ageTicks, session.maxHoldTicks, formatVec(session.currentHoldPoint), session.smoothedHoldVelocity.m_82553_());
        }
        // A missing state shows both cooldowns as 0.0s, and negative remainders are clamped to
        // zero.
        return "Gravity Core: " + holding
                + " | active " + formatSeconds(state == null ? 0L : Math.max(0L, state.activeCooldownUntil - now))
                + " | ultimate " + formatSeconds(state == null ? 0L : Math.max(0L, state.ultimateCooldownUntil - now))
                + " | thrown " + thrown.values().stream().filter(flight -> flight.ownerId().equals(id)).count()
                + " | singularity " + (singularity == null ? "none" : PHASE_NAMES[singularity.phase]);
    }

    /**
     * Elapsed time is the singularity level's current time minus its start, shown against the
     * phase total fixed at cast.
     */
    public String debugUltimateState() {
        StringBuilder text = new StringBuilder("Singularities: " + singularities.size());
        for (Singularity singularity : singularities.values()) {
            text.append(" | ").append(singularity.ownerName)
                    .append(" in ").append(singularity.level.m_46472_().m_135782_())
                    .append(" at ").append(formatVec(singularity.center))
                    .append(' ').append(PHASE_NAMES[singularity.phase])
                    .append(' ').append(singularity.level.m_46467_() - singularity.startedAt).append('/').append(singularity.totalTicks())
                    .append(" affected ").append(singularity.affected.size());
        }
        return text.toString();
    }

    /**
     * Creates the state on first use, keyed by the player's id.
     */
    private GravityCoreState state(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), GravityCoreState::new);
    }

    /**
     * Creative and spectator players are excluded only while their ignore switches are on;
     * otherwise the passive covers them too.
     */
    private boolean passiveApplies(ServerPlayer player) {
        return IxriVelConfig.GRAVITY_CORE_ENABLED.get() && IxriVelConfig.GRAVITY_PASSIVE_ENABLED.get()
                && AbilityManager.hasGravityCoreInOffhand(player) && AbilityManager.canUseAbilities(player)
                && !(player.m_7500_() && IxriVelConfig.GRAVITY_PASSIVE_IGNORE_CREATIVE.get())
                && !(player.m_5833_() && IxriVelConfig.GRAVITY_PASSIVE_IGNORE_SPECTATORS.get());
    }

    /**
     * Fires once per fall, past the configured distance; landing re-arms it.
     */
    private void tickEmergencySlowFall(ServerPlayer player) {
        // Switches off, or standing on the ground, clear the latch. Once the fall distance reaches
        // the threshold, add returns true only the first time, so with a threshold of 8 a fall
        // that reaches 8.5 gets one Slow Falling and the following airborne ticks get none.
        if (!passiveApplies(player) || !IxriVelConfig.GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_ENABLED.get() || player.m_20096_()) {
            slowFallLatch.remove(player.m_20148_());
        } else if (player.f_19789_ >= IxriVelConfig.GRAVITY_PASSIVE_EMERGENCY_FALL_DISTANCE.get() && slowFallLatch.add(player.m_20148_())) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, IxriVelConfig.GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_TICKS.get(), 0, false, false, true));
        }
    }

    /**
     * Three independent protections: being held with the fall switch on, an unexpired guard
     * checked against the entity's own level time, or being caught in any phase of a singularity
     * while after-effect fall damage is off.
     */
    private boolean isFallProtected(LivingEntity entity) {
        UUID id = entity.m_20148_();
        Long until = fallGuards.get(id);
        return heldTargets.containsKey(id) && IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE.get()
                || until != null && until >= entity.m_9236_().m_46467_()
                || !fallDamageAfterEffect() && inSingularity(id, false);
    }

    /**
     * Either switch lets singularity victims take fall damage again, which also stops
     * endSingularity from writing fall guards.
     */
    private static boolean fallDamageAfterEffect() {
        return IxriVelConfig.GRAVITY_ULTIMATE_FALL_DAMAGE_AFTER_EFFECT.get() || IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_FALL_DAMAGE_AFTER_EFFECT.get();
    }

    /**
     * Scans every singularity; with liftOnly only those in phase 1 count, otherwise membership in
     * any phase does.
     */
    private boolean inSingularity(UUID id, boolean liftOnly) {
        return singularities.values().stream().anyMatch(singularity -> (!liftOnly || singularity.phase == 1) && singularity.affected.containsKey(id));
    }

    /**
     * The legacy orb uses the same activeCooldownUntil field as telekinesis, with its own enable
     * switch and cooldown length.
     */
    private void launchOrb(ServerPlayer player) {
        if (!IxriVelConfig.GRAVITY_ACTIVE_ENABLED.get()) {
            return;
        }
        GravityCoreState state = state(player);
        long now = player.m_284548_().m_46467_();
        if (state.activeCooldownUntil > now) {
            message(player, "Gravity Orb: " + formatSeconds(state.activeCooldownUntil - now), ChatFormatting.GRAY);
            return;
        }
        // The constructor sets origin, direction and speed but not the position.
        GravityOrbEntity orb = new GravityOrbEntity(player.m_284548_(), player);
        // Placed 1.5 blocks ahead of the eye so it does not start inside the owner, whom it would
        // also deploy on.
        orb.m_146884_(player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(ORB_SPAWN_DISTANCE)));
        player.m_284548_().m_7967_(orb);
        state.activeCooldownUntil = now + IxriVelConfig.GRAVITY_ACTIVE_COOLDOWN_TICKS.get();
    }

    /**
     * A ray along the gaze first, then the cone around it. ArtifactTargeting's own ray and cone
     * follow the look vector, so this one casts along the gaze itself.
     */
    private LivingEntity findTelekinesisTarget(ServerPlayer player, Vec3 look) {
        double range = IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_RANGE.get();
        // Mobs need both the telekinesis and the targeting switch, and every mob subcategory below
        // is also off whenever mobs is off.
        boolean mobs = IxriVelConfig.GRAVITY_TELEKINESIS_TARGET_MOBS.get() && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_MOBS.get();
        // Armor stands and teams have no telekinesis key, so those two follow the global switches.
        ArtifactTargetRules rules = new ArtifactTargetRules(
                IxriVelConfig.GRAVITY_TELEKINESIS_TARGET_PLAYERS.get() && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_PLAYERS.get(),
                mobs,
                mobs && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_PASSIVE_MOBS.get(),
                mobs && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_VILLAGERS.get(),
                mobs && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_TAMED_ANIMALS.get(),
                mobs && IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_BOSSES.get(),
                IxriVelConfig.TARGETING_AFFECT_ARMOR_STANDS.get(),
                IxriVelConfig.GRAVITY_TELEKINESIS_IGNORE_CREATIVE.get(),
                IxriVelConfig.GRAVITY_TELEKINESIS_IGNORE_SPECTATORS.get(),
                IxriVelConfig.GRAVITY_TELEKINESIS_IGNORE_OWNER.get(),
                IxriVelConfig.TARGETING_RESPECT_TEAMS.get());
        boolean lineOfSight = IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_REQUIRE_LINE_OF_SIGHT.get();
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // The config angle is the widest allowed angle off the gaze: 30 degrees gives a minimum
        // cosine of about 0.866.
        double minCos = Math.cos(Math.toRadians(IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_CONE_DEGREES.get()));
        // The pool comes from the shared targeting rules inside a cube grown by the range around
        // the player, minus anyone already held or caught; the cone step then checks the true eye
        // distance.
        List<LivingEntity> candidates = ArtifactTargeting.getLivingTargets(player.m_284548_(), player.m_20191_().m_82400_(range), player, rules).stream()
                .filter(this::isTelekinesisCandidate)
                .toList();
        // The ray takes the nearest visible candidate whose grown box it crosses; the cone the
        // visible one best aligned with the gaze. Sight is tested last, as it costs a ray each.
        return candidates.stream()
                .filter(candidate -> candidate.m_20191_().m_82400_(0.45D).m_82371_(eye, end).isPresent())
                .filter(candidate -> !lineOfSight || ArtifactTargeting.hasLineOfSight(player, candidate))
                .min(Comparator.comparingDouble(candidate -> candidate.m_20280_(player)))
                .orElseGet(() -> candidates.stream()
                        .filter(candidate -> candidate.m_146892_().m_82554_(eye) <= range && alignment(eye, look, candidate) >= minCos)
                        .filter(candidate -> !lineOfSight || ArtifactTargeting.hasLineOfSight(player, candidate))
                        .max(Comparator.comparingDouble(candidate -> alignment(eye, look, candidate)))
                        .orElse(null));
    }

    /**
     * Entities already held or caught in a singularity cannot be taken.
     */
    private boolean isTelekinesisCandidate(LivingEntity candidate) {
        // Membership in any singularity phase excludes a candidate, not just the lift phase.
        return !heldTargets.containsKey(candidate.m_20148_()) && !inSingularity(candidate.m_20148_(), false);
    }

    /**
     * The cosine of the angle between the gaze, assumed unit-length, and the direction to the
     * candidate's eye: straight ahead gives 1, a right angle 0. A candidate whose eye sits on the
     * player's eye gets -1, failing any cone narrower than 180 degrees.
     */
    private static double alignment(Vec3 eye, Vec3 look, LivingEntity candidate) {
        Vec3 offset = candidate.m_146892_().m_82546_(eye);
        return offset.m_82556_() < 1.0E-8D ? -1.0D : look.m_82526_(offset.m_82541_());
    }

    /**
     * HOLD_DISTANCE along the gaze, pulled back 0.65 before a block in the way but kept at least
     * one block from the eye.
     */
    private static Vec3 holdPoint(ServerPlayer owner, Vec3 look) {
        // With a hold distance of 4 and a block 2.5 away the point sits at 1.85; with a block 1.2
        // away, 1.2 minus 0.65 falls below the floor and the point sits at 1.
        double distance = IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_DISTANCE.get();
        Vec3 eye = owner.m_146892_();
        HitResult hit = owner.m_284548_().m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(distance)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            distance = Math.max(1.0D, eye.m_82554_(hit.m_82450_()) - 0.65D);
        }
        return eye.m_82549_(look.m_82490_(distance));
    }

    private void capture(ServerPlayer owner, GravityCoreState state, LivingEntity target, Vec3 look, long now) {
        TelekinesisSession session = new TelekinesisSession(owner.m_20148_(), target.m_20148_(),
                IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_TICKS.get(), holdPoint(owner, look), look, now);
        // Blackout applies only to player targets, so hold.blackout() is never true for a mob.
        boolean blackout = target instanceof ServerPlayer && IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_ENABLED.get();
        // What the hold changes on the target is captured here, so release can put it back.
        Hold hold = new Hold(session, owner.m_284548_(), target.m_20068_(), IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_DISABLE_TARGET_GRAVITY.get(),
                blackout, target.m_21023_(MobEffects.f_216964_), target.m_21023_(MobEffects.f_19610_));
        // Both maps are written together here and removed together in release, which keeps holds
        // and heldTargets mirror images.
        holds.put(owner.m_20148_(), hold);
        heldTargets.put(target.m_20148_(), owner.m_20148_());
        if (hold.gravityDisabled()) {
            // Gravity is switched off only when the config asks; the saved earlier value is what
            // release restores.
            target.m_20242_(true);
        }
        if (IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_DISMOUNT_TARGET.get()) {
            // Dismounted once at capture, and again every tick in steer while the switch stays on.
            target.m_8127_();
        }
        if (blackout && target instanceof ServerPlayer victim) {
            if (IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_FULLSCREEN_OVERLAY.get()) {
                IxriVelNetwork.sendToPlayer(victim, new TelekinesisBlackoutPacket(true,
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_OVERLAY_ALPHA.get().floatValue(),
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS.get(),
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT.get(),
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_TEXT.get()));
            }
            // The effects start here and steer renews them every 10 ticks of hold age; the
            // full-screen overlay packet is a separate switch.
            applyBlackoutEffects(victim);
        }
        // Only one of the two points writes the cooldown: here at capture, or in release when it
        // starts on release.
        if (!IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE.get()) {
            state.activeCooldownUntil = now + IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_TICKS.get();
        }
        // The first visual goes out at once instead of waiting for the 5-tick refresh.
        sendHeldVisual(owner, hold.level(), target, session.currentHoldPoint);
        message(owner, "Telekinesis: " + target.m_5446_().getString(), ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * ConcurrentHashMap iteration tolerates release removing the current entry during the loop.
     */
    private void tickHolds(MinecraftServer server) {
        for (Hold hold : holds.values()) {
            TelekinesisSession session = hold.session();
            ServerPlayer owner = server.m_6846_().m_11259_(session.ownerId);
            LivingEntity target = living(hold.level(), session.targetId);
            // A missing owner or a failed keep check releases. Otherwise age increments, and while
            // it stays below the maximum the target is steered; with a maximum of 100 steering
            // runs at ages 1 to 99 and the timeout throw or release comes at age 100.
            if (owner == null || !canKeepHolding(owner, target)) {
                release(hold);
            } else if (++session.ageTicks < session.maxHoldTicks) {
                steer(owner, hold, target);
            } else if (IxriVelConfig.GRAVITY_TELEKINESIS_CLEANUP_AUTO_THROW_ON_TIMEOUT.get()) {
                throwHeld(hold, owner, target, session.lastOwnerLook, IxriVelConfig.GRAVITY_TELEKINESIS_CLEANUP_TIMEOUT_THROW_MULTIPLIER.get());
            } else {
                release(hold);
            }
        }
    }

    /**
     * A dead owner fails canUseAbilities (and death runs cleanup), so only the target's death has
     * a switch here.
     */
    private static boolean canKeepHolding(ServerPlayer owner, LivingEntity target) {
        // The null check on the target comes before any use of it; a dead target is kept only
        // while release on death is off, and the distance is measured between feet positions
        // against the release distance.
        return IxriVelConfig.GRAVITY_CORE_ENABLED.get() && IxriVelConfig.GRAVITY_TELEKINESIS_ENABLED.get()
                && AbilityManager.hasGravityCoreInOffhand(owner) && AbilityManager.canUseAbilities(owner)
                && ArtifactSuppressionManager.canUseActive(owner, owner.m_21206_(), false)
                && target != null
                && (target.m_6084_() || !IxriVelConfig.GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_TARGET_DEATH.get())
                && target.m_9236_() == owner.m_284548_()
                && target.m_20182_().m_82554_(owner.m_20182_()) <= IxriVelConfig.GRAVITY_TELEKINESIS_CLEANUP_RELEASE_DISTANCE.get();
    }

    /**
     * Moves the target's centre toward the hold point: a snap past the snap distance, otherwise a
     * capped fraction of the offset per tick. Players move on their own client, so their motion
     * is pushed to them while movement is locked.
     */
    private void steer(ServerPlayer owner, Hold hold, LivingEntity target) {
        TelekinesisSession session = hold.session();
        Vec3 look = GazeTelekinesis.direction(owner);
        Vec3 point = holdPoint(owner, look);
        session.previousHoldPoint = session.currentHoldPoint;
        session.currentHoldPoint = point;
        // Half of each tick's hold-point step blends into the momentum the throw adds.
        session.smoothedHoldVelocity = session.smoothedHoldVelocity.m_82490_(0.5D).m_82549_(point.m_82546_(session.previousHoldPoint).m_82490_(0.5D));
        session.lastOwnerLook = look;

        // The offset is measured from the target's box centre, not its feet.
        Vec3 offset = point.m_82546_(target.m_20191_().m_82399_());
        if (offset.m_82553_() > IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_SNAP_DISTANCE.get()) {
            // The feet go half the target's height below the point so its centre lands on it;
            // players are moved through their connection because their client controls their
            // position, and motion is zeroed after the snap.
            Vec3 feet = point.m_82492_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            if (target instanceof ServerPlayer player) {
                player.f_8906_.m_9774_(feet.f_82479_, feet.f_82480_, feet.f_82481_, player.m_146908_(), player.m_146909_());
            } else {
                target.m_146884_(feet);
            }
            target.m_20256_(Vec3.f_82478_);
        } else {
            // With a lerp speed of 0.3 an offset of 2 blocks gives 0.6 per tick; with a maximum
            // control speed of 0.5 that is cut to 0.5 along the same direction.
            Vec3 velocity = offset.m_82490_(IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_LERP_SPEED.get());
            double max = IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_CONTROL_SPEED.get();
            target.m_20256_(velocity.m_82553_() > max ? velocity.m_82541_().m_82490_(max) : velocity);
        }
        // Non-player motion is always synchronised; a player's only while movement is locked.
        if (!(target instanceof ServerPlayer) || IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_MOVEMENT.get()) {
            ShatteredGravityPull.synchronize(target);
        }
        if (IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE.get()) {
            target.f_19789_ = 0.0F;
        }
        if (IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_STOP_USING_ITEM_EACH_TICK.get()) {
            target.m_5810_();
        }
        target.m_6858_(false);
        if (IxriVelConfig.GRAVITY_TELEKINESIS_LOCK_DISMOUNT_TARGET.get()) {
            target.m_8127_();
        }
        if (IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_KEEP_TARGET_UPRIGHT.get()) {
            target.m_146926_(0.0F);
        }
        // Age is already 1 on the first steer, so the first renewal comes at age 10, after capture
        // applied the effects.
        if (hold.blackout() && session.ageTicks % BLACKOUT_REFRESH_TICKS == 0) {
            applyBlackoutEffects(target);
        }
        // Visuals go out at ages 5, 10, 15 and so on, between the one sent at capture.
        if (session.ageTicks % HELD_VISUAL_INTERVAL_TICKS == 0) {
            sendHeldVisual(owner, hold.level(), target, point);
        }
        // The debug line is written to the owner's action bar on every steered tick.
        if (IxriVelConfig.GRAVITY_DEBUG_SHOW_OWNER_ACTIONBAR.get()) {
            message(owner, String.format(Locale.ROOT, "Hold %d/%d, %.2f from point", session.ageTicks, session.maxHoldTicks, offset.m_82553_()), ChatFormatting.GRAY);
        }
    }

    /**
     * Effects are applied without ambient flag, particles or icon; each of the two has its own
     * switch.
     */
    private static void applyBlackoutEffects(LivingEntity target) {
        if (IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_USE_DARKNESS.get()) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, BLACKOUT_EFFECT_TICKS, 0, false, false, false));
        }
        if (IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_USE_BLINDNESS.get()) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLACKOUT_EFFECT_TICKS, 0, false, false, false));
        }
    }

    private static void sendHeldVisual(ServerPlayer owner, ServerLevel level, LivingEntity target, Vec3 point) {
        // Below a squared length of 1.0E-4, that is 0.01 blocks, the owner's look replaces the
        // centre-to-point direction so the packet never carries a zero vector.
        Vec3 toPoint = point.m_82546_(target.m_20191_().m_82399_());
        Vec3 direction = toPoint.m_82556_() > 1.0E-4D ? toPoint.m_82541_() : owner.m_20154_();
        IxriVelNetwork.sendToNearby(level, target.m_20182_(), HELD_VISUAL_RADIUS,
                GazeHeldVisualPacket.held(target, target.f_20883_, new Vec3(0.0D, 1.0D, 0.0D), direction, GazeTelekinesis.exact(owner) != null));
    }

    /**
     * Forward push plus the hold's momentum plus the upward bonus, capped at the maximum throw
     * speed. The timeout throw scales only the forward push.
     */
    private void throwHeld(Hold hold, ServerPlayer owner, LivingEntity target, Vec3 direction, double strengthScale) {
        TelekinesisSession session = hold.session();
        // Example: strength 2, scale 1 and forward weight 1 east gives (2, 0, 0); momentum (0.2,
        // 0, 0) at weight 1 gives (2.2, 0, 0); an upward bonus of 0.3 gives (2.2, 0.3, 0), about
        // 2.22 long, which a maximum of 2 cuts to length 2.
        Vec3 velocity = direction.m_82490_(IxriVelConfig.GRAVITY_TELEKINESIS_THROW_STRENGTH.get() * strengthScale * IxriVelConfig.GRAVITY_TELEKINESIS_THROW_BASE_FORWARD_WEIGHT.get())
                .m_82549_(session.smoothedHoldVelocity.m_82490_(IxriVelConfig.GRAVITY_TELEKINESIS_THROW_MOMENTUM_WEIGHT.get()))
                .m_82520_(0.0D, IxriVelConfig.GRAVITY_TELEKINESIS_THROW_UPWARD_BONUS.get(), 0.0D);
        double max = IxriVelConfig.GRAVITY_TELEKINESIS_THROW_MAX_VELOCITY.get();
        if (velocity.m_82553_() > max) {
            velocity = velocity.m_82541_().m_82490_(max);
        }
        if (!IxriVelConfig.GRAVITY_TELEKINESIS_THROW_BYPASS_KNOCKBACK_RESISTANCE.get()) {
            // Knockback resistance scales the capped speed: 0.5 halves it, and 1 or more cancels
            // the throw entirely.
            velocity = velocity.m_82490_(Math.max(0.0D, 1.0D - target.m_21133_(Attributes.f_22278_)));
        }
        // Stored on the session before release marks it released.
        session.lastThrowDirection = direction;
        // Released first, so the target's own gravity is back before it flies.
        release(hold);
        target.m_20256_(velocity);
        ShatteredGravityPull.synchronize(target);
        long now = hold.level().m_46467_();
        // Both records are keyed by the target, so a second throw of the same target replaces the
        // earlier flight and guard.
        thrown.put(target.m_20148_(), new Thrown(session.ownerId, hold.level(), now));
        fallGuards.put(target.m_20148_(), now + IxriVelConfig.GRAVITY_TELEKINESIS_THROW_PREVENT_FALL_DAMAGE_TICKS.get());
        if (target instanceof ServerPlayer victim) {
            // Only player targets are logged, with the final speed after the cap and resistance.
            CombatLogManager.recordGravityThrow(victim, owner, velocity.m_82553_());
        }
    }

    /**
     * Every way a hold ends comes here; the released flag makes a second call in the same tick do
     * nothing. The blackout-off packet is always sent, since the forced overlay has no timeout.
     */
    private void release(Hold hold) {
        // The two-argument removes drop an entry only while it still maps to this hold and owner.
        TelekinesisSession session = hold.session();
        if (session.released) {
            return;
        }
        session.released = true;
        session.active = false;
        holds.remove(session.ownerId, hold);
        heldTargets.remove(session.targetId, session.ownerId);
        LivingEntity target = living(hold.level(), session.targetId);
        if (target != null) {
            if (hold.gravityDisabled()) {
                target.m_20242_(hold.wasNoGravity());
            }
            if (hold.blackout() && !hold.hadDarkness()) {
                target.m_21195_(MobEffects.f_216964_);
            }
            if (hold.blackout() && !hold.hadBlindness()) {
                target.m_21195_(MobEffects.f_19610_);
            }
            // The overlay-off packet goes to any player target, whether or not this hold applied a
            // blackout.
            if (target instanceof ServerPlayer victim) {
                IxriVelNetwork.sendToPlayer(victim, new TelekinesisBlackoutPacket(false, 0.0F,
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS.get(),
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT.get(),
                        IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_TEXT.get()));
            }
            IxriVelNetwork.sendToNearby(hold.level(), target.m_20182_(), HELD_VISUAL_RADIUS, GazeHeldVisualPacket.released(target));
        }
        // After cleanup has removed the owner's state no cooldown is written.
        GravityCoreState state = states.get(session.ownerId);
        if (state != null && IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE.get()) {
            state.activeCooldownUntil = hold.level().m_46467_() + IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_TICKS.get();
        }
    }

    /**
     * From the tick after the throw, a collision, a landing or touching a living entity other
     * than the owner is the impact. The thrown target is the direct source, which the combat log
     * names "Gravity Throw". Blocks are never broken.
     */
    private void tickThrown(MinecraftServer server, long now) {
        // Entries are removed during iteration, which ConcurrentHashMap permits.
        for (Map.Entry<UUID, Thrown> entry : thrown.entrySet()) {
            Thrown flight = entry.getValue();
            LivingEntity target = living(flight.level(), entry.getKey());
            long age = now - flight.thrownAt();
            // A missing or dead target, or a flight older than 60 ticks, is dropped without
            // damage.
            if (target == null || !target.m_6084_() || age > THROW_WATCH_TICKS) {
                thrown.remove(entry.getKey(), flight);
                continue;
            }
            // Age 0 is the throw's own tick, so the launch position cannot count as an impact;
            // after that either collision flag, the on-ground check or overlapping a valid living
            // entity ends the flight.
            if (age < 1 || !(target.f_19862_ || target.f_19863_ || target.m_20096_()
                    || !flight.level().m_6443_(LivingEntity.class, target.m_20191_(), other -> isImpactVictim(flight, target, other)).isEmpty())) {
                continue;
            }
            // Removed before any damage, so each flight causes at most one impact even when the
            // damage switch is off.
            thrown.remove(entry.getKey(), flight);
            if (!IxriVelConfig.GRAVITY_TELEKINESIS_THROW_DAMAGE_ON_IMPACT.get()) {
                continue;
            }
            ServerPlayer owner = server.m_6846_().m_11259_(flight.ownerId());
            // The thrown target is the direct entity; the owner is the attacker, or the target
            // itself when the owner is offline.
            DamageSource source = ModDamageTypes.source(flight.level(), ModDamageTypes.MATTER_IMPACT, target, owner == null ? target : owner);
            float damage = IxriVelConfig.GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE.get().floatValue();
            double radius = IxriVelConfig.GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE_RADIUS.get();
            // The box is grown by the radius, then a true distance check trims its corners: with
            // radius 2, only entities within a squared distance of 4 of the target are struck.
            List<LivingEntity> struck = flight.level().m_6443_(LivingEntity.class, target.m_20191_().m_82400_(radius),
                    other -> isImpactVictim(flight, target, other) && other.m_20280_(target) <= radius * radius);
            // The thrown target takes the same flat damage as every entity it strikes.
            target.m_6469_(source, damage);
            for (LivingEntity other : struck) {
                other.m_6469_(source, damage);
            }
        }
    }

    /**
     * Impact victims exclude the thrown target, dead entities and the owner.
     */
    private static boolean isImpactVictim(Thrown flight, LivingEntity target, LivingEntity other) {
        return other != target && other.m_6084_() && !other.m_20148_().equals(flight.ownerId());
    }

    /**
     * Phases telegraph (0), lift (1) and slam (2), sent to clients under the same numbers. An
     * owner who is gone or in another level ends the singularity early.
     */
    private void tickSingularities(MinecraftServer server) {
        for (Singularity singularity : singularities.values()) {
            ServerPlayer owner = server.m_6846_().m_11259_(singularity.ownerId);
            // An owner who is offline or in another level, or either switch turned off, ends the
            // singularity without its final slam.
            if (owner == null || owner.m_284548_() != singularity.level
                    || !IxriVelConfig.GRAVITY_CORE_ENABLED.get() || !IxriVelConfig.GRAVITY_ULTIMATE_ENABLED.get()) {
                endSingularity(singularity, owner, false);
                continue;
            }
            long now = singularity.level.m_46467_();
            long age = now - singularity.startedAt;
            if (age >= singularity.totalTicks()) {
                endSingularity(singularity, owner, true);
                continue;
            }
            // With 20 telegraph, 60 lift and 20 slam ticks, ages 0 to 19 are phase 0, 20 to 79
            // phase 1, 80 to 99 phase 2, and age 100 ends it as completed.
            int phase = age < singularity.telegraphTicks ? 0 : age < singularity.telegraphTicks + singularity.liftTicks ? 1 : 2;
            if (phase != singularity.phase) {
                singularity.phase = phase;
                // beginSlam runs once, on the tick the phase first becomes 2, before the scene
                // packet reports the new phase.
                if (phase == 2) {
                    beginSlam(singularity);
                }
                sendSingularityVisual(singularity, now);
            } else if (now - singularity.lastVisualAt >= SINGULARITY_VISUAL_INTERVAL_TICKS) {
                sendSingularityVisual(singularity, now);
                if (phase == 1 && IxriVelConfig.GRAVITY_DEBUG_SHOW_ULTIMATE_AFFECTED_COUNT.get()) {
                    message(owner, "Singularity: " + singularity.affected.size() + " affected", ChatFormatting.LIGHT_PURPLE);
                }
            }
            if (phase == 1) {
                // Lift age is 0 on the first lift tick, so the first scan happens then; nothing is
                // caught during the telegraph.
                tickLift(owner, singularity, (int) (age - singularity.telegraphTicks));
            } else if (phase == 2) {
                tickSlam(owner, singularity);
            }
        }
    }

    /**
     * Caught entities rise toward the top of the vertical band, where they hover, while the
     * centre pulls them in.
     */
    private void tickLift(ServerPlayer owner, Singularity singularity, int liftAge) {
        // remainingTicks covers the rest of lift and slam: with a total of 100, telegraph 20 and
        // lift age 0, newly caught entities get 80 ticks of Slowness.
        if (liftAge % IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_SCAN_INTERVAL.get() == 0) {
            scanSingularity(singularity, singularity.totalTicks() - singularity.telegraphTicks - liftAge);
        }
        Vec3 center = singularity.center;
        double top = center.f_82480_ + IxriVelConfig.GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET.get();
        double lift = IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH.get();
        double maxLift = IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_MAX_LIFT_VELOCITY.get();
        double pullRadius = IxriVelConfig.GRAVITY_ULTIMATE_AREA_CENTER_PULL_RADIUS.get();
        double pull = IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH.get();
        double maxPull = IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_MAX_CENTER_PULL_VELOCITY.get();
        // Tick damage never falls on lift age 0, only on later multiples of the interval.
        boolean tickDamage = IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_ENABLED.get() && liftAge > 0
                && liftAge % IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_INTERVAL_TICKS.get() == 0;
        for (UUID id : singularity.affected.keySet()) {
            LivingEntity entity = living(singularity.level, id);
            if (entity == null || !entity.m_6084_()) {
                continue;
            }
            Vec3 motion = entity.m_20184_();
            // At or above the top, any upward motion is cut to zero while falling is kept; below
            // it the lift is added and capped, so a vertical motion of -0.1 with lift 0.15 and cap
            // 0.4 becomes 0.05.
            double vy = entity.m_20186_() >= top ? Math.min(motion.f_82480_, 0.0D) : Math.min(motion.f_82480_ + lift, maxLift);
            Vec3 horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_).m_82490_(IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_HORIZONTAL_CONTROL_MULTIPLIER.get());
            Vec3 toCenter = new Vec3(center.f_82479_ - entity.m_20185_(), 0.0D, center.f_82481_ - entity.m_20189_());
            double distance = toCenter.m_82553_();
            // No pull within half a block of the centre, so entities there do not jitter across it.
            if (distance > 0.5D && distance <= pullRadius) {
                // toCenter times pull over distance has length exactly pull, aimed at the centre,
                // whatever the distance inside the pull radius.
                horizontal = horizontal.m_82549_(toCenter.m_82490_(pull / distance));
            }
            if (horizontal.m_82553_() > maxPull) {
                horizontal = horizontal.m_82541_().m_82490_(maxPull);
            }
            entity.m_20256_(new Vec3(horizontal.f_82479_, vy, horizontal.f_82481_));
            // Fall distance is reset every lift tick, so the rise itself builds none.
            entity.f_19789_ = 0.0F;
            if (IxriVelConfig.GRAVITY_ULTIMATE_LIFT_PREVENT_TARGET_ITEM_USE.get()) {
                entity.m_5810_();
            }
            if (!(entity instanceof ServerPlayer) || IxriVelConfig.GRAVITY_ULTIMATE_LIFT_LOCK_PLAYER_MOVEMENT.get()) {
                ShatteredGravityPull.synchronize(entity);
            }
            if (tickDamage) {
                entity.m_6469_(slamSource(singularity, owner), IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE.get().floatValue());
            }
        }
    }

    /**
     * Takes new entities in the area, nearest first, up to the cap.
     */
    private void scanSingularity(Singularity singularity, int remainingTicks) {
        Vec3 center = singularity.center;
        double radius = singularity.radius;
        // The sphere case takes a cube here and isSingularityTarget trims it to the sphere; the
        // band spans the configured vertical offsets around the centre.
        AABB area = singularity.sphere
                ? new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius, center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius)
                : new AABB(center.f_82479_ - radius, center.f_82480_ + IxriVelConfig.GRAVITY_ULTIMATE_AREA_MIN_Y_OFFSET.get(), center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + IxriVelConfig.GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET.get(), center.f_82481_ + radius);
        // isSingularityTarget rejects entities already caught, so each scan adds only new ones.
        List<LivingEntity> found = new ArrayList<>(singularity.level.m_6443_(LivingEntity.class, area, entity -> isSingularityTarget(singularity, entity)));
        found.sort(Comparator.comparingDouble(entity -> entity.m_20238_(center)));
        int max = IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_MAX_AFFECTED.get();
        for (LivingEntity entity : found) {
            // The cap counts entities already caught, so once it is reached later scans add
            // nobody, even closer ones.
            if (singularity.affected.size() >= max) {
                break;
            }
            singularity.affected.put(entity.m_20148_(), liftCapture(entity, remainingTicks));
        }
    }

    /**
     * A full-disc area takes everything inside the outer radius, otherwise only the ring outside
     * the inner radius. Held entities stay with their holder.
     */
    private boolean isSingularityTarget(Singularity singularity, LivingEntity entity) {
        // Dead, held or already caught entities are skipped, as are the owner, creative players
        // and spectators unless each has its affect switch on.
        if (!entity.m_6084_() || heldTargets.containsKey(entity.m_20148_()) || inSingularity(entity.m_20148_(), false)
                || entity.m_20148_().equals(singularity.ownerId) && !IxriVelConfig.GRAVITY_ULTIMATE_AFFECT_OWNER.get()
                || entity instanceof Player player && (player.m_7500_() && !IxriVelConfig.GRAVITY_ULTIMATE_AFFECT_CREATIVE.get()
                || player.m_5833_() && !IxriVelConfig.GRAVITY_ULTIMATE_AFFECT_SPECTATORS.get())) {
            return false;
        }
        double radiusSqr = singularity.radius * singularity.radius;
        if (singularity.sphere) {
            return entity.m_20238_(singularity.center) <= radiusSqr;
        }
        double dx = entity.m_20185_() - singularity.center.f_82479_;
        double dz = entity.m_20189_() - singularity.center.f_82481_;
        double inner = IxriVelConfig.GRAVITY_ULTIMATE_AREA_INNER_RADIUS.get();
        // With radius 10 and inner radius 3, an entity 2 blocks from the centre is skipped unless
        // the full-disc switch is on, and one 5 blocks away is taken.
        return dx * dx + dz * dz <= radiusSqr && (IxriVelConfig.GRAVITY_ULTIMATE_AREA_EFFECT_FULL_DISC.get() || dx * dx + dz * dz >= inner * inner);
    }

    private static Affected liftCapture(LivingEntity entity, int remainingTicks) {
        // The earlier gravity and AI-off flags are saved before anything changes, so restoreFlags
        // can put back exactly what was there.
        Affected affected = new Affected(entity.m_20068_(), entity instanceof Mob capturedMob && capturedMob.m_21525_());
        if (IxriVelConfig.GRAVITY_ULTIMATE_LIFT_DISABLE_GRAVITY.get()) {
            // The locked markers record which flags this capture changed; restoreFlags touches
            // only those.
            affected.gravityLocked = true;
            entity.m_20242_(true);
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_LIFT_LOCK_MOBS_AI.get() && entity instanceof Mob mob) {
            affected.aiLocked = true;
            mob.m_21557_(true);
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_APPLY_DARKNESS.get()) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_216964_, IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_DARKNESS_DURATION_TICKS.get(), 0, false, false, true));
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_APPLY_SLOWNESS.get()) {
            // Slowness lasts for the remaining lift and slam ticks at the configured amplifier;
            // Darkness uses its own configured duration.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, remainingTicks, IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_SLOWNESS_AMPLIFIER.get(), false, false, true));
        }
        return affected;
    }

    /**
     * Gravity and AI come back as the slam starts.
     */
    private void beginSlam(Singularity singularity) {
        // Entries stay in the map after their flags are restored, so tickSlam still drives them;
        // the cleared locked markers keep endSingularity from restoring them twice.
        for (Map.Entry<UUID, Affected> entry : singularity.affected.entrySet()) {
            LivingEntity entity = living(singularity.level, entry.getKey());
            if (entity != null) {
                restoreFlags(entity, entry.getValue());
            }
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_SLAM_IMPACT_SOUND.get()) {
            singularity.level.m_5594_(null, BlockPos.m_274446_(singularity.center), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.4F, 0.5F);
        }
    }

    /**
     * Each entity is driven down and toward the centre until it lands, then hit once.
     */
    private void tickSlam(ServerPlayer owner, Singularity singularity) {
        // With the slam off, entities fall on their own and endSingularity also skips the final
        // slam.
        if (!IxriVelConfig.GRAVITY_ULTIMATE_SLAM_ENABLED.get()) {
            return;
        }
        double snap = IxriVelConfig.GRAVITY_ULTIMATE_SLAM_CENTER_SNAP_STRENGTH.get();
        for (Map.Entry<UUID, Affected> entry : singularity.affected.entrySet()) {
            LivingEntity entity = living(singularity.level, entry.getKey());
            if (entity == null || !entity.m_6084_() || entry.getValue().slammed) {
                continue;
            }
            // A landed entity is hit once; its slammed flag keeps later ticks and the final slam
            // from hitting it again.
            if (entity.m_20096_()) {
                slamHit(owner, singularity, entity, entry.getValue());
                continue;
            }
            Vec3 toCenter = new Vec3(singularity.center.f_82479_ - entity.m_20185_(), 0.0D, singularity.center.f_82481_ - entity.m_20189_());
            double distance = toCenter.m_82553_();
            // The horizontal step toward the centre is at most the snap strength: with snap 0.5 an
            // entity 3 blocks away moves 0.5, one 0.2 away moves 0.2.
            Vec3 horizontal = distance > 1.0E-4D ? toCenter.m_82490_(Math.min(snap, distance) / distance) : Vec3.f_82478_;
            entity.m_20256_(new Vec3(horizontal.f_82479_, IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DOWNWARD_VELOCITY.get(), horizontal.f_82481_));
            if (!(entity instanceof ServerPlayer) || IxriVelConfig.GRAVITY_ULTIMATE_LIFT_LOCK_PLAYER_MOVEMENT.get()) {
                ShatteredGravityPull.synchronize(entity);
            }
        }
    }

    /**
     * The three slam-damage switches must all be on, and only entities within the slam radius of
     * the centre are hurt. The damage is flat, clamped to the configured bounds.
     */
    private static void slamHit(ServerPlayer owner, Singularity singularity, LivingEntity entity, Affected affected) {
        // Marked slammed first, so an entity landing outside the slam radius still counts as
        // handled and is not hit again.
        affected.slammed = true;
        double dx = entity.m_20185_() - singularity.center.f_82479_;
        double dz = entity.m_20189_() - singularity.center.f_82481_;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED.get() && IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE_ENABLED.get()
                && IxriVelConfig.GRAVITY_ULTIMATE_SLAM_SECTION_DAMAGE_ENABLED.get() && distance <= IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_SLAM_RADIUS.get()) {
            // The configured amount is clamped to the bounds: 12 with a minimum of 4 and maximum
            // of 10 deals 10.
            double amount = Math.max(IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_MIN.get(),
                    Math.min(IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_MAX.get(), IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT.get()));
            entity.m_6469_(slamSource(singularity, owner), (float) amount);
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_SLAM_KNOCKBACK.get() && distance > 1.0E-4D) {
            double strength = IxriVelConfig.GRAVITY_ULTIMATE_SLAM_KNOCKBACK_STRENGTH.get();
            // Knockback points outward from the centre at the configured strength, with an upward
            // part of the strength capped at 0.4; an entity within 1.0E-4 of the centre gets none.
            entity.m_20256_(new Vec3(dx / distance * strength, Math.min(0.4D, strength), dz / distance * strength));
            ShatteredGravityPull.synchronize(entity);
        }
        if (IxriVelConfig.GRAVITY_ULTIMATE_SLAM_IMPACT_PARTICLES.get()) {
            singularity.level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 0.1D, entity.m_20189_(), 12, 0.4D, 0.1D, 0.4D, 0.05D);
        }
    }

    /**
     * The owner is both the direct and the causing entity of slam and lift damage.
     */
    private static DamageSource slamSource(Singularity singularity, ServerPlayer owner) {
        return ModDamageTypes.source(singularity.level, ModDamageTypes.GRAVITY_SLAM, owner, owner);
    }

    /**
     * Restores every flag the singularity set. A completed run first slams whoever has not landed;
     * an early end tells clients to drop the scene within 4 ticks.
     */
    private void endSingularity(Singularity singularity, ServerPlayer owner, boolean completed) {
        // The two-argument remove lets only the first call proceed; a second call for the same
        // singularity returns here.
        if (!singularities.remove(singularity.ownerId, singularity)) {
            return;
        }
        long now = singularity.level.m_46467_();
        for (Map.Entry<UUID, Affected> entry : singularity.affected.entrySet()) {
            LivingEntity entity = living(singularity.level, entry.getKey());
            if (entity == null) {
                continue;
            }
            restoreFlags(entity, entry.getValue());
            // A completed run gives a final slam to each living entity that has not landed; an
            // early end or a missing owner skips it.
            if (completed && owner != null && entity.m_6084_() && !entry.getValue().slammed && IxriVelConfig.GRAVITY_ULTIMATE_SLAM_ENABLED.get()) {
                slamHit(owner, singularity, entity, entry.getValue());
            }
            // Every loaded affected entity gets a 100-tick fall guard unless after-effect fall
            // damage is on.
            if (!fallDamageAfterEffect()) {
                fallGuards.put(entry.getKey(), now + AFTER_EFFECT_FALL_GUARD_TICKS);
            }
        }
        singularity.affected.clear();
        if (!completed) {
            // For an early end the packet reports the slam phase with elapsed time equal to the
            // total.
            singularity.phase = 2;
            sendSingularityVisual(singularity, singularity.startedAt + singularity.totalTicks());
        }
    }

    /**
     * Safe to call more than once for the same entity, since the locked markers are cleared after
     * the first restore.
     */
    private static void restoreFlags(LivingEntity entity, Affected affected) {
        if (affected.gravityLocked) {
            entity.m_20242_(affected.wasNoGravity);
        }
        if (affected.aiLocked && entity instanceof Mob mob) {
            mob.m_21557_(affected.wasNoAi);
        }
        affected.gravityLocked = false;
        affected.aiLocked = false;
    }

    private static void sendSingularityVisual(Singularity singularity, long now) {
        // Every send records its time, which the 8-tick resend interval in tickSingularities
        // measures from.
        singularity.lastVisualAt = now;
        Vec3 center = singularity.center;
        // The radius is fixed at cast, while the inner radius and height are read from the config
        // at each send.
        IxriVelNetwork.sendToNearby(singularity.level, center, IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.get(),
                new GravitySingularityVisualPacket(center.f_82479_, center.f_82480_, center.f_82481_, singularity.radius,
                        IxriVelConfig.GRAVITY_ULTIMATE_AREA_INNER_RADIUS.get(), IxriVelConfig.GRAVITY_ULTIMATE_AREA_HEIGHT.get(),
                        singularity.phase, (int) (now - singularity.startedAt), singularity.totalTicks(), singularity.seed));
    }

    /**
     * The top of the first block with a collision shape below the point. An unloaded chunk ends
     * the search instead of being read, which would load it.
     */
    private static Vec3 surfaceBelow(ServerLevel level, Vec3 from) {
        // Starts 0.05 below the point, so a point resting on a block top tests that block; the
        // loop checks the search depth plus one blocks, for example 9 for a depth of 8.
        BlockPos pos = BlockPos.m_274561_(from.f_82479_, from.f_82480_ - 0.05D, from.f_82481_);
        for (int i = 0; i <= IxriVelConfig.GRAVITY_ULTIMATE_SURFACE_SEARCH_DOWN.get(); i++) {
            if (!level.m_46805_(pos)) {
                return null;
            }
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                // The result keeps the point's x and z and sits on the top face of the block
                // found.
                return new Vec3(from.f_82479_, pos.m_123342_() + 1.0D, from.f_82481_);
            }
            pos = pos.m_7495_();
        }
        return null;
    }

    /**
     * Null for an id the level does not hold or an entity that is not living.
     */
    private static LivingEntity living(ServerLevel level, UUID id) {
        return level.m_8791_(id) instanceof LivingEntity entity ? entity : null;
    }

    private static void message(ServerPlayer player, String text, ChatFormatting color) {
        player.m_5661_(Component.m_237113_(text).m_130940_(color), true);
    }

    private static String formatSeconds(long ticks) {
        // 20 ticks per second, so 30 ticks gives "1.5s".
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    /**
     * One decimal per axis, for the debug text.
     */
    private static String formatVec(Vec3 vec) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /**
     * One hold: the session plus what the hold changed on the target.
     */
    private record Hold(TelekinesisSession session, ServerLevel level, boolean wasNoGravity, boolean gravityDisabled,
            boolean blackout, boolean hadDarkness, boolean hadBlindness) {
    }

    /**
     * The owner id feeds the damage source and the victim exclusion; the level serves lookups and
     * the throw time gives the flight's age.
     */
    private record Thrown(UUID ownerId, ServerLevel level, long thrownAt) {
    }

    /**
     * One active cast per owner; the fields up to slamTicks are fixed at cast, while phase,
     * lastVisualAt and the affected map change as it runs.
     */
    private static final class Singularity {
        final UUID ownerId;
        final String ownerName;
        final ServerLevel level;
        final Vec3 center;
        final long startedAt;
        final long seed;
        final boolean sphere;
        final double radius;
        final int telegraphTicks;
        final int liftTicks;
        final int slamTicks;
        /** Caught entity to the flags saved when it was caught. */
        final Map<UUID, Affected> affected = new ConcurrentHashMap<>();
        /**
         * Starts at 0, the telegraph phase, which the first scene packet reports.
         */
        int phase;
        long lastVisualAt;

        Singularity(UUID ownerId, String ownerName, ServerLevel level, Vec3 center, long startedAt, long seed, boolean sphere,
                double radius, int telegraphTicks, int liftTicks, int slamTicks) {
            this.ownerId = ownerId;
            this.ownerName = ownerName;
            this.level = level;
            this.center = center;
            this.startedAt = startedAt;
            this.seed = seed;
            this.sphere = sphere;
            this.radius = radius;
            this.telegraphTicks = telegraphTicks;
            this.liftTicks = liftTicks;
            this.slamTicks = slamTicks;
        }

        /**
         * The age at which tickSingularities ends the cast as completed.
         */
        int totalTicks() {
            return telegraphTicks + liftTicks + slamTicks;
        }
    }

    /**
     * Flags saved for one caught entity, plus markers for which of them the singularity changed.
     */
    private static final class Affected {
        final boolean wasNoGravity;
        final boolean wasNoAi;
        /**
         * True only while the singularity has this flag switched on; restoreFlags clears both
         * markers.
         */
        boolean gravityLocked;
        boolean aiLocked;
        /**
         * Set once the entity has been slam-hit, either on landing or by the final slam.
         */
        boolean slammed;

        Affected(boolean wasNoGravity, boolean wasNoAi) {
            this.wasNoGravity = wasNoGravity;
            this.wasNoAi = wasNoAi;
        }
    }
}
