/*
 * Draws the chameleon morph visuals for a player or a decoy entity. There are three layers: a skin
 * mesh split into one cell per texel that fades cell by cell, a shell of small block-textured
 * patches sampled from a camouflage palette, and armour and held items that wave out or shrink
 * away. Each public entry point first poses a PlayerModel through prepareModel. It then pushes the
 * pose stack, applies applyEntityTransform, emits geometry into buffers from the MultiBufferSource
 * and pops the stack. Static maps keep per-entity stillness and walk state, captured palettes,
 * cloned models and cached patch layouts. prepareModel wipes all but the patch layouts through
 * reset whenever the client player's level object changes.
 */
package ixrivel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.chameleon.ChameleonActiveVisualPhase;
import ixrivel.ability.chameleon.ChameleonActiveVisualStyle;
import ixrivel.ability.chameleon.ChameleonMorphDirection;
import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.config.IxriVelConfig;
import ixrivel.entity.ChameleonDecoyEntity;
import ixrivel.extension.ChameleonSurfaceWave;
import ixrivel.extension.ChameleonVisualMath;
import ixrivel.extension.client.ChameleonArmorWaveConsumer;
import ixrivel.extension.client.ChameleonCamouflageRenderType;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ForgeHooksClient;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Static-only holder; the private constructor blocks instances, and all state lives in the static
 * maps below.
 */
public final class ChameleonPlayerMorphRenderer {
	/**
	 * Camouflage shell boxes in model pixels. The first six values are the box bounds and the next
	 * three are a base offset added to each patch position to get its body-space position (worldY
	 * minus local y). The last two are patch counts across and down. For HEAD, the front and back
	 * each get 8x8 patches, the two sides get max(2, 8/2)=4 by 8, and the two caps get 8 by 4,
	 * giving 256 patches in all.
	 */
	private static final PartSpec HEAD = new PartSpec(-4F, -8F, -4F, 4F, 0F, 4F, 0F, 24F, 0F, 8, 8);
	private static final PartSpec BODY = new PartSpec(-4F, 0F, -2F, 4F, 12F, 2F, 0F, 24F, 0F, 8, 12);
	private static final PartSpec RIGHT_ARM = new PartSpec(-3F, -2F, -2F, 1F, 10F, 2F, -5F, 22F, 0F, 4, 12);
	private static final PartSpec LEFT_ARM = new PartSpec(-1F, -2F, -2F, 3F, 10F, 2F, 5F, 22F, 0F, 4, 12);
	private static final PartSpec RIGHT_ARM_SLIM = new PartSpec(-2F, -2F, -2F, 1F, 10F, 2F, -5F, 22F, 0F, 3, 12);
	private static final PartSpec LEFT_ARM_SLIM = new PartSpec(-1F, -2F, -2F, 2F, 10F, 2F, 5F, 22F, 0F, 3, 12);
	private static final PartSpec RIGHT_LEG = new PartSpec(-2F, 0F, -2F, 2F, 12F, 2F, -2F, 12F, 0F, 4, 12);
	private static final PartSpec LEFT_LEG = new PartSpec(-2F, 0F, -2F, 2F, 12F, 2F, 2F, 12F, 0F, 4, 12);
	/**
	 * Skin boxes carry texel origins on the 64x64 skin plus a seed per box. The outer-layer boxes
	 * (hat, jacket, sleeves, pants) are inflated by 0.5 or 0.25 px so they sit outside the base
	 * boxes. The seeds are distinct, and slimSkinBox relies on 503 and 601 to recognise the right
	 * arm and sleeve.
	 */
	private static final SkinBox SKIN_HEAD = new SkinBox(-4F, -8F, -4F, 4F, 0F, 4F, 0, 0, 8, 8, 8, 101);
	private static final SkinBox SKIN_HAT = new SkinBox(-4.5F, -8.5F, -4.5F, 4.5F, 0.5F, 4.5F, 32, 0, 8, 8, 8, 211);
	private static final SkinBox SKIN_BODY = new SkinBox(-4F, 0F, -2F, 4F, 12F, 2F, 16, 16, 8, 12, 4, 307);
	private static final SkinBox SKIN_JACKET = new SkinBox(-4.25F, -0.25F, -2.25F, 4.25F, 12.25F, 2.25F, 16, 32, 8, 12, 4, 419);
	private static final SkinBox SKIN_RIGHT_ARM = new SkinBox(-3F, -2F, -2F, 1F, 10F, 2F, 40, 16, 4, 12, 4, 503);
	private static final SkinBox SKIN_RIGHT_SLEEVE = new SkinBox(-3.25F, -2.25F, -2.25F, 1.25F, 10.25F, 2.25F, 40, 32, 4, 12, 4, 601);
	private static final SkinBox SKIN_LEFT_ARM = new SkinBox(-1F, -2F, -2F, 3F, 10F, 2F, 32, 48, 4, 12, 4, 709);
	private static final SkinBox SKIN_LEFT_SLEEVE = new SkinBox(-1.25F, -2.25F, -2.25F, 3.25F, 10.25F, 2.25F, 48, 48, 4, 12, 4, 811);
	private static final SkinBox SKIN_RIGHT_LEG = new SkinBox(-2F, 0F, -2F, 2F, 12F, 2F, 0, 16, 4, 12, 4, 907);
	private static final SkinBox SKIN_RIGHT_PANTS = new SkinBox(-2.25F, -0.25F, -2.25F, 2.25F, 12.25F, 2.25F, 0, 32, 4, 12, 4, 1009);
	private static final SkinBox SKIN_LEFT_LEG = new SkinBox(-2F, 0F, -2F, 2F, 12F, 2F, 16, 48, 4, 12, 4, 1103);
	private static final SkinBox SKIN_LEFT_PANTS = new SkinBox(-2.25F, -0.25F, -2.25F, 2.25F, 12.25F, 2.25F, 0, 48, 4, 12, 4, 1201);

	/**
	 * Consecutive unmoving ticks needed before isHoldingStill reports true; stillTicks is capped
	 * at this value, so one motion tick sends it back to 0.
	 */
	private static final int STILL_POSE_DELAY_TICKS = 28;
	/**
	 * Y translation applied in the flipped, scaled space of applyEntityTransform. A model point at
	 * y=24 px (1.5 blocks) ends up at -0.9375*(1.5-1.501), about +0.0009 blocks.
	 */
	private static final double EVENT_FEET_ANCHOR_Y = -1.501D;
	/**
	 * Per-player stillness tracking keyed by UUID. Entries are removed as soon as the player stops
	 * qualifying for stillness.
	 */
	private static final Map<UUID, Stillness> STILLNESS = new HashMap<>();
	/**
	 * Walk phase per decoy UUID. cloneWalkPhase prunes entries not seen for over 100 game ticks
	 * once the map holds more than 256.
	 */
	private static final Map<UUID, CloneWalk> CLONE_WALKS = new HashMap<>();
	/**
	 * Patch layouts keyed by PartSpec value and built lazily. reset does not clear this map, since
	 * the layouts depend only on the constant specs.
	 */
	private static final Map<PartSpec, List<SurfacePatch>> PATCHES = new HashMap<>();
	/**
	 * Level object seen on the last prepareModel call, compared by identity to detect a level
	 * change.
	 */
	private static Object renderLevel;
	/**
	 * Separate player models for decoys, keyed by the slim flag. Posing a decoy never writes into
	 * the renderer's own model.
	 */
	private static final Map<Boolean, PlayerModel<AbstractClientPlayer>> CLONE_MODELS = new HashMap<>();
	/**
	 * Armour models keyed by "is leggings", which selects between the two armour model layers in
	 * createCloneArmorModel.
	 */
	private static final Map<Boolean, HumanoidModel<?>> CLONE_ARMOR_MODELS = new HashMap<>();
	/**
	 * Palettes captured when an active cloak starts, keyed by player UUID and capped at 128
	 * entries in renderCamouflagePass.
	 */
	private static final Map<UUID, ChameleonCamouflagePalette> CLOAK_PALETTES = new HashMap<>();

	private ChameleonPlayerMorphRenderer() {
	}

	/**
	 * Draws the camouflage shell and the moving outline over a player; it draws no skin-textured
	 * layer and no equipment. It returns without drawing for a non-client player or when
	 * blockState.m_60795_() holds.
	 */
	public static void renderOverlay(Player player, PlayerRenderer renderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState, float progress, int directionOrdinal) {
		if (!(player instanceof AbstractClientPlayer clientPlayer) || blockState.m_60795_()) {
			return;
		}
		// Progress doubles as animation suppression, so at 0.985 or above a motionless player can
		// be frozen in a neutral pose by isHoldingStill.
		PlayerModel<AbstractClientPlayer> model = prepareModel(clientPlayer, player, renderer, partialTick, false, progress);
		renderCamouflage(clientPlayer, player, model, poseStack, bufferSource, packedLight, partialTick, blockState, progress, ChameleonMorphDirection.byOrdinal(directionOrdinal), false, true);
		renderWorldSurfaceOverlay(player, model, poseStack, bufferSource, packedLight, partialTick, progress);
	}

