/*
 * Routes key input and server events to nine shared ability instances, choosing one by which
 * artifact item the player's m_21206_ stack holds, and runs their per-tick updates. Each key
 * handler first passes canUseAbilities, then the AbilityCooldownContinuity and
 * ArtifactSuppressionManager gates, and then walks an if/else chain in which the first matching
 * artifact wins. An UltimateInputLatch keyed by the player's m_20148_ value pairs ultimate presses
 * with releases; serverTick cancels a hold that can no longer continue, and resetUltimateState
 * clears each ability's own hold flag. Cleanup, dimension-change and interrupt paths run every
 * ability between AbilityCooldownContinuity.beforeCleanup and the Runnable it returns.
 */
package ixrivel.ability;

import ixrivel.ability.architect.ArchitectsCodexAbility;
import ixrivel.ability.architect.ArchitectsCodexState;
import ixrivel.ability.astral.AstralEyeAbility;
import ixrivel.ability.astral.AstralEyeState;
import ixrivel.ability.blood.BloodCompassAbility;
import ixrivel.ability.causality.CausalityShardAbility;
import ixrivel.ability.causality.CausalityShardState;
import ixrivel.ability.chameleon.ChameleonAbility;
import ixrivel.ability.gravity.GravityCoreAbility;
import ixrivel.ability.materializer.MaterializerAbility;
import ixrivel.ability.materializer.MatterTempHealthData;
import ixrivel.ability.nullcrown.NullCrownAbility;
import ixrivel.ability.rift.RiftAnchorAbility;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.ability.suppression.ArtifactSuppressionManager;
import ixrivel.combat.CombatLogManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.AbilityCooldownContinuity;
import ixrivel.extension.GazeTelekinesis;
import ixrivel.extension.UltimateInputLatch;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.item.AstralEyeItem;
import ixrivel.item.BloodCompassItem;
import ixrivel.item.CausalityShardItem;
import ixrivel.item.ChameleonItem;
import ixrivel.item.GravityCoreItem;
import ixrivel.item.MaterializerItem;
import ixrivel.item.NullCrownItem;
import ixrivel.item.RiftAnchorItem;
import ixrivel.registry.ModItems;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Central forwarding layer for artifact abilities.
 *
 * Routes input and game events to the ability matching the player's offhand artifact
 * and applies offhand/spectator checks.
 */
public final class AbilityManager {
    /**
     * One instance per artifact kind, shared by all players; the accessors below hand out these
     * same objects, so callers elsewhere reach the very instances this class dispatches to.
     */
    private static final MaterializerAbility MATERIALIZER = new MaterializerAbility();
    private static final ChameleonAbility CHAMELEON = new ChameleonAbility();
    private static final GravityCoreAbility GRAVITY_CORE = new GravityCoreAbility();
    private static final RiftAnchorAbility RIFT_ANCHOR = new RiftAnchorAbility();
    private static final BloodCompassAbility BLOOD_COMPASS = new BloodCompassAbility();
    private static final ArchitectsCodexAbility ARCHITECTS_CODEX = new ArchitectsCodexAbility();
    private static final CausalityShardAbility CAUSALITY_SHARD = new CausalityShardAbility();
    private static final NullCrownAbility NULL_CROWN = new NullCrownAbility();
    private static final AstralEyeAbility ASTRAL_EYE = new AstralEyeAbility();
    /**
     * Per-player ultimate hold latch keyed by m_20148_; press and release are given the current
     * item, and matches compares it against the latched hold.
     */
    private static final UltimateInputLatch ULTIMATE_INPUT = new UltimateInputLatch();

    private AbilityManager() {
    }

    public static MaterializerAbility materializer() {
        return MATERIALIZER;
    }

    public static ChameleonAbility chameleon() {
        return CHAMELEON;
    }

    public static GravityCoreAbility gravityCore() {
        return GRAVITY_CORE;
    }

