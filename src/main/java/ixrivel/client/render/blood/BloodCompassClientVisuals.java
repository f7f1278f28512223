/*
 * Drives the client side of a blood hunt: a timed state started and stopped by
 * BloodHuntVisualPacket, an optional greyscale post effect, a pulsing red screen rim, and a HUD
 * panel with a countdown. Highlight pulses go to OwnerOnlyXrayManager under "blood_compass".
 * handleHunt sets the timers and strength, onClientTick ends the hunt on expiry and keeps the
 * effect installed, and onRenderGuiOverlay draws from the same static fields. The effect is
 * installed only when the renderer has no current effect and OPTIFINE_PRESENT is false. Ownership
 * is tracked by the identity of the installed object, so only this class's own effect is ever
 * removed, and failed loads are retried after five seconds.
 */
package ixrivel.client.render.blood;

import java.util.Locale;

import ixrivel.IxriVelMod;
import ixrivel.client.render.reveal.OwnerOnlyXrayManager;
import ixrivel.client.screen.MatterUiTheme;
import ixrivel.extension.client.BloodCompassOutline;
import ixrivel.network.packet.BloodCompassHighlightPulsePacket;
import ixrivel.network.packet.BloodHuntVisualPacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;

public final class BloodCompassClientVisuals {
    private static final String XRAY_SOURCE = "blood_compass";
    private static final ResourceLocation BLOOD_HUNT_EFFECT = new ResourceLocation(
            "ixrivel", "shaders/post/blood_hunt_grayscale.json");
    /**
     * Two class names are probed once, at class initialisation, and either one being loadable sets
     * the flag.
     */
    private static final boolean OPTIFINE_PRESENT =
            isClassPresent("net.optifine.Config")
                    || isClassPresent("optifine.OptiFineTransformationService");
    private static boolean huntActive;
    private static long huntEndsAt;
    private static long huntStartedAt;
    private static float greyscaleStrength;
    private static boolean bloodHuntEffectLoaded;
    private static CameraType lastCameraType;
    /**
     * This holds the exact effect object the renderer reported after this class's own load, and it
     * is compared by identity with the current effect.
     */
    private static PostChain ownedEffect;
    /**
     * This is a System.nanoTime deadline before which loading is not retried, and zero allows an
     * immediate attempt.
     */
    private static long nextEffectRetryNanos;

    private BloodCompassClientVisuals() {
    }

    public static void handleHunt(BloodHuntVisualPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        // The start time is recorded only on a change from inactive to active, so a refresh packet
        // does not replay the five-tick intro fade.
        if (packet.active && !huntActive) {
            huntStartedAt = gameTime;
        }
        huntActive = packet.active;
        huntEndsAt = packet.active ? gameTime + packet.durationTicks : 0L;
        // Greyscale applies only when the packet is active and flagged. The strength is clamped to
        // 0..1, with non-finite values becoming 0, and anything at or below 0.001 counts as off
        // and unloads the effect.
        greyscaleStrength = packet.active && packet.greyscale
                ? clampGreyscale(packet.greyscaleStrength) : 0f;
        if (greyscaleStrength > 0.001f) loadHuntEffect(minecraft);
        else unloadHuntEffect(minecraft);
        // A stop packet clears both highlight sources directly, without going through endHunt.
        if (!packet.active) clearXrayHighlights();
    }

