/*
 * Server-side entry point for the Materializer ability, owning one MaterializerState per player
 * UUID and routing ticks, key events, interrupts and cleanup to the active, passive and ultimate
 * handlers. States are created lazily through state() only by paths that first confirm the player
 * holds the item in the offhand. serverTick ticks the active and passive handlers for each
 * eligible player, then ticks the ultimate handler once for the whole server.
 */
package ixrivel.ability.materializer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.suppression.ArtifactInterruptContext;
import ixrivel.entity.MaterializedBlockEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

public final class MaterializerAbility {
    /**
     * A concurrent map, so states can be added or removed during per-player iteration; entries
     * stay until cleanup removes them.
     */
    private final Map<UUID, MaterializerState> states = new ConcurrentHashMap<>();
    private final MaterializerActiveHandler activeHandler = new MaterializerActiveHandler(this);
    private final MaterializerPassiveHandler passiveHandler = new MaterializerPassiveHandler();
    private final MaterializerUltimateHandler ultimateHandler = new MaterializerUltimateHandler(this);

    public void serverTick(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            MaterializerState state = states.get(player.m_20148_());
            // An ineligible player's existing state is torn down but kept in the map, and no state
            // is created for a player who never became eligible.
            if (!AbilityManager.canUseAbilities(player) || !AbilityManager.hasMaterializerInOffhand(player)) {
                if (state != null) {
                    activeHandler.cancelAll(player, state);
                    passiveHandler.interrupt(player, state);
                    ultimateHandler.cancelFor(player);
                    state.clearUltimate();
                }
                continue;
            }

            MaterializerState playerState = state(player);
            activeHandler.tickPlayer(player, playerState);
            passiveHandler.tickPlayer(player, playerState);
        }

        // Runs after the player loop, once per server tick regardless of how many players are
        // online.
        ultimateHandler.tick(server);
    }

    public void onActiveKeyDown(ServerPlayer player) {
        if (!AbilityManager.hasMaterializerInOffhand(player)) {
            return;
        }

        MaterializerState state = state(player);
        activeHandler.onKeyDown(player, state);
    }

    /**
     * Does not check the offhand or create a state; a release only reaches the active handler when
     * a state already exists.
     */
    public void onActiveKeyUp(ServerPlayer player) {
        MaterializerState state = states.get(player.m_20148_());
        if (state == null) {
            return;
        }

        activeHandler.onKeyUp(player, state);
    }

    public void onUltimateKeyPressed(ServerPlayer player) {
        if (!AbilityManager.hasMaterializerInOffhand(player)) {
            return;
        }

        MaterializerState state = state(player);
        ultimateHandler.onKeyPressed(player, state);
    }

    public void cleanup(ServerPlayer player) {
        MaterializerState state = states.remove(player.m_20148_());
        if (state != null) {
            activeHandler.cancelAll(player, state);
            // Ends the passive session with the current level game time, after the state has
            // already been removed from the map.
            passiveHandler.endSession(state, player.m_284548_().m_46467_(), false);
            ultimateHandler.cancelFor(player);
        }
    }

    public void interrupt(ServerPlayer player, ArtifactInterruptContext context) {
        MaterializerState state = states.get(player.m_20148_());
        if (state == null) {
            return;
        }

        if (context.cancelActiveStates()) {
            activeHandler.cancelAll(player, state);
            passiveHandler.interrupt(player, state);
        }

        // Either cancellation flag ends the ultimate and clears its fields from the state; active
        // cancellation is handled separately, so a context may trigger one, both or neither.
        if (context.cancelUltimateStates() || context.cancelExistingLongEffects()) {
            ultimateHandler.cancelFor(player);
            state.clearUltimate();
        }
    }

    public MaterializerState state(ServerPlayer player) {
        // Creates the state with the player's UUID on first use and returns the same instance
        // afterwards.
        return states.computeIfAbsent(player.m_20148_(), MaterializerState::new);
    }

    public MaterializerState getState(ServerPlayer player) {
        return states.get(player.m_20148_());
    }

    public void clearHeldBlock(ServerPlayer player, MaterializedBlockEntity entity) {
        MaterializerState state = states.get(player.m_20148_());
        // Clears only when the given entity's numeric id matches the stored one, so a different or
        // stale entity leaves the player's held block untouched.
        if (state == null || state.heldEntityId != entity.m_19879_()) {
            return;
        }

        state.clearHeldBlock();
    }

    MaterializedBlockEntity getHeldEntity(ServerPlayer player, MaterializerState state) {
        // Returns null when no block is flagged as materialized, when the id is negative, or when
        // the level lookup yields something that is not a MaterializedBlockEntity.
        if (!state.hasMaterializedBlock || state.heldEntityId < 0) {
            return null;
        }

        return player.m_284548_().m_6815_(state.heldEntityId) instanceof MaterializedBlockEntity entity
                ? entity
                : null;
    }

    int blockStateId(MaterializerState state) {
        return Block.m_49956_(state.materializedBlockState);
    }

    public String debugDrainState(ServerPlayer player) {
        return passiveHandler.debugState(player, states.get(player.m_20148_()));
    }
}