	/**
	 * Fades the player's own skin away while an active cloak takes over. It then draws the shell
	 * of the block captured at activation so that it dissolves as progress rises, and finishes
	 * with the outline and equipment passes.
	 */
	public static void renderActiveSkinTransition(Player player, PlayerRenderer renderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float progress, ChameleonActiveVisualStyle style) {
		if (!(player instanceof AbstractClientPlayer clientPlayer)) return;
		float safeProgress = Mth.m_14036_(progress, 0F, 1F);
		// Suppression 0 makes isHoldingStill drop any stillness entry, so the pose keeps animating
		// during this transition.
		PlayerModel<AbstractClientPlayer> model = prepareModel(clientPlayer, player, renderer, partialTick, false, 0F);
		float startProgress = ChameleonClientStateCache.getActiveStartMorphProgress(player.m_20148_());
		// With no start morph in progress, the cached palette is discarded so the next activation
		// captures a fresh one.
		if (startProgress <= 0F) CLOAK_PALETTES.remove(player.m_20148_());
		VertexConsumer skinConsumer = bufferSource.m_6299_(RenderType.m_110473_(clientPlayer.m_108560_()));
		poseStack.m_85836_(); applyEntityTransform(player, poseStack, partialTick);
		// The SurfacePass makes each skin cell's alpha (1 - coverage at progress) * (1 - coverage
		// at startProgress), so both the transition and the earlier morph hide skin.
		renderSkinLayers(model, poseStack, skinConsumer, packedLight, safeProgress, new SurfacePass(startProgress, false), "slim".equals(clientPlayer.m_108564_())); poseStack.m_85849_();
		// The start block is looked up by its stored state ID, and nothing is drawn for it when
		// m_60795_() holds. Passing safeProgress as cloakRevealProgress makes the shell patches
		// fade out as the transition advances.
		if (startProgress > 0.001F) { BlockState source = Block.m_49803_(ChameleonClientStateCache.getActiveStartBlockStateId(player.m_20148_())); if (!source.m_60795_()) renderCamouflagePass(clientPlayer, player, model, poseStack, bufferSource, packedLight, partialTick, source, startProgress, ChameleonMorphDirection.TOP, false, true, safeProgress); }
		renderWorldSurfaceOverlay(player, model, poseStack, bufferSource, packedLight, partialTick, safeProgress);
		renderCloakEquipment(player, renderer, poseStack, bufferSource, packedLight, partialTick, safeProgress);
	}

	/**
	 * Draws only the rim of the skin's fading front, using the edgeOnly pass with the
	 * ArtifactWorldVfx render type.
	 */
	private static void renderWorldSurfaceOverlay(Player player, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float progress) {
		// Only drawn while the transition is in progress.
		if (progress <= 0F || progress >= 1F) return;
		VertexConsumer consumer = bufferSource.m_6299_(ArtifactWorldVfx.worldSurfaces());
		poseStack.m_85836_(); applyEntityTransform(player, poseStack, partialTick);
		renderSkinLayers(model, poseStack, consumer, packedLight, progress, new SurfacePass(0F, true), player instanceof AbstractClientPlayer clientPlayer && "slim".equals(clientPlayer.m_108564_()));
		poseStack.m_85849_();
	}

	/**
	 * Emits each model part with its matching SkinBox, base layer before its overlay layer. Arms
	 * and sleeves go through slimSkinBox, and parts whose visibility flag is off are skipped
	 * inside renderSkinPart.
	 */
	private static void renderSkinLayers(PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, VertexConsumer consumer, int packedLight, float progress, SurfacePass pass, boolean slim) {
		renderSkinPart(model.f_102808_, SKIN_HEAD, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102809_, SKIN_HAT, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102810_, SKIN_BODY, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_103378_, SKIN_JACKET, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102811_, slimSkinBox(SKIN_RIGHT_ARM, slim), poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_103375_, slimSkinBox(SKIN_RIGHT_SLEEVE, slim), poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102812_, slimSkinBox(SKIN_LEFT_ARM, slim), poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_103374_, slimSkinBox(SKIN_LEFT_SLEEVE, slim), poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102813_, SKIN_RIGHT_LEG, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_103377_, SKIN_RIGHT_PANTS, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_102814_, SKIN_LEFT_LEG, poseStack, consumer, packedLight, progress, pass);
		renderSkinPart(model.f_103376_, SKIN_LEFT_PANTS, poseStack, consumer, packedLight, progress, pass);
	}

	/**
	 * Full manual morph. The skin is redrawn translucent with cells vanishing by progress, then
	 * the shell, the outline and the equipment are layered on top, in that order.
	 */
	public static void renderManual(Player player, PlayerRenderer renderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState, float progress, int directionOrdinal) {
		if (!(player instanceof AbstractClientPlayer clientPlayer) || blockState.m_60795_()) {
			return;
		}
		PlayerModel<AbstractClientPlayer> model = prepareModel(clientPlayer, player, renderer, partialTick, false, progress);
		poseStack.m_85836_();
		applyEntityTransform(player, poseStack, partialTick);
		// A null pass means only the morph progress hides cells: alpha is 1 - coverage.
		renderSkinLayers(model, poseStack, bufferSource.m_6299_(RenderType.m_110473_(clientPlayer.m_108560_())), packedLight, progress, null, "slim".equals(clientPlayer.m_108564_()));
		poseStack.m_85849_();
		renderCamouflage(clientPlayer, player, model, poseStack, bufferSource, packedLight, partialTick, blockState, progress, ChameleonMorphDirection.byOrdinal(directionOrdinal), false, true);
		renderWorldSurfaceOverlay(player, model, poseStack, bufferSource, packedLight, partialTick, progress);
		renderCloakEquipment(player, renderer, poseStack, bufferSource, packedLight, partialTick, progress);
	}

	/**
	 * Draws the whole model at the eased reveal alpha from ChameleonVisualMath.unit.
	 * renderAlphaLayer skips it entirely at 0.02 or below.
	 */
	public static void renderCloakReveal(Player player, PlayerRenderer renderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float revealProgress) {
		if (player instanceof AbstractClientPlayer clientPlayer) renderAlphaLayer(clientPlayer, player, prepareModel(clientPlayer, player, renderer, partialTick, false, 0F), poseStack, bufferSource, packedLight, partialTick, ChameleonVisualMath.unit(revealProgress), false);
	}

	/**
	 * Hides or restores armour and held items according to the cloak state. It returns early for
	 * non-client players and for players with no synced state in ChameleonClientStateCache.
	 */
	public static void renderCloakEquipment(Player player, PlayerRenderer renderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float progress) {
		if (!(player instanceof AbstractClientPlayer clientPlayer)) return;
		ChameleonStateSyncPacket state = ChameleonClientStateCache.get(player.m_20148_()); if (state == null) return;
		// Counts as active during full invisibility or any active visual phase other than NONE.
		boolean active = state.fullInvisibilityActive || ChameleonClientStateCache.getActiveVisualPhase(player.m_20148_(), partialTick) != ChameleonActiveVisualPhase.NONE;
		// Active and passive cloaking each have their own armour / held-item hiding settings.
		boolean hideArmor = active ? IxriVelConfig.CHAMELEON_ACTIVE_HIDE_ARMOR.get() : IxriVelConfig.CHAMELEON_PASSIVE_HIDE_ARMOR.get();
		boolean hideHeld = active ? IxriVelConfig.CHAMELEON_ACTIVE_HIDE_HELD_ITEMS.get() : IxriVelConfig.CHAMELEON_PASSIVE_HIDE_HELD_ITEMS.get();
		// While active, the item hiding also follows the start morph. For example, progress 0.3
		// with an opening of 0.7 hides equipment at 0.7.
		float opening = active ? ChameleonClientStateCache.getActiveStartMorphProgress(player.m_20148_()) : 0F;
		float equipmentProgress = Math.max(progress, opening);
		PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
		for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
			renderArmorPiece(clientPlayer, player, model, player.m_6844_(slot), slot, poseStack, bufferSource, packedLight, partialTick, hideArmor ? equipmentProgress : 0F);
		HumanoidArm main = player.m_5737_();
		// Held items are scaled by the hand visibility that ChameleonSurfaceWave computes per
		// side, or at full size when held items are not hidden.
		renderHeldItem(clientPlayer, player, model, player.m_21205_(), main, main == HumanoidArm.LEFT ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, bufferSource, packedLight, partialTick, hideHeld ? ChameleonSurfaceWave.handVisibility(equipmentProgress, main == HumanoidArm.LEFT) : 1F);
		HumanoidArm off = main.m_20828_();
		renderHeldItem(clientPlayer, player, model, player.m_21206_(), off, off == HumanoidArm.LEFT ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, bufferSource, packedLight, partialTick, hideHeld ? ChameleonSurfaceWave.handVisibility(equipmentProgress, off == HumanoidArm.LEFT) : 1F);
	}

	/**
	 * Draws a decoy in its owner's skin, with the owner's copied armour and held items at full
	 * strength. It returns false, drawing nothing, if there is no client level, the decoy has no
	 * owner UUID, the owner is not a loaded client player, or the owner's renderer is not a
	 * PlayerRenderer.
	 */
	public static boolean renderDecoy(ChameleonDecoyEntity decoy, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState) {
		if (Minecraft.m_91087_().f_91073_ == null || decoy.getOwnerUuid() == null) {
			return false;
		}
		var owner = Minecraft.m_91087_().f_91073_.m_46003_(decoy.getOwnerUuid());
		if (!(owner instanceof AbstractClientPlayer ownerPlayer)) {
			return false;
		}
		var rawRenderer = Minecraft.m_91087_().m_91290_().m_114382_(ownerPlayer);
		if (!(rawRenderer instanceof PlayerRenderer playerRenderer)) {
			return false;
		}
		// Decoy posing uses the cloned model, and suppression 0 is ignored because isHoldingStill
		// returns false for decoys.
		PlayerModel<AbstractClientPlayer> model = prepareModel(ownerPlayer, decoy, playerRenderer, partialTick, true, 0F);
		renderAlphaLayer(ownerPlayer, decoy, model, poseStack, bufferSource, packedLight, partialTick, 1F, true);
		renderDecoyArmor(ownerPlayer, decoy, model, poseStack, bufferSource, packedLight, partialTick);
		renderDecoyHeldItems(ownerPlayer, decoy, model, poseStack, bufferSource, packedLight, partialTick);
		return true;
	}

