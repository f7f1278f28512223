/*
 * Gates and starts per-artifact ultimate cooldowns held by AbilityCooldownContinuity, and tells
 * the player how much time remains when an ultimate is blocked.
 */
package ixrivel.extension;

import java.util.Locale;

import ixrivel.config.IxriVelConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ShatteredCooldownHooks {
    private ShatteredCooldownHooks() {}

    /**
     * Returns true when the ultimate must be blocked; at 50 remaining ticks the message reads
     * "Shattered ultimate: 2.5s", and Locale.ROOT keeps the decimal point the same whatever the
     * server locale.
     */
    public static boolean guard(ServerPlayer player, String artifactId) {
        long remainingTicks = AbilityCooldownContinuity.ultimateRemaining(player, artifactId);
        if (remainingTicks <= 0L) return false;
        player.m_5661_(Component.m_237113_(String.format(Locale.ROOT, "Shattered ultimate: %.1fs", remainingTicks / 20.0D)).m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    public static void markStarted(ServerPlayer player, String artifactId) {
        // Each supported artifact id maps to its own configured tick count, and any id outside the
        // three cases throws instead of starting a cooldown.
        int ticks = switch (artifactId) {
            case "architects_codex" -> IxriVelConfig.ARCHITECTS_ULTIMATE_COOLDOWN_TICKS.get();
            case "gravity_core" -> IxriVelConfig.GRAVITY_ULTIMATE_COOLDOWN_TICKS.get();
            case "materializer" -> IxriVelConfig.ULTIMATE_COOLDOWN_TICKS.get();
            default -> throw new IllegalArgumentException("Unaudited Shattered artifact " + artifactId);
        };
        AbilityCooldownContinuity.beginUltimate(player, artifactId, ticks);
    }
}
