/*
 * Polls the artifact keys once per client tick, turns their changes into down, up and pressed
 * packets for the server, and opens the artifact codex on menu clicks. AbilityKeyEdges turns each
 * key's remembered state, its current state and its drained click queue into edges, and the static
 * was-down fields carry that state between ticks. For materializer and gravity core items the
 * active packet can hold a gaze direction read through BrrGazeBridge, and while one is found a
 * GazeTelekinesisPacket goes out every tick. When input turns blocked, held keys are cancelled
 * once and clicks are swallowed until input is allowed again.
 */
package ixrivel.client;

import java.lang.reflect.Method;
import java.util.Optional;

import ixrivel.client.render.artifact.ArtifactHandAnimationState;
import ixrivel.client.screen.ArtifactCodexScreen;
import ixrivel.extension.GazeTelekinesisPacket;
import ixrivel.extension.client.BrrGazeFeatures;
import ixrivel.item.GravityCoreItem;
import ixrivel.item.MaterializerItem;
import ixrivel.item.RiftAnchorItem;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ActiveAbilityKeyDownPacket;
import ixrivel.network.packet.ActiveAbilityKeyUpPacket;
import ixrivel.network.packet.UltimateAbilityKeyDownPacket;
import ixrivel.network.packet.UltimateAbilityKeyPressedPacket;
import ixrivel.network.packet.UltimateAbilityKeyUpPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class ClientAbilityInputHandler {
    /**
     * Key states stored on the previous tick, blocked or not; they are the previouslyDown inputs
     * to AbilityKeyEdges.sample.
     */
    private static boolean activeWasDown;
    private static boolean ultimateWasDown;
    /**
     * True from the first blocked tick until an allowed tick or resetKeyState; it gates the
     * one-time cancel packets and is what isArtifactInputBlocked returns.
     */
    private static boolean inputWasBlocked;
    /**
     * Set while telekinesis updates are being streamed, so stopGazeStream sends its terminating
     * packet only once.
     */
    private static boolean gazeStreamActive;

    private ClientAbilityInputHandler() {}

    public static boolean isArtifactInputBlocked() {
        return inputWasBlocked;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player, state is reset and queued clicks are discarded, and no packets are
        // sent.
        if (minecraft.f_91074_ == null) {
            resetKeyState();
            return;
        }

        // Input is allowed only when minecraft.f_91080_ is null, m_91302_() is true and the gaze
        // runtime does not report artifact input as blocked; any other case falls through to the
        // blocked path below.
        if (minecraft.f_91080_ == null && minecraft.m_91302_() && !BrrGazeBridge.artifactInputBlocked()) {
            inputWasBlocked = false;
            boolean currentActiveDown = Keybinds.ACTIVE_ABILITY.m_90857_();
            // Example: key up last tick and still up, but one click queued, gives press and
            // release together, so both the down and the up packet are sent this tick.
            AbilityKeyEdges activeEdges = AbilityKeyEdges.sample(
                    activeWasDown,
                    currentActiveDown,
                    consumeClicks(Keybinds.ACTIVE_ABILITY));
            BrrGazeFeatures.Feature requestedFeature = featureOf(minecraft.f_91074_.m_21206_().m_41720_());
            // Gaze applies only to materializer and gravity core items, and then while the active
            // key is down or a materializer block is synced as held by this player, so a held
            // block keeps the stream going after release.
            boolean likelyGaze = (requestedFeature == BrrGazeFeatures.Feature.MATERIALIZER
                    || requestedFeature == BrrGazeFeatures.Feature.GRAVITY_CORE)
                    && (currentActiveDown || MaterializerHeldBlockClientState.isLocalPlayerHolding());
            // The reflective gaze read runs only when a packet may be sent or streamed this tick
            // and the item's feature is enabled; otherwise a no-argument packet is used.
            ActiveAbilityKeyDownPacket activePacket = likelyGaze || activeEdges.press() || activeEdges.release()
                    ? (BrrGazeBridge.featureEnabled(requestedFeature)
                    ? BrrGazeBridge.activePacket(minecraft)
                    : new ActiveAbilityKeyDownPacket())
                    : new ActiveAbilityKeyDownPacket();

            if (activeEdges.press()) {
                ArtifactHandAnimationState.triggerActivePulse();
                IxriVelNetwork.CHANNEL.sendToServer(activePacket);
            }
            if (activeEdges.release()) {
                // The up packet is built from this tick's activePacket rather than a fresh one.
                IxriVelNetwork.CHANNEL.sendToServer(new ActiveAbilityKeyUpPacket(activePacket));
            }
            // A telekinesis update is sent on every tick that has both a gaze reason and a
            // direction; once either is missing, the stream gets one stop packet.
            if (likelyGaze && activePacket.gazeDirection() != null) {
                IxriVelNetwork.CHANNEL.sendToServer(new GazeTelekinesisPacket(activePacket));
                gazeStreamActive = true;
            } else {
                stopGazeStream();
            }
            // Stored only after both edges are handled, so the next tick compares against this
            // tick's state.
            activeWasDown = currentActiveDown;

            boolean currentUltimateDown = Keybinds.ULTIMATE_ABILITY.m_90857_();
            AbilityKeyEdges ultimateEdges = AbilityKeyEdges.sample(
                    ultimateWasDown,
                    currentUltimateDown,
                    consumeClicks(Keybinds.ULTIMATE_ABILITY));
            // A press sends both a down and a pressed packet for the ultimate key, while a release
            // sends only the up packet.
            if (ultimateEdges.press()) {
                ArtifactHandAnimationState.triggerUltimatePulse();
                IxriVelNetwork.CHANNEL.sendToServer(new UltimateAbilityKeyDownPacket());
                IxriVelNetwork.CHANNEL.sendToServer(new UltimateAbilityKeyPressedPacket());
            }
            if (ultimateEdges.release()) {
                IxriVelNetwork.CHANNEL.sendToServer(new UltimateAbilityKeyUpPacket());
            }
            ultimateWasDown = currentUltimateDown;

            // Every queued menu click passes a new ArtifactCodexScreen to m_91152_.
            while (Keybinds.ARTIFACT_MENU.m_90859_()) {
                minecraft.m_91152_(new ArtifactCodexScreen());
            }
            return;
        }

        // Blocked path: the gaze stream is ended before anything else.
        stopGazeStream();

        // Only on the first blocked tick are held keys reported released; the active key uses the
        // cancelled up packet instead of one built from gaze data.
        if (!inputWasBlocked) {
            if (activeWasDown) {
                IxriVelNetwork.CHANNEL.sendToServer(ActiveAbilityKeyUpPacket.cancelled());
            }
            if (ultimateWasDown) {
                IxriVelNetwork.CHANNEL.sendToServer(new UltimateAbilityKeyUpPacket());
            }
        }
        inputWasBlocked = true;
        // Recording the live state means a key still held when input is allowed again gives no new
        // press edge, only a release once it goes up.
        activeWasDown = Keybinds.ACTIVE_ABILITY.m_90857_();
        ultimateWasDown = Keybinds.ULTIMATE_ABILITY.m_90857_();
        // Clicks made while blocked are discarded so they cannot fire later as queued presses.
        drainClicks(Keybinds.ACTIVE_ABILITY);
        drainClicks(Keybinds.ULTIMATE_ABILITY);
        drainClicks(Keybinds.ARTIFACT_MENU);
    }

    /**
     * Clears local state without sending any up or gaze stop packets, unlike the blocked path.
     */
    public static void resetKeyState() {
        gazeStreamActive = false;
        activeWasDown = false;
        ultimateWasDown = false;
        inputWasBlocked = false;
        drainClicks(Keybinds.ACTIVE_ABILITY);
        drainClicks(Keybinds.ULTIMATE_ABILITY);
        drainClicks(Keybinds.ARTIFACT_MENU);
    }

    private static void drainClicks(net.minecraft.client.KeyMapping mapping) {
        while (mapping.m_90859_()) {
            // discard queued clicks
        }
    }

    /**
     * Empties the whole click queue and reports whether it held at least one click, so several
     * clicks in one tick count as a single click.
     */
    private static boolean consumeClicks(net.minecraft.client.KeyMapping mapping) {
        boolean clicked = false;
        while (mapping.m_90859_()) {
            clicked = true;
        }
        return clicked;
    }

    /**
     * Sends one GazeTelekinesisPacket wrapping a no-argument ActiveAbilityKeyDownPacket, the same
     * form used elsewhere when no gaze direction is found, then clears the flag.
     */
    private static void stopGazeStream() {
        if (gazeStreamActive) {
            IxriVelNetwork.CHANNEL.sendToServer(
                    new GazeTelekinesisPacket(new ActiveAbilityKeyDownPacket()));
            gazeStreamActive = false;
        }
    }

    /**
     * Maps the item's class to a gaze feature; any other item gives NONE.
     */
    private static BrrGazeFeatures.Feature featureOf(Item heldItem) {
        if (heldItem instanceof MaterializerItem) {
            return BrrGazeFeatures.Feature.MATERIALIZER;
        }
        if (heldItem instanceof GravityCoreItem) {
            return BrrGazeFeatures.Feature.GRAVITY_CORE;
        }
        if (heldItem instanceof RiftAnchorItem) {
            return BrrGazeFeatures.Feature.RIFT_ANCHOR;
        }
        return BrrGazeFeatures.Feature.NONE;
    }

    /**
     * Reflective coupling to an optional eye-tracking runtime. If the runtime is missing or its API
     * cannot be resolved, gaze is disabled.
     */
    private static final class BrrGazeBridge {
        private static final String API_CLASS = "brr.client.eyetracking.BrrEyeTrackerClient";
        /**
         * Both flags latch: unavailable is checked first and, once set by a failed lookup or read,
         * keeps resolve returning false from then on.
         */
        private static boolean resolved;
        private static boolean unavailable;
        /**
         * resolve fills one of three method sets, tried in this order: the world-ray methods, the
         * single-sample methods, or the four separate getters.
         */
        private static Method hasValidGazeSample;
        private static Method getGazeX;
        private static Method getGazeY;
        private static Method getTimestamp;
        private static Method latestWorldRay;
        private static Method rayX;
        private static Method rayY;
        private static Method rayZ;
        private static Method rayTimestamp;
        private static Method coherentSample;
        private static Method sampleX;
        private static Method sampleY;
        private static Method sampleTimestamp;
        private static BrrGazeFeatures features;
        private static Method artifactInputBlocked;
        private record GazeSample(float x, float y, long timestampMicros) {}

        /**
         * A reflective failure while asking reports input as blocked, while an absent runtime or
         * absent method reports it as not blocked.
         */
        private static boolean artifactInputBlocked() {
            if (!resolve() || artifactInputBlocked == null) {
                return false;
            }
            try {
                return Boolean.TRUE.equals(artifactInputBlocked.invoke(null));
            } catch (ReflectiveOperationException | LinkageError exception) {
                return true;
            }
        }

        private static boolean featureEnabled(BrrGazeFeatures.Feature feature) {
            // NONE returns false without calling resolve; otherwise the runtime's feature settings
            // decide.
            return feature != BrrGazeFeatures.Feature.NONE && resolve() && features.allows(feature);
        }

        /**
         * Prefers a world-space ray from the runtime and projects a screen sample through the
         * camera only when that ray API was not found; each failure yields a no-argument packet.
         */
        private static ActiveAbilityKeyDownPacket activePacket(Minecraft minecraft) {
            if (!resolve()) {
                return new ActiveAbilityKeyDownPacket();
            }
            if (latestWorldRay != null) {
                try {
                    Object ray = latestWorldRay.invoke(null) instanceof Optional<?> optional
                            ? optional.orElse(null) : null;
                    if (ray == null) {
                        return new ActiveAbilityKeyDownPacket();
                    }
                    double x = ((Number) rayX.invoke(ray)).doubleValue();
                    double y = ((Number) rayY.invoke(ray)).doubleValue();
                    double z = ((Number) rayZ.invoke(ray)).doubleValue();
                    long timestamp = ((Number) rayTimestamp.invoke(ray)).longValue();
                    // The direction must already be near unit length: (0.6, 0, 0.8) gives 1.0 and
                    // is accepted, (0.5, 0, 0.5) gives 0.5 and is rejected, as is any timestamp of
                    // zero or below.
                    double lengthSquared = x * x + y * y + z * z;
                    if (!Double.isFinite(lengthSquared)
                            || lengthSquared < 0.99D
                            || lengthSquared > 1.01D
                            || timestamp <= 0L) {
                        return new ActiveAbilityKeyDownPacket();
                    }
                    return new ActiveAbilityKeyDownPacket(new net.minecraft.world.phys.Vec3(x, y, z).m_82541_(), timestamp);
                } catch (ReflectiveOperationException | LinkageError exception) {
                    return new ActiveAbilityKeyDownPacket();
                }
            }
            GazeSample sample = latestSample();
            Vec3 direction = sample == null ? null : gazeDirection(minecraft, sample);
            return direction == null
                    ? new ActiveAbilityKeyDownPacket()
                    : new ActiveAbilityKeyDownPacket(direction, sample.timestampMicros);
        }

        private static GazeSample latestSample() {
            if (!resolve()) {
                return null;
            }
            try {
                // With this API one invocation returns an object from which x, y and timestamp are
                // all read.
                if (coherentSample != null) {
                    Object sample = coherentSample.invoke(null) instanceof Optional<?> optional
                            ? optional.orElse(null) : null;
                    return sample == null
                            ? null
                            : checkedSample(((Number) sampleX.invoke(sample)).floatValue(),
                            ((Number) sampleY.invoke(sample)).floatValue(),
                            ((Number) sampleTimestamp.invoke(sample)).longValue());
                }
                if (!Boolean.TRUE.equals(hasValidGazeSample.invoke(null))) {
                    return null;
                }
                // Older API: the timestamp is read before and after the coordinates, and if it
                // changed or the sample turned invalid meanwhile, x and y may come from different
                // samples, so the read is dropped.
                long firstTimestamp = ((Number) getTimestamp.invoke(null)).longValue();
                float x = ((Number) getGazeX.invoke(null)).floatValue();
                float y = ((Number) getGazeY.invoke(null)).floatValue();
                long secondTimestamp = ((Number) getTimestamp.invoke(null)).longValue();
                return firstTimestamp == secondTimestamp
                        && Boolean.TRUE.equals(hasValidGazeSample.invoke(null))
                        ? checkedSample(x, y, secondTimestamp)
                        : null;
            } catch (ReflectiveOperationException | LinkageError exception) {
                // A failed read disables the bridge for good, since resolve checks unavailable
                // first.
                unavailable = true;
                return null;
            }
        }

        /**
         * Accepts only finite coordinates within [0, 1] and a positive timestamp; for example
         * (0.5, 1.2) is rejected.
         */
        private static GazeSample checkedSample(float x, float y, long timestamp) {
            if (!Float.isFinite(x) || !Float.isFinite(y)
                    || x < 0.0f || x > 1.0f || y < 0.0f || y > 1.0f
                    || timestamp <= 0L) {
                return null;
            }
            return new GazeSample(x, y, timestamp);
        }

        private static boolean resolve() {
            if (unavailable) {
                return false;
            }
            if (resolved) {
                return true;
            }
            try {
                // Loads the API class without initializing it, through this class's loader; if it
                // is absent, the outer catch marks the bridge unavailable.
                Class<?> api = Class.forName(API_CLASS, false,
                        ClientAbilityInputHandler.class.getClassLoader());
                try {
                    // This method is optional; without it the runtime never reports input as
                    // blocked.
                    artifactInputBlocked = api.getMethod("isArtifactInputBlocked");
                } catch (NoSuchMethodException exception) {
                    artifactInputBlocked = null;
                }
                features = new BrrGazeFeatures(api);
                try {
                    // Only a missing method falls back to the sample APIs; a missing GazeRay class
                    // throws ClassNotFoundException, which reaches the outer catch and disables
                    // the bridge.
                    latestWorldRay = api.getMethod("latestWorldRay");
                    Class<?> ray = Class.forName("brr.client.gaze.GazeWorldTargeting$GazeRay",
                            false, api.getClassLoader());
                    rayX = ray.getMethod("directionX");
                    rayY = ray.getMethod("directionY");
                    rayZ = ray.getMethod("directionZ");
                    rayTimestamp = ray.getMethod("sourceTimestampMicros");
                } catch (NoSuchMethodException exception) {
                    latestWorldRay = null;
                    try {
                        coherentSample = api.getMethod("latestSample");
                        Class<?> sample = Class.forName(API_CLASS
                                        + "$GazeSample", false,
                                api.getClassLoader());
                        sampleX = sample.getMethod("normalizedX");
                        sampleY = sample.getMethod("normalizedY");
                        sampleTimestamp = sample.getMethod("sourceTimestampMicros");
                    } catch (NoSuchMethodException inner) {
                        coherentSample = null;
                        // Last resort: if any of these four getters is missing,
                        // NoSuchMethodException reaches the outer catch.
                        hasValidGazeSample = api.getMethod("hasValidGazeSample");
                        getGazeX = api.getMethod("getGazeX");
                        getGazeY = api.getMethod("getGazeY");
                        getTimestamp = api.getMethod("getTimestamp");
                    }
                }
                resolved = true;
                return true;
            } catch (ReflectiveOperationException | LinkageError exception) {
                unavailable = true;
                return false;
            }
        }

        /**
         * Turns a normalized screen point into a world direction by building forward, right and up
         * vectors from the player and offsetting forward by the field-of-view tangents. Returns
         * null when f_91074_ or f_91073_ is null, when minecraft.f_91066_.m_92176_().m_90612_() is
         * false, or for a window with no width or height.
         */
        private static Vec3 gazeDirection(Minecraft minecraft, GazeSample sample) {
            Player player = minecraft.f_91074_;
            if (player == null || minecraft.f_91073_ == null || !minecraft.f_91066_.m_92176_().m_90612_()) {
                return null;
            }
            int width = minecraft.m_91268_().m_85443_();
            int height = minecraft.m_91268_().m_85444_();
            if (width <= 0 || height <= 0) {
                return null;
            }
            Vec3 forward = player.m_20252_(1.0f).m_82541_();
            Vec3 reference = Math.abs(forward.f_82480_) > 0.98D ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(0.0D, 1.0D, 0.0D);
            Vec3 right = forward.m_82537_(reference).m_82541_();
            Vec3 up = right.m_82537_(forward).m_82541_();
            double aspect = width / (double) height;
            // The setting is read as degrees and halved before the tangent: 70 gives tanY =
            // tan(35°) ≈ 0.700, and a 1920 by 1080 window gives aspect ≈ 1.778 and tanX ≈ 1.245.
            double tanY = Math.tan(Math.toRadians(minecraft.f_91066_.m_231837_().m_231551_() * 0.5D));
            double tanX = tanY * aspect;
            // Maps [0, 1] to [-1, 1] with y flipped: sample (0.75, 0.25) gives screenX = 0.5 and
            // screenY = 0.5, while the centre (0.5, 0.5) gives zero offsets.
            double screenX = sample.x * 2.0D - 1.0D;
            double screenY = 1.0D - sample.y * 2.0D;
            Vec3 rotated = forward.m_82549_(right.m_82490_(screenX * tanX)).m_82549_(up.m_82490_(screenY * tanY));
            // A near-zero result gives null instead of a direction.
            return rotated.m_82556_() > 1.0e-8D ? rotated.m_82541_() : null;
        }
    }
}
