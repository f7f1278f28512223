/*
 * Keeps timed reveals, per source string and entity id, and draws the revealed entities as line
 * boxes after the entity pass. update adds or removes entries and hands any source
 * BloodCompassOutline claims to that class instead. The tick handler drops entries whose expiry
 * has passed, measured in level time, and clears everything when there is no level or player. The
 * render handler merges all sources so each entity gets one reveal before drawing. Empty source
 * maps are removed so the REVEALS.isEmpty() check can skip rendering.
 */
package ixrivel.client.render.reveal;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;

import ixrivel.client.motion.SmoothMotionSystem;
import ixrivel.extension.client.BloodCompassOutline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

public final class OwnerOnlyXrayManager {
    /**
     * The outer key is the source and the inner key is the entity id; a source map can be left
     * empty by update, and the next END tick removes it.
     */
    private static final Map<String, Map<Integer, Reveal>> REVEALS = new HashMap<>();

    private OwnerOnlyXrayManager() {}

    public static void update(String source, int durationTicks, Iterable<Integer> entityIds, boolean throughWalls, int color, boolean showBox) {
        if (BloodCompassOutline.handles(source)) {
            BloodCompassOutline.update(source, durationTicks, entityIds, throughWalls);
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a level, now is 0, so the expiry is just durationTicks.
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        Map<Integer, Reveal> sourceReveals = REVEALS.computeIfAbsent(source, ignored -> new HashMap<>());
        Set<Integer> targets = new HashSet<>();
        entityIds.forEach(targets::add);
        // A duration of zero or less means removal: an empty id list clears the whole source,
        // otherwise only the listed ids are removed.
        if (durationTicks <= 0) {
            if (targets.isEmpty()) {
                sourceReveals.clear();
            } else {
                targets.forEach(sourceReveals::remove);
            }
            if (sourceReveals.isEmpty()) {
                REVEALS.remove(source);
            }
            return;
        }
        // The expiry is absolute: at time 1000 with a duration of 60 it is 1060, and the tick
        // drops the entry once the time reaches 1060.
        long expiresAt = now + durationTicks;
        for (Integer id : targets) {
            // Color is masked to its RGB bytes, and an id already present for this source is
            // replaced rather than merged.
            sourceReveals.put(id, new Reveal(expiresAt, throughWalls, color & 0x00FFFFFF, showBox));
        }
    }

    /**
     * Both stores are cleared, since the source may live in either one.
     */
    public static void clearSource(String source) {
        BloodCompassOutline.clearSource(source);
        REVEALS.remove(source);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        BloodCompassOutline.tick();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            clearAll();
            return;
        }
        long now = minecraft.f_91073_.m_46467_();
        Iterator<Map<Integer, Reveal>> sourceIterator = REVEALS.values().iterator();
        while (sourceIterator.hasNext()) {
            Map<Integer, Reveal> sourceReveals = sourceIterator.next();
            sourceReveals.entrySet().removeIf(entry -> isExpired(now, entry));
            if (sourceReveals.isEmpty()) {
                sourceIterator.remove();
            }
        }
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || REVEALS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        Map<Integer, Reveal> mergedReveals = mergeReveals();
        if (mergedReveals.isEmpty()) {
            return;
        }

        Vec3 cameraPos = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer buffer = buffers.m_6299_(XrayRenderType.getLines());
        float partialTick = event.getPartialTick();
        // The pulse swings between 0.64 and 1.0, with a period of about 28.6 ticks (2π / 0.22).
        float pulse = 0.82F + 0.18F * (float) Math.sin((minecraft.f_91073_.m_46467_() + partialTick) * 0.22F);

        for (Map.Entry<Integer, Reveal> entry : mergedReveals.entrySet()) {
            Reveal reveal = entry.getValue();
            // Hidden entries still take part in the merge, so a hidden reveal that wins in
            // stronger hides that entity's box.
            if (!reveal.showBox) {
                continue;
            }
            Entity entity = minecraft.f_91073_.m_6815_(entry.getKey());
            // The local player and any entity failing m_6084_ are skipped.
            if (entity == null || entity == minecraft.f_91074_ || !entity.m_6084_()) {
                continue;
            }
            Vec3 smooth = SmoothMotionSystem.sample(entity, partialTick, SmoothMotionSystem.Profile.REVEAL);
            // The box is shifted by the smoothed position minus the actual one so it follows the
            // sampled motion, grown slightly, then moved into camera-relative coordinates.
            AABB box = entity.m_20191_()
                .m_82386_(smooth.f_82479_ - entity.m_20185_(), smooth.f_82480_ - entity.m_20186_(), smooth.f_82481_ - entity.m_20189_())
                .m_82377_(0.045D, 0.065D, 0.045D)
                .m_82386_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
            // Channels are unpacked from the RGB int: 0xFF8000 gives red 1.0, green about 0.5 and
            // blue 0.
            float red = ((reveal.color >> 16) & 0xFF) / 255.0F;
            float green = ((reveal.color >> 8) & 0xFF) / 255.0F;
            float blue = (reveal.color & 0xFF) / 255.0F;
            float alpha = reveal.throughWalls ? 0.34F : 0.24F;
            LevelRenderer.m_109646_(event.getPoseStack(), buffer, box, red, green, blue, alpha * pulse);
        }
        // The lines batch is ended once, after every box is queued.
        buffers.m_109912_(XrayRenderType.getLines());
    }