	/**
	 * Copied armour comes from the decoy itself, not the owner's current equipment.
	 */
	private static void renderDecoyArmor(AbstractClientPlayer clientPlayer, ChameleonDecoyEntity decoy, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
		renderDecoyArmorPiece(clientPlayer, decoy, model, decoy.getCopiedArmorItem(EquipmentSlot.HEAD), EquipmentSlot.HEAD, poseStack, bufferSource, packedLight, partialTick);
		renderDecoyArmorPiece(clientPlayer, decoy, model, decoy.getCopiedArmorItem(EquipmentSlot.CHEST), EquipmentSlot.CHEST, poseStack, bufferSource, packedLight, partialTick);
		renderDecoyArmorPiece(clientPlayer, decoy, model, decoy.getCopiedArmorItem(EquipmentSlot.LEGS), EquipmentSlot.LEGS, poseStack, bufferSource, packedLight, partialTick);
		renderDecoyArmorPiece(clientPlayer, decoy, model, decoy.getCopiedArmorItem(EquipmentSlot.FEET), EquipmentSlot.FEET, poseStack, bufferSource, packedLight, partialTick);
	}

	private static void renderDecoyArmorPiece(AbstractClientPlayer clientPlayer, ChameleonDecoyEntity decoy, PlayerModel<AbstractClientPlayer> model, ItemStack armorStack, EquipmentSlot slot, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
		// Hide amount 0 gives the opaque render type and no wave wrapper.
		renderArmorPiece(clientPlayer, decoy, model, armorStack, slot, poseStack, bufferSource, packedLight, partialTick, 0F);
	}

