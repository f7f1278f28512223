/*
 * Tracks artifact suppression per player in a concurrent map from UUID to an
 * ArtifactSuppressionState that can hold several sources. suppressPlayer adds or refreshes a
 * source, and the canUse checks consult the state's flags before an ability fires.
 * clearSuppression removes one source or the whole entry, and tick counts durations down, dropping
 * entries whose sources have all expired or whose player is gone. Stacks that pass the Null Crown
 * check bypass both canUse checks.
 */
package ixrivel.ability.suppression;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.combat.CombatLogManager;
import ixrivel.item.NullCrownItem;
import ixrivel.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ArtifactSuppressionManager {
    /**
     * Holds at most one entry per player, and an entry exists only while its state has a source,
     * because each path that empties a state also removes the mapping.
     */
    private static final Map<UUID, ArtifactSuppressionState> STATES = new ConcurrentHashMap<>();

    private ArtifactSuppressionManager() {
    }

    /**
     * Membership alone counts, so a player is reported suppressed even when no source blocks
     * either ability type.
     */
    public static boolean isSuppressed(ServerPlayer player) {
        return player != null && STATES.containsKey(player.m_20148_());
    }

    public static ArtifactSuppressionState get(ServerPlayer player) {
        return player == null ? null : STATES.get(player.m_20148_());
    }

    public static boolean canUseActive(ServerPlayer player, ItemStack stack) {
        return canUseActive(player, stack, true);
    }

    /**
     * The Null Crown test comes first, so holding it never triggers feedback; otherwise the player
     * is refused only when some source blocks actives. Passing sendMessage as false lets callers
     * check without messaging the player.
     */
    public static boolean canUseActive(ServerPlayer player, ItemStack stack, boolean sendMessage) {
        if (isNullCrown(stack)) {
            return true;
        }
        ArtifactSuppressionState state = get(player);
        if (state != null && state.blocksActive()) {
            feedback(player, sendMessage);
            return false;
        }
        return true;
    }

    public static boolean canUseUltimate(ServerPlayer player, ItemStack stack) {
        return canUseUltimate(player, stack, true);
    }

    public static boolean canUseUltimate(ServerPlayer player, ItemStack stack, boolean sendMessage) {
        if (isNullCrown(stack)) {
            return true;
        }
        ArtifactSuppressionState state = get(player);
        if (state != null && state.blocksUltimate()) {
            feedback(player, sendMessage);
            return false;
        }
        return true;
    }

    /**
     * Shorthand that turns all four blocking and cancelling flags on.
     */
    public static void suppressPlayer(ServerPlayer player, UUID sourceOwner, int durationTicks, ArtifactSuppressionReason reason) {
        suppressPlayer(player, sourceOwner, durationTicks, reason, true, true, true, true);
    }

    public static void suppressPlayer(ServerPlayer player, UUID sourceOwner, int durationTicks, ArtifactSuppressionReason reason, boolean blocksActive, boolean blocksUltimate, boolean cancelsChanneling, boolean cancelsExistingEffects) {
        // Non-positive durations are ignored, so a zero-length source is never stored through this
        // method.
        if (player == null || durationTicks <= 0) {
            return;
        }
        // Read before compute so the combat log line is written only on the change from
        // unsuppressed to suppressed, not on each refresh; NULL_CROWN_ACTIVE, for example, logs
        // "Suppressed by NULL CROWN ACTIVE".
        ArtifactSuppressionState existing = STATES.get(player.m_20148_());
        STATES.compute(player.m_20148_(), (uuid, current) -> addOrRefreshSource(sourceOwner, durationTicks, reason, blocksActive, blocksUltimate, cancelsChanneling, cancelsExistingEffects, uuid, current));
        if (existing == null) {
            CombatLogManager.recordStatus(player, "Suppressed by " + reason.name().replace('_', ' '), 0xA855F7);
        }
    }

    /**
     * Drops every source at once, unlike the overloads that take an owner and a reason.
     */
    public static void clearSuppression(ServerPlayer player) {
        if (player != null) {
            STATES.remove(player.m_20148_());
        }
    }

    public static void clearSuppression(UUID playerId) {
        if (playerId != null) {
            STATES.remove(playerId);
        }
    }

    public static void clearSuppression(ServerPlayer player, UUID sourceOwner, ArtifactSuppressionReason reason) {
        if (player == null) {
            return;
        }
        clearSuppression(player.m_20148_(), sourceOwner, reason);
    }

    public static void clearSuppression(UUID playerId, UUID sourceOwner, ArtifactSuppressionReason reason) {
        if (playerId == null || reason == null) {
            return;
        }
        // computeIfPresent removes the mapping when the helper returns null, which happens once
        // the last source is gone; a player with no entry is left alone.
        STATES.computeIfPresent(playerId, (uuid, current) -> removeSourceFromState(sourceOwner, reason, uuid, current));
    }

    /**
     * All three interrupt entry points make the same call, so what gets cancelled depends only on
     * the context passed in.
     */
    public static void interruptActiveAbilities(ServerPlayer player, ArtifactInterruptContext context) {
        AbilityManager.interruptArtifactStates(player, context);
    }

    public static void interruptUltimateAbilities(ServerPlayer player, ArtifactInterruptContext context) {
        AbilityManager.interruptArtifactStates(player, context);
    }

    public static void interruptAllArtifactStates(ServerPlayer player, ArtifactInterruptContext context) {
        AbilityManager.interruptArtifactStates(player, context);
    }

    /**
     * Each call takes one tick off every source. A player the lookup cannot find, or who fails the
     * m_6084_ check, loses all sources at once without counting down.
     */
    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, ArtifactSuppressionState>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ArtifactSuppressionState> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null || !player.m_6084_()) {
                iterator.remove();
                continue;
            }
            if (entry.getValue().tick()) {
                iterator.remove();
            }
        }
    }

    private static boolean isNullCrown(ItemStack stack) {
        // A stack qualifies when it passes the first check and is either a NullCrownItem instance
        // or matches the registered NULL_CROWN item.
        return !stack.m_41619_() && (stack.m_41720_() instanceof NullCrownItem || stack.m_150930_(ModItems.NULL_CROWN.get()));
    }

    private static void feedback(ServerPlayer player, boolean sendMessage) {
        if (sendMessage && player != null) {
            player.m_5661_(Component.m_237113_("Artifact suppressed").m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
    }

    private static ArtifactSuppressionState removeSourceFromState(UUID sourceOwner, ArtifactSuppressionReason reason, UUID uuid, ArtifactSuppressionState state) {
        state.remove(sourceOwner, reason);
        return state.isEmpty() ? null : state;
    }

    /**
     * Runs inside compute, so creating or refreshing this player's entry happens atomically; a new
     * state starts with just this source.
     */
    private static ArtifactSuppressionState addOrRefreshSource(
            UUID sourceOwner,
            int durationTicks,
            ArtifactSuppressionReason reason,
            boolean blocksActive,
            boolean blocksUltimate,
            boolean cancelsChanneling,
            boolean cancelsExistingEffects,
            UUID uuid,
            ArtifactSuppressionState state
    ) {
        if (state == null) {
            return new ArtifactSuppressionState(
                    uuid,
                    sourceOwner,
                    durationTicks,
                    reason,
                    blocksActive,
                    blocksUltimate,
                    cancelsChanneling,
                    cancelsExistingEffects
            );
        }
        state.refresh(
                sourceOwner,
                durationTicks,
                reason,
                blocksActive,
                blocksUltimate,
                cancelsChanneling,
                cancelsExistingEffects
        );
        return state;
    }
}
