/*
 * Keeps a client-side table of temporary architect constructs, fed by sync packets, and draws them
 * along with a live placement preview while the codex ability keys are held. handle fills or
 * empties the table, onClientTick drops entries whose game-time deadline has passed, and the two
 * render hooks read the same table. Each frame the preview is rebuilt from the held codex, the aim
 * ray and the pressed key; nothing about it is stored. World drawing uses two custom render types:
 * a translucent facet batch for floating markers above each construct, then a line batch for block
 * outlines. The HUD hook draws an aim panel and a countdown panel for the nearest construct.
 */
package ixrivel.client.architect;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.UUID;

import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.ability.architect.ArchitectsCodexAbility;
import ixrivel.client.Keybinds;
import ixrivel.client.screen.MatterUiTheme;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.network.packet.ArchitectConstructSyncPacket;
import ixrivel.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

public final class ArchitectConstructClientState {
    /**
     * Keyed by construct id; only touched from the client thread's packet handler, tick and render
     * hooks, so a plain HashMap is used.
     */
    private static final Map<UUID, ConstructView> CONSTRUCTS = new HashMap<>();

    private ArchitectConstructClientState() {
    }

    /**
     * Applies one sync operation; a packet whose operation matches none of CLEAR, REMOVE or ADD
     * changes nothing.
     */
    public static void handle(ArchitectConstructSyncPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // Expiry is stored as an absolute game time, so with no level loaded the deadline is
        // counted from zero.
        long now = mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
        if (packet.operation == ArchitectConstructSyncPacket.CLEAR) {
            CONSTRUCTS.clear();
            return;
        }
        if (packet.operation == ArchitectConstructSyncPacket.REMOVE) {
            CONSTRUCTS.remove(packet.constructId);
            return;
        }
        if (packet.operation == ArchitectConstructSyncPacket.ADD) {
            // ADD with an id already present replaces the old view; e.g. added at time 1000 with
            // duration 200, it expires at 1200.
            CONSTRUCTS.put(packet.constructId, new ConstructView(packet.blueprint, now + packet.durationTicks, packet.blocks));
        }
    }

    public static void clear() {
        CONSTRUCTS.clear();
    }

