// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

/**
 * The one client, in the same JVM as the integrated server: its player and level mirror a
 * ServerPlayer and that player's level. The host drives it: {@link #start}, {@link #follow},
 * {@link #tickClient}, {@link #renderFrame} and the input methods.
 */
public class Minecraft {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int WORLD_COLOR = 0xFF3A4A5A;
    private static final double RENDER_DISTANCE = 64.0D;
    /**
     * Stands in for the mod's BloodCompassGlowMixin, which Mixin would inject at the HEAD of
     * shouldEntityAppearGlowing; the stand-in applies no mixins, so it makes the same test itself
     * when the mod is on the classpath.
     */
    private static final Method BLOOD_GLOW = modMethod("ixrivel.extension.client.BloodCompassOutline", "color",
            Entity.class);
    private static final List<ResourceManagerReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** gui */
    public final Gui f_91065_ = new Gui();

    /** Host: the integrated server. */
    public final MinecraftServer server;
    /** Host: the server player this client plays (null: none). */
    public ServerPlayer serverPlayer;
    /** Host: whether the window has focus (isWindowActive); the mod reads its keys only then. */
    public boolean windowActive = true;
    /** Host: the partial tick of rendered frames. */
    public float partialTick = 1.0F;
    /** Host: the pointer, in GUI coordinates (set by the mouse methods). */
    public double mouseX;
    public double mouseY;
    /** Host: entities within render distance for which shouldEntityAppearGlowing held, last frame. */
    public final List<Entity> glowing = new ArrayList<>();
    /** Host: the GUI surface of the last frame (strings and items drawn). */
    public GuiGraphics lastGui;

