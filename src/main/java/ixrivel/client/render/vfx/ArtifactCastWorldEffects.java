/*
 * Draws a short-lived world effect when the player's chameleon or architect's codex artifact
 * starts a cooldown. init registers a client tick listener and a level render listener once. At
 * the end of each tick, the tick handler matches the HUD sync packet against the stack's render
 * profile and feeds it into CooldownEdges; a detected active or ultimate cooldown restart stores a
 * Cast. The render listener then draws that Cast every frame until it expires after 26 ticks. The
 * static fields level, COOLDOWNS and cast are shared by both handlers.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import ixrivel.client.render.artifact.ArtifactRenderProfile;
import ixrivel.client.render.artifact.ArtifactRenderProfiles;
import ixrivel.client.render.artifact.ArtifactVisualStyle;
import ixrivel.client.screen.ArtifactHudClientState;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class ArtifactCastWorldEffects {
    /**
     * Guards init so that calling it again does not register the listeners twice.
     */
    private static boolean initialized;
    /**
     * The level whose game time the stored Cast and cooldown baseline were measured in; a
     * different level resets both.
     */
    private static ClientLevel level;
    private static final CooldownEdges COOLDOWNS = new CooldownEdges();
    /**
     * At most one effect at a time; a newer edge replaces it, and null means nothing is drawn.
     */
    private static Cast cast;

    private ArtifactCastWorldEffects() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        MinecraftForge.EVENT_BUS.addListener(ArtifactCastWorldEffects::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArtifactCastWorldEffects::render);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != level) {
            level = minecraft.f_91073_;
            COOLDOWNS.reset();
            cast = null;
        }
        if (level == null || minecraft.f_91074_ == null) return;

        long now = level.m_46467_();
        // Expiry runs before the pause and freshness checks, so an effect still ends after 26
        // ticks when no new HUD data arrives.
        if (cast != null && now - cast.bornAt > 26) cast = null;
        if (minecraft.m_91104_() || !ArtifactHudClientState.isFresh()) return;
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(minecraft.f_91074_.m_21206_());
        // Any other artifact clears the baseline, so the first packet after switching back cannot
        // produce an edge.
        if (profile == null || (profile.style() != ArtifactVisualStyle.CHAMELEON
                && profile.style() != ArtifactVisualStyle.ARCHITECTS_CODEX)) {
            COOLDOWNS.reset();
            return;
        }
        ArtifactHudStateSyncPacket packet = ArtifactHudClientState.get();
        // The HUD id must end with the lowercased style name, for example "chameleon" for
        // CHAMELEON; otherwise the packet describes another artifact.
        if (!packet.artifactId.endsWith(profile.style().name().toLowerCase(java.util.Locale.ROOT))) return;
        String identity = profile.icon().toString();
        // The packet object itself is the snapshot, so an unchanged reference means no new sync
        // has arrived.
        Edges edges = COOLDOWNS.observe(identity, packet, packet.activeCooldownTicks,
                packet.ultimateCooldownTicks, now);
        if (edges.active || edges.ultimate) {
            Vec3 origin = minecraft.f_91074_.m_20182_();
            if (profile.style() == ArtifactVisualStyle.ARCHITECTS_CODEX) {
                // The codex effect is moved 1.85 blocks along the vector built from the player's
                // m_146908_ value.
                origin = origin.m_82549_(Vec3.m_82498_(0F, minecraft.f_91074_.m_146908_()).m_82490_(1.85D));
            }
            cast = new Cast(profile.style() == ArtifactVisualStyle.CHAMELEON ? 0 : 1,
                    identity.contains("shattered"), edges.ultimate, origin, now);
        }
    }

    /**
     * True only when the old value was at most 2 and the new one exceeds it by more than 2: 0 to
     * 40 and 2 to 5 pass, 10 to 40 and 2 to 4 do not.
     */
    static boolean cooldownBegan(int previous, int current) {
        return previous <= 2 && current > previous + 2;
    }

    private static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || cast == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != level || minecraft.f_91074_ == null) return;
        Vec3 camera = event.getCamera().m_90583_();
        // Adding the partial tick smooths motion between ticks; 26 - age is the time left before
        // expiry.
        float age = level.m_46467_() - cast.bornAt + event.getPartialTick();
        float intensity = ArtifactWorldEnhancementRenderer.envelope(age, 26 - age);
        // The distance check compares squared values, 48 × 48, so no square root is needed.
        if (intensity <= 0.001F || camera.m_82557_(cast.center) > 48.0D * 48.0D) return;

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        RenderType type = ArtifactWorldVfx.worldSurfaces();
        VertexConsumer consumer = buffers.m_6299_(type);
        PoseStack pose = event.getPoseStack();
        // Push, pop and the buffers call for type sit in try/finally, so the pose stack stays
        // balanced even if drawing throws.
        pose.m_85836_();
        try {
            // Shifting by the negated camera lets the geometry use world coordinates.
            pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
            renderCast(consumer, pose, cast.kind, cast.shattered, cast.ultimate, cast.center, age, intensity, camera);
        } finally {
            pose.m_85849_();
            buffers.m_109912_(type);
        }
    }

    static void renderCast(VertexConsumer consumer, PoseStack pose, int kind, boolean shattered, boolean ultimate,
            Vec3 center, float age, float fade, Vec3 camera) {
        // Progress runs linearly from 0 to 1 over the 26-tick lifetime; age 13 gives 0.5.
        float progress = Mth.m_14036_(age / 26F, 0F, 1F);
        if (kind == 0) {
            // The five ribbons are spaced 0.31 apart and sink 0.4 as progress reaches 1. At
            // progress 0.5, ribbon 2 sits 0.25 + 0.62 + 0.2 = 1.07 above center, and its alpha has
            // fallen to 0.75 of the start.
            for (int i = 0; i < 5; i++) {
                WorldVfxGeometry.ribbon(consumer, pose, center.m_82520_(0D, .25D + i * .31D + (1F - progress) * .4F, 0D),
                        .51F + progress * (ultimate ? .7F : .28F), .07F, age * .035F + i * 1.2F,
                        .04F, 2.4F, i % 2 == 0 ? 0x70E4B5 : 0xAEDBA5, fade * .42F * (1F - progress * .5F), .8F);
            }
            return;
        }

        int core = shattered ? 0xCFA0FF : 0xF4D28A;
        int vein = shattered ? 0x9565C1 : 0x8AE2EF;
        float radius = ultimate ? 1.32F : .87F;
        WorldVfxGeometry.annulus(consumer, pose, center.m_82520_(0D, .06D, 0D), new Vec3(1D, 0D, 0D),
                new Vec3(0D, 0D, 1D), radius, .09F, age * .015F, core, fade * .66F, .8F);
        for (int petal = 0; petal < 4; petal++) {
            // Each petal starts 1.5 ticks after the previous one and opens over 12 ticks; petal 3
            // begins at age 4.5 and is fully open at 16.5.
            float opening = Mth.m_14036_((age - petal * 1.5F) / 12F, 0F, 1F);
            // Smoothstep easing of the petal opening.
            float easedOpening = opening * opening * (3F - 2F * opening);
            // Lift goes from 0.25 to 1.8; for shattered artifacts it shrinks by up to 40% as
            // progress nears 1.
            float lift = .25F + easedOpening * 1.55F;
            if (shattered) lift *= 1F - progress * .4F;
            double angle = petal * Math.PI * .5D;
            Vec3 outward = new Vec3(Math.cos(angle), 0D, Math.sin(angle)).m_82490_(radius * .68D);
            // The root lies on the ring along (-sin, cos), perpendicular to outward, so each wall
            // is tangent to the ring. At angle 0 the root is (0, 0.1, radius) and the wall spans
            // ±0.68 radius along x.
            Vec3 root = center.m_82520_(-Math.sin(angle) * radius, .10D, Math.cos(angle) * radius);
            Vec3 left = root.m_82546_(outward);
            Vec3 right = root.m_82549_(outward);
            Vec3 leftTop = left.m_82520_(0D, lift, 0D);
            Vec3 rightTop = right.m_82520_(0D, lift, 0D);
            // A faint filled wall; the three streaks outline its sides and top edge.
            WorldVfxGeometry.quad(consumer, pose, left, right, rightTop, leftTop,
                    vein, 0F, 0F, fade * .1F, fade * .1F);
            WorldVfxGeometry.streak(consumer, pose, left, leftTop, camera, .015F, core, fade * .7F);
            WorldVfxGeometry.streak(consumer, pose, right, rightTop, camera, .015F, core, fade * .7F);
            WorldVfxGeometry.streak(consumer, pose, leftTop, rightTop, camera, .02F, core, fade * .8F);
        }
    }

    /** kind 0 is the chameleon effect, 1 the architect's codex effect. */
    private record Cast(int kind, boolean shattered, boolean ultimate, Vec3 center, long bornAt) {}

    /** Detects when a cooldown restarts between successive HUD snapshots of the same artifact. */
    static final class CooldownEdges {
        private String identity;
        private Object snapshot;
        private int active;
        private int ultimate;
        private long receivedAt;

        Edges observe(String identity, Object snapshot, int active, int ultimate, long receivedAt) {
            if (snapshot == null) return Edges.NONE;
            if (identity.equals(this.identity) && snapshot == this.snapshot) return Edges.NONE;
            // Clamped so that a time going backwards counts as no elapsed ticks.
            long elapsed = Math.max(0L, receivedAt - this.receivedAt);
            // A new identity only records a baseline; a first sighting never counts as a restart.
            Edges edges = identity.equals(this.identity) ? new Edges(
                    cooldownRestarted(this.active, active, elapsed), cooldownRestarted(this.ultimate, ultimate, elapsed)) : Edges.NONE;
            this.identity = identity;
            this.snapshot = snapshot;
            this.active = Math.max(0, active);
            this.ultimate = Math.max(0, ultimate);
            this.receivedAt = receivedAt;
            return edges;
        }

        private static boolean cooldownRestarted(int previousTicks, int currentTicks, long elapsed) {
            // Ages the stored cooldown by the elapsed ticks. Stored 30 with 29 elapsed gives 1, so
            // a new value of 200 counts as a restart; with 5 elapsed it gives 25, so it does not.
            long previousNow = Math.max(0L, previousTicks - elapsed);
            return previousNow <= 2L && currentTicks > previousNow + 2L;
        }

        void reset() {
            identity = null;
            snapshot = null;
            active = ultimate = 0;
            receivedAt = 0L;
        }
    }

    record Edges(boolean active, boolean ultimate) {
        static final Edges NONE = new Edges(false, false);
    }
}
