/*
 * Keeps a client-side record of rift anchors and of recall and transit effects, driven by sync
 * packets, and draws them into the world each frame. Packets go through handle and accept into two
 * shared collections: anchors keyed by owner and a bounded list of transits. The client tick drops
 * transits whose duration has passed, and clear empties both when f_91073_ or f_91074_ is null.
 * Rendering runs at the after-translucent-blocks stage in two passes: surface geometry first, then
 * lines in a custom line render type. The shared renderDetail field is set before each line draw
 * and read by the ring and arc helpers.
 */
package ixrivel.client.render.rift;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.UUID;

import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.client.render.vfx.WorldVfxGeometry;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * All state is static and touched only from handle, the tick and render callbacks, so callers are
 * expected to use it from one thread.
 */
public final class RiftAnchorClientVisuals {
    /**
     * Insertion order matters: when 64 owners are stored, the first-inserted key is evicted for a
     * new owner, and re-putting an existing owner keeps its old position.
     */
    private static final Map<UUID, AnchorView> ANCHORS = new LinkedHashMap<>();
    /**
     * Capped at 96 entries; index 0 is the oldest add and is dropped first.
     */
    private static final List<TransitView> TRANSITS = new ArrayList<>();
    /**
     * 72 blocks squared (5184), compared against squared camera distances to skip far objects.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 72D * 72D;

    /**
     * Segment-count factor read by drawRing and drawTransitArc; set per object during the line
     * pass and reset to 1.0 in a finally block so a failed frame cannot leave a low value behind.
     */
    private static float renderDetail = 1.0F;

    private RiftAnchorClientVisuals() {
    }

    /**
     * Stamps the packet with the current game time so every start time shares the clock used by
     * tick and render; packets that arrive with no f_91073_ are dropped.
     */
    public static void handle(RiftAnchorVisualSyncPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        accept(packet, minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_());
    }

    /**
     * Rejects the whole packet if the owner, either dimension or either position is missing, or if
     * a coordinate is NaN or infinite, so no later distance or angle math sees bad input.
     */
    static void accept(RiftAnchorVisualSyncPacket packet, long now) {
        if (packet.ownerId == null
                || packet.sourceDimension == null
                || packet.targetDimension == null
                || !isValidPosition(packet.source)
                || !isValidPosition(packet.target)) return;
        // Operations: 0 = set anchor, 1 = remove anchor, 2 = start recall, 3 = start transit, 4 = cancel transits
        switch (packet.operation) {
            case 0 -> {
                // Keeping the old start time when the same anchor is resent in the same dimension
                // at the same position stops the 5-tick fade-in from replaying; any moved or new
                // anchor restarts at now.
                AnchorView previous = ANCHORS.get(packet.ownerId);
                long anchorStart = previous != null
                        && previous.dimension.equals(packet.sourceDimension)
                        && previous.position.equals(packet.target) ? previous.startedAt : now;
                // The eviction runs only for an owner not yet stored, since replacing an existing
                // entry does not grow the map.
                if (previous == null && ANCHORS.size() >= 64) ANCHORS.remove(ANCHORS.keySet().iterator().next());
                // The anchor is placed at packet.target but tagged with packet.sourceDimension.
                ANCHORS.put(packet.ownerId, new AnchorView(
                        packet.sourceDimension,
                        packet.target,
                        packet.manualAnchor,
                        anchorStart));
            }
            case 1 -> ANCHORS.remove(packet.ownerId);
            case 2 -> {
                // Removing this owner's earlier recall first means a resent recall replaces its
                // old effect instead of stacking, and it can free room before the 96-entry cap is
                // checked.
                removeTransits(packet.ownerId, TransitKind.RECALL);
                // Duration below is clamped to 2..1200 ticks, so 0 becomes 2 and 5000 becomes
                // 1200.
                if (TRANSITS.size() >= 96) TRANSITS.remove(0);
                TRANSITS.add(new TransitView(
                        packet.ownerId,
                        TransitKind.RECALL,
                        packet.sourceDimension,
                        packet.targetDimension,
                        packet.source,
                        packet.target,
                        now,
                        Math.max(2, Math.min(1200, packet.durationTicks))));
            }
            // Same replace-then-cap order as recall, but the duration goes through
            // transitVisualDuration, giving a 24-tick minimum.
            case 3 -> {
                removeTransits(packet.ownerId, TransitKind.TRANSIT);
                if (TRANSITS.size() >= 96) TRANSITS.remove(0);
                TRANSITS.add(new TransitView(
                        packet.ownerId,
                        TransitKind.TRANSIT,
                        packet.sourceDimension,
                        packet.targetDimension,
                        packet.source,
                        packet.target,
                        now,
                        transitVisualDuration(packet.durationTicks)));
            }
            // Clears both recall and transit entries for the owner, not just one kind.
            case 4 -> TRANSITS.removeIf(transit -> isOwnedBy(packet, transit));
            // Unknown operation codes are ignored without changing state.
            default -> {
            }
        }
    }