    public static BloodCompassAbility bloodCompass() {
        return BLOOD_COMPASS;
    }

    public static ArchitectsCodexAbility architectsCodex() {
        return ARCHITECTS_CODEX;
    }

    public static RiftAnchorAbility riftAnchor() {
        return RIFT_ANCHOR;
    }

    public static CausalityShardAbility causalityShard() {
        return CAUSALITY_SHARD;
    }


    public static NullCrownAbility nullCrown() {
        return NULL_CROWN;
    }

    public static AstralEyeAbility astralEye() {
        return ASTRAL_EYE;
    }

    /**
     * Order matters: shared systems tick first, then stale ultimate holds are dropped, then every
     * ability ticks, then cooldown continuity is restored again, and temp health, HUD, combat log
     * and shattered artifacts run last, after all ability updates of this tick.
     */
    public static void serverTick(MinecraftServer server) {
        GazeTelekinesis.tick(server);
        ArtifactSuppressionManager.tick(server);
        AbilityCooldownContinuity.prune(server.m_129783_().m_46467_());
        // First pass: each player's continuity is restored, and a latched ultimate is cancelled
        // when the current item no longer matches it, abilities are unusable, or suppression
        // refuses the ultimate; resetUltimateState then clears the ability-side flags so no hold
        // stays set.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            AbilityCooldownContinuity.restore(player);
            if (ULTIMATE_INPUT.isHeld(player.m_20148_())) {
                Item offhandItem = player.m_21206_().m_41720_();
                if (!ULTIMATE_INPUT.matches(player.m_20148_(), offhandItem) || !canUseAbilities(player)
                        || !ArtifactSuppressionManager.canUseUltimate(player, player.m_21206_(), false)) {
                    ULTIMATE_INPUT.cancel(player.m_20148_());
                    resetUltimateState(player);
                }
            }
        }
        MATERIALIZER.serverTick(server);
        CHAMELEON.serverTick(server);
        GRAVITY_CORE.serverTick(server);
        RIFT_ANCHOR.serverTick(server);
        BLOOD_COMPASS.serverTick(server);
        ARCHITECTS_CODEX.serverTick(server);
        CAUSALITY_SHARD.serverTick(server);
        NULL_CROWN.serverTick(server);
        ASTRAL_EYE.serverTick(server);
        // Second restore pass, so continuity is applied to every player both before and after the
        // ability ticks within one server tick.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            AbilityCooldownContinuity.restore(player);
        }
        MatterTempHealthData.tickAll(server);
        ArtifactHudStateProvider.serverTick(server);
        CombatLogManager.tick(server);
        ShatteredArtifacts.serverTick(server);
    }

    /**
     * Delegates with a null gaze direction; among the dispatch targets only RIFT_ANCHOR receives
     * that argument.
     */
    public static void handleActiveKeyDown(ServerPlayer player) {
        handleActiveKeyDown(player, null);
    }

    /**
     * Gate order is usability (with showMessage true, so the player is told why nothing happened),
     * then the "active" continuity block, then per-item dispatch.
     */
    public static void handleActiveKeyDown(ServerPlayer player, Vec3 gazeDirection) {
        if (!canUseAbilities(player, true)) {
            return;
        }
        if (AbilityCooldownContinuity.blocksInput(player, "active")) {
            return;
        }
        ItemStack offhand = player.m_21206_();
        // Null Crown is dispatched before the suppression gate, so canUseActive never blocks it;
        // every other artifact must pass that check first.
        if (hasNullCrownInOffhand(player)) {
            NULL_CROWN.onActiveKeyDown(player);
        } else {
            if (!ArtifactSuppressionManager.canUseActive(player, offhand)) {
                return;
            }
            // First match wins: an item that satisfied several has* checks would go to the
            // earliest branch.
            if (hasMaterializerInOffhand(player)) {
                MATERIALIZER.onActiveKeyDown(player);
            } else if (hasChameleonInOffhand(player)) {
                CHAMELEON.onActiveKeyDown(player);
            } else if (hasGravityCoreInOffhand(player)) {
                GRAVITY_CORE.onActiveKeyDown(player);
            } else if (hasRiftAnchorInOffhand(player)) {
                RIFT_ANCHOR.onActiveKeyDown(player, gazeDirection);
            } else if (hasBloodCompassInOffhand(player)) {
                BLOOD_COMPASS.onActiveKeyDown(player);
            } else if (hasArchitectsCodexInOffhand(player)) {
                ARCHITECTS_CODEX.onActiveKeyDown(player);
            } else if (hasCausalityShardInOffhand(player)) {
                CAUSALITY_SHARD.onActiveKeyDown(player);
            } else if (hasAstralEyeInOffhand(player)) {
                ASTRAL_EYE.onActiveKeyDown(player);
            }
        }
    }

    /**
     * Runs no usability checks and ends gaze telekinesis, the Gravity Core hold, the Materializer
     * hold and Codex aiming whatever item is now held, so these holds stop even after the artifact
     * is swapped away.
     */
    public static void handleActiveKeyCancelled(ServerPlayer player) {
        GazeTelekinesis.clear(player);
        GRAVITY_CORE.cancelActiveHold(player);
        MATERIALIZER.onActiveKeyUp(player);
        ArchitectsCodexState codex = ARCHITECTS_CODEX.getState(player);
        if (codex != null) {
            codex.activeAiming = false;
        }
    }

    public static void handleActiveKeyUp(ServerPlayer player) {
        // A Codex that cannot currently be used only has its active aiming cleared.
        if (hasArchitectsCodexInOffhand(player)
                && (!canUseAbilities(player)
                || !ArtifactSuppressionManager.canUseActive(player, player.m_21206_(), false)
                || AbilityCooldownContinuity.blocksInput(player, "active"))) {
            ArchitectsCodexState codex = ARCHITECTS_CODEX.getState(player);
            if (codex != null) {
                codex.activeAiming = false;
            }
            return;
        }
        // Restored before dispatch so the release handler sees current continuity; unlike
        // key-down, the other items are not gated here, so a hold started while usable still
        // receives its release.
        AbilityCooldownContinuity.restore(player);
        if (hasMaterializerInOffhand(player)) {
            MATERIALIZER.onActiveKeyUp(player);
        } else if (hasChameleonInOffhand(player)) {
            CHAMELEON.onActiveKeyUp(player);
        } else if (hasGravityCoreInOffhand(player)) {
            GRAVITY_CORE.onActiveKeyUp(player);
        } else if (hasRiftAnchorInOffhand(player)) {
            RIFT_ANCHOR.onActiveKeyUp(player);
        } else if (hasBloodCompassInOffhand(player)) {
            BLOOD_COMPASS.onActiveKeyUp(player);
        } else if (hasArchitectsCodexInOffhand(player)) {
            ARCHITECTS_CODEX.onActiveKeyUp(player);
        } else if (hasCausalityShardInOffhand(player)) {
            CAUSALITY_SHARD.onActiveKeyUp(player);
        } else if (hasNullCrownInOffhand(player)) {
            NULL_CROWN.onActiveKeyUp(player);
        } else if (hasAstralEyeInOffhand(player)) {
            ASTRAL_EYE.onActiveKeyUp(player);
        }
    }

    /**
     * Only Causality Shard, Astral Eye and Architects Codex take a hold-style ultimate here; Null
     * Crown and every other item return early, and their ultimate is dispatched by
     * handleUltimateKeyPressed.
     */
    public static void handleUltimateKeyDown(ServerPlayer player) {
        if (!canUseAbilities(player, true)) {
            return;
        }
        if (hasNullCrownInOffhand(player)) {
            return;
        }
        if (!ArtifactSuppressionManager.canUseUltimate(player, player.m_21206_())) {
            return;
        }
        if (!hasCausalityShardInOffhand(player) && !hasAstralEyeInOffhand(player) && !hasArchitectsCodexInOffhand(player)) {
            return;
        }
        AbilityCooldownContinuity.restore(player);
        // Causality Shard skips the "ultimate" continuity block on key-down; its block is checked
        // at key-up through the "tap" channel.
        if (!hasCausalityShardInOffhand(player) && AbilityCooldownContinuity.blocksInput(player, "ultimate")) {
            return;
        }
        // If the latch refuses the press, no ability hears about it.
        if (!ULTIMATE_INPUT.press(player.m_20148_(), player.m_21206_().m_41720_())) {
            return;
        }
        if (hasCausalityShardInOffhand(player)) {
            CAUSALITY_SHARD.onUltimateKeyDown(player);
        } else if (hasAstralEyeInOffhand(player)) {
            ASTRAL_EYE.onUltimateKeyDown(player);
        } else if (hasArchitectsCodexInOffhand(player)) {
            ARCHITECTS_CODEX.onUltimateKeyDown(player);
        }
        // When the dispatched ability did not enter its held state, the latch is released at once,
        // so the matching key-up fails release and only resets flags.
        if (!isUltimateHeld(player)) {
            ULTIMATE_INPUT.cancel(player.m_20148_());
        }
    }

    public static void handleUltimateKeyUp(ServerPlayer player) {
        // A failed release (no latched hold for this player and item) resets every hold flag
        // instead of dispatching a key-up.
        if (!ULTIMATE_INPUT.release(player.m_20148_(), player.m_21206_().m_41720_())) {
            resetUltimateState(player);
            return;
        }
        // Usability and suppression are rechecked at release; losing either mid-hold resets the
        // flags rather than firing the ultimate.
        if (!canUseAbilities(player) || !ArtifactSuppressionManager.canUseUltimate(player, player.m_21206_(), false)) {
            resetUltimateState(player);
            return;
        }
        if (hasCausalityShardInOffhand(player)) {
            CausalityShardState state = CAUSALITY_SHARD.getState(player);
            // A Shard tap that is not charging the world-stop and is blocked on the "tap" channel
            // just drops ultimateHeld without onUltimateKeyUp; a charging world-stop always goes
            // through the ability's release.
            if (state != null && !state.worldStopCharging
                    && AbilityCooldownContinuity.blocksInput(player, "tap")) {
                state.ultimateHeld = false;
                return;
            }
            CAUSALITY_SHARD.onUltimateKeyUp(player);
        } else if (hasAstralEyeInOffhand(player)) {
            ASTRAL_EYE.onUltimateKeyUp(player);
        } else if (hasArchitectsCodexInOffhand(player)) {
            ARCHITECTS_CODEX.onUltimateKeyUp(player);
        }
    }

    /**
     * True only for the held artifact's own flag; a flag left set on an ability whose item is not
     * held is ignored, e.g. Shard ultimateHeld with an Astral Eye held gives false unless
     * eye.ultimateHolding is set.
     */
    private static boolean isUltimateHeld(ServerPlayer player) {
        CausalityShardState shard = CAUSALITY_SHARD.getState(player);
        AstralEyeState eye = ASTRAL_EYE.getState(player);
        ArchitectsCodexState codex = ARCHITECTS_CODEX.getState(player);
        return hasCausalityShardInOffhand(player) && shard != null && shard.ultimateHeld
                || hasAstralEyeInOffhand(player) && eye != null && eye.ultimateHolding
                || hasArchitectsCodexInOffhand(player) && codex != null && codex.ultimateAiming;
    }

    /**
     * Clears the hold flags of all three hold-style abilities regardless of the held item; a
     * charging world-stop first runs the Shard's onUltimateKeyUp so its release logic executes
     * before the flag is cleared.
     */
    private static void resetUltimateState(ServerPlayer player) {
        CausalityShardState shard = CAUSALITY_SHARD.getState(player);
        if (shard != null) {
            if (shard.worldStopCharging) {
                CAUSALITY_SHARD.onUltimateKeyUp(player);
            }
            shard.ultimateHeld = false;
        }
        AstralEyeState eye = ASTRAL_EYE.getState(player);
        if (eye != null) eye.ultimateHolding = false;
        ArchitectsCodexState codex = ARCHITECTS_CODEX.getState(player);
        if (codex != null) codex.ultimateAiming = false;
    }

    /**
     * ShatteredArtifacts gets first claim on the press; when it reports handling it, any latched
     * hold and its flags are cleared and no artifact receives the press.
     */
    public static void handleUltimateKeyPressed(ServerPlayer player) {
        if (ShatteredArtifacts.handleUltimateKeyPressed(player)) {
            ULTIMATE_INPUT.cancel(player.m_20148_());
            resetUltimateState(player);
            return;
        }
        if (!canUseAbilities(player, true)) {
            return;
        }
        // Same Causality Shard exemption from the "ultimate" continuity block as in
        // handleUltimateKeyDown.
        if (!hasCausalityShardInOffhand(player) && AbilityCooldownContinuity.blocksInput(player, "ultimate")) {
            return;
        }
        ItemStack offhand = player.m_21206_();
        // As with the active key, Null Crown bypasses the suppression check while every other
        // artifact must pass canUseUltimate.
        if (hasNullCrownInOffhand(player)) {
            NULL_CROWN.onUltimateKeyPressed(player);
        } else {
            if (!ArtifactSuppressionManager.canUseUltimate(player, offhand)) {
                return;
            }
            if (hasMaterializerInOffhand(player)) {
                MATERIALIZER.onUltimateKeyPressed(player);
            } else if (hasChameleonInOffhand(player)) {
                CHAMELEON.onUltimateKeyPressed(player);
            } else if (hasGravityCoreInOffhand(player)) {
                GRAVITY_CORE.onUltimateKeyPressed(player);
            } else if (hasRiftAnchorInOffhand(player)) {
                RIFT_ANCHOR.onUltimateKeyPressed(player);
            } else if (hasBloodCompassInOffhand(player)) {
                BLOOD_COMPASS.onUltimateKeyPressed(player);
            } else if (hasArchitectsCodexInOffhand(player)) {
                ARCHITECTS_CODEX.onUltimateKeyPressed(player);
            } else if (hasCausalityShardInOffhand(player)) {
                CAUSALITY_SHARD.onUltimateKeyPressed(player);
            } else if (hasAstralEyeInOffhand(player)) {
                ASTRAL_EYE.onUltimateKeyPressed(player);
            }
        }
    }

    public static void cleanupPlayer(ServerPlayer player, boolean clearTempHealth) {
        GazeTelekinesis.clear(player);
        // The returned Runnable runs in finally, so it executes even when one of the ability
        // cleanups throws.
        Runnable restoreOtherPlayers = AbilityCooldownContinuity.beforeCleanup(player);
        try {
            ULTIMATE_INPUT.cancel(player.m_20148_());
            MATERIALIZER.cleanup(player);
            CHAMELEON.cleanup(player);
            GRAVITY_CORE.cleanup(player);
            RIFT_ANCHOR.cleanup(player);
            BLOOD_COMPASS.cleanup(player);
            ARCHITECTS_CODEX.cleanup(player);
            CAUSALITY_SHARD.cleanup(player);
            NULL_CROWN.cleanup(player);
            ASTRAL_EYE.cleanup(player);
            ArtifactSuppressionManager.clearSuppression(player);
            // Temp health data survives unless the caller asks for it to be cleared.
            if (clearTempHealth) {
                MatterTempHealthData.clear(player);
            }
        } finally {
            restoreOtherPlayers.run();
        }
    }

    /**
     * Same bracket as cleanupPlayer, but Chameleon, Rift Anchor, Codex, Causality Shard, Null
     * Crown and Astral Eye get onChangedDimension while Materializer, Gravity Core and Blood
     * Compass get full cleanup; temp health is left untouched.
     */
    public static void playerChangedDimension(ServerPlayer player) {
        GazeTelekinesis.clear(player);
        Runnable restoreOtherPlayers = AbilityCooldownContinuity.beforeCleanup(player);
        try {
            ULTIMATE_INPUT.cancel(player.m_20148_());
            MATERIALIZER.cleanup(player);
            CHAMELEON.onChangedDimension(player);
            GRAVITY_CORE.cleanup(player);
            RIFT_ANCHOR.onChangedDimension(player);
            BLOOD_COMPASS.cleanup(player);
            ARCHITECTS_CODEX.onChangedDimension(player);
            CAUSALITY_SHARD.onChangedDimension(player);
            NULL_CROWN.onChangedDimension(player);
            ASTRAL_EYE.onChangedDimension(player);
            ArtifactSuppressionManager.clearSuppression(player);
        } finally {
            restoreOtherPlayers.run();
        }
    }

    /**
     * Neither cancels the ultimate latch nor clears suppression; each ability decides from the
     * context what to stop, and a latched hold is dropped by serverTick once use becomes blocked.
     */
    public static void interruptArtifactStates(ServerPlayer player, ArtifactInterruptContext context) {
        GazeTelekinesis.clear(player);
        Runnable restoreOtherPlayers = AbilityCooldownContinuity.beforeCleanup(player);
        try {
            MATERIALIZER.interrupt(player, context);
            CHAMELEON.interrupt(player, context);
            GRAVITY_CORE.interrupt(player, context);
            RIFT_ANCHOR.interrupt(player, context);
            BLOOD_COMPASS.interrupt(player, context);
            ARCHITECTS_CODEX.interrupt(player, context);
            CAUSALITY_SHARD.interrupt(player, context);
            NULL_CROWN.interrupt(player, context);
            ASTRAL_EYE.interrupt(player, context);
        } finally {
            restoreOtherPlayers.run();
        }
    }

    /**
     * Only Chameleon and Blood Compass react to this event; the final-damage variant below goes to
     * Blood Compass alone.
     */
    public static void onPlayerDealtDamage(ServerPlayer player, LivingHurtEvent event) {
        CHAMELEON.onPlayerDealtDamage(player, event);
        BLOOD_COMPASS.onPlayerDealtDamage(player, event);
    }

    public static void onPlayerDealtFinalDamage(ServerPlayer player, LivingDamageEvent event) {
        BLOOD_COMPASS.onPlayerDealtFinalDamage(player, event);
    }

    /**
     * Clears the shared tables kept outside the abilities; among the ability instances only the
     * Codex gets a server-level cleanup call.
     */
    public static void cleanupServer(MinecraftServer server) {
        GazeTelekinesis.clearAll();
        ULTIMATE_INPUT.clear();
        AbilityCooldownContinuity.clear();
        ArtifactHudStateProvider.clear();
        ARCHITECTS_CODEX.cleanupServer(server);
    }

    /**
     * Materializer, Blood Compass, Codex and Null Crown are not notified when the player takes
     * damage.
     */
    public static void onPlayerDamaged(ServerPlayer player) {
        CHAMELEON.onPlayerDamaged(player);
        GRAVITY_CORE.onPlayerDamaged(player);
        RIFT_ANCHOR.onPlayerDamaged(player);
        CAUSALITY_SHARD.onPlayerDamaged(player);
        ASTRAL_EYE.onPlayerDamaged(player);
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        BLOOD_COMPASS.onLivingDeath(event);
        CAUSALITY_SHARD.onLivingDeath(event);
    }

    public static void onLivingFall(LivingFallEvent event) {
        GRAVITY_CORE.onLivingFall(event);
    }

    public static void onLivingHurt(LivingHurtEvent event) {
        GRAVITY_CORE.onLivingHurt(event);
        CAUSALITY_SHARD.onLivingHurt(event);
    }

    public static void onLivingKnockBack(LivingKnockBackEvent event) {
        GRAVITY_CORE.onLivingKnockBack(event);
    }

    public static void onEntityJoinLevel(Entity entity) {
        CAUSALITY_SHARD.onEntityJoinLevel(entity);
    }

    /**
     * True when the item is a MaterializerItem or any subclass, or when m_150930_ accepts the
     * registered ModItems.MATERIALIZER; every has* check below uses the same two-part test.
     */
    public static boolean hasMaterializerInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof MaterializerItem
                || offhand.m_150930_(ModItems.MATERIALIZER.get());
    }

    public static boolean hasChameleonInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof ChameleonItem
                || offhand.m_150930_(ModItems.CHAMELEON.get());
    }

    public static boolean hasGravityCoreInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof GravityCoreItem
                || offhand.m_150930_(ModItems.GRAVITY_CORE.get());
    }

    public static boolean hasRiftAnchorInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof RiftAnchorItem
                || offhand.m_150930_(ModItems.RIFT_ANCHOR.get());
    }

    public static boolean hasBloodCompassInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof BloodCompassItem
                || offhand.m_150930_(ModItems.BLOOD_COMPASS.get());
    }

    public static boolean hasArchitectsCodexInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof ArchitectsCodexItem
                || offhand.m_150930_(ModItems.ARCHITECTS_CODEX.get());
    }

    public static boolean hasCausalityShardInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof CausalityShardItem
                || offhand.m_150930_(ModItems.CAUSALITY_SHARD.get());
    }

    public static boolean hasNullCrownInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof NullCrownItem
                || offhand.m_150930_(ModItems.NULL_CROWN.get());
    }

    public static boolean hasAstralEyeInOffhand(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        return offhand.m_41720_() instanceof AstralEyeItem
                || offhand.m_150930_(ModItems.ASTRAL_EYE.get());
    }

    /**
     * Short-circuits on the first match; only the true/false result matters, so the order here
     * does not affect which ability is chosen.
     */
    public static boolean hasArtifactInOffhand(ServerPlayer player) {
        return hasMaterializerInOffhand(player)
                || hasChameleonInOffhand(player)
                || hasGravityCoreInOffhand(player)
                || hasRiftAnchorInOffhand(player)
                || hasBloodCompassInOffhand(player)
                || hasArchitectsCodexInOffhand(player)
                || hasCausalityShardInOffhand(player)
                || hasNullCrownInOffhand(player)
                || hasAstralEyeInOffhand(player);
    }

    public static boolean canUseAbilities(ServerPlayer player) {
        return canUseAbilities(player, false);
    }

    /**
     * Checks run in order and the first failure wins: null or m_6084_ false, then the config
     * artifact requirement, then spectator; a spectator holding no artifact, with both settings
     * restrictive, sees only the first message.
     */
    public static boolean canUseAbilities(ServerPlayer player, boolean showMessage) {
        if (player == null || !player.m_6084_()) {
            return false;
        }

        // With GENERAL_ABILITIES_REQUIRE_OFFHAND off, any item passes here and the key handlers
        // then simply find no matching branch.
        if (IxriVelConfig.GENERAL_ABILITIES_REQUIRE_OFFHAND.get() && !hasArtifactInOffhand(player)) {
            if (showMessage) {
                player.m_5661_(Component.m_237113_("Hold a Matter Artifact in offhand.")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return false;
        }

        if (player.m_5833_() && !IxriVelConfig.GENERAL_AFFECT_SPECTATORS.get()) {
            if (showMessage) {
                player.m_5661_(Component.m_237113_("Matter Artifacts are disabled in Spectator by config.")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return false;
        }

        return true;
    }
}
