/*
 * Renders artifact item stacks with one shared instance. GUI slots get a 3D mesh when the
 * slot-model option is on and ArtifactMeshRenderer.renderGui accepts it; otherwise they get a flat
 * sprite quad. Other contexts draw the sprite when hand rendering or 3D-in-hand is off, and
 * otherwise place the stack per context and draw the mesh. renderInHand layers entrance, idle sway
 * and ability motion before the mesh, and falls back to the sprite when
 * ArtifactMeshRenderer.render returns false. renderScreenPreview reuses renderInHand with FIXED
 * context and FULL_BRIGHT under a caller-supplied pitch and yaw. Each transform block sits between
 * m_85836_ and m_85849_ so the caller's stack is left as it was.
 */
package ixrivel.client.render.artifact;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import ixrivel.config.IxriVelClientConfig;
import ixrivel.config.IxriVelConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class ArtifactItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Created on the first call to instance() and reused afterwards.
     */
    private static ArtifactItemRenderer instance;
    /**
     * Packed light used for every sprite vertex and for the screen preview, so neither depends on
     * the packedLight passed in.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * HAND_IDLE_HOVER is the amplitude of the idle translation, and HAND_IDLE_SWAY is the
     * amplitude of the idle rotation in degrees; see applyHandSway.
     */
    private static final float HAND_IDLE_HOVER = 0.014F;
    private static final float HAND_IDLE_SWAY = 2.2F;

    private ArtifactItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public static ArtifactItemRenderer instance() {
        if (instance == null) {
            instance = new ArtifactItemRenderer();
        }
        return instance;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // A stack without a profile draws nothing in any context.
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(stack);
        if (profile == null) {
            return;
        }

        if (context == ItemDisplayContext.GUI) {
            poseStack.m_85836_();
            try {
                if (IxriVelClientConfig.SLOT_MODELS_3D.get()) {
                    // The mesh is drawn about the slot centre. If renderGui succeeds, the return
                    // still runs the finally block, so the stack is balanced.
                    poseStack.m_85837_(0.5D, 0.5D, 0.5D);
                    if (ArtifactMeshRenderer.renderGui(profile, poseStack, bufferSource)) {
                        return;
                    }
                    // This undoes the centring so the sprite's unit quad starts at the slot
                    // origin.
                    poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
                }
                renderIconSprite(profile, poseStack, bufferSource, packedOverlay);
            } finally {
                poseStack.m_85849_();
            }
            return;
        }

        // With hand rendering or 3D-in-hand turned off, every non-GUI context shows the flat
        // sprite without any placement transform.
        if (!IxriVelConfig.ARTIFACT_HAND_RENDER_ENABLED.get()) {
            renderIconSprite(profile, poseStack, bufferSource, packedOverlay);
            return;
        }
        if (!IxriVelConfig.ARTIFACT_HAND_RENDER_3D_IN_HAND.get()) {
            renderIconSprite(profile, poseStack, bufferSource, packedOverlay);
            return;
        }

        poseStack.m_85836_();
        applyHandPlacement(context, poseStack);
        renderInHand(profile, context, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.m_85849_();
    }

    public void renderScreenPreview(
            ItemStack stack,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedOverlay,
            float yaw,
            float pitch) {
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(stack);
        if (profile == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        // renderInHand first shifts by +0.5, so this shift leaves the mesh centred on the point
        // the two rotations pivot around.
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        renderInHand(profile, ItemDisplayContext.FIXED, poseStack, bufferSource, FULL_BRIGHT, packedOverlay);
        poseStack.m_85849_();
    }

    /**
     * Moves to the block centre, applies one context-specific offset, rotation and scale, then
     * moves back by -0.5 so later code can keep working in 0..1 block space.
     */
    private void applyHandPlacement(ItemDisplayContext context, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        // World time wrapped at 72000 plus the frame fraction. The ground spin turns 2 degrees per
        // unit, and 72000 * 2 = 144000 degrees is exactly 400 turns, so the wrap does not jump.
        float spinTime = minecraft.f_91073_ == null
                ? 0.0F
                : (minecraft.f_91073_.m_46467_() % 72_000L) + ArtifactHandPresentationState.framePartialTick(minecraft.m_91296_());
        boolean firstPerson = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        boolean thirdPerson = context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        boolean mirrored = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        if (firstPerson) {
            // In manual first-person rendering the configured offsets and rotations are ignored
            // and only a fixed 0.3 scale is used.
            if (ArtifactHandPresentationState.isManualFirstPersonRendering()) {
                poseStack.m_85841_(0.3F, 0.3F, 0.3F);
            } else {
            double scale = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_SCALE.get();
            double x = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_X_OFFSET.get();
            double y = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_Y_OFFSET.get();
            double z = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_Z_OFFSET.get();
            float rotationX = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_X.get().floatValue();
            float rotationY = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Y.get().floatValue();
            float rotationZ = IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Z.get().floatValue();
            // Left-hand contexts negate the x offset and the y and z rotations to mirror the right
            // hand. The y offset always gets an extra 0.1.
            poseStack.m_85837_(mirrored ? -x : x, y + 0.1D, z);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rotationX));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(mirrored ? -rotationY : rotationY));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(mirrored ? -rotationZ : rotationZ));
            poseStack.m_85841_((float) scale, (float) scale, (float) scale);
            }
        } else if (thirdPerson) {
            double scale = IxriVelConfig.ARTIFACT_HAND_RENDER_THIRD_PERSON_SCALE.get();
            double x = IxriVelConfig.ARTIFACT_HAND_RENDER_THIRD_PERSON_X_OFFSET.get();
            double y = IxriVelConfig.ARTIFACT_HAND_RENDER_THIRD_PERSON_Y_OFFSET.get();
            double z = IxriVelConfig.ARTIFACT_HAND_RENDER_THIRD_PERSON_Z_OFFSET.get();
            poseStack.m_85837_(mirrored ? -x : x, y, z);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(8.0F));
            // Third person uses a fixed tilt of 8 degrees and a mirrored 28-degree turn, with only
            // the offsets and scale taken from config.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(mirrored ? -28.0F : 28.0F));
            poseStack.m_85841_((float) scale, (float) scale, (float) scale);
        } else if (context == ItemDisplayContext.GROUND) {
            poseStack.m_85837_(0.0D, -0.18D, 0.0D);
            // The ground spin turns 2 degrees per unit of spinTime, so 45 units give a quarter
            // turn.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(spinTime * 2.0F));
            poseStack.m_85841_(0.42F, 0.42F, 0.42F);
        } else if (context == ItemDisplayContext.FIXED) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(35.0F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0F));
            poseStack.m_85841_(0.62F, 0.62F, 0.62F);
        } else {
            // Every context not matched above gets only a uniform 0.48 scale.
            poseStack.m_85841_(0.48F, 0.48F, 0.48F);
        }
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
    }

    private void renderInHand(ArtifactRenderProfile profile, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Energy, cast cue and mesh reveal are all sampled with the same frame fraction, so they
        // stay in step within a frame.
        float partialTick = ArtifactHandPresentationState.framePartialTick(minecraft.m_91296_());
        ArtifactHandAnimationState.Energy energy = ArtifactHandAnimationState.energy(
                profile.style(), context, partialTick);
        ArtifactAnimationTimeline.Cast cue = ArtifactHandAnimationState.cast(profile.style(), context, partialTick);
        float age;
        if (minecraft.f_91073_ == null) {
            // Without a level, wall-clock milliseconds are wrapped at 3,600,000 and divided by 50.
            // This gives the same 0..72000 range as world time, for example 1000 ms gives 20
            // units.
            age = (System.nanoTime() / 1_000_000L % 3_600_000L) / 50.0F;
        } else {
            age = (minecraft.f_91073_.m_46467_() % 72_000L) + partialTick;
        }
        poseStack.m_85836_();
        try {
            poseStack.m_85837_(0.5D, 0.5D, 0.5D);
            ArtifactHandPresentationState.applyItemEntrance(poseStack, profile.style(), context, partialTick);
            // Under manual first-person rendering both idle sway and ability motion are skipped,
            // and only the entrance transform applies.
            if (!ArtifactHandPresentationState.isManualFirstPersonRendering()) {
                applyHandSway(profile, context, poseStack, age, energy);
                boolean leftHand = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
                // The "shattered/" test on the icon path and the -1/1 hand sign match the
                // arguments in ArtifactHandRenderEffects, so particles and mesh share a pose.
                ArtifactAbilityMotion.sample(profile.style(), profile.icon().m_135815_().contains("shattered/"),
                        leftHand ? -1.0F : 1.0F, energy, cue).apply(poseStack);
            }
            if (profile.style() == ArtifactVisualStyle.BLOOD_COMPASS) {
                // BLOOD_COMPASS gets an extra 65-degree tilt on top of every other transform.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(65.0F));
            }
            if (!ArtifactMeshRenderer.render(profile, poseStack, bufferSource, age, energy,
                    ArtifactHandPresentationState.meshReveal(profile.style(), context, partialTick),
                    cue, packedLight, packedOverlay)) {
                // This cancels the x and y centring but not z, so the sprite quad lies at the
                // centre depth with its corner at the origin.
                poseStack.m_85837_(-0.5D, -0.5D, 0.0D);
                renderIconSprite(profile, poseStack, bufferSource, packedOverlay);
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Idle motion applies only in the four hand contexts. Each style gets its own phase, and the
     * amplitude is raised by the energy values.
     */
    private void applyHandSway(ArtifactRenderProfile profile, ItemDisplayContext context, PoseStack poseStack,
            float age, ArtifactHandAnimationState.Energy energy) {
        boolean handContext = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        if (!handContext) {
            return;
        }

        // The constant equals pi/120, so the hover repeats every 240 age units. The sway runs at
        // 5/6 of that rate, repeating every 288 units. Each style ordinal shifts the phase by 0.71
        // radians so different artifacts do not bob in unison.
        float phase = (float)(age * 0.02617993877991494D) + profile.style().ordinal() * 0.71F;
        float hover = (float)Math.sin(phase) * HAND_IDLE_HOVER;
        float sway = (float)Math.cos(phase * (5.0D / 6.0D)) * HAND_IDLE_SWAY;
        // The boost is 1 when both energy values are 0. With activePulse and ultimateIntensity
        // both at 1 it is 1.8, scaling hover and both rotations alike.
        float activeBoost = 1.0F + energy.activePulse() * 0.45F + energy.ultimateIntensity() * 0.35F;
        poseStack.m_85837_(0.0D, hover * activeBoost, 0.0D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sway * activeBoost));
        // The y rotation turns against the z sway at 0.55 of its size.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-sway * 0.55F * activeBoost));
    }

    /**
     * Draws a unit quad from (0,0) to (1,1) at z 0, textured with the profile icon's sprite from
     * the atlas InventoryMenu.f_39692_. Vertex color is always white and light is FULL_BRIGHT.
     */
    private void renderIconSprite(ArtifactRenderProfile profile, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedOverlay) {
        TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_)
                .apply(profile.icon());
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(InventoryMenu.f_39692_));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        float z = 0.0F;
        vertex(consumer, matrix, normal, 0.0F, 1.0F, z, sprite.m_118409_(), sprite.m_118412_(), packedOverlay);
        vertex(consumer, matrix, normal, 1.0F, 1.0F, z, sprite.m_118410_(), sprite.m_118412_(), packedOverlay);
        vertex(consumer, matrix, normal, 1.0F, 0.0F, z, sprite.m_118410_(), sprite.m_118411_(), packedOverlay);
        vertex(consumer, matrix, normal, 0.0F, 0.0F, z, sprite.m_118409_(), sprite.m_118411_(), packedOverlay);
    }

    private void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int overlay) {
        // Every vertex has the normal (0, 0, 1) transformed by the pose normal matrix, opaque
        // white color and FULL_BRIGHT light.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay == OverlayTexture.f_118083_ ? OverlayTexture.f_118083_ : overlay)
                .m_85969_(FULL_BRIGHT)
                .m_252939_(normal, 0.0F, 0.0F, 1.0F)
                .m_5752_();
    }
}
