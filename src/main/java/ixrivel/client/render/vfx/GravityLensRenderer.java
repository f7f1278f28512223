/*
 * Copies the current viewport's color and depth into two cached textures, then draws a
 * camera-facing quad whose shader samples them, so a lens can bend what is already on screen. The
 * shader is loaded during shader registration on the mod bus. captureScene must succeed in the
 * same frame before render or renderAbsorption draws, because it hands the textures, screen size
 * and origin to that shader. Shared static state holds the shader, both texture ids with their
 * allocated size, and an unavailable flag that a failed load or capture sets and only the next
 * registration clears.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

import ixrivel.IxriVelMod;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/** Samples the current frame and depth and refracts them around a spherical gravity well. */
@Mod.EventBusSubscriber(modid = "ixrivel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GravityLensRenderer extends RenderType {
	/**
	 * Filled by the setShader callback; null before registration completes and again after each
	 * reset in registerShaders.
	 */
	private static ShaderInstance shader;
	/**
	 * -1 means no texture id has been generated yet; captureScene generates ids on demand and
	 * release puts both back to -1.
	 */
	private static int sceneTexture = -1;
	private static int depthTexture = -1;
	/**
	 * Size the textures were last allocated at; release zeroes it, which forces reallocation on
	 * the next capture.
	 */
	private static int textureWidth;
	private static int textureHeight;
	/**
	 * While set, captureScene and drawLens both return without doing any GL work.
	 */
	private static boolean unavailable;

	/**
	 * The shader shard looks the shader up through getShader rather than holding an instance, so a
	 * reloaded shader is used without rebuilding this render type.
	 */
	private static final RenderType LENS = m_173215_(
			"matter_gravity_lens",
			DefaultVertexFormat.f_85819_,
			VertexFormat.Mode.QUADS,
			256,
			false,
			false,
			CompositeState.m_110628_()
				.m_173292_(new ShaderStateShard(GravityLensRenderer::getShader))
				.m_110685_(f_110139_)
				.m_110663_(f_110113_)
				.m_110661_(f_110110_)
				.m_110687_(f_110115_)
				.m_110691_(false));

	/**
	 * Private and not called here; extending RenderType is what lets the static initializer above
	 * use its protected factory and state shards.
	 */
	private GravityLensRenderer(final String name, final VertexFormat format, final VertexFormat.Mode mode, final int bufferSize,
			final boolean affectsCrumbling, final boolean sortOnUpload, final Runnable setup, final Runnable clear) {
		super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
	}

	@SubscribeEvent
	public static void registerShaders(final RegisterShadersEvent event) {
		// Both fields are reset before loading; if building the ShaderInstance throws, shader
		// stays null and the flag stays set until a later registration succeeds.
		unavailable = false;
		shader = null;
		try {
			event.registerShader(new ShaderInstance(event.getResourceProvider(),
					new ResourceLocation("ixrivel", "gravity_lens"), DefaultVertexFormat.f_85819_),
					GravityLensRenderer::setShader);
		} catch (final Exception exception) {
			unavailable = true;
			IxriVelMod.LOGGER.warn("Gravity lens unavailable; retaining world geometry", exception);
		}
	}

	static boolean captureScene() {
		if (shader == null || unavailable) {
			return false;
		}
		// GL_VIEWPORT fills x, y, width, height, and the copies below read exactly that rectangle.
		final int[] bounds = new int[4];
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, bounds);
		final int width = bounds[2];
		final int height = bounds[3];
		if (width < 1 || height < 1) {
			return false;
		}
		// These bindings are saved so the finally block can restore them; activeFrame is the
		// framebuffer currently being drawn to, so the copy reads what was just rendered.
		final int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		final int previousFrame = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
		final int activeFrame = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
		try {
			if (sceneTexture < 0) {
				sceneTexture = TextureUtil.generateTextureId();
			}
			if (depthTexture < 0) {
				depthTexture = TextureUtil.generateTextureId();
			}
			// Storage is reallocated only when the viewport size changes, e.g. a resize from
			// 1920x1080 to 1280x720; otherwise the same storage is overwritten every frame.
			if (textureWidth != width || textureHeight != height) {
				TextureUtil.prepareImage(sceneTexture, width, height);
				GlStateManager._bindTexture(depthTexture);
				// Depth storage is 24-bit depth with no initial data, sampled with nearest
				// filtering and clamped edges.
				GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
				GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
				GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
				GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
				GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
				textureWidth = width;
				textureHeight = height;
			}
			GlStateManager._bindTexture(sceneTexture);
			GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
			GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
			// Copying into the color texture reads the color buffer, and copying into the
			// depth-format texture reads the depth buffer of the same framebuffer.
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, activeFrame);
			GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, bounds[0], bounds[1], width, height);
			GlStateManager._bindTexture(depthTexture);
			GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, bounds[0], bounds[1], width, height);
			// Texture ids and the viewport rectangle go to the shader as sampler and uniform
			// values for the draw that follows.
			shader.m_173350_("SceneSampler", sceneTexture);
			shader.m_173350_("SceneDepth", depthTexture);
			shader.m_173356_("ScreenSize").m_7971_(width, height);
			shader.m_173356_("ScreenOrigin").m_7971_(bounds[0], bounds[1]);
			return true;
		} catch (final RuntimeException exception) {
			// Disable the lens until the next shader reload.
			unavailable = true;
			IxriVelMod.LOGGER.warn("Gravity refraction disabled until resource reload", exception);
			return false;
		} finally {
			// Runs on success and on failure alike, so the caller's read framebuffer and texture
			// binding come back unchanged.
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousFrame);
			GlStateManager._bindTexture(previousTexture);
		}
	}

	/**
	 * The outer radius is fixed at 3.25 times the inner one, so radius 2 gives 6.5; time is 0,
	 * energy 1, and the ring flag is off.
	 */
	static void render(final PoseStack poseStack, final Vec3 center, final float radius, final float progress, final Camera camera) {
		drawLens(poseStack, center, radius, radius * 3.25F, progress, 0.0F, 1.0F, false, camera);
	}

	static void renderAbsorption(final PoseStack poseStack, final Vec3 center, final float innerRadius, final float outerRadius,
			final float progress, final float animationTime, final float energy, final Camera camera) {
		drawLens(poseStack, center, innerRadius, outerRadius, progress, animationTime, energy, true, camera);
	}

	private static void drawLens(final PoseStack poseStack, final Vec3 center, final float innerRadius, final float outerRadius,
			final float progress, final float animationTime, final float energy, final boolean absorptionRing, final Camera camera) {
		// Nothing is drawn for progress at or below 0.001 or an outer radius at or below 0.02.
		if (shader == null || unavailable || progress <= 0.001F || outerRadius <= 0.02F) {
			return;
		}
		// Fade the lens out as the camera approaches the inner radius.
		final float visibility = Mth.m_14036_((float) ((camera.m_90583_().m_82554_(center) - innerRadius)
				/ Math.max(0.25F, innerRadius)), 0.0F, 1.0F);
		if (visibility <= 0.001F) {
			return;
		}
		final double radius = outerRadius;
		// Packs the inner-to-outer ratio (inner 3, outer 12 gives 0.25), time wrapped at 4096,
		// energy, and 1 or 0 for the ring. Because this is set on the one shared shader, each lens
		// must be drawn before the next call overwrites it.
		shader.m_173356_("LensDynamics").m_5805_(innerRadius / outerRadius, animationTime % 4096.0F,
				energy, absorptionRing ? 1.0F : 0.0F);
		// Corners lie at center plus or minus these two vectors, giving a square of half-size
		// outerRadius that faces the camera, with UV running from 0 to 1.
		final Vec3 right = new Vec3(camera.m_252775_()).m_82490_(-radius);
		final Vec3 up = new Vec3(camera.m_253028_()).m_82490_(radius);
		final MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
		final VertexConsumer consumer = buffers.m_6299_(LENS);
		// For example, progress 0.8 at visibility 0.5 gives alpha 0.4.
		final float alpha = Math.min(1.0F, progress * visibility);
		vertex(consumer, poseStack, center.m_82546_(right).m_82546_(up), 0, 0, alpha);
		vertex(consumer, poseStack, center.m_82549_(right).m_82546_(up), 1, 0, alpha);
		vertex(consumer, poseStack, center.m_82549_(right).m_82549_(up), 1, 1, alpha);
		vertex(consumer, poseStack, center.m_82546_(right).m_82549_(up), 0, 1, alpha);
		buffers.m_109912_(LENS);
	}

	/**
	 * Each corner is transformed by the current pose matrix and written with its UV and a white
	 * color that carries only the alpha.
	 */
	private static void vertex(final VertexConsumer consumer, final PoseStack poseStack, final Vec3 position, final float u,
			final float v, final float alpha) {
		consumer.m_252986_(poseStack.m_85850_().m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
			.m_7421_(u, v)
			.m_85950_(1.0F, 1.0F, 1.0F, alpha)
			.m_5752_();
	}

	/**
	 * Calling this twice frees nothing the second time, because both ids are reset to -1. The
	 * zeroed size makes the next capture allocate fresh storage.
	 */
	public static void release() {
		if (sceneTexture >= 0) {
			TextureUtil.releaseTextureId(sceneTexture);
		}
		if (depthTexture >= 0) {
			TextureUtil.releaseTextureId(depthTexture);
		}
		sceneTexture = -1;
		depthTexture = -1;
		textureWidth = 0;
		textureHeight = 0;
	}

	private static void setShader(final ShaderInstance loadedShader) {
		shader = loadedShader;
	}

	/**
	 * Can return null before registration; drawLens does not draw in that case.
	 */
	private static ShaderInstance getShader() {
		return shader;
	}
}
