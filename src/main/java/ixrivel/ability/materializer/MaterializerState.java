/*
 * Holds one player's Materializer ability data as public mutable fields, which the handlers read
 * and write directly. The fields fall into groups: block charging, the held block, cooldown
 * deadlines, the passive drain session, temporary health and the ultimate. Each clear or start
 * method resets one group to the same defaults the constructor sets, and leaves the other groups
 * alone.
 */
package ixrivel.ability.materializer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.PlayerAbilityState;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class MaterializerState extends PlayerAbilityState {
   public boolean chargingActive;
   public int chargeTicks;
   public Vec3 chargingTarget = Vec3.f_82478_;
   public BlockState chargingBlockState;
   public boolean hasMaterializedBlock;
   /**
    * -1 marks that no entity is held; the constructor and clearHeldBlock both set it together with
    * the block state default.
    */
   public int heldEntityId;
   public BlockState materializedBlockState;
   public long activeCooldownUntil;
   public long ultimateCooldownUntil;
   public long passiveLastDrainTick;
   public MaterializerDrainState passiveDrainState;
   public UUID passiveCurrentTarget;
   public int passiveDrainTicksOnTarget;
   public int passiveCooldownTicks;
   public int passiveTicksUntilNextDrain;
   public long passiveDrainStartedAt;
   public float customTempHealthAmount;
   public long customTempHealthExpiresAt;
   public boolean ultimateCharging;
   public Vec3 ultimateTarget;
   public int ultimateChargeTicks;
   public long heldBlockCreatedAt;
   /**
    * Final and created once per state. None of the reset methods here clear it.
    */
   public final Map<UUID, Long> passiveTargetCooldownUntil;

   public MaterializerState(UUID ownerUuid) {
      super(ownerUuid);
      this.chargingBlockState = Blocks.f_50016_.m_49966_();
      this.heldEntityId = -1;
      this.materializedBlockState = Blocks.f_50016_.m_49966_();
      this.passiveDrainState = MaterializerDrainState.IDLE;
      this.ultimateTarget = Vec3.f_82478_;
      this.passiveTargetCooldownUntil = new HashMap();
   }

   public void clearCharging() {
      this.chargingActive = false;
      this.chargeTicks = 0;
      this.chargingTarget = Vec3.f_82478_;
      this.chargingBlockState = Blocks.f_50016_.m_49966_();
   }

   public void clearHeldBlock() {
      this.hasMaterializedBlock = false;
      this.heldEntityId = -1;
      this.materializedBlockState = Blocks.f_50016_.m_49966_();
      this.heldBlockCreatedAt = 0L;
   }

   /**
    * Unlike startPassiveCooldown, this also zeroes passiveCooldownTicks, so it always leaves a
    * fully idle session.
    */
   public void clearPassiveSession() {
      this.passiveDrainState = MaterializerDrainState.IDLE;
      this.passiveCurrentTarget = null;
      this.passiveDrainTicksOnTarget = 0;
      this.passiveCooldownTicks = 0;
      this.passiveTicksUntilNextDrain = 0;
      this.passiveDrainStartedAt = 0L;
      this.passiveLastDrainTick = 0L;
   }

   public void startPassiveCooldown(int cooldownTicks) {
      // A cooldown of 0 or less goes straight to IDLE with the counter held at 0, so COOLDOWN is
      // never entered with nothing to count down.
      this.passiveDrainState = cooldownTicks > 0 ? MaterializerDrainState.COOLDOWN : MaterializerDrainState.IDLE;
      this.passiveCurrentTarget = null;
      this.passiveDrainTicksOnTarget = 0;
      this.passiveTicksUntilNextDrain = 0;
      this.passiveCooldownTicks = Math.max(0, cooldownTicks);
      this.passiveDrainStartedAt = 0L;
      this.passiveLastDrainTick = 0L;
   }

   public void clearUltimate() {
      this.ultimateCharging = false;
      this.ultimateTarget = Vec3.f_82478_;
      this.ultimateChargeTicks = 0;
   }
}