    /**
     * Runs once per tick, at END only, so the removal pass is not done twice.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Losing the level or player drops every construct, so none survive into the next
            // world.
            clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // Uses <= so an entry with expiresAt 1200 is gone on tick 1200, matching the HUD countdown
        // reaching 0.0s.
        CONSTRUCTS.entrySet().removeIf(entry -> entry.getValue().expiresAt <= now);
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing after translucent blocks lets the see-through boxes and markers blend over water
        // and glass already in the frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        PreviewView preview = findPreviewView(mc);
        if (CONSTRUCTS.isEmpty() && preview == null) {
            return;
        }
        Vec3 cameraPos = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        long now = mc.f_91073_.m_46467_();
        // Game time plus partial tick gives a smooth animation clock between ticks.
        float time = now + event.getPartialTick();

        // First pass: one marker per construct in the facet batch; this batch is ended before the
        // line batch is requested.
        VertexConsumer facets = buffer.m_6299_(ConstructRenderType.facetsType());
        for (ConstructView view : CONSTRUCTS.values()) {
            // Pulse is 0 until fewer than 100 ticks remain, then oscillates between 0 and 1; at
            // pulse 0 the colour is cyan (0.10, 0.82, 1.0) and it blends toward red (1.0, 0.28,
            // 0.18) as pulse rises.
            float pulse = view.expiresAt - now < 100L ? 0.5F + 0.5F * (float) Math.sin((now + event.getPartialTick()) * 0.45F) : 0.0F;
            float r = Mth.m_14179_(pulse, 0.10F, 1.0F);
            float g = Mth.m_14179_(pulse, 0.82F, 0.28F);
            float b = Mth.m_14179_(pulse, 1.0F, 0.18F);
            double distanceSqr = mc.f_91074_.m_20238_(view.center);
            // Markers are skipped for constructs whose centre is more than 48 blocks from the
            // player (compared as squares, 2304).
            if (distanceSqr <= 48.0D * 48.0D) {
                // Marker alpha runs from 0.15 at rest up to 0.27 at full pulse.
                renderConstructRing(facets, event.getPoseStack(), view.center.m_82546_(cameraPos), time, r, g, b, 0.15F + pulse * 0.12F);
            }
        }
        buffer.m_109912_(ConstructRenderType.facetsType());

        // Second pass: construct outlines and then the preview share this one line batch, ended
        // once at the end.
        VertexConsumer consumer = buffer.m_6299_(ConstructRenderType.linesType());
        for (ConstructView view : CONSTRUCTS.values()) {
            // Same pulse and colour rule as the marker pass so a construct's outline and marker
            // flash together.
            float pulse = view.expiresAt - now < 100L ? 0.5F + 0.5F * (float) Math.sin((now + event.getPartialTick()) * 0.45F) : 0.0F;
            float r = Mth.m_14179_(pulse, 0.10F, 1.0F);
            float g = Mth.m_14179_(pulse, 0.82F, 0.28F);
            float b = Mth.m_14179_(pulse, 1.0F, 0.18F);
            int drawn = 0;
            for (BlockPos pos : view.blocks) {
                // At most 384 boxes are drawn per construct; culled blocks do not count toward
                // this limit.
                if (drawn >= 384) {
                    break;
                }
                double distanceSqr = mc.f_91074_.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
                if (distanceSqr > 48.0D * 48.0D) {
                    continue;
                }
                // The box is grown by 0.008 so it does not z-fight with the block faces, then
                // shifted by minus the camera position because the pose stack is camera-relative.
                AABB box = new AABB(pos).m_82400_(0.008D).m_82386_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
                LevelRenderer.m_109646_(event.getPoseStack(), consumer, box, r, g, b, 0.18F + pulse * 0.20F);
                drawn++;
            }
        }
        if (preview != null) {
            renderPreviewBlocks(mc, event, consumer, preview, cameraPos, time);
        }
        buffer.m_109912_(ConstructRenderType.linesType());
    }

    /**
     * Returns null unless no screen is open, the stack checked against the codex item matches it,
     * and the ultimate or active key is held.
     */
    private static PreviewView findPreviewView(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return null;
        }
        ItemStack codex = mc.f_91074_.m_21206_();
        if (!codex.m_150930_(ModItems.ARCHITECTS_CODEX.get())) {
            return null;
        }
        // The ultimate key wins when both are held, selecting the codex's ultimate blueprint and
        // the longer reach.
        boolean ultimate = Keybinds.ULTIMATE_ABILITY.m_90857_();
        boolean active = ultimate || Keybinds.ACTIVE_ABILITY.m_90857_();
        if (!active) {
            return null;
        }
        ArchitectBlueprintType type = ultimate
                ? ArchitectsCodexItem.getUltimateBlueprint(codex)
                : ArchitectsCodexItem.getActiveShape(codex);
        // Ultimate aims up to 32 blocks with a 14-block fallback; the active shape uses 20 and 9.
        BlockPos origin = findAimPos(mc, ultimate ? 32.0D : 20.0D, ultimate ? 14.0D : 9.0D);
        Set<BlockPos> blocks = ArchitectsCodexAbility.previewBlocks(type, origin, mc.f_91074_.m_6350_(), mc.f_91074_.m_20183_(), ultimate);
        return new PreviewView(type, origin, blocks, ultimate);
    }

    /**
     * Casts a collider ray from the eye along the look vector; on a block hit the origin is the
     * neighbour on the struck face, otherwise a point ahead on the horizontal.
     */
    private static BlockPos findAimPos(Minecraft mc, double reach, double fallback) {
        Vec3 start = mc.f_91074_.m_146892_();
        Vec3 end = start.m_82549_(mc.f_91074_.m_20154_().m_82490_(reach));
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
        BlockPos origin;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            origin = hit.m_82425_().m_121945_(hit.m_82434_());
        } else {
            Vec3 look = mc.f_91074_.m_20154_();
            Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            // Looking straight up or down leaves almost no horizontal component, so the facing
            // direction is used instead of normalising a near-zero vector.
            if (flatLook.m_82556_() < 1.0E-6D) {
                flatLook = new Vec3(mc.f_91074_.m_6350_().m_122429_(), 0.0D, mc.f_91074_.m_6350_().m_122431_());
            }
            Vec3 direction = flatLook.m_82541_();
            // With reach 20 and fallback 9 the target is 9 blocks ahead; the y uses the player's
            // height plus 0.2 and is then moved one block up.
            Vec3 target = mc.f_91074_.m_20182_().m_82549_(direction.m_82490_(Math.min(reach, fallback)));
            origin = BlockPos.m_274561_(target.f_82479_, mc.f_91074_.m_20186_() + 0.2D, target.f_82481_).m_7494_();
        }
        return settleOnGround(mc, origin);
    }

    /**
     * If the candidate block has a non-empty collision shape the origin moves one block up onto
     * it; otherwise the candidate is returned as is.
     */
    private static BlockPos settleOnGround(Minecraft mc, BlockPos origin) {
        BlockPos candidate = origin.m_7949_();
        for (int attempt = 0; attempt < 5; attempt++) {
            BlockState state = mc.f_91073_.m_8055_(candidate);
            if (!state.m_60795_() && !state.m_60812_(mc.f_91073_, candidate).m_83281_()) {
                return candidate.m_7494_().m_7949_();
            }
            return candidate;
        }
        return origin.m_6630_(2).m_7949_();
    }

    private static void renderPreviewBlocks(Minecraft mc, RenderLevelStageEvent event, VertexConsumer consumer, PreviewView preview, Vec3 cameraPos, float time) {
        // Alpha breathes between 0.36 and 0.80, keeping the preview brighter than construct
        // outlines.
        float alpha = 0.58F + 0.22F * (float) Math.sin(time * 0.22F);
        // Gold for an ultimate blueprint, cyan for the active shape, matching the aim panel
        // accents.
        float r = preview.ultimate ? 1.0F : 0.20F;
        float g = preview.ultimate ? 0.72F : 0.92F;
        float b = preview.ultimate ? 0.28F : 1.0F;
        int drawn = 0;
        for (BlockPos pos : preview.blocks) {
            // The preview allows up to 512 boxes within 64 blocks, more than constructs get, since
            // only one preview exists at a time.
            if (drawn >= 512) {
                break;
            }
            double distanceSqr = mc.f_91074_.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
            if (distanceSqr > 64.0D * 64.0D) {
                continue;
            }
            // The 0.012 growth is wider than the 0.008 used for constructs, so preview outlines
            // sit just outside overlapping construct outlines.
            AABB box = new AABB(pos).m_82400_(0.012D).m_82386_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
            LevelRenderer.m_109646_(event.getPoseStack(), consumer, box, r, g, b, alpha);
            drawn++;
        }
    }

    /**
     * Stacks three spinning diamonds at 0.35, 0.47 and 0.59 above the centre; each is 0.055 wider,
     * spins faster by 0.018, starts 60 degrees further round and keeps 18 percent less alpha (1.0,
     * 0.82, 0.64).
     */
    private static void renderConstructRing(VertexConsumer consumer, PoseStack poseStack, Vec3 center, float time, float r, float g, float b, float alpha) {
        // Base radius swings between 0.18 and 0.26.
        float radius = 0.22F + 0.04F * (float) Math.sin(time * 0.12F);
        for (int ray = 0; ray < 3; ray++) {
            renderConstructRay(consumer, poseStack, center.m_82520_(0.0D, 0.35D + ray * 0.12D, 0.0D), radius + ray * 0.055F,
                    time * (0.06F + ray * 0.018F) + ray * (float) (Math.PI / 3.0D), r, g, b, alpha * (1.0F - ray * 0.18F));
        }
    }

    /**
     * Emits exactly four vertices, one quad for the QUADS facet type: a vertical diamond turned
     * about the vertical axis by spin.
     */
    private static void renderConstructRay(VertexConsumer consumer, PoseStack poseStack, Vec3 center, float radius, float spin, float r, float g, float b, float alpha) {
        Vec3 top = center.m_82520_(0.0D, radius, 0.0D);
        Vec3 bottom = center.m_82520_(0.0D, -radius, 0.0D);
        Vec3 a = center.m_82520_(Math.cos(spin) * radius, 0.0D, Math.sin(spin) * radius);
        Vec3 c = center.m_82520_(-Math.cos(spin) * radius, 0.0D, -Math.sin(spin) * radius);
        PoseStack.Pose pose = poseStack.m_85850_();
        addVertex(consumer, pose, top, r, g, b, alpha);
        addVertex(consumer, pose, a, r, g, b, alpha * 0.5F);
        // The bottom tip keeps 8 percent alpha, so each diamond fades downward.
        addVertex(consumer, pose, bottom, r, g, b, alpha * 0.08F);
        addVertex(consumer, pose, c, r, g, b, alpha * 0.5F);
    }

    private static void addVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 pos, float r, float g, float b, float alpha) {
        // Positions go through the pose matrix, so callers pass camera-relative coordinates.
        consumer.m_252986_(pose.m_252922_(), (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_85950_(r, g, b, alpha).m_5752_();
    }

    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        PreviewView preview = findPreviewView(mc);
        if (CONSTRUCTS.isEmpty() && preview == null) {
            return;
        }
        // The aim panel is drawn first; the countdown panel below is raised so both fit together.
        if (preview != null) {
            renderAimOverlay(event, mc, preview);
        }
        if (CONSTRUCTS.isEmpty()) {
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // The nearest construct by squared distance from the player's position is the only one
        // given a countdown.
        ConstructView nearest = CONSTRUCTS.values().stream()
                .min((a, b) -> Double.compare(distanceSqrTo(mc, a), distanceSqrTo(mc, b)))
                .orElse(null);
        // distanceSqrTo returns a squared distance, so the square root is taken before comparing with
        // 64.
        if (nearest == null || Math.sqrt(nearest.center.m_82557_(mc.f_91074_.m_20182_())) > 64.0D) {
            return;
        }
        // Ticks are shown as seconds at 20 per second; 90 ticks left gives "4.5s", and a deadline
        // already passed shows 0.0s.
        float seconds = Math.max(0L, nearest.expiresAt - now) / 20.0F;

        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        // Under five seconds the accent bar, pill highlight and time text switch to the danger
        // colour.
        int accent = seconds < 5.0F ? palette.danger() : palette.positive();
        String label = "CONSTRUCT";
        // The blueprint name is limited to 132 pixels wide so long ids do not stretch the panel.
        String name = mc.f_91062_.m_92834_(formatBlueprintName(nearest.blueprint), 132);
        String time = String.format(Locale.ROOT, "%.1fs", seconds);
        int width = Math.max(156, mc.f_91062_.m_92895_(name) + mc.f_91062_.m_92895_(time) + 45);
        int left = event.getWindow().m_85445_() - width - 10;
        // 98 instead of 56 puts this panel above the aim panel, which always sits 56 from the
        // bottom and is 32 tall.
        int top = event.getWindow().m_85446_() - (preview == null ? 56 : 98);
        GuiGraphics graphics = event.getGuiGraphics();

        // Layers are drawn back to front: offset shadow, border, inner panel, then the accent bar.
        MatterUiTheme.roundedRect(graphics, left + 2, top + 3, width, 32, 10, MatterUiTheme.withAlpha(0xFF000000, 84));
        MatterUiTheme.roundedRect(graphics, left, top, width, 32, 10, palette.border());
        MatterUiTheme.roundedRect(graphics, left + 1, top + 1, width - 2, 30, 9, palette.panel());
        MatterUiTheme.roundedRect(graphics, left + 9, top + 8, 3, 16, 2, accent);
        graphics.m_280056_(mc.f_91062_, label, left + 20, top + 6, palette.mutedText(), false);
        graphics.m_280056_(mc.f_91062_, name, left + 20, top + 18, palette.text(), false);

        int pillWidth = mc.f_91062_.m_92895_(time) + 14;
        MatterUiTheme.pill(graphics, left + width - pillWidth - 8, top + 7, pillWidth, 18, palette.panelRaised(), palette.border(), seconds < 5.0F);
        graphics.m_280137_(mc.f_91062_, time, left + width - pillWidth / 2 - 8, top + 12, seconds < 5.0F ? palette.danger() : palette.positive());
    }

    private static void renderAimOverlay(RenderGuiEvent.Post event, Minecraft mc, PreviewView preview) {
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        int accent = preview.ultimate ? 0xFFE2B95C : 0xFF69C9EF;
        String label = preview.ultimate ? "BLUEPRINT AIM" : "CONSTRUCT AIM";
        String name = formatBlueprintName(preview.type.id());
        // Straight-line distance from the player's block position to the preview origin; an origin
        // 9 blocks ahead on level ground shows "9.0 m".
        String distance = String.format(Locale.ROOT, "%.1f m", Math.sqrt(preview.origin.m_123331_(mc.f_91074_.m_20183_())));
        int width = Math.max(180, mc.f_91062_.m_92895_(name) + mc.f_91062_.m_92895_(distance) + 54);
        int left = event.getWindow().m_85445_() - width - 10;
        int top = event.getWindow().m_85446_() - 56;
        GuiGraphics graphics = event.getGuiGraphics();

        MatterUiTheme.roundedRect(graphics, left + 2, top + 3, width, 32, 10, MatterUiTheme.withAlpha(0xFF000000, 84));
        MatterUiTheme.roundedRect(graphics, left, top, width, 32, 10, palette.border());
        MatterUiTheme.roundedRect(graphics, left + 1, top + 1, width - 2, 30, 9, palette.panel());
        MatterUiTheme.roundedRect(graphics, left + 9, top + 8, 3, 16, 2, accent);
        graphics.m_280056_(mc.f_91062_, label, left + 20, top + 6, accent, false);
        graphics.m_280056_(mc.f_91062_, name + " · release", left + 20, top + 18, palette.text(), false);

        int pillWidth = mc.f_91062_.m_92895_(distance) + 14;
        MatterUiTheme.pill(graphics, left + width - pillWidth - 8, top + 7, pillWidth, 18, palette.panelRaised(), palette.border(), false);
        graphics.m_280137_(mc.f_91062_, distance, left + width - pillWidth / 2 - 8, top + 12, palette.mutedText());
    }

    /**
     * Replaces underscores with spaces and capitalises the first letter, e.g. "stone_wall" becomes
     * "Stone wall"; null or blank ids give a fixed fallback label.
     */
    private static String formatBlueprintName(String blueprintId) {
        if (blueprintId == null || blueprintId.isBlank()) {
            return "Unknown construct";
        }
        String cleaned = blueprintId.replace('_', ' ').trim();
        return Character.toUpperCase(cleaned.charAt(0)) + cleaned.substring(1);
    }

    private static double distanceSqrTo(Minecraft mc, ConstructView view) {
        return view.center.m_82557_(mc.f_91074_.m_20182_());
    }

    /**
     * Extends RenderStateShard to reach its protected state shards when building both render
     * types.
     */
    private static final class ConstructRenderType extends RenderStateShard {
        private static final RenderType LINES = createLinesType();
        private static final RenderType FACETS = createFacetsType();

        private ConstructRenderType() {
            super("ixrivel_construct_state", ConstructRenderType::setupLinesState, ConstructRenderType::clearLinesState);
        }

        private static RenderType linesType() {
            return LINES;
        }

        private static RenderType facetsType() {
            return FACETS;
        }

        /**
         * Line type with a fixed line width of 1.0, used for every outline box from this class.
         */
        private static RenderType createLinesType() {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110673_(new LineStateShard(OptionalDouble.of(1.0D)))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("ixrivel_construct_lines", DefaultVertexFormat.f_166851_,
                    VertexFormat.Mode.LINES, 256, false, true, state);
        }

        /**
         * Quad type for the translucent diamond markers, whose vertices carry only position and
         * colour.
         */
        private static RenderType createFacetsType() {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("ixrivel_construct_facets", DefaultVertexFormat.f_85815_,
                    VertexFormat.Mode.QUADS, 128, false, true, state);
        }

        private static void setupLinesState() {
        }

        private static void clearLinesState() {
        }
    }

    /**
     * Immutable snapshot of one construct; the block list is copied so later changes to the
     * packet's list do not affect it.
     */
    private static final class ConstructView {
        private final String blueprint;
        private final long expiresAt;
        private final List<BlockPos> blocks;
        private final Vec3 center;

        private ConstructView(String blueprint, long expiresAt, List<BlockPos> blocks) {
            this.blueprint = blueprint;
            this.expiresAt = expiresAt;
            this.blocks = List.copyOf(blocks);
            if (blocks.isEmpty()) {
                this.center = Vec3.f_82478_;
                return;
            }
            // The centre is the mean of block centres; blocks at (0,64,0) and (2,64,0) give (1.5,
            // 64.5, 0.5).
            double x = 0.0D;
            double y = 0.0D;
            double z = 0.0D;
            for (BlockPos pos : blocks) {
                x += pos.m_123341_() + 0.5D;
                y += pos.m_123342_() + 0.5D;
                z += pos.m_123343_() + 0.5D;
            }
            this.center = new Vec3(x / blocks.size(), y / blocks.size(), z / blocks.size());
        }
    }

    /**
     * Rebuilt every frame by findPreviewView and never stored.
     */
    private record PreviewView(ArchitectBlueprintType type, BlockPos origin, Set<BlockPos> blocks, boolean ultimate) {
    }
}