    public static void clear() {
        ANCHORS.clear();
        TRANSITS.clear();
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so pruning happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            clear();
            return;
        }
        long gameTime = minecraft.f_91073_.m_46467_();
        // Anchors are never expired here; they leave only through operation 1, eviction or clear.
        TRANSITS.removeIf(transit -> isExpired(gameTime, transit));
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Skips pose and buffer work entirely when there is nothing to draw.
        if (ANCHORS.isEmpty() && TRANSITS.isEmpty()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        ResourceLocation dimension = minecraft.f_91073_.m_46472_().m_135782_();
        Vec3 camera = event.getCamera().m_90583_();
        long gameTime = minecraft.f_91073_.m_46467_();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();

        PoseStack poseStack = event.getPoseStack();
        // The push here is paired with the pop in finally, keeping the caller's pose stack
        // balanced even if drawing throws.
        poseStack.m_85836_();
        try {
            // Translating by the negated camera position lets every helper pass absolute world
            // coordinates.
            poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
            VertexConsumer surfaceConsumer = buffer.m_6299_(ArtifactWorldVfx.worldSurfaces());
            for (AnchorView anchor : ANCHORS.values()) {
                double distanceSqr = camera.m_82557_(anchor.position);
                if (!anchor.dimension.equals(dimension) || distanceSqr > MAX_RENDER_DISTANCE_SQR) continue;
                // Frustum test uses a box grown 1.3 blocks around the anchor point, enough to
                // cover the 0.73-radius crystals and rings.
                if (!event.getFrustum().m_113029_(new AABB(anchor.position, anchor.position).m_82400_(1.3D))) continue;
                // Age in ticks plus the partial tick, so animation stays smooth between ticks; it
                // grows without bound for a long-lived anchor.
                float effectAge = (float) (gameTime - anchor.startedAt) + event.getPartialTick();
                float detail = detailFor(minecraft, distanceSqr);
                // Peak alpha 0.55, scaled by a fade-in reaching full at age 5 ticks and by the
                // distance fade at the 72-block limit.
                float fade = 0.55F * smoothStep(effectAge / 5.0F) * WorldVfxGeometry.distanceFade(distanceSqr, 72D);
                Vec3 center = anchor.position.m_82520_(0.0D, 0.18D, 0.0D);
                // Manual anchors get a pinker tint than automatic ones in the surface pass,
                // matching the red/green choice in drawAnchor.
                int rune = anchor.manual ? 0xDD8CEF : 0x9CA9F4;
                WorldVfxGeometry.ribbon(surfaceConsumer, poseStack, center, 0.61F, 0.095F, effectAge * 0.025F,
                        0.10F, 5.6F, rune, fade, detail);
                // Four crystals spaced a quarter turn apart orbit at radius 0.73 while each bobs
                // up to 0.055 blocks on its own phase.
                for (int crystal = 0; crystal < 4; ++crystal) {
                    double angle = effectAge * 0.018D + Math.PI * 0.5D * crystal;
                    WorldVfxGeometry.crystal(surfaceConsumer, poseStack,
                            center.m_82520_(Math.cos(angle) * 0.73D, Math.sin(effectAge * 0.05D + crystal) * 0.055D,
                                    Math.sin(angle) * 0.73D),
                            0.055F, 0.12F, (float) angle, rune, fade * 0.85F);
                }
                // The two axis vectors lay the annulus flat in the horizontal plane, 0.11 below
                // the ribbon.
                WorldVfxGeometry.annulus(surfaceConsumer, poseStack, center.m_82520_(0.0D, -0.11D, 0.0D),
                        new Vec3(1.0D, 0.0D, 0.0D), new Vec3(0.0D, 0.0D, 1.0D), 0.57F, 0.035F, effectAge * 0.01F,
                        0xDCD3FF, fade * 0.60F, detail);
            }
            for (TransitView transit : TRANSITS) {
                float progress = progress(gameTime, transit.startedAt, event.getPartialTick(), transit.durationTicks);
                float effectAge = (float) (gameTime - transit.startedAt) + event.getPartialTick();
                // Heading is the horizontal direction from source to target plus a quarter turn,
                // so both gates face across the path.
                float heading = (float) Math.atan2(transit.target.f_82481_ - transit.source.f_82481_,
                        transit.target.f_82479_ - transit.source.f_82479_) + 1.5707964F;
                // Gates have no 72-block check here; drawTransitGate returns early instead when
                // its distance-scaled fade is near zero.
                if (transit.sourceDimension.equals(dimension)
                        && event.getFrustum().m_113029_(new AABB(transit.source, transit.source).m_82400_(2.5D))) {
                    drawTransitGate(surfaceConsumer, poseStack, minecraft, camera, transit.source, heading,
                            effectAge, progress, false, transitEnvelope(progress));
                }
                if (transit.targetDimension.equals(dimension)
                        && event.getFrustum().m_113029_(new AABB(transit.target, transit.target).m_82400_(2.5D))) {
                    drawTransitGate(surfaceConsumer, poseStack, minecraft, camera, transit.target, heading,
                            effectAge, progress, true, transitEnvelope(progress));
                }
            }
            // Finishes the surface render type's batch before the line type is requested, so
            // surface geometry is submitted before lines.
            buffer.m_109912_(ArtifactWorldVfx.worldSurfaces());

            // The line pass repeats the same anchor filters as the surface pass because each pass
            // iterates separately.
            VertexConsumer consumer = buffer.m_6299_(RiftRenderType.getLines());
            for (AnchorView anchor : ANCHORS.values()) {
                if (!anchor.dimension.equals(dimension)) continue;
                if (camera.m_82557_(anchor.position) > MAX_RENDER_DISTANCE_SQR) continue;
                if (!event.getFrustum().m_113029_(new AABB(anchor.position, anchor.position).m_82400_(1.3D))) continue;
                float effectAge = (float) (gameTime - anchor.startedAt) + event.getPartialTick();
                // Must be set before drawAnchor because drawRing reads renderDetail instead of
                // taking a parameter.
                renderDetail = detailFor(minecraft, camera.m_82557_(anchor.position));
                drawAnchor(consumer, poseStack, anchor, effectAge,
                        0.72F * smoothStep(effectAge / 5.0F) * WorldVfxGeometry.distanceFade(camera.m_82557_(anchor.position), 72D));
            }

            for (TransitView transit : TRANSITS) {
                // A transit is skipped only when both ends are out of range; detail then follows
                // the nearer end.
                if (camera.m_82557_(transit.source) > MAX_RENDER_DISTANCE_SQR
                        && camera.m_82557_(transit.target) > MAX_RENDER_DISTANCE_SQR) continue;
                float progress = progress(gameTime, transit.startedAt, event.getPartialTick(), transit.durationTicks);
                renderDetail = detailFor(minecraft, Math.min(
                        camera.m_82557_(transit.source), camera.m_82557_(transit.target)));
                drawTransit(consumer, poseStack, transit, dimension, progress,
                        (float) (gameTime - transit.startedAt) + event.getPartialTick());
            }
        } finally {
            // Restores the default detail so later callers of the helpers start from 1.0.
            renderDetail = 1.0F;
            poseStack.m_85849_();
        }
        buffer.m_109912_(RiftRenderType.getLines());
    }

