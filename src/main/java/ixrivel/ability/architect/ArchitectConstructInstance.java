/*
 * An immutable record of one placed construct: its owner, its dimension, the positions it
 * occupies, the states it replaced there, its game-time creation and expiry ticks, and its
 * blueprint.
 */
package ixrivel.ability.architect;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public record ArchitectConstructInstance(
        UUID id,
        UUID ownerId,
        ResourceKey<Level> dimension,
        Set<BlockPos> blocks,
        Map<BlockPos, BlockState> replacedStates,
        long createdAt,
        long expiresAt,
        ArchitectBlueprintType type) {
}
