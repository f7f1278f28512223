/*
 * Builds and caches per-player camouflage samplers that decide, for any point on a model, which
 * block texture to show there and where in that texture. resolve keeps up to 128 palettes keyed by
 * player UUID, rebuilds one when the block state, position, yaw or sample age drifts, and drops
 * them all when the level object changes. sample maps a model-space point to world space and first
 * asks the background projection for a surface behind it as seen from the camera. If there is
 * none, it scores the nearby blocks gathered at construction and picks one. Results are memoized
 * per quantized point in pixels, and per block face in materials. projectedUv later reuses a
 * sample's stored projection to map a point onto that surface's sprite, and pixels is emptied
 * whenever resolve sees the camera move.
 */
package ixrivel.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.chameleon.ChameleonCamouflageResolver;
import ixrivel.extension.ChameleonProjectionMath;
import ixrivel.extension.ChameleonVisualMath;
import ixrivel.extension.client.ChameleonBackgroundProjection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;

public final class ChameleonCamouflagePalette {
    /**
     * Insertion order matters: when resolve must evict, the first key from iteration is the oldest
     * palette inserted.
     */
    private static final Map<UUID, ChameleonCamouflagePalette> CACHE = new LinkedHashMap<>();
    /**
     * Level the cached palettes belong to, compared only by reference in resolve.
     */
    private static Object cachedLevel;

    private final Level level;
    private final BlockState fallback;
    private final BlockPos feet;
    /**
     * Position and yaw at build time, used both for resolve's drift checks and as the
     * model-to-world origin in sample and projectedUv.
     */
    private final double x, y, z;
    private final float yaw;
    private final long sampledAt;
    private final List<Candidate> candidates;
    private final ChameleonBackgroundProjection background;
    /**
     * Camera position the memoized pixels were computed for; resolve replaces it and empties
     * pixels when the camera moves.
     */
    private Vec3 camera;
    /**
     * Memo of sample results keyed by quantized model coordinates, emptied wholesale at 4096
     * entries.
     */
    private final Map<PixelKey, MaterialSample> pixels = new HashMap<>();
    /**
     * Per (state, pos, face) sprite, tint and light data; unlike pixels it is kept for the
     * palette's whole life.
     */
    private final Map<MaterialKey, VisualMaterial> materials = new HashMap<>();

    private ChameleonCamouflagePalette(
            final Level level,
            final BlockState fallback,
            final double x,
            final double y,
            final double z,
            final float yaw) {
        this.level = level;
        this.fallback = fallback;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.feet = BlockPos.m_274561_(x, y, z);
        // With no level the sample stamp is 0, no candidates are gathered and there is no
        // background, so sample always lands on the fallback state.
        this.sampledAt = level == null ? 0L : level.m_46467_();
        this.candidates = level == null ? List.of() : findCandidates(level, feet);
        this.background = level == null ? null : new ChameleonBackgroundProjection(level, feet);
        this.camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
    }

    public static ChameleonCamouflagePalette resolve(final Player player, final BlockState state) {
        return resolve(player, state, 1.0F);
    }