    /**
     * Combines squared distance, an option value from f_91066_ and whether the graphics setting is
     * FAST into the factor WorldVfxGeometry.detail returns.
     */
    private static float detailFor(Minecraft minecraft, double distanceSqr) {
        return WorldVfxGeometry.detail(distanceSqr,
                minecraft.f_91066_.m_231929_().m_231551_().m_35965_(),
                minecraft.f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST);
    }

    /**
     * Draws one end of a transit as a standing gate, a ground ribbon and a helix; arrival flips
     * colors and spin direction so the two ends read differently.
     */
    private static void drawTransitGate(VertexConsumer consumer, PoseStack poseStack, Minecraft minecraft,
                                        Vec3 camera, Vec3 anchor, float heading, float effectAge,
                                        float progress, boolean arrival, float envelope) {
        double distanceSqr = camera.m_82557_(anchor);
        float fade = envelope * WorldVfxGeometry.distanceFade(distanceSqr, 72D);
        // Near-invisible gates are skipped before any geometry is emitted.
        if (fade <= 0.001F) return;
        // Opening scales all three shapes together; the portal center sits 1.04 blocks above the
        // anchor point.
        float opening = gateOpening(effectAge, progress, arrival);
        Vec3 portal = anchor.m_82520_(0.0D, 1.04D, 0.0D);
        WorldVfxGeometry.gate(consumer, poseStack, portal, 0.76F * opening, 1.08F * opening,
                heading, effectAge, arrival ? 0x665CFA : 0xB647EF, 0.88F * fade,
                detailFor(minecraft, distanceSqr));
        WorldVfxGeometry.ribbon(consumer, poseStack, anchor.m_82520_(0.0D, 0.06D, 0.0D), 0.75F * opening,
                0.10F, effectAge * (arrival ? -0.055F : 0.055F), 0.03F, 5.4F,
                arrival ? 0x7168F2 : 0xAA57DD, 0.36F * fade, detailFor(minecraft, distanceSqr));
        WorldVfxGeometry.helix(consumer, poseStack, portal, 0.74F * opening, 1.9F * opening,
                effectAge * (arrival ? 0.095F : -0.095F), 0.75F, 0.07F,
                arrival ? 0x9270FF : 0xD385FF, 0.54F * fade, detailFor(minecraft, distanceSqr));
    }

