/*
 * Routes Forge server events into AbilityManager, CombatLogManager, ArtifactTuningActions and
 * MaterializerUltimateHandler, and keeps no state of its own. Its handlers are instance methods,
 * so an instance must be registered on the event bus. Lifecycle events drive per-tick updates and
 * cleanup on server stop, logout and death. Damage events reach the ability hooks at default
 * priority and the combat log at LOWEST. Player attacks, interactions, block breaking and item use
 * are cancelled when any of three ability states applies, as decided by the private shouldCancel
 * helpers. Block events also protect the blocks that architectsCodex reports as construct blocks.
 */
package ixrivel.event;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.materializer.MaterializerUltimateHandler;
import ixrivel.combat.CombatLogManager;
import ixrivel.config.ArtifactTuningActions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ServerAbilityEvents {
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so serverTick runs once per server tick.
        if (event.phase == TickEvent.Phase.END && event.getServer() != null) {
            AbilityManager.serverTick(event.getServer());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        AbilityManager.cleanupServer(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ability state is cleaned up, and the combat log entry keyed by m_20148_() is cleared.
        if (event.getEntity() instanceof ServerPlayer player) {
            AbilityManager.cleanupPlayer(player, true);
            CombatLogManager.clear(player.m_20148_());
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArtifactTuningActions.syncTo(player);
        }
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Joins are forwarded only for levels where m_5776_() is false.
        if (!event.getLevel().m_5776_()) {
            AbilityManager.onEntityJoinLevel(event.getEntity());
        }
    }

    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        // Order: the death is logged for players, ability death handling runs for any entity, and
        // only then is a dying player's ability state cleaned up.
        if (event.getEntity() instanceof ServerPlayer player) {
            CombatLogManager.onDeath(player, event.getSource());
        }
        AbilityManager.onLivingDeath(event);
        if (event.getEntity() instanceof ServerPlayer player) {
            AbilityManager.cleanupPlayer(player, true);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AbilityManager.playerChangedDimension(player);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // onLivingHurt runs on every hurt event, including the ones cancelled just below.
        AbilityManager.onLivingHurt(event);
        // While astralEye is projecting, the attacker's hit is cancelled, m_5810_ is called on
        // them, and the attacker and victim hooks are skipped.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && AbilityManager.astralEye().isProjecting(attacker)) {
            attacker.m_5810_();
            event.setCanceled(true);
            return;
        }
        // When one player hurts another, both the attacker hook and the victim hook run.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            AbilityManager.onPlayerDealtDamage(attacker, event);
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            AbilityManager.onPlayerDamaged(victim);
        }
    }

    /**
     * LOWEST runs after the other handlers. Because receiveCanceled is left false, the combat log
     * never sees a hurt event that was cancelled earlier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurtCombatLog(LivingHurtEvent event) {
        CombatLogManager.recordDamage(event);
    }

    /**
     * Also LOWEST, so the final-damage hook sees the amount after other handlers have adjusted it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            AbilityManager.onPlayerDealtFinalDamage(player, event);
        }
    }

    @SubscribeEvent
    public void onLivingFall(LivingFallEvent event) {
        AbilityManager.onLivingFall(event);
    }

    @SubscribeEvent
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        AbilityManager.onLivingKnockBack(event);
    }

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        // consumeNoDrops is called only for players, and a true result cancels all of their drops.
        if (event.getEntity() instanceof ServerPlayer player && MaterializerUltimateHandler.consumeNoDrops(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelAttack(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    /**
     * At LOWEST and with an explicit isCanceled check, the chameleon hook runs only for attacks
     * that survived onAttackEntity and every other handler.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onChameleonAttackAttempt(AttackEntityEvent event) {
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            AbilityManager.chameleon().onAttackAttempt(player);
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelInteraction(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelInteraction(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Construct blocks are protected before the ability checks, without the m_5810_ call the
        // other branch makes.
        if (event.getEntity() instanceof ServerPlayer player && AbilityManager.architectsCodex().isConstructBlock(player, event.getPos())) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelBlockBreaking(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelInteraction(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelInteraction(player)) {
            player.m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Both cases set break speed to 0 and also cancel the event.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getPosition().isPresent()
                && AbilityManager.architectsCodex().isConstructBlock(player, event.getPosition().get())) {
            event.setNewSpeed(0.0F);
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && shouldCancelBlockBreaking(player)) {
            event.setNewSpeed(0.0F);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Blocked players are checked first, so handleConstructBreak never runs for a player whose
        // block breaking is blocked.
        if (event.getPlayer() instanceof ServerPlayer player && shouldCancelBlockBreaking(player)) {
            event.setCanceled(true);
            return;
        }
        if (event.getPlayer() instanceof ServerPlayer player && AbilityManager.architectsCodex().handleConstructBreak(player, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        // Applies to any LivingEntity, not only players.
        if (shouldCancelItemUse(event.getEntity())) {
            event.getEntity().m_5810_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        // Rechecked on each use tick, so a use that began before a block state took effect is
        // stopped partway.
        if (shouldCancelItemUse(event.getEntity())) {
            event.getEntity().m_5810_();
            event.setCanceled(true);
        }
    }

    /**
     * Each helper ORs three sources left to right with short-circuiting: gravityCore control,
     * causalityShard freeze and astralEye projection.
     */
    private boolean shouldCancelAttack(ServerPlayer player) {
        return AbilityManager.gravityCore().shouldCancelControlledAttack(player)
                || AbilityManager.causalityShard().shouldCancelFrozenAttack(player)
                || AbilityManager.astralEye().isProjecting(player);
    }

    private boolean shouldCancelInteraction(ServerPlayer player) {
        return AbilityManager.gravityCore().shouldCancelControlledInteraction(player)
                || AbilityManager.causalityShard().shouldCancelFrozenInteraction(player)
                || AbilityManager.astralEye().isProjecting(player);
    }

    private boolean shouldCancelBlockBreaking(ServerPlayer player) {
        return AbilityManager.gravityCore().shouldCancelControlledBlockBreaking(player)
                || AbilityManager.causalityShard().shouldCancelFrozenBlockBreaking(player)
                || AbilityManager.astralEye().isProjecting(player);
    }

    /**
     * Takes any LivingEntity, so the gravityCore and causalityShard item checks also apply to
     * non-players, while astralEye is checked only for a ServerPlayer.
     */
    private boolean shouldCancelItemUse(LivingEntity entity) {
        return AbilityManager.gravityCore().shouldCancelControlledItemUse(entity)
                || AbilityManager.causalityShard().shouldCancelFrozenItemUse(entity)
                || (entity instanceof ServerPlayer player && AbilityManager.astralEye().isProjecting(player));
    }
}
