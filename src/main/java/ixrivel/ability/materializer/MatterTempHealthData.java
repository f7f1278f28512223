/*
 * Tracks, per player UUID, temporary absorption granted from drain overflow and layered on top of
 * absorption from other sources. Each operation first reconciles the stored split with the
 * player's current m_6103_ value, then writes the combined external-plus-temporary total back
 * through m_7911_. tickAll must be called regularly to expire entries and to drop entries for
 * players who are gone or not alive. All state lives in one static map keyed by UUID.
 */
package ixrivel.ability.materializer;

import static ixrivel.config.IxriVelConfig.*;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class MatterTempHealthData {
   private static final Map<UUID, Data> DATA = new HashMap();

   private MatterTempHealthData() {
   }

   public static void add(ServerPlayer player, float amount, long expiresAtTick) {
      if (!(amount <= 0.0F) && PASSIVE_TEMPORARY_HP_ENABLED.get()) {
         Data data = DATA.computeIfAbsent(player.m_20148_(), MatterTempHealthData::newData);
         syncAbsorption(player, data);
         // The pool is capped at the configured maximum, not rejected. For example, with a max of
         // 10, an existing 8 plus 4 gives 10. The expiry only moves later, never earlier.
         data.matterTempHp = Math.min(PASSIVE_TEMPORARY_HP_MAX.get().floatValue(), data.matterTempHp + amount);
         data.expiresAtTick = Math.max(data.expiresAtTick, expiresAtTick);
         apply(player, data);
      }
   }

   public static void tickAll(MinecraftServer server) {
      Iterator< Entry<UUID, Data>> iterator = DATA.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry<UUID, Data> entry = iterator.next();
         ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
         if (player != null && player.m_6084_()) {
            Data data = entry.getValue();
            syncAbsorption(player, data);
            long gameTime = player.m_284548_().m_46467_();
            // Expiry only zeroes the temporary part. The apply call that follows still writes the
            // external part back, so absorption from other sources survives.
            if (data.matterTempHp > 0.0F && gameTime >= data.expiresAtTick) {
               data.matterTempHp = 0.0F;
            }

            apply(player, data);
            // The entry is removed only after apply has written the reduced absorption, so the
            // player never keeps expired temporary health.
            if (data.matterTempHp <= 0.0F) {
               iterator.remove();
            }
         } else {
            // Entries for players who are offline or fail m_6084_ are dropped without writing
            // absorption, since there is no live player to update.
            iterator.remove();
         }
      }

   }

   public static void clear(ServerPlayer player) {
      Data data = DATA.remove(player.m_20148_());
      // The temporary part is zeroed after syncing, so only the external absorption remains on the
      // player.
      if (data != null) {
         syncAbsorption(player, data);
         data.matterTempHp = 0.0F;
         apply(player, data);
      }

   }

   public static float get(ServerPlayer player) {
      Data data = DATA.get(player.m_20148_());
      return data == null ? 0.0F : data.matterTempHp;
   }

   // Reconciles tracked absorption with the player's actual absorption; losses consume temp HP first
   private static void syncAbsorption(ServerPlayer player, Data data) {
      float currentAbsorption = player.m_6103_();
      float trackedAbsorption = data.externalAbsorption + data.matterTempHp;
      // For example, with external 4 and temp 3 (tracked 7) and an actual value of 5, the 2 lost
      // comes out of temp, leaving temp 1 and external 4. At an actual value of 2, temp drops to 0
      // and external to 2.
      if (currentAbsorption < trackedAbsorption) {
         float consumed = trackedAbsorption - currentAbsorption;
         float tempConsumed = Math.min(data.matterTempHp, consumed);
         data.matterTempHp -= tempConsumed;
         float externalConsumed = consumed - tempConsumed;
         if (externalConsumed > 0.0F) {
            data.externalAbsorption = Math.max(0.0F, data.externalAbsorption - externalConsumed);
         }
      } else if (currentAbsorption > trackedAbsorption) {
         // Any absorption above the tracked total came from elsewhere, so it is credited to the
         // external part and never extends temporary health.
         data.externalAbsorption += currentAbsorption - trackedAbsorption;
      }

   }

   private static void apply(ServerPlayer player, Data data) {
      player.m_7911_(Math.max(0.0F, data.externalAbsorption) + Math.max(0.0F, data.matterTempHp));
   }

   private static Data newData(UUID ignored) {
      return new Data();
   }

   private static final class Data {
      private float matterTempHp;
      private float externalAbsorption;
      private long expiresAtTick;
   }
}