	/**
	 * Draws one armour piece on the posed model. progress is the hide amount: at 0 the opaque
	 * m_110431_ type is used, above 0 the translucent m_110473_ type is used and every pass is
	 * wrapped in a ChameleonArmorWaveConsumer, and at 0.9999 or more the piece is skipped.
	 * Non-armour stacks are skipped as well.
	 */
	private static void renderArmorPiece(AbstractClientPlayer clientPlayer, Entity worldEntity, PlayerModel<AbstractClientPlayer> model, ItemStack armorStack, EquipmentSlot slot, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float progress) {
		if (progress >= 0.9999F) return; if (!(armorStack.m_41720_() instanceof ArmorItem armorItem)) return; HumanoidModel<?> armorModel = CLONE_ARMOR_MODELS.computeIfAbsent(slot == EquipmentSlot.LEGS, ChameleonPlayerMorphRenderer::createCloneArmorModel);
		// Copies the player model's current pose onto the shared armour model before Forge picks
		// the final model.
		ForgeHooksClient.copyModelProperties(model, armorModel);
		// Whether Forge returns a replacement or the cached model itself, a HumanoidModel result
		// is first fully hidden and then has only the parts its slot covers turned back on.
		Model customModel = ForgeHooksClient.getArmorModel(clientPlayer, armorStack, slot, armorModel); if (customModel instanceof HumanoidModel<?> hm) hideCoveredParts(hm, slot);
		String layer = armorTexturePath(armorItem, slot);
		// The default path is passed through Forge so an item can supply its own texture; the null
		// type selects the base layer.
		ResourceLocation texture = new ResourceLocation(ForgeHooksClient.getArmorTexture(clientPlayer, armorStack, layer, slot, null));
		poseStack.m_85836_();
		applyEntityTransform(worldEntity, poseStack, partialTick);
		// Inverse of the full entity transform, taken after applyEntityTransform, so the wave
		// consumer can map emitted vertices back out of that space.
		Matrix4f inverse = new Matrix4f(poseStack.m_85850_().m_252922_()).invert();
		VertexConsumer consumer = bufferSource.m_6299_(progress > 0F ? RenderType.m_110473_(texture) : RenderType.m_110431_(texture));
		if (progress > 0F) consumer = new ChameleonArmorWaveConsumer(consumer, inverse, progress);
		// Dyeable items supply a packed RGB that is split into 0-1 factors, for example 0xA06540
		// becomes about 0.63, 0.40 and 0.25. Other items use 0xFFFFFF, which gives 1, 1, 1 (no
		// tint).
		int tint = armorStack.m_41720_() instanceof DyeableLeatherItem dyeable ? dyeable.m_41121_(armorStack) : 0xFFFFFF;
		customModel.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, ((tint >> 16) & 0xFF) / 255F, ((tint >> 8) & 0xFF) / 255F, (tint & 0xFF) / 255F, 1F);
		// Dyeable armour adds an untinted overlay pass whose path is the base path with
		// "_overlay.png" and the Forge type "overlay".
		if (armorStack.m_41720_() instanceof DyeableLeatherItem) { ResourceLocation overlay = new ResourceLocation(ForgeHooksClient.getArmorTexture(clientPlayer, armorStack, layer.replace(".png", "_overlay.png"), slot, "overlay")); VertexConsumer oc = bufferSource.m_6299_(RenderType.m_110473_(overlay)); if (progress > 0F) oc = new ChameleonArmorWaveConsumer(oc, inverse, progress); customModel.m_7695_(poseStack, oc, packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F); }
		// When m_41790_() holds, a third pass is drawn with RenderType.m_110484_(), and it is also
		// wrapped when progress is above 0.
		if (armorStack.m_41790_()) { VertexConsumer gc = bufferSource.m_6299_(RenderType.m_110484_()); if (progress > 0F) gc = new ChameleonArmorWaveConsumer(gc, inverse, progress); customModel.m_7695_(poseStack, gc, packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F); }
		poseStack.m_85849_();
	}

	/**
	 * Turns every part off through m_8009_(false), then re-enables two or three parts per armour
	 * slot. Any other slot leaves the model fully hidden.
	 */
	private static void hideCoveredParts(HumanoidModel<?> model, EquipmentSlot slot) {
		model.m_8009_(false);
		switch (slot) {
			case HEAD -> { model.f_102808_.f_104207_ = true; model.f_102809_.f_104207_ = true; }
			case CHEST -> { model.f_102810_.f_104207_ = true; model.f_102811_.f_104207_ = true; model.f_102812_.f_104207_ = true; }
			case LEGS -> { model.f_102810_.f_104207_ = true; model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
			case FEET -> { model.f_102813_.f_104207_ = true; model.f_102814_.f_104207_ = true; }
			default -> {}
		}
	}

	/**
	 * Builds the default armour texture path from the material name, splitting an optional
	 * namespace at the first colon. For example, "iron" on HEAD gives
	 * "minecraft:textures/models/armor/iron_layer_1.png", and "examplemod:steel" on LEGS gives
	 * "examplemod:textures/models/armor/steel_layer_2.png".
	 */
	private static String armorTexturePath(ArmorItem item, EquipmentSlot slot) {
		String material = item.m_40401_().m_6082_(); String namespace = "minecraft"; int colon = material.indexOf(':');
		if (colon >= 0) { namespace = material.substring(0, colon); material = material.substring(colon + 1); }
		return namespace + ":textures/models/armor/" + material + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
	}

	/**
	 * The arm sides come from the owner's main-arm setting, while the stacks come from the decoy's
	 * copies.
	 */
	private static void renderDecoyHeldItems(AbstractClientPlayer clientPlayer, ChameleonDecoyEntity decoy, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
		HumanoidArm main = clientPlayer.m_5737_();
		HumanoidArm off = main.m_20828_();
		renderDecoyHeldItem(clientPlayer, decoy, model, decoy.getCopiedMainHandItem(), main, main == HumanoidArm.LEFT ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, bufferSource, packedLight, partialTick);
		renderDecoyHeldItem(clientPlayer, decoy, model, decoy.getCopiedOffHandItem(), off, off == HumanoidArm.LEFT ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, bufferSource, packedLight, partialTick);
	}

	private static void renderDecoyHeldItem(AbstractClientPlayer clientPlayer, ChameleonDecoyEntity decoy, PlayerModel<AbstractClientPlayer> model, ItemStack stack, HumanoidArm arm, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) { renderHeldItem(clientPlayer, decoy, model, stack, arm, context, poseStack, bufferSource, packedLight, partialTick, 1F); }

	/**
	 * Draws one held item on the posed arm. It returns without drawing for an empty stack or a
	 * visibility of 0.001 or below.
	 */
	private static void renderHeldItem(AbstractClientPlayer clientPlayer, Entity worldEntity, PlayerModel<AbstractClientPlayer> model, ItemStack stack, HumanoidArm arm, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float progress) {
		if (stack.m_41619_() || progress <= 0.001F) return; boolean left = arm == HumanoidArm.LEFT;
		// The hand transform from the model is applied after the entity transform, so the item
		// follows the posed arm.
		poseStack.m_85836_(); applyEntityTransform(worldEntity, poseStack, partialTick); model.m_6002_(arm, poseStack);
		// Uniform scaling about the hand pivot, so a hidden item shrinks toward the hand rather
		// than fading.
		poseStack.m_85841_(progress, progress, progress);
		// A -90 degree turn followed by a 180 degree turn for either arm, then a 1/16-block
		// sideways shift signed by the arm, with fixed offsets along the other two axes.
		poseStack.m_252781_(Axis.f_252529_.m_252977_(-90F));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(left ? 180F : 180F));
		poseStack.m_85837_((left ? -1F : 1F) / 16F, 0.125D, -0.625D);
		// The item renderer uses the world entity's level and uses its entity ID as the seed.
		Minecraft.m_91087_().m_91291_().m_269491_(clientPlayer, stack, context, left, poseStack, bufferSource, worldEntity.m_9236_(), packedLight, OverlayTexture.f_118083_, worldEntity.m_19879_());
		poseStack.m_85849_();
	}

	/**
	 * Poses and returns the model used for a draw. A real player is driven by vanilla animation. A
	 * decoy gets synthetic head sway and walking from its own motion and tick count, applied to a
	 * cached clone model. A player that has held still long enough is frozen in a neutral pose.
	 */
	private static PlayerModel<AbstractClientPlayer> prepareModel(AbstractClientPlayer player, Entity orientation, PlayerRenderer renderer, float partialTick, boolean decoy, float animationSuppression) {
		// Any change in the player's level object wipes all per-entity caches before drawing.
		if (renderLevel != player.m_9236_()) { reset(); renderLevel = player.m_9236_(); }
		PlayerModel<AbstractClientPlayer> model = decoy ? CLONE_MODELS.computeIfAbsent("slim".equals(player.m_108564_()), ChameleonPlayerMorphRenderer::createCloneModel) : renderer.m_7200_();
		// A decoy crouches when it reports fake crouching; m_6047_() on the orientation entity
		// counts as crouching too.
		float bodyYaw = lerpBodyYaw(orientation, partialTick); boolean crouching = orientation instanceof ChameleonDecoyEntity cd && cd.isFakeCrouching();
		// Per-decoy phase offset from the entity ID so that decoys sway out of step. For example,
		// ID 100 gives 100 % 37 = 26, and 26 * 0.73 = 18.98.
		float sway = decoy ? orientation.m_19879_() % 37 * 0.73F : 0F;
		// Horizontal speed clamped to 0-0.16 blocks per tick.
		float speed = decoy ? (float) Mth.m_14008_(orientation.m_20184_().m_165924_(), 0D, 0.16D) : 0F;
		// A decoy's head yaw is the sum of two slow sines, within ±20 degrees. A player's head yaw
		// is its interpolated head yaw relative to the interpolated body yaw.
		float headSwing = decoy ? (float)(Math.sin((orientation.f_19797_ + partialTick + sway) * 0.038F) * 12D + Math.sin((orientation.f_19797_ + partialTick + sway * 2F) * 0.013F) * 8D) : Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_) - bodyYaw;
		float headPitch = decoy ? (float)Math.sin((orientation.f_19797_ + partialTick + sway) * 0.031F) * 4F : Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
		// Decoy limb swing is speed times 2.35, capped at 0.28, or times 1.35, capped at 0.13,
		// when crouching. For example, speed 0.1 gives 0.235 standing and 0.13 crouching. A still
		// player has limbs and head zeroed.
		float limbPosition = decoy ? cloneWalkPhase(orientation, partialTick) : player.f_267362_.m_267590_(partialTick); float limbSpeed = decoy ? Mth.m_14036_(speed * (crouching ? 1.35F : 2.35F), 0F, crouching ? 0.13F : 0.28F) : player.f_267362_.m_267711_(partialTick); boolean still = isHoldingStill(player, orientation, decoy, animationSuppression); if (still) { limbPosition = 0F; limbSpeed = 0F; headSwing = 0F; headPitch = 0F; }
		// The attack animation is zeroed for decoys and frozen players and is otherwise taken from
		// the player's interpolated value.
		model.f_102608_ = decoy || still ? 0F : player.m_21324_(partialTick); model.f_102609_ = false; model.f_102610_ = false;
		model.f_102817_ = orientation.m_6047_() || crouching;
		if (decoy) applyDecoyPose(model, (ChameleonDecoyEntity) orientation, limbPosition, limbSpeed, headSwing, headPitch, player.m_5737_());
		else {
			// Vanilla path: m_6839_ then m_6973_, with the entity's age in ticks plus partialTick
			// as the animation time.
			model.m_6839_(player, limbPosition, limbSpeed, partialTick);
			model.m_6973_(player, limbPosition, limbSpeed, orientation.f_19797_ + partialTick, headSwing, headPitch);
		}
		return model;
	}

	/**
	 * Poses the cloned model by hand. It resets every part, makes all parts visible, applies head
	 * angles and cosine walking, bends item-holding arms, adds crouch offsets, and finally copies
	 * each base part onto its overlay part.
	 */
	private static void applyDecoyPose(PlayerModel<AbstractClientPlayer> model, ChameleonDecoyEntity decoy, float limbPosition, float limbSpeed, float headYaw, float pitch, HumanoidArm mainArm) {
		for (ModelPart part : List.of(model.f_102808_, model.f_102809_, model.f_102810_, model.f_103378_, model.f_102811_, model.f_102812_, model.f_103375_, model.f_103374_, model.f_102813_, model.f_102814_, model.f_103377_, model.f_103376_))
			part.m_233569_();
		model.m_8009_(true);
		// Degrees to radians.
		model.f_102808_.f_104204_ = headYaw * 0.017453292F;
		model.f_102808_.f_104203_ = pitch * 0.017453292F;
		// Both arm swings share a frequency: the right arm is offset by π against the left, and
		// each leg swings opposite its same-side arm at 1.4 times the amplitude.
		model.f_102811_.f_104203_ = Mth.m_14089_(limbPosition * 0.6662F + (float) Math.PI) * limbSpeed;
		model.f_102812_.f_104203_ = Mth.m_14089_(limbPosition * 0.6662F) * limbSpeed;
		model.f_102813_.f_104203_ = Mth.m_14089_(limbPosition * 0.6662F) * 1.4F * limbSpeed;
		model.f_102814_.f_104203_ = Mth.m_14089_(limbPosition * 0.6662F + (float) Math.PI) * 1.4F * limbSpeed;
		// An arm with an item in its hand has its swing halved and is pulled forward by 0.3 rad;
		// which hand item applies depends on the main arm.
		if (!(mainArm == HumanoidArm.RIGHT ? decoy.getCopiedMainHandItem() : decoy.getCopiedOffHandItem()).m_41619_()) model.f_102811_.f_104203_ = model.f_102811_.f_104203_ * 0.5F - 0.3F;
		if (!(mainArm == HumanoidArm.LEFT ? decoy.getCopiedMainHandItem() : decoy.getCopiedOffHandItem()).m_41619_()) model.f_102812_.f_104203_ = model.f_102812_.f_104203_ * 0.5F - 0.3F;
		// Crouch offsets move the head, body and arms down and tip the body and arms forward. The
		// legs get fixed z and y values, so a crouched decoy stays in place instead of drifting.
		if (decoy.isFakeCrouching()) { model.f_102810_.f_104203_ = 0.5F; model.f_102808_.f_104201_ += 4.2F; model.f_102810_.f_104201_ += 3.2F; model.f_102812_.f_104201_ += 3.2F; model.f_102811_.f_104201_ += 3.2F; model.f_102812_.f_104203_ += 0.4F; model.f_102811_.f_104203_ += 0.4F; model.f_102814_.f_104202_ = model.f_102813_.f_104202_ = 4F; model.f_102814_.f_104201_ = model.f_102813_.f_104201_ = 12.2F; }
		// The copies come after all base edits so the overlay layers pick up the crouch offsets as
		// well.
		model.f_102809_.m_104315_(model.f_102808_); model.f_103378_.m_104315_(model.f_102810_); model.f_103374_.m_104315_(model.f_102812_); model.f_103375_.m_104315_(model.f_102811_); model.f_103376_.m_104315_(model.f_102814_); model.f_103377_.m_104315_(model.f_102813_);
	}

	/**
	 * Draws the posed model in the skin texture at a uniform alpha. It draws nothing at 0.02 or
	 * below, and from 0.99 it switches to the m_110458_ render type instead of m_110473_.
	 */
	private static void renderAlphaLayer(AbstractClientPlayer clientPlayer, Entity entity, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, float alpha, boolean decoy) {
		if (alpha <= 0.02F) return; poseStack.m_85836_(); applyEntityTransform(entity, poseStack, partialTick);
		VertexConsumer consumer = bufferSource.m_6299_(alpha >= 0.99F ? RenderType.m_110458_(clientPlayer.m_108560_()) : RenderType.m_110473_(clientPlayer.m_108560_()));
		model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1F, 1F, 1F, Mth.m_14036_(alpha, 0F, 1F));
		poseStack.m_85849_();
	}

	/**
	 * A null pass means only the morph progress fades cells.
	 */
	private static void renderPlainSkinPart(ModelPart part, SkinBox box, PoseStack poseStack, VertexConsumer consumer, int packedLight, float progress) { renderSkinPart(part, box, poseStack, consumer, packedLight, progress, null); }
	/**
	 * Parts with their visibility flag off are skipped; otherwise the part's own transform is
	 * applied around the box emission.
	 */
	private static void renderSkinPart(ModelPart part, SkinBox box, PoseStack poseStack, VertexConsumer consumer, int packedLight, float progress, SurfacePass pass) {
		if (!part.f_104207_) return;
		poseStack.m_85836_(); part.m_104299_(poseStack);
		emitSkinBoxFaces(poseStack, consumer, packedLight, box, progress, pass);
		poseStack.m_85849_();
	}

	/**
	 * Lays the six faces out on the 64x64 skin with one grid cell per texel. For SKIN_HEAD (u=0,
	 * v=0, 8x8x8), uRight=8, uFront=16, uLeft=24, uEnd=32, vEnd=8 and vUpper=16.
	 */
	private static void emitSkinBoxFaces(PoseStack poseStack, VertexConsumer consumer, int packedLight, SkinBox box, float progress, SurfacePass pass) {
		float minX = box.minX;
		float maxX = box.maxX;
		float minY = box.minY;
		float maxY = box.maxY;
		float minZ = box.minZ;
		float maxZ = box.maxZ;
		float u = box.textureU;
		float v = box.textureV;
		float uRight = u + box.depth;
		float uFront = uRight + box.width;
		float uLeft = uFront + box.depth;
		float uEnd = uLeft + box.width;
		float vEnd = v + box.depth;
		float vUpper = vEnd + box.height;

		// The first two faces are the minY and maxY caps, with cell counts width by depth; the
		// other four are sides with height rows.
		emitSurfaceGrid(poseStack, consumer, packedLight, maxX, minY, maxZ, minX, minY, maxZ, minX, minY, minZ, maxX, minY, minZ, uRight, v, uFront, vEnd, box.width, box.depth, 0F, -1F, 0F, box.seed, 0, progress, pass);
		emitSurfaceGrid(poseStack, consumer, packedLight, maxX, maxY, minZ, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, uFront, vEnd, uFront + box.width, v, box.width, box.depth, 0F, 1F, 0F, box.seed, 1, progress, pass);
		emitSurfaceGrid(poseStack, consumer, packedLight, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, u, vEnd, uRight, vUpper, box.depth, box.height, -1F, 0F, 0F, box.seed, 2, progress, pass);
		emitSurfaceGrid(poseStack, consumer, packedLight, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, uRight, vEnd, uFront, vUpper, box.width, box.height, 0F, 0F, -1F, box.seed, 3, progress, pass);
		emitSurfaceGrid(poseStack, consumer, packedLight, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, uFront, vEnd, uLeft, vUpper, box.depth, box.height, 1F, 0F, 0F, box.seed, 4, progress, pass);
		emitSurfaceGrid(poseStack, consumer, packedLight, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, uLeft, vEnd, uEnd, vUpper, box.width, box.height, 0F, 0F, 1F, box.seed, 5, progress, pass);
	}

	/**
	 * Splits a face quad into uCells by vCells cells and gives each cell its own alpha from a wave
	 * coverage sampled at the cell centre. Corner a lies at u=1 and corner b at u=0 of the first
	 * row, with d and c the matching corners of the last row.
	 */
	private static void emitSurfaceGrid(PoseStack poseStack, VertexConsumer consumer, int packedLight, float aX, float aY, float aZ, float bX, float bY, float bZ, float cX, float cY, float cZ, float dX, float dY, float dZ, float u0, float v0, float u1, float v1, int uCells, int vCells, float normalX, float normalY, float normalZ, int seed, int faceIndex, float progress, SurfacePass pass) {
		PoseStack.Pose pose = poseStack.m_85850_();
		Matrix4f matrix = pose.m_252922_();
		Matrix3f normalMatrix = pose.m_252943_();
		for (int v = 0; v < vCells; v++) {
			float v0a = v / (float) vCells;
			float v1a = (v + 1) / (float) vCells;
			for (int u = 0; u < uCells; u++) {
				float u0a = u / (float) uCells;
				float u1a = (u + 1) / (float) uCells;
				// The cell centre is interpolated bilinearly from the four corners. This gives
				// ChameleonSurfaceWave a model-space probe point that is stable across frames.
				float probeU = (u + 0.5F) / uCells, probeV = (v + 0.5F) / vCells;
				float probeX = Mth.m_14179_(probeV, Mth.m_14179_(probeU, bX, aX), Mth.m_14179_(probeU, cX, dX));
				float probeY = Mth.m_14179_(probeV, Mth.m_14179_(probeU, bY, aY), Mth.m_14179_(probeU, cY, dY));
				float probeZ = Mth.m_14179_(probeV, Mth.m_14179_(probeU, bZ, aZ), Mth.m_14179_(probeU, cZ, dZ));
				float progressCoverage = ChameleonSurfaceWave.skinCoverage(progress, seed, probeX, probeY, probeZ);
				boolean outline = pass != null && pass.edgeOnly;
				// Outline cells show 0.55 times the edge value of the coverage; normal cells show
				// whatever is not yet covered.
				float alpha = outline ? 0.55F * ChameleonSurfaceWave.edge(progressCoverage) : 1F - progressCoverage;
				// A second coverage, from the pass's camouflage progress, hides more cells. For
				// example, coverage 0.25 with a pass coverage of 0.6 gives (1-0.25)*(1-0.6) = 0.3.
				if (!outline && pass != null) alpha *= 1F - ChameleonSurfaceWave.skinCoverage(pass.camouflageProgress, seed, probeX, probeY, probeZ);
				// Fully covered cells emit no vertices, so the mesh thins out instead of drawing
				// invisible quads.
				if (alpha <= 0.001F) continue;
				// Corners in the order (u1,v0), (u0,v0), (u0,v1), (u1,v1) keep a consistent
				// winding for every cell.
				emitGridVertex(consumer, matrix, normalMatrix, aX, aY, aZ, bX, bY, bZ, cX, cY, cZ, dX, dY, dZ, u1a, v0a, u0, v0, u1, v1, packedLight, normalX, normalY, normalZ, alpha, outline);
				emitGridVertex(consumer, matrix, normalMatrix, aX, aY, aZ, bX, bY, bZ, cX, cY, cZ, dX, dY, dZ, u0a, v0a, u0, v0, u1, v1, packedLight, normalX, normalY, normalZ, alpha, outline);
				emitGridVertex(consumer, matrix, normalMatrix, aX, aY, aZ, bX, bY, bZ, cX, cY, cZ, dX, dY, dZ, u0a, v1a, u0, v0, u1, v1, packedLight, normalX, normalY, normalZ, alpha, outline);
				emitGridVertex(consumer, matrix, normalMatrix, aX, aY, aZ, bX, bY, bZ, cX, cY, cZ, dX, dY, dZ, u1a, v1a, u0, v0, u1, v1, packedLight, normalX, normalY, normalZ, alpha, outline);
			}
		}
	}

	/**
	 * Places one cell corner by bilinear interpolation of the face corners and divides by 16 to
	 * convert model pixels to blocks.
	 */
	private static void emitGridVertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix, float aX, float aY, float aZ, float bX, float bY, float bZ, float cX, float cY, float cZ, float dX, float dY, float dZ, float u, float v, float tu0, float tv0, float tu1, float tv1, int packedLight, float nx, float ny, float nz, float alpha, boolean outline) {
		float topX = Mth.m_14179_(u, bX, aX), topY = Mth.m_14179_(u, bY, aY), topZ = Mth.m_14179_(u, bZ, aZ);
		float bottomX = Mth.m_14179_(u, cX, dX), bottomY = Mth.m_14179_(u, cY, dY), bottomZ = Mth.m_14179_(u, cZ, dZ);
		float px = Mth.m_14179_(v, topX, bottomX), py = Mth.m_14179_(v, topY, bottomY), pz = Mth.m_14179_(v, topZ, bottomZ);
		// Texture coordinates are interpolated in texels and divided by 64 for the 64x64 skin.
		float textureU = Mth.m_14179_(u, tu0, tu1) / 64F, textureV = Mth.m_14179_(v, tv0, tv1) / 64F;
		// Outline vertices are pushed 0.025 px out along the face normal and carry only position
		// and a fixed colour.
		if (outline) { float out = 0.025F; consumer.m_252986_(matrix, (px + nx * out) / 16F, (py + ny * out) / 16F, (pz + nz * out) / 16F).m_85950_(0.24F, 0.83F, 0.72F, alpha).m_5752_(); return; }
		consumer.m_252986_(matrix, px / 16F, py / 16F, pz / 16F).m_85950_(1F, 1F, 1F, alpha).m_7421_(textureU, textureV)
				.m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
				.m_252939_(normalMatrix, nx, ny, nz).m_5752_();
	}

	/**
	 * Tints the whole skinned model with the colour ChameleonCamouflageMaterialResolver returns
	 * for the block at the entity's position. Alpha follows progress, and the call returns without
	 * drawing at 0.02 or below.
	 */
	private static void renderBlockColorOverlay(AbstractClientPlayer clientPlayer, Entity entity, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState, float progress, boolean decoy) {
		if (progress <= 0.02F) return; float[] rgb = ChameleonCamouflageMaterialResolver.color(blockState, BlockPos.m_274446_(entity.m_20182_()), entity.m_9236_());
		poseStack.m_85836_(); applyEntityTransform(entity, poseStack, partialTick);
		VertexConsumer consumer = bufferSource.m_6299_(progress >= 0.99F ? RenderType.m_110458_(clientPlayer.m_108560_()) : RenderType.m_110473_(clientPlayer.m_108560_()));
		model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, rgb[0], rgb[1], rgb[2], Mth.m_14036_(progress, 0F, 1F));
		poseStack.m_85849_();
	}

	private static void renderCamouflage(AbstractClientPlayer clientPlayer, Entity entity, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState, float progress, ChameleonMorphDirection direction, boolean outlined, boolean preserveBlockColor) {
		// A reveal progress of 0 leaves every patch at its full coverage.
		renderCamouflagePass(clientPlayer, entity, model, poseStack, bufferSource, packedLight, partialTick, blockState, progress, direction, outlined, preserveBlockColor, 0F);
	}

	/**
	 * Draws the shell of block-textured patches over the six base parts; overlay layers get no
	 * patches. It returns without drawing at progress 0.01 or below.
	 */
	private static void renderCamouflagePass(AbstractClientPlayer clientPlayer, Entity entity, PlayerModel<AbstractClientPlayer> model, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick, BlockState blockState, float progress, ChameleonMorphDirection direction, boolean outlined, boolean preserveBlockColor, float cloakRevealProgress) {
		if (progress <= 0.01F) { return; }
		// During an active start morph a player's palette is captured once and reused, so the
		// shell does not change as the player walks. A new UUID arriving when 128 entries are
		// stored evicts whichever key the HashMap iterates first.
		ChameleonCamouflagePalette palette; if (entity instanceof Player playerEntity && ChameleonClientStateCache.getActiveStartMorphProgress(playerEntity.m_20148_()) > 0F) { if (CLOAK_PALETTES.size() >= 128 && !CLOAK_PALETTES.containsKey(playerEntity.m_20148_())) CLOAK_PALETTES.remove(CLOAK_PALETTES.keySet().iterator().next()); palette = CLOAK_PALETTES.computeIfAbsent(playerEntity.m_20148_(), id -> capturePalette(playerEntity, blockState, partialTick, id)); }
		else if (entity instanceof Player player) { CLOAK_PALETTES.remove(player.m_20148_()); palette = ChameleonCamouflagePalette.resolve(player, blockState, partialTick); }
		else palette = ChameleonCamouflagePalette.uniform(blockState);
		VertexConsumer consumer = bufferSource.m_6299_(ChameleonCamouflageRenderType.surface());
		poseStack.m_85836_();
		applyEntityTransform(entity, poseStack, partialTick);

		renderCamouflagePart(model.f_102808_, HEAD, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);
		renderCamouflagePart(model.f_102810_, BODY, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);
		boolean slim = "slim".equals(clientPlayer.m_108564_());
		renderCamouflagePart(model.f_102811_, slim ? RIGHT_ARM_SLIM : RIGHT_ARM, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);
		renderCamouflagePart(model.f_102812_, slim ? LEFT_ARM_SLIM : LEFT_ARM, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);
		renderCamouflagePart(model.f_102813_, RIGHT_LEG, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);
		renderCamouflagePart(model.f_102814_, LEFT_LEG, poseStack, consumer, packedLight, palette, progress, direction, outlined, preserveBlockColor, cloakRevealProgress);

		poseStack.m_85849_();
	}

	/**
	 * Returns the sprite that the block model shaper gives for the state.
	 */
	private static TextureAtlasSprite blockSprite(BlockState blockState) {
		return Minecraft.m_91087_().m_91289_().m_110907_().m_110882_(blockState);
	}

	/**
	 * Emits one part's patches. Each patch's alpha comes from its coverage, reduced by the reveal
	 * coverage; its material is sampled from the palette at the patch position mapped through the
	 * part's own pose.
	 */
	private static void renderCamouflagePart(ModelPart part, PartSpec spec, PoseStack poseStack, VertexConsumer consumer, int packedLight, ChameleonCamouflagePalette palette, float progress, ChameleonMorphDirection direction, boolean outlined, boolean preserveBlockColor, float cloakRevealProgress) {
		poseStack.m_85836_();
		part.m_104299_(poseStack);
		// The sample matrix repeats only the part's pivot, rotation and scale, without the entity
		// transform, so palette lookups stay in a frame attached to the model.
		Matrix4f sampleMatrix = new Matrix4f()
				.translation(part.f_104200_ / 16F, part.f_104201_ / 16F, part.f_104202_ / 16F)
				.rotateZYX(part.f_104205_, part.f_104204_, part.f_104203_)
				.scale(part.f_233553_, part.f_233554_, part.f_233555_);
		// Scratch vectors are shared by every patch and vertex in this part.
		Vector3f sample = new Vector3f(), uvScratch = new Vector3f();
		Vector2f projectedUvScratch = new Vector2f();
		// Smoothstep of progress; 0.25 eases to 0.15625 and 0.5 stays 0.5.
		float eased = smooth(progress);
		for (SurfacePatch patch : spec.patches()) {
			// Each patch appears once the eased progress passes its own reveal threshold.
			float threshold = preserveBlockColor ? patchRevealThreshold(patch, direction) : patchRevealThreshold(patch, direction) * 0.92F;
			// The outlined mode ramps each patch in over 0.145 of eased progress past its
			// threshold. For example, eased 0.6 with threshold 0.5 gives 0.1/0.145 ≈ 0.69.
			// Otherwise coverage comes from the surface wave at the patch's body-space position.
			float surfaceCoverage = outlined ? Mth.m_14036_((eased - threshold) / 0.145F, 0F, 1F)
					: ChameleonSurfaceWave.coverage(progress, patch.worldX, patch.worldY, patch.worldZ);
			// With block colour preserved, every patch is forced fully on at 0.995 so no gaps
			// remain at the end.
			if (preserveBlockColor && progress >= 0.995F) surfaceCoverage = 1F;
			float alpha = surfaceCoverage * (1F - ChameleonSurfaceWave.coverage(cloakRevealProgress, patch.worldX, patch.worldY, patch.worldZ));
			if (alpha <= 0F) {
				continue;
			}
			// Patch positions are in pixels, so they are divided by 16 to match the matrix's block
			// units.
			sampleMatrix.transformPosition(sample.set(patch.x / 16F, patch.y / 16F, patch.z / 16F));
			var material = palette.sample(sample.x, sample.y, sample.z);
			emitSurfacePatch(poseStack, consumer, packedLight, material, patch, spec, alpha, outlined, preserveBlockColor, palette, sampleMatrix, uvScratch, projectedUvScratch);
		}
		poseStack.m_85849_();
	}

	/**
	 * Emits one patch quad. Its colour is the material colour times shade, it sits on an inflated
	 * copy of the part box, and its UVs come from a patch-sized square of the sampled sprite. A
	 * projected material can replace the UVs per vertex.
	 */
	private static void emitSurfacePatch(PoseStack poseStack, VertexConsumer consumer, int packedLight, ChameleonCamouflagePalette.MaterialSample material, SurfacePatch patch,
				PartSpec spec, float alpha, boolean outlined, boolean preserveBlockColor, ChameleonCamouflagePalette palette, Matrix4f sampleMatrix, Vector3f sample, Vector2f projectedUv) {
		TextureAtlasSprite sprite = material.material().sprite();
		int color = material.material().color();
		float shade = material.material().shade();
		// Each channel is scaled by the shade and rounded. For example, 0x80C040 at shade 0.5
		// gives 64, 96, 32.
		int shaded = (Math.round(((color >> 16) & 255) * shade) << 16) | (Math.round(((color >> 8) & 255) * shade) << 8) | Math.round((color & 255) * shade);
		// A material light of 0 or more overrides the entity's packed light.
		if (material.material().light() >= 0) packedLight = material.material().light();
		// Unless block colour is preserved, patches grow from 38% to full size as alpha rises. At
		// alpha 0.5 the scale is 0.69.
		float scale = preserveBlockColor ? 1F : 0.38F + alpha * 0.62F;
		// Half extents in blocks.
		float width = patch.width * scale * 0.5F / 16F;
		float height = patch.height * scale * 0.5F / 16F;
		float thimbleInflation = outlined ? 0.035F : preserveBlockColor ? 0.55F : 0.06F;
		// Scales each axis about the box centre so the shell sits outside the skin. For HEAD with
		// block colour preserved, sx = 1 + 2*0.55/8 = 1.1375, so a patch at x=4 lands at 4.55,
		// 0.55 px out.
		float sx = 1F + 2F * thimbleInflation / (spec.maxX - spec.minX), sy = 1F + 2F * thimbleInflation / (spec.maxY - spec.minY), sz = 1F + 2F * thimbleInflation / (spec.maxZ - spec.minZ);
		float ccx = (spec.minX + spec.maxX) * 0.5F, ccy = (spec.minY + spec.maxY) * 0.5F, ccz = (spec.minZ + spec.maxZ) * 0.5F;
		float cloneX = (ccx + (patch.x - ccx) * sx) / 16F;
		float cloneY = (ccy + (patch.y - ccy) * sy) / 16F;
		float cloneZ = (ccz + (patch.z - ccz) * sz) / 16F;
		// The half extents are stretched by the same factor as the axis they lie along, so patches
		// on the inflated box still meet.
		float hw = width * (Math.abs(patch.nx) > 0.5F ? sz : sx);
		float hh = height * (Math.abs(patch.ny) > 0.5F ? sz : sy);
		// Without preserved block colour a visible patch is at least 32% opaque.
		float renderAlpha = preserveBlockColor ? alpha : Mth.m_14036_(0.32F + alpha * 0.68F, 0F, 1F);
		float[] tangent = patchTangent(patch);
		float[] bitangent = patchBitangent(patch);
		// Keep the sampled sprite region inside the 16x16 texture.
		float patchU = patch.width * 0.9375F, patchV = patch.height * 0.9375F;
		// A patch width of 1.04 texels gives patchU 0.975. A material u of 0.2 would start at
		// -0.2875 and is clamped to 0.
		float u0 = Mth.m_14036_(material.u() - patchU * 0.5F, 0F, 16F - patchU);
		float v0 = Mth.m_14036_(material.v() - patchV * 0.5F, 0F, 16F - patchV);
		// The sprite's m_118367_ and m_118393_ lookups turn the sprite-local range into atlas
		// coordinates.
		float leftU = sprite.m_118367_(u0), rightU = sprite.m_118367_(u0 + patchU), bottomV = sprite.m_118393_(v0), topV = sprite.m_118393_(v0 + patchV);
		PoseStack.Pose pose = poseStack.m_85850_(); Matrix4f matrix = pose.m_252922_(); Matrix3f normal = pose.m_252943_();
		// Corners go around the quad as (-t,-b), (+t,-b), (+t,+b), (-t,+b), matching the UV
		// corners.
		emitPatchVertex(consumer, matrix, normal, cloneX - tangent[0] * hw - bitangent[0] * hh, cloneY - tangent[1] * hw - bitangent[1] * hh, cloneZ - tangent[2] * hw - bitangent[2] * hh, leftU, bottomV, packedLight, renderAlpha, patch, shaded, palette, material, sampleMatrix, sample, projectedUv);
		emitPatchVertex(consumer, matrix, normal, cloneX + tangent[0] * hw - bitangent[0] * hh, cloneY + tangent[1] * hw - bitangent[1] * hh, cloneZ + tangent[2] * hw - bitangent[2] * hh, rightU, bottomV, packedLight, renderAlpha, patch, shaded, palette, material, sampleMatrix, sample, projectedUv);
		emitPatchVertex(consumer, matrix, normal, cloneX + tangent[0] * hw + bitangent[0] * hh, cloneY + tangent[1] * hw + bitangent[1] * hh, cloneZ + tangent[2] * hw + bitangent[2] * hh, rightU, topV, packedLight, renderAlpha, patch, shaded, palette, material, sampleMatrix, sample, projectedUv);
		emitPatchVertex(consumer, matrix, normal, cloneX - tangent[0] * hw + bitangent[0] * hh, cloneY - tangent[1] * hw + bitangent[1] * hh, cloneZ - tangent[2] * hw + bitangent[2] * hh, leftU, topV, packedLight, renderAlpha, patch, shaded, palette, material, sampleMatrix, sample, projectedUv);
	}

	private static void emitPatchVertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int packedLight, float alpha, SurfacePatch patch, int shaded, ChameleonCamouflagePalette palette, ChameleonCamouflagePalette.MaterialSample material, Matrix4f sampleMatrix, Vector3f sample, Vector2f projectedUv) {
		// For projected materials the final vertex position is mapped through the same sample
		// matrix. The palette's UV is used when projectedUv returns true; otherwise the sprite UVs
		// stay.
		if (material.projection() != null) { sampleMatrix.transformPosition(sample.set(x, y, z)); if (palette.projectedUv(material, sample.x, sample.y, sample.z, projectedUv)) { u = projectedUv.x; v = projectedUv.y; } }
		vertex(consumer, matrix, normal, x, y, z, u, v, packedLight, alpha, patch, shaded);
	}

	/**
	 * Writes one shell vertex with the unpacked shaded colour, overlay, light and the patch normal
	 * transformed by the pose.
	 */
	private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int packedLight, float alpha, SurfacePatch patch, int shaded) {
		consumer.m_252986_(matrix, x, y, z).m_85950_(((shaded >> 16) & 255) / 255F, ((shaded >> 8) & 255) / 255F, (shaded & 255) / 255F, alpha)
				.m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
				.m_252939_(normal, patch.nx, patch.ny, patch.nz).m_5752_();
	}

	private static void applyEntityTransform(Entity entity, PoseStack poseStack, float partialTick) {
		// Turn to the body yaw, flip into model space and drop to the feet anchor.
		float yRot = lerpBodyYaw(entity, partialTick);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - yRot));
		// Negating X and Y together is a 180 degree turn about Z, which stands the downward-Y
		// model upright; 0.9375 is a 15/16 shrink.
		poseStack.m_85841_(-0.9375F, -0.9375F, 0.9375F);
		poseStack.m_85837_(0D, EVENT_FEET_ANCHOR_Y, 0D);
	}

	/**
	 * Maps a patch to the eased progress at which it appears in the outlined mode. Each axis is
	 * normalised to 0-1 across the body: y 0-32 px from feet to head top, x -8..8, z -6..6. The
	 * direction picks an axis, or a per-patch hash for RANDOM.
	 */
	private static float patchRevealThreshold(SurfacePatch patch, ChameleonMorphDirection direction) {
		float nx = Mth.m_14036_((patch.worldX + 8F) / 16F, 0F, 1F);
		float ny = Mth.m_14036_(patch.worldY / 32F, 0F, 1F);
		float nz = Mth.m_14036_((patch.worldZ + 6F) / 12F, 0F, 1F);
		float base = switch (direction) {
			case BOTTOM -> ny;
			case TOP -> 1F - ny;
			case LEFT -> nx;
			case RIGHT -> 1F - nx;
			case FRONT -> nz;
			case BACK -> 1F - nz;
			case RANDOM -> hashToUnitFloat(patch.index);
			default -> 0F;
		};
		if (direction == ChameleonMorphDirection.TOP || direction == ChameleonMorphDirection.BOTTOM) {
			// TOP and BOTTOM spread thresholds over 0.04-0.88 with ±0.09 of jitter per patch. For
			// example, the head top under TOP with a mid hash gets 0.04 and the feet get 0.88. The
			// result is capped at 0.97 so every patch can finish.
			return Mth.m_14036_(0.04F + base * 0.84F + (hashToUnitFloat(patch.index * 43 + 19) - 0.5F) * 0.18F, 0F, 0.97F);
		}
		float random = hashToUnitFloat(patch.index * 43 + 19);
		// The other directions use 88% axis position plus up to 12% hash, shifted down by 0.035
		// and clamped to 0-0.97.
		return Mth.m_14036_(base * 0.88F + random * 0.12F - 0.035F, 0F, 0.97F);
	}

	/**
	 * Side patches on the X faces run their width along Z, and all others run it along X, matching
	 * how the patch builders lay out du.
	 */
	private static float[] patchTangent(SurfacePatch patch) {
		if (Math.abs(patch.nx) > 0.5F) {
			return new float[] { 0F, 0F, 1F };
		}
		return new float[] { 1F, 0F, 0F };
	}

	/**
	 * Cap patches run their height along Z, and all others run it along Y.
	 */
	private static float[] patchBitangent(SurfacePatch patch) {
		if (Math.abs(patch.ny) > 0.5F) {
			return new float[] { 0F, 0F, 1F };
		}
		return new float[] { 0F, 1F, 0F };
	}

	/**
	 * Clamps to 0-1, then applies 3x² - 2x³.
	 */
	private static float smooth(float t) {
		float x = Mth.m_14036_(t, 0F, 1F);
		return x * x * (3F - 2F * x);
	}

	/**
	 * Deterministic pseudo-random value in [0, 1). The int multiply wraps on overflow, the high
	 * bits are folded into the low bits, and the sign bit is masked off before dividing by 2^31.
	 */
	private static float hashToUnitFloat(int seed) {
		int x = seed * 1103515245 + 12345;
		return ((x ^ (x >>> 16)) & 0x7fffffff) / 2147483648F;
	}

	/**
	 * Only the real player counts, only with animation suppression of at least 0.985, and not in
	 * the two excluded states. A decoy leaves the owner's tracked state alone; any other case
	 * forgets it.
	 */
	private static boolean isHoldingStill(AbstractClientPlayer player, Entity entity, boolean decoy, float animationSuppression) {
		if (decoy) return false;
		if (entity != player || animationSuppression < 0.985F || player.m_21255_() || player.m_6069_()) { STILLNESS.remove(player.m_20148_()); return false; }
		Stillness stillness = STILLNESS.computeIfAbsent(player.m_20148_(), id -> createStillness(player, id));
		// The snapshot is compared at most once per game tick, however many frames are drawn in
		// that tick.
		if (stillness.lastTick != player.f_19797_) {
			// Squared distance over 4.0E-6, that is a move of more than 0.002 blocks, counts as
			// motion.
			boolean moved = player.m_20182_().m_82531_(stillness.x, stillness.y, stillness.z) > 4.0E-6D;
			// Body or head yaw changes over 0.65 degrees, wrapped to ±180, count as turning; so
			// does horizontal speed over 0.003.
			boolean turnedBody = Math.abs(Mth.m_14177_(player.m_146908_() - stillness.bodyYaw)) > 0.65F;
			boolean turnedHead = Math.abs(Mth.m_14177_(player.f_20885_ - stillness.headYaw)) > 0.65F;
			boolean velocity = player.m_20184_().m_165924_() > 0.003D;
			// Any motion resets the count. Otherwise it climbs to 28, so a player must stay still
			// for 28 ticks to freeze and will unfreeze on the next motion tick.
			if (moved || turnedBody || turnedHead || velocity) stillness.stillTicks = 0; else stillness.stillTicks = Math.min(STILL_POSE_DELAY_TICKS, stillness.stillTicks + 1);
			stillness.capture(player);
		}
		return stillness.stillTicks >= STILL_POSE_DELAY_TICKS;
	}

	/**
	 * Builds the patch list for one spec in a fixed order: front, back, the two X sides, then the
	 * two caps. The list index becomes each patch's hash seed, so reordering these calls changes
	 * every random threshold.
	 */
	private static List<SurfacePatch> buildSurfacePatches(PartSpec spec) {
		List<SurfacePatch> patches = new ArrayList<>();

		addSidePatches(patches, spec, spec.minX, spec.maxX, spec.minY, spec.maxY, spec.maxZ, 0F, 0F, 1F, spec.horizontalSteps, spec.verticalSteps);
		addSidePatches(patches, spec, spec.minX, spec.maxX, spec.minY, spec.maxY, spec.minZ, 0F, 0F, -1F, spec.horizontalSteps, spec.verticalSteps);
		// The X sides and both caps use half the horizontal count, with a minimum of 2.
		addSidePatches(patches, spec, spec.minZ, spec.maxZ, spec.minY, spec.maxY, spec.maxX, 1F, 0F, 0F, Math.max(2, spec.horizontalSteps / 2), spec.verticalSteps);
		addSidePatches(patches, spec, spec.minZ, spec.maxZ, spec.minY, spec.maxY, spec.minX, -1F, 0F, 0F, Math.max(2, spec.horizontalSteps / 2), spec.verticalSteps);
		addCapPatches(patches, spec, spec.minX, spec.maxX, spec.minZ, spec.maxZ, spec.minY, 0F, -1F, 0F, spec.horizontalSteps, Math.max(2, spec.horizontalSteps / 2));
		addCapPatches(patches, spec, spec.minX, spec.maxX, spec.minZ, spec.maxZ, spec.maxY, 0F, 1F, 0F, spec.horizontalSteps, Math.max(2, spec.horizontalSteps / 2));

		return patches;
	}

	/**
	 * Places patch centres on a grid over one side face. On X-facing faces the U axis runs along
	 * Z.
	 */
	private static void addSidePatches(List<SurfacePatch> patches, PartSpec spec, float minU, float maxU, float minV, float maxV, float normalOffset, float nx, float ny, float nz, int stepsU, int stepsV) {
		float du = (maxU - minU) / stepsU;
		float dv = (maxV - minV) / stepsV;
		for (int row = 0; row < stepsV; row++) {
			for (int col = 0; col < stepsU; col++) {
				// Cell centres, for example BODY's front at column 0, row 0 is x=-3.5, y=0.5, z=2,
				// which gives the body-space position (-3.5, 23.5, 2).
				float localU = minU + du * (col + 0.5F);
				float localV = minV + dv * (row + 0.5F);
				float x;
				float y;
				float z;
				if (Math.abs(nx) > 0.5F) {
					x = normalOffset;
					y = localV;
					z = localU;
				} else {
					x = localU;
					y = localV;
					z = normalOffset;
				}
				// Patch sizes are 4% larger than a cell so neighbouring patches overlap.
				// Body-space Y subtracts the local y because model Y grows downward.
				patches.add(new SurfacePatch(patches.size(), x, y, z,
						spec.worldX() + x, spec.worldY() - y, spec.worldZ() + z,
						du * 1.04F, dv * 1.04F, nx, ny, nz));
			}
		}
	}

	/**
	 * Places patch centres over a cap face, with U along X and V along Z at a fixed y.
	 */
	private static void addCapPatches(List<SurfacePatch> patches, PartSpec spec, float minU, float maxU, float minV, float maxV, float normalOffset, float nx, float ny, float nz, int stepsU, int stepsV) {
		float du = (maxU - minU) / stepsU;
		float dv = (maxV - minV) / stepsV;
		for (int row = 0; row < stepsV; row++) {
			for (int col = 0; col < stepsU; col++) {
				float x = minU + du * (col + 0.5F);
				float y = normalOffset;
				float z = minV + dv * (row + 0.5F);
				patches.add(new SurfacePatch(patches.size(), x, y, z,
						spec.worldX() + x, spec.worldY() - y, spec.worldZ() + z,
						du * 1.04F, dv * 1.04F, nx, ny, nz));
			}
		}
	}

	/**
	 * Clears every per-entity map, the cloned models and the last level. Patch layouts survive
	 * because they depend only on constants.
	 */
	public static void reset() {
		STILLNESS.clear();
		CLONE_WALKS.clear();
		CLONE_MODELS.clear();
		CLONE_ARMOR_MODELS.clear();
		CLOAK_PALETTES.clear();
		renderLevel = null;
	}

	/**
	 * Players are interpolated from their body yaw fields and other entities from their previous
	 * and current yaw, both with Mth.m_14189_.
	 */
	private static float lerpBodyYaw(Entity entity, float partialTick) {
		return entity instanceof Player player ? Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_)
				: Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
	}

	/**
	 * Returns a walking phase built from how far a decoy actually moves, advanced once per tick
	 * and interpolated by partialTick between the last two values.
	 */
	private static float cloneWalkPhase(Entity entity, float partialTick) {
		// Above 256 tracked decoys, entries not refreshed within 100 game ticks of this level's
		// time are dropped.
		if (CLONE_WALKS.size() > 256) CLONE_WALKS.entrySet().removeIf(entry -> isStaleCloneWalk(entity, entry));
		CloneWalk walk = CLONE_WALKS.computeIfAbsent(entity.m_20148_(), id -> createCloneWalk(entity, id));
		walk.seen = entity.m_9236_().m_46467_();
		// Each new tick turns the horizontal distance since the last tick into a phase step
		// through ChameleonVisualMath.walkAdvance.
		if (walk.tick != entity.f_19797_) { walk.previous = walk.phase; walk.phase += ChameleonVisualMath.walkAdvance(Math.hypot(entity.m_20185_() - walk.x, entity.m_20189_() - walk.z)); walk.x = entity.m_20185_(); walk.z = entity.m_20189_(); walk.tick = entity.f_19797_; }
		return Mth.m_14179_(partialTick, walk.previous, walk.phase);
	}

	/**
	 * Narrows arm boxes to 3 texels for slim skins. The right arm and sleeve, recognised by seeds
	 * 503 and 601, lose 1 px at minX, and the others lose it at maxX. For example,
	 * SKIN_RIGHT_ARM's -3..1 becomes -2..1.
	 */
	private static SkinBox slimSkinBox(SkinBox source, boolean slim) {
		if (!slim) return source; boolean rightArm = source.seed == 503 || source.seed == 601;
		return new SkinBox(source.minX + (rightArm ? 1F : 0F), source.minY, source.minZ, source.maxX - (rightArm ? 0F : 1F), source.maxY, source.maxZ, source.textureU, source.textureV, 3, source.height, source.depth, source.seed);
	}

	/**
	 * Factory adapters for computeIfAbsent; the UUID argument is accepted but not used.
	 */
	private static CloneWalk createCloneWalk(Entity entity, UUID id) { return new CloneWalk(entity); }
	private static boolean isStaleCloneWalk(Entity entity, Map.Entry<UUID, CloneWalk> entry) { return entity.m_9236_().m_46467_() - entry.getValue().seen > 100L; }
	private static Stillness createStillness(AbstractClientPlayer player, UUID id) { return new Stillness(player); }
	private static ChameleonCamouflagePalette capturePalette(Player player, BlockState fallback, float partialTick, UUID id) { return ChameleonCamouflagePalette.capture(player, fallback, partialTick); }
	/**
	 * Bakes a fresh player model from the slim or default model layer.
	 */
	private static PlayerModel<AbstractClientPlayer> createCloneModel(Boolean slim) { return new PlayerModel<>(Minecraft.m_91087_().m_167973_().m_171103_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim); }
	/**
	 * Bakes a fresh humanoid model from the leggings layer or the other armour layer.
	 */
	private static HumanoidModel<?> createCloneArmorModel(Boolean legs) { return new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(legs ? ModelLayers.f_171164_ : ModelLayers.f_171165_)); }

	/**
	 * Last sampled horizontal position, current and previous phase, last tick, and last game time
	 * seen. The starting phase uses the same ID-based offset as the decoy sway.
	 */
	private static final class CloneWalk { double x, z; float phase, previous; int tick; long seen; CloneWalk(Entity entity) { x = entity.m_20185_(); z = entity.m_20189_(); tick = entity.f_19797_; phase = previous = entity.m_19879_() % 37 * 0.73F; } }
	/**
	 * Box bounds in model pixels, texel origin, width, height and depth in texels, and a per-box
	 * seed for the skin wave.
	 */
	private record SkinBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int textureU, int textureV, int width, int height, int depth, int seed) {}
	/**
	 * camouflageProgress adds a second coverage that hides cells; edgeOnly switches cells to
	 * outline emission.
	 */
	private record SurfacePass(float camouflageProgress, boolean edgeOnly) {}

	/**
	 * Snapshot of a player's position, yaw and tick from the last sampled tick, plus the number of
	 * still ticks counted so far.
	 */
	private static final class Stillness {
		private double x;
		private double y;
		private double z;
		private float bodyYaw;
		private float headYaw;
		private int lastTick;
		private int stillTicks;
		private Stillness(AbstractClientPlayer player) { capture(player); }
		/**
		 * lastTick is recorded here as well, which is what limits isHoldingStill to one comparison
		 * per tick.
		 */
		private void capture(AbstractClientPlayer player) {
			x = player.m_20185_();
			y = player.m_20186_();
			z = player.m_20189_();
			bodyYaw = player.m_146908_();
			headYaw = player.f_20885_;
			lastTick = player.f_19797_;
		}
	}


	/**
	 * Patches are cached by record equality, so specs with identical components share one list.
	 */
	private record PartSpec(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float worldX, float worldY, float worldZ, int horizontalSteps, int verticalSteps) {
		private List<SurfacePatch> patches() {
			return PATCHES.computeIfAbsent(this, ChameleonPlayerMorphRenderer::buildSurfacePatches);
		}
	}

	/**
	 * index is the list position, x/y/z are part-local pixels, world* are body-space pixels, width
	 * and height are patch sizes and n* is the face normal.
	 */
	private record SurfacePatch(int index, float x, float y, float z, float worldX, float worldY, float worldZ, float width, float height, float nx, float ny, float nz) {}
}