    /**
     * Line version of an anchor: three dashed rings plus four short vertical ticks, colored by the
     * manual flag.
     */
    private static void drawAnchor(VertexConsumer consumer, PoseStack poseStack, AnchorView anchor,
                                   float effectAge, float opacity) {
        // Pulse swings between 0.68 and 1.0 and applies only to the inner ring.
        float pulse = 0.84F + (float) Math.sin(effectAge * 0.12F) * 0.16F;
        float red = anchor.manual ? 0.96F : 0.54F;
        float green = anchor.manual ? 0.26F : 0.42F;
        float blue = 1.0F;
        Vec3 center = anchor.position.m_82520_(0.0, 0.018D, 0.0);

        // With 40 segments and a gap every 6th, segments 0, 6, ..., 36 are skipped, leaving 33
        // drawn.
        drawRing(consumer, poseStack, center, 0.40F, effectAge * 0.048F, red, green, blue,
                opacity * 0.42F * pulse, 40, 6);
        drawRing(consumer, poseStack, center, 0.76F, -effectAge * 0.031F, red, green, blue,
                opacity * 0.76F, 56, 9);
        drawRing(consumer, poseStack, center.m_82520_(0.0, 0.10D + Math.sin(effectAge * 0.08F) * 0.025D, 0.0),
                0.57F, effectAge * 0.021F, red, green, blue, opacity * 0.24F, 32, 4);

        // The ticks orbit at radius 0.77 in step with the surface crystals; odd indices start 0.05
        // higher, and each is 0.23 tall.
        for (int i = 0; i < 4; ++i) {
            double angle = effectAge * 0.018D + Math.PI * 0.5D * i;
            double x = center.f_82479_ + Math.cos(angle) * 0.77D;
            double z = center.f_82481_ + Math.sin(angle) * 0.77D;
            double y0 = center.f_82480_ + 0.12D + (i & 1) * 0.05D;
            double y1 = y0 + 0.23D;
            addLine(consumer, poseStack, x, y0, z, x, y1, z, red, green, blue, opacity * 0.56F);
        }
    }

