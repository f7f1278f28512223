/*
 * Keeps a bounded client-side table of singularity visuals keyed by packet seed, fed by visual
 * packets in three phases, and draws each entry every frame as a refracting lens plus an opaque
 * dark sphere. handle filters packets and passes them to accept, which creates, restarts or
 * extends entries. The client tick prunes entries that have expired or belong to another
 * dimension, and any change of client level empties the table. Rendering makes two passes over the
 * same map: lenses first, which need one successful scene capture per frame, then all cores in a
 * single batch.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.GravitySingularityVisualPacket;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** Renders the lens and the dark core of the shared singularity lifecycle. */
public final class ShatteredBlackHoleWorldRenderer {
	/**
	 * Phase codes outside 9..11 make handle return false and are ignored by accept.
	 */
	private static final int PHASE_BIRTH = 9;
	private static final int PHASE_SUSTAIN = 10;
	private static final int PHASE_COLLAPSE = 11;
	/**
	 * Once the table holds this many entries, adding an unknown seed evicts the first key in
	 * iteration order.
	 */
	private static final int MAX_VISUALS = 24;
	/**
	 * Insertion order decides eviction; putting a seed that is already present keeps its original
	 * position, so a restarted visual is not treated as newest.
	 */
	private static final Map<Long, Visual> VISUALS = new LinkedHashMap<>();

	private static boolean initialized;
	/**
	 * The level is compared by identity; when it differs, the table is cleared.
	 */
	private static ClientLevel visualLevel;

	private ShatteredBlackHoleWorldRenderer() {
	}

