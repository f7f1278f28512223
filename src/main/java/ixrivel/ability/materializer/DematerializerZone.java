/*
 * Runs one charging dematerializer zone on the server, either a sphere or a vertical cylinder
 * around a fixed center. Each tick finds living entities near the zone, keeps those that pass
 * canAffect and the shape test, counts how many consecutive ticks each has stayed inside, and
 * streams a zone packet to nearby clients. When age reaches chargeTicks it detonates: only
 * entities whose continuous count meets requiredInsideTicks, and which still pass both checks at
 * that moment, are dematerialized. The insideTicks map is the only state carried between ticks
 * besides age.
 */
package ixrivel.ability.materializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ixrivel.config.IxriVelConfig;
import ixrivel.damage.ModDamageTypes;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.DematerializationEffectPacket;
import ixrivel.network.packet.DematerializerZonePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

final class DematerializerZone {
    private static final DustParticleOptions CYAN_DUST = new DustParticleOptions(new Vector3f(0.15F, 0.9F, 1.0F), 1.2F);
    private static final DustParticleOptions PURPLE_DUST = new DustParticleOptions(new Vector3f(0.65F, 0.15F, 1.0F), 1.0F);

    private final ServerLevel level;
    private final UUID casterId;
    private final Vec3 center;
    private final float radius;
    private final float height;
    private final int chargeTicks;
    private final int requiredInsideTicks;
    private final boolean cylinder;
    /**
     * Keyed by entity UUID; an entry survives only while the entity is counted inside on every
     * tick, so the value is an unbroken streak, not a total.
     */
    private final Map<UUID, Integer> insideTicks = new HashMap<>();
    private int age;

    DematerializerZone(ServerLevel level, UUID casterId, Vec3 center, float radius, float height, int chargeTicks, int requiredInsideTicks, boolean cylinder) {
        this.level = level;
        this.casterId = casterId;
        this.center = center;
        this.radius = radius;
        this.height = height;
        this.chargeTicks = chargeTicks;
        this.requiredInsideTicks = requiredInsideTicks;
        this.cylinder = cylinder;
    }

    /**
     * Advances the zone by one tick and returns true only on the tick it detonates. With
     * chargeTicks 60, ages 1 to 59 return false and age 60 detonates.
     */
    boolean tick(ServerPlayer player) {
        age++;
        Set<UUID> present = new HashSet<>();
        AABB bounds = getBounds();
        // The box query is coarse; isInsideZone then applies the real sphere or cylinder test.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, bounds, LivingEntity::m_6084_)) {
            if (!canAffect(player, entity) || !isInsideZone(entity)) {
                continue;
            }

            present.add(entity.m_20148_());
            // Counts are taken before the detonation check below, so the detonation tick itself
            // counts: with chargeTicks 60 and requiredInsideTicks 40, an entity must be inside
            // from age 21 onward without a break.
            insideTicks.merge(entity.m_20148_(), 1, Integer::sum);
            if (entity instanceof ServerPlayer targetPlayer && IxriVelConfig.VISUALS_SHOW_ULTIMATE_WARNING.get()) {
                targetPlayer.m_5661_(Component.m_237113_("Matter destabilizing...")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            // Applies the effect during the final stretch: with chargeTicks 60 this holds for ages
            // 40 through 60, 21 ticks in all, and each 25-tick instance outlasts the gap to the
            // next tick.
            if (chargeTicks - age <= 20) {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, false, false, true));
            }
        }

        // Entities that left the zone lose their accumulated time
        insideTicks.keySet().removeIf(uuid -> notInSet(present, uuid));
        // Sent only on ages divisible by 5, so with chargeTicks 60 clients get updates at ages 5,
        // 10 … 60.
        if (IxriVelConfig.VISUALS_SHOW_PARTICLES.get() && age % 5 == 0) {
            IxriVelNetwork.sendToNearby(level, center, 128,
                    new DematerializerZonePacket(center.f_82479_, center.f_82480_, center.f_82481_, radius, height, chargeTicks, age, !cylinder));
        }

