/*
 * Runs a server-side hunting ability for players holding a certain item in the offhand, keeping
 * one mutable state per player UUID in a concurrent map. Each server tick, serverTick checks the
 * enable flag, the offhand item and ability permission, then runs the passive wounded-target scan,
 * the mark upkeep and the ultimate pulse in that order. Players who fail those checks have all
 * their reveals cleared instead. Key handlers start the instant active (mark plus rupture) and the
 * timed ultimate, while damage and death event hooks add bonus damage, healing and mark extension
 * for the current mark. Client glows come from reveal packets grouped by source id, each sent with
 * a short lease that the tick methods keep renewing and that a zero-duration, empty packet
 * withdraws.
 */
package ixrivel.ability.blood;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.CooldownStateRetention;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.joml.Vector3f;

public final class BloodCompassAbility {
    /**
     * Each reveal source id names a separate glow channel on the client, so passive, mark and hunt
     * glows can be renewed or withdrawn without touching each other.
     */
    private static final String PASSIVE_REVEAL_SOURCE = "blood_compass_passive";
    private static final String MARK_REVEAL_SOURCE = "blood_compass_mark";

    private static final String HUNT_REVEAL_SOURCE = "blood_compass_hunt";
    private static final int REVEAL_COLOR = 0xFF3030;
    /**
     * Upper bound on each mark glow lease; updateMark resends every 12 ticks, so a live mark gets
     * two renewals per lease and the glow fades within 24 ticks once renewals stop.
     */
    private static final int MARK_REVEAL_LEASE_TICKS = 24;
    /**
     * Shared particle style for the rupture burst on the target and the smaller heal burst on the
     * owner.
     */
    private static final DustParticleOptions BLOOD_DUST =
            new DustParticleOptions(new Vector3f(0.85F, 0.02F, 0.02F), 1.15F);

    /**
     * Created lazily by state() on first key press or eligible tick; cleanup is the only method
     * here that removes an entry directly.
     */
    private final Map<UUID, BloodCompassState> states = new ConcurrentHashMap<>();

