/*
 * Describes one Great Null cast: its owner, dimension and start and end game times, plus the UUIDs
 * of players it has suppressed so they can be released when it ends.
 */
package ixrivel.ability.nullcrown;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class GreatNullSession {
    public final UUID ownerId;
    public final ResourceKey<Level> dimension;
    public final long startedAt;
    public final long endsAt;
    public final Set<UUID> affectedPlayers = new HashSet<>();

    public GreatNullSession(UUID ownerId, ResourceKey<Level> dimension, long startedAt, long endsAt) {
        this.ownerId = ownerId;
        this.dimension = dimension;
        this.startedAt = startedAt;
        this.endsAt = endsAt;
    }

    public int ticksLeft(long gameTime) {
        // Clamps at zero and narrows to int, so endsAt 1000 read at time 1200 gives 0.
        return (int) Math.max(0L, endsAt - gameTime);
    }
}