        if (age >= chargeTicks) {
            detonate(player);
            return true;
        }
        return false;
    }

    ServerPlayer caster(MinecraftServer server) {
        return server.m_6846_().m_11259_(casterId);
    }

    UUID casterId() {
        return casterId;
    }

    int age() {
        return age;
    }

    float radius() {
        return radius;
    }

    float height() {
        return height;
    }

    boolean cylinder() {
        return cylinder;
    }

    /**
     * Re-queries the area rather than trusting insideTicks alone, so an entity that was counted
     * but has since left, died or stopped passing canAffect is skipped; the caster gets a grey
     * action-bar message when nothing qualified.
     */
    private void detonate(ServerPlayer player) {
        if (IxriVelConfig.VISUALS_SHOW_PARTICLES.get()) {
            IxriVelNetwork.sendToNearby(level, center, 128,
                    new DematerializationEffectPacket(center.f_82479_, center.f_82480_, center.f_82481_, -1));
        }
        if (IxriVelConfig.VISUALS_PLAY_SOUNDS.get()) {
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.4F, 0.45F);
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144242_, SoundSource.PLAYERS, 1.0F, 0.7F);
        }

        int affected = 0;
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, getBounds(), LivingEntity::m_6084_)) {
            Integer ticks = insideTicks.get(entity.m_20148_());
            // A null count means the entity was not inside on the latest tick, since entries that
            // miss a tick are removed in tick.
            if (ticks != null && ticks >= requiredInsideTicks && isInsideZone(entity) && canAffect(player, entity)) {
                dematerialize(entity, player);
                affected++;
            }
        }
        if (affected == 0) {
            player.m_5661_(Component.m_237113_("Dematerializer: no targets affected")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    private void dematerialize(LivingEntity entity, ServerPlayer player) {
        // Effect packets and the position target the entity's mid-height, the same point
        // isInsideZone measures from.
        Vec3 effectPos = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
        if (IxriVelConfig.VISUALS_SHOW_PARTICLES.get()) {
            IxriVelNetwork.sendToNearby(level, effectPos, 96,
                    new DematerializationEffectPacket(effectPos.f_82479_, effectPos.f_82480_, effectPos.f_82481_, entity.m_19879_()));
        }
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 10, false, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 10, 0, false, false, true));

        // Drops are suppressed around the damage call; the mark is cleared again if the player survived
        ServerPlayer targetPlayer = entity instanceof ServerPlayer p ? p : null;
        boolean suppressDrops = targetPlayer != null && !IxriVelConfig.ULTIMATE_DROP_ITEMS.get();
        if (suppressDrops) {
            MaterializerUltimateHandler.markNoDrops(targetPlayer);
        }
        // With the kill option on, damage is raised to at least 1000: a configured 50 becomes
        // 1000, while a configured 1500 stays 1500.
        float damage = IxriVelConfig.ULTIMATE_KILL_PLAYERS.get()
                ? Math.max(1000.0F, IxriVelConfig.ULTIMATE_DAMAGE.get().floatValue())
                : IxriVelConfig.ULTIMATE_DAMAGE.get().floatValue();
        entity.m_6469_(ModDamageTypes.source(level, ModDamageTypes.DEMATERIALIZATION, player, player), damage);

        if (suppressDrops && targetPlayer.m_6084_()) {
            MaterializerUltimateHandler.clearNoDrops(targetPlayer);
        }
    }

    /**
     * Checks run in order and the first exclusion wins: owner, then the creative, spectator and
     * team checks for players, each skipped when its config toggle allows the case. When line of
     * sight is required, the result depends only on whether the ray from center to the entity's
     * eye position reaches it without a block collision; otherwise it falls back to m_6084_.
     */
    private boolean canAffect(ServerPlayer player, LivingEntity entity) {
        if (entity == player && !IxriVelConfig.ULTIMATE_AFFECT_OWNER.get()) {
            return false;
        }
        if (entity instanceof Player otherPlayer) {
            if (otherPlayer.m_7500_() && !IxriVelConfig.ULTIMATE_AFFECT_CREATIVE.get()) {
                return false;
            }
            if (otherPlayer.m_5833_() && !IxriVelConfig.ULTIMATE_AFFECT_SPECTATORS.get()) {
                return false;
            }
            if (otherPlayer != player && !IxriVelConfig.ULTIMATE_AFFECT_TEAM_MEMBERS.get()
                    && player.m_7307_(otherPlayer)) {
                return false;
            }
        }
        if (IxriVelConfig.ULTIMATE_REQUIRES_LINE_OF_SIGHT.get()) {
            return level.m_45547_(new ClipContext(center, entity.m_146892_(), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, entity)).m_6662_() == HitResult.Type.MISS;
        }
        return entity.m_6084_();
    }

    private boolean isInsideZone(LivingEntity entity) {
        // The offset is taken from the entity's mid-height to the center. Sphere example with
        // radius 4: offset (3, 0, 2) gives 9 + 4 = 13, at most 16, so inside.
        Vec3 offset = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D).m_82546_(center);
        if (cylinder) {
            // Cylinder test compares the two radial components against radius squared and the
            // remaining component against half the height; with height 6, a vertical offset of 3.5
            // exceeds 3 and falls outside.
            return offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_ <= radius * radius
                    && Math.abs(offset.f_82480_) <= height * 0.5D;
        }
        return offset.m_82556_() <= radius * radius;
    }

    private AABB getBounds() {
        // For a cylinder the box's vertical half-extent is half the height; for a sphere it is the
        // radius, giving a cube of side 2 × radius.
        double extent = cylinder ? height * 0.5D : radius;
        return new AABB(center, center).m_82377_(radius, extent, radius);
    }

    private static boolean notInSet(Set<UUID> present, UUID uuid) {
        return !present.contains(uuid);
    }
}
