/*
 * Renders client-side world-space artifact effects that server packets start, refresh or end. The
 * handle methods turn each packet into a Scene record. Scenes that repeated packets keep alive sit
 * in a keyed, insertion-ordered map; one-shot bursts sit in a capped list. The end-of-tick handler
 * prunes expired scenes, scenes from other dimensions and stale materializer motion. Each frame at
 * the after-translucent-blocks stage, the render handler draws in a fixed order: gravity lens,
 * opaque gravity cores, translucent surfaces, line wireframes, then floating block models.
 * Per-scene opacity, detail and distance fade pass between helpers through static fields, which
 * are reset after every frame.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;

import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.DematerializationEffectPacket;
import ixrivel.network.packet.DematerializerZonePacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.MaterializerChargeParticlesPacket;
import ixrivel.network.packet.MaterializerHeldBlockSyncPacket;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * All state is static and shared by the packet handlers, the tick handler and the render handler,
 * so every entry point works on the same scene collections.
 */
public final class ArtifactWorldVfx {
	/**
	 * Continuous scenes keyed by strings such as "materializer:<owner>", "gravity:<x:y:z>" or
	 * "blood_hunt", so a repeated packet replaces the same entry instead of stacking. Insertion
	 * order lets evictContinuous drop the earliest-inserted key still present.
	 */
	private static final Map<String, Scene> CONTINUOUS = new LinkedHashMap<>();
	/**
	 * One-shot effects, appended at the end; when full, addBurst removes index 0, the oldest.
	 */
	private static final List<Scene> BURSTS = new ArrayList<>();
	/**
	 * Cap on continuous scenes, enforced by evictContinuous before each new key is put.
	 */
	private static final int MAX_CONTINUOUS = 64;
	/**
	 * Cap on burst scenes, enforced in addBurst.
	 */
	private static final int MAX_BURSTS = 96;

	/**
	 * Alpha multiplier for the scene being drawn, set from envelope and distance fade before each
	 * scene; addVertex and drawLine multiply every vertex alpha by it.
	 */
	private static float renderOpacity = 1.0F;
	/**
	 * Level of detail for the scene being drawn, set by resolveSceneCenter; it is passed to the
	 * segment and detail helpers and picks the smaller shard, column and filament counts.
	 */
	private static float renderDetail = 1.0F;
	/**
	 * Fade from camera distance, set by resolveSceneCenter and multiplied into each scene's
	 * envelope.
	 */
	private static float renderDistanceFade = 1.0F;
	/**
	 * Set only while a frame renders, so resolveSceneCenter can cull scenes outside the view; it
	 * is null at all other times, which turns culling off.
	 */
	private static Frustum renderFrustum;
	/**
	 * Smoothed materializer position and progress, keyed by the owner UUID's least significant
	 * bits, the same long stored as the scene seed.
	 */
	private static final Map<Long, MaterializerMotion> MATERIALIZER_MOTION = new HashMap<>();
	/**
	 * Counts rendered frames, so materializer smoothing advances once per frame even though
	 * resolveSceneCenter runs several times per scene per frame.
	 */
	private static long materializerRenderFrame;

	private ArtifactWorldVfx() {}

	/**
	 * Surface render type, exposed so other renderers can draw into the same translucent batch.
	 */
	public static RenderType worldSurfaces() {
		return WorldVfxRenderType.getSurfaces();
	}

	/**
	 * Render type for the gravity cores drawn before the translucent passes.
	 */
	static RenderType worldOpaqueCores() {
		return WorldVfxRenderType.OPAQUE_CORES;
	}

