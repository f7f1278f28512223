/*
 * Client-side store and renderer for short-lived artifact effects placed in the world, plus a set
 * of entities that orb effects turn to face. Incoming packets go through handleWorldVfx or
 * handleAstralReveal. These create, refresh or close entries in VISUALS and replace TARGETS. The
 * client tick listener drops expired entries, and the render listener draws every visual in the
 * current dimension. Each visual's opacity comes from its age envelope and camera distance. All
 * state is static and is wiped by syncWorld whenever the client level reference changes, which is
 * why every entry point calls it first. init must run before any listener fires.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.AstralRevealPacket;
import ixrivel.network.packet.BloodCompassHighlightPulsePacket;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class ArtifactWorldEnhancementRenderer {

    /**
     * Cap on stored visuals: once full, a new key evicts the oldest-inserted entry, following
     * LinkedHashMap iteration order.
     */
    private static final int MAX_VISUALS = 48;
    /**
     * Keyed by "kind:owner" for orb kinds that have a resolved owner, otherwise by "kind:seed".
     */
    private static final Map<String, Visual> VISUALS = new LinkedHashMap<>();
    /**
     * Entity id to the UUID seen when the reveal arrived, so a reused id held by a different
     * entity is rejected later; handleAstralReveal stores at most 64.
     */
    private static final Map<Integer, Target> TARGETS = new LinkedHashMap<>();

    /**
     * Last level reference seen by syncWorld; any change, including to or from null, clears both
     * tables.
     */
    private static ClientLevel world;
    private static boolean initialized;

    private ArtifactWorldEnhancementRenderer() {}

    /**
     * Guarded so repeated calls do not register the listeners, or ArtifactCastWorldEffects, twice.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        MinecraftForge.EVENT_BUS.addListener(ArtifactWorldEnhancementRenderer::onRenderLevel);
        MinecraftForge.EVENT_BUS.addListener(ArtifactWorldEnhancementRenderer::onClientTick);
        ArtifactCastWorldEffects.init();
    }

    // Intentionally ignored.
    public static void handleBloodTarget(BloodCompassHighlightPulsePacket packet) {}

    /**
     * Every reveal replaces the whole target set, even one that is then rejected for a missing
     * level or a non-positive duration. Lifetime is capped at 12000 ticks, so a duration of 30000
     * expires at now + 12000. Entities that are absent or fail m_6084_ are skipped.
     */
    public static void handleAstralReveal(AstralRevealPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        syncWorld(level);
        TARGETS.clear();
        if (level == null || packet.durationTicks <= 0) return;
        long expires = level.m_46467_() + Math.min(12000, packet.durationTicks);
        for (int id : packet.entityIds) {
            Entity e = level.m_6815_(id);
            if (e != null && e.m_6084_() && TARGETS.size() < 64)
                TARGETS.put(id, new Target(e.m_20148_(), expires));
        }
    }

    /**
     * Returns false only when the packet kind maps to no visual kind; otherwise true, even when no
     * level is loaded and nothing is stored. For orb kinds the owner is searched among the level's
     * players and the owners of already stored visuals.
     */
    public static boolean handleWorldVfx(ArtifactWorldVfxPacket packet) {
        if (kind(packet.kind) == 0) return false;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        syncWorld(level);

        if (level != null) {
            long now = level.m_46467_();
            UUID visualOwner = null;
            if (usesOwner(kind(packet.kind))) {
                Set<UUID> owners = new HashSet<>();
                for (AbstractClientPlayer player : level.m_6907_()) {
                    owners.add(player.m_20148_());
                }
                for (Visual visual : VISUALS.values()) {
                    if (visual.owner != null) {
                        owners.add(visual.owner);
                    }
                }
                visualOwner = resolveAstralOwner(packet.seed, now, owners);
            }
            accept(packet, now, visualOwner);
        }
        return true;
    }

    /** Maps a packet kind to a visual kind: 1 crystal ring, 2 and 3 orbs, 4 streaks, 0 none. */
    static int kind(byte k) {
        // Closing kinds 4, 21 and 23 map to the same visual kind as their opening counterparts, so
        // the close path in accept can find the visuals they end.
        return switch (k) {
            case 3, 4      -> 1;
            case 20, 21    -> 2;
            case 22, 23    -> 3;
            case 24        -> 4;
            default        -> 0;
        };
    }

    /**
     * Without an owner, orb kinds are keyed by seed, and a close packet for them matches nothing.
     */
    static void accept(ArtifactWorldVfxPacket packet, long now) {
        accept(packet, now, null);
    }

    static void accept(ArtifactWorldVfxPacket packet, long now, UUID visualOwner) {
        int kind = kind(packet.kind);
        Vec3 center = new Vec3(packet.x, packet.y, packet.z);
        // Drops unmapped kinds, packets without a dimension, and positions or scales rejected by
        // ArtifactWorldVfx.valid.
        if (kind == 0 || packet.dimension == null || !ArtifactWorldVfx.valid(center, packet.scale)) return;

        UUID owner = usesOwner(kind) ? visualOwner : null;
        // Example: kind 2 with no owner and seed 77 gives the key "2:77".
        String key = kind + ":" + (owner != null ? owner : packet.seed);
        // Packet kinds 4, 21 and 23 close matching visuals instead of spawning one.
        boolean close = packet.kind == 4
                || packet.kind == 21
                || packet.kind == 23;
        Visual existing = VISUALS.get(key);
        // For ring and streak kinds, a visual matches if it is the one stored under this key or
        // lies within 1.5 blocks (2.25 squared). Orb kinds match only by an equal non-null owner.
        // closesAt keeps the first close tick, and expiresAt is pulled to at most 10 ticks ahead,
        // which the envelope's 10-tick tail fades out.
        if (close) {
            for (Visual visual : VISUALS.values()) {
                boolean sameOwner = !usesOwner(kind)
                        ? visual == existing || visual.center.m_82557_(center) < 2.25
                        : owner != null && owner.equals(visual.owner);
                if (visual.kind == kind && visual.dimension.equals(packet.dimension) && sameOwner) {
                    if (visual.closesAt < 0L) visual.closesAt = now;
                    visual.expiresAt = Math.min(visual.expiresAt, now + 10L);
                }
            }
            return;
        }
        // Same key, same dimension, a center within 0.2 blocks (0.04 squared) and not closing:
        // only the lifetime is extended, and bornAt stays unchanged so the fade-in does not
        // replay.
        if (existing != null && existing.dimension.equals(packet.dimension)
                && existing.center.m_82557_(center) < 0.04
                && existing.closesAt < 0L) {
            existing.expiresAt = now + Mth.m_14045_(packet.durationTicks, 4, 12_000);
            return;
        }

        // Eviction happens only for a new key; an existing key is overwritten in place and keeps
        // its insertion position.
        if (VISUALS.size() >= MAX_VISUALS && existing == null)
            VISUALS.remove(VISUALS.keySet().iterator().next());
        // Also replaces a stored visual under the same key that is closing, has moved more than
        // 0.2 blocks or is in another dimension, restarting its age.
        VISUALS.put(key, new Visual(kind, packet.dimension, center, Mth.m_14036_(packet.scale, 0.25f, 6f),
                packet.seed, now, now + Mth.m_14045_(packet.durationTicks, 4, 12_000), owner));
    }

    /**
     * Visual kinds 2 and 3 are the orbs, which are keyed and closed per owner.
     */
    private static boolean usesOwner(int kind) {
        return kind == 2 || kind == 3;
    }

    /** Returns the single candidate whose seed matches, or null when none or several match. */
    static UUID resolveAstralOwner(long seed, long now, Iterable<UUID> candidates) {
        UUID match = null;
        for (UUID candidate : candidates) {
            if (candidate == null || !astralSeedMatches(seed, candidate, now)) continue;
            if (match != null && !match.equals(candidate)) return null;
            match = candidate;
        }
        return match;
    }

    /**
     * XOR-ing the seed with both halves of the UUID yields a tick that must lie within 200 of now,
     * with the lower bound held at 0. At now = 1000 the window is 800 to 1200; at now = 50 it is 0
     * to 250.
     */
    static boolean astralSeedMatches(long seed, UUID candidate, long now) {
        if (candidate == null) return false;
        long createdAt = seed ^ candidate.getMostSignificantBits()
                ^ candidate.getLeastSignificantBits();
        return createdAt >= Math.max(0L, now - 200L) && createdAt <= now + 200L;
    }

    /**
     * Compares by reference, so a new level instance resets state even for the same dimension.
     */
    private static void syncWorld(ClientLevel level) {
        if (world != level) {
            clear();
            world = level;
        }
    }

    static void clear() {
        VISUALS.clear();
        TARGETS.clear();
    }

    /**
     * Runs once per tick at the END phase. Visuals are removed past expiresAt or when in another
     * dimension. Targets are removed when expired, or when their entity is gone, fails m_6084_ or
     * carries a different UUID.
     */
    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        syncWorld(level);
        if (level == null) return;
        long now = level.m_46467_();
        VISUALS.values().removeIf(v -> isVisualExpired(now, level, v));
        TARGETS.entrySet().removeIf(entry -> isTargetExpired(level, now, entry));
    }

    /**
     * Draws after translucent blocks and skips the frame early when nothing is stored; both
     * f_91073_ and f_91074_ must be present.
     */
    private static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || VISUALS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        syncWorld(mc.f_91073_);
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        // All visuals share one consumer of the ArtifactWorldVfx surface type. The finally block
        // pops the pose and ends that batch even if a visual throws, keeping the event's pose
        // stack balanced.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType worldSurfaces = ArtifactWorldVfx.worldSurfaces();
        VertexConsumer consumer = buffers.m_6299_(worldSurfaces);
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        try {
            // Shifting by minus the camera lets the geometry calls below use absolute world
            // coordinates.
            pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            for (Visual visual : VISUALS.values()) {
                if (!visual.dimension.equals(mc.f_91073_.m_46472_().m_135782_())) continue;
                double distanceSqr = cam.m_82557_(visual.center);
                float fade = WorldVfxGeometry.distanceFade(distanceSqr, 96D);
                // Visuals faded below 0.001 at the 96 distance setting, or whose center box
                // expanded by 8 lies outside the frustum, are skipped before any geometry is
                // built.
                if (fade <= 0.001f || !event.getFrustum().m_113029_(new AABB(visual.center, visual.center).m_82400_(8D))) continue;
                // Adding the partial tick animates smoothly between ticks. The budget is the ticks
                // left until expiresAt, which drives the fade-out.
                float age = mc.f_91073_.m_46467_() - visual.bornAt + event.getPartialTick();
                float visibilityBudget = visual.expiresAt - mc.f_91073_.m_46467_() - event.getPartialTick();
                float opacity = envelope(age, visibilityBudget) * fade;
                // Level of detail depends on distance, the m_231929_ option value and whether
                // graphics are set to FAST.
                float detail = WorldVfxGeometry.detail(distanceSqr, mc.f_91066_.m_231929_().m_231551_().m_35965_(),
                        mc.f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST);
                // Computed per visual because the nearest target depends on each visual's own
                // position.
                Vec3 aim = targetOffset(mc.f_91073_, visual.center, cam, event.getPartialTick());
                renderVisual(consumer, pose, visual.kind, visual.center, visual.scale, age,
                        opacity, detail, cam, aim);
            }
        } finally {
            pose.m_85849_();
            buffers.m_109912_(worldSurfaces);
        }
    }

    /** Fades in over the first 7 ticks and out over the last 10. */
    static float envelope(float age, float remaining) {
        // Example: age 3.5 gives smooth(0.5) = 0.5; with 20 ticks remaining the second factor is
        // 1, so the result is 0.5.
        return smooth(age / 7f) * smooth(remaining / 10f);
    }

    static void renderVisual(VertexConsumer consumer, PoseStack pose, int kind, Vec3 origin,
                             float scale, float age, float opacity, float detail,
                             Vec3 camera, Vec3 aim) {
        // The negated comparison also returns for NaN opacity.
        if (!(opacity > 0.001f)) return;
        switch (kind) {
            // Ring radius grows with scale and is capped at 2.8: scale 4 gives 2.2, and scale 6
            // would give 2.9 but becomes 2.8.
            case 1 -> renderCrystalRing(consumer, pose, origin,
                    Math.min(2.8f, 0.8f + scale * 0.35f), age, opacity, detail);
            case 2, 3 -> renderOrb(
                    consumer, pose, origin, kind == 3 ? 1.05f : 0.66f,
                    age, opacity, detail, aim);
            case 4 -> renderStreaks(consumer, pose, origin, age,
                    opacity, detail, camera);
            default -> {}
        }
    }

    private static void renderCrystalRing(VertexConsumer consumer, PoseStack pose, Vec3 base,
                                          float radius, float age, float opacity, float detail) {
        // The whole ring sits 0.95 above the packet position.
        Vec3 center = base.m_82520_(0D, 0.95D, 0D);
        float angle = age * 0.035f;
        WorldVfxGeometry.ribbon(consumer, pose, center, radius, 0.14f, angle, 0.16f,
                5.9f, 0xD8A8FF, opacity * 0.66f, detail);
        WorldVfxGeometry.ribbon(consumer, pose, center, radius * 0.8f, 0.09f,
                -angle + 1.3f, -0.36f, 5.1f, 0xA37FED, opacity * 0.50f, detail);

        // Nine crystals at high detail, six otherwise; every third one is taller and uses the
        // lighter color.
        int crystals = detail > 0.5f ? 9 : 6;
        for (int i = 0; i < crystals; i++) {
            double ring = Math.PI * 2D * i / crystals + angle * 0.18D;
            float hover = 0.035f * (float) Math.sin(age * 0.09D + i);
            Vec3 point = center.m_82520_(Math.cos(ring) * radius, 0.23D + hover, Math.sin(ring) * radius);
            WorldVfxGeometry.crystal(consumer, pose, point, 0.085f, 0.27f + (i % 3 == 0 ? 0.16f : 0f),
                    (float) ring, i % 3 == 0 ? 0xF3CAFF : 0xBA8EE2,
                    opacity * 0.74f);
        }
        WorldVfxGeometry.helix(consumer, pose, center, radius * 1.13f, 1.6f, -angle, 0.65f,
                0.06f, 0x996BCB, opacity * 0.32f, detail);
    }

    private static void renderOrb(VertexConsumer consumer, PoseStack pose, Vec3 base, float radiusScale,
                                  float age, float opacity, float detail, Vec3 aim) {
        // The 1.65 lift must match the origin offset used in targetOffset, so the aim vector
        // points from this center.
        Vec3 center = base.m_82520_(0D, 1.65D, 0D);
        // Builds an orthonormal frame facing the target. The fallbacks cover a near-zero aim, and
        // a straight up or down aim where the cross product with vertical collapses.
        Vec3 forward = aim.m_82556_() > 1.0E-4D ? aim.m_82541_() : new Vec3(0D, 0D, 1D);
        Vec3 side = forward.m_82537_(new Vec3(0D, 1D, 0D)).m_82541_();
        if (side.m_82556_() < 1.0E-4D) side = new Vec3(1D, 0D, 0D);
        Vec3 vertical = side.m_82537_(forward).m_82541_();

        // Each segment is a quad on an ellipse flattened to 0.39 of its width, extended outward by
        // 8% of its distance from the center.
        int segments = WorldVfxGeometry.segments(40, detail);
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2D * i / segments;
            double a1 = Math.PI * 2D * (i + 1) / segments;
            Vec3 outerA = center.m_82549_(side.m_82490_(Math.cos(a0) * radiusScale))
                    .m_82549_(vertical.m_82490_(Math.sin(a0) * radiusScale * 0.39D));
            Vec3 outerB = center.m_82549_(side.m_82490_(Math.cos(a1) * radiusScale))
                    .m_82549_(vertical.m_82490_(Math.sin(a1) * radiusScale * 0.39D));
            Vec3 outerTail = outerA.m_82546_(center).m_82490_(0.08D);
            WorldVfxGeometry.quad(consumer, pose, outerA, outerB, outerB.m_82549_(outerB.m_82546_(center).m_82490_(0.08D)), outerA.m_82549_(outerTail),
                    0xC3ECFF, opacity * 0.80f, opacity * 0.80f, 0f, 0f);
        }

        // The core is nudged slightly toward the target so it reads as looking at it.
        Vec3 core = center.m_82549_(forward.m_82490_(0.035D));
        WorldVfxGeometry.sphere(consumer, pose, core, radiusScale * 0.21f,
                0x4788CF, opacity * 0.66f, detail * 0.65f);
        WorldVfxGeometry.annulus(consumer, pose, core.m_82549_(forward.m_82490_(radiusScale * 0.22D)), side, vertical,
                radiusScale * 0.125f, radiusScale * 0.025f, age * 0.02f,
                0xDCF9FF, opacity * 0.95f, detail);
        WorldVfxGeometry.annulus(consumer, pose, center, side, vertical, radiusScale * 0.75f,
                0.035f, -age * 0.02f, 0xACAAFF, opacity * 0.32f, detail);
        WorldVfxGeometry.ribbon(consumer, pose, center, radiusScale * 1.1f, 0.055f,
                age * 0.03f, 0.5f, 4.7f, 0x91DFFF, opacity * 0.45f, detail);
    }

    private static void renderStreaks(VertexConsumer consumer, PoseStack pose, Vec3 center,
                                      float age, float opacity, float detail, Vec3 camera) {
        int streaks = detail > 0.5f ? 6 : 3;
        for (int i = 0; i < streaks; i++) {
            // Each streak starts 0.7 ticks after the previous one, and cadence rises from 0 to 1
            // over 10 ticks as it drifts, shrinks and fades. Example: streak 2 at age 6.4 gives
            // smooth(0.5) = 0.5, so its opacity factors halve.
            float cadence = smooth((age - i * 0.7f) / 10f);
            Vec3 head = center.m_82520_(Math.sin(i * 1.7D) * cadence * 0.24D, 0.25D + i * 0.25D, 0D);
            WorldVfxGeometry.ribbon(consumer, pose, head, 0.36f * (1f - cadence * 0.7f), 0.045f,
                    i + age * -0.07f, 0.12f, 4.3f, i % 2 == 0 ? 0xD4B0FC : 0x89D9F4,
                    opacity * 0.52f * (1f - cadence), detail);
            WorldVfxGeometry.streak(consumer, pose, head.m_82520_(0.2D, -0.05D, -0.2D),
                    head.m_82520_(-0.2D, 0.05D, 0.2D), camera, 0.05f, 0xE2BEFF,
                    opacity * (1f - cadence));
        }
    }

    private static Vec3 targetOffset(ClientLevel level, Vec3 origin, Vec3 camera, float partial) {
        Entity best = null;
        // Only targets whose m_20238_ value from the origin is below 64 squared are considered;
        // the smallest wins.
        double bestDistanceSqr = 64D * 64D;
        for (var entry : TARGETS.entrySet()) {
            Entity candidate = level.m_6815_(entry.getKey());
            if (candidate == null || !candidate.m_6084_() || !candidate.m_20148_().equals(entry.getValue().identity)) continue;
            double distanceSqr = candidate.m_20238_(origin);
            if (distanceSqr < bestDistanceSqr) {
                bestDistanceSqr = distanceSqr;
                best = candidate;
            }
        }
        // With no valid target the orb faces the camera.
        Vec3 subject = best != null ? best.m_20299_(partial) : camera;
        return subject.m_82546_(origin.m_82520_(0D, 1.65D, 0D));
    }

    private static float smooth(float value) {
        // Non-finite input, such as a division yielding NaN, gives 0; otherwise this is smoothstep
        // over the input clamped to 0 to 1.
        if (!Float.isFinite(value)) return 0f;
        float t = Mth.m_14036_(value, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static boolean isTargetExpired(ClientLevel level, long now, Map.Entry<Integer, Target> entry) {
        Entity entity = level.m_6815_(entry.getKey());
        return now > entry.getValue().expiresAt || entity == null || !entity.m_6084_()
                || !entity.m_20148_().equals(entry.getValue().identity);
    }

    private static boolean isVisualExpired(long now, ClientLevel level, Visual visual) {
        return now > visual.expiresAt || !visual.dimension.equals(level.m_46472_().m_135782_());
    }

    private record Target(UUID identity, long expiresAt) {}

    /**
     * Mutable entry: expiresAt can be refreshed or shortened, and closesAt stays -1 until the
     * first close packet sets it.
     */
    private static final class Visual {
        final int kind;
        final ResourceLocation dimension;
        final Vec3 center;
        final float scale;
        final long seed;
        final long bornAt;
        final UUID owner;
        long expiresAt;
        long closesAt = -1L;

        Visual(int kind, ResourceLocation dimension, Vec3 center, float scale, long seed,
               long bornAt, long expiresAt, UUID owner) {
            this.kind = kind;
            this.dimension = dimension;
            this.center = center;
            this.scale = scale;
            this.seed = seed;
            this.bornAt = bornAt;
            this.expiresAt = expiresAt;
            this.owner = owner;
        }
    }
}
