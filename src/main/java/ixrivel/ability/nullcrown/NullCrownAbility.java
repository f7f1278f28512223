/*
 * Runs the Null Crown artifact on the server: a cone-shaped active pulse, a server-wide Great Null
 * ultimate, and a passive scan that reveals nearby artifact holders to the crown's wearer.
 * Per-player cooldowns live in a concurrent map of NullCrownState keyed by UUID and created on
 * first use. The single greatNull field holds the only ultimate session this instance tracks. Key
 * handlers start effects, and serverTick drives the passive scan and then the session, refreshing
 * suppression and ending it on expiry or owner loss; endGreatNull then clears exactly the
 * suppressions recorded in the session.
 */
package ixrivel.ability.nullcrown;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.suppression.ArtifactSuppressionManager;
import ixrivel.ability.suppression.ArtifactSuppressionReason;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NullCrownAbility {
    /**
     * Cooldown records keyed by player UUID; entries appear through state() on first use and are
     * dropped by cleanup, after which a new record starts with every cooldown at zero.
     */
    private final Map<UUID, NullCrownState> states = new ConcurrentHashMap<>();
    /**
     * The one Great Null session for this instance, or null when none runs; while it is set, an
     * ultimate cast by any player is refused.
     */
    private GreatNullSession greatNull;

    /**
     * Returns null for a player who has not used any Null Crown feature since their last cleanup,
     * because this reads the map without creating an entry.
     */
    public NullCrownState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    /**
     * The passive scan runs before the session update on each server tick.
     */
    public void serverTick(MinecraftServer server) {
        tickPassivePulse(server);
        tickGreatNull(server);
    }

    public void onActiveKeyDown(ServerPlayer player) {
        if (!IxriVelConfig.NULL_CROWN_ENABLED.get() || !IxriVelConfig.NULL_CROWN_ACTIVE_ENABLED.get()) {
            return;
        }

        // Cooldowns are compared with the level's game time, so a cast at time 1000 with a
        // 200-tick cooldown is refused until time 1200.
        NullCrownState state = state(player);
        long now = player.m_284548_().m_46467_();
        if (state.activeCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Null Pulse: " + formatSeconds(state.activeCooldownUntil - now)).m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        int affected = 0;
        // The config value is the full cone width, halved and then converted: 60 degrees gives a
        // half angle of 30 degrees, about 0.524 radians.
        double range = IxriVelConfig.NULL_CROWN_ACTIVE_RANGE.get();
        double coneHalfAngle = Math.toRadians(IxriVelConfig.NULL_CROWN_ACTIVE_CONE_DEGREES.get() * 0.5D);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        // The box is the player's bounds grown by range on every side and only narrows the entity
        // query; the exact sphere and cone tests follow inside the loops.
        AABB box = player.m_20191_().m_82400_(range);
        boolean requireLos = IxriVelConfig.NULL_CROWN_ACTIVE_REQUIRE_LINE_OF_SIGHT.get();
        // One context is shared by every player hit by this pulse, with its three cancel flags
        // read from the active-ability config.
        ArtifactInterruptContext context = new ArtifactInterruptContext(
            player,
            ArtifactSuppressionReason.NULL_CROWN_ACTIVE,
            IxriVelConfig.NULL_CROWN_ACTIVE_CANCEL_ACTIVE_STATES.get(),
            IxriVelConfig.NULL_CROWN_ACTIVE_CANCEL_ULTIMATE_CASTS.get(),
            IxriVelConfig.NULL_CROWN_ACTIVE_CANCEL_EXISTING_LONG_EFFECTS.get()
        );

        if (IxriVelConfig.NULL_CROWN_ACTIVE_AFFECT_PLAYERS.get()) {
            // Candidates come from the box query filtered by isValidTarget in non-ultimate mode,
            // so the caster and players rejected there never reach the cone test.
            for (ServerPlayer target : player.m_284548_().m_6443_(ServerPlayer.class, box, p -> isAffectedPlayer(player, p))) {
                Vec3 targetPoint = target.m_20191_().m_82399_();
                // The vector runs from the caster's eye to a point of the target's box, and its
                // squared length is compared with range squared (range 8 against 64), which avoids
                // a square root.
                Vec3 toTarget = targetPoint.m_82546_(eye);
                // Only targets inside the range sphere and the view cone are hit
                if (toTarget.m_82556_() > range * range || angleBetween(look, toTarget) > coneHalfAngle) {
                    continue;
                }
                // With the line-of-sight setting on, targets that fail this check are skipped even
                // inside the cone.
                if (requireLos && !player.m_142582_(target)) {
                    continue;
                }
                // Players go through applySuppression with the pulse duration and the shared
                // context, while mobs below receive potion effects instead.
                applySuppression(target, player, IxriVelConfig.NULL_CROWN_ACTIVE_SUPPRESSION_DURATION_TICKS.get(), ArtifactSuppressionReason.NULL_CROWN_ACTIVE, context);
                target.m_5661_(Component.m_237113_("Your artifact has been suppressed").m_130940_(ChatFormatting.DARK_PURPLE), true);
                affected++;
            }
        }

        if (IxriVelConfig.NULL_CROWN_ACTIVE_AFFECT_MOBS.get()) {
            // isAffectedMob excludes ServerPlayer instances, so no player is counted twice across
            // the two loops.
            for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, box, e -> isAffectedMob(player, e))) {
                Vec3 targetPoint = target.m_20191_().m_82399_();
                Vec3 toTarget = targetPoint.m_82546_(eye);
                if (toTarget.m_82556_() > range * range || angleBetween(look, toTarget) > coneHalfAngle) {
                    continue;
                }
                if (requireLos && !player.m_142582_(target)) {
                    continue;
                }
                int duration = IxriVelConfig.NULL_CROWN_ACTIVE_SUPPRESSION_DURATION_TICKS.get();
                // Both effects use the configured duration at amplifier 1, and mobs add to the
                // same total that the caster's message reports.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1, false, true, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 1, false, true, true));
                target.m_5810_();
                affected++;
            }
        }

        // The cooldown starts even when nothing was hit, so a missed pulse still costs the full
        // cooldown.
        state.activeCooldownUntil = now + IxriVelConfig.NULL_CROWN_ACTIVE_COOLDOWN_TICKS.get();
        player.m_5661_(Component.m_237113_(affected > 0 ? "Suppressed " + affected + " artifact user(s)" : "No artifact signature").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        if (IxriVelConfig.NULL_CROWN_ACTIVE_PLAY_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 0.9F, 0.55F);
        }
        if (IxriVelConfig.NULL_CROWN_ACTIVE_SHOW_CONE_PARTICLES.get()) {
            // The radius argument is 12% of range with a floor: range 10 gives 1.2, and range 5
            // gives 0.6, which is raised to 0.8. The last argument mixes game time with UUID bits,
            // so each cast sends a different value.
            IxriVelNetwork.sendToNearby(player.m_284548_(), player.m_20182_(), 72.0D, ArtifactWorldVfxPacket.at((byte) 2, player.m_284548_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), (float) Math.max(0.8D, range * 0.12D), 24, now ^ player.m_20148_().getLeastSignificantBits()));
        }
    }

    public void onActiveKeyUp(ServerPlayer player) {
    }

    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!IxriVelConfig.NULL_CROWN_ENABLED.get() || !IxriVelConfig.NULL_CROWN_ULTIMATE_ENABLED.get()) {
            return;
        }

        NullCrownState state = state(player);
        long now = player.m_284548_().m_46467_();
        // The player's own cooldown is checked before the shared session, so a player on cooldown
        // sees their timer even while another player's session runs.
        if (state.ultimateCooldownUntil > now) {
            player.m_5661_(Component.m_237113_("Great Null: " + formatSeconds(state.ultimateCooldownUntil - now)).m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }
        if (greatNull != null) {
            player.m_5661_(Component.m_237113_("Great Null is already active").m_130940_(ChatFormatting.DARK_PURPLE), true);
            return;
        }

        int duration = IxriVelConfig.NULL_CROWN_ULTIMATE_DURATION_TICKS.get();
        // The session records the caster's dimension for the same-dimension rule and ends duration
        // ticks after now, which is later measured against the owner's level time.
        greatNull = new GreatNullSession(player.m_20148_(), player.m_284548_().m_46472_(), now, now + duration);
        // The ultimate cooldown counts from the cast, not from the session's end, so it overlaps
        // the session's duration.
        state.ultimateCooldownUntil = now + IxriVelConfig.NULL_CROWN_ULTIMATE_COOLDOWN_TICKS.get();

        player.m_5661_(Component.m_237113_("GREAT NULL").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);
        if (IxriVelConfig.NULL_CROWN_ULTIMATE_PLAY_GLOBAL_SOUND.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.1F, 0.45F);
        }
        // The first suppression wave uses the full duration; tickGreatNull then refreshes it every
        // tick with the remaining time.
        applyGreatNullSuppression(player.m_284548_(), player, duration);
        IxriVelNetwork.sendToPlayer(player, new CinematicMomentPacket("great_null", 1.0F, 22));
        IxriVelNetwork.sendToNearby(player.m_284548_(), player.m_20182_(), 112.0D, ArtifactWorldVfxPacket.at((byte) 3, player.m_284548_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.35F, duration, now ^ player.m_20148_().getMostSignificantBits()));
    }

    public boolean isGreatNullOwner(ServerPlayer player) {
        return greatNull != null && greatNull.ownerId.equals(player.m_20148_());
    }

    /**
     * Returns 0 for anyone but the session owner, and never goes negative because ticksLeft clamps
     * at 0.
     */
    public int greatNullTicksLeft(ServerPlayer player) {
        if (!isGreatNullOwner(player)) return 0;
        return greatNull.ticksLeft(player.m_284548_().m_46467_());
    }

    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        // The session ends as collapsed only when this player owns it and the end-on-owner-death
        // setting is on.
        if (isGreatNullOwner(player) && IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH.get()) {
            endGreatNull(player.f_8924_, true);
        }
    }

    /**
     * Drops the player's cooldown record and every suppression on them, then ends the session if
     * they own it and the end-on-logout setting is on.
     */
    public void cleanup(ServerPlayer player) {
        states.remove(player.m_20148_());
        ArtifactSuppressionManager.clearSuppression(player);
        if (isGreatNullOwner(player) && IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_LOGOUT.get()) {
            endGreatNull(player.f_8924_, true);
        }
    }

    /**
     * Changing dimension runs the full cleanup, so the player's cooldowns reset and, under the
     * logout setting, a session they own ends.
     */
    public void onChangedDimension(ServerPlayer player) {
        cleanup(player);
    }

    private void tickPassivePulse(MinecraftServer server) {
        if (!IxriVelConfig.NULL_CROWN_ENABLED.get() || !IxriVelConfig.NULL_CROWN_PASSIVE_ENABLED.get()) {
            return;
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only players holding the crown in the offhand scan; the cooldown is set only after a
            // target is found, so a holder with nobody nearby searches again every tick.
            if (!AbilityManager.hasNullCrownInOffhand(player)) continue;
            NullCrownState state = state(player);
            long now = player.m_284548_().m_46467_();
            if (state.passivePulseCooldownUntil > now) continue;

            // findNearbyArtifactUser returns the first match in query order, so when several
            // artifact holders are nearby only one is revealed per pulse.
            ServerPlayer nearby = findNearbyArtifactUser(player);
            if (nearby == null) continue;

            state.passivePulseCooldownUntil = now + IxriVelConfig.NULL_CROWN_PASSIVE_PULSE_COOLDOWN_TICKS.get();
            if (IxriVelConfig.NULL_CROWN_PASSIVE_SHOW_ACTIONBAR_HINT.get()) {
                player.m_5661_(Component.m_237113_("Null resonance: " + nearby.m_36316_().getName()).m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
            if (IxriVelConfig.NULL_CROWN_PASSIVE_PLAY_PULSE_SOUND.get()) {
                player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.45F, 0.55F);
            }
            // The reveal goes to the wearer alone and lists just the found player's entity id.
            IxriVelNetwork.sendToPlayer(player, new OwnerOnlyRevealPacket("null_crown", 20, List.of(nearby.m_19879_()), true, 0xA855F7, false));
        }
    }

    private void tickGreatNull(MinecraftServer server) {
        if (greatNull == null) {
            return;
        }

        // The owner is looked up by UUID in the player list, which gives null once they are no
        // longer online.
        ServerPlayer owner = server.m_6846_().m_11259_(greatNull.ownerId);
        // If the owner is offline or dead and the death-cleanup setting is off, the session stays
        // until it expires by overworld time.
        if (owner == null || !owner.m_6084_()) {
            if (IxriVelConfig.NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH.get()) {
                endGreatNull(server, true);
            } else if (server.m_129783_().m_46467_() >= greatNull.endsAt) {
                endGreatNull(server, false);
            }
            return;
        }

        // For a live owner, expiry is judged by the owner's current level time.
        long now = owner.m_284548_().m_46467_();
        if (now >= greatNull.endsAt) {
            endGreatNull(server, false);
            return;
        }

        // Refresh suppression each tick with a small margin so it never lapses mid-session
        applyGreatNullSuppression(owner.m_284548_(), owner, greatNull.ticksLeft(now) + 2);
        // The action bar shows the remaining time, so 90 ticks appears as 4.5s.
        owner.m_5661_(Component.m_237113_("Great Null: " + formatSeconds(greatNull.ticksLeft(now))).m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Suppresses every online player who passes isValidTarget in ultimate mode and, when the
     * same-dimension setting is on, is in the session's dimension. Each hit UUID is added to the
     * session set, which ignores the duplicates that repeat every tick.
     */
    private void applyGreatNullSuppression(ServerLevel level, ServerPlayer owner, int durationTicks) {
        // This guard is needed because hit UUIDs are recorded into greatNull below.
        if (greatNull == null) return;
        ArtifactInterruptContext context = new ArtifactInterruptContext(
            owner,
            ArtifactSuppressionReason.NULL_CROWN_ULTIMATE,
            true,
            true,
            IxriVelConfig.NULL_CROWN_ULTIMATE_CANCEL_EXISTING_ARTIFACT_STATES.get()
        );

        for (ServerPlayer target : owner.f_8924_.m_6846_().m_11314_()) {
            if (!isValidTarget(owner, target, true)) {
                continue;
            }
            if (IxriVelConfig.NULL_CROWN_ULTIMATE_SAME_DIMENSION_ONLY.get() && !target.m_284548_().m_46472_().equals(greatNull.dimension)) {
                continue;
            }
            applySuppression(target, owner, durationTicks, ArtifactSuppressionReason.NULL_CROWN_ULTIMATE, context);
            greatNull.affectedPlayers.add(target.m_20148_());
            target.m_5661_(Component.m_237113_("GREAT NULL - artifacts suppressed").m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
    }

    /**
     * collapsed only selects the owner's message. Suppression is cleared by UUID for every
     * recorded player, including any now offline, passing this owner and the ultimate reason.
     */
    private void endGreatNull(MinecraftServer server, boolean collapsed) {
        if (greatNull == null) {
            return;
        }
        for (UUID targetId : greatNull.affectedPlayers) {
            ArtifactSuppressionManager.clearSuppression(targetId, greatNull.ownerId, ArtifactSuppressionReason.NULL_CROWN_ULTIMATE);
        }
        ServerPlayer owner = server.m_6846_().m_11259_(greatNull.ownerId);
        // The message and closing effect need the owner online; the session is discarded either
        // way.
        if (owner != null) {
            owner.m_5661_(Component.m_237113_(collapsed ? "Great Null collapsed" : "Great Null ended").m_130940_(ChatFormatting.DARK_PURPLE), true);
            IxriVelNetwork.sendToNearby(owner.m_284548_(), owner.m_20182_(), 112.0D, ArtifactWorldVfxPacket.at((byte) 4, owner.m_284548_().m_46472_().m_135782_(), owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), 1.35F, 32, owner.m_284548_().m_46467_() ^ owner.m_20148_().getLeastSignificantBits()));
        }
        // Clearing the field last lets the loop above read the session, and frees the slot for the
        // next cast.
        greatNull = null;
    }

    /**
     * For the pulse, both suppress flags are forced true; for the ultimate, they come from config.
     * interruptAllArtifactStates then runs with the caller's context on every call, including each
     * tick's refresh during a session.
     */
    private void applySuppression(ServerPlayer target, ServerPlayer owner, int durationTicks, ArtifactSuppressionReason reason, ArtifactInterruptContext context) {
        ArtifactSuppressionManager.suppressPlayer(
            target,
            owner.m_20148_(),
            durationTicks,
            reason,
            reason == ArtifactSuppressionReason.NULL_CROWN_ACTIVE || IxriVelConfig.NULL_CROWN_ULTIMATE_SUPPRESS_ACTIVE.get(),
            reason == ArtifactSuppressionReason.NULL_CROWN_ACTIVE || IxriVelConfig.NULL_CROWN_ULTIMATE_SUPPRESS_ULTIMATE.get(),
            true,
            context.cancelExistingLongEffects()
        );
        ArtifactSuppressionManager.interruptAllArtifactStates(target, context);
    }

    private ServerPlayer findNearbyArtifactUser(ServerPlayer player) {
        double radius = IxriVelConfig.NULL_CROWN_PASSIVE_DETECTION_RADIUS.get();
        AABB box = player.m_20191_().m_82400_(radius);
        // Candidates already pass isValidTarget in non-ultimate mode, and a player who also holds
        // the crown is not reported.
        for (ServerPlayer other : player.m_284548_().m_6443_(ServerPlayer.class, box, p -> isTargetablePlayer(player, p))) {
            if (AbilityManager.hasArtifactInOffhand(other) && !AbilityManager.hasNullCrownInOffhand(other)) {
                return other;
            }
        }
        return null;
    }

    private boolean isAffectedPlayer(ServerPlayer source, ServerPlayer target) {
        return isValidTarget(source, target, false);
    }

    private boolean isTargetablePlayer(ServerPlayer source, ServerPlayer target) {
        return isValidTarget(source, target, false);
    }

    /**
     * Non-ultimate callers reject the source, dead targets, and targets passing either the m_7500_
     * or the m_5833_ check. Ultimate callers let those two kinds through when the matching
     * ignore-creative or ignore-spectators setting is off, and with ignore-owner on they also
     * reject any target sharing the source's UUID.
     */
    private boolean isValidTarget(ServerPlayer source, ServerPlayer target, boolean ultimate) {
        if (target == source || !target.m_6084_()) {
            return false;
        }
        if (ultimate && IxriVelConfig.NULL_CROWN_ULTIMATE_IGNORE_OWNER.get() && target.m_20148_().equals(source.m_20148_())) {
            return false;
        }
        if (target.m_7500_() && !(ultimate && !IxriVelConfig.NULL_CROWN_ULTIMATE_IGNORE_CREATIVE.get())) {
            return false;
        }
        return !target.m_5833_() || (ultimate && !IxriVelConfig.NULL_CROWN_ULTIMATE_IGNORE_SPECTATORS.get());
    }

    private static boolean isAffectedMob(ServerPlayer source, LivingEntity target) {
        // Any live living entity other than the source counts, with players excluded here because
        // they take the player path.
        return target != source && target.m_6084_() && !(target instanceof ServerPlayer);
    }

    private NullCrownState state(ServerPlayer player) {
        // Creates a record with zeroed cooldowns on first access, so a new player can cast at
        // once.
        return states.computeIfAbsent(player.m_20148_(), NullCrownState::new);
    }

    private double angleBetween(Vec3 lookUnit, Vec3 toTarget) {
        // Both vectors are normalised and the dot product is clamped to [-1, 1], so rounding just
        // past 1 cannot make acos return NaN. The result is in radians, with 0 meaning straight
        // ahead.
        return Math.acos(Math.max(-1.0D, Math.min(1.0D, lookUnit.m_82541_().m_82526_(toTarget.m_82541_()))));
    }

    private String formatSeconds(long ticks) {
        // Converts at 20 ticks per second with Locale.ROOT, so the decimal mark is always a dot:
        // 50 ticks gives 2.5s.
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }
}
