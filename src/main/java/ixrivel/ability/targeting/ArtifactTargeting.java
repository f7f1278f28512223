/*
 * Selects targets on the server for player abilities. Every query gathers living entities in a box
 * through getLivingTargets, which keeps only those that isValidTarget accepts under the given
 * rules. raycastLiving returns the candidate whose slightly enlarged hitbox the look ray enters
 * closest to the eye. coneLiving keeps candidates inside an angle around the look direction and
 * returns the one that scoreTarget rates highest. Both can also require an unblocked ray through
 * blocks via hasLineOfSight, and typeOf classifies entities in the same order of checks that
 * isValidTarget uses.
 */
package ixrivel.ability.targeting;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import ixrivel.entity.TrainingDummyEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ArtifactTargeting {
    private ArtifactTargeting() {
    }

    /**
     * owner may be null, in which case the owner exemption and team check in isValidTarget are
     * skipped; the result holds only entities in area that the rules accept.
     */
    public static List<LivingEntity> getLivingTargets(final ServerLevel level, final AABB area, final ServerPlayer owner, final ArtifactTargetRules rules) {
        return level.m_6443_(LivingEntity.class, area, candidate -> matchesRules(owner, rules, candidate));
    }

    public static Optional<LivingEntity> raycastLiving(final ServerPlayer player, final double range, final ArtifactTargetRules rules, final boolean requireLineOfSight) {
        final ServerLevel level = player.m_284548_();
        final Vec3 eyePos = player.m_146892_();
        // Falls back to +Z when the look vector is almost zero-length, so normalising never
        // divides by a near-zero length.
        final Vec3 look = safeDirection(player.m_20154_(), new Vec3(0.0D, 0.0D, 1.0D));
        final Vec3 rayEnd = eyePos.m_82549_(look.m_82490_(range));
        // Stretches the player's box along the whole ray and pads it by 1.5 on every side, so
        // entities whose enlarged hitbox could touch the ray are gathered.
        final AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.5D);

        LivingEntity closest = null;
        double closestDistanceSqr = Double.MAX_VALUE;

        for (final LivingEntity candidate : getLivingTargets(level, searchBox, player, rules)) {
            // Each hitbox grows by 0.45 per side before clipping against the eye-to-end segment,
            // e.g. a 0.6-wide box becomes 1.5 wide, so near misses still count as hits.
            final Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.45D).m_82371_(eyePos, rayEnd);

            if (hit.isEmpty()) continue;
            if (requireLineOfSight && !hasLineOfSight(player, candidate)) continue;

            // Uses the squared distance to the ray's entry point, not to the entity's centre, so a
            // large entity whose near face is closer wins over a smaller one behind it.
            final double distanceSqr = eyePos.m_82557_(hit.get());
            if (distanceSqr < closestDistanceSqr) {
                closest = candidate;
                closestDistanceSqr = distanceSqr;
            }
        }

        return Optional.ofNullable(closest);
    }

    /**
     * angleDegrees is the largest angle allowed between look and the direction to a target's eyes,
     * e.g. 30 gives minCos of about 0.866; filter runs before the geometry and line-of-sight
     * tests.
     */
    public static Optional<LivingEntity> coneLiving(final ServerPlayer player, final double range, final double angleDegrees, final ArtifactTargetRules rules, final boolean requireLineOfSight, final Predicate<LivingEntity> filter) {
        final Vec3 eyePos = player.m_146892_();
        final Vec3 look = safeDirection(player.m_20154_(), new Vec3(0.0D, 0.0D, 1.0D));
        final double minCos = Math.cos(Math.toRadians(angleDegrees));

        // The cube is the player's box inflated by range; isInCone then trims it to a sphere of
        // radius range around the eye.
        return getLivingTargets(player.m_284548_(), player.m_20191_().m_82400_(range), player, rules).stream()
                .filter(filter)
                .filter(candidate -> isInCone(eyePos, range, look, minCos, candidate))
                .filter(candidate -> passesLineOfSightCheck(requireLineOfSight, player, candidate))
                .max(Comparator.comparingDouble(candidate -> scoreForComparator(player, look, range, candidate)));
    }

    /**
     * Checks run in a fixed order and the first category that matches decides; null or dead
     * targets are rejected, and the owner is matched by UUID.
     */
    public static boolean isValidTarget(final ServerPlayer owner, final LivingEntity target, final ArtifactTargetRules rules) {
        if ((target == null) || (!target.m_6084_())) {
            return false;
        }

        if (owner != null && target.m_20148_().equals(owner.m_20148_()) && rules.ignoreOwner()) {
            return false;
        }

        // A dummy follows affectPassiveMobs or affectPlayers depending on its mode, and the
        // creative, spectator and team checks for players do not apply to it.
        if (target instanceof TrainingDummyEntity dummy) {
            return dummy.getDummyMode() == TrainingDummyEntity.DummyMode.MOB_LIKE
                    ? rules.affectPassiveMobs()
                    : rules.affectPlayers();
        }

        if (target instanceof Player targetPlayer) {
            if (!rules.affectPlayers()) return false;
            if (targetPlayer.m_7500_() && rules.ignoreCreativePlayers()) return false;
            if (targetPlayer.m_5833_() && rules.ignoreSpectators()) return false;
            // With respectTeams set, players the owner counts as allies are skipped.
            if ((owner != null) && rules.respectTeams() && owner.m_7307_(targetPlayer)) return false;
            return true;
        }

        if (target instanceof ArmorStand) return rules.affectArmorStands();
        // Bosses are checked before villagers and hostiles, so a hostile mob with 120 or more max
        // health is governed only by affectBosses.
        if (isBoss(target)) return rules.affectBosses();
        if (target instanceof AbstractVillager) return rules.affectVillagers();
        if (target instanceof TamableAnimal animal && animal.m_21824_()) return rules.affectTamedAnimals();
        if (target instanceof Enemy) return rules.affectHostileMobs();

        // Any remaining Mob follows affectPassiveMobs, while living entities that are not a Mob at
        // all are always accepted.
        return rules.affectPassiveMobs() || (!(target instanceof Mob));
    }

    /**
     * Uses the same order as isValidTarget; anything unmatched, including living entities that are
     * not a Mob, maps to PASSIVE_MOBS, and ALL_LIVING is never returned.
     */
    public static ArtifactTargetType typeOf(final LivingEntity entity) {
        if (entity instanceof TrainingDummyEntity dummy) {
            return (dummy.getDummyMode() == TrainingDummyEntity.DummyMode.MOB_LIKE)
                    ? ArtifactTargetType.PASSIVE_MOBS
                    : ArtifactTargetType.PLAYERS;
        }

        if (entity instanceof Player) return ArtifactTargetType.PLAYERS;
        if (entity instanceof ArmorStand) return ArtifactTargetType.ARMOR_STANDS;
        if (isBoss(entity)) return ArtifactTargetType.BOSSES;
        if (entity instanceof AbstractVillager) return ArtifactTargetType.VILLAGERS;
        if (entity instanceof TamableAnimal animal && animal.m_21824_()) return ArtifactTargetType.TAMED_ANIMALS;
        if (entity instanceof Enemy) return ArtifactTargetType.HOSTILE_MOBS;
        return ArtifactTargetType.PASSIVE_MOBS;
    }

    /**
     * Casts from the player's eyes to a living target's eyes, or to a plain entity's position,
     * stopping at collision shapes and ignoring fluids.
     */
    public static boolean hasLineOfSight(final ServerPlayer player, final Entity target) {
        final Vec3 from = player.m_146892_();
        final Vec3 to = (target instanceof LivingEntity living) ? living.m_146892_() : target.m_20182_();

        final HitResult result = player.m_284548_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // Otherwise the tolerance below works on squared distances, e.g. a target eye 10 away
        // (100) counts as visible for a hit at 9.96 (99.2 + 1), but not for one at 9 (81 + 1).
        if (result.m_6662_() == HitResult.Type.MISS) {
            return true;
        }

        // A block hit just short of the target still counts as visible
        return (from.m_82557_(result.m_82450_()) + 1.0D) >= from.m_82557_(to);
    }

    /**
     * The Ender Dragon and Wither always count, and so does any entity with 120 or more max
     * health.
     */
    private static boolean isBoss(final LivingEntity entity) {
        return (entity instanceof EnderDragon)
                || (entity instanceof WitherBoss)
                || (entity.m_21233_() >= 120.0F);
    }

    // Favours targets close to the look direction, then players and hostiles, then nearer ones
    private static double scoreTarget(final ServerPlayer player, final LivingEntity target, final Vec3 look, final double range) {
        // alignment is the cosine of the angle between look and the direction to the target's
        // eyes, ranging from 1 straight ahead to -1 behind.
        final Vec3 offset = target.m_146892_().m_82546_(player.m_146892_());
        final double distance = Math.max(0.01D, offset.m_82553_());
        final double alignment = look.m_82526_(offset.m_82541_());
        final double typeBonus;
        if (target instanceof Player) {
            typeBonus = 8.0D;
        } else if (target instanceof Enemy) {
            typeBonus = 4.0D;
        } else {
            typeBonus = 0.0D;
        }

        // Alignment dominates, since 0.01 of cosine equals 1 point: a hostile straight ahead at 5
        // of range 10 scores 100 + 4 - 5 = 99, and a player 20 degrees off scores about 94 + 8 - 5
        // = 97. The distance penalty reaches 10 at full range, and a range below 1 is treated as
        // 1.
        return alignment * 100.0D + typeBonus - (distance / Math.max(1.0D, range) * 10.0D);
    }

    /**
     * A squared length below 1e-7 counts as no direction.
     */
    private static Vec3 safeDirection(final Vec3 direction, final Vec3 fallback) {
        return direction.m_82556_() < 1.0E-7D ? fallback.m_82541_() : direction.m_82541_();
    }

    private static double scoreForComparator(final ServerPlayer player, final Vec3 look, final double range, final LivingEntity target) {
        return scoreTarget(player, target, look, range);
    }

    private static boolean passesLineOfSightCheck(final boolean requireLineOfSight, final ServerPlayer player, final LivingEntity target) {
        return !requireLineOfSight || hasLineOfSight(player, target);
    }

    private static boolean isInCone(final Vec3 origin, final double range, final Vec3 look, final double minCos, final LivingEntity target) {
        final Vec3 offset = target.m_146892_().m_82546_(origin);
        final double distance = offset.m_82553_();

        // A target whose eyes lie within 0.01 of the origin, such as the player itself when the
        // owner is not ignored, is never in the cone; range is measured eye to eye.
        if (distance <= 0.01D || distance > range) return false;
        // The dot product of two unit vectors is the cosine of the angle between them, so this
        // keeps targets within the cone's angle.
        return look.m_82526_(offset.m_82541_()) >= minCos;
    }

    private static boolean matchesRules(final ServerPlayer owner, final ArtifactTargetRules rules, final LivingEntity target) {
        return isValidTarget(owner, target, rules);
    }
}
