/*
 * Runs a passive that drains health from one nearby living entity at a time, using a three-state
 * machine (IDLE, DRAINING, COOLDOWN) kept in MaterializerState. tickPlayer dispatches on that
 * state on each call. IDLE scans every fifth tick for the nearest entity that passes isDrainable
 * and starts a session. DRAINING looks the target up again by UUID on every call, rechecks it,
 * deals damage once per interval, and moves to COOLDOWN when the duration runs out or the target
 * stops qualifying. COOLDOWN counts down to IDLE. Drained health can heal the owner, and any
 * overflow goes to MatterTempHealthData as temporary absorption.
 */
package ixrivel.ability.materializer;

import static ixrivel.config.IxriVelConfig.*;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import ixrivel.IxriVelMod;
import ixrivel.ability.targeting.ArtifactTargetRules;
import ixrivel.ability.targeting.ArtifactTargeting;
import ixrivel.damage.ModDamageTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

final class MaterializerPassiveHandler {
   private static final DustParticleOptions DRAIN_DUST = new DustParticleOptions(new Vector3f(0.75F, 0.05F, 0.95F), 0.85F);
   private static final DustParticleOptions OWNER_DUST = new DustParticleOptions(new Vector3f(0.2F, 0.95F, 1.0F), 0.85F);

   void tickPlayer(ServerPlayer player, MaterializerState state) {
      // With the passive switched off, the session is wiped on every call, so turning it off
      // mid-drain drops the target without any cooldown.
      if (!PASSIVE_ENABLED.get()) {
         state.clearPassiveSession();
      } else {
         switch(state.passiveDrainState) {
         case DRAINING:
            this.tickDraining(player, state);
            break;
         case COOLDOWN:
            this.tickCooldown(player, state);
            break;
         case IDLE:
            this.scanForTarget(player, state);
         }

      }
   }

   /**
    * Only a drain in progress can be turned into a cooldown; an interrupt while IDLE or already
    * cooling down resets everything, which also ends a running cooldown early.
    */
   void interrupt(ServerPlayer player, MaterializerState state) {
      if (state.passiveDrainState == MaterializerDrainState.DRAINING && PASSIVE_COOLDOWN_ON_INTERRUPT.get()) {
         this.beginCooldown(player, state);
      } else {
         state.clearPassiveSession();
      }

   }

   /**
    * A non-positive configured cooldown still ends in IDLE, because startPassiveCooldown picks
    * IDLE for it.
    */
   void endSession(MaterializerState state, long gameTick, boolean startCooldown) {
      if (startCooldown) {
         state.startPassiveCooldown(PASSIVE_COOLDOWN_TICKS.get());
      } else {
         state.clearPassiveSession();
      }

   }

   String debugState(ServerPlayer player, MaterializerState state) {
      if (state == null) {
         return "Materializer drain: no state";
      } else {
         LivingEntity target = this.findEntityByUuid(player.f_8924_, state.passiveCurrentTarget);
         String targetName = target == null ? "<none>" : target.m_7755_().getString();
         return "Materializer drain: state=" + state.passiveDrainState + ", target=" + targetName + ", drainTicks=" + state.passiveDrainTicksOnTarget + "/" + PASSIVE_DRAIN_DURATION_TICKS.get() + ", nextDrain=" + state.passiveTicksUntilNextDrain + ", cooldown=" + state.passiveCooldownTicks + ", radius=" + PASSIVE_RADIUS.get();
      }
   }

   private void scanForTarget(ServerPlayer player, MaterializerState state) {
      // Throttles scanning to calls where player.f_19797_ is a multiple of 5, because each scan
      // builds a target list and may ray trace.
      if (player.f_19797_ % 5 != 0) {
         return;
      }

      Optional<LivingEntity> target = this.findNearestTarget(player);
      if (!target.isEmpty()) {
         this.startDrain(player, state, target.get());
      }
   }

   private void tickCooldown(ServerPlayer player, MaterializerState state) {
      // Decrement, then test, so a cooldown of 3 returns to IDLE on the third call: 3→2, 2→1, 1→0,
      // then cleared; scanning resumes on the following call.
      if (state.passiveCooldownTicks > 0) {
         --state.passiveCooldownTicks;
      }

      if (MATERIALIZER_DEBUG_SHOW_DRAIN_STATE_ACTIONBAR.get() && player.f_19797_ % 20 == 0) {
         player.m_5661_(Component.m_237113_("Matter Drain cooldown: " + this.formatSeconds(state.passiveCooldownTicks)).m_130940_(ChatFormatting.GRAY), true);
      }

      if (state.passiveCooldownTicks <= 0) {
         state.clearPassiveSession();
      }

   }