    /**
     * Draws both endpoint markers when their dimensions match the viewer's, plus a connecting arc
     * when both do.
     */
    private static void drawTransit(VertexConsumer consumer, PoseStack poseStack, TransitView transit,
                                    ResourceLocation dimension, float progress, float effectAge) {
        // Recall fades from 1.0 to a floor of 0.30; transit fades from 1.0 to 0. At progress 0.5
        // that is 0.65 versus 0.5.
        float opacity = transit.kind == TransitKind.RECALL ? 0.30F + 0.70F * (1.0F - progress) : 1.0F - progress;
        float envelope = transitEnvelope(progress);
        if (transit.sourceDimension.equals(dimension)) {
            // For a transit the source alpha is opacity times itself, 0.25 at progress 0.5; a
            // recall instead pulses between 0.64 and 1.0.
            float sourcePulse = transit.kind == TransitKind.RECALL
                    ? 0.82F + 0.18F * (float) Math.sin(effectAge * 0.42F)
                    : opacity;
            drawTransitEndpoint(consumer, poseStack, transit.source, effectAge, 0.88F, 0.20F, 1.0F,
                    opacity * sourcePulse * envelope, smoothStep(progress), false);
        }
        if (transit.targetDimension.equals(dimension)) {
            // For both kinds this equals progress, since 1 - (1 - progress) is progress; the
            // target brightens from 0.26 toward 0.98 times the envelope.
            float targetOpacity = transit.kind == TransitKind.RECALL ? progress : 1.0F - opacity;
            drawTransitEndpoint(consumer, poseStack, transit.target, effectAge + 9.0F, 0.45F, 0.72F, 1.0F,
                    (0.26F + targetOpacity * 0.72F) * envelope, smoothStep(targetOpacity), true);
        }

        // The arc is drawn only when both ends share the viewer's dimension and lie within 144
        // blocks (20736 squared) of each other.
        if (transit.sourceDimension.equals(dimension)
                && transit.targetDimension.equals(dimension)
                && transit.source.m_82557_(transit.target) <= 144D * 144D) {
            drawTransitArc(consumer, poseStack, transit.source.m_82520_(0.0, 0.25D, 0.0),
                    transit.target.m_82520_(0.0, 0.25D, 0.0), effectAge, opacity * 0.58F * envelope);
        }
    }

    /**
     * A pair of stacked dashed rings with three rising lines; materialization in 0..1 drives the
     * size change and line height.
     */
    private static void drawTransitEndpoint(VertexConsumer consumer, PoseStack poseStack, Vec3 position,
                                            float effectAge, float red, float green, float blue,
                                            float opacity, float materialization, boolean arrival) {
        Vec3 center = position.m_82520_(0.0, 0.025D, 0.0);
        // Arrival rings grow from 0.34 to 0.76; departure rings shrink from 0.80 to 0.60.
        float radius = arrival ? 0.34F + materialization * 0.42F : 0.80F - materialization * 0.20F;
        drawRing(consumer, poseStack, center, radius, effectAge * (arrival ? -0.15F : 0.18F),
                red, green, blue, opacity, 48, 7);
        drawRing(consumer, poseStack, center.m_82520_(0.0, 0.12D, 0.0), radius * 0.62F,
                -effectAge * 0.13F, red, green, blue, opacity * 0.56F, 32, 5);
        // Lines shrink from 0.93 to 0.18 tall as materialization goes from 0 to 1, and stand 120
        // degrees apart at 0.72 of the radius.
        float lineHeight = 0.18F + (1.0F - materialization) * 0.75F;
        for (int i = 0; i < 3; ++i) {
            double angle = effectAge * 0.10D + i * (Math.PI * 2.0D / 3.0D);
            double x = center.f_82479_ + Math.cos(angle) * radius * 0.72D;
            double z = center.f_82481_ + Math.sin(angle) * radius * 0.72D;
            addLine(consumer, poseStack, x, center.f_82480_, z, x, center.f_82480_ + lineHeight, z,
                    red, green, blue, opacity * 0.42F);
        }
    }

