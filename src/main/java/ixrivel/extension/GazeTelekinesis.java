/*
 * Keeps the latest client gaze aim for each player UUID while that player may steer something with
 * a materializer or gravity core in the offhand. Client samples enter through accept, which starts
 * or advances a GazeAimState or drops it. direction and exact read that state back against the
 * server's own view of the player. tick, clear and clearAll prune the shared static map, and tick
 * drops any player who is offline, fails canControl, or is no longer holding or charging anything.
 */
package ixrivel.extension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.ability.suppression.ArtifactSuppressionManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class GazeTelekinesis {
    /**
     * Holds one entry per player UUID; having no entry means no tracked aim, which engaged reports
     * and direction answers with the m_20154_ fallback.
     */
    private static final Map<UUID, GazeAimState> AIM = new HashMap<>();
    private GazeTelekinesis() {}

    /**
     * Tests eligibility only: abilities usable, a materializer or gravity core in the offhand, and
     * ArtifactSuppressionManager allowing active use of the m_21206_ item; nothing needs to be
     * held yet.
     */
    private static boolean canControl(ServerPlayer player) {
        return player.m_6084_() && AbilityManager.canUseAbilities(player) && (AbilityManager.hasMaterializerInOffhand(player) || AbilityManager.hasGravityCoreInOffhand(player)) && ArtifactSuppressionManager.canUseActive(player, player.m_21206_(), false);
    }

    /**
     * Tests activity rather than eligibility: the materializer is charging or has a materialized
     * block, or the gravity core reports it is holding.
     */
    public static boolean controlling(ServerPlayer player) {
        MaterializerState state = AbilityManager.materializer().getState(player);
        return (AbilityManager.hasMaterializerInOffhand(player) && state != null && (state.chargingActive || state.hasMaterializedBlock)) || (AbilityManager.hasGravityCoreInOffhand(player) && AbilityManager.gravityCore().isHolding(player));
    }

    /** Updates the tracked gaze aim from one client sample, or clears it when the player can no longer control. */
    public static void accept(ServerPlayer player, Vec3 direction, long gazeTimestamp, boolean started) {
        // A started sample may create an aim before controlling turns true, while a continuing
        // sample is refused and the entry cleared once control has ended.
        if (!canControl(player) || (!started && !controlling(player))) {
            clear(player);
            return;
        }
        GazeAimState current = AIM.get(player.m_20148_());
        GazeAimState next = GazeAimState.update(current, direction, gazeTimestamp, player.f_8924_.m_129921_(), player.m_20154_(), started);
        // A null update keeps any previous state rather than removing it.
        if (next != null) {
            AIM.put(player.m_20148_(), next);
        }
    }

    /**
     * Returns null when the player fails canControl or has no tracked aim; otherwise it returns
     * the aim's exact value passed through GazeAimState.checked.
     */
    public static Vec3 exact(ServerPlayer player) {
        GazeAimState aim = AIM.get(player.m_20148_());
        return canControl(player) && aim != null ? GazeAimState.checked(aim.exact(player.f_8924_.m_129921_()), player.m_20154_()) : null;
    }

    /** Returns the tracked client gaze, or the server look direction when no usable aim is tracked. */
    public static Vec3 direction(ServerPlayer player) {
        GazeAimState aim = AIM.get(player.m_20148_());
        if (aim == null || !canControl(player)) {
            return player.m_20154_().m_82541_();
        }
        // exact repeats the lookup and the canControl test; a null from it invalidates the aim
        // before sampling, but the entry stays in the map.
        if (exact(player) == null) {
            aim.invalidate();
        }
        return aim.sample(player.f_8924_.m_129921_(), player.m_20154_());
    }

    /** True while a gaze aim is tracked for the player. */
    public static boolean engaged(ServerPlayer player) { return AIM.containsKey(player.m_20148_()); }

    public static void tick(MinecraftServer server) { AIM.keySet().removeIf(id -> isStale(server, id)); }
    public static void clear(ServerPlayer player) { AIM.remove(player.m_20148_()); }
    public static void clearAll() { AIM.clear(); }
    /**
     * Because controlling is required here, an aim created by a started sample is removed on the
     * next tick if control has not begun by then.
     */
    private static boolean isStale(MinecraftServer server, UUID id) {
        ServerPlayer player = server.m_6846_().m_11259_(id);
        return player == null || !canControl(player) || !controlling(player);
    }
}