   private void tickDraining(ServerPlayer player, MaterializerState state) {
      // The target is resolved again and revalidated on every call, so death, unloading, leaving
      // the radius or losing sight ends the session on the next call.
      LivingEntity target = this.findEntityByUuid(player.f_8924_, state.passiveCurrentTarget);
      if (target != null && this.isDrainable(player, target)) {
         int drainDurationTicks = PASSIVE_DRAIN_DURATION_TICKS.get();
         // The counter is incremented at the end of each call, so a duration of N gives N draining
         // calls, numbered 0 to N-1, and the cooldown starts on call N+1.
         if (state.passiveDrainTicksOnTarget >= drainDurationTicks) {
            this.beginCooldown(player, state);
         } else {
            // Particles and action-bar messages are keyed to the per-target counter, not the world
            // clock, so they appear on drain tick 0 and then every 5 or 20 ticks.
            if (PASSIVE_SHOW_PARTICLES.get() && VISUALS_SHOW_PARTICLES.get() && state.passiveDrainTicksOnTarget % 5 == 0) {
               this.spawnDrainParticles(player.m_284548_(), target, player);
            }

            if (PASSIVE_SHOW_ACTIONBAR.get() && VISUALS_SHOW_ACTIONBAR.get() && state.passiveDrainTicksOnTarget % 20 == 0) {
               // The time shown is the remaining duration; for example, 100 ticks minus 40 elapsed
               // gives "3.0s".
               player.m_5661_(Component.m_237113_("Draining matter: " + this.formatSeconds(Math.max(0, drainDurationTicks - state.passiveDrainTicksOnTarget))).m_130940_(ChatFormatting.DARK_PURPLE), true);
               if (target instanceof ServerPlayer targetPlayer) {
                  targetPlayer.m_5661_(Component.m_237113_("Your matter is being drained").m_130940_(ChatFormatting.RED), true);
               }
            }

            // Because startDrain leaves the countdown at 0, the first hit lands on the first
            // draining call. With an interval of 20 and a duration of 100, hits land on drain
            // ticks 0, 20, 40, 60 and 80, five in all.
            if (state.passiveTicksUntilNextDrain <= 0) {
               this.drain(player, target, state);
               state.passiveTicksUntilNextDrain = ticksUntilNextDrain(PASSIVE_DRAIN_INTERVAL_TICKS.get());
            } else {
               --state.passiveTicksUntilNextDrain;
            }

            ++state.passiveDrainTicksOnTarget;
         }
      } else {
         // A lost or invalid target still costs a full cooldown, unlike an interrupt on an idle
         // session.
         this.beginCooldown(player, state);
      }

   }

   private void startDrain(ServerPlayer player, MaterializerState state, LivingEntity target) {
      // All per-target counters are reset here. The first damage is dealt on the next tickPlayer
      // call, since this call has already passed its dispatch.
      long gameTick = player.m_284548_().m_46467_();
      state.passiveDrainState = MaterializerDrainState.DRAINING;
      state.passiveCurrentTarget = target.m_20148_();
      state.passiveDrainTicksOnTarget = 0;
      state.passiveCooldownTicks = 0;
      state.passiveTicksUntilNextDrain = 0;
      state.passiveDrainStartedAt = gameTick;
      state.passiveLastDrainTick = gameTick;
      if (PASSIVE_PLAY_SOUNDS.get() && VISUALS_PLAY_SOUNDS.get()) {
         player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215734_, SoundSource.PLAYERS, 0.35F, 1.1F);
      }