    public static void handleHighlight(BloodCompassHighlightPulsePacket packet) {
        OwnerOnlyXrayManager.update(XRAY_SOURCE, packet.durationTicks, packet.entityIds,
                packet.throughWalls, packet.color, false);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            reset();
            return;
        }
        long gameTime = minecraft.f_91073_.m_46467_();
        // A huntEndsAt of zero means no expiry was set, so it never triggers an end.
        if (huntActive && huntEndsAt > 0L && gameTime >= huntEndsAt) {
            endHunt(true);
            return;
        }
        if (huntActive && greyscaleStrength > 0.001f) {
            CameraType cameraType = minecraft.f_91066_.m_92176_();
            // Any change in the m_92176_ value unloads this class's effect, and ensureHuntEffect
            // below reinstalls it in the same tick, subject to the usual load guards.
            if (lastCameraType != cameraType) {
                lastCameraType = cameraType;
                if (bloodHuntEffectLoaded) unloadHuntEffect(minecraft);
            }
            ensureHuntEffect(minecraft);
        }
    }

    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (!huntActive) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        // The remaining time is floored at zero so the fades and timer never go negative.
        long remainingTicks = Math.max(0L, huntEndsAt - minecraft.f_91073_.m_46467_());
        float partialTick = event.getPartialTick();
        // The pulse swings between 0.72 and 1.0, driven by the player's f_19797_ plus the partial
        // tick.
        float pulse = 0.86f + 0.14f * (float) Math.sin((minecraft.f_91074_.f_19797_ + partialTick) * 0.22f);
        // The intro ramps from 0 to 1 over 5 ticks after huntStartedAt. The ending fade drops to 0
        // over the last 6 ticks, so 3 ticks left at partial 0 gives 0.5.
        float introPhase = Math.min(1f,
                Math.max(0f, (minecraft.f_91073_.m_46467_() - huntStartedAt + partialTick) / 5f));
        float endingFade = Math.min(1f, Math.max(0f, (remainingTicks - partialTick) / 6f));
        float rimAlpha = pulse * introPhase * endingFade;
        // Draw the rim overlay whenever the greyscale post effect is not ours or not active
        if (useSafeScan(OPTIFINE_PRESENT, minecraft.f_91063_.m_109149_(), ownedEffect)
                || !bloodHuntEffectLoaded || greyscaleStrength <= 0.001f) {
            drawScanRim(event.getGuiGraphics(), minecraft.m_91268_().m_85445_(),
                    minecraft.m_91268_().m_85446_(), rimAlpha);
        }
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        // At a full rimAlpha, the panel alpha is 228.
        int alpha = Math.round(228f * rimAlpha);
        // Ticks become whole seconds rounded half up, so 130 ticks gives 6.5 and displays as "7s".
        String timerText = String.format(Locale.ROOT, "%.0fs", remainingTicks / 20f);
        // The panel is at least 132 wide, otherwise both label widths plus 43.
        int panelWidth = Math.max(132, minecraft.f_91062_.m_92895_("BLOOD HUNT")
                + minecraft.f_91062_.m_92895_(timerText) + 43);
        int x = 10;
        int y = 10;
        GuiGraphics g = event.getGuiGraphics();
        // A shadow offset by (2, 3) at weaker alpha is drawn first, then the border, the panel
        // inset by 1, and a 3-wide danger accent bar.
        MatterUiTheme.roundedRect(g, x + 2, y + 3, panelWidth, 31, 10,
                MatterUiTheme.withAlpha(0xFF000000, Math.round(82f * rimAlpha)));
        MatterUiTheme.roundedRect(g, x, y, panelWidth, 31, 10,
                MatterUiTheme.withAlpha(palette.border(), alpha));
        MatterUiTheme.roundedRect(g, x + 1, y + 1, panelWidth - 2, 29, 9,
                MatterUiTheme.withAlpha(palette.panel(), alpha));
        MatterUiTheme.roundedRect(g, x + 9, y + 8, 3, 15, 2,
                MatterUiTheme.withAlpha(palette.danger(), alpha));
        g.m_280056_(minecraft.f_91062_, "BLOOD HUNT", x + 20, y + 7,
                MatterUiTheme.withAlpha(palette.text(), alpha), false);
        g.m_280056_(minecraft.f_91062_, "TARGET TRACE", x + 20, y + 18,
                MatterUiTheme.withAlpha(palette.mutedText(), Math.round(alpha * 0.82f)), false);
        // The pill sits 7 from the panel's right edge, and the timer text is placed at the pill's
        // horizontal centre through m_280137_.
        int pillWidth = minecraft.f_91062_.m_92895_(timerText) + 16;
        MatterUiTheme.pill(g, x + panelWidth - pillWidth - 7, y + 7, pillWidth, 17,
                MatterUiTheme.withAlpha(palette.panelRaised(), alpha),
                MatterUiTheme.withAlpha(palette.border(), alpha), false);
        g.m_280137_(minecraft.f_91062_, timerText, x + panelWidth - pillWidth / 2 - 7,
                y + 12, MatterUiTheme.withAlpha(palette.danger(), alpha));
    }

    private static float clampGreyscale(float value) {
        // Non-finite input gives 0 before clamping, which also protects the rim alpha that reuses
        // this method.
        if (!Float.isFinite(value)) return 0f;
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * The retry deadline is zeroed, so the next hunt may try loading the effect at once.
     */
    private static void endHunt(boolean clearXray) {
        unloadHuntEffect(Minecraft.m_91087_());
        huntActive = false;
        huntEndsAt = 0L;
        huntStartedAt = 0L;
        nextEffectRetryNanos = 0L;
        greyscaleStrength = 0f;
        lastCameraType = null;
        if (clearXray) clearXrayHighlights();
    }

    private static void clearXrayHighlights() {
        OwnerOnlyXrayManager.clearSource(XRAY_SOURCE + "_hunt");
        OwnerOnlyXrayManager.clearSource(XRAY_SOURCE);
    }

    public static void reset() {
        endHunt(true);
        // A full reset also clears every BloodCompassOutline.
        BloodCompassOutline.clearAll();
    }

    private static void loadHuntEffect(Minecraft minecraft) {
        if (minecraft.f_91063_ == null) return;
        // When OPTIFINE_PRESENT is true, the effect is never loaded, and any effect this class
        // installed is removed.
        if (OPTIFINE_PRESENT) {
            unloadHuntEffect(minecraft);
            return;
        }
        // Loading is skipped when the effect is already loaded, when any effect is already
        // current, or before the retry deadline.
        if (bloodHuntEffectLoaded || !canLoadPostEffect(OPTIFINE_PRESENT,
                minecraft.f_91063_.m_109149_()) || System.nanoTime() < nextEffectRetryNanos) return;
        try {
            minecraft.f_91063_.m_109128_(BLOOD_HUNT_EFFECT);
            // Ownership is taken from whatever effect is current right after the load. A null
            // result counts as failure and schedules a retry 5_000_000_000 ns, or five seconds,
            // later.
            ownedEffect = minecraft.f_91063_.m_109149_();
            bloodHuntEffectLoaded = ownedEffect != null;
            if (!bloodHuntEffectLoaded) nextEffectRetryNanos = System.nanoTime() + 5_000_000_000L;
        } catch (RuntimeException exception) {
            IxriVelMod.LOGGER.warn("Unable to load Blood Hunt post effect", exception);
            bloodHuntEffectLoaded = false;
            ownedEffect = null;
            nextEffectRetryNanos = System.nanoTime() + 5_000_000_000L;
        }
    }

    private static void ensureHuntEffect(Minecraft minecraft) {
        if (minecraft.f_91063_ == null) return;
        // If the renderer's current effect is no longer the owned one, the reference is dropped
        // without unloading. Reloading then stays blocked until no effect is current.
        if (bloodHuntEffectLoaded && !ownsEffect(minecraft.f_91063_.m_109149_(), ownedEffect)) {
            bloodHuntEffectLoaded = false;
            ownedEffect = null;
        }
        if (!bloodHuntEffectLoaded) loadHuntEffect(minecraft);
    }

    private static void unloadHuntEffect(Minecraft minecraft) {
        // The renderer's effect is removed only when it is the owned object, and the local flags
        // are cleared either way.
        if (minecraft.f_91063_ != null && ownsEffect(minecraft.f_91063_.m_109149_(), ownedEffect)) {
            minecraft.f_91063_.m_109086_();
        }
        bloodHuntEffectLoaded = false;
        ownedEffect = null;
    }

    static boolean ownsEffect(Object currentEffect, Object ownedEffect) {
        // A null owned effect never counts as owned, even when the current effect is also null.
        return ownedEffect != null && currentEffect == ownedEffect;
    }

    static boolean useSafeScan(boolean optifinePresent, Object currentEffect, Object ownedEffect) {
        // Because && binds tighter than ||, this is true when the flag is set or when some effect
        // is current that is not the owned one, and false when no effect is current and the flag
        // is clear.
        return optifinePresent || currentEffect != null && !ownsEffect(currentEffect, ownedEffect);
    }

    static boolean canLoadPostEffect(boolean optifinePresent, Object currentEffect) {
        return !optifinePresent && currentEffect == null;
    }

    private static boolean isClassPresent(String className) {
        try {
            // Passing false for initialisation means no static initialisers run, and a
            // LinkageError also counts as absent.
            Class.forName(className, false, BloodCompassClientVisuals.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    private static void drawScanRim(GuiGraphics graphics, int width, int height, float progress) {
        // The layer count is the shorter side divided by 12 and kept within 8..22: 270 gives 22,
        // 120 gives 10 and 60 gives 8.
        int layers = Math.max(8, Math.min(22, Math.min(width, height) / 12));
        for (int layer = 0; layer < layers; layer++) {
            int alpha = scanRimAlpha(progress, layer, layers);
            if (alpha <= 0) continue;
            // Alpha goes in the top byte over the fixed colour 0xE9344B.
            int color = (alpha << 24) | 0xE9344B;
            // Each layer makes four calls covering the top row, the bottom row and the two side
            // columns between them, all inset by layer.
            graphics.m_280509_(layer, layer, width - layer, layer + 1, color);
            graphics.m_280509_(layer, height - layer - 1, width - layer, height - layer, color);
            graphics.m_280509_(layer, layer + 1, layer + 1, height - layer - 1, color);
            graphics.m_280509_(width - layer - 1, layer + 1, width - layer, height - layer - 1, color);
        }
    }

    static int scanRimAlpha(float progress, int layer, int layers) {
        // Non-finite progress or an out-of-range layer gives alpha 0, and the drawing loop skips
        // such layers.
        if (!Float.isFinite(progress) || layers <= 0 || layer < 0 || layer >= layers) return 0;
        // Alpha is 24 times progress times the squared falloff. At progress 1, layer 0 gets 24 and
        // layer 5 of 10 gets 6.
        float edgeFalloff = 1f - layer / (float) layers;
        return Math.round(24f * clampGreyscale(progress) * edgeFalloff * edgeFalloff);
    }
}
