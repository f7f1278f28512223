/*
 * press opens a hold for a player only if none is open, and release closes it and reports whether
 * it was for the same artifact. cancel and clear drop holds without checking. Artifacts compare
 * with equals.
 */
package ixrivel.extension;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/** Tracks which artifact each player currently holds the ultimate key for. */
public final class UltimateInputLatch {
    private final Map<UUID, Object> heldArtifacts = new HashMap<>();

    /**
     * Only the first press wins: while a hold is open, a press for any artifact, even a different
     * one, returns false and leaves the stored artifact unchanged; a null player or artifact is
     * refused.
     */
    public boolean press(UUID player, Object artifact) { return player != null && artifact != null && heldArtifacts.putIfAbsent(player, artifact) == null; }
    public boolean isHeld(UUID player) { return heldArtifacts.containsKey(player); }
    public boolean matches(UUID player, Object artifact) { return isHeld(player) && Objects.equals(heldArtifacts.get(player), artifact); }
    /**
     * The hold is removed even on a mismatch, so releasing with the wrong artifact still ends it
     * but returns false.
     */
    public boolean release(UUID player, Object artifact) { Object held = heldArtifacts.remove(player); return held != null && Objects.equals(held, artifact); }
    public void cancel(UUID player) { heldArtifacts.remove(player); }
    public void clear() { heldArtifacts.clear(); }
}