	/**
	 * Repeat calls do nothing, so the listeners are registered at most once.
	 */
	public static void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		MinecraftForge.EVENT_BUS.addListener(ShatteredBlackHoleWorldRenderer::onRenderLevel);
		MinecraftForge.EVENT_BUS.addListener(ShatteredBlackHoleWorldRenderer::onClientTick);
		ArtifactWorldEnhancementRenderer.init();
	}

	/**
	 * An in-range phase returns true even when no level is loaded, although the packet is then
	 * dropped.
	 */
	public static boolean handle(final GravitySingularityVisualPacket packet) {
		if (packet.phase < PHASE_BIRTH || packet.phase > PHASE_COLLAPSE) {
			return false;
		}
		final ClientLevel level = Minecraft.m_91087_().f_91073_;
		syncLevel(level);
		if (level != null) {
			accept(packet, level.m_46472_().m_135782_(), level.m_46467_());
		}
		return true;
	}

	static void accept(final GravitySingularityVisualPacket packet, final ResourceLocation dimension, final long gameTime) {
		final Vec3 center = new Vec3(packet.x, packet.y, packet.z);
		if (packet.phase < PHASE_BIRTH || packet.phase > PHASE_COLLAPSE || dimension == null
				|| !ArtifactWorldVfx.valid(center, (float) packet.outerRadius)
				|| !Double.isFinite(packet.innerRadius) || packet.innerRadius < 0.0D) {
			return;
		}
		final int duration = Mth.m_14045_(packet.duration, 4, 12_000);
		final Visual existing = VISUALS.get(packet.seed);
		// A fresh entry replaces the old one when the seed is unknown, the dimension differs, or a
		// birth arrives. A sustain or collapse that creates the entry backdates bornAt by 20
		// ticks.
		if (existing == null || !existing.dimension.equals(dimension) || packet.phase == PHASE_BIRTH) {
			// Only a brand-new seed triggers eviction; a replacement keeps the size unchanged.
			if (existing == null && VISUALS.size() >= MAX_VISUALS) {
				VISUALS.remove(VISUALS.keySet().iterator().next());
			}
			final Visual visual = new Visual(dimension, center,
					Mth.m_14036_((float) packet.outerRadius, 8.0F, 64.0F),
					Mth.m_14036_((float) packet.innerRadius, 3.5F, 24.0F),
					packet.seed, gameTime - (packet.phase == PHASE_BIRTH ? 0 : 20),
					gameTime + duration);
			VISUALS.put(packet.seed, visual);
		}
		final Visual visual = VISUALS.get(packet.seed);
		// Example with duration resolving to 200, then 40: sustain at tick 1000 expires at 1200;
		// collapse at 1150 sets collapseAt 1150 and expires at 1190. Later collapse or sustain
		// packets change neither value.
		if (packet.phase == PHASE_COLLAPSE) {
			if (visual.collapseAt < 0L) {
				visual.collapseAt = gameTime;
				visual.expiresAt = gameTime + duration;
			}
		} else if (packet.phase == PHASE_SUSTAIN && visual.collapseAt < 0L) {
			visual.expiresAt = gameTime + duration;
		}
	}

	private static void syncLevel(final ClientLevel level) {
		if (visualLevel != level) {
			VISUALS.clear();
			visualLevel = level;
		}
	}

	/**
	 * Runs once per tick, at its end phase only.
	 */
	private static void onClientTick(final TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		final ClientLevel level = Minecraft.m_91087_().f_91073_;
		syncLevel(level);
		if (level != null) {
			prune(level.m_46472_().m_135782_(), level.m_46467_());
		}
	}

	/**
	 * An entry whose expiresAt equals gameTime survives; it is removed on the following tick.
	 */
	static void prune(final ResourceLocation dimension, final long gameTime) {
		VISUALS.values().removeIf(visual -> isExpired(gameTime, dimension, visual));
	}

	private static void onRenderLevel(final RenderLevelStageEvent event) {
		if (!ArtifactWorldVfx.rendersAtStage(event.getStage(), true) || VISUALS.isEmpty()) {
			return;
		}
		final Minecraft minecraft = Minecraft.m_91087_();
		final ClientLevel level = minecraft.f_91073_;
		syncLevel(level);
		if (level == null || minecraft.f_91074_ == null) {
			return;
		}
		final long gameTime = level.m_46467_();
		final Vec3 cameraPosition = event.getCamera().m_90583_();
		final PoseStack poseStack = event.getPoseStack();
		final MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		// The pose is pushed and then translated by minus the camera position, so world-space
		// centers become camera-relative; the outer finally always pops it.
		poseStack.m_85836_();
		try {
			poseStack.m_85837_(-cameraPosition.f_82479_, -cameraPosition.f_82480_, -cameraPosition.f_82481_);
			// The capture is made at most once per frame, and only when a lens is actually
			// visible. A failed capture ends the lens pass but still lets the cores draw.
			boolean sceneCaptured = false;
			for (final Visual visual : VISUALS.values()) {
				// The lens pass is gated on the same inner-core setting that renderCore checks.
				if (visual.dimension.equals(level.m_46472_().m_135782_())
						&& IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get()) {
					final double distanceSqr = cameraPosition.m_82557_(visual.center);
					// The configured distance is capped at 160 blocks.
					final double maximum = Math.min(160.0D, IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.get());
					final float distanceFade = WorldVfxGeometry.distanceFade(distanceSqr, maximum);
					if (distanceFade <= 0.001F
							|| !event.getFrustum().m_113029_(new AABB(visual.center, visual.center).m_82400_(
									BlackHoleEnvelope.lensRadius(visual.outerRadius)))) {
						continue;
					}
					// Animation age counts from bornAt and includes the partial tick, so it keeps
					// advancing across collapse.
					final float age = (float) (gameTime - visual.bornAt) + event.getPartialTick();
					final BlackHoleEnvelope.Frame frame = frameOf(visual, gameTime, event.getPartialTick());
					final float visibility = frame.visibility() * distanceFade;
					if (visibility <= 0.001F) {
						continue;
					}
					if (!sceneCaptured) {
						sceneCaptured = GravityLensRenderer.captureScene();
						if (!sceneCaptured) {
							// Skip the remaining lenses this frame once the scene capture fails.
							break;
						}
					}
					GravityLensRenderer.renderAbsorption(poseStack, visual.center,
							BlackHoleEnvelope.coreRadius(visual.innerRadius) * frame.coreScale(),
							BlackHoleEnvelope.lensRadius(visual.outerRadius) * frame.lensScale(),
							visibility, age, frame.energy(), event.getCamera());
				}
			}
			// All cores share one buffer; the finally block ends that batch even if a core throws.
			final RenderType cores = ArtifactWorldVfx.worldOpaqueCores();
			final VertexConsumer consumer = buffers.m_6299_(cores);
			try {
				for (final Visual visual : VISUALS.values()) {
					if (!visual.dimension.equals(level.m_46472_().m_135782_())) {
						continue;
					}
					final double distanceSqr = cameraPosition.m_82557_(visual.center);
					final double maximum = Math.min(160.0D, IxriVelConfig.GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.get());
					final float distanceFade = WorldVfxGeometry.distanceFade(distanceSqr, maximum);
					// The cull box uses the larger of 1.7 times outer and 1.5 times inner, e.g.
					// outer 8 and inner 3.5 give 13.6.
					if (distanceFade <= 0.001F
							|| !event.getFrustum().m_113029_(new AABB(visual.center, visual.center).m_82400_(Math.max(
									visual.outerRadius * 1.7D, visual.innerRadius * 1.5D)))) {
						continue;
					}
					final ParticleStatus particles = minecraft.f_91066_.m_231929_().m_231551_();
					final float detail = WorldVfxGeometry.detail(distanceSqr,
							particles.m_35965_(), minecraft.f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST);
					renderCore(consumer, poseStack, visual, gameTime, event.getPartialTick(), detail, distanceFade);
				}
			} finally {
				buffers.m_109912_(cores);
			}
		} finally {
			poseStack.m_85849_();
		}
	}

	/**
	 * The frame is computed before the config check; when the core is hidden, nothing is drawn.
	 */
	private static void renderCore(final VertexConsumer consumer, final PoseStack poseStack, final Visual visual,
			final long gameTime, final float partialTick, final float detail, final float distanceFade) {
		final BlackHoleEnvelope.Frame frame = frameOf(visual, gameTime, partialTick);
		if (!IxriVelConfig.GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE.get()) {
			return;
		}
		final float coreRadius = BlackHoleEnvelope.coreRadius(visual.innerRadius) * frame.coreScale();
		// The sphere is drawn in a near-black color at full alpha, with its radius adjusted by the
		// distance fade.
		WorldVfxGeometry.sphere(consumer, poseStack, visual.center,
				ArtifactWorldVfx.opaqueCoreRadius(coreRadius, distanceFade), 0x010102, 1.0F, detail);
	}

	/**
	 * Before collapse, this passes -1 elapsed and a span of 1. After it, with collapseAt 1150,
	 * expiresAt 1190, gameTime 1160 and partial tick 0.5, it passes 10.5 elapsed, span 40, and
	 * 29.5 ticks remaining.
	 */
	private static BlackHoleEnvelope.Frame frameOf(final Visual visual, final long gameTime, final float partialTick) {
		return BlackHoleEnvelope.sample(gameTime - visual.bornAt + partialTick,
				visual.collapseAt < 0L ? -1.0F : gameTime - visual.collapseAt + partialTick,
				visual.collapseAt < 0L ? 1.0F : visual.expiresAt - visual.collapseAt,
				visual.expiresAt - gameTime - partialTick);
	}

	/**
	 * Divides elapsed ticks by a duration of at least 1, so zero never divides; 50 ticks into 200
	 * gives 0.25.
	 */
	static float progress(final long gameTime, final long bornAt, final float partialTick, final long duration) {
		return Mth.m_14036_((float) (((double) (gameTime - bornAt) + partialTick) / Math.max(1L, duration)), 0.0F, 1.0F);
	}

	private static boolean isExpired(final long gameTime, final ResourceLocation dimension, final Visual visual) {
		return gameTime > visual.expiresAt || !visual.dimension.equals(dimension);
	}

	/**
	 * A collapseAt of -1 means no collapse yet; expiresAt stays mutable so sustain and collapse
	 * packets can move it.
	 */
	private static final class Visual {
		private final ResourceLocation dimension;
		private final Vec3 center;
		private final float outerRadius;
		private final float innerRadius;
		private final long seed;
		private final long bornAt;
		private long collapseAt = -1L;
		private long expiresAt;

		private Visual(final ResourceLocation dimension, final Vec3 center, final float outerRadius, final float innerRadius,
				final long seed, final long bornAt, final long expiresAt) {
			this.dimension = dimension;
			this.center = center;
			this.outerRadius = outerRadius;
			this.innerRadius = innerRadius;
			this.seed = seed;
			this.bornAt = bornAt;
			this.expiresAt = expiresAt;
		}
	}
}