    /**
     * Builds a dashed, weaving curve between two points from line segments.
     */
    private static void drawTransitArc(VertexConsumer consumer, PoseStack poseStack, Vec3 source, Vec3 target,
                                       float effectAge, float opacity) {
        Vec3 direction = target.m_82546_(source);
        // Horizontal length is floored at 0.001 so vertically stacked endpoints do not divide by
        // zero; the side vector is then zero and the weave has no effect.
        double horizontalLength = Math.max(0.001D, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_));
        // Unit vector perpendicular to the path in the horizontal plane, used to push points
        // sideways.
        Vec3 side = new Vec3(-direction.f_82481_ / horizontalLength, 0.0D, direction.f_82479_ / horizontalLength);
        Vec3 previous = source;
        int segments = WorldVfxGeometry.segments(24, renderDetail);
        for (int i = 1; i <= segments; ++i) {
            double t = i / (double) segments;
            // The sin(t*PI) factor makes the weave zero at both ends, so the curve starts and ends
            // exactly on the endpoints.
            double weave = Math.sin(t * Math.PI * 3.0D + effectAge * 0.19D) * 0.16D * Math.sin(t * Math.PI);
            // Each point also lifts by up to 0.24 blocks, peaking at the middle where t is 0.5.
            Vec3 current = source.m_82549_(direction.m_82490_(t)).m_82549_(side.m_82490_(weave)).m_82520_(0.0, Math.sin(t * Math.PI) * 0.24D, 0.0);
            // Every third segment is left out to form dashes, but previous still advances; with 24
            // segments, 16 are drawn.
            if (i % 3 != 0) {
                addLine(consumer, poseStack, previous.f_82479_, previous.f_82480_, previous.f_82481_,
                        current.f_82479_, current.f_82480_, current.f_82481_, 0.66F, 0.28F, 1.0F, opacity);
            }
            previous = current;
        }
    }

    /**
     * Draws a flat horizontal ring as chords, leaving gaps to give a dashed look; segment count
     * comes from renderDetail.
     */
    private static void drawRing(VertexConsumer consumer, PoseStack poseStack, Vec3 center, float radius,
                                 float phase, float red, float green, float blue, float opacity,
                                 int baseSegments, int gapInterval) {
        int segments = WorldVfxGeometry.segments(baseSegments, renderDetail);
        double step = Math.PI * 2.0D / segments;
        for (int i = 0; i < segments; ++i) {
            // Index 0 is always a gap, so even a ring that rounds down to few segments keeps at
            // least one break.
            if (i % gapInterval == 0) continue;
            double a0 = i * step + phase;
            double a1 = (i + 1) * step + phase;
            addLine(consumer, poseStack,
                    center.f_82479_ + Math.cos(a0) * radius, center.f_82480_, center.f_82481_ + Math.sin(a0) * radius,
                    center.f_82479_ + Math.cos(a1) * radius, center.f_82480_, center.f_82481_ + Math.sin(a1) * radius,
                    red, green, blue, opacity);
        }
    }

    /**
     * Emits one segment as two vertices for the LINES mode, both carrying the segment's unit
     * direction as their normal.
     */
    private static void addLine(VertexConsumer consumer, PoseStack poseStack, double x0, double y0, double z0,
                                double x1, double y1, double z1, float red, float green, float blue, float opacity) {
        PoseStack.Pose pose = poseStack.m_85850_();
        float nx = (float) (x1 - x0);
        float ny = (float) (y1 - y0);
        float nz = (float) (z1 - z0);
        float len = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
        // Zero-length or non-finite segments are dropped, because normalizing them would yield NaN
        // or infinite normals.
        if (!Float.isFinite(len) || len < 0.00001F) return;
        nx /= len;
        ny /= len;
        nz /= len;
        // Both vertices share the same color and normal so the segment is drawn with uniform width
        // and color.
        consumer.m_252986_(pose.m_252922_(), (float) x0, (float) y0, (float) z0)
                .m_85950_(red, green, blue, opacity)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), (float) x1, (float) y1, (float) z1)
                .m_85950_(red, green, blue, opacity)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /**
     * Used before adding a new effect so each owner keeps at most one recall and one transit.
     */
    private static void removeTransits(UUID ownerId, TransitKind kind) {
        TRANSITS.removeIf(transit -> matchesOwnerAndKind(ownerId, kind, transit));
    }

    /**
     * Extending RenderStateShard gives access to the shard constants it inherits, used to assemble
     * the line render type.
     */
    private static final class RiftRenderType extends RenderStateShard {
        private static final RenderType LINES = createLines();

        private RiftRenderType() {
            super("ixrivel_rift_world_visual", RiftRenderType::enableState, RiftRenderType::disableState);
        }

        private static RenderType getLines() {
            return LINES;
        }

        /**
         * Built once into the static LINES field and reused every frame.
         */
        private static RenderType createLines() {
            // The line width is fixed at 1.5; the inherited shards set the remaining state.
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110673_(new LineStateShard(OptionalDouble.of(1.5D)))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            // The LINES mode means every two vertices form one segment, matching addLine; 512 is
            // the initial buffer size.
            return RenderType.m_173215_("ixrivel_rift_lines",
                    DefaultVertexFormat.f_166851_,
                    VertexFormat.Mode.LINES,
                    512,
                    false,
                    true,
                    state);
        }

        private static void enableState() {
        }

        private static void disableState() {
        }
    }

    private static boolean matchesOwnerAndKind(UUID ownerId, TransitKind kind, TransitView transit) {
        return transit.ownerId.equals(ownerId) && transit.kind == kind;
    }

    /**
     * Strictly greater, so a transit survives the tick where elapsed equals its duration and is
     * removed the tick after.
     */
    private static boolean isExpired(long gameTime, TransitView transit) {
        return gameTime - transit.startedAt > transit.durationTicks;
    }

    /**
     * Fraction of the duration elapsed, clamped to 0..1. Started at 100 with now 130, partial 0.5
     * and duration 60: 30.5 / 60 is about 0.51. The max(1) guard stops a zero duration from
     * dividing by zero.
     */
    static float progress(long now, long startedAt, float partialTick, int durationTicks) {
        return Mth.m_14036_((float) (((double) (now - startedAt) + partialTick) / Math.max(1, durationTicks)), 0.0F, 1.0F);
    }

    /**
     * Fades in over the first 8% of progress and out over the last 20%. At 0.04 the first factor
     * is smoothStep(0.5) = 0.5; at 0.9 the second is also 0.5; at 1.0 the result is 0.
     */
    static float transitEnvelope(float progress) {
        return smoothStep(progress / 0.08F) * smoothStep((1.0F - progress) / 0.20F);
    }

    /**
     * Keeps transit effects between 24 and 1200 ticks, so a very short server duration still gets
     * a visible gate.
     */
    static int transitVisualDuration(int durationTicks) {
        return Math.max(24, Math.min(1200, durationTicks));
    }

    /**
     * Opens over the first 4 ticks of age; arrival gates then grow from 0.80 to 1.0 while
     * departure gates shrink from 1.0 to 0.75 as progress rises.
     */
    static float gateOpening(float effectAge, float progress, boolean arrival) {
        return smoothStep(effectAge / 4.0F) * (arrival ? 0.80F + 0.20F * smoothStep(progress) : 1.0F - 0.25F * smoothStep(progress));
    }

    /**
     * Clamped cubic ease 3t^2 - 2t^3: 0.25 gives 0.15625, 0.5 gives 0.5, and inputs outside 0..1
     * give 0 or 1.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Null or any NaN or infinite coordinate makes the position invalid.
     */
    private static boolean isValidPosition(Vec3 position) {
        return position != null
                && Double.isFinite(position.f_82479_)
                && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_);
    }

    /**
     * Matches on owner only, so operation 4 clears both kinds.
     */
    private static boolean isOwnedBy(RiftAnchorVisualSyncPacket packet, TransitView transit) {
        return transit.ownerId.equals(packet.ownerId);
    }

    private enum TransitKind {
        RECALL,
        TRANSIT
    }

    /**
     * startedAt is the game tick when the anchor first appeared at this position, the base for
     * effectAge.
     */
    private record AnchorView(ResourceLocation dimension, Vec3 position, boolean manual, long startedAt) {
    }

    /**
     * startedAt and durationTicks are in game ticks; durationTicks is already clamped when the
     * record is built.
     */
    private record TransitView(UUID ownerId, TransitKind kind, ResourceLocation sourceDimension,
                               ResourceLocation targetDimension, Vec3 source, Vec3 target, long startedAt,
                               int durationTicks) {
    }
}
