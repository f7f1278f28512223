/*
 * Wires the mod's client side into the two Forge event buses: the mod bus gets config, key
 * mapping, entity renderer and setup handlers, and the game bus gets the per-tick, render-stage,
 * GUI-overlay, FOV, hand and name-tag handlers of each client feature. The visual systems keep
 * their own static state, and the tick handlers registered here advance it while the render
 * handlers draw from it. MatterClientLifecycle's logout and level-unload handlers, also registered
 * here, wipe that shared state. init must run once, before the mod bus fires its setup events, or
 * the registration handlers never receive them.
 */
package ixrivel.client;

import ixrivel.client.architect.ArchitectConstructClientState;
import ixrivel.client.cinematic.CinematicMomentManager;
import ixrivel.client.combat.CombatReplayOverlay;
import ixrivel.client.motion.SmoothMotionSystem;
import ixrivel.client.render.CamouflagedPlayerRenderer;
import ixrivel.client.render.ChameleonRenderHandler;
import ixrivel.client.render.TelekinesisBlackoutOverlay;
import ixrivel.client.render.TrainingDummyRenderer;
import ixrivel.client.render.artifact.ArtifactHandAnimationState;
import ixrivel.client.render.artifact.ArtifactHandPresentationState;
import ixrivel.client.render.artifact.ArtifactHandRenderEffects;
import ixrivel.client.render.astral.AstralEyeClientVisuals;
import ixrivel.client.render.blood.BloodCompassClientVisuals;
import ixrivel.client.render.causality.WorldStopClientLock;
import ixrivel.client.render.reveal.OwnerOnlyXrayManager;
import ixrivel.client.render.rift.RiftAnchorClientVisuals;
import ixrivel.client.render.vfx.ArtifactWorldVfx;
import ixrivel.client.render.vfx.ShatteredBlackHoleWorldRenderer;
import ixrivel.client.screen.ArtifactHudOverlay;
import ixrivel.client.screen.MatterUiTheme;
import ixrivel.entity.GravityOrbRenderer;
import ixrivel.entity.MaterializedBlockRenderer;
import ixrivel.registry.ModBlocks;
import ixrivel.registry.ModEntities;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Holder for static wiring only; the private constructor keeps it from being instantiated.
 */
public final class IxriVelClient {
    private IxriVelClient() {
    }

    /**
     * Each addListener call takes its event type from the parameter type of the method reference,
     * so no event class is named here. Mod-bus handlers get one-time loading and registration
     * events, while the MinecraftForge.EVENT_BUS handlers fire on every matching game event for
     * the whole session.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(IxriVelClient::onConfigLoading);
        modBus.addListener(IxriVelClient::onConfigReloading);
        modBus.addListener(IxriVelClient::onRegisterKeyMappings);
        modBus.addListener(IxriVelClient::onRegisterRenderers);
        modBus.addListener(IxriVelClient::onClientSetup);
        MinecraftForge.EVENT_BUS.addListener(ClientAbilityInputHandler::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(MatterClientLifecycle::onLogout);
        MinecraftForge.EVENT_BUS.addListener(MatterClientLifecycle::onLevelUnload);
        MinecraftForge.EVENT_BUS.addListener(ArtifactHandAnimationState::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArtifactHandPresentationState::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArtifactHandRenderEffects::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArtifactHandPresentationState::onRenderHand);
        MinecraftForge.EVENT_BUS.addListener(ChameleonRenderHandler::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ChameleonRenderHandler::onRenderPlayerPre);
        MinecraftForge.EVENT_BUS.addListener(ChameleonRenderHandler::onRenderPlayerPost);
        MinecraftForge.EVENT_BUS.addListener(ChameleonRenderHandler::onRenderNameTag);
        MinecraftForge.EVENT_BUS.addListener(TelekinesisBlackoutOverlay::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(TelekinesisBlackoutOverlay::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(WorldStopClientLock::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(WorldStopClientLock::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(BloodCompassClientVisuals::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(BloodCompassClientVisuals::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(AstralEyeClientVisuals::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(AstralEyeClientVisuals::onInteractionKey);
        MinecraftForge.EVENT_BUS.addListener(AstralEyeClientVisuals::onRenderHand);
        MinecraftForge.EVENT_BUS.addListener(SmoothMotionSystem::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(OwnerOnlyXrayManager::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(OwnerOnlyXrayManager::onRenderLevelStage);
        MinecraftForge.EVENT_BUS.addListener(CombatReplayOverlay::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(CinematicMomentManager::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(CinematicMomentManager::onComputeFov);
        MinecraftForge.EVENT_BUS.addListener(CinematicMomentManager::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(ArchitectConstructClientState::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArchitectConstructClientState::onRenderLevelStage);
        MinecraftForge.EVENT_BUS.addListener(ArchitectConstructClientState::onRenderGuiOverlay);
        MinecraftForge.EVENT_BUS.addListener(RiftAnchorClientVisuals::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(RiftAnchorClientVisuals::onRenderLevelStage);
        MinecraftForge.EVENT_BUS.addListener(ArtifactWorldVfx::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ArtifactWorldVfx::onRenderLevelStage);
        MinecraftForge.EVENT_BUS.addListener(ArtifactHudOverlay::onRenderGuiOverlay);
    }

    /**
     * Config events on the mod bus fire for every config this mod registers, so the CLIENT type
     * check keeps other config types from reloading the UI theme mode.
     */
    private static void onConfigLoading(ModConfigEvent.Loading event) {
        if (event.getConfig().getType() == ModConfig.Type.CLIENT) {
            MatterUiTheme.loadConfiguredMode();
        }
    }

    /**
     * Reloading fires when an already loaded config changes, so the theme mode is read again here
     * as well as on the first load.
     */
    private static void onConfigReloading(ModConfigEvent.Reloading event) {
        if (event.getConfig().getType() == ModConfig.Type.CLIENT) {
            MatterUiTheme.loadConfiguredMode();
        }
    }

    /**
     * FMLClientSetupEvent handlers can run off the main thread; enqueueWork defers the
     * render-layer table changes until the work queued for the main thread runs, while
     * ShatteredBlackHoleWorldRenderer.init runs at once on whatever thread handles the event.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(IxriVelClient::registerRenderLayers);
        ShatteredBlackHoleWorldRenderer.init();
    }

    /**
     * Only key mappings registered in this event appear in the controls menu and get their key
     * state updated; the input handler's tick reads these same Keybinds fields.
     */
    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(Keybinds.ACTIVE_ABILITY);
        event.register(Keybinds.ULTIMATE_ABILITY);
        event.register(Keybinds.ARTIFACT_MENU);
    }

    /**
     * Each entity type gets a renderer factory, called with the renderer context when entity
     * renderers are built; an entity type without a factory here has no renderer on the client.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MATERIALIZED_BLOCK.get(), MaterializedBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.CHAMELEON_DECOY.get(), CamouflagedPlayerRenderer.DecoyRenderer::new);
        event.registerEntityRenderer(ModEntities.GRAVITY_ORB.get(), GravityOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.TRAINING_DUMMY.get(), TrainingDummyRenderer::new);
    }

    /**
     * Runs only through the enqueued setup work.
     */
    private static void registerRenderLayers() {
        // Architect glass and hardlight blocks render on the translucent layer.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARCHITECT_GLASS.get(), RenderType.m_110466_());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.ARCHITECT_HARDLIGHT.get(), RenderType.m_110466_());
    }
}
