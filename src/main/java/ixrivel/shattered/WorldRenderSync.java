/*
 * Tracks which players have an astral projection or overwatch running and sends matching start and
 * end visual-effect packets to clients within ASTRAL_VISUAL_RANGE of that player. The start
 * methods register a player and broadcast only while the matching AstralEyeState deadline is still
 * ahead of the current m_46467_() value. The stop methods broadcast only for registered players,
 * so an end effect always follows a start. adjustAstralEarlyExit shortens the projection cooldown
 * when the projection ends early.
 */
package ixrivel.shattered;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.astral.AstralEyeState;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactWorldVfxPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class WorldRenderSync {
    public static final byte ASTRAL_PROJECTION_START = 20;
    public static final byte ASTRAL_PROJECTION_END = 21;
    public static final byte ASTRAL_OVERWATCH_START = 22;
    public static final byte ASTRAL_OVERWATCH_END = 23;

    private static final double ASTRAL_VISUAL_RANGE = 96.0;

    /**
     * These static sets are keyed by player UUID and shared by every call. They pair each END
     * broadcast with an earlier START.
     */
    private static final Set<UUID> ACTIVE_PROJECTIONS = new HashSet<>();
    private static final Set<UUID> ACTIVE_OVERWATCH = new HashSet<>();

    private WorldRenderSync() {}

    public static void astralProjectionStarted(ServerPlayer player) {
        if (player == null || AbilityManager.astralEye().getState(player).activeScoutUntil <= player.m_284548_().m_46467_()) return;
        ACTIVE_PROJECTIONS.add(player.m_20148_());
        broadcastVfx(player, ASTRAL_PROJECTION_START,
                IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get(), 0.333F);
    }

    public static void astralProjectionStopped(ServerPlayer player) {
        // remove returns false for a player who was never registered, so a repeated stop sends
        // nothing.
        if (player != null && ACTIVE_PROJECTIONS.remove(player.m_20148_())) {
            broadcastVfx(player, ASTRAL_PROJECTION_END, 14, 1.0F);
        }
    }

    public static void astralOverwatchStarted(ServerPlayer player) {
        if (player == null || AbilityManager.astralEye().getState(player).overwatchUntil <= player.m_284548_().m_46467_()) return;
        ACTIVE_OVERWATCH.add(player.m_20148_());
        broadcastVfx(player, ASTRAL_OVERWATCH_START,
                IxriVelConfig.ASTRAL_ULTIMATE_HOLD_DURATION_TICKS.get(), 1.35F);
    }

    public static void astralOverwatchStopped(ServerPlayer player) {
        if (player != null && ACTIVE_OVERWATCH.remove(player.m_20148_())) {
            broadcastVfx(player, ASTRAL_OVERWATCH_END, 14, 1.35F);
        }
    }

    public static void adjustAstralEarlyExit(ServerPlayer player, AstralEyeState state) {
        if (player == null || state == null) return;
        long now = player.m_284548_().m_46467_();
        // The floor of 1 keeps the elapsed ratio below from dividing by zero.
        int activeDuration = Math.max(1, IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get());
        // Ticks of the projection actually used before it ended
        int elapsed = (int) Math.max(0L, Math.min(activeDuration,
                activeDuration - Math.max(0L, state.activeScoutUntil - now)));
        // The cooldown is 20% of the configured value plus 80% scaled by the share used, never
        // under 10. For example, with a duration of 100 and 25 ticks left, elapsed is 75, and a
        // cooldown of 200 gives 200*(0.2+0.8*0.75)=160.
        int cooldown = Math.max(10, (int) Math.round(
                Math.max(1, IxriVelConfig.ASTRAL_ACTIVE_COOLDOWN_TICKS.get())
                        * (0.20D + 0.80D * ((double) elapsed / (double) activeDuration))));
        state.activeCooldownUntil = now + cooldown;
    }

    private static void broadcastVfx(ServerPlayer player, byte kind, int duration, float scale) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 pos = player.m_20182_();
        // XORing both UUID halves with m_46467_() gives each player and tick its own seed.
        long seed = player.m_20148_().getMostSignificantBits()
                ^ player.m_20148_().getLeastSignificantBits()
                ^ level.m_46467_();
        IxriVelNetwork.sendToNearby(level, pos, ASTRAL_VISUAL_RANGE,
                ArtifactWorldVfxPacket.at(kind, level.m_46472_().m_135782_(),
                        pos.f_82479_, pos.f_82480_, pos.f_82481_, scale, Math.max(4, duration), seed));
    }
}
