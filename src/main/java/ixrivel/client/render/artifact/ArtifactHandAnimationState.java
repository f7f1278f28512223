/*
 * Holds one shared animation timeline for an artifact and decides when it may react. Triggers
 * first check readiness against the synced HUD packet, then feed the timeline the latest packet
 * and start a pulse. The client tick either feeds the timeline or releases its sustain, then
 * advances it. Render code samples energy and cast values, which stay idle unless the context
 * resolves to InteractionHand.OFF_HAND and the style matches both the timeline's artifact and the
 * profile of the m_21206_() stack.
 */
package ixrivel.client.render.artifact;

import java.util.Locale;

import ixrivel.client.MaterializerHeldBlockClientState;
import ixrivel.client.screen.ArtifactHudClientState;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.event.TickEvent;

public final class ArtifactHandAnimationState {
    /**
     * Static, so every caller and render pass shares the same timeline state.
     */
    private static final ArtifactAnimationTimeline TIMELINE = new ArtifactAnimationTimeline();

    private ArtifactHandAnimationState() {
    }

    public static void triggerActivePulse() {
        if (!isReady(false)) return;
        // Syncing before starting means the timeline holds the current artifact and cooldowns when
        // the pulse begins.
        syncTimeline();
        TIMELINE.startActive();
    }

    public static void triggerUltimatePulse() {
        if (!isReady(true)) return;
        syncTimeline();
        TIMELINE.startUltimate();
    }

    private static boolean isReady(boolean ultimate) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.m_91104_() || !ArtifactHudClientState.isFresh())
            return false;
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(minecraft.f_91074_.m_21206_());
        ArtifactHudStateSyncPacket packet = ArtifactHudClientState.get();
        // The profile's style must name the packet's artifact, e.g. BLOOD_COMPASS against an id
        // that canonicalises to "blood_compass".
        if (profile == null || !matches(profile.style(), packet.artifactId)) return false;
        if (!ultimate) return ArtifactHudClientState.activeCooldownTicks() <= 0F;
        // A "$modes:" line carries two counters, and the ultimate is ready when either is at or
        // below zero, e.g. "$modes:0|40". With fewer than two fields the result is false without
        // consulting the cooldown.
        if (packet.ultimateLine.startsWith("$modes:")) {
            String[] legacy = packet.ultimateLine.substring(7).split("[|:]", 3);
            try {
                return legacy.length >= 2 && (Integer.parseInt(legacy[0]) <= 0 || Integer.parseInt(legacy[1]) <= 0);
            } catch (NumberFormatException ignored) {
                // Malformed mode metadata falls through to the cooldown check below.
            }
        }
        return ArtifactHudClientState.ultimateCooldownTicks() <= 0F;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only on the END phase makes the timeline advance once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // With no level or player the timeline is cleared, so nothing carries over once both
            // exist again.
            reset();
            return;
        }
        if (minecraft.m_91104_()) return;
        // Fresh HUD state feeds the timeline; stale state releases any sustain.
        if (ArtifactHudClientState.isFresh()) syncTimeline();
        else TIMELINE.releaseSustain();
        TIMELINE.tick();
    }

    private static void syncTimeline() {
        ArtifactHudStateSyncPacket packet = ArtifactHudClientState.get();
        // The last flag is true only for the materializer while MaterializerHeldBlockClientState
        // reports the local player holding.
        TIMELINE.observe(packet.artifactId, packet.activeCooldownTicks,
                packet.ultimateCooldownTicks, packet.statusLine, "materializer".equals(ArtifactAnimationTimeline.canonicalId(packet.artifactId))
                        && MaterializerHeldBlockClientState.isLocalPlayerHolding());
    }

    public static Energy energy(ArtifactVisualStyle style, ItemDisplayContext context, float partialTick) {
        if (!isHeldInOffHand(style, context)) return Energy.IDLE;
        ArtifactAnimationTimeline.Sample sample = TIMELINE.sample(partialTick);
        // Example: active 1 and ultimate 0.5 give an orbit spread of 1 + 0.12 + 0.125 = 1.245;
        // spin stays at 1 and the scale pulse is a constant 0.018.
        return new Energy(sample.active(), sample.ultimate(),
                1.0F, 1.0F + sample.active() * 0.12F + sample.ultimate() * 0.25F, 0.018F);
    }

    public static ArtifactAnimationTimeline.Cast cast(ArtifactVisualStyle style, ItemDisplayContext context, float partialTick) {
        return isHeldInOffHand(style, context) ? TIMELINE.cast(partialTick) : ArtifactAnimationTimeline.Cast.IDLE;
    }

    private static boolean isHeldInOffHand(ArtifactVisualStyle style, ItemDisplayContext context) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The hand is resolved from the display context and f_91074_.m_5737_().
        if (minecraft.f_91074_ == null
                || ArtifactHandPresentationState.contextHand(context, minecraft.f_91074_.m_5737_()) != InteractionHand.OFF_HAND
                || !matches(style, TIMELINE.artifactId())) return false;
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(minecraft.f_91074_.m_21206_());
        return profile != null && profile.style() == style;
    }

    private static boolean matches(ArtifactVisualStyle style, String id) {
        // Compares the lower-cased enum constant name with the canonical id.
        return style.name().toLowerCase(Locale.ROOT).equals(ArtifactAnimationTimeline.canonicalId(id));
    }

    static float pulse(int remaining, int total, float partialTick) {
        // Zero or negative counters give no pulse, which also keeps the division below from using
        // a total of 0.
        if (remaining <= 0 || total <= 0) return 0.0F;
        // Example: total 10 and remaining 4 give (6 + unit(partialTick)) / 10 before the envelope.
        return ArtifactAnimationTimeline.envelope((total - remaining
                + ArtifactAnimationTimeline.unit(partialTick)) / total);
    }

    static float nextSustain(float current, boolean active) {
        return ArtifactAnimationTimeline.smoothSustain(current, active);
    }

    public static void reset() {
        TIMELINE.reset();
    }

    public record Energy(float activePulse, float ultimateIntensity, float spinMultiplier,
                          float orbitSpread, float scalePulse) {
        /**
         * Neutral values: no pulse, unit spin and spread, no scale change.
         */
        public static final Energy IDLE = new Energy(0F, 0F, 1F, 1F, 0F);
    }
}