      if (MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN.get()) {
         IxriVelMod.LOGGER.info("Materializer drain started owner={} target={}", player.m_36316_().getName(), target.m_7755_().getString());
      }

   }

   /**
    * The countdown is decremented once per call and the drain fires when it reaches 0, so interval
    * - 1 yields exactly one hit every interval calls. An interval of 1 or 0 gives 0, which means a
    * hit on every call.
    */
   static int ticksUntilNextDrain(int drainIntervalTicks) {
      return Math.max(0, drainIntervalTicks - 1);
   }

   private void beginCooldown(ServerPlayer player, MaterializerState state) {
      if (MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN.get()) {
         IxriVelMod.LOGGER.info("Materializer drain cooldown owner={} ticks={}", player.m_36316_().getName(), PASSIVE_COOLDOWN_TICKS.get());
      }

      state.startPassiveCooldown(PASSIVE_COOLDOWN_TICKS.get());
   }

   private Optional<LivingEntity> findNearestTarget(ServerPlayer player) {
      // The search box uses the largest of the four radius settings, so it is at least as wide as
      // any of the shapes isWithinRadius can apply; the exact shape is checked afterwards for each
      // candidate.
      double radius = Math.max(PASSIVE_RADIUS.get(), Math.max(PASSIVE_RADIUS_X.get(), Math.max(PASSIVE_RADIUS_Y.get(), PASSIVE_RADIUS_Z.get())));
      AABB area = player.m_20191_().m_82400_(radius);
      // Every candidate must pass the same isDrainable checks that tickDraining repeats later. The
      // nearest one is chosen by player::m_20280_, and on a tie min keeps the first in list order.
      return ArtifactTargeting.getLivingTargets(player.m_284548_(), area, player, this.buildTargetRules()).stream().filter((target) -> {
         return this.matchesDrainTarget(player, target);
      }).min(Comparator.comparingDouble(player::m_20280_));
   }

   private ArtifactTargetRules buildTargetRules() {
      // The rules are rebuilt on every call, so config changes affect both scanning and running
      // drains without a restart.
      return ArtifactTargetRules.global().withPlayers(PASSIVE_TARGET_PLAYERS.get()).withMobs(PASSIVE_TARGET_MOBS.get(), PASSIVE_TARGET_MOBS.get(), PASSIVE_TARGET_MOBS.get(), false, false).ignoringOwner(PASSIVE_IGNORE_OWNER.get());
   }

   /**
    * Checks run from cheapest to most expensive, and the block ray trace comes last, so it only
    * runs for targets that passed every other check.
    */
   private boolean isDrainable(ServerPlayer player, LivingEntity target) {
      if (target != player && target.m_6084_()) {
         if (!ArtifactTargeting.isValidTarget(player, target, this.buildTargetRules())) {
            return false;
         } else {
            if (target instanceof Player targetPlayer) {
               if (targetPlayer.m_7500_() && PASSIVE_IGNORE_CREATIVE.get()) {
                  return false;
               }

               if (targetPlayer.m_5833_() && PASSIVE_IGNORE_SPECTATORS.get()) {
                  return false;
               }

               if (!PASSIVE_AFFECT_TEAM_MEMBERS.get() && player.m_7307_(targetPlayer)) {
                  return false;
               }
            }

            // With killing disabled, a target at or below the health floor is skipped entirely.
            // For example, with a floor of 2, a target at 2 health is rejected, while one at 2.5
            // qualifies and is later clamped by drain.
            if (!PASSIVE_CAN_KILL_TARGET.get() && target.m_21223_() <= PASSIVE_MIN_TARGET_HEALTH.get()) {
               return false;
            } else if (!this.isWithinRadius(player, target)) {
               return false;
            } else {
               return !PASSIVE_REQUIRES_LINE_OF_SIGHT.get() || this.hasLineOfSight(player, target);
            }
         }
      } else {
         return false;
      }
   }

   private boolean isWithinRadius(ServerPlayer player, LivingEntity target) {
      Vec3 delta = target.m_20182_().m_82546_(player.m_20182_());
      // Spherical mode takes precedence when both shape flags are set. The fallback is a sphere
      // with the largest per-axis radius, which matches the extent the search box was built from.
      if (PASSIVE_USE_SPHERICAL_RADIUS.get()) {
         double radius = PASSIVE_RADIUS.get();
         return target.m_20280_(player) <= radius * radius;
      } else if (PASSIVE_USE_BOX_RADIUS.get()) {
         return Math.abs(delta.f_82479_) <= PASSIVE_RADIUS_X.get() && Math.abs(delta.f_82480_) <= PASSIVE_RADIUS_Y.get() && Math.abs(delta.f_82481_) <= PASSIVE_RADIUS_Z.get();
      } else {
         double radius = Math.max(PASSIVE_RADIUS_X.get(), Math.max(PASSIVE_RADIUS_Y.get(), PASSIVE_RADIUS_Z.get()));
         return target.m_20280_(player) <= radius * radius;
      }
   }

   private boolean hasLineOfSight(ServerPlayer player, LivingEntity target) {
      // The ray runs between the two entities' m_146892_ positions against block collision shapes
      // with fluids ignored; any hit other than MISS counts as blocked.
      HitResult result = player.m_284548_().m_45547_(new ClipContext(player.m_146892_(), target.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
      return result.m_6662_() == HitResult.Type.MISS;
   }

   private LivingEntity findEntityByUuid(MinecraftServer server, UUID targetId) {
      if (targetId == null) {
         return null;
      } else {
         // Players are checked first through the player list. Otherwise each level is searched in
         // turn, and a non-living entity with the same UUID is passed over rather than ending the
         // search.
         ServerPlayer player = server.m_6846_().m_11259_(targetId);
         if (player != null) {
            return player;
         } else {
            Iterator<ServerLevel> levels = server.m_129785_().iterator();

            Entity entity;
            do {
               if (!levels.hasNext()) {
                  return null;
               }

               ServerLevel level = levels.next();
               entity = level.m_8791_(targetId);
            } while(!(entity instanceof LivingEntity));

            return (LivingEntity)entity;
         }
      }
   }

   private void drain(ServerPlayer player, LivingEntity target, MaterializerState state) {
      float amount = PASSIVE_DRAIN_AMOUNT_HP.get().floatValue();
      if (!PASSIVE_CAN_KILL_TARGET.get()) {
         // Clamps the hit so health never goes below the floor. For example, an amount of 2
         // against 5 health with a floor of 4 becomes 1; at 4 health it becomes 0, and the session
         // goes to cooldown.
         amount = Math.min(amount, target.m_21223_() - PASSIVE_MIN_TARGET_HEALTH.get().floatValue());
      }

      if (amount <= 0.0F) {
         this.beginCooldown(player, state);
      } else {
         DamageSource source = ModDamageTypes.source(player.m_284548_(), ModDamageTypes.MATTER_DRAIN, player, player);
         // If the damage call returns false, there is no healing, sound or timestamp update, yet
         // tickDraining still advances its counters, so the rejected hit counts against the
         // duration.
         if (!target.m_6469_(source, amount)) {
            return;
         }

         state.passiveLastDrainTick = player.m_284548_().m_46467_();
         if (PASSIVE_HEAL_OWNER.get()) {
            // Healing uses the requested amount, not the health the target actually lost.
            this.grantHealing(player, amount);
         }

         if (PASSIVE_PLAY_SOUNDS.get() && VISUALS_PLAY_SOUNDS.get()) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_215734_, SoundSource.PLAYERS, 0.25F, 1.4F);
         }

         if (MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN.get()) {
            IxriVelMod.LOGGER.info("Materializer drain tick owner={} target={} amount={}", new Object[]{player.m_36316_().getName(), target.m_7755_().getString(), amount});
         }

      }
   }

   private void grantHealing(ServerPlayer player, float amount) {
      long gameTick = player.m_284548_().m_46467_();
      // For example, with a max of 20, current health of 19 and an amount of 3, 1 point heals
      // normally and the remaining 2 become temporary health.
      float missingHealth = (float)Math.max(0.0, player.m_21133_(Attributes.f_22276_) - player.m_21223_());
      float regularHealing = Math.min(missingHealth, amount);
      if (regularHealing > 0.0F) {
         player.m_5634_(regularHealing);
      }

      // Healing beyond max health becomes temporary absorption
      float overflow = amount - regularHealing;
      if (overflow > 0.0F && PASSIVE_TEMPORARY_HP_ENABLED.get()) {
         // The expiry is an absolute game time, and MatterTempHealthData keeps the later of this
         // and any existing expiry.
         MatterTempHealthData.add(player, overflow, gameTick + PASSIVE_TEMPORARY_HP_DURATION_TICKS.get());
      }

   }

   private void spawnDrainParticles(ServerLevel level, LivingEntity target, ServerPlayer player) {
      Vec3 start = target.m_146892_().m_82492_(0.0, 0.25, 0.0);
      Vec3 end = player.m_146892_().m_82492_(0.0, 0.25, 0.0);
      Vec3 direction = end.m_82546_(start);

      // Eight points are placed from the target to the owner at steps of i/7, so both ends are
      // included. Both ends are lowered by 0.25 from the m_146892_ positions.
      for(int i = 0; i < 8; ++i) {
         double progress = i / 7.0;
         Vec3 point = start.m_82549_(direction.m_82490_(progress));
         level.m_8767_(DRAIN_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
      }

      level.m_8767_(ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 3, 0.25, 0.4, 0.25, 0.02);
      level.m_8767_(OWNER_DUST, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 3, 0.25, 0.4, 0.25, 0.0);
   }

   private String formatSeconds(int ticks) {
      // Ticks are converted at 20 per second, so 30 ticks prints "1.5s". Locale.ROOT keeps the
      // decimal point the same on every server locale.
      return String.format(Locale.ROOT, "%.1fs", ticks / 20.0);
   }

   /**
    * findNearestTarget goes through this so that choosing a target and keeping it use one set of
    * rules.
    */
   private boolean matchesDrainTarget(ServerPlayer player, LivingEntity target) {
      return this.isDrainable(player, target);
   }
}
