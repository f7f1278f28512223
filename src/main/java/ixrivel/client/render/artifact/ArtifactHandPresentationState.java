/*
 * Tracks per-hand artifact state on the client and draws a custom first-person scene of the
 * player's arm and held artifact in place of the default hand render. Client ticks keep one
 * SlotState per hand: a slot restarts when the held artifact's style, item or icon changes, ages
 * up to the style's entrance length, and builds up quiet and idle counters while the player stays
 * still. The render-hand handler cancels the event for artifact stacks and stacks several poses
 * for both the arm and the item: swing, entrance, ability motion, hover and idle gesture. Around
 * the item draw, the manual* fields hold the hand, style, partial tick and reveal chosen here, so
 * forContext, meshReveal, applyItemEntrance and applyIndependentRingPose return those values
 * instead of recomputing them.
 */
package ixrivel.client.render.artifact;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Map;

import ixrivel.client.ClientAbilityInputHandler;
import ixrivel.client.render.ChameleonClientStateCache;
import ixrivel.client.render.ChameleonRenderHandler;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.ChameleonFirstPersonVisibility;
import ixrivel.extension.client.ChameleonFirstPersonBuffers;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArtifactHandPresentationState {
    /**
     * Idle scenes start only after this many idle ticks plus 7 per style ordinal, and repeat every
     * 320 plus 11 per ordinal ticks.
     */
    private static final int IDLE_SCENE_DELAY_TICKS = 170;
    private static final int IDLE_SCENE_CYCLE_TICKS = 320;

    /**
     * Holds an entry only for a hand whose stack has an artifact profile; updateSlot removes it
     * otherwise and reset clears it.
     */
    private static final Map<InteractionHand, SlotState> SLOTS = new EnumMap<>(InteractionHand.class);
    /**
     * Nesting count of renderArtifactItem calls; any positive value means the hooks are running
     * inside the custom first-person draw.
     */
    private static int manualRenderDepth;
    private static InteractionHand manualHand;
    private static ArtifactVisualStyle manualStyle;
    private static float manualPartialTick;
    /**
     * 1 means fully revealed, which is the value outside a manual draw.
     */
    private static float manualReveal = 1.0F;

    private ArtifactHandPresentationState() {
    }

    /**
     * Runs once per tick, at END only. With no world or player all state is dropped so slots do
     * not carry over; when m_91104_() is true the slots are left as they are, so ages and idle
     * counts do not advance.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (mc.f_91073_ == null || player == null) {
            reset();
            return;
        }
        if (mc.m_91104_()) {
            return;
        }

        updateSlot(mc, player, InteractionHand.MAIN_HAND);
        updateSlot(mc, player, InteractionHand.OFF_HAND);
    }

    /**
     * Leaves the hand to the default renderer when either config switch is off, the event is
     * already canceled, the local player is not m_91288_(), m_5833_() holds, the stack has no
     * artifact profile, or m_6117_() is true for this same hand.
     */
    public static void onRenderHand(RenderHandEvent event) {
        if (!IxriVelConfig.ARTIFACT_HAND_RENDER_ENABLED.get()
                || !IxriVelConfig.ARTIFACT_HAND_RENDER_3D_IN_HAND.get()
                || event.isCanceled()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.m_91288_() != player || player.m_5833_()) {
            return;
        }
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(event.getItemStack());
        if (profile == null || (player.m_6117_() && player.m_7655_() == event.getHand())) {
            return;
        }

        float partialTick = framePartialTick(event.getPartialTick());
        ItemStack otherStack = player.m_21120_(event.getHand());
        ArtifactRenderProfile other = ArtifactRenderProfiles.forStack(otherStack);
        // The entrance reveal is used only when the profile of the stack in the event's hand has
        // the same icon as the event stack; otherwise the artifact is drawn fully revealed (1.0).
        float reveal = other != null && other.icon().equals(profile.icon())
                ? getEntranceReveal(event.getHand(), profile.style(), partialTick)
                : 1.0F;

        // Canceling before drawing keeps the default hand render from also drawing this hand.
        event.setCanceled(true);
        renderFirstPersonHand(event, player, profile, reveal, partialTick);
    }

    /**
     * Inside a manual draw it returns the captured partial tick, so nested hooks use the same
     * frame time as the outer draw. Otherwise it takes m_91296_() when m_91104_() is true, else
     * the renderer's value, and passes it through unit.
     */
    public static float framePartialTick(float rendererPartialTick) {
        if (manualRenderDepth > 0) {
            return manualPartialTick;
        }
        Minecraft mc = Minecraft.m_91087_();
        return ArtifactHandChoreography.unit(mc.m_91104_() ? mc.m_91296_() : rendererPartialTick);
    }

    /**
     * During a manual first-person draw it returns IDLE, because renderFirstPersonHand has already
     * applied artifactEntrance with the same reveal. Otherwise a complete reveal gives IDLE, and a
     * partial reveal gives an eased reveal, an intro of 1 minus that, and a settle from
     * catchEnvelope of the raw reveal.
     */
    public static Presentation forContext(ArtifactVisualStyle style, ItemDisplayContext context, float partialTick) {
        if (manualRenderDepth > 0 && isFirstPersonHand(context)) {
            return Presentation.IDLE;
        }
        float reveal = meshReveal(style, context, partialTick);
        if (reveal >= 1.0F) {
            return Presentation.IDLE;
        }
        float easedReveal = ArtifactHandChoreography.smoother(reveal);
        return new Presentation(
                easedReveal,
                1.0F - easedReveal,
                ArtifactHandChoreography.catchEnvelope(reveal),
                true);
    }

    /**
     * Contexts other than the two first-person hands always get 1. A manual draw of the same style
     * gets the captured reveal. Otherwise the slot for the hand that the context maps to decides
     * the value.
     */
    public static float meshReveal(ArtifactVisualStyle style, ItemDisplayContext context, float partialTick) {
        if (!isFirstPersonHand(context)) {
            return 1.0F;
        }
        if (manualRenderDepth > 0 && manualStyle == style) {
            return manualReveal;
        }
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return 1.0F;
        }
        // contextHand is non-null here because non-first-person contexts have already returned.
        return getEntranceReveal(contextHand(context, player.m_5737_()), style, framePartialTick(partialTick));
    }

    /**
     * Only outside a manual draw, since renderFirstPersonHand applies the entrance itself there;
     * the left-hand context mirrors the pose with side -1.
     */
    public static void applyItemEntrance(PoseStack poseStack, ArtifactVisualStyle style,
            ItemDisplayContext context, float partialTick) {
        if (manualRenderDepth > 0 || !isFirstPersonHand(context)) {
            return;
        }
        apply(poseStack, ArtifactHandChoreography.artifactEntrance(
                style,
                context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F,
                meshReveal(style, context, partialTick)));
    }

    /**
     * Maps a screen side to a hand through the main arm. For example, a player whose main arm is
     * RIGHT gets OFF_HAND for the left-hand context. Returns null for any non-first-person
     * context.
     */
    static InteractionHand contextHand(ItemDisplayContext context, HumanoidArm mainArm) {
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND -> mainArm == HumanoidArm.LEFT ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            case FIRST_PERSON_RIGHT_HAND -> mainArm == HumanoidArm.RIGHT ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            default -> null;
        };
    }

    public static boolean isManualFirstPersonRendering() {
        return manualRenderDepth > 0;
    }

    /**
     * Gives a real scene only during a manual draw whose captured hand is set and whose style
     * matches; every other call gets IDLE.
     */
    public static IdleSceneMotion cinematicIdleScene(ArtifactVisualStyle style, float partialTick) {
        return manualRenderDepth > 0 && manualHand != null && manualStyle == style
                ? idleSceneFor(manualHand, style, framePartialTick(partialTick))
                : IdleSceneMotion.IDLE;
    }

    /**
     * Only inside a manual first-person draw. emphasis is pulse(progress) times intensity, so an
     * IDLE scene (intensity 0) adds no rotation. At emphasis 1 on the right side it turns 2
     * degrees about Axis.f_252436_ and 1.2 degrees about Axis.f_252529_.
     */
    public static void applyIndependentRingPose(PoseStack poseStack, ArtifactVisualStyle style,
            ItemDisplayContext context, float partialTick) {
        if (manualRenderDepth <= 0 || !isFirstPersonHand(context)) {
            return;
        }
        IdleSceneMotion scene = cinematicIdleScene(style, partialTick);
        float emphasis = ArtifactHandChoreography.pulse(scene.progress()) * scene.intensity();
        float side = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 2.0F * emphasis));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(1.2F * emphasis));
    }

    /**
     * Restores every field to its starting value, including manualReveal back to 1.
     */
    public static void reset() {
        SLOTS.clear();
        manualRenderDepth = 0;
        manualHand = null;
        manualStyle = null;
        manualPartialTick = 0.0F;
        manualReveal = 1.0F;
    }

    private static boolean isFirstPersonHand(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * Called once per hand per tick. A hand without an artifact loses its slot, so the next
     * artifact it holds starts a new entrance.
     */
    private static void updateSlot(Minecraft mc, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(stack);
        if (profile == null) {
            SLOTS.remove(hand);
            return;
        }

        SlotState slot = SLOTS.get(hand);
        // Any change of style, item or icon creates a fresh slot at age 0, which replays the
        // entrance. Otherwise age grows only until entranceTicks, so it stays bounded.
        if (slot == null || slot.style != profile.style() || slot.item != stack.m_41720_()
                || !slot.appearance.equals(profile.icon())) {
            slot = new SlotState(profile.style(), stack.m_41720_(), profile.icon());
            SLOTS.put(hand, slot);
        } else if (slot.age < ArtifactHandChoreography.entranceTicks(slot.style)) {
            ++slot.age;
        }

        // The previous values are saved before updating so renders can interpolate between this
        // tick and the last.
        slot.previousIdleTicks = slot.idleTicks;
        slot.previousQuiet = slot.quiet;
        boolean resting = isStationary(mc, player, hand);
        // Quiet rises 0.10 per resting tick and falls 0.35 per active tick, clamped to 0..1. From
        // 0 it takes roughly ten resting ticks to reach 1; from 1, active ticks give 0.65, 0.30,
        // then 0 (clamped up from -0.05).
        slot.quiet = Mth.m_14036_(slot.quiet + (resting ? 0.10F : -0.35F), 0.0F, 1.0F);

        // Idle time counts only while resting and after the entrance has finished.
        boolean eligible = resting && slot.age >= ArtifactHandChoreography.entranceTicks(slot.style);
        if (!eligible) {
            // The idle count is cleared only once quiet has been 0 on this tick and the last one.
            // A short interruption, such as one active tick taking quiet from 1 to 0.65, pauses
            // the count without losing it.
            if (slot.quiet == 0.0F && slot.previousQuiet == 0.0F) {
                slot.idleTicks = 0;
                slot.previousIdleTicks = 0;
            }
            return;
        }
        ++slot.idleTicks;
    }

    /**
     * Any of these conditions makes the hand active: blocked artifact input, m_91080_ set,
     * movement from m_20184_().m_165925_() above 0.0036, or either listed key mapping reporting
     * m_90857_().
     */
    private static boolean isStationary(Minecraft mc, Player player, InteractionHand hand) {
        if (ClientAbilityInputHandler.isArtifactInputBlocked() || mc.f_91080_ != null
                || player.m_20142_() || player.m_6117_() || player.f_20911_
                || player.f_20916_ > 0 || player.m_20159_() || !player.m_20096_()
                || player.m_20184_().m_165925_() > 0.0036D
                || mc.f_91066_.f_92096_.m_90857_() || mc.f_91066_.f_92095_.m_90857_()) {
            return false;
        }

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        // A tablet item in either hand stops idle motion for both hands. A tablet is any item
        // whose registry path contains "tablet".
        if (isTablet(mainHand) || isTablet(offHand)) {
            return false;
        }

        // The main hand passes here whenever it got this far. The off hand passes only when the
        // main-hand stack satisfies m_41619_() or also has an artifact profile.
        return hand != InteractionHand.OFF_HAND || mainHand.m_41619_()
                || ArtifactRenderProfiles.forStack(mainHand) != null;
    }

    private static boolean isTablet(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && id.m_135815_().contains("tablet");
    }

    /**
     * With no slot, or a slot that does not match, it returns 0 when the hand now holds an
     * artifact of this style, keeping it hidden until the next tick creates the slot. For any
     * other stack it returns 1. A matching slot gives entranceProgress for its age.
     */
    private static float getEntranceReveal(InteractionHand hand, ArtifactVisualStyle style, float partialTick) {
        SlotState slot = SLOTS.get(hand);
        Player player = Minecraft.m_91087_().f_91074_;
        ArtifactRenderProfile profile = player == null || hand == null
                ? null
                : ArtifactRenderProfiles.forStack(player.m_21120_(hand));
        if (slot == null || slot.style != style || profile == null || !slot.appearance.equals(profile.icon())) {
            return profile != null && profile.style() == style ? 0.0F : 1.0F;
        }
        return ArtifactHandChoreography.entranceProgress(style, slot.age, partialTick);
    }

    /**
     * Returns 0 when the hand has no slot, which turns off the hover and scene intensity that
     * depend on it.
     */
    private static float interpolatedQuiet(InteractionHand hand, float partialTick) {
        SlotState slot = SLOTS.get(hand);
        return slot == null ? 0.0F : Mth.m_14179_(partialTick, slot.previousQuiet, slot.quiet);
    }

    /**
     * Worked example for ordinal 2: the delay is 184, the scene lasts 44 + 2*4 = 52 ticks, and the
     * cycle is 342. At 200 idle ticks stillness is 16, giving progress 16/52 ≈ 0.31. At 250
     * stillness is 66, which is past 52, so the result is IDLE until stillness reaches 342.
     */
    private static IdleSceneMotion idleSceneFor(InteractionHand hand, ArtifactVisualStyle style,
            float partialTick) {
        SlotState slot = SLOTS.get(hand);
        if (slot == null || slot.style != style
                || slot.age < ArtifactHandChoreography.entranceTicks(style)) {
            return IdleSceneMotion.IDLE;
        }
        float stillness = Mth.m_14179_(partialTick, slot.previousIdleTicks, slot.idleTicks)
                - IDLE_SCENE_DELAY_TICKS - style.ordinal() * 7;
        if (stillness < 0.0F) {
            return IdleSceneMotion.IDLE;
        }
        int sceneTicks = 44 + style.ordinal() % 4 * 4;
        float cycleTick = stillness % (IDLE_SCENE_CYCLE_TICKS + style.ordinal() * 11);
        if (cycleTick >= sceneTicks) {
            return IdleSceneMotion.IDLE;
        }
        // Each style maps to one scene; the scene's ordinal later selects the hand and artifact
        // gesture.
        IdleScene scene = switch (style) {
            case CHAMELEON, BLOOD_COMPASS, ARCHITECTS_CODEX -> IdleScene.INSPECT;
            case RIFT_ANCHOR, ASTRAL_EYE, MATERIALIZER -> IdleScene.FOCUS;
            case NULL_CROWN -> IdleScene.FUMBLE;
            case GRAVITY_CORE, CAUSALITY_SHARD -> IdleScene.ORBIT;
        };
        Player player = Minecraft.m_91087_().f_91074_;
        // Samples ability energy for this hand's arm and falls back to the right arm when there is
        // no player.
        ArtifactHandAnimationState.Energy energy = ArtifactHandAnimationState.energy(
                style,
                contextForArm(player == null ? HumanoidArm.RIGHT : hand == InteractionHand.MAIN_HAND
                        ? player.m_5737_() : player.m_5737_().m_20828_()),
                partialTick);
        // Strong ability energy pushes energySpace toward 0, which fades the idle scene out while
        // an ability is active.
        float energySpace = 1.0F - ArtifactHandChoreography.smoother(
                Math.max(energy.activePulse(), energy.ultimateIntensity()));
        return new IdleSceneMotion(scene, cycleTick / sceneTicks,
                interpolatedQuiet(hand, partialTick) * energySpace);
    }

    private static ItemDisplayContext contextForArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT
                ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    private static void renderFirstPersonHand(RenderHandEvent event, LocalPlayer player,
            ArtifactRenderProfile profile, float reveal, float partialTick) {
        // Without a cached disguise the hand and item are fully visible; otherwise opacities come
        // from the disguise's active phase, its progress and the two hide settings.
        ChameleonStateSyncPacket disguise = ChameleonClientStateCache.get(player.m_20148_());
        ChameleonFirstPersonVisibility visibility = disguise == null
                ? ChameleonFirstPersonVisibility.VISIBLE
                : ChameleonFirstPersonVisibility.sample(
                        ChameleonClientStateCache.getActiveVisualPhase(player.m_20148_(), partialTick),
                        ChameleonClientStateCache.getInterpolatedActiveVisualProgress(player.m_20148_(), partialTick),
                        disguise.fullInvisibilityActive,
                        IxriVelConfig.CHAMELEON_ACTIVE_HIDE_MODEL.get(),
                        IxriVelConfig.CHAMELEON_ACTIVE_HIDE_HELD_ITEMS.get());
        // The main hand uses the main arm; the off hand uses the opposite arm from m_20828_().
        HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND
                ? player.m_5737_()
                : player.m_5737_().m_20828_();
        float side = arm == HumanoidArm.LEFT ? -1.0F : 1.0F;
        ArtifactVisualStyle style = profile.style();
        // An icon path containing "shattered/" selects the shattered variant of the ability
        // motion.
        boolean shatter = profile.icon().m_135815_().contains("shattered/");
        ItemDisplayContext context = contextForArm(arm);
        ArtifactHandAnimationState.Energy energy = ArtifactHandAnimationState.energy(style, context, partialTick);
        ArtifactAnimationTimeline.Cast cast = ArtifactHandAnimationState.cast(style, context, partialTick);
        IdleSceneMotion idleScene = idleSceneFor(event.getHand(), style, partialTick);
        // Hover strength is quiet, faded in with the reveal and reduced by up to 85% by ability
        // energy; at full energy only 0.15 of it is left.
        float quiet = interpolatedQuiet(event.getHand(), partialTick)
                * ArtifactHandChoreography.smoother(reveal)
                * (1.0F - Math.max(energy.activePulse(), energy.ultimateIntensity()) * 0.85F);
        // Wrapping the tick count at 72000 keeps this float clock small, so it does not lose
        // precision.
        float idle = (player.f_19797_ % 72000) + partialTick;
        PoseStack poseStack = event.getPoseStack();
        // The outer push is popped in the finally block, so the stack stays balanced even when the
        // item step returns early.
        poseStack.m_85836_();
        try {
            applySwingMotion(poseStack, side, event.getEquipProgress(), event.getSwingProgress());
            // The arm is drawn only when it has some opacity and isInvisibleWithoutCloak is false;
            // the item is handled separately below.
            if (visibility.handOpacity() > 0.0F && !ChameleonRenderHandler.isInvisibleWithoutCloak(player)) {
                poseStack.m_85836_();
                try {
                    poseStack.m_252880_(0.64000005F * side, -0.60F, -0.71999997F);
                    apply(poseStack, ArtifactHandChoreography.handEntrance(style, side, reveal));
                    // The arm follows the artifact's ability motion at 0.38 strength, while the
                    // item uses it at full strength.
                    ArtifactAbilityMotion.sample(style, shatter, side, energy, cast).scaled(0.38F).apply(poseStack);
                    apply(poseStack, ArtifactHandChoreography.hover(style, side, idle, quiet, true));
                    apply(poseStack, ArtifactHandChoreography.handGesture(style, side, idleScene.scene().ordinal(),
                            idleScene.progress(), idleScene.intensity()));
                    renderPlayerArm(event, player, arm, visibility.handOpacity());
                } finally {
                    poseStack.m_85849_();
                }
            }

            // This return still runs the outer finally, which pops the swing pose.
            if (visibility.itemOpacity() <= 0.0F) {
                return;
            }

            // Item subtree: a base offset, then entrance, ability motion, hover, idle-scene pose
            // and a fixed tilt mirrored by side, in that order.
            poseStack.m_85836_();
            try {
                poseStack.m_85837_(0.38D * side, -0.14D, -0.92D);
                apply(poseStack, ArtifactHandChoreography.artifactEntrance(style, side, reveal));
                ArtifactAbilityMotion.sample(style, shatter, side, energy, cast).apply(poseStack);
                apply(poseStack, ArtifactHandChoreography.hover(style, side, idle, quiet, false));
                sceneArtifactPose(style, side, idleScene).apply(poseStack);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -18.0F));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(14.0F));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(side * 5.0F));
                renderArtifactItem(event, player, profile, arm, reveal, partialTick, visibility.itemOpacity());
            } finally {
                poseStack.m_85849_();
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Shared by the arm and the item. At swing 0 every sine term is 0, so only the equip term
     * moves the pose down, by 0.60 times unit(equip).
     */
    private static void applySwingMotion(PoseStack poseStack, float side, float equip,
            float swingProgress) {
        float swing = ArtifactHandChoreography.unit(swingProgress);
        float smoothSwing = Mth.m_14116_(swing);
        poseStack.m_252880_(side * -0.30F * Mth.m_14031_(smoothSwing * 3.1415927F),
                0.40F * Mth.m_14031_(smoothSwing * 3.1415927F * 2.0F) - 0.60F * ArtifactHandChoreography.unit(equip),
                -0.40F * Mth.m_14031_(swing * 3.1415927F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 12.0F * Mth.m_14031_(smoothSwing * 3.1415927F)));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -7.0F * Mth.m_14031_(swing * swing * 3.1415927F)));
    }

    /**
     * Builds on the pose pushed by the caller, which pops it afterward. The fixed rotations and
     * offsets are mirrored by side so the left arm mirrors the right.
     */
    private static void renderPlayerArm(RenderHandEvent event, LocalPlayer player,
            HumanoidArm arm, float opacity) {
        float side = arm == HumanoidArm.LEFT ? -1.0F : 1.0F;
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 45.0F));
        poseStack.m_252880_(side * -1.0F, 3.6F, 3.5F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(side * 120.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(200.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -135.0F));
        poseStack.m_252880_(side * 5.6F, 0.0F, 0.0F);

        PlayerRenderer renderer = (PlayerRenderer) Minecraft.m_91087_()
                .m_91290_().m_114382_(player);
        // The skin texture is bound and the buffer is wrapped with the given opacity, so a partly
        // hidden disguise draws a see-through arm.
        RenderSystem.setShaderTexture(0, player.m_108560_());
        MultiBufferSource translucentBuffer = ChameleonFirstPersonBuffers.skin(event.getMultiBufferSource(),
                player.m_108560_(), opacity);
        // The arm choice picks which of the two renderer arm methods draws it.
        if (arm == HumanoidArm.LEFT) {
            renderer.m_117813_(poseStack, translucentBuffer, event.getPackedLight(), player);
        } else {
            renderer.m_117770_(poseStack, translucentBuffer, event.getPackedLight(), player);
        }
    }

    private static void renderArtifactItem(RenderHandEvent event, LocalPlayer player,
            ArtifactRenderProfile profile, HumanoidArm arm, float reveal,
            float partialTick, float opacity) {
        // The manual state is visible to the item-model hooks while this item renders.
        InteractionHand previousHand = manualHand;
        ArtifactVisualStyle previousStyle = manualStyle;
        float previousPartialTick = manualPartialTick;
        float previousReveal = manualReveal;
        // Each field's previous value is saved and restored, rather than cleared, so a nested draw
        // leaves the outer draw's values in place.
        ++manualRenderDepth;
        manualHand = event.getHand();
        manualStyle = profile.style();
        manualPartialTick = partialTick;
        manualReveal = reveal;
        try {
            Minecraft.m_91087_().f_91063_.f_109055_.m_269530_(player, event.getItemStack(),
                    contextForArm(arm), arm == HumanoidArm.LEFT, event.getPoseStack(),
                    ChameleonFirstPersonBuffers.artifact(event.getMultiBufferSource(), opacity),
                    event.getPackedLight());
        } finally {
            // The finally block restores the manual state even if the item render throws, so later
            // frames are not stuck in manual mode.
            --manualRenderDepth;
            manualHand = previousHand;
            manualStyle = previousStyle;
            manualPartialTick = previousPartialTick;
            manualReveal = previousReveal;
        }
    }

    /**
     * Converts the choreography idle gesture into a ScenePose for the artifact; the scene ordinal
     * chooses the gesture.
     */
    static ScenePose sceneArtifactPose(ArtifactVisualStyle style, float side, IdleSceneMotion scene) {
        ArtifactHandChoreography.Pose pose = ArtifactHandChoreography.idleGesture(style, side,
                scene.scene().ordinal(), scene.progress(), scene.intensity());
        return new ScenePose(pose.x(), pose.y(), pose.z(), pose.yaw(), pose.pitch(),
                pose.roll(), pose.scale());
    }

    /**
     * Order matters: translate first, then yaw, pitch and roll in the moved frame, then a uniform
     * scale.
     */
    private static void apply(PoseStack poseStack, ArtifactHandChoreography.Pose pose) {
        poseStack.m_252880_(pose.x(), pose.y(), pose.z());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(pose.yaw()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.pitch()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pose.roll()));
        poseStack.m_85841_(pose.scale(), pose.scale(), pose.scale());
    }

    /**
     * The ordinals are passed to handGesture and idleGesture, so reordering these constants
     * changes which gesture each scene plays.
     */
    public enum IdleScene { NONE, FOCUS, INSPECT, FUMBLE, ORBIT }

    /**
     * IDLE has zero intensity, so any motion scaled by intensity disappears.
     */
    public record IdleSceneMotion(IdleScene scene, float progress, float intensity) {
        public static final IdleSceneMotion IDLE = new IdleSceneMotion(IdleScene.NONE, 0.0F, 0.0F);
    }

    record ScenePose(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
        private void apply(PoseStack poseStack) {
            ArtifactHandPresentationState.apply(poseStack,
                    new ArtifactHandChoreography.Pose(x, y, z, yaw, pitch, roll, scale));
        }
    }

    /**
     * intro is 1 minus the eased reveal, and settle is the catch envelope; appearing is false only
     * for the settled IDLE value.
     */
    public record Presentation(float reveal, float intro, float settle, boolean appearing) {
        public static final Presentation IDLE = new Presentation(1.0F, 0.0F, 0.0F, false);
        public static final Presentation ENTERING_START = new Presentation(0.0F, 1.0F, 0.0F, true);
    }

    /**
     * style, item and appearance identify the held artifact and never change; a change of any of
     * them replaces the whole slot. The counters change every tick.
     */
    private static final class SlotState {
        private final ArtifactVisualStyle style;
        private final Item item;
        private final ResourceLocation appearance;
        private int age;
        private int idleTicks;
        private int previousIdleTicks;
        private float quiet;
        private float previousQuiet;

        private SlotState(ArtifactVisualStyle style, Item item, ResourceLocation appearance) {
            this.style = style;
            this.item = item;
            this.appearance = appearance;
        }
    }
}