    /**
     * Players who lose eligibility still keep their entry until the retention helper decides, so
     * cooldowns can outlive putting the item away.
     */
    public void serverTick(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            BloodCompassState state = states.get(player.m_20148_());
            if (!IxriVelConfig.BLOOD_COMPASS_ENABLED.get()
                    || !AbilityManager.hasBloodCompassInOffhand(player)
                    || !AbilityManager.canUseAbilities(player)) {
                // Only players that already have state are touched; an ineligible player with no
                // entry gets no state created.
                if (state != null) {
                    clearTracking(player, state);
                    long now = player.m_284548_().m_46467_();
                    // Hands the map, the player's key, the current time and both cooldown getters
                    // to the retention helper, which judges from those cooldowns what happens to
                    // the entry.
                    CooldownStateRetention.retireIfReady(
                            states,
                            player.m_20148_(),
                            now,
                            BloodCompassAbility::getActiveCooldownUntil,
                            BloodCompassAbility::getUltimateCooldownUntil);
                }
                continue;
            }

            // Eligible players always get a state here, even if they never pressed a key, because
            // the passive scan needs somewhere to record its target and heartbeat timing.
            BloodCompassState ready = state(player);
            updatePassiveScan(player, ready);
            updateMark(player, ready);
            // Runs after updateMark, so a mark set by a hunt pulse this tick is first glowed on a
            // later updateMark resend.
            updateBloodHunt(player, ready);
        }
    }

    /**
     * Returns null when the player has no entry; unlike state(), this never creates one.
     */
    public BloodCompassState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.BLOOD_ACTIVE_ENABLED.get()) {
            return;
        }

        BloodCompassState state = state(player);
        long now = player.m_284548_().m_46467_();
        // Cooldowns are stored as absolute level times, so the remaining time is just the
        // difference, for example 70 ticks shown as "3.5s".
        if (state.activeCooldownUntil > now) {
            player.m_5661_(
                    Component.m_237113_("Active: " + formatCooldown(state.activeCooldownUntil - now)).m_130940_(ChatFormatting.RED),
                    true
            );
            return;
        }

        // The larger of the two configured distances is used, so either setting can widen the
        // search.
        double scanRange = Math.max(
                IxriVelConfig.BLOOD_ACTIVE_MAX_RANGE.get(),
                IxriVelConfig.BLOOD_ACTIVE_SCAN_RADIUS.get()
        );
        // Blocks only stop targeting when line of sight is required and the behind-blocks override
        // is off.
        boolean requireLineOfSight = IxriVelConfig.BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT.get()
                && !IxriVelConfig.BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS.get();

        Optional<LivingEntity> target = WoundedTargetScanner.bestHunterScan(
                player,
                scanRange,
                IxriVelConfig.BLOOD_ACTIVE_SCAN_CONE_DEGREES.get(),
                IxriVelConfig.BLOOD_ACTIVE_ALLOW_BEHIND_IF_CRITICAL.get(),
                requireLineOfSight
        );

        if (target.isEmpty()) {
            // A failed scan still costs the shorter fail cooldown, which stops the key from being
            // spammed as a free radar.
            state.activeCooldownUntil = now + IxriVelConfig.BLOOD_ACTIVE_FAIL_COOLDOWN_TICKS.get();
            player.m_5661_(Component.m_237113_("No prey found").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        LivingEntity found = target.get();

        // Must run before the new UUID is assigned: clearMarkReveal only sends the withdraw packet
        // while markedTarget is non-null and then resets the mark fields, so calling it afterwards
        // would wipe the fresh mark.
        clearMarkReveal(player, state);
        state.markedTarget = found.m_20148_();
        state.markedUntil = now + IxriVelConfig.BLOOD_ACTIVE_MARK_DURATION_TICKS.get();

        if (IxriVelConfig.BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW.get()
                && IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.get()) {
            // The first lease is the smaller of 24 ticks and the mark's remaining lifetime;
            // updateMark keeps renewing it.
            sendRevealPacket(
                    player,
                    MARK_REVEAL_SOURCE,
                    boundedRevealDuration(now, state.markedUntil, MARK_REVEAL_LEASE_TICKS),
                    List.of(found.m_19879_()),
                    true
            );
        }

        // The full cooldown is set only after a target was found, replacing the fail cooldown path
        // above.
        state.activeCooldownUntil = now + IxriVelConfig.BLOOD_ACTIVE_COOLDOWN_TICKS.get();

        applyBloodRupture(player, found);
    }

    public void onActiveKeyUp(ServerPlayer player) {
        // Blood Compass active is instant, not a hold ability.
    }

    /**
     * Applies the rupture to the chosen target and buffs the owner; every part except the feedback
     * and sound is skipped when its config value is zero or below.
     */
    private void applyBloodRupture(ServerPlayer player, LivingEntity target) {
        double damage = IxriVelConfig.BLOOD_ACTIVE_RUPTURE_DAMAGE.get();
        if (damage > 0.0D) {
            // Damage is dealt through a damage source obtained from the player, so it counts as
            // coming from the owner.
            target.m_6469_(player.m_269291_().m_269425_(), (float) damage);
        }

        // applyTimedEffect skips any effect whose configured duration is zero or negative.
        applyTimedEffect(target, MobEffects.f_19615_, IxriVelConfig.BLOOD_ACTIVE_BLEED_TICKS.get(), IxriVelConfig.BLOOD_ACTIVE_BLEED_AMPLIFIER.get());
        applyTimedEffect(target, MobEffects.f_19597_, IxriVelConfig.BLOOD_ACTIVE_SLOW_TICKS.get(), IxriVelConfig.BLOOD_ACTIVE_SLOW_AMPLIFIER.get());
        applyTimedEffect(target, MobEffects.f_19613_, IxriVelConfig.BLOOD_ACTIVE_WEAKNESS_TICKS.get(), IxriVelConfig.BLOOD_ACTIVE_WEAKNESS_AMPLIFIER.get());

        target.m_5810_();

        // Knockback points from the owner to the target; the length check skips the case where
        // both stand at nearly the same spot, since normalizing a near-zero vector would give no
        // usable direction.
        Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
        if (away.m_82556_() > 0.001D) {
            // A unit direction scaled to 0.42 plus a 0.12 upward lift, added to the target's
            // current motion rather than replacing it.
            Vec3 knockback = away.m_82541_().m_82490_(0.42D).m_82520_(0.0D, 0.12D, 0.0D);
            target.m_20256_(target.m_20184_().m_82549_(knockback));
            target.f_19864_ = true;
        }

        int buffDuration = IxriVelConfig.BLOOD_ACTIVE_OWNER_BUFF_TICKS.get();
        if (buffDuration > 0) {
            // The owner buffs use fixed amplifiers (2 and 1) and share one configured duration;
            // both are skipped when that duration is zero or below.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, buffDuration, 2, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, buffDuration, 1, false, false, true));
        }

        double heal = IxriVelConfig.BLOOD_ACTIVE_OWNER_HEAL.get();
        if (heal > 0.0D) {
            player.m_5634_((float) heal);
        }

        player.m_5661_(Component.m_237113_("Blood Rupture: " + target.m_7755_().getString()).m_130940_(ChatFormatting.DARK_RED), true);
        player.m_6330_(SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0F, 0.7F);
        player.m_284548_().m_5594_(
                null,
                target.m_20183_(),
                SoundEvents.f_215778_,
                SoundSource.PLAYERS,
                0.9F,
                0.75F
        );

        // The particle burst needs a server level, so it is skipped if the target's level is not
        // one.
        if (IxriVelConfig.BLOOD_VISUAL_SHOW_MARK_PARTICLES.get() && target.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(
                    BLOOD_DUST,
                    target.m_20185_(),
                    target.m_20186_() + 1.0D,
                    target.m_20189_(),
                    32,
                    0.45D,
                    0.75D,
                    0.45D,
                    0.0D
            );
        }
    }

    /**
     * Timed effects on the target are created with the visible-particles flag on, unlike the owner
     * buffs, which hide their particles.
     */
    private void applyTimedEffect(LivingEntity target, MobEffect effect, int duration, int amplifier) {
        if (duration <= 0) {
            return;
        }

        target.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, true, true));
    }

    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.BLOOD_ULTIMATE_ENABLED.get()) {
            return;
        }

        BloodCompassState state = state(player);
        long now = player.m_284548_().m_46467_();
        // Unlike the active, no ultimate cooldown is charged when it is still cooling; the message
        // only reports the time left.
        if (state.ultimateCooldownUntil > now) {
            player.m_5661_(
                    Component.m_237113_("Ultimate: " + formatCooldown(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.DARK_RED),
                    true
            );
            return;
        }

        state.bloodHuntActive = true;
        state.bloodHuntEndsAt = now + IxriVelConfig.BLOOD_ULTIMATE_DURATION_TICKS.get();
        // Setting the next pulse to now makes the first reveal pulse fire on the next
        // updateBloodHunt call instead of waiting a full interval.
        state.nextHuntPulseAt = now;
        state.ultimateCooldownUntil = now + IxriVelConfig.BLOOD_ULTIMATE_COOLDOWN_TICKS.get();

        // Tells the client to start the hunt screen effect for the configured duration, with the
        // greyscale toggle and its strength.
        IxriVelNetwork.sendToPlayer(player, new BloodHuntVisualPacket(
                true,
                IxriVelConfig.BLOOD_ULTIMATE_DURATION_TICKS.get(),
                IxriVelConfig.BLOOD_ULTIMATE_GREYSCALE_WORLD.get(),
                IxriVelConfig.BLOOD_ULTIMATE_GREYSCALE_STRENGTH.get().floatValue()
        ));

        if (IxriVelConfig.BLOOD_ULTIMATE_GIVE_OWNER_SPEED.get()) {
            // Speed is given for the shorter refresh duration only; updateBloodHunt re-applies it
            // every 20 ticks while the hunt lasts, and the flag lets clearBloodHunt know there is
            // something to undo.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    IxriVelConfig.BLOOD_ULTIMATE_SPEED_DURATION_REFRESH_TICKS.get(),
                    IxriVelConfig.BLOOD_ULTIMATE_SPEED_AMPLIFIER.get(),
                    false,
                    false,
                    true
            ));
            state.bloodHuntSpeedApplied = true;
        }

        if (IxriVelConfig.BLOOD_ULTIMATE_GIVE_OWNER_STRENGTH.get()) {
            // Strength is applied once for the whole hunt duration and is not refreshed by the
            // tick loop.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_,
                    IxriVelConfig.BLOOD_ULTIMATE_DURATION_TICKS.get(),
                    IxriVelConfig.BLOOD_ULTIMATE_STRENGTH_AMPLIFIER.get(),
                    false,
                    false,
                    true
            ));
        }

        player.m_5661_(Component.m_237113_("BLOOD HUNT").m_130940_(ChatFormatting.DARK_RED), true);
        if (IxriVelConfig.BLOOD_ULTIMATE_PLAY_ACTIVATION_SOUND.get()) {
            player.m_6330_(
                    SoundEvents.f_215762_,
                    SoundSource.PLAYERS,
                    IxriVelConfig.BLOOD_ULTIMATE_HEARTBEAT_VOLUME.get().floatValue(),
                    0.85F
            );
            // Besides the sound played to the owner, a second copy is played at the owner's
            // position in the level, so nearby players can hear the activation too.
            player.m_284548_().m_5594_(
                    null,
                    player.m_20183_(),
                    SoundEvents.f_215762_,
                    SoundSource.PLAYERS,
                    1.0F,
                    0.85F
            );
        }
    }

    /**
     * Removes the player's entry entirely (cooldowns included) and withdraws all client effects it
     * was driving.
     */
    public void cleanup(ServerPlayer player) {
        BloodCompassState state = states.remove(player.m_20148_());
        if (state != null) {
            clearTracking(player, state);
        }
    }

    /**
     * Withdraws hunt, mark and passive effects in that order; each helper is a no-op on the client
     * side when its part is not active.
     */
    private void clearTracking(ServerPlayer player, BloodCompassState state) {
        clearBloodHunt(player, state);
        clearMarkReveal(player, state);
        clearPassiveReveal(player, state);
    }

    /**
     * The interrupt context is not consulted; any interrupt clears the same tracking but, unlike
     * cleanup, keeps the state and its cooldowns.
     */
    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        BloodCompassState state = states.get(player.m_20148_());
        if (state != null) {
            clearTracking(player, state);
        }
    }

    /**
     * Adds the configured flat bonus to damage dealt to the marked entity while the mark is live
     * and both share a level.
     */
    public void onPlayerDealtDamage(ServerPlayer player, LivingHurtEvent event) {
        BloodCompassState state = states.get(player.m_20148_());
        if (state == null || state.markedTarget == null || !event.getEntity().m_20148_().equals(state.markedTarget)) {
            return;
        }

        // An expired mark or a target in another level ends the mark right here, so a stale mark
        // cannot keep granting bonuses until the next tick.
        if (player.m_284548_().m_46467_() >= state.markedUntil || event.getEntity().m_9236_() != player.m_9236_()) {
            clearMarkReveal(player, state);
            return;
        }

        if (IxriVelConfig.BLOOD_ACTIVE_BONUS_DAMAGE_TO_MARKED.get() > 0.0D) {
            event.setAmount(event.getAmount() + IxriVelConfig.BLOOD_ACTIVE_BONUS_DAMAGE_TO_MARKED.get().floatValue());
        }
    }

    /**
     * Heals the owner after final damage to the marked entity, so the heal is based on the amount
     * that remains after reductions.
     */
    public void onPlayerDealtFinalDamage(ServerPlayer player, LivingDamageEvent event) {
        if (!IxriVelConfig.BLOOD_ACTIVE_HEAL_OWNER_ON_DAMAGE.get()) {
            return;
        }

        BloodCompassState state = states.get(player.m_20148_());
        if (state == null || state.markedTarget == null || !event.getEntity().m_20148_().equals(state.markedTarget)) {
            return;
        }

        if (player.m_284548_().m_46467_() >= state.markedUntil || event.getEntity().m_9236_() != player.m_9236_()) {
            clearMarkReveal(player, state);
            return;
        }

        // For example 8 damage with 25% of damage, 1 flat and a cap of 4 heals min(4, 8 × 0.25 +
        // 1) = 3.
        float healAmount = calculateMarkedHeal(
                event.getAmount(),
                IxriVelConfig.BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE.get(),
                IxriVelConfig.BLOOD_ACTIVE_FLAT_HEAL_ON_HIT.get(),
                IxriVelConfig.BLOOD_ACTIVE_MAX_HEAL_PER_HIT.get()
        );
        if (healAmount <= 0.0F) {
            return;
        }

        player.m_5634_(healAmount);

        player.m_284548_().m_8767_(
                BLOOD_DUST,
                player.m_20185_(),
                player.m_20186_() + 1.0D,
                player.m_20189_(),
                8,
                0.25D,
                0.45D,
                0.25D,
                0.0D
        );

        player.m_5661_(Component.m_237113_("Hunter's Mark: +" + formatHeal(healAmount) + " HP").m_130940_(ChatFormatting.DARK_RED), true);
    }

    public void onLivingDeath(LivingDeathEvent event) {
        // Only kills credited to a player count; other sources, or a player with no state or no
        // running hunt, are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        BloodCompassState state = states.get(player.m_20148_());
        if (state == null || !state.bloodHuntActive) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        // A hunt whose end time has passed but was not yet cleaned up by the tick loop is closed
        // here, and the kill grants nothing.
        if (now >= state.bloodHuntEndsAt) {
            clearBloodHunt(player, state);
            return;
        }

        if (IxriVelConfig.BLOOD_ULTIMATE_HEAL_ON_KILL.get() > 0.0D) {
            player.m_5634_(IxriVelConfig.BLOOD_ULTIMATE_HEAL_ON_KILL.get().floatValue());
        }

        if (IxriVelConfig.BLOOD_ULTIMATE_REFRESH_ACTIVE_ON_KILL.get()) {
            // Only the mark timer is extended, never shortened; the active cooldown itself is left
            // as it is.
            state.markedUntil = Math.max(state.markedUntil, now + IxriVelConfig.BLOOD_ACTIVE_MARK_DURATION_TICKS.get());
        }
    }

    /**
     * Runs a wounded-target scan every interval ticks, glows the nearest hit for the owner and
     * drives the action-bar hint and heartbeat from its health and distance.
     */
    private void updatePassiveScan(ServerPlayer player, BloodCompassState state) {
        if (!IxriVelConfig.BLOOD_PASSIVE_ENABLED.get()) {
            clearPassiveReveal(player, state);
            return;
        }

        int interval = IxriVelConfig.BLOOD_PASSIVE_SCAN_INTERVAL_TICKS.get();
        // Scans happen only on ticks where f_19797_ is a multiple of the interval; in between, the
        // last glow lease keeps running.
        if (player.f_19797_ % interval != 0) {
            return;
        }

        Optional<LivingEntity> target = WoundedTargetScanner.nearestWounded(
                player,
                IxriVelConfig.BLOOD_PASSIVE_RADIUS.get(),
                IxriVelConfig.BLOOD_PASSIVE_DETECT_BELOW_HEALTH_PERCENT.get(),
                IxriVelConfig.BLOOD_PASSIVE_REQUIRES_LINE_OF_SIGHT.get(),
                IxriVelConfig.BLOOD_PASSIVE_IGNORE_CREATIVE.get(),
                IxriVelConfig.BLOOD_PASSIVE_IGNORE_SPECTATORS.get(),
                IxriVelConfig.BLOOD_PASSIVE_IGNORE_TEAM_MEMBERS.get()
        );

        if (target.isEmpty()) {
            clearPassiveReveal(player, state);
            return;
        }

        LivingEntity nearest = target.get();
        state.passiveTarget = nearest.m_20148_();

        if (IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.get()) {
            // The lease lasts eight ticks longer than the scan interval (20 gives 28), so a target
            // that is still found on the next scan stays lit without a gap.
            sendRevealPacket(
                    player,
                    PASSIVE_REVEAL_SOURCE,
                    interval + 8,
                    List.of(nearest.m_19879_()),
                    !IxriVelConfig.BLOOD_PASSIVE_REQUIRES_LINE_OF_SIGHT.get()
            );
        } else {
            clearReveal(player, PASSIVE_REVEAL_SOURCE);
        }

        double health = WoundedTargetScanner.healthPercent(nearest);
        double distance = Math.sqrt(player.m_20280_(nearest));
        // Proximity is 1 at the owner and falls to 0 at the passive radius; the radius is clamped
        // to at least 1 to avoid dividing by zero.
        double proximity = Mth.m_14008_(1.0D - (distance / Math.max(1.0D, IxriVelConfig.BLOOD_PASSIVE_RADIUS.get())), 0.0D, 1.0D);
        double criticalThreshold = IxriVelConfig.BLOOD_PASSIVE_CRITICAL_DETECT_BELOW_HEALTH_PERCENT.get();
        // Woundedness is 0 at the detection limit and 1 at zero health; the limit is floored at
        // 0.01 so a zero config cannot divide by zero.
        double woundedLimit = Math.max(0.01D, IxriVelConfig.BLOOD_PASSIVE_DETECT_BELOW_HEALTH_PERCENT.get());
        double woundedness = Mth.m_14008_(1.0D - (health / woundedLimit), 0.0D, 1.0D);
        // Health weighs 72% and closeness 28%; for example health 0.2 against a 0.5 limit gives
        // 0.6, distance 8 in radius 16 gives 0.5, so intensity is 0.432 + 0.14 = 0.572.
        double bloodIntensity = Mth.m_14008_((woundedness * 0.72D) + (proximity * 0.28D), 0.0D, 1.0D);

        if (IxriVelConfig.BLOOD_PASSIVE_SHOW_ACTIONBAR_HINT.get()) {
            String direction = describeDirection(player, nearest);
            String prefix;
            // The critical threshold is checked first, so a target under both thresholds always
            // shows the critical prefix.
            if (health <= criticalThreshold) {
                prefix = "Critical prey: ";
            } else if (health <= IxriVelConfig.BLOOD_PASSIVE_STRONG_DETECT_BELOW_HEALTH_PERCENT.get()) {
                prefix = "Strong blood scent: ";
            } else {
                prefix = "Blood scent: ";
            }

            player.m_5661_(
                    Component.m_237113_(prefix + direction).m_130940_(ChatFormatting.DARK_RED),
                    true
            );
        }

        long now = player.m_284548_().m_46467_();
        // Heartbeats run on their own clock, so they can beat slower or faster than the scan
        // interval.
        if (IxriVelConfig.BLOOD_PASSIVE_PLAY_HEARTBEAT_SOUND.get()
                && IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_ENABLED.get()
                && now >= state.nextPassiveHeartbeatAt) {
            float heartbeatVolume = (float) Mth.m_14139_(
                    bloodIntensity,
                    IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_VOLUME_MIN.get(),
                    IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_VOLUME_MAX.get()
            );
            float heartbeatPitch = (float) Mth.m_14139_(
                    bloodIntensity,
                    IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_PITCH_MIN.get(),
                    IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_PITCH_MAX.get()
            );
            // Intensity blends from the far interval toward the close interval, and the result is
            // rounded and kept at least 1 tick so the next beat is always in the future.
            int heartbeatInterval = Math.max(
                    1,
                    (int) Math.round(Mth.m_14139_(
                            bloodIntensity,
                            IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_INTERVAL_FAR_TICKS.get(),
                            IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_INTERVAL_CLOSE_TICKS.get()
                    ))
            );

            player.m_6330_(SoundEvents.f_215762_, SoundSource.PLAYERS, heartbeatVolume, heartbeatPitch);

            state.nextPassiveHeartbeatAt = now + heartbeatInterval;
        }
    }

    /**
     * Turns the target's position into a coarse label relative to where the owner is looking,
     * using only horizontal components.
     */
    private String describeDirection(ServerPlayer player, LivingEntity target) {
        Vec3 delta = target.m_20182_().m_82546_(player.m_20182_());
        double horizontalDistance = Math.sqrt((delta.f_82479_ * delta.f_82479_) + (delta.f_82481_ * delta.f_82481_));
        if (horizontalDistance < 6.0D) {
            return "CLOSE";
        }

        Vec3 forward = player.m_20154_();
        Vec3 horizontalForward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        Vec3 horizontalDelta = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        // Looking straight up or down, or a target directly above or below, leaves no horizontal
        // direction to compare, so the label falls back to "NEAR".
        if (horizontalForward.m_82556_() < 0.001D || horizontalDelta.m_82556_() < 0.001D) {
            return "NEAR";
        }

        Vec3 a = horizontalForward.m_82541_();
        Vec3 b = horizontalDelta.m_82541_();
        // With both vectors normalized, dot is the cosine of the angle between them: above 0.72
        // (within about 44 degrees) counts as ahead, below -0.45 (past about 117 degrees) as
        // behind.
        double dot = a.m_82526_(b);
        // The sign of this cross-product component decides the side, so the left and right labels
        // depend on the sign convention of this formula and the world's axes.
        double cross = a.f_82479_ * b.f_82481_ - a.f_82481_ * b.f_82479_;

        if (dot > 0.72D) {
            return "AHEAD";
        }

        if (dot < -0.45D) {
            return "BEHIND";
        }

        return cross > 0.0D ? "RIGHT" : "LEFT";
    }

    /**
     * Keeps a mark alive while its entity exists, lives, shares the owner's level, has time left
     * and, if configured, stays within the break distance; otherwise the mark is cleared.
     */
    private void updateMark(ServerPlayer player, BloodCompassState state) {
        long now = player.m_284548_().m_46467_();
        if (state.markedTarget == null) {
            return;
        }

        // Looks the entity up by UUID across all levels because the mark may have moved to another
        // level, which the next check then rejects.
        LivingEntity marked = findEntityByUuid(player.f_8924_, state.markedTarget);
        if (marked == null
                || !marked.m_6084_()
                || marked.m_9236_() != player.m_9236_()
                || now >= state.markedUntil
                || (IxriVelConfig.BLOOD_ACTIVE_MARK_BREAKS_IF_TOO_FAR.get()
                && marked.m_20280_(player) > IxriVelConfig.BLOOD_ACTIVE_MARK_BREAK_DISTANCE.get() * IxriVelConfig.BLOOD_ACTIVE_MARK_BREAK_DISTANCE.get())) {
            clearMarkReveal(player, state);
            return;
        }

        // Glow renewals are sent every 12 ticks rather than every tick to keep packet traffic down
        // while staying well inside the 24-tick lease.
        if (player.f_19797_ % 12 == 0) {
            if (IxriVelConfig.BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW.get()
                    && IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.get()) {
                sendRevealPacket(
                        player,
                        MARK_REVEAL_SOURCE,
                        boundedRevealDuration(now, state.markedUntil, MARK_REVEAL_LEASE_TICKS),
                        List.of(marked.m_19879_()),
                        true
                );
            } else {
                // When mark glow is disabled in config, a withdraw is sent instead, so turning the
                // option off mid-mark clears a glow already shown.
                clearReveal(player, MARK_REVEAL_SOURCE);
            }
        }
    }

    /**
     * Runs while the hunt is active: refreshes owner speed, then every pulse interval finds
     * targets, reveals them and optionally marks them.
     */
    private void updateBloodHunt(ServerPlayer player, BloodCompassState state) {
        if (!state.bloodHuntActive) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        if (now >= state.bloodHuntEndsAt) {
            clearBloodHunt(player, state);
            return;
        }

        // Re-applying every 20 ticks keeps the short refresh duration from lapsing, provided the
        // refresh duration is longer than 20 ticks.
        if (IxriVelConfig.BLOOD_ULTIMATE_GIVE_OWNER_SPEED.get() && player.f_19797_ % 20 == 0) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    IxriVelConfig.BLOOD_ULTIMATE_SPEED_DURATION_REFRESH_TICKS.get(),
                    IxriVelConfig.BLOOD_ULTIMATE_SPEED_AMPLIFIER.get(),
                    false,
                    false,
                    true
            ));
            state.bloodHuntSpeedApplied = true;
        }

        if (now < state.nextHuntPulseAt) {
            return;
        }

        // The next pulse is scheduled from now rather than from the previous due time, so late
        // pulses do not bunch up to catch up.
        state.nextHuntPulseAt = now + IxriVelConfig.BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS.get();

        List<LivingEntity> targets = WoundedTargetScanner.bloodHuntTargets(
                player,
                IxriVelConfig.BLOOD_ULTIMATE_RADIUS.get(),
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS.get(),
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_MOBS.get(),
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_OWNER.get(),
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_CREATIVE.get(),
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_SPECTATORS.get(),
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS.get()
        );

        boolean ownerOnlyReveal = IxriVelConfig.BLOOD_ULTIMATE_OWNER_ONLY_REVEAL.get()
                || IxriVelConfig.BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY.get();

        if (ownerOnlyReveal) {
            // At most 256 entity ids go into one reveal packet.
            List<Integer> entityIds = targets.stream().map(Entity::m_19879_).limit(256).toList();
            if (!entityIds.isEmpty() && IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.get()) {
                // Each hunt glow lasts at least eight ticks past the next pulse so glows overlap
                // between pulses, and boundedRevealDuration then trims it so it never outlasts the
                // hunt.
                int duration = Math.max(
                        IxriVelConfig.BLOOD_ULTIMATE_PULSE_DURATION_TICKS.get(),
                        IxriVelConfig.BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS.get() + 8
                );
                sendRevealPacket(
                        player,
                        HUNT_REVEAL_SOURCE,
                        boundedRevealDuration(now, state.bloodHuntEndsAt, duration),
                        entityIds,
                        IxriVelConfig.BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS.get()
                );
            } else {
                clearReveal(player, HUNT_REVEAL_SOURCE);
            }
        } else {
            // In the non-owner-only mode the owner-only channel is withdrawn and an effect is put
            // on each target server-side for the pulse duration instead.
            clearReveal(player, HUNT_REVEAL_SOURCE);
            for (LivingEntity target : targets) {
                if (!IxriVelConfig.BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY.get()) {
                    target.m_7292_(new MobEffectInstance(
                            MobEffects.f_19619_,
                            IxriVelConfig.BLOOD_ULTIMATE_PULSE_DURATION_TICKS.get(),
                            0,
                            false,
                            false,
                            true
                    ));
                }
            }
        }

        for (LivingEntity target : targets) {
            // Every revealed target overwrites markedTarget in turn, so the last one in the list
            // ends up as the mark; the mark timer is only ever extended.
            if (IxriVelConfig.BLOOD_ULTIMATE_MARK_ALL_REVEALED_TARGETS.get()) {
                state.markedTarget = target.m_20148_();
                state.markedUntil = Math.max(state.markedUntil, now + IxriVelConfig.BLOOD_ACTIVE_MARK_DURATION_TICKS.get());
            }
        }

        if (IxriVelConfig.BLOOD_ULTIMATE_PLAY_PULSE_SOUND.get()) {
            player.m_6330_(
                    SoundEvents.f_215762_,
                    SoundSource.PLAYERS,
                    IxriVelConfig.BLOOD_ULTIMATE_HEARTBEAT_VOLUME.get().floatValue(),
                    1.20F
            );
        }

        if (IxriVelConfig.BLOOD_DEBUG_LOG_ULTIMATE_PULSES.get()) {
            IxriVelMod.LOGGER.info("Blood Hunt pulse owner={} targets={}", player.m_36316_().getName(), targets.size());
        }
    }

    /**
     * The guard makes repeat calls cheap and sends the end-of-hunt packets only once per hunt.
     */
    private void clearBloodHunt(ServerPlayer player, BloodCompassState state) {
        if (!state.bloodHuntActive && !state.bloodHuntSpeedApplied) {
            return;
        }

        clearReveal(player, HUNT_REVEAL_SOURCE);
        // A false, zero-duration visual packet tells the client to stop the hunt screen effect.
        IxriVelNetwork.sendToPlayer(player, new BloodHuntVisualPacket(false, 0, false, 0.0F));

        state.clearHunt();
    }

    /**
     * The withdraw packet is sent only when a mark exists, but the mark fields are reset either
     * way.
     */
    private void clearMarkReveal(ServerPlayer player, BloodCompassState state) {
        if (state.markedTarget != null) {
            clearReveal(player, MARK_REVEAL_SOURCE);
        }
        state.clearMark();
    }

    private void clearPassiveReveal(ServerPlayer player, BloodCompassState state) {
        if (state.passiveTarget != null) {
            clearReveal(player, PASSIVE_REVEAL_SOURCE);
        }
        state.clearPassiveSense();
    }

    /**
     * An empty id list with zero duration under the same source id withdraws that channel's glow
     * on the client.
     */
    private void clearReveal(ServerPlayer player, String sourceId) {
        sendRevealPacket(player, sourceId, 0, List.of(), true);
    }

    private void sendRevealPacket(
            ServerPlayer player,
            String sourceId,
            int durationTicks,
            List<Integer> entityIds,
            boolean ignoreDistance
    ) {
        // Every reveal uses the shared color and the same trailing false flag; only source,
        // duration, ids and the distance flag vary.
        IxriVelNetwork.sendToPlayer(player, new OwnerOnlyRevealPacket(
                sourceId,
                durationTicks,
                entityIds,
                ignoreDistance,
                REVEAL_COLOR,
                false
        ));
    }

    /**
     * Players are checked first, then each server level in turn; the first living entity with the
     * UUID wins, and null means it was not found or is not living.
     */
    private LivingEntity findEntityByUuid(MinecraftServer server, UUID uuid) {
        ServerPlayer player = server.m_6846_().m_11259_(uuid);
        if (player != null) {
            return player;
        }

        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }

        return null;
    }

    private BloodCompassState state(ServerPlayer player) {
        // Creates the state on first use, passing the player's UUID to the state constructor.
        return states.computeIfAbsent(player.m_20148_(), BloodCompassState::new);
    }

    /**
     * Builds a one-line report with the same scan settings as onActiveKeyDown, without touching
     * cooldowns, marks or packets.
     */
    public String debugTargetState(ServerPlayer player) {
        BloodCompassState state = states.get(player.m_20148_());
        double scanRange = Math.max(
                IxriVelConfig.BLOOD_ACTIVE_MAX_RANGE.get(),
                IxriVelConfig.BLOOD_ACTIVE_SCAN_RADIUS.get()
        );
        boolean lineOfSight = IxriVelConfig.BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT.get()
                && !IxriVelConfig.BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS.get();
        String scan = WoundedTargetScanner.bestHunterScan(
                player,
                scanRange,
                IxriVelConfig.BLOOD_ACTIVE_SCAN_CONE_DEGREES.get(),
                IxriVelConfig.BLOOD_ACTIVE_ALLOW_BEHIND_IF_CRITICAL.get(),
                lineOfSight
        ).map(BloodCompassAbility::describeEntity).orElse("<none>");
        String marked = "<none>";
        if (state != null && state.markedTarget != null) {
            LivingEntity target = findEntityByUuid(player.f_8924_, state.markedTarget);
            // A marked UUID that no longer resolves to a living entity is printed as the raw UUID.
            marked = target == null ? state.markedTarget.toString() : target.m_7755_().getString() + "#" + target.m_19879_();
        }
        return "Blood Compass target: scan=" + scan
                + ", marked=" + marked
                + ", lineOfSightRequired=" + lineOfSight
                + ", cone=" + IxriVelConfig.BLOOD_ACTIVE_SCAN_CONE_DEGREES.get()
                + ", radius=" + scanRange;
    }

    /**
     * Caps a lease at maxTicks and at the time left, never below 0; for example now 100, expiry
     * 110, max 24 gives 10, and an expiry of 90 gives 0.
     */
    static int boundedRevealDuration(long now, long expiresAt, int maxTicks) {
        return (int) Math.max(0L, Math.min(maxTicks, expiresAt - now));
    }

    /**
     * Non-finite or non-positive damage heals nothing; non-finite or negative config values are
     * treated as 0, so a bad cap config yields no healing.
     */
    static float calculateMarkedHeal(float damageAmount, double percentOfDamage, double flatHeal, double maxHeal) {
        if (!Float.isFinite(damageAmount) || damageAmount <= 0.0F) {
            return 0.0F;
        }
        double percentClean = nonNegativeFinite(percentOfDamage);
        double flatClean = nonNegativeFinite(flatHeal);
        double capClean = nonNegativeFinite(maxHeal);
        double rawHeal = damageAmount * percentClean + flatClean;
        // If the product overflows to infinity the result is simply the cap.
        if (!Double.isFinite(rawHeal)) {
            return (float) capClean;
        }
        return (float) Math.min(capClean, Math.max(0.0D, rawHeal));
    }

    private static double nonNegativeFinite(double value) {
        return Double.isFinite(value) ? Math.max(0.0D, value) : 0.0D;
    }

    /**
     * Whole amounts print without decimals (3.0 gives "3"), others with one decimal (2.5 gives
     * "2.5"), using a fixed locale so the decimal separator does not vary.
     */
    private String formatHeal(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Integer.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Converts ticks to seconds at 20 ticks per second, for example 30 ticks gives "1.5s".
     */
    private String formatCooldown(long ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    private static String describeEntity(LivingEntity entity) {
        return entity.m_7755_().getString() + "#" + entity.m_19879_();
    }

    /**
     * The two getters are passed to the retention helper so it can read both cooldowns without
     * knowing the state's fields.
     */
    private static long getUltimateCooldownUntil(BloodCompassState state) {
        return state.ultimateCooldownUntil;
    }

    private static long getActiveCooldownUntil(BloodCompassState state) {
        return state.activeCooldownUntil;
    }
}
