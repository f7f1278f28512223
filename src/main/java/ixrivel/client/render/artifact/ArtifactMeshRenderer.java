/*
 * Draws artifact meshes into world and GUI vertex buffers, and returns false whenever no mesh is
 * available so callers can fall back. Raw meshes are read from
 * ixrivel:meshes/artifacts/<name>.mam, checked by ArtifactMeshData.read and passed through
 * ArtifactMeshMotion.articulate. They are then cached by location, together with the surface UVs
 * and GUI geometry derived from them. A client resource reload clears every cache and preloads
 * each style; otherwise entries are filled lazily on first render. World rendering walks the
 * parts, stacking a body pose and a per-part pose before emitting each triangle.
 */
package ixrivel.client.render.artifact;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Registered on the mod bus for the client only, where registerReload hooks the cache rebuild into
 * resource reloading.
 */
@Mod.EventBusSubscriber(modid = "ixrivel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ArtifactMeshRenderer {
    /**
     * An empty Optional marks a location whose load failed. It stays cached, so the file is not
     * retried until the next reload.
     */
    private static final Map<ResourceLocation, Optional<ArtifactMeshData>> CACHE = new HashMap<>();
    /**
     * A missing key means not yet derived, which renderGui tells apart from an empty Optional
     * meaning derivation failed.
     */
    private static final Map<ResourceLocation, Optional<ArtifactGuiMesh>> GUI_CACHE = new HashMap<>();
    /**
     * Memoizes pathFor per profile and is cleared on reload with the other maps.
     */
    private static final Map<ArtifactRenderProfile, ResourceLocation> GUI_PATHS = new HashMap<>();
    private static final Map<ResourceLocation, Optional<ArtifactSurfaceMesh>> SURFACE_CACHE = new HashMap<>();
    private static final ResourceLocation MATERIAL_ATLAS = new ResourceLocation("ixrivel", "textures/material/relic_surface.png");
    /**
     * fadingSurface compares by identity, so these two instances must be the ones the renderer
     * hands out.
     */
    private static final RenderType WORLD_SURFACE = RenderType.m_110458_(MATERIAL_ATLAS);
    private static final RenderType FADED_WORLD_SURFACE = RenderType.m_110473_(MATERIAL_ATLAS);

    private ArtifactMeshRenderer() {
    }

    /** Swaps the mesh surface type for its fading variant; any other type is returned unchanged. */
    public static RenderType fadingSurface(RenderType type) {
        return type == WORLD_SURFACE ? FADED_WORLD_SURFACE : type;
    }

    @SubscribeEvent
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        // The cast picks the single-argument listener form, so reloadMeshes receives the new
        // resource manager.
        event.registerReloadListener((ResourceManagerReloadListener) ArtifactMeshRenderer::reloadMeshes);
    }

    private static void loadStyleMesh(ResourceManager manager, String styleName) {
        ResourceLocation location = new ResourceLocation("ixrivel", "meshes/artifacts/" + styleName + ".mam");
        CACHE.put(location, readMesh(location, manager));
        // Drops the prefix to find the enum constant, so shattered_rift_anchor gives RIFT_ANCHOR
        // and the GUI mesh is built with that base style.
        ArtifactVisualStyle style = ArtifactVisualStyle.valueOf(styleName.replace("shattered_", "").toUpperCase(Locale.ROOT));
        // Both derived entries are computed from the same cached Optional, so a failed read leaves
        // all three maps empty for this location.
        GUI_CACHE.put(location, CACHE.get(location).flatMap(mesh -> guiMeshForStyle(location, style, mesh)));
        SURFACE_CACHE.put(location, CACHE.get(location).map(ArtifactSurfaceMesh::prepare));
    }

    public static boolean renderGui(ArtifactRenderProfile profile, PoseStack pose, MultiBufferSource buffers) {
        // GUI meshes resolve the same file name that render builds inline.
        ResourceLocation location = GUI_PATHS.computeIfAbsent(profile, ArtifactMeshRenderer::pathFor);
        Optional<ArtifactGuiMesh> mesh = GUI_CACHE.get(location);
        if (mesh == null) {
            // A location that was not preloaded is read on demand, and the outcome, present or
            // empty, is stored so later frames skip the work.
            mesh = CACHE.computeIfAbsent(location, ArtifactMeshRenderer::loadMesh)
                .flatMap(raw -> guiMeshForProfile(location, profile, raw));
            GUI_CACHE.put(location, mesh);
        }
        if (mesh.isEmpty()) {
            return false;
        }
        // GUI geometry goes through Surface.TYPE, a QUADS type, so each triangle below is emitted
        // as four corners.
        VertexConsumer consumer = buffers.m_6299_(Surface.TYPE);
        float[] vertices = mesh.get().vertices();
        // GUI vertices are six floats each, three vertices per triangle, hence the stride of 18:
        // position first, then three values sent with a fixed fourth of 1f.
        for (int v = 0; v < vertices.length; v += 18) {
            for (int corner = 0; corner < 4; corner++) {
                // Corner 3 repeats vertex 2 (min(3, 2) = 2), which closes each triangle as a
                // degenerate quad.
                int base = v + Math.min(corner, 2) * 6;
                consumer.m_252986_(pose.m_85850_().m_252922_(), vertices[base], vertices[base + 1], vertices[base + 2])
                    .m_85950_(vertices[base + 3], vertices[base + 4], vertices[base + 5], 1f).m_5752_();
            }
        }
        return true;
    }

    private static Optional<ArtifactGuiMesh> prepareGuiMesh(ResourceLocation location, ArtifactMeshData raw, ArtifactVisualStyle style) {
        // Any runtime failure in GUI preparation is logged and cached as empty, so renderGui keeps
        // returning false for this location.
        try {
            return Optional.of(ArtifactGuiMesh.prepare(raw, style));
        } catch (RuntimeException error) {
            LogUtils.getLogger().warn("Cannot prepare artifact slot geometry {}; keeping the safe icon fallback", location, error);
            return Optional.empty();
        }
    }

    private static ResourceLocation pathFor(ArtifactRenderProfile profile) {
        // A profile whose icon path contains shattered/ maps to a shattered_ file; with style
        // GRAVITY_CORE that gives meshes/artifacts/shattered_gravity_core.mam.
        String prefix = profile.icon().m_135815_().contains("shattered/") ? "shattered_" : "";
        return new ResourceLocation("ixrivel", "meshes/artifacts/"
            + prefix + profile.style().name().toLowerCase(Locale.ROOT) + ".mam");
    }

    /**
     * The shorter overloads fill in defaults in turn: intensity 1, the IDLE cast, then a fixed
     * packed light and overlay value.
     */
    public static boolean render(ArtifactRenderProfile profile, PoseStack pose,
                                 MultiBufferSource buffers, float ageTicks,
                                 ArtifactHandAnimationState.Energy energy) {
        return render(profile, pose, buffers, ageTicks, energy, 1f);
    }

    public static boolean render(ArtifactRenderProfile profile, PoseStack pose,
                                 MultiBufferSource buffers, float ageTicks,
                                 ArtifactHandAnimationState.Energy energy,
                                 float intensity) {
        return render(profile, pose, buffers, ageTicks, energy, intensity,
            ArtifactAnimationTimeline.Cast.IDLE);
    }

    public static boolean render(ArtifactRenderProfile profile, PoseStack pose,
                                 MultiBufferSource buffers, float ageTicks,
                                 ArtifactHandAnimationState.Energy energy,
                                 float intensity, ArtifactAnimationTimeline.Cast cast) {
        return render(profile, pose, buffers, ageTicks, energy, intensity, cast,
            15728880, OverlayTexture.f_118083_);
    }

    public static boolean render(ArtifactRenderProfile profile, PoseStack pose,
                                 MultiBufferSource buffers, float ageTicks,
                                 ArtifactHandAnimationState.Energy energy,
                                 float intensity, ArtifactAnimationTimeline.Cast cast,
                                 int packedLight, int packedOverlay) {
        // Uses the same naming rule as pathFor, computed inline on each call; the flag also
        // selects shattered motion and choreography.
        boolean shattered = profile.icon().m_135815_().contains("shattered/");
        String prefix = shattered ? "shattered_" : "";
        String styleName = prefix + profile.style().name().toLowerCase(Locale.ROOT);
        ResourceLocation location = new ResourceLocation(
            "ixrivel", "meshes/artifacts/" + styleName + ".mam");
        // A failed or missing file yields an empty Optional and false, leaving the caller to draw
        // something else.
        Optional<ArtifactMeshData> mesh = CACHE.computeIfAbsent(location, ArtifactMeshRenderer::loadMesh);
        if (mesh.isEmpty()) {
            return false;
        }
        // The mesh is present here, so prepareSurface maps it to a present value and orElseThrow
        // returns it.
        ArtifactSurfaceMesh surface = SURFACE_CACHE.computeIfAbsent(
            location, ignored -> prepareSurface(mesh, location)).orElseThrow();
        VertexConsumer consumer = buffers.m_6299_(WORLD_SURFACE);
        // The call before each try is undone by the matching call in its finally, so an exception
        // in motion code still leaves the caller's pose stack balanced.
        pose.m_85836_();
        try {
            // The body pose moves the whole artifact and applies to every part; its emission is
            // added to each part's emission.
            ArtifactMeshMotion.Pose root = ArtifactMeshMotion.body(
                profile.style(), ageTicks, energy.activePulse(),
                energy.ultimateIntensity(), intensity);
            apply(pose, root);
            for (ArtifactSurfaceMesh.Part surfacePart : surface.parts()) {
                ArtifactMeshData.Part part = surfacePart.geometry();
                pose.m_85836_();
                try {
                    ArtifactMeshMotion.Pose motion = ArtifactMeshMotion.part(profile.style(),
                        shattered, part.name(), part.motion(), ageTicks,
                        energy.activePulse(), energy.ultimateIntensity(), intensity);
                    // Cast choreography receives the procedural part pose, and its result is the
                    // pose that gets applied.
                    motion = ArtifactCastChoreography.part(
                        profile.style(), shattered, part.name(), motion, cast);
                    apply(pose, motion);
                    // This sum reaches ArtifactSurfaceMesh.light as the pulse, while the vertex's
                    // own emission channel (index 9) is the base brightness.
                    float emission = root.emission() + motion.emission();
                    float[] vertices = part.vertices();
                    float[] uv = surfacePart.uv();
                    Matrix4f matrix = pose.m_85850_().m_252922_();
                    Matrix3f normals = pose.m_85850_().m_252943_();
                    // Stride 30 is one triangle of three ten-float vertices; uv holds two floats
                    // per vertex, so the vertex index base / 10 picks its pair.
                    for (int v = 0; v < vertices.length; v += 30) {
                        for (int corner = 0; corner < 4; corner++) {
                            int base = v + Math.min(corner, 2) * 10;
                            // Positions go with the pose's 4x4 matrix and normals (indices 3 to 5)
                            // with its 3x3 matrix; channels 6 to 8 follow with a fixed 1f.
                            consumer.m_252986_(matrix, vertices[base], vertices[base + 1], vertices[base + 2])
                                .m_85950_(vertices[base + 6], vertices[base + 7],
                                    vertices[base + 8], 1f)
                                .m_7421_(uv[base / 10 * 2], uv[base / 10 * 2 + 1])
                                .m_86008_(packedOverlay)
                                .m_85969_(ArtifactSurfaceMesh.light(
                                    packedLight, vertices[base + 9], emission))
                                .m_252939_(normals, vertices[base + 3], vertices[base + 4],
                                    vertices[base + 5]).m_5752_();
                        }
                    }
                } finally {
                    pose.m_85849_();
                }
            }
        } finally {
            pose.m_85849_();
        }
        return true;
    }

    /**
     * Translates to the offset plus the pivot, rotates by roll, yaw then pitch (each skipped when
     * zero), scales, and translates back by the pivot, so rotation and scale act about the pivot
     * instead of the origin.
     */
    private static void apply(PoseStack pose, ArtifactMeshMotion.Pose motion) {
        pose.m_252880_(motion.x() + motion.pivotX(), motion.y() + motion.pivotY(),
            motion.z() + motion.pivotZ());
        if (motion.roll() != 0f) {
            pose.m_252781_(Axis.f_252403_.m_252977_(motion.roll()));
        }
        if (motion.yaw() != 0f) {
            pose.m_252781_(Axis.f_252436_.m_252977_(motion.yaw()));
        }
        if (motion.pitch() != 0f) {
            pose.m_252781_(Axis.f_252529_.m_252977_(motion.pitch()));
        }
        pose.m_85841_(motion.scaleX(), motion.scaleY(), motion.scaleZ());
        pose.m_252880_(-motion.pivotX(), -motion.pivotY(), -motion.pivotZ());
    }

    private static Optional<ArtifactMeshData> loadMesh(ResourceLocation location) {
        // On the lazy path this uses the client's current resource manager, whereas reload passes
        // in the manager it is given.
        return readMesh(location, Minecraft.m_91087_().m_91098_());
    }

    private static Optional<ArtifactMeshData> readMesh(ResourceLocation location, ResourceManager manager) {
        try (DataInputStream input = new DataInputStream(manager.m_215595_(location))) {
            // The shattered flag here comes from the file name (/shattered_), which matches the
            // shattered_ prefix that the path builders add.
            return Optional.of(ArtifactMeshMotion.articulate(
                ArtifactMeshData.read(input), location.m_135815_().contains("/shattered_")));
        } catch (Exception error) {
            // Every exception, including validation IOExceptions and articulation failures,
            // becomes an empty result after logging.
            LogUtils.getLogger().error("Cannot load artifact mesh {}; using icon until resource reload", location, error);
            return Optional.empty();
        }
    }

    private static Optional<ArtifactSurfaceMesh> prepareSurface(
            Optional<ArtifactMeshData> mesh, ResourceLocation location) {
        return mesh.map(ArtifactSurfaceMesh::prepare);
    }

    private static Optional<ArtifactGuiMesh> guiMeshForProfile(
            ResourceLocation location, ArtifactRenderProfile profile, ArtifactMeshData mesh) {
        return prepareGuiMesh(location, mesh, profile.style());
    }

    private static Optional<ArtifactGuiMesh> guiMeshForStyle(
            ResourceLocation location, ArtifactVisualStyle style, ArtifactMeshData mesh) {
        return prepareGuiMesh(location, mesh, style);
    }

    /**
     * Clears all four maps first so no derived mesh outlives its source, then reads each style's
     * file and builds its derived meshes.
     */
    private static void reloadMeshes(ResourceManager manager) {
        CACHE.clear();
        GUI_CACHE.clear();
        GUI_PATHS.clear();
        SURFACE_CACHE.clear();
        for (ArtifactVisualStyle style : ArtifactVisualStyle.values()) {
            String name = style.name().toLowerCase(Locale.ROOT);
            loadStyleMesh(manager, name);
            // Only these four styles get a shattered_ variant preloaded; any other shattered path
            // is tried lazily and cached empty if absent.
            if (name.equals("materializer") || name.equals("gravity_core")
                || name.equals("rift_anchor") || name.equals("architects_codex")) {
                loadStyleMesh(manager, "shattered_" + name);
            }
        }
    }

    private static final class Surface extends RenderType {
        /**
         * Render type for GUI meshes, built with QUADS mode to match the four corners per triangle
         * that renderGui emits.
         */
        private static final RenderType TYPE = m_173215_(
            "matter_relic_solid", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 16384, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110661_(f_110110_)
                .m_110671_(f_110153_).m_110691_(false));

        private Surface(String name, VertexFormat format, VertexFormat.Mode mode, int size,
                        boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
            super(name, format, mode, size, affectsCrumbling, sortOnUpload, setup, clear);
        }
    }
}