    /**
     * x, y, z and yaw are taken by passing partialTick with the player's paired position and
     * rotation fields through Mth, and these values feed both the drift checks and a rebuilt
     * palette.
     */
    public static ChameleonCamouflagePalette resolve(final Player player, final BlockState state, final float partialTick) {
        final Level level = player.m_9236_();
        // A different level object invalidates every palette, since their candidates and materials
        // came from the old level.
        if (cachedLevel != level) {
            clear();
            cachedLevel = level;
        }
        final double x = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_());
        final double y = Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_());
        final double z = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_());
        final float yaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
        ChameleonCamouflagePalette palette = CACHE.get(player.m_20148_());
        final long now = level.m_46467_();
        // Rebuild when state differs by reference, when at least 10 units passed on the level
        // reading, when that reading went backwards, when any axis moved more than 1/64 block, or
        // when the wrapped yaw changed more than 1 degree; e.g. an x move of 0.02 exceeds 0.015625
        // and rebuilds.
        if (palette == null || palette.fallback != state || now < palette.sampledAt || now - palette.sampledAt >= 10L
                || Math.abs(palette.x - x) > 0.015625 || Math.abs(palette.y - y) > 0.015625
                || Math.abs(palette.z - z) > 0.015625 || Math.abs(Mth.m_14177_(palette.yaw - yaw)) > 1.0F) {
            palette = new ChameleonCamouflagePalette(level, state, x, y, z, yaw);
            // Evict only when adding a new player; replacing an existing key keeps the map size
            // unchanged.
            if (CACHE.size() >= 128 && !CACHE.containsKey(player.m_20148_())) {
                CACHE.remove(CACHE.keySet().iterator().next());
            }
            CACHE.put(player.m_20148_(), palette);
        }
        final Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Any measurable camera movement makes earlier projected samples stale, so the pixel memo
        // is dropped while the materials stay.
        if (palette.camera.m_82557_(camera) > 1.0E-10) {
            palette.camera = camera;
            palette.pixels.clear();
        }
        return palette;
    }

    /**
     * Not cached, and since no level is given it never reads the world and always returns the
     * given state.
     */
    public static ChameleonCamouflagePalette uniform(final BlockState state) {
        return new ChameleonCamouflagePalette(null, state, 0.0, 0.0, 0.0, 0.0F);
    }

    /**
     * Returns a cached palette as-is, skipping resolve's drift and camera checks; it only resolves
     * when the player has none.
     */
    public static ChameleonCamouflagePalette capture(
            final Player player,
            final BlockState state,
            final float partialTick) {
        final ChameleonCamouflagePalette palette = CACHE.get(player.m_20148_());
        return palette != null ? palette : resolve(player, state, partialTick);
    }

    /**
     * Converts 16-unit pixel coordinates into model units, with v flipped about 1.501; e.g. u=8,
     * v=8, distance=4 samples (0.5, 1.001, 0.25).
     */
    public BlockState materialForPixel(
            final float u,
            final float v,
            final float distance,
            final float nx,
            final float ny,
            final float nz,
            final int tintIndex) {
        final float modelX = u / 16.0F;
        final float modelY = 1.501F - v / 16.0F;
        return sample(modelX, modelY, distance / 16.0F).material.state;
    }

    /**
     * Coordinates are quantized to 1/1024, e.g. modelX 0.5 becomes 512, so points closer than that
     * share one memo entry.
     */
    public MaterialSample sample(final float modelX, final float modelY, final float modelZ) {
        final PixelKey key = new PixelKey(
                Math.round(modelX * 1024.0F),
                Math.round(modelY * 1024.0F),
                Math.round(modelZ * 1024.0F));
        final MaterialSample cached = pixels.get(key);
        if (cached != null) {
            return cached;
        }
        final double wx;
        final double wy;
        final double wz;
        final double[] world = ChameleonVisualMath.modelToWorld(
                modelX,
                modelY,
                modelZ,
                yaw,
                x,
                y,
                z);
        wx = world[0];
        wy = world[1];
        wz = world[2];

        // A background surface behind the point, as seen from the camera, wins over the
        // nearby-block scoring below.
        final ChameleonBackgroundProjection.Surface surface = background == null
                ? null
                : background.behind(wx, wy, wz, camera);
        if (surface != null) {
            final MaterialKey surfaceKey = new MaterialKey(surface.state(), surface.pos(), surface.face());
            final VisualMaterial visual = materials.computeIfAbsent(
                    surfaceKey,
                    materialKey -> visualForSurface(surface, materialKey));
            // Face UV comes from the surface hit point and is scaled to 0–16 pixel units, like the
            // fallback branch.
            final ChameleonProjectionMath.Uv face = ChameleonProjectionMath.faceUv(
                    surface.face().m_122434_().ordinal(),
                    surface.face().m_122421_().m_122540_(),
                    surface.x(),
                    surface.y(),
                    surface.z());
            final MaterialSample result = new MaterialSample(
                    visual,
                    (float) face.u() * 16.0F,
                    (float) face.v() * 16.0F,
                    new Projection(surface, camera));
            // The memo is reset entirely rather than trimmed, so at most 4096 results are held.
            if (pixels.size() >= 4_096) {
                pixels.clear();
            }
            pixels.put(key, result);
            return result;
        }

        // Scoring: axisDistance gives the gap to each block's unit cube, and blocks at or above
        // feet level are only allowed within 1.65. Blocks below feet pay an extra 0.8, and
        // vertical gap costs 1.35 per unit. Candidates matching fallback by reference get 0.08
        // off. Because the comparison is strict, ties keep the earlier candidate. E.g. a block
        // below the feet at distance 0.5 with dy 0.3 costs 0.5 + 0.405 + 0.8 = 1.705.
        Candidate best = null;
        double bestCost = Double.POSITIVE_INFINITY;
        for (final Candidate candidate : candidates) {
            final double dx = axisDistance(wx, candidate.pos.m_123341_());
            final double dy = axisDistance(wy, candidate.pos.m_123342_());
            final double dz = axisDistance(wz, candidate.pos.m_123343_());
            final double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            final boolean overhead = candidate.pos.m_123342_() >= feet.m_123342_();
            if (overhead && distance > 1.65) {
                continue;
            }
            final double cost = distance + dy * 1.35 + (overhead ? 0.0 : 0.8);
            final double score = candidate.state == fallback ? cost - 0.08 : cost;
            if (score < bestCost) {
                best = candidate;
                bestCost = score;
            }
        }

        // With no usable candidate the fallback state is used at a position derived from feet via
        // m_7495_.
        final BlockState state = best == null ? fallback : best.state;
        final BlockPos pos = best == null ? feet.m_7495_() : best.pos;
        // The offset from the chosen block's centre picks which of its faces the point looks at,
        // and that face drives the UV below.
        final double localX = wx - (pos.m_123341_() + 0.5);
        final double localY = wy - (pos.m_123342_() + 0.5);
        final double localZ = wz - (pos.m_123343_() + 0.5);
        final Direction face = Direction.m_122372_(
                (float) localX,
                (float) localY,
                (float) localZ);
        final MaterialKey faceKey = new MaterialKey(state, pos, face);
        final VisualMaterial visual = materials.computeIfAbsent(
                faceKey,
                materialKey -> visualForFace(state, pos, face, materialKey));
        // U is the fractional world coordinate along the face, mirrored on NORTH and EAST. V uses
        // z on horizontal faces and 1 - fract(y) on side faces, then both are scaled to 0–16.
        final double faceU = switch (face) {
            case NORTH -> 1.0 - ChameleonVisualMath.fract(wx);
            case SOUTH, UP, DOWN -> ChameleonVisualMath.fract(wx);
            case WEST -> ChameleonVisualMath.fract(wz);
            case EAST -> 1.0 - ChameleonVisualMath.fract(wz);
        };
        final double faceV = face.m_122434_() == Direction.Axis.Y
                ? ChameleonVisualMath.fract(wz)
                : 1.0 - ChameleonVisualMath.fract(wy);
        final MaterialSample result = new MaterialSample(
                visual,
                (float) faceU * 16.0F,
                (float) faceV * 16.0F);
        if (pixels.size() >= 4_096) {
            pixels.clear();
        }
        pixels.put(key, result);
        return result;
    }

    /**
     * Takes the baked quads for the face, or the model's null-side list if that face has none. The
     * first quad facing this direction supplies the sprite, its tint (when tinted) and an affine
     * UV mapping; otherwise the state's default sprite is used with no mapping. The fixed seed 0
     * makes the quad choice repeatable.
     */
    private VisualMaterial visual(final BlockState state, final BlockPos pos, final Direction face) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final BakedModel model = minecraft.m_91289_().m_110907_().m_110893_(state);
        List<BakedQuad> quads = model.m_213637_(state, face, RandomSource.m_216335_(0L));
        if (quads.isEmpty()) {
            quads = model.m_213637_(state, null, RandomSource.m_216335_(0L));
        }
        TextureAtlasSprite picked = minecraft.m_91289_().m_110907_().m_110882_(state);
        int color = -1;
        FaceUv mapping = null;
        for (final BakedQuad quad : quads) {
            if (quad.m_111306_() != face) {
                continue;
            }
            picked = quad.m_173410_();
            if (quad.m_111304_()) {
                color = minecraft.m_91298_().m_92577_(
                        state,
                        level,
                        pos,
                        quad.m_111305_());
            }
            mapping = FaceUv.from(quad, face.m_122434_());
            break;
        }
        // Light is -1 when there is no level or m_46805_ is false for the neighbouring block;
        // shade defaults to 1 with no level.
        final int light = level != null && level.m_46805_(pos.m_121945_(face))
                ? LevelRenderer.m_109541_(level, pos.m_121945_(face))
                : -1;
        final float shade = level == null ? 1.0F : level.m_7717_(face, true);
        return new VisualMaterial(
                state,
                picked,
                color == -1 ? 0xFFFFFF : color,
                light,
                shade,
                mapping);
    }

    /**
     * Only samples from the background branch carry a projection; the others return false and
     * leave output untouched. The model point is projected from the camera stored with the sample
     * onto the surface plane, where axis ordinal 0, 1 or 2 selects x, y or z. A null point also
     * returns false.
     */
    public boolean projectedUv(
            final MaterialSample sample,
            final float modelX,
            final float modelY,
            final float modelZ,
            final Vector2f output) {
        if (sample.projection == null) {
            return false;
        }
        final Projection projection = sample.projection;
        final ChameleonBackgroundProjection.Surface surface = projection.surface;
        final int axis = surface.face().m_122434_().ordinal();
        final double plane = axis == 0
                ? surface.x()
                : axis == 1 ? surface.y() : surface.z();
        final double[] world = ChameleonVisualMath.modelToWorld(
                modelX,
                modelY,
                modelZ,
                yaw,
                x,
                y,
                z);
        final Vec3 cameraPos = projection.camera;
        final ChameleonProjectionMath.Point point = ChameleonProjectionMath.projectBehindVertex(
                cameraPos.f_82479_, cameraPos.f_82480_, cameraPos.f_82481_,
                world[0], world[1], world[2], axis, plane);
        if (point == null) {
            return false;
        }
        // Position within the surface block, clamped to 0–1 so projections landing past the block
        // edge stay on its face.
        final double localX = Math.max(0.0, Math.min(1.0, point.x() - surface.pos().m_123341_()));
        final double localY = Math.max(0.0, Math.min(1.0, point.y() - surface.pos().m_123342_()));
        final double localZ = Math.max(0.0, Math.min(1.0, point.z() - surface.pos().m_123343_()));
        final FaceUv mapping = sample.material.mapping;
        // In-plane coordinates are (z, y) for X faces, (x, z) for Y faces and (x, y) for Z faces,
        // the same choice FaceUv.from made when building the mapping.
        if (mapping != null) {
            mapping.apply(axis == 0 ? localZ : localX, axis == 1 ? localZ : localY, output);
        } else {
            final ChameleonProjectionMath.Uv uv = ChameleonProjectionMath.faceUv(
                    axis,
                    surface.face().m_122421_().m_122540_(),
                    point.x(),
                    point.y(),
                    point.z());
            output.set(
                    sample.material.sprite.m_118367_(uv.u() * 16.0),
                    sample.material.sprite.m_118393_(uv.v() * 16.0));
        }
        final TextureAtlasSprite sprite = sample.material.sprite;
        // Clamping just inside the sprite bounds keeps sampling from bleeding into neighbouring
        // atlas sprites.
        output.x = Mth.m_14036_(output.x, sprite.m_118409_() + 1.0E-7F, sprite.m_118410_() - 1.0E-7F);
        output.y = Mth.m_14036_(output.y, sprite.m_118411_() + 1.0E-7F, sprite.m_118412_() - 1.0E-7F);
        return true;
    }

    public static void clear() {
        CACHE.clear();
        cachedLevel = null;
    }

    /**
     * Scans the 5×4×5 box from (-2,-1,-2) to (2,2,2) around feet, which is 100 positions. It skips
     * blocks that fail m_46805_ or the resolver's validity check, that don't render as MODEL, that
     * have a non-empty fluid, that satisfy m_155947_, or whose shape is empty.
     */
    private static List<Candidate> findCandidates(final Level level, final BlockPos feet) {
        final List<Candidate> output = new ArrayList<>();
        for (final BlockPos pos : BlockPos.m_121940_(
                feet.m_7918_(-2, -1, -2),
                feet.m_7918_(2, 2, 2))) {
            if (!level.m_46805_(pos)) {
                continue;
            }
            final BlockState state = level.m_8055_(pos);
            if (!ChameleonCamouflageResolver.isValid(state)
                    || state.m_60799_() != RenderShape.MODEL
                    || !state.m_60819_().m_76178_()
                    || state.m_155947_()
                    || state.m_60812_(level, pos).m_83281_()) {
                continue;
            }
            output.add(new Candidate(pos.m_7949_(), state));
        }
        return output;
    }

    /**
     * Gap from value to the unit interval [b, b+1], and 0 inside it; e.g. b=3 and value 4.4 give
     * 0.4.
     */
    private static double axisDistance(
            final double value,
            final int blockCoordinate) {
        return Math.max(0.0, Math.max(blockCoordinate - value, value - blockCoordinate - 1.0));
    }

    /**
     * Lambda targets for materials.computeIfAbsent, both delegating to visual.
     */
    private VisualMaterial visualForFace(
            final BlockState state,
            final BlockPos pos,
            final Direction face,
            final MaterialKey key) {
        return visual(state, pos, face);
    }

    private VisualMaterial visualForSurface(
            final ChameleonBackgroundProjection.Surface surface,
            final MaterialKey key) {
        return visual(surface.state(), surface.pos(), surface.face());
    }

    private record Candidate(BlockPos pos, BlockState state) {
    }

    /**
     * Model coordinates in 1/1024 steps, as built in sample.
     */
    private record PixelKey(int x, int y, int z) {
    }

    private record MaterialKey(BlockState state, BlockPos pos, Direction face) {
    }

    /**
     * Affine map from two in-plane coordinates (a, b) to texture coordinates: u = ua·a + ub·b +
     * uc, and v likewise.
     */
    public record FaceUv(
            double ua,
            double ub,
            double uc,
            double va,
            double vb,
            double vc) {

        /**
         * Needs at least 6 ints per vertex so position (0–2) and UV (4–5) can be read. Vertices 0,
         * 1 and 3 give two edge vectors in the face plane, and Cramer's rule solves for the map. A
         * near-zero determinant means the quad is degenerate in that plane, so null is returned
         * and projectedUv falls back to faceUv. E.g. edges (1,0) and (0,1) give det 1, with ua =
         * u1 and ub = u2.
         */
        static FaceUv from(
                final BakedQuad quad,
                final Direction.Axis axis) {
            final int[] vertices = quad.m_111303_();
            final int stride = vertices.length / 4;
            if (stride < 6) {
                return null;
            }
            final int uIndex = axis == Direction.Axis.X ? 2 : 0;
            final int vIndex = axis == Direction.Axis.Y ? 2 : 1;
            final double x0 = Float.intBitsToFloat(vertices[uIndex]);
            final double y0 = Float.intBitsToFloat(vertices[vIndex]);
            final double x1 = Float.intBitsToFloat(vertices[stride + uIndex]) - x0;
            final double y1 = Float.intBitsToFloat(vertices[stride + vIndex]) - y0;
            final double x2 = Float.intBitsToFloat(vertices[3 * stride + uIndex]) - x0;
            final double y2 = Float.intBitsToFloat(vertices[3 * stride + vIndex]) - y0;
            final double det = x1 * y2 - x2 * y1;
            if (Math.abs(det) < 1.0E-8) {
                return null;
            }
            final double u0 = Float.intBitsToFloat(vertices[4]);
            final double v0 = Float.intBitsToFloat(vertices[5]);
            final double u1 = Float.intBitsToFloat(vertices[stride + 4]) - u0;
            final double u2 = Float.intBitsToFloat(vertices[3 * stride + 4]) - u0;
            final double v1 = Float.intBitsToFloat(vertices[stride + 5]) - v0;
            final double v2 = Float.intBitsToFloat(vertices[3 * stride + 5]) - v0;
            final double ua = (u1 * y2 - u2 * y1) / det;
            final double ub = (x1 * u2 - x2 * u1) / det;
            final double va = (v1 * y2 - v2 * y1) / det;
            final double vb = (x1 * v2 - x2 * v1) / det;
            return new FaceUv(
                    ua, ub, u0 - ua * x0 - ub * y0,
                    va, vb, v0 - va * x0 - vb * y0);
        }

        void apply(
                final double localX,
                final double localY,
                final Vector2f output) {
            output.set(
                    (float) (ua * localX + ub * localY + uc),
                    (float) (va * localX + vb * localY + vc));
        }
    }

    /**
     * Light -1 marks light that was not read; the three-argument constructor defaults to that,
     * shade 1 and no mapping.
     */
    public record VisualMaterial(
            BlockState state,
            TextureAtlasSprite sprite,
            int color,
            int light,
            float shade,
            FaceUv mapping) {

        public VisualMaterial(
                final BlockState state,
                final TextureAtlasSprite sprite,
                final int color) {
            this(state, sprite, color, -1, 1.0F, null);
        }
    }

    /**
     * Holds the camera used when sampling, so projectedUv stays consistent even after resolve
     * replaces the palette's camera.
     */
    public record Projection(
            ChameleonBackgroundProjection.Surface surface,
            Vec3 camera) {
    }

    /**
     * u and v are face coordinates in 0–16 pixel units; projection is null for results chosen from
     * nearby blocks.
     */
    public record MaterialSample(
            VisualMaterial material,
            float u,
            float v,
            Projection projection) {

        public MaterialSample(
                final VisualMaterial material,
                final float u,
                final float v) {
            this(material, u, v, null);
        }
    }
}
