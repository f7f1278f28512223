/*
 * Finds living entities around a server player for the blood abilities. A shared collection step
 * gathers players from the server list and non-player, non-armor-stand living entities from the
 * level, both inside a box built from the range. Passive scans keep entities at or below a health
 * fraction and pick the lowest fraction, then the nearest. Hunter scans score every valid
 * candidate by aim, distance, type and health and return the highest score. Blood hunt lists sort
 * players, then Enemy mobs, then the rest by distance. Hunter scans read their flags and weights
 * from IxriVelConfig on each call; the others take most of theirs as arguments.
 */
package ixrivel.ability.blood;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import ixrivel.ability.targeting.ArtifactTargetRules;
import ixrivel.ability.targeting.ArtifactTargeting;
import ixrivel.config.IxriVelConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WoundedTargetScanner {

    private WoundedTargetScanner() {
    }

    /**
     * The collection box is a cuboid, so its corners reach past range; the filter rechecks squared
     * distance against range * range. Survivors are ordered by health fraction, with squared
     * distance breaking ties, so a mob at 0.2 beats a closer player at 0.3.
     */
    public static Optional<LivingEntity> nearestWounded(ServerPlayer player, double range, double thresholdPercent,
                                                        boolean requireLineOfSight, boolean ignoreCreative,
                                                        boolean ignoreSpectators, boolean ignoreTeam) {
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> candidates = collectTargets(player, box,
                IxriVelConfig.BLOOD_PASSIVE_TARGET_PLAYERS.get(),
                IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                ignoreCreative, ignoreSpectators, ignoreTeam);
        return candidates.stream()
                .filter(entity -> isWoundedCandidate(player, range, thresholdPercent, requireLineOfSight,
                        ignoreCreative, ignoreSpectators, ignoreTeam, entity))
                .min(Comparator
                        .comparingDouble(WoundedTargetScanner::healthPercent)
                        .thenComparingDouble(player::m_20280_));
    }

    /**
     * Same collection and filtering as nearestWounded, but line of sight is never required and
     * every match is returned in collection order: players first, then mobs.
     */
    public static List<LivingEntity> wounded(ServerPlayer player, double range, double thresholdPercent,
                                             boolean ignoreCreative, boolean ignoreSpectators, boolean ignoreTeam) {
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> candidates = collectTargets(player, box,
                IxriVelConfig.BLOOD_PASSIVE_TARGET_PLAYERS.get(),
                IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                ignoreCreative, ignoreSpectators, ignoreTeam);
        return candidates.stream()
                .filter(entity -> isWoundedInRange(player, range, thresholdPercent, ignoreCreative, ignoreSpectators, ignoreTeam, entity))
                .toList();
    }

    /**
     * Candidate selection is left to ArtifactTargeting.coneLiving, using the passive player and
     * mob flags and accepting only entities below full health.
     */
    public static Optional<LivingEntity> targetInCone(ServerPlayer player, double range, double coneAngle,
                                                      boolean requireLineOfSight) {
        return ArtifactTargeting.coneLiving(player, range, coneAngle, passiveTargetRules(), requireLineOfSight, WoundedTargetScanner::isBelowFullHealth);
    }

    public static Optional<LivingEntity> bestHunterScan(ServerPlayer player, double range, double coneAngle,
                                                        boolean allowCriticalBypass,
                                                        boolean requireLineOfSight) {
        return bestHunterCandidate(player, range, coneAngle,
                allowCriticalBypass,
                requireLineOfSight);
    }

    /**
     * Differs from bestHunterScan only in passing false for the critical bypass, so a mark scan
     * never accepts an entity that lies outside the aim filters.
     */
    public static Optional<LivingEntity> bestHunterMarkScan(ServerPlayer player, double range, double coneAngle,
                                                            boolean requireLineOfSight) {
        return bestHunterCandidate(player, range, coneAngle,
                false,
                requireLineOfSight);
    }

    /**
     * Each candidate must pass isValidHuntCandidate. When BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION
     * is on, it must also satisfy at least one of four aim tests before it is scored. Stream.max
     * keeps the first of equal scores, so on a tie a player collected earlier wins over a mob.
     */
    private static Optional<LivingEntity> bestHunterCandidate(ServerPlayer player, double range, double coneAngle,
                                                          boolean allowCriticalBypass, boolean requireLineOfSight) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 endRay = eye.m_82549_(look.m_82490_(range));
        // The cone test compares the cosine of the angle rather than the angle itself; a coneAngle
        // of 30 gives about 0.866, and a target passes when its dot product is at least that.
        double coneDot = Math.cos(Math.toRadians(coneAngle));
        AABB box = player.m_20191_().m_82400_(range);
        List<ScoredTarget> scored = new ArrayList<>();

        for (LivingEntity entity : collectTargets(player, box,
                IxriVelConfig.BLOOD_ACTIVE_TARGET_PLAYERS.get(),
                IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get(),
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_CREATIVE.get(),
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_SPECTATORS.get(),
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS.get())) {

            if (!isValidHuntCandidate(player, entity, range, requireLineOfSight)) {
                continue;
            }
            AABB entityBox = entity.m_20191_().m_82400_(IxriVelConfig.BLOOD_ACTIVE_HITBOX_INFLATE.get());
            // This is a direct hit only when whole-hitbox targeting is enabled and the segment
            // from the eye to range along the look direction enters the inflated box.
            boolean rayHitsHitbox = IxriVelConfig.BLOOD_ACTIVE_WHOLE_HITBOX_TARGETING.get()
                    && entityBox.m_82371_(eye, endRay).isPresent();

            Vec3 toEntity = entity.m_20191_().m_82399_().m_82546_(eye);
            // The distance is floored at 0.001 so the score's distance term always works from a
            // positive value.
            double distance = Math.max(0.001D, toEntity.m_82553_());
            double dot = look.m_82526_(toEntity.m_82541_());
            // Rounding can push the dot product slightly past ±1, where Math.acos would return
            // NaN, so it is clamped first.
            double angle = Math.acos(Math.max(-1.0D, Math.min(1.0D, dot)));
            // Point on the look ray closest to the target's center, clamped to the scan range
            Vec3 lerpPoint = eye.m_82549_(look.m_82490_(Mth.m_14008_(look.m_82526_(toEntity), 0.0D, range)));
            double hitboxDistance = distanceToBox(lerpPoint, entityBox);

            boolean inCone = dot >= coneDot;
            boolean inHitboxCorridor = hitboxDistance <= IxriVelConfig.BLOOD_ACTIVE_MAX_RAY_DISTANCE_FROM_HITBOX.get();
            boolean criticalBypass = canBypassAimForCriticalTarget(allowCriticalBypass,
                    healthPercent(entity),
                    IxriVelConfig.BLOOD_PASSIVE_CRITICAL_DETECT_BELOW_HEALTH_PERCENT.get());
            // Candidates failing all four tests are dropped only in crosshair mode; with that
            // option off, every valid candidate reaches scoring.
            if (IxriVelConfig.BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION.get()
                    && !criticalBypass
                    && !rayHitsHitbox
                    && !inCone
                    && !inHitboxCorridor) {
                continue;
            }

            double score = scoreHuntCandidate(player, entity, range, angle, hitboxDistance, distance, rayHitsHitbox);
            scored.add(new ScoredTarget(entity, score));
        }

        return scored.stream()
                .max(Comparator.comparingDouble(ScoredTarget::score))
                .map(ScoredTarget::target);
    }

    /**
     * Unlike the other scans, the player and mob flags come from the arguments, and includeSelf
     * can put the caller in the list. The caller is then at distance zero and sorts first among
     * players.
     */
    public static List<LivingEntity> bloodHuntTargets(ServerPlayer player, double range, boolean targetPlayers,
                                                      boolean targetMobs, boolean includeSelf,
                                                      boolean ignoreCreative, boolean ignoreSpectators,
                                                      boolean ignoreTeam) {
        AABB box = player.m_20191_().m_82400_(range);
        List<LivingEntity> candidates = collectTargetsInBox(player, box,
                targetPlayers, targetMobs, ignoreCreative,
                ignoreSpectators, ignoreTeam, includeSelf);
        return candidates.stream()
                .filter(entity -> isWithinRange(player, range, entity))
                .filter(entity -> passesHuntFilter(player, includeSelf, targetPlayers, ignoreCreative,
                        ignoreSpectators, ignoreTeam, targetMobs, entity))
                .sorted(Comparator
                        .comparingInt(WoundedTargetScanner::targetSortRank)
                        .thenComparingDouble(player::m_20280_))
                .toList();
    }

    /**
     * Returns a fraction from 0 to 1. A non-finite or non-positive maximum yields 1.0, which
     * treats the entity as unhurt. For example, 6 of 20 gives 0.3, and 25 of 20 clamps to 1.0.
     */
    public static double healthPercent(LivingEntity entity) {
        double max = entity.m_21133_(Attributes.f_22276_);
        double current = entity.m_21223_();
        if (!Double.isFinite(max) || !Double.isFinite(current) || max <= 0.0D) {
            return 1.0D;
        }
        return Mth.m_14008_(current / max, 0.0D, 1.0D);
    }

    /**
     * The same passive mob flag is passed five times, so every mob category that withMobs
     * distinguishes is switched on or off together.
     */
    private static ArtifactTargetRules passiveTargetRules() {
        return ArtifactTargetRules.global()
                .withPlayers(IxriVelConfig.BLOOD_PASSIVE_TARGET_PLAYERS.get())
                .withMobs(IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS.get());
    }

    /**
     * Mirrors passiveTargetRules using the active player and mob flags.
     */
    private static ArtifactTargetRules activeTargetRules() {
        return ArtifactTargetRules.global()
                .withPlayers(IxriVelConfig.BLOOD_ACTIVE_TARGET_PLAYERS.get())
                .withMobs(IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get(),
                        IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get());
    }

    private static List<LivingEntity> collectTargets(ServerPlayer player, AABB box, boolean targetPlayers,
                                                     boolean targetMobs, boolean ignoreCreative,
                                                     boolean ignoreSpectators, boolean ignoreTeam) {
        return collectTargetsInBox(player, box, targetPlayers, targetMobs, ignoreCreative,
                ignoreSpectators, ignoreTeam, false);
    }

    /**
     * Players are skipped if they are in another level, are the caller (unless includeSelf), fail
     * m_6084_, do not overlap the box, or are excluded by ignoreCreative, ignoreSpectators or
     * ignoreTeam. Mobs are filtered only by isNonPlayerMob, so the creative, spectator and team
     * flags never remove them.
     */
    private static List<LivingEntity> collectTargetsInBox(ServerPlayer player, AABB box, boolean targetPlayers,
                                                          boolean targetMobs, boolean ignoreCreative,
                                                          boolean ignoreSpectators, boolean ignoreTeam,
                                                          boolean includeSelf) {
        List<LivingEntity> out = new ArrayList<>();
        if (targetPlayers) {
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
                if (other.m_284548_() != player.m_284548_()
                        || !includeSelf && other.m_20148_().equals(player.m_20148_())
                        || !other.m_6084_() || !other.m_20191_().m_82381_(box)
                        || ignoreCreative && other.m_7500_()
                        || ignoreSpectators && other.m_5833_()
                        || ignoreTeam && player.m_7307_(other)) {
                    continue;
                }
                out.add(other);
            }
        }
        if (targetMobs) {
            out.addAll(player.m_284548_().m_6443_(LivingEntity.class, box, WoundedTargetScanner::isNonPlayerMob));
        }
        return out;
    }

    /**
     * The checks run from cheapest to costliest, so the block raycast runs only for entities that
     * already passed range, player and health checks. A health fraction equal to the threshold
     * passes: 10 of 20 passes at 0.5.
     */
    private static boolean isValidWoundedTarget(ServerPlayer player, LivingEntity entity, double range, double thresholdPercent,
                                                boolean requireLineOfSight, boolean ignoreCreative,
                                                boolean ignoreSpectators, boolean ignoreTeam) {
        if (entity == player || !entity.m_6084_() || entity.m_20280_(player) > range * range) {
            return false;
        }
        if (entity instanceof Player other) {
            if (ignoreCreative && other.m_7500_()) {
                return false;
            }
            if (ignoreSpectators && other.m_5833_()) {
                return false;
            }
            if (ignoreTeam && player.m_7307_(other)) {
                return false;
            }
        }
        if (healthPercent(entity) > thresholdPercent) {
            return false;
        }
        return !requireLineOfSight || hasClearLineOfSight(player, entity);
    }

    /**
     * The player and mob flags are checked again per entity. The health gate uses
     * BLOOD_ACTIVE_MIN_HEALTH_PERCENT_TO_MARK as an upper bound: an entity passes only at or below
     * that fraction.
     */
    private static boolean isValidHuntCandidate(ServerPlayer player, LivingEntity entity, double range,
                                                boolean requireLineOfSight) {
        if (entity == player || !entity.m_6084_() || entity.m_20280_(player) > range * range) {
            return false;
        }
        if (entity instanceof Player other) {
            if (!IxriVelConfig.BLOOD_ACTIVE_TARGET_PLAYERS.get()) {
                return false;
            }
            if (IxriVelConfig.BLOOD_ACTIVE_IGNORE_CREATIVE.get() && other.m_7500_()) {
                return false;
            }
            if (IxriVelConfig.BLOOD_ACTIVE_IGNORE_SPECTATORS.get() && other.m_5833_()) {
                return false;
            }
            if (IxriVelConfig.BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS.get() && player.m_7307_(other)) {
                return false;
            }
        } else if (!IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.get()) {
            return false;
        }
        if (!isWithinMarkHealthThreshold(healthPercent(entity),
                IxriVelConfig.BLOOD_ACTIVE_MIN_HEALTH_PERCENT_TO_MARK.get())) {
            return false;
        }
        return !requireLineOfSight || hasClearLineOfSight(player, entity);
    }

    /**
     * Starts at 1000, then subtracts penalties and adds bonuses. With every weight at 1, a 10
     * degree angle, a box distance of 0.5 and a distance of 8 at range 16 give 1000 - 10 - 5 - 50
     * = 935. A direct hit adds 120, for 1055. Enemy mobs get +18 whatever the config, and the
     * low-health bonus reaches 70 at zero health.
     */
    private static double scoreHuntCandidate(ServerPlayer player, LivingEntity entity, double range,
                                             double angle, double boxDistance, double distance, boolean directHit) {
        double score = 1000.0D;
        if (IxriVelConfig.BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION.get()) {
            score -= Math.toDegrees(angle) * IxriVelConfig.BLOOD_ACTIVE_ANGLE_WEIGHT.get();
            score -= boxDistance * IxriVelConfig.BLOOD_ACTIVE_HITBOX_DISTANCE_WEIGHT.get() * 10.0D;
        }
        // Dividing by range (at least 1) makes the penalty depend on the fraction of range
        // covered, so a target at the edge of range costs the full weight times 100.
        score -= (distance / Math.max(1.0D, range)) * IxriVelConfig.BLOOD_ACTIVE_DISTANCE_WEIGHT.get() * 100.0D;
        if (directHit && IxriVelConfig.BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION.get()) {
            score += 120.0D;
        }
        if (IxriVelConfig.BLOOD_ACTIVE_PREFER_PLAYERS.get() && entity instanceof Player) {
            score += 24.0D;
        }
        if (entity instanceof Enemy) {
            score += 18.0D;
        }
        if (IxriVelConfig.BLOOD_ACTIVE_PREFER_LOW_HEALTH.get()) {
            score += (1.0D - healthPercent(entity)) * 70.0D;
        }
        return score;
    }

    /**
     * A non-finite current fraction never passes. A non-finite limit becomes 0, so only zero
     * health passes. A finite limit is clamped to 0..1, so 1.5 acts as 1.0 and admits any health.
     */
    static boolean isWithinMarkHealthThreshold(double currentHealthPercent, double maxHealthPercentToMark) {
        if (!Double.isFinite(currentHealthPercent)) {
            return false;
        }
        double max = Double.isFinite(maxHealthPercentToMark)
                ? Mth.m_14008_(maxHealthPercentToMark, 0.0D, 1.0D)
                : 0.0D;
        return currentHealthPercent <= max;
    }

    /**
     * Both the caller's permission and the critical health threshold are required.
     */
    static boolean canBypassAimForCriticalTarget(boolean allowCriticalBypass,
                                                 double currentHealthPercent,
                                                 double criticalBypassHealthPercent) {
        return allowCriticalBypass && isWithinMarkHealthThreshold(currentHealthPercent, criticalBypassHealthPercent);
    }

    /**
     * A clip from eye to eye against block colliders only, with fluids ignored; a MISS result
     * means no block lies between the two points.
     */
    private static boolean hasClearLineOfSight(ServerPlayer player, LivingEntity entity) {
        HitResult result = player.m_284548_().m_45547_(new ClipContext(
                player.m_146892_(), entity.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return result.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Per axis, the gap is how far the point lies outside the box, or zero inside. A point at x =
     * 5 against a box spanning 0 to 2 gives dx = 3, and a point inside gives 0.
     */
    private static double distanceToBox(Vec3 point, AABB box) {
        double dx = Math.max(Math.max(box.f_82288_ - point.f_82479_, 0.0D), point.f_82479_ - box.f_82291_);
        double dy = Math.max(Math.max(box.f_82289_ - point.f_82480_, 0.0D), point.f_82480_ - box.f_82292_);
        double dz = Math.max(Math.max(box.f_82290_ - point.f_82481_, 0.0D), point.f_82481_ - box.f_82293_);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static boolean isNonPlayerMob(LivingEntity entity) {
        return !(entity instanceof Player) && !(entity instanceof ArmorStand) && entity.m_6084_();
    }

    /**
     * Used as the primary key in blood hunt sorting: players rank 0, Enemy mobs 1, everything else
     * 2.
     */
    private static int targetSortRank(LivingEntity entity) {
        if (entity instanceof Player) {
            return 0;
        }
        if (entity instanceof Enemy) {
            return 1;
        }
        return 2;
    }

    /**
     * Player checks repeat those done during collection. Non-player entities are kept only when
     * targetMobs is set.
     */
    private static boolean passesHuntFilter(ServerPlayer player, boolean includeSelf,
                                            boolean targetPlayers, boolean ignoreCreative,
                                            boolean ignoreSpectators, boolean ignoreTeam,
                                            boolean targetMobs,
                                            LivingEntity entity) {
        if (entity == player && !includeSelf) {
            return false;
        }
        if (entity instanceof Player other) {
            if (!targetPlayers) {
                return false;
            }
            if (ignoreCreative && other.m_7500_()) {
                return false;
            }
            if (ignoreSpectators && other.m_5833_()) {
                return false;
            }
            return !ignoreTeam || !player.m_7307_(other);
        }
        return targetMobs;
    }

    private static boolean isWithinRange(ServerPlayer player, double range, LivingEntity entity) {
        return entity.m_20280_(player) <= range * range;
    }

    /**
     * The 0.999 cutoff absorbs rounding: 19.99 of 20 is 0.9995 and counts as full health.
     */
    private static boolean isBelowFullHealth(LivingEntity entity) {
        return healthPercent(entity) < 0.999D;
    }

    /**
     * Fixes requireLineOfSight to false, as wounded needs.
     */
    private static boolean isWoundedInRange(ServerPlayer player, double range, double thresholdPercent,
                                            boolean ignoreCreative, boolean ignoreSpectators,
                                            boolean ignoreTeam, LivingEntity entity) {
        return isValidWoundedTarget(player, entity, range, thresholdPercent, false, ignoreCreative, ignoreSpectators, ignoreTeam);
    }

    private static boolean isWoundedCandidate(ServerPlayer player, double range, double thresholdPercent,
                                              boolean requireLineOfSight, boolean ignoreCreative,
                                              boolean ignoreSpectators, boolean ignoreTeam,
                                              LivingEntity entity) {
        return isValidWoundedTarget(player, entity, range, thresholdPercent, requireLineOfSight,
                ignoreCreative, ignoreSpectators, ignoreTeam);
    }

    /**
     * Pairs a candidate with its score, so the highest score can be picked and mapped back to the
     * entity.
     */
    public record ScoredTarget(LivingEntity target, double score) {
    }
}