	/**
	 * A phase of 3 means cancel; any other phase starts or refreshes the materializer scene.
	 * startedAt is backdated so the fade-in matches progress: with progress 0.5, startedAt is now
	 * minus 13 ticks. endsAt is only 5 ticks ahead, so the scene stays alive only while packets
	 * keep arriving.
	 */
	public static void handle(MaterializerChargeParticlesPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) return;
		SceneKind kind = packet.phase == 3 ? SceneKind.MATERIALIZER_CANCEL : SceneKind.MATERIALIZER;
		long now = minecraft.f_91073_.m_46467_();
		Vec3 pos = new Vec3(packet.x, packet.y, packet.z);
		if (kind == SceneKind.MATERIALIZER) {
			startMaterializer(
				"materializer:" + packet.ownerId,
				minecraft.f_91073_.m_46472_().m_135782_(),
				pos,
				packet.progress,
				now - Math.round(packet.progress * 26.0F),
				now + 5,
				packet.ownerId.getLeastSignificantBits(),
				packet.blockStateId);
		} else {
			// Cancel path: drops both the continuous scene and its smoothing state under the same
			// key and seed that startMaterializer used, then plays a 12-tick cancel burst at the
			// last reported position.
			CONTINUOUS.remove("materializer:" + packet.ownerId);
			MATERIALIZER_MOTION.remove(packet.ownerId.getLeastSignificantBits());
			if (packet.phase == 3) addBurst(
				kind,
				minecraft.f_91073_.m_46472_().m_135782_(),
				pos,
				1.0F,
				now,
				12,
				packet.ownerId.getLeastSignificantBits(),
				packet.blockStateId);
		}
	}

	public static void handle(MaterializerHeldBlockSyncPacket packet) {
	}

	/**
	 * Dematerializer zones are keyed by position rounded to one decimal, so packets for one zone
	 * refresh a single scene. startedAt is backdated by the packet age, so a refresh does not
	 * replay the fade-in. The sphere flag goes into both seed and extraA as 1 or 0, and height
	 * into extraB, which putContinuous clamps to 0..128.
	 */
	public static void handle(DematerializerZonePacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) return;
		long now = minecraft.f_91073_.m_46467_();
		Vec3 pos = new Vec3(packet.x, packet.y, packet.z);
		putContinuous(
			"dematerializer:" + formatVec(pos),
			SceneKind.DEMATERIALIZER,
			minecraft.f_91073_.m_46472_().m_135782_(),
			pos,
			Math.max(0.65F, packet.radius),
			now - packet.age,
			now + 12,
			packet.sphere ? 1L : 0L,
			false,
			packet.sphere ? 1.0F : 0.0F,
			packet.height);
	}

	/**
	 * A 28-tick burst whose seed is the entity id, so shard directions from hashUnit stay the same
	 * for that entity.
	 */
	public static void handle(DematerializationEffectPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) return;
		spawnBurst(
			SceneKind.DEMATERIALIZE_BURST,
			minecraft.f_91073_.m_46472_().m_135782_(),
			new Vec3(packet.x, packet.y, packet.z),
			1.0F,
			minecraft.f_91073_.m_46467_(),
			28,
			packet.entityId);
	}

	/**
	 * The end tick covers the remaining duration with at least 4 ticks: duration 200 and age 50
	 * give now + 150. The phase goes into extraA, where values of 2 or more raise pull and line
	 * strength, and the height, at least 1, goes into extraB.
	 */
	public static void handle(GravitySingularityVisualPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) return;
		long now = minecraft.f_91073_.m_46467_();
		Vec3 pos = new Vec3(packet.x, packet.y, packet.z);
		putContinuous(
			"gravity:" + formatVec(pos),
			SceneKind.GRAVITY,
			minecraft.f_91073_.m_46472_().m_135782_(),
			pos,
			(float) Math.max(0.8D, packet.outerRadius),
			now - packet.age,
			now + Math.max(4, packet.duration - packet.age),
			packet.seed,
			false,
			packet.phase,
			(float) Math.max(1.0D, packet.height));
	}

	/**
	 * Blood hunt follows the local player (followLocal), so its stored center is only a start
	 * value; the render uses the player's interpolated position. An inactive packet removes the
	 * scene at once, with no fade-out.
	 */
	public static void handle(BloodHuntVisualPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
		if (!packet.active) {
			CONTINUOUS.remove("blood_hunt");
			return;
		}
		long now = minecraft.f_91073_.m_46467_();
		// The greyscale strength becomes the scene scale, floored at 0.4, and later scales the
		// ring alphas. Because followLocal is true, putContinuous keeps the first startedAt on
		// refresh.
		startContinuous(
			"blood_hunt",
			SceneKind.BLOOD_HUNT,
			minecraft.f_91073_.m_46472_().m_135782_(),
			minecraft.f_91074_.m_20182_(),
			Math.max(0.4F, packet.greyscaleStrength),
			now,
			now + Math.max(2, packet.durationTicks),
			0L,
			true);
	}

	/**
	 * Same flow as blood hunt, with a fixed scale of 1 and the astral scene kind.
	 */
	public static void handle(AstralProjectionPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
		if (!packet.active) {
			CONTINUOUS.remove("astral_projection");
			return;
		}
		long now = minecraft.f_91073_.m_46467_();
		startContinuous(
			"astral_projection",
			SceneKind.ASTRAL,
			minecraft.f_91073_.m_46472_().m_135782_(),
			minecraft.f_91074_.m_20182_(),
			1.0F,
			now,
			now + Math.max(2, packet.durationTicks),
			0L,
			true);
	}

	/**
	 * The packet carries its own dimension, so a burst for another dimension is stored and then
	 * pruned on the next client tick. Unknown kind codes are ignored.
	 */
	public static void handle(ArtifactWorldVfxPacket packet) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) return;
		SceneKind kind = switch (packet.kind) {
			case 0 -> SceneKind.CAUSALITY_START;
			case 1 -> SceneKind.CAUSALITY_RELEASE;
			case 2 -> SceneKind.NULL_PULSE;
			case 3 -> SceneKind.GREAT_NULL;
			case 4 -> SceneKind.GREAT_NULL_END;
			default -> null;
		};
		if (kind != null) spawnBurst(
			kind,
			packet.dimension,
			new Vec3(packet.x, packet.y, packet.z),
			packet.scale,
			minecraft.f_91073_.m_46467_(),
			Math.max(2, packet.durationTicks),
			packet.seed);
	}

	/**
	 * Resets every collection and scratch field; the tick handler calls it when the world or
	 * player is gone.
	 */
	public static void clear() {
		CONTINUOUS.clear();
		BURSTS.clear();
		MATERIALIZER_MOTION.clear();
		renderOpacity = 1.0F;
		renderDetail = 1.0F;
		renderDistanceFade = 1.0F;
		renderFrustum = null;
	}

	/**
	 * Runs only in the END phase. Continuous scenes get 4 ticks past endsAt, which matches
	 * envelope's continuous grace: with endsAt 100, the fade reaches zero at tick 104 and the
	 * scene is removed at 105. Bursts go as soon as now passes endsAt, when their envelope is
	 * already zero. Motion entries go after 20 ticks without an update.
	 */
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			clear();
			return;
		}

		long now = minecraft.f_91073_.m_46467_();
		ResourceLocation dimension = minecraft.f_91073_.m_46472_().m_135782_();
		CONTINUOUS.entrySet().removeIf(entry -> entry.getValue().endsAt + 4 < now || !entry.getValue().dimension.equals(dimension));
		BURSTS.removeIf(scene -> scene.endsAt < now || !scene.dimension.equals(dimension));
		MATERIALIZER_MOTION.entrySet().removeIf(entry -> now - entry.getValue().lastUpdateTick > 20L);
	}

	/**
	 * Runs once per frame at the stage chosen by rendersAtStage and returns early when there is
	 * nothing to draw.
	 */
	public static void onRenderLevelStage(final RenderLevelStageEvent event) {
		if (!rendersAtStage(event.getStage(), true)) return;
		if (CONTINUOUS.isEmpty() && BURSTS.isEmpty()) return;
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
		ResourceLocation dimension = minecraft.f_91073_.m_46472_().m_135782_();
		long now = minecraft.f_91073_.m_46467_();
		float partialTick = event.getPartialTick();
		// Stamps this frame for smoothMaterializerCenter before any scene is resolved.
		materializerRenderFrame++;
		// Makes the frustum visible to resolveSceneCenter for this frame only; the finally block
		// clears it.
		renderFrustum = event.getFrustum();
		Vec3 camera = event.getCamera().m_90583_();
		MultiBufferSource.BufferSource source = minecraft.m_91269_().m_110104_();
		PoseStack pose = event.getPoseStack();
		pose.m_85836_();
		try {
			// Translates by the negative camera position, so the helpers can emit vertices in
			// absolute world coordinates.
			pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
			// The lens capture runs at most once per frame, just before the first gravity scene
			// that needs it; if capture fails, the loop breaks and no lens is drawn this frame.
			boolean gravityLensStarted = false;
			for (final Scene scene : CONTINUOUS.values())
				if (scene.kind == SceneKind.GRAVITY && IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get()) {
					// resolveSceneCenter must run before envelope is read, because it sets
					// renderDistanceFade for this scene.
					Vec3 center = resolveSceneCenter(minecraft, scene, dimension, event.getPartialTick());
					if (center == null) continue;
					float age = (now - scene.startedAt) + event.getPartialTick();
					float envelope = envelope(age, scene.endsAt - now - event.getPartialTick(), scene.continuous) * renderDistanceFade;
					if (envelope <= 0.001F) continue;
					if (!gravityLensStarted) {
						gravityLensStarted = GravityLensRenderer.captureScene();
						if (!gravityLensStarted) break;
					}
					// The offset and radius match renderOpaqueCore exactly, so the lens lines up
					// with the opaque core sphere.
					GravityLensRenderer.render(
						pose,
						center.m_82520_(0.0, 0.035 + Math.max(0.5F, scene.extraB * 0.1F), 0.0),
						Math.max(0.75F, scene.scale * 0.36F) * 0.29F,
						envelope,
						event.getCamera());
				}
			// Opaque cores are drawn and their batch ended first, so the translucent surfaces and
			// lines that follow blend over them.
			VertexConsumer opaqueBuffer = source.m_6299_(worldOpaqueCores());
			for (final Scene scene : CONTINUOUS.values())
				renderOpaqueCore(minecraft, opaqueBuffer, pose, scene, dimension, now, event.getPartialTick());
			for (final Scene scene : BURSTS)
				renderOpaqueCore(minecraft, opaqueBuffer, pose, scene, dimension, now, event.getPartialTick());
			source.m_109912_(worldOpaqueCores());
			// Translucent quads for every scene, ended as their own batch before lines begin.
			VertexConsumer surfaces = source.m_6299_(WorldVfxRenderType.getSurfaces());
			for (final Scene scene : CONTINUOUS.values())
				renderSceneSurfaces(minecraft, surfaces, pose, scene, dimension, partialTick, now, event.getPartialTick());
			for (final Scene scene : BURSTS)
				renderSceneSurfaces(minecraft, surfaces, pose, scene, dimension, partialTick, now, event.getPartialTick());
			source.m_109912_(WorldVfxRenderType.getSurfaces());
			// Wireframe lines for every scene, ended as their own batch.
			VertexConsumer consumer = source.m_6299_(WorldVfxRenderType.getLines());
			for (final Scene scene : CONTINUOUS.values())
				renderSceneLines(minecraft, consumer, pose, scene, dimension, partialTick, now, event.getPartialTick());
			for (final Scene scene : BURSTS)
				renderSceneLines(minecraft, consumer, pose, scene, dimension, partialTick, now, event.getPartialTick());
			source.m_109912_(WorldVfxRenderType.getLines());
			// Block models go through the shared buffer source under their own render types, so a
			// final end of all batches is issued only if at least one block was drawn.
			boolean renderedBlocks = false;
			for (final Scene scene : CONTINUOUS.values())
				renderedBlocks |= renderMaterializerBlocks(
					minecraft,
					source,
					pose,
					scene,
					dimension,
					partialTick,
					event.getPartialTick());
			for (final Scene scene : BURSTS)
				renderedBlocks |= renderMaterializerBlocks(
					minecraft,
					source,
					pose,
					scene,
					dimension,
					partialTick,
					event.getPartialTick());
			if (renderedBlocks) source.m_109911_();
		} finally {
			renderOpacity = 1.0F;
			renderDetail = 1.0F;
			renderDistanceFade = 1.0F;
			renderFrustum = null;
			pose.m_85849_();
		}
	}

	/**
	 * True only for the after-translucent-blocks stage.
	 */
	static boolean rendersAtStage(RenderLevelStageEvent.Stage stage, boolean flawlessFrontLoaded) {
		return stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
	}

	private enum SceneKind {
		MATERIALIZER, MATERIALIZER_CANCEL, DEMATERIALIZER, DEMATERIALIZE_BURST, GRAVITY, BLOOD_HUNT, ASTRAL,
		CAUSALITY_START, CAUSALITY_RELEASE, NULL_PULSE, GREAT_NULL, GREAT_NULL_END
	}

	/**
	 * One drawable effect. The meaning of scale depends on kind: materializer progress,
	 * dematerializer radius, gravity outer radius, blood hunt greyscale strength, or burst scale.
	 * extraA and extraB are kind-specific extras. previousCenter lets a moved scene slide during
	 * the tick it was updated. continuous adds the 4-tick fade-out grace.
	 */
	private record Scene(
		SceneKind kind, ResourceLocation dimension, Vec3 center, Vec3 previousCenter, float scale,
		long startedAt, long endsAt, long updatedAt, long seed, boolean followLocal,
		float extraA, float extraB, int blockStateId, boolean continuous) {
	}

	/**
	 * Frame-rate smoothing for a materializer. target and targetProgress come from packets;
	 * rendered and progress ease toward them each frame. lastUpdateTick marks staleness for the
	 * tick handler; lastRenderNanos and renderFrame time the easing steps.
	 */
	private static final class MaterializerMotion {
		private final ResourceLocation dimension;
		private Vec3 target;
		private Vec3 rendered;
		private float progress;
		private float targetProgress;
		private long lastUpdateTick;
		private long lastRenderNanos;
		private long renderFrame;

		private MaterializerMotion(
			ResourceLocation dimension, Vec3 target, Vec3 rendered, float progress,
			long lastUpdateTick, long lastRenderNanos, long renderFrame) {
			this.dimension = dimension;
			this.target = target;
			this.rendered = rendered;
			this.progress = progress;
			// Starting targetProgress equal to progress means a new motion does not ease from
			// anywhere.
			this.targetProgress = progress;
			this.lastUpdateTick = lastUpdateTick;
			this.lastRenderNanos = lastRenderNanos;
			this.renderFrame = renderFrame;
		}
	}

	/**
	 * Drawn only for gravity scenes with the inner core enabled. Example with scale 4: max(0.75,
	 * 1.44) × 0.29 gives a base radius of about 0.418, which opaqueCoreRadius shrinks by the
	 * envelope.
	 */
	private static void renderOpaqueCore(
		final Minecraft minecraft, final VertexConsumer consumer, final PoseStack pose,
		final Scene scene, final ResourceLocation dimension, final long now, final float partialTick) {
		if (scene.kind != SceneKind.GRAVITY || !IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get()) return;
		Vec3 center = resolveSceneCenter(minecraft, scene, dimension, partialTick);
		if (center == null) return;
		float age = now - scene.startedAt + partialTick;
		// There is no opacity cutoff here: at zero envelope, opaqueCoreRadius returns zero, so the
		// sphere collapses instead of fading, since this pass has no translucency.
		float envelope = envelope(age, (double) (scene.endsAt - now) - partialTick, scene.continuous) * renderDistanceFade;
		WorldVfxGeometry.sphere(
			consumer,
			pose,
			center.m_82520_(0.0, 0.035 + Math.max(0.5F, scene.extraB * 0.1F), 0.0),
			opaqueCoreRadius(Math.max(0.75F, scene.scale * 0.36F) * 0.29F, envelope),
			0x171124,
			1.0F,
			renderDetail * 0.65F);
	}

	/**
	 * Non-finite input or a radius of zero or less yields zero. Otherwise the radius is scaled by
	 * the smoothstepped envelope: radius 0.4 with envelope 0.5 gives 0.4 × 0.5 = 0.2.
	 */
	static float opaqueCoreRadius(float radius, float envelope) {
		if (!Float.isFinite(radius) || !Float.isFinite(envelope) || radius <= 0.0F) return 0.0F;
		return radius * smoothstep(envelope);
	}

	private static void renderSceneSurfaces(
		final Minecraft minecraft, final VertexConsumer consumer, final PoseStack pose,
		final Scene scene, final ResourceLocation dimension, final float partialTick,
		final long now, final float eventPartialTick) {
		Vec3 center = resolveSceneCenter(minecraft, scene, dimension, eventPartialTick);
		if (center == null) return;
		float age = now - scene.startedAt + eventPartialTick;
		// Sets the shared opacity before emitSceneGeometry, so every vertex of this scene uses it;
		// scenes at or below 0.001 are skipped.
		renderOpacity = envelope(age, (double) (scene.endsAt - now) - eventPartialTick, scene.continuous) * renderDistanceFade;
		if (renderOpacity <= 0.001F) return;
		emitSceneGeometry(consumer, pose, scene, center, age, sceneProgress(scene, age));
	}

	/**
	 * Same culling and opacity steps as the surface pass, then the wireframe for each kind.
	 */
	private static void renderSceneLines(
		final Minecraft minecraft, final VertexConsumer consumer, final PoseStack pose,
		final Scene scene, final ResourceLocation dimension, final float partialTick,
		final long now, final float eventPartialTick) {
		Vec3 center = resolveSceneCenter(minecraft, scene, dimension, eventPartialTick);
		if (center == null) return;
		float age = now - scene.startedAt + eventPartialTick;
		renderOpacity = envelope(age, (double) (scene.endsAt - now) - eventPartialTick, scene.continuous) * renderDistanceFade;
		if (renderOpacity <= 0.001F) return;
		float progress = sceneProgress(scene, age);
		switch (scene.kind) {
			// The 0.85 alpha is below 1, so drawMaterializerBody sizes itself from the smoothed
			// matter progress, not from time progress.
			case MATERIALIZER -> drawMaterializerBody(consumer, pose, center, age, materializerProgress(scene), progress, 0.85F);
			case MATERIALIZER_CANCEL -> drawMaterializerCancel(consumer, pose, center, age, scene.scale, progress);
			case DEMATERIALIZER -> drawDematerializer(consumer, pose, center, age, scene.scale, scene.extraB, progress, scene.extraA > 0.5F);
			case DEMATERIALIZE_BURST -> drawDematerializeBurst(consumer, pose, center, age, scene.scale, progress, scene.seed);
			case GRAVITY -> drawGravity(consumer, pose, center, age, scene.scale, scene.extraB, scene.extraA, progress, scene.seed);
			case BLOOD_HUNT -> drawBloodHunt(consumer, pose, center, age, progress, scene.scale);
			case ASTRAL -> drawAstral(consumer, pose, center, age, progress);
			case CAUSALITY_START -> drawCausality(consumer, pose, center, age, scene.scale, progress, false);
			case CAUSALITY_RELEASE -> drawCausality(consumer, pose, center, age, scene.scale, progress, true);
			case NULL_PULSE -> drawNullPulse(consumer, pose, center, age, scene.scale, progress);
			case GREAT_NULL -> drawGreatNull(consumer, pose, center, age, scene.scale, progress, false);
			case GREAT_NULL_END -> drawGreatNull(consumer, pose, center, age, scene.scale, progress, true);
		}
	}

	/**
	 * Returns null, meaning "skip this scene", for another dimension, beyond the distance cutoff,
	 * or outside the frustum. On success, as a side effect, it sets renderDetail and
	 * renderDistanceFade for the caller.
	 */
	private static Vec3 resolveSceneCenter(
		final Minecraft minecraft, final Scene scene, final ResourceLocation dimension, final float partialTick) {
		if (!scene.dimension.equals(dimension)) return null;
		Vec3 center = scene.followLocal && minecraft.f_91074_ != null
			? minecraft.f_91074_.m_20318_(partialTick)
			: scene.center;
		// For a stationary scene updated in the current tick, interpolates from the old center to
		// the new by partial tick, so a moved zone slides instead of jumping. In later ticks the
		// stored center is used as is.
		if (!scene.followLocal && minecraft.f_91073_ != null && scene.updatedAt == minecraft.f_91073_.m_46467_())
			center = scene.previousCenter.m_165921_(
				scene.center,
				Mth.m_14036_(partialTick, 0.0F, 1.0F));
		// Materializers then swap in the per-frame smoothed position, which overrides the
		// interpolation above.
		if (scene.kind == SceneKind.MATERIALIZER)
			center = smoothMaterializerCenter(scene, center);
		// Gravity scenes may use a shorter cutoff from config, never longer than 96 blocks.
		double cutoff = 96.0D;
		if (scene.kind == SceneKind.GRAVITY)
			cutoff = Math.min(96.0D, IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.get());
		double distanceSq = minecraft.f_91063_.m_109153_().m_90583_().m_82557_(center);
		if (minecraft.f_91074_ == null || distanceSq > cutoff * cutoff) return null;
		// The culling box grows with scale: scale 4 gives a horizontal half-size of max(2.5, 7.4)
		// = 7.4. The vertical half-size is at least that, or extraB + 2 for tall scenes.
		double xzExtent = Math.max(2.5D, scene.scale * 1.6D + 1.0D);
		double yExtent = Math.max(xzExtent, scene.extraB + 2.0D);
		if (renderFrustum != null && !renderFrustum.m_113029_(new AABB(
			center.f_82479_ - xzExtent,
			center.f_82480_ - yExtent,
			center.f_82481_ - xzExtent,
			center.f_82479_ + xzExtent,
			center.f_82480_ + yExtent,
			center.f_82481_ + xzExtent
		))) return null;
		renderDetail = WorldVfxGeometry.detail(
			distanceSq,
			minecraft.f_91066_.m_231929_().m_231551_().m_35965_(),
			minecraft.f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST
		);
		renderDistanceFade = WorldVfxGeometry.distanceFade(distanceSq, cutoff);
		return center;
	}

	/**
	 * Only materializer scenes carrying a non-air block state draw block models; the cancel burst
	 * also stores a block id, but its kind fails the first check. Returns true when models were
	 * queued, so the caller knows to end all batches.
	 */
	private static boolean renderMaterializerBlocks(
		final Minecraft minecraft, final MultiBufferSource.BufferSource buffers,
		final PoseStack pose, final Scene scene, final ResourceLocation dimension,
		final float partialTick, final float eventPartialTick) {
		if (scene.kind != SceneKind.MATERIALIZER || scene.blockStateId <= 0) return false;
		Vec3 center = resolveSceneCenter(minecraft, scene, dimension, eventPartialTick);
		if (center == null) return false;
		BlockState state = Block.m_49803_(scene.blockStateId);
		if (state.m_60795_()) return false;
		long now = minecraft.f_91073_.m_46467_();
		float age = now - scene.startedAt + eventPartialTick;
		float progress = smoothstep(materializerProgress(scene));
		float envelope = envelope(age, (double) (scene.endsAt - now) - eventPartialTick, true) * renderDistanceFade;
		// The cutoff is higher than the 0.001 used for lines, so nearly invisible block models are
		// skipped.
		if (envelope <= 0.015F) return false;
		// Low detail halves the number of orbiting copies.
		int count = renderDetail < 0.5F ? 4 : 8;
		for (int i = 0; i < count; i++) {
			// Each copy gets a seeded start angle, radius (0.9 to 1.58) and height (0.12 to 1.14),
			// so the layout is stable per owner, while age turns it at one of three slightly
			// different speeds.
			double phase = hashUnit(scene.seed, i) * Math.PI * 2.0D + age * (0.045D + (i % 3) * 0.008D);
			double radius = 0.9D + hashUnit(scene.seed, i + 29) * 0.68D;
			double height = 0.12D + hashUnit(scene.seed, i + 53) * 1.02D;
			Vec3 orbital = center.m_82520_(Math.cos(phase) * radius, height, Math.sin(phase) * radius);
			// Fixed crystal slot chosen from the index bits: bit 0 sets x to ±0.2, bit 1 adds 0.3
			// to y and sets z to ±0.16, bit 2 adds 0.18 to y. For i = 5, that is x +0.2, y 0.38, z
			// −0.16.
			Vec3 crystal = center.m_82520_(
				((i & 1) == 0 ? -1.0D : 1.0D) * 0.2D,
				0.2D + ((i >> 1) & 1) * 0.3D + (i >> 2) * 0.18D,
				((i & 2) == 0 ? -0.16D : 0.16D));
			// At smoothed progress 0 the copies orbit; at 1 they settle on their crystal slots.
			Vec3 position = orbital.m_165921_(crystal, progress);
			// The model shrinks from 0.22 at progress 0 to 0.13 at progress 1, and the envelope
			// can reduce it to no less than 55% of that.
			float stateScale = (0.13F + (1.0F - progress) * 0.09F) * Math.max(0.55F, envelope);
			pose.m_85836_();
			pose.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
			pose.m_252781_(Axis.f_252436_.m_252977_((float) (hashUnit(scene.seed, i + 83) * 360.0D + age * 2.6D)));
			pose.m_85841_(stateScale, stateScale, stateScale);
			// Shifts by half a block after rotating and scaling, so the unit block model turns and
			// scales about its own center.
			pose.m_85837_(-0.5D, -0.5D, -0.5D);
			minecraft.m_91289_().m_110912_(
				state,
				pose,
				buffers,
				15728880,
				OverlayTexture.f_118083_);
			pose.m_85849_();
		}
		return true;
	}

	/**
	 * Advances the easing once per frame, using wall-clock time so the motion does not depend on
	 * frame rate. The step is capped at 0.1 s: at 60 fps, blend is 1 − e^−0.3 ≈ 0.26; at the cap
	 * it is 1 − e^−1.8 ≈ 0.83. Without motion, or across dimensions, it returns the given
	 * fallback.
	 */
	private static Vec3 smoothMaterializerCenter(final Scene scene, final Vec3 fallback) {
		MaterializerMotion motion = MATERIALIZER_MOTION.get(scene.seed);
		if (motion == null || !motion.dimension.equals(scene.dimension)) return fallback;
		// New motions carry renderFrame −1, so they always advance on their first rendered frame.
		if (motion.renderFrame != materializerRenderFrame) {
			long now = System.nanoTime();
			double elapsed = Math.max(0.0D, (now - motion.lastRenderNanos) / 1_000_000_000.0D);
			double blend = 1.0D - Math.exp(-18.0D * Math.min(0.1D, elapsed));
			motion.rendered = motion.rendered.m_165921_(motion.target, blend);
			motion.progress += (motion.targetProgress - motion.progress) * (float) blend;
			motion.lastRenderNanos = now;
			motion.renderFrame = materializerRenderFrame;
		}
		return motion.rendered;
	}

	/**
	 * Prefers the eased progress; without motion, falls back to the packet progress held in scale,
	 * clamped to 0..1.
	 */
	private static float materializerProgress(final Scene scene) {
		MaterializerMotion motion = MATERIALIZER_MOTION.get(scene.seed);
		return motion != null && motion.dimension.equals(scene.dimension)
			? motion.progress : Mth.m_14036_(scene.scale, 0.0F, 1.0F);
	}

	private static void emitSceneGeometry(
		final VertexConsumer consumer, final PoseStack pose, final Scene scene,
		final Vec3 center, final float age, final float progress) {
		// Lifts ground effects 0.035 blocks so they sit just above the block surface. Alpha for
		// the WorldVfxGeometry calls is multiplied by renderOpacity here, while drawRing and
		// drawCrystalColor apply it inside their own vertex helpers.
		Vec3 origin = center.m_82520_(0.0D, 0.035D, 0.0D);
		switch (scene.kind) {
			case MATERIALIZER -> {
				// condensation is clamped to at least 0.08, so the shapes never reach their fully
				// spread size; as it rises toward 1, the ribbons, helix and annulus tighten around
				// the crystal.
				float condensation = Mth.m_14036_(materializerProgress(scene), 0.08F, 1.0F);
				drawRing(consumer, pose, origin, 0.16F, 0.38F + condensation * 0.25F, age * 0.14F, 0.16F, 0.88F, 1.0F, 0.13F, 12, 3);
				Vec3 crystalCenter = origin.m_82520_(0.0D, 0.45D, 0.0D);
				WorldVfxGeometry.ribbon(consumer, pose, crystalCenter, 0.55F - condensation * 0.17F, 0.065F, age * 0.075F, 0.65F, 4.9F, 0x44E3FF, 0.38F * renderOpacity, renderDetail);
				WorldVfxGeometry.ribbon(consumer, pose, crystalCenter, 0.68F - condensation * 0.24F, 0.035F, -age * 0.055F + 2.0F, -0.8F, 4.1F, 0xAE70F7, 0.24F * renderOpacity, renderDetail);
				WorldVfxGeometry.helix(consumer, pose, crystalCenter, 0.65F - condensation * 0.18F, 0.95F, -age * 0.08F, 1.1F, 0.055F, 0x8BEEFF, 0.38F * renderOpacity, renderDetail);
				WorldVfxGeometry.annulus(consumer, pose, origin.m_82520_(0.0D, 0.05D, 0.0D), new Vec3(1.0D, 0.0D, 0.0D), new Vec3(0.0D, 0.0D, 1.0D), 0.70F - condensation * 0.12F, 0.055F, age * 0.03F, 0xBAEFFF, 0.47F * renderOpacity, renderDetail);
			}
			// The cancel ring's outer radius shrinks as 0.72 × (1 − progress); once it falls to
			// the 0.10 inner radius, at progress ≈ 0.86, drawRing stops drawing.
			case MATERIALIZER_CANCEL -> drawRing(consumer, pose, origin, 0.10F, 0.72F * (1.0F - progress), age * -0.22F, 0.46F, 0.18F, 0.98F, (1.0F - progress) * 0.18F, 12, 2);
			case DEMATERIALIZER -> {
				float radius = Math.max(0.65F, scene.scale);
				drawRing(consumer, pose, origin, radius * 0.24F, radius, age * 0.07F, 0.12F, 0.78F, 1.0F, 0.13F + 0.025F * (float) Math.sin(age * 0.16F), 18, 4);
				// fold swings between 0 and 1 and moves the slice ribbon up and down by up to 0.9
				// × height around the center.
				float fold = 0.5F + 0.5F * (float) Math.sin(age * 0.055F);
				float height = Math.max(0.8F, scene.extraB * 0.5F);
				Vec3 slicedCenter = center.m_82520_(0.0D, (fold * 2.0F - 1.0F) * height * 0.9F, 0.0D);
				// For spheres the slice radius follows a circle profile: fold 0.5 gives the full
				// radius, while fold 0 or 1 gives sqrt(0.19) ≈ 0.44 × radius, floored by the 0.05
				// minimum under the root.
				float sliceRadius = scene.extraA > 0.5F
					? radius * (float) Math.sqrt(Math.max(0.05F, 1.0D - Math.pow(fold * 1.8F - 0.9F, 2.0D)))
					: radius;
				WorldVfxGeometry.ribbon(consumer, pose, slicedCenter, sliceRadius, 0.06F, age * 0.08F, 0.0F, 5.8F, 0x60DFFF, 0.38F * renderOpacity, renderDetail);
				WorldVfxGeometry.helix(consumer, pose, center, radius * 0.94F, height * 1.8F, -age * 0.045F, 1.4F, 0.085F, 0x83C7FF, 0.28F * renderOpacity, renderDetail);
			}
			case DEMATERIALIZE_BURST -> {
				// The shards spread outward with easing; scale multiplies only the growing part,
				// so even a scale of 0 starts them at 0.18.
				float spread = 0.18F + easeOutCubic(progress) * 0.84F * scene.scale;
				for (int i = 0; i < 4; i++) {
					float angle = age * 0.03F + i * 1.5707964F;
					// Four crystals 90 degrees apart; they sink by progress² × 0.55 and fade out
					// linearly.
					drawCrystalColor(consumer, pose, origin.m_82520_(Math.cos(angle) * spread, 0.30D + (i & 1) * 0.28D - progress * progress * 0.55D, Math.sin(angle) * spread), 0.14F + progress * 0.12F, angle, 0.78F, 0.26F, 1.0F, (1.0F - progress) * 0.26F);
				}
				WorldVfxGeometry.ribbon(consumer, pose, origin.m_82520_(0.0D, 0.35D, 0.0D), spread * 1.18F, 0.09F, -age * 0.05F, 0.35F, 5.8F, 0xB297F2, (1.0F - progress) * 0.50F * renderOpacity, renderDetail);
			}
			case GRAVITY -> {
				// Uses the same singularity offset as the lens and opaque core, so all gravity
				// layers share one center.
				float radius = Math.max(0.75F, scene.scale * 0.36F);
				Vec3 singularity = origin.m_82520_(0.0D, Math.max(0.5F, scene.extraB * 0.1F), 0.0D);
				// Phase values of 2 or more widen the outer ribbon by 18%.
				float pull = scene.extraA >= 2.0F ? 1.18F : 1.0F;
				if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_OUTER_RING.get()) {
					WorldVfxGeometry.ribbon(consumer, pose, singularity, radius * pull, radius * 0.15F, -age * 0.09F, 0.24F, 5.7F, 0xDDA456, 0.44F * renderOpacity, renderDetail);
					WorldVfxGeometry.ribbon(consumer, pose, singularity, radius * 0.78F, radius * 0.09F, age * 0.07F + 1.8F, -0.3F, 4.7F, 0x8C65F5, 0.38F * renderOpacity, renderDetail);
				}
				if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get())
					// Translucent shell around the core drawn in the opaque pass.
					WorldVfxGeometry.ribbon(consumer, pose, singularity, radius * 0.35F, radius * 0.045F, -age * 0.045F, 0.75F, 5.9F, 0xD4BAFF, 0.66F * renderOpacity, renderDetail);
				if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_VERTICAL_COLUMN.get())
					WorldVfxGeometry.helix(consumer, pose, singularity, radius * 0.68F, Math.min(4.0F, scene.extraB * 0.34F), age * -0.09F, 1.7F, 0.07F, 0xB1A0EF, 0.31F * renderOpacity, renderDetail);
				if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_CENTER_VORTEX.get()) {
					WorldVfxGeometry.infall(consumer, pose, singularity, radius * 0.29F, radius * 1.7F, age, age * 0.035F, 0xBDABFF, renderOpacity, renderDetail);
					// Low detail halves the orbiting fragments.
					int filaments = renderDetail > 0.6F ? 6 : 3;
					for (int i = 0; i < filaments; i++) {
						double phase = age * 0.065D + i * Math.PI * 2.0D / filaments;
						Vec3 fragment = singularity.m_82520_(Math.cos(phase) * radius * 1.05D, Math.sin(phase * 2.0D) * radius * 0.24D, Math.sin(phase) * radius * 1.05D);
						WorldVfxGeometry.crystal(consumer, pose, fragment, 0.07F, 0.12F, age * 0.08F + i, i % 2 == 0 ? 0xAD8AE8 : 0xE2B779, 0.58F * renderOpacity);
					}
				}
			}
			case BLOOD_HUNT -> {
				// pulse runs between 0.52 and 1.0 and widens the ring's outer edge.
				float pulse = 0.76F + 0.24F * (float) Math.sin(age * 0.24F);
				drawRing(consumer, pose, origin, 0.26F, 0.74F + pulse * 0.18F, age * -0.10F, 0.96F, 0.04F, 0.14F, 0.14F * scene.scale, 14, 3);
				for (int i = 0; i < 4; i++) {
					double angle = i * Math.PI * 0.5D - age * 0.025D;
					// Crystal alpha also scales with scene.scale, the greyscale strength from the
					// packet.
					WorldVfxGeometry.crystal(consumer, pose, origin.m_82520_(Math.cos(angle) * 0.75D, 0.12D, Math.sin(angle) * 0.75D), 0.055F, 0.12F + pulse * 0.04F, (float) angle, 0xE8394C, 0.38F * renderOpacity * scene.scale);
				}
			}
			case ASTRAL -> {
				Vec3 crown = origin.m_82520_(0.0D, 1.16D, 0.0D);
				WorldVfxGeometry.ribbon(consumer, pose, crown, 0.45F, 0.08F, age * 0.065F, 0.9F, 5.4F, 0x8ADEFF, 0.36F * renderOpacity, renderDetail);
				WorldVfxGeometry.ribbon(consumer, pose, crown, 0.55F, 0.035F, -age * 0.04F + 1.5F, -0.8F, 4.9F, 0xA196FF, 0.25F * renderOpacity, renderDetail);
				WorldVfxGeometry.crystal(consumer, pose, crown, 0.095F, 0.16F, age * -0.03F, 0xCDEFFF, 0.65F * renderOpacity);
			}
			case CAUSALITY_START, CAUSALITY_RELEASE -> {
				// Start fades in with easing and release fades out linearly, both peaking at 0.17;
				// the ring takes that value directly, while crystals, ribbon and annulus use
				// multiples of it.
				float envelope = scene.kind == SceneKind.CAUSALITY_RELEASE
					? (1.0F - progress) * 0.17F
					: easeOutCubic(progress) * 0.17F;
				drawRing(consumer, pose, origin, 0.24F, 0.98F * Math.max(0.7F, scene.scale), age * 0.055F, 0.12F, 0.82F, 1.0F, envelope, 20, 4);
				Vec3 crown = origin.m_82520_(0.0D, 0.56D, 0.0D);
				for (int i = 0; i < 2; i++) WorldVfxGeometry.crystal(consumer, pose, crown.m_82520_(0.0D, i == 0 ? 0.20D : -0.20D, 0.0D), 0.18F, 0.21F, age * 0.025F, i == 0 ? 0xB7DCEF : 0xE5C48D, envelope * 2.2F * renderOpacity);
				WorldVfxGeometry.ribbon(consumer, pose, crown, 0.49F, 0.055F, age * 0.038F, 0.55F, 5.2F, 0xD7B578, envelope * 1.8F * renderOpacity, renderDetail);
				WorldVfxGeometry.annulus(consumer, pose, origin.m_82520_(0.0D, 0.02D, 0.0D), new Vec3(1, 0, 0), new Vec3(0, 0, 1), 0.97F * Math.max(0.7F, scene.scale), 0.045F, age * 0.02F, 0xE4CF9C, envelope * 3.0F * renderOpacity, renderDetail);
				int motes = renderDetail > 0.5F ? 6 : 3;
				for (int i = 0; i < motes; i++) {
					// Each mote cycles through rise 0..1 from a staggered offset of i/6, moving
					// from 0.25 above the crown to 0.25 below it, and sin(rise·π) fades it in and
					// out at the ends.
					float rise = (age * 0.04F + i / 6.0F) % 1.0F;
					WorldVfxGeometry.crystal(consumer, pose, crown.m_82520_(Math.sin(i * 2.3D) * 0.045D, 0.25D - rise * 0.50D, Math.cos(i * 2.3D) * 0.045D), 0.018F, 0.028F, i, 0xF4E2AD, envelope * 3.0F * renderOpacity * (float) Math.sin(rise * Math.PI));
				}
			}
			case NULL_PULSE -> {
				// The pulse grows from 0.45 to 0.45 + scale while all its alphas fall linearly to
				// zero.
				float radius = 0.45F + easeOutCubic(progress) * scene.scale;
				drawRing(consumer, pose, origin, radius * 0.12F, radius, -age * 0.16F, 0.52F, 0.08F, 0.92F, (1.0F - progress) * 0.19F, 13, 2);
				WorldVfxGeometry.ribbon(consumer, pose, origin.m_82520_(0.0D, 0.22D, 0.0D), radius, 0.09F, -age * 0.06F, 0.20F, 5.9F, 0xB18DF4, (1.0F - progress) * 0.34F * renderOpacity, renderDetail);
				WorldVfxGeometry.annulus(consumer, pose, origin.m_82520_(0.0D, 0.08D, 0.0D), new Vec3(1, 0, 0), new Vec3(0, 0, 1), radius, 0.16F * (1.0F - progress) + 0.02F, 0, 0xDEB5FF, (1.0F - progress) * 0.61F * renderOpacity, renderDetail);
			}
			case GREAT_NULL, GREAT_NULL_END -> {
				// Same start and end envelope pattern as causality, peaking at 0.15; scale only
				// enlarges the shapes when it is above 1.
				float envelope = scene.kind == SceneKind.GREAT_NULL_END
					? (1.0F - progress) * 0.15F
					: easeOutCubic(progress) * 0.15F;
				Vec3 core = origin.m_82520_(0.0D, 1.05D, 0.0D);
				drawRing(consumer, pose, core, 0.28F, 1.18F * Math.max(1.0F, scene.scale), age * -0.055F, 0.48F, 0.06F, 0.88F, envelope, 17, 3);
				WorldVfxGeometry.ribbon(consumer, pose, core, 0.90F * Math.max(1.0F, scene.scale), 0.11F, age * -0.035F, 0.75F, 4.8F, 0xA876DA, envelope * 2.1F * renderOpacity, renderDetail);
				// Low detail draws 4 shards instead of 7.
				int shards = renderDetail > 0.6F ? 7 : 4;
				for (int i = 0; i < shards; i++) {
					double angle = age * 0.03D + i * Math.PI * 2.0D / shards;
					WorldVfxGeometry.crystal(consumer, pose, core.m_82520_(Math.cos(angle) * 0.80D, (i & 1) * 0.12D, Math.sin(angle) * 0.80D), 0.08F, 0.20F + (i & 1) * 0.09F, (float) angle, 0xC691E3, envelope * 2.4F * renderOpacity);
				}
			}
		}
	}

	/**
	 * With alpha 1 or more, the body shrinks and fades with time progress; below 1, its size
	 * follows the matter progress clamped to 0.08..1 and the fade stays fixed at 0.78. Six
	 * octahedra circle the base at two heights that alternate by index.
	 */
	private static void drawMaterializerBody(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float matter, final float progress, final float alpha) {
		float d = alpha >= 1.0F ? 1.0F - progress : Mth.m_14036_(matter, 0.08F, 1.0F);
		float fade = alpha >= 1.0F ? Math.max(0.0F, 1.0F - progress) : 0.78F;
		Vec3 base = center.m_82520_(0.0D, 0.04D, 0.0D);
		drawCircle(consumer, pose, base, 0.34F + d * 0.48F, age * 0.14F, 0.18F, 0.94F, 1.0F, fade, 36, 5);
		drawCircle(consumer, pose, base.m_82520_(0.0D, 0.34D + d * 0.52D, 0.0D), 0.26F + d * 0.36F, -age * 0.10F, 0.74F, 0.28F, 1.0F, fade * 0.72F, 28, 4);
		drawBox(consumer, pose, base.m_82520_(0.0D, 0.46D, 0.0D), 0.30F + d * 0.19F, age * 0.075F, 0.32F, 0.92F, 1.0F, fade * 0.76F);
		for (int i = 0; i < 6; i++) {
			double angle = age * 0.11D + i * Math.PI / 3.0D;
			Vec3 fragment = base.m_82520_(Math.cos(angle) * (0.42D + d * 0.28D), 0.18D + (i & 1) * 0.22D, Math.sin(angle) * (0.42D + d * 0.28D));
			drawOctahedron(consumer, pose, fragment, 0.055F + d * 0.04F, 0.18F, 0.90F, 1.0F, fade);
		}
	}

	/**
	 * Five spokes reach from a point 0.28 above the base toward tips that pull inward as falling
	 * drops to zero.
	 */
	private static void drawMaterializerCancel(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float progress) {
		float falling = 1.0F - progress;
		Vec3 base = center.m_82520_(0.0D, 0.06D, 0.0D);
		drawCircle(consumer, pose, base, 0.76F * falling, -age * 0.18F, 0.45F, 0.28F, 0.94F, falling * 0.75F, 32, 3);
		for (int i = 0; i < 5; i++) {
			double angle = age * 0.24D + i * Math.PI * 0.4D;
			Vec3 end = base.m_82520_(Math.cos(angle) * 0.64D * falling, 0.12D + i * 0.10D, Math.sin(angle) * 0.64D * falling);
			drawLine(consumer, pose, base.f_82479_, base.f_82480_ + 0.28D, base.f_82481_, end.f_82479_, end.f_82480_, end.f_82481_, 0.72F, 0.28F, 0.98F, falling * 0.68F);
		}
	}

	/**
	 * Circles at both ends of the column, plus spiral lines between them: a cylinder turns once at
	 * a constant 0.92 × radius, while a sphere turns 1.7 times with a radius of sin(fraction·π)
	 * that closes to zero at both poles.
	 */
	private static void drawDematerializer(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float radius, final float height, final float progress, final boolean sphere) {
		float fade = 0.52F + 0.12F * (float) Math.sin(age * 0.13F);
		float top = Math.max(0.80F, height * 0.5F);
		Vec3 bottom = center.m_82520_(0.0D, -top, 0.0D);
		Vec3 upper = center.m_82520_(0.0D, top, 0.0D);
		drawCircle(consumer, pose, bottom, radius, age * 0.08F, 0.18F, 0.92F, 1.0F, fade, 44, 6);
		drawCircle(consumer, pose, upper, radius * 0.86F, -age * 0.12F, 0.70F, 0.32F, 1.0F, fade * 0.78F, 36, 5);
		// Column count and samples per column both drop at low detail; each column starts at the
		// bottom circle's center and is drawn as connected line segments.
		int columns = renderDetail < 0.5F ? 2 : 4;
		int samples = WorldVfxGeometry.segments(24, renderDetail);
		for (int column = 0; column < columns; column++) {
			Vec3 previous = bottom;
			for (int step = 1; step <= samples; step++) {
				double fraction = step / (double) samples;
				double yaw = age * 0.07D + column * Math.PI * 2.0D / columns + fraction * Math.PI * 2.0D * (sphere ? 1.7D : 1.0D);
				double flare = radius * (sphere ? Math.sin(fraction * Math.PI) : 0.92D);
				Vec3 current = center.m_82520_(Math.cos(yaw) * flare, -top + fraction * top * 2.0D, Math.sin(yaw) * flare);
				drawLine(consumer, pose, previous.f_82479_, previous.f_82480_, previous.f_82481_, current.f_82479_, current.f_82480_, current.f_82481_, column % 2 == 0 ? 0.18F : 0.78F, column % 2 == 0 ? 0.94F : 0.30F, 1.0F, fade * 0.54F);
				previous = current;
			}
		}
		drawOctahedron(consumer, pose, center, 0.13F + progress * 0.06F, 0.42F, 0.92F, 1.0F, fade);
	}

	/**
	 * Seeds offset by 17 and 31 give each shard independent reach and rise values from the same
	 * base seed. Shards move out with easing and shrink and fade linearly.
	 */
	private static void drawDematerializeBurst(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float progress, final long seed) {
		float t = easeOutCubic(progress);
		int shards = renderDetail < 0.5F ? 6 : 10;
		for (int i = 0; i < shards; i++) {
			double phase = hashUnit(seed, i) * Math.PI * 2.0D + age * 0.04D;
			double reach = (0.16D + hashUnit(seed + 17L, i) * 1.16D) * t * scale;
			double rise = (hashUnit(seed + 31L, i) - 0.5D) * 1.45D * t;
			Vec3 shard = new Vec3(center.f_82479_ + Math.cos(phase) * reach, center.f_82480_ + rise, center.f_82481_ + Math.sin(phase) * reach);
			drawOctahedron(consumer, pose, shard, 0.035F + (1.0F - progress) * 0.08F, 0.70F, 0.35F, 1.0F, (1.0F - progress) * 0.80F);
		}
	}

	/**
	 * Phase 2 or above brightens the lines from 0.62 to 0.90; each layer shows only when its
	 * config toggle is on.
	 */
	private static void drawGravity(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float height, final float gravityPhase, final float progress, final long seed) {
		float strength = gravityPhase >= 2.0F ? 0.90F : 0.62F;
		float radius = Math.max(0.90F, scale * 0.38F);
		float half = Math.max(1.0F, height * 0.22F);
		if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_VERTICAL_COLUMN.get()) for (int ring = 0; ring < 2; ring++)
			drawTiltedRing(consumer, pose, center.m_82520_(0.0D, half * 0.34D, 0.0D), radius * (0.72F + ring * 0.18F),
				half * (0.36F + ring * 0.10F), age * (0.100F + ring * 0.026F), ring * 1.14F, 0.50F,
				0.20F + ring * 0.08F, 1.0F, strength * (0.75F - ring * 0.12F));
		// Line accent above the opaque core.
		if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get()) drawOctahedron(consumer, pose,
			center.m_82520_(0.0D, half * 0.45D, 0.0D), 0.20F + radius * 0.14F, 0.92F, 0.68F, 0.36F, strength * 0.60F);
		if (IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_CENTER_VORTEX.get()) {
			int lattice = renderDetail < 0.5F ? 3 : 6;
			for (int i = 0; i < lattice; i++) {
				double phase = age * 0.16D + i * Math.PI * 0.25D;
				Vec3 fragment = center.m_82520_(Math.cos(phase) * radius * 0.78D,
					(i % 3) * half * 0.22D, Math.sin(phase) * radius * 0.78D);
				drawOctahedron(consumer, pose, fragment, 0.050F, 0.64F, 0.22F, 1.0F, strength * 0.70F);
			}
		}
	}

	/**
	 * Only the outer circle scales with greyscale; the inner circle and the four spokes keep fixed
	 * alpha.
	 */
	private static void drawBloodHunt(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float progress, final float greyscale) {
		Vec3 base = center.m_82520_(0.0D, 0.035D, 0.0D);
		float pulse = 0.74F + 0.26F * (float) Math.sin(age * 0.24F);
		drawCircle(consumer, pose, base, 0.68F + pulse * 0.22F, -age * 0.10F, 1.0F, 0.05F, 0.16F, 0.62F * greyscale, 42, 7);
		drawCircle(consumer, pose, base.m_82520_(0.0D, 0.09D, 0.0D), 0.38F, age * 0.16F, 0.84F, 0.08F, 0.16F, 0.45F, 24, 4);
		for (int i = 0; i < 4; i++) {
			double angle = -age * 0.05D + i * Math.PI * 0.5D;
			Vec3 inner = base.m_82520_(Math.cos(angle) * 0.34D, 0.10D, Math.sin(angle) * 0.34D);
			Vec3 outer = base.m_82520_(Math.cos(angle) * 0.92D, 0.15D + (i & 1) * 0.12D, Math.sin(angle) * 0.92D);
			drawLine(consumer, pose, inner.f_82479_, inner.f_82480_, inner.f_82481_, outer.f_82479_, outer.f_82480_, outer.f_82481_, 1.0F, 0.10F, 0.18F, 0.54F);
		}
	}

	/**
	 * Two crossing tilted rings with a pulsing octahedron 1.18 above the player's position.
	 */
	private static void drawAstral(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float progress) {
		Vec3 top = center.m_82520_(0.0D, 1.18D, 0.0D);
		drawTiltedRing(consumer, pose, top, 0.64F, 0.25F, age * 0.11F, 0.00F, 0.24F, 0.78F, 1.0F, 0.72F);
		drawTiltedRing(consumer, pose, top, 0.48F, 0.38F, -age * 0.14F, 1.40F, 0.62F, 0.20F, 1.0F, 0.60F);
		drawOctahedron(consumer, pose, top, 0.10F + 0.025F * (float) Math.sin(age * 0.20F), 0.38F, 0.88F, 1.0F, 0.92F);
	}

	/**
	 * Release spins the outer circle backward and fades linearly; start spins forward and fades in
	 * with easing, capped at 0.92. Every third of the twelve tick marks is drawn at full fade, the
	 * rest at 56%.
	 */
	private static void drawCausality(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float progress, final boolean release) {
		float radius = Math.max(0.72F, scale);
		float fade = release ? Math.max(0.0F, 1.0F - progress) : easeOutCubic(progress) * 0.92F;
		Vec3 origin = center.m_82520_(0.0D, 0.04D, 0.0D);
		drawCircle(consumer, pose, origin, 1.08F * radius, age * (release ? -0.11F : 0.055F), 0.18F, 0.88F, 1.0F, fade, 60, 8);
		drawCircle(consumer, pose, origin.m_82520_(0.0D, 0.11D, 0.0D), 0.62F * radius, -age * 0.09F, 0.78F, 0.34F, 1.0F, fade * 0.72F, 36, 5);
		for (int i = 0; i < 12; i++) {
			double angle = Math.PI * 2.0D * i / 12.0D;
			double inner = 0.83D * radius, outer = 1.02D * radius;
			drawLine(consumer, pose, origin.f_82479_ + Math.cos(angle) * inner, origin.f_82480_, origin.f_82481_ + Math.sin(angle) * inner, origin.f_82479_ + Math.cos(angle) * outer, origin.f_82480_, origin.f_82481_ + Math.sin(angle) * outer, 0.32F, 0.88F, 1.0F, fade * (i % 3 == 0 ? 1.0F : 0.56F));
		}
		drawPyramid(consumer, pose, origin.m_82520_(0.0D, 0.52D * radius, 0.0D), 0.42F * radius, 0.18F, 0.86F, 1.0F, fade);
	}

	private static void drawNullPulse(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float progress) {
		float radius = 0.52F + easeOutCubic(progress) * 1.28F * scale;
		Vec3 origin = center.m_82520_(0.0D, 0.04D, 0.0D);
		drawCircle(consumer, pose, origin, radius, -age * 0.18F, 0.55F, 0.12F, 0.88F, (1.0F - progress) * 0.82F, 42, 3);
		for (int i = 0; i < 6; i++) {
			double angle = -age * 0.10D + i * Math.PI / 3.0D;
			Vec3 inner = origin.m_82520_(Math.cos(angle) * radius * 0.52D, 0.04D, Math.sin(angle) * radius * 0.52D);
			Vec3 outer = origin.m_82520_(Math.cos(angle) * radius, 0.35D + (i % 2) * 0.16D, Math.sin(angle) * radius);
			drawLine(consumer, pose, inner.f_82479_, inner.f_82480_, inner.f_82481_, outer.f_82479_, outer.f_82480_, outer.f_82481_, 0.64F, 0.12F, 0.94F, (1.0F - progress) * 0.72F);
		}
	}

	/**
	 * Seven octahedra orbit the top and bob on staggered sine phases; end fades linearly, start
	 * eases in up to 0.76.
	 */
	private static void drawGreatNull(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float age, final float scale, final float progress, final boolean end) {
		float fade = end ? 1.0F - progress : easeOutCubic(progress) * 0.76F;
		float enlarged = Math.max(1.0F, scale);
		Vec3 top = center.m_82520_(0.0D, 1.05D, 0.0D);
		drawTiltedRing(consumer, pose, top, 1.35F * enlarged, 0.62F * enlarged, -age * 0.055F, 0.00F, 0.58F, 0.10F, 0.96F, fade);
		drawTiltedRing(consumer, pose, top, 0.88F * enlarged, 1.06F * enlarged, age * 0.072F, 1.20F, 0.38F, 0.08F, 0.82F, fade * 0.76F);
		for (int i = 0; i < 7; i++) {
			double angle = age * 0.065D + i * Math.PI * 2.0D / 7.0D;
			Vec3 fragment = top.m_82520_(Math.cos(angle) * 1.20D * enlarged, Math.sin(age * 0.11D + i) * 0.22D, Math.sin(angle) * 1.20D * enlarged);
			drawOctahedron(consumer, pose, fragment, 0.07F + (i % 2) * 0.02F, 0.64F, 0.10F, 0.95F, fade);
		}
	}

	/**
	 * A flat band made of quads whose inner edge has 70% alpha and outer edge 4%, so it fades
	 * outward. Every dropEvery-th segment is skipped to leave gaps: with 12 segments and dropEvery
	 * 3, segments 0, 3, 6 and 9 are missing and 8 are drawn. Inverted radii or near-zero alpha
	 * draw nothing.
	 */
	private static void drawRing(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float inner, final float outer, final float rotation, final float red, final float green, final float blue, final float alpha, final int rawSteps, final int dropEvery) {
		if (outer <= inner || alpha <= 0.001F) return;
		int steps = WorldVfxGeometry.segments(rawSteps, renderDetail);
		double step = Math.PI * 2.0D / steps;
		for (int i = 0; i < steps; i++) {
			if (i % dropEvery == 0) continue;
			double a0 = i * step + rotation, a1 = (i + 1) * step + rotation;
			drawQuad(consumer, pose, center.m_82520_(Math.cos(a0) * inner, 0.0D, Math.sin(a0) * inner),
				center.m_82520_(Math.cos(a1) * inner, 0.0D, Math.sin(a1) * inner),
				center.m_82520_(Math.cos(a1) * outer, 0.0D, Math.sin(a1) * outer),
				center.m_82520_(Math.cos(a0) * outer, 0.0D, Math.sin(a0) * outer),
				red, green, blue, alpha * 0.70F, alpha * 0.70F, alpha * 0.04F, alpha * 0.04F);
		}
	}

	private static void drawCrystalColor(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float radius, final float phase, final float red, final float green, final float blue, final float alpha) {
		// Packs the float channels into a 0xRRGGBB int: 0.78, 0.26, 1.0 become 199, 66, 255.
		int color = Math.round(red * 255.0F) << 16 | Math.round(green * 255.0F) << 8 | Math.round(blue * 255.0F);
		WorldVfxGeometry.crystal(consumer, pose, center, radius, radius * 1.2F, phase, color, alpha * renderOpacity);
	}

	private static void drawQuad(final VertexConsumer consumer, final PoseStack pose,
		final Vec3 first, final Vec3 second, final Vec3 third, final Vec3 fourth,
		final float red, final float green, final float blue,
		final float firstAlpha, final float secondAlpha, final float thirdAlpha, final float fourthAlpha) {
		// Emits the four corners in the given order, so callers must pass them around the quad's
		// edge; the quad render type groups vertices by fours.
		PoseStack.Pose p = pose.m_85850_();
		addVertex(consumer, p, first, red, green, blue, firstAlpha);
		addVertex(consumer, p, second, red, green, blue, secondAlpha);
		addVertex(consumer, p, third, red, green, blue, thirdAlpha);
		addVertex(consumer, p, fourth, red, green, blue, fourthAlpha);
	}

	private static void addVertex(final VertexConsumer consumer, final PoseStack.Pose pose,
		final Vec3 position, final float red, final float green, final float blue, final float alpha) {
		// Alpha is multiplied by the scene opacity and then clamped, so scaled alphas above 1 stay
		// valid.
		consumer.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
			.m_85950_(red, green, blue, Mth.m_14036_(alpha * renderOpacity, 0.0F, 1.0F)).m_5752_();
	}

	/**
	 * Draws two triangles meeting at the center point in the vertical plane through the center, an
	 * hourglass shape: a top edge between the upper corners, a bottom edge between the lower
	 * corners, and four lines to the center.
	 */
	private static void drawPyramid(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float radius, final float r, final float g, final float b, final float alpha) {
		Vec3 a = center.m_82520_(-radius, radius * 0.75D, 0.0D), bv = center.m_82520_(radius, radius * 0.75D, 0.0D);
		Vec3 c = center, d = center.m_82520_(-radius, -radius * 0.75D, 0.0D), e = center.m_82520_(radius, -radius * 0.75D, 0.0D);
		drawLine(consumer, pose, a.f_82479_, a.f_82480_, a.f_82481_, bv.f_82479_, bv.f_82480_, bv.f_82481_, r, g, b, alpha);
		drawLine(consumer, pose, a.f_82479_, a.f_82480_, a.f_82481_, c.f_82479_, c.f_82480_, c.f_82481_, r, g, b, alpha);
		drawLine(consumer, pose, bv.f_82479_, bv.f_82480_, bv.f_82481_, c.f_82479_, c.f_82480_, c.f_82481_, r, g, b, alpha);
		drawLine(consumer, pose, c.f_82479_, c.f_82480_, c.f_82481_, d.f_82479_, d.f_82480_, d.f_82481_, r, g, b, alpha);
		drawLine(consumer, pose, c.f_82479_, c.f_82480_, c.f_82481_, e.f_82479_, e.f_82480_, e.f_82481_, r, g, b, alpha);
		drawLine(consumer, pose, d.f_82479_, d.f_82480_, d.f_82481_, e.f_82479_, e.f_82480_, e.f_82481_, r, g, b, alpha);
	}

	/**
	 * An ellipse with x and z on a circle of radius rx and y swinging by ry, rotated about the z
	 * axis by tilt. Looping to steps inclusive closes the loop, and segments ending on every
	 * eighth point are skipped to leave gaps.
	 */
	private static void drawTiltedRing(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float rx, final float ry, final float rotation, final float tilt, final float r, final float g, final float b, final float alpha) {
		Vec3 previous = null;
		int steps = WorldVfxGeometry.segments(44, renderDetail);
		for (int i = 0; i <= steps; i++) {
			double angle = Math.PI * 2.0D * i / steps + rotation;
			double localX = Math.cos(angle) * rx, localY = Math.sin(angle) * ry, localZ = Math.sin(angle) * rx;
			Vec3 p = center.m_82520_(localX * Math.cos(tilt) - localY * Math.sin(tilt), localX * Math.sin(tilt) + localY * Math.cos(tilt), localZ);
			if (previous != null && i % 8 != 0) drawLine(consumer, pose, previous.f_82479_, previous.f_82480_, previous.f_82481_, p.f_82479_, p.f_82480_, p.f_82481_, r, g, b, alpha);
			previous = p;
		}
	}

	/**
	 * Corner index bits choose the sign on each axis (bit 0 x, bit 1 y, bit 2 z), and the cube
	 * turns around the vertical axis by yaw.
	 */
	private static void drawBox(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float half, final float yaw, final float r, final float g, final float b, final float alpha) {
		Vec3[] corners = new Vec3[8];
		for (int i = 0; i < 8; i++) {
			double x = (((i & 1) == 0) ? -1.0D : 1.0D) * half;
			double y = (((i & 2) == 0) ? -1.0D : 1.0D) * half;
			double z = (((i & 4) == 0) ? -1.0D : 1.0D) * half;
			corners[i] = center.m_82520_(x * Math.cos(yaw) - z * Math.sin(yaw), y, x * Math.sin(yaw) + z * Math.cos(yaw));
		}
		// Each pair joins two corners whose indices differ in exactly one bit, which gives the 12
		// cube edges.
		int[][] edges = {{0,1},{0,2},{0,4},{1,3},{1,5},{2,3},{2,6},{3,7},{4,5},{4,6},{5,7},{6,7}};
		for (final int[] edge : edges) {
			Vec3 a = corners[edge[0]], bb = corners[edge[1]];
			drawLine(consumer, pose, a.f_82479_, a.f_82480_, a.f_82481_, bb.f_82479_, bb.f_82480_, bb.f_82481_, r, g, b, alpha);
		}
	}

	/**
	 * Four equator points joined to the top, the bottom and their neighbour, for 12 edges in all.
	 */
	private static void drawOctahedron(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float radius, final float r, final float g, final float b, final float alpha) {
		Vec3 top = center.m_82520_(0.0D, radius, 0.0D), bottom = center.m_82520_(0.0D, -radius, 0.0D);
		Vec3 east = center.m_82520_(radius, 0.0D, 0.0D), west = center.m_82520_(-radius, 0.0D, 0.0D);
		Vec3 south = center.m_82520_(0.0D, 0.0D, radius), north = center.m_82520_(0.0D, 0.0D, -radius);
		Vec3[] equator = {east, south, west, north};
		for (int i = 0; i < equator.length; i++) {
			Vec3 a = equator[i], bv = equator[(i + 1) % equator.length];
			drawLine(consumer, pose, top.f_82479_, top.f_82480_, top.f_82481_, a.f_82479_, a.f_82480_, a.f_82481_, r, g, b, alpha);
			drawLine(consumer, pose, bottom.f_82479_, bottom.f_82480_, bottom.f_82481_, a.f_82479_, a.f_82480_, a.f_82481_, r, g, b, alpha);
			drawLine(consumer, pose, a.f_82479_, a.f_82480_, a.f_82481_, bv.f_82479_, bv.f_82480_, bv.f_82481_, r, g, b, alpha);
		}
	}

	/**
	 * The line version of drawRing: a horizontal circle with every dropEvery-th segment left out.
	 */
	private static void drawCircle(final VertexConsumer consumer, final PoseStack pose, final Vec3 center, final float radius, final float rotation, final float r, final float g, final float b, final float alpha, final int rawSteps, final int dropEvery) {
		int steps = WorldVfxGeometry.segments(rawSteps, renderDetail);
		double step = Math.PI * 2.0D / steps;
		for (int i = 0; i < steps; i++) {
			if (i % dropEvery == 0) continue;
			double a0 = i * step + rotation, a1 = (i + 1) * step + rotation;
			drawLine(consumer, pose, center.f_82479_ + Math.cos(a0) * radius, center.f_82480_, center.f_82481_ + Math.sin(a0) * radius,
				center.f_82479_ + Math.cos(a1) * radius, center.f_82480_, center.f_82481_ + Math.sin(a1) * radius, r, g, b, alpha);
		}
	}

	/**
	 * Line vertices need a normal, and the unit direction of the line is used for it; zero-length
	 * or non-finite lines are skipped because normalizing them would divide by about zero.
	 */
	private static void drawLine(final VertexConsumer consumer, final PoseStack pose, final double x0, final double y0, final double z0, final double x1, final double y1, final double z1, final float r, final float g, final float b, final float a) {
		PoseStack.Pose p = pose.m_85850_();
		float dx = (float) (x1 - x0), dy = (float) (y1 - y0), dz = (float) (z1 - z0);
		float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
		if (!Float.isFinite(len) || len < 0.00001F) return;
		dx /= len; dy /= len; dz /= len;
		float alpha = Mth.m_14036_(a * renderOpacity, 0.0F, 1.0F);
		consumer.m_252986_(p.m_252922_(), (float) x0, (float) y0, (float) z0).m_85950_(r, g, b, alpha).m_252939_(p.m_252943_(), dx, dy, dz).m_5752_();
		consumer.m_252986_(p.m_252922_(), (float) x1, (float) y1, (float) z1).m_85950_(r, g, b, alpha).m_252939_(p.m_252943_(), dx, dy, dz).m_5752_();
	}

	/**
	 * Fraction of the scene's lifetime elapsed, clamped to 0..1; the duration is at least 1 tick.
	 * A 28-tick burst at age 14 gives 0.5.
	 */
	private static float sceneProgress(final Scene scene, final float age) {
		return Mth.m_14036_(age / Math.max(1.0F, scene.endsAt - scene.startedAt), 0.0F, 1.0F);
	}

	/**
	 * Fades in over the first 4 ticks and out over the last 4; continuous scenes fade out over the
	 * 4 ticks after endsAt instead. Example: age 2 gives smoothstep(0.5) = 0.5 for the fade-in
	 * factor. Non-finite input gives 0.
	 */
	static float envelope(final double age, final double remaining, final boolean continuous) {
		if (!Double.isFinite(age) || !Double.isFinite(remaining)) return 0.0F;
		float in = smoothstep((float) (age / 4.0D));
		float out = smoothstep((float) ((remaining + (continuous ? 4.0D : 0.0D)) / 4.0D));
		return in * out;
	}

	/**
	 * Clamps, then eases fast at first and slow at the end: 0.5 gives 1 − 0.125 = 0.875.
	 */
	private static float easeOutCubic(float value) {
		float t = 1.0F - Mth.m_14036_(value, 0.0F, 1.0F);
		return 1.0F - t * t * t;
	}

	/**
	 * Clamped cubic smoothstep with zero slope at 0 and 1: 0.5 stays 0.5, and 0.25 gives about
	 * 0.156.
	 */
	private static float smoothstep(float value) {
		value = Mth.m_14036_(value, 0.0F, 1.0F);
		return value * value * (3.0F - 2.0F * value);
	}

	// Deterministic pseudo-random value in [0, 1] for a seed and index.
	private static double hashUnit(final long seed, final int index) {
		long v = seed * 6364136223846793005L + index * 1442695040888963407L + 0x9E3779B97F4A7C15L;
		// Keeps 21 bits of the mixed value and divides by 2^21 − 1, so both 0 and 1 can come out.
		return (v >>> 11 & 0x1fffffL) / 2097151.0D;
	}

	private static String formatVec(final Vec3 value) {
		// One decimal in the root locale keeps keys independent of the user's decimal separator;
		// positions that round to the same text share one scene.
		return String.format(Locale.ROOT, "%.1f:%.1f:%.1f", value.f_82479_, value.f_82480_, value.f_82481_);
	}

	/**
	 * Bursts without a block state pass id 0, which renderMaterializerBlocks ignores.
	 */
	private static void spawnBurst(final SceneKind kind, final ResourceLocation dimension, final Vec3 center, final float scale, final long now, final int ticks, final long seed) {
		addBurst(kind, dimension, center, scale, now, ticks, seed, 0);
	}

	private static void addBurst(final SceneKind kind, final ResourceLocation dimension, final Vec3 center, final float scale, final long now, final int ticks, final long seed, final int blockStateId) {
		// Invalid centers or scales are dropped silently. Otherwise the oldest bursts are removed
		// until there is room, scale is capped at 64, and the lifetime is clamped to 2..12000
		// ticks.
		if (!valid(center, scale)) return;
		while (BURSTS.size() >= MAX_BURSTS) BURSTS.remove(0);
		// previousCenter equals center because bursts never move.
		BURSTS.add(new Scene(kind, dimension, center, center, Math.min(scale, 64.0F), now, now + Math.max(2, Math.min(ticks, 12_000)), now, seed, false, 0.0F, 0.0F, blockStateId, false));
	}

	/**
	 * Continuous scene without extras; both extra values are 0.
	 */
	private static void startContinuous(final String key, final SceneKind kind, final ResourceLocation dimension, final Vec3 center, final float scale, final long now, final long end, final long seed, final boolean followLocal) {
		putContinuous(key, kind, dimension, center, scale, now, end, seed, followLocal, 0.0F, 0.0F);
	}

	private static void putContinuous(final String key, final SceneKind kind, final ResourceLocation dimension, final Vec3 center, final float scale, final long now, final long end, final long seed, final boolean followLocal, final float extraA, final float extraB) {
		// Carries the old center forward for the slide interpolation when the key already exists
		// in the same dimension. Scenes that follow the player keep their first startedAt so
		// refreshes do not replay the fade-in; others use the given start.
		if (!valid(center, scale) || !Float.isFinite(extraA) || !Float.isFinite(extraB)) return;
		Scene previous = CONTINUOUS.get(key);
		Vec3 previousCenter = previous != null && previous.dimension.equals(dimension) ? previous.center : center;
		long updateTick = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : now;
		long visualStart = followLocal && previous != null && previous.dimension.equals(dimension)
			? previous.startedAt : now;
		// Makes room before inserting; replacing an existing key never evicts anything.
		evictContinuous(key);
		// endsAt is capped at 12000 ticks after the update tick, scale at 64, and extraB is
		// clamped to 0..128.
		CONTINUOUS.put(key, new Scene(kind, dimension, center, previousCenter, Math.min(scale, 64.0F), visualStart, Math.min(end, updateTick + 12_000L), updateTick, seed, followLocal, extraA, Mth.m_14036_(extraB, 0.0F, 128.0F), 0, true));
	}

	/**
	 * Like putContinuous, but scale holds progress clamped to 0..1, the block state id is kept,
	 * and the smoothing entry for the same seed is created or updated afterwards.
	 */
	private static void startMaterializer(final String key, final ResourceLocation dimension,
		final Vec3 center, final float scale, final long startedAt, final long endsAt, final long seed,
		final int blockStateId) {
		if (!valid(center, scale)) return;
		Scene previous = CONTINUOUS.get(key);
		Vec3 previousCenter = previous != null && previous.dimension.equals(dimension)
			? previous.center : center;
		long now = Minecraft.m_91087_().f_91073_ != null
			? Minecraft.m_91087_().f_91073_.m_46467_() : startedAt;
		evictContinuous(key);
		CONTINUOUS.put(key, new Scene(SceneKind.MATERIALIZER, dimension, center, previousCenter,
			Mth.m_14036_(scale, 0.0F, 1.0F), startedAt, endsAt, now, seed,
			false, 0.0F, 0.0F, blockStateId, true));
		MATERIALIZER_MOTION.compute(seed, (key2, motion) -> updateMotion(
			dimension, center, scale, now, key2, motion));
	}

	/**
	 * Starts fresh, with no easing, when there is no motion, the dimension changed, or the
	 * smoothed position is more than 10 blocks from the new target (squared distance above 100),
	 * so long moves snap instead of gliding. Otherwise only the targets and update tick change and
	 * the per-frame easing closes the gap.
	 */
	private static MaterializerMotion updateMotion(
		final ResourceLocation dimension, final Vec3 target, final float progress,
		final long now, final Long key, final MaterializerMotion motion) {
		if (motion == null || !motion.dimension.equals(dimension))
			return new MaterializerMotion(dimension, target, target,
				Mth.m_14036_(progress, 0.0F, 1.0F), now, System.nanoTime(), -1L);
		if (motion.rendered.m_82557_(target) > 100.0D)
			return new MaterializerMotion(dimension, target, target,
				Mth.m_14036_(progress, 0.0F, 1.0F), now, System.nanoTime(), -1L);
		motion.target = target;
		motion.targetProgress = Mth.m_14036_(progress, 0.0F, 1.0F);
		motion.lastUpdateTick = now;
		return motion;
	}

	/**
	 * Requires a finite center on every axis and a finite, non-negative scale.
	 */
	static boolean valid(final Vec3 center, final float scale) {
		return center != null && Double.isFinite(center.f_82479_) && Double.isFinite(center.f_82480_)
			&& Double.isFinite(center.f_82481_) && Float.isFinite(scale) && scale >= 0.0F;
	}

	/**
	 * Nothing is evicted when the key will be replaced in place or the map is under its cap.
	 * Otherwise the first key in insertion order is removed, along with its materializer motion,
	 * so the motion map does not keep an entry whose scene is gone.
	 */
	private static void evictContinuous(final String keyToReplace) {
		if (CONTINUOUS.containsKey(keyToReplace) || CONTINUOUS.size() < MAX_CONTINUOUS) return;
		String key = CONTINUOUS.keySet().iterator().next();
		Scene removed = CONTINUOUS.remove(key);
		if (removed.kind == SceneKind.MATERIALIZER)
			MATERIALIZER_MOTION.remove(removed.seed);
	}

	/**
	 * Extends RenderStateShard to reach its protected shard constants; the three render types are
	 * built once, when the class is first used.
	 */
	private static final class WorldVfxRenderType extends RenderStateShard {
		private static final RenderType LINES;
		private static final RenderType SURFACES;
		private static final RenderType OPAQUE_CORES;

		private WorldVfxRenderType() {
			super("ixrivel_world_vfx", WorldVfxRenderType::setupState, WorldVfxRenderType::clearState);
		}

		private static RenderType getLines() {
			return LINES;
		}

		private static RenderType getSurfaces() {
			return SURFACES;
		}

		/**
		 * Line width 1.6 with the line vertex format, which carries the normals drawLine writes.
		 * The type uses a 2048-byte buffer, no crumbling, and sorting on upload for translucency.
		 */
		private static RenderType createLinesType() {
			// Translucent line render type for the wireframe pass.
			RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
				.m_173292_(RenderStateShard.f_173095_)
				.m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(1.6D)))
				.m_110685_(RenderStateShard.f_110139_)
				.m_110663_(RenderStateShard.f_110113_)
				.m_110661_(RenderStateShard.f_110110_)
				.m_110687_(RenderStateShard.f_110115_)
				.m_110691_(false);
			return RenderType.m_173215_(
				"ixrivel_artifact_world_vfx",
				DefaultVertexFormat.f_166851_,
				VertexFormat.Mode.LINES,
				2048,
				false,
				true,
				state);
		}

		/**
		 * Position-and-color quads with translucent blending, sorted on upload.
		 */
		private static RenderType createSurfacesType() {
			// Translucent colored quads.
			RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
				.m_173292_(RenderStateShard.f_173104_)
				.m_110685_(RenderStateShard.f_110139_)
				.m_110663_(RenderStateShard.f_110113_)
				.m_110661_(RenderStateShard.f_110110_)
				.m_110687_(RenderStateShard.f_110115_)
				.m_110691_(false);
			return RenderType.m_173215_(
				"ixrivel_artifact_world_vfx_surfaces",
				DefaultVertexFormat.f_85815_,
				VertexFormat.Mode.QUADS,
				2048,
				false,
				true,
				state);
		}

		/**
		 * Same vertex format as the surfaces, but with different transparency and write state
		 * shards, and sorting on upload is off.
		 */
		private static RenderType createOpaqueCoresType() {
			// Colored quads without translucency sorting, for the gravity cores.
			RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
				.m_173292_(RenderStateShard.f_173104_)
				.m_110685_(RenderStateShard.f_110134_)
				.m_110663_(RenderStateShard.f_110113_)
				.m_110661_(RenderStateShard.f_110110_)
				.m_110687_(RenderStateShard.f_110114_)
				.m_110691_(false);
			return RenderType.m_173215_(
				"ixrivel_opaque_gravity_cores",
				DefaultVertexFormat.f_85815_,
				VertexFormat.Mode.QUADS,
				2048,
				false,
				false,
				state);
		}

		/**
		 * The two state hooks are empty; they exist only to satisfy the RenderStateShard
		 * constructor.
		 */
		private static void setupState() {
		}

		private static void clearState() {
		}

		static {
			// Built in the static initializer, so the three fields are set before any getter can
			// return them.
			LINES = createLinesType();
			SURFACES = createSurfacesType();
			OPAQUE_CORES = createOpaqueCoresType();
		}
	}
}