    public static void clearAll() {
        BloodCompassOutline.clearAll();
        REVEALS.clear();
    }

    private static Map<Integer, Reveal> mergeReveals() {
        Map<Integer, Reveal> merged = new HashMap<>();
        for (Map<Integer, Reveal> sourceReveals : REVEALS.values()) {
            for (Map.Entry<Integer, Reveal> entry : sourceReveals.entrySet()) {
                merged.merge(entry.getKey(), entry.getValue(), OwnerOnlyXrayManager::stronger);
            }
        }
        return merged;
    }

    /**
     * The later expiry wins, and so does see-through over not, each on its own: first (100, walls)
     * against second (200, no walls) returns second, so walls are lost.
     */
    private static Reveal stronger(Reveal first, Reveal second) {
        if (second.expiresAt > first.expiresAt || second.throughWalls && !first.throughWalls) {
            return second;
        }
        return first;
    }

    private static boolean isExpired(long now, Map.Entry<Integer, Reveal> entry) {
        return entry.getValue().expiresAt <= now;
    }

    private record Reveal(long expiresAt, boolean throughWalls, int color, boolean showBox) {}

    private static final class XrayRenderType extends RenderStateShard {
        /**
         * Built once, when the class is first used, and shared by every frame.
         */
        private static final RenderType LINES = createLinesType();

        private XrayRenderType() {
            super("ixrivel_owner_xray", XrayRenderType::setupState, XrayRenderType::clearState);
        }

        private static RenderType getLines() {
            return LINES;
        }

        private static RenderType createLinesType() {
            // Inheriting from RenderStateShard lets these shard constants be named directly; the
            // line width is 1.5.
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                .m_173292_(f_173095_)
                .m_110673_(new LineStateShard(OptionalDouble.of(1.5D)))
                .m_110685_(f_110139_)
                .m_110663_(f_110111_)
                .m_110661_(f_110110_)
                .m_110687_(f_110115_)
                .m_110691_(false);
            return RenderType.m_173215_(
                "ixrivel_owner_xray_lines",
                DefaultVertexFormat.f_166851_,
                VertexFormat.Mode.LINES,
                256,
                false,
                true,
                state);
        }

        /**
         * Both hooks are empty and only tie to the constructor, which nothing here calls.
         */
        private static void setupState() {
        }

        private static void clearState() {
        }
    }
}