    private final Window window = new Window(1920, 1080, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer(blockEntityRenderDispatcher, entityModels);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    private Entity cameraEntity;

    private Minecraft(MinecraftServer server) {
        this.server = server;
        this.f_91063_ = new GameRenderer(itemRenderer);
    }

    /** getInstance: null while no client runs. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host: starts the client of the server, playing nobody yet; its resource reload listeners run once. */
    public static Minecraft start(MinecraftServer server) {
        instance = new Minecraft(server);
        for (ResourceManagerReloadListener listener : RELOAD_LISTENERS) {
            listener.m_6213_(ResourceManager.CLASSPATH);
        }
        return instance;
    }

    /** Host: a client resource reload listener (Forge's RegisterClientReloadListenersEvent adds them). */
    public static void addReloadListener(ResourceManagerReloadListener listener) {
        RELOAD_LISTENERS.add(listener);
    }

    /**
     * Host: the client plays another server player (null: none). It leaves the world it showed
     * (logout, then the level unloads), then mirrors that player: a LocalPlayer in a ClientLevel
     * over its level.
     */
    public void follow(ServerPlayer player) {
        if (f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        }
        f_91080_ = null;
        f_91074_ = null;
        f_91073_ = null;
        cameraEntity = null;
        serverPlayer = player;
        syncWithServer();
    }

    /**
     * Host: one client tick: the mirror takes the server's changes, then ClientTickEvent START,
     * the keys are sampled (and attack and use clicks handled), then END.
     */
    public void tickClient() {
        syncWithServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        KeyMapping.sampleAll();
        if (f_91080_ == null && f_91074_ != null) {
            while (f_91066_.f_92096_.m_90859_()) {
                MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered());
            }
            while (f_91066_.f_92095_.m_90859_()) {
                if (!MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered())) {
                    serverPlayer.useItemHost(InteractionHand.MAIN_HAND);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A new level (first start or a dimension change) gets a new ClientLevel and LocalPlayer. */
    private void syncWithServer() {
        if (serverPlayer == null) {
            return;
        }
        ServerLevel level = serverPlayer.m_284548_();
        if (f_91073_ == null || f_91073_.source() != level) {
            if (f_91073_ != null) {
                MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
            }
            f_91073_ = new ClientLevel(level);
            f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
            cameraEntity = f_91074_;
        }
        f_91073_.syncPlayers(f_91074_);
    }

    /**
     * Host: one frame, painted into a new image of the GUI-scaled window size: the level stages
     * (entities drawn before AFTER_ENTITIES, counted in the buffer source), the first-person hands,
     * RenderGuiEvent.Post, then the open screen.
     */
    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.m_280509_(0, 0, image.getWidth(), image.getHeight(), WORLD_COLOR);
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.clearCounts();
        glowing.clear();
        if (f_91073_ != null && cameraEntity != null) {
            renderLevel(buffers);
        }
        if (f_91073_ != null && (!f_91066_.f_92062_ || f_91080_ != null)) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
        }
        if (f_91080_ != null) {
            f_91080_.m_280264_(graphics, (int) mouseX, (int) mouseY, partialTick);
        }
        buffers.m_109911_();
        lastGui = graphics;
        return image;
    }

    private void renderLevel(MultiBufferSource.BufferSource buffers) {
        CameraType cameraType = f_91066_.m_92176_();
        Camera camera = f_91063_.m_109153_();
        camera.setup(cameraEntity, !cameraType.m_90612_(), cameraType.m_90613_(), partialTick);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(f_91066_.m_231837_().m_231551_());
        MinecraftForge.EVENT_BUS.post(fov);
        f_91063_.fov = fov.getFOV();
        PoseStack poseStack = new PoseStack();
        Frustum frustum = new Frustum();
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
                RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                renderEntities(camera, cameraType.m_90612_(), poseStack, buffers);
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, camera, frustum));
        }
        buffers.m_109911_();
        // As in the game, the hands follow the camera type, not the camera entity.
        if (cameraType.m_90612_() && !f_91066_.f_92062_ && !f_91074_.m_5833_()) {
            renderHands(new PoseStack(), buffers);
        }
    }

    private void renderEntities(Camera camera, boolean firstPerson, PoseStack poseStack,
            MultiBufferSource buffers) {
        Vec3 eye = camera.m_90583_();
        AABB area = new AABB(eye.f_82479_ - RENDER_DISTANCE, eye.f_82480_ - RENDER_DISTANCE,
                eye.f_82481_ - RENDER_DISTANCE, eye.f_82479_ + RENDER_DISTANCE, eye.f_82480_ + RENDER_DISTANCE,
                eye.f_82481_ + RENDER_DISTANCE);
        for (Entity entity : f_91073_.m_6249_((Entity) null, area, candidate -> true)) {
            // As in the game, the local player is drawn only as the camera entity, seen from outside.
            if (entity == cameraEntity && firstPerson || entity == f_91074_ && cameraEntity != f_91074_) {
                continue;
            }
            if (m_91314_(entity)) {
                glowing.add(entity);
            }
            EntityRenderer<? super Entity> renderer = entityRenderDispatcher.m_114382_(entity);
            if (renderer != null) {
                poseStack.m_85836_();
                poseStack.m_85837_(entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_,
                        entity.m_20189_() - eye.f_82481_);
                renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
                poseStack.m_85849_();
            }
        }
    }

    /** Each hand: RenderHandEvent, and unless it is cancelled the held item, as the game does. */
    private void renderHands(PoseStack poseStack, MultiBufferSource buffers) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            boolean leftHand = (hand == InteractionHand.MAIN_HAND) == (f_91074_.m_5737_() == HumanoidArm.LEFT);
            float swing = hand == InteractionHand.MAIN_HAND ? f_91074_.m_21324_(partialTick) : 0.0F;
            poseStack.m_85836_();
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, FULL_BRIGHT, partialTick,
                    swing, 0.0F, stack))) {
                f_91063_.f_109055_.m_269530_(f_91074_, stack, leftHand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                        : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, leftHand, poseStack, buffers, FULL_BRIGHT);
            }
            poseStack.m_85849_();
        }
    }

    /** Host: a click (press and release) at a point of the open screen. */
    public void mouseClick(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, button);
        }
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, button);
        }
    }

    /** Host: press at one point, drag to another, release there. */
    public void mouseDrag(double fromX, double fromY, double toX, double toY, int button) {
        mouseX = fromX;
        mouseY = fromY;
        if (f_91080_ != null) {
            f_91080_.m_6375_(fromX, fromY, button);
        }
        mouseX = toX;
        mouseY = toY;
        if (f_91080_ != null) {
            f_91080_.m_7979_(toX, toY, button, toX - fromX, toY - fromY);
        }
        if (f_91080_ != null) {
            f_91080_.m_6348_(toX, toY, button);
        }
    }

    /** Host: a wheel turn at a point (positive scrolls up). */
    public void mouseScroll(double x, double y, double delta) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, delta);
        }
    }

    /** Host: a key press (GLFW key code) for the open screen; Control as set in Screen.controlDown. */
    public void keyPress(int keyCode) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, Screen.controlDown ? 2 : 0);
        }
    }

    /** Host: typed characters for the open screen. */
    public void typeText(String text) {
        for (char character : text.toCharArray()) {
            if (f_91080_ != null) {
                f_91080_.m_5534_(character, 0);
            }
        }
    }

    /** setScreen: releases the keys and sets the new screen up for the window. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** isWindowActive */
    public boolean m_91302_() {
        return windowActive;
    }

    /** isPaused: a pause screen is open (single player). */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** getFrameTime */
    public float m_91296_() {
        return partialTick;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getCameraEntity */
    public Entity m_91288_() {
        return cameraEntity;
    }

    /** setCameraEntity */
    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getBlockColors */
    public BlockColors m_91298_() {
        return blockColors;
    }

    /** getResourceManager: the classpath. */
    public ResourceManager m_91098_() {
        return ResourceManager.CLASSPATH;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getTextureAtlas */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return TextureAtlasSprite::new;
    }

    /** shouldEntityAppearGlowing: with the mod's blood compass test standing in for its mixin. */
    public boolean m_91314_(Entity entity) {
        if (BLOOD_GLOW == null) {
            return false;
        }
        try {
            return (int) BLOOD_GLOW.invoke(null, entity) >= 0;
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException(exception.getCause());
        }
    }

    private static Method modMethod(String className, String name, Class<?>... parameters) {
        try {
            return Class.forName(className, false, Minecraft.class.getClassLoader()).getMethod(name, parameters);
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }
}
