/*
 * Draws the artifact HUD panel after the game GUI renders, using the latest synced state held by
 * ArtifactHudClientState. onRenderGuiOverlay checks the player, the open screen, state freshness
 * and config, then sizes the panel with panelWidth and panelHeight for the compact or detailed
 * style. MatterUiLayout then gives a fitted scale and a screen rect, and render draws in
 * panel-local coordinates from 0,0. Packet strings become display text through readableStatus and
 * readablePassive. Cooldowns and progress count down live only when the packet being drawn is the
 * current, fresh client state. position repeats the same layout math for an integer style code.
 */
package ixrivel.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import ixrivel.client.Keybinds;
import ixrivel.config.IxriVelClientConfig;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class ArtifactHudOverlay {
    /**
     * Unscaled base sizes. The compact width grows by 52 and the detailed height by 23 when the
     * artifact has two ultimates.
     */
    public static final int PANEL_WIDTH = 280;
    public static final int PANEL_HEIGHT = 46;
    public static final int DETAILED_WIDTH = 218;
    public static final int DETAILED_HEIGHT = 140;

    private ArtifactHudOverlay() {
    }

    /**
     * Returns early when there is no player, when minecraft.f_91066_.f_92062_ is true, while
     * ArtifactCodexScreen is open, when the client state is stale, or when the HUD is disabled in
     * config.
     */
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ instanceof ArtifactCodexScreen
                || !ArtifactHudClientState.isFresh() || !IxriVelConfig.ARTIFACT_HUD_ENABLED.get()) {
            return;
        }
        ArtifactHudStateSyncPacket state = ArtifactHudClientState.get();
        // An artifactId of "none" draws nothing.
        if ("none".equals(state.artifactId)) {
            return;
        }
        boolean detailed = detailed();
        int width = panelWidth(state, detailed);
        int height = panelHeight(state, detailed);
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        // The configured scale goes through fitScale, and that one result feeds both the rect and
        // the drawing, so the position and the drawn size agree.
        float scale = MatterUiLayout.fitScale(screenWidth, screenHeight, width, height,
                IxriVelConfig.ARTIFACT_HUD_SCALE.get().floatValue());
        MatterUiLayout.Rect rect = MatterUiLayout.hud(screenWidth, screenHeight, width, height, scale, detailed,
                "RIGHT".equalsIgnoreCase(IxriVelClientConfig.HUD_SIDE.get()),
                IxriVelConfig.ARTIFACT_HUD_Y_OFFSET.get());

        var graphics = event.getGuiGraphics();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(rect.x(), rect.y(), 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // render draws relative to 0,0, so the rect position and scale passed to the graphics
        // calls just above decide where the panel lands and how large it is.
        render(graphics, minecraft, state, IxriVelConfig.ARTIFACT_HUD_OPACITY.get(), detailed);
        graphics.m_280168_().m_85849_();
    }

    /**
     * HUD_STYLE is compared case-insensitively with DETAILED; any other value gives the compact
     * layout.
     */
    public static boolean detailed() {
        return "DETAILED".equalsIgnoreCase(IxriVelClientConfig.HUD_STYLE.get());
    }

    public static int panelWidth(ArtifactHudStateSyncPacket packet, boolean detailed) {
        // Example: compact non-shattered causality_shard gives 280 + 52 = 332. Detailed is always
        // 218 wide.
        return detailed ? DETAILED_WIDTH : PANEL_WIDTH + (hasMultipleUltimates(packet) ? 52 : 0);
    }

    public static int panelHeight(ArtifactHudStateSyncPacket packet, boolean detailed) {
        if (!detailed) {
            return PANEL_HEIGHT;
        }
        // Detailed height is 140, or 163 when a third ability row is needed for the second
        // ultimate.
        return DETAILED_HEIGHT + (hasMultipleUltimates(packet) ? 23 : 0);
    }

    private static boolean hasMultipleUltimates(ArtifactHudStateSyncPacket packet) {
        return ArtifactPresentation.multipleUltimates(packet.artifactId,
                ArtifactPresentation.isShatteredName(packet.displayName));
    }

    /**
     * Always draws the compact layout, with the same opacity handling as render.
     */
    public static void renderPanel(GuiGraphics graphics, Minecraft minecraft, ArtifactHudStateSyncPacket packet,
                                   double opacityValue) {
        render(graphics, minecraft, packet, opacityValue, false);
    }

    public static void render(GuiGraphics graphics, Minecraft minecraft, ArtifactHudStateSyncPacket packet,
                              double opacityValue, boolean detailed) {
        // Opacity is clamped to 0..1, and nothing is drawn at 0.001 or below. Example: 1.4 draws
        // fully opaque, while -0.2 becomes 0 and returns at once.
        float opacity = (float) Math.max(0.0, Math.min(1.0, opacityValue));
        if (opacity <= 0.001F) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        boolean shattered = ArtifactPresentation.isShatteredName(packet.displayName);
        ArtifactPresentation.Profile profile = ArtifactPresentation.profile(packet.artifactId, shattered);
        int accent = MatterUiTheme.scaleAlpha(profile.accent(), opacity);
        int text = MatterUiTheme.scaleAlpha(palette.text(), opacity);
        int muted = MatterUiTheme.scaleAlpha(palette.mutedText(), opacity);
        boolean twoUltimates = hasMultipleUltimates(packet);
        int width = panelWidth(packet, detailed);
        int height = panelHeight(packet, detailed);

        // The border rect comes first, then the panel fill inset by 1 pixel with radius 5, then a
        // 2-pixel accent stripe on the left from y 8 to height - 8.
        MatterUiTheme.roundedRect(graphics, 0, 0, width, height, 6, MatterUiTheme.scaleAlpha(palette.border(), opacity));
        MatterUiTheme.roundedRect(graphics, 1, 1, width - 2, height - 2, 5,
                MatterUiTheme.scaleAlpha(palette.panel(), opacity));
        graphics.m_280509_(1, 8, 3, height - 8, accent);

        // The title comes from the item.ixrivel.<id> translation key. packet.displayName is only
        // checked for the shattered marker.
        String displayName = Component.m_237115_("item.ixrivel." + packet.artifactId).getString();
        // fresh compares references, so it is true only for the exact packet instance held by
        // ArtifactHudClientState while that state is fresh. Any other packet shows its raw tick
        // values unchanged.
        boolean fresh = packet == ArtifactHudClientState.get() && ArtifactHudClientState.isFresh();
        float activeCooldown = fresh ? ArtifactHudClientState.activeCooldownTicks() : packet.activeCooldownTicks;
        float ultimateCooldown = fresh ? ArtifactHudClientState.ultimateCooldownTicks() : packet.ultimateCooldownTicks;
        // When ultimateLine parses as $modes, tap and hold each get their own ticks. Without it,
        // both reuse the single ultimate cooldown.
        ArtifactPresentation.UltimateModes modes = ArtifactPresentation.ultimateModes(packet.ultimateLine);
        float tapCooldown = modes == null ? ultimateCooldown
                : fresh ? ArtifactHudClientState.countdownTicks(modes.tapTicks()) : modes.tapTicks();
        float holdCooldown = modes == null ? ultimateCooldown
                : fresh ? ArtifactHudClientState.countdownTicks(modes.holdTicks()) : modes.holdTicks();
        // With reduced motion on, passive progress stays at the packet value instead of the live
        // client value.
        float passivePct = fresh && !IxriVelClientConfig.REDUCED_MOTION.get()
                ? ArtifactHudClientState.passiveProgressPercent() : packet.passiveProgressPercent;
        String passiveLine = readablePassive(packet);
        // The tag write is guarded by m_41619_ on the stack. stackFor builds a new stack for each
        // known id, so the tag stays on this frame's stack.
        ItemStack displayStack = stackFor(packet.artifactId);
        if (shattered && !displayStack.m_41619_()) {
            displayStack.m_41784_().m_128379_("ixrivel.shattered", true);
        }

        // The item icon takes opacity through the shader color alpha, and the color is reset to
        // opaque right after so later fills are not dimmed twice.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, opacity);
        graphics.m_280203_(displayStack, 10, detailed ? 12 : 14);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (detailed) {
            drawTrimmedText(graphics, minecraft, displayName, 34, 10, width - 76, text);
            drawTrimmedText(graphics, minecraft, translate(shattered ? "shattered" : "normal"), 34, 22,
                    width - 76, accent);
            // Reduced motion freezes the sigil at time 0. Otherwise time is seconds taken from
            // System.nanoTime.
            double time = IxriVelClientConfig.REDUCED_MOTION.get()
                    ? 0.0 : System.nanoTime() / 1.0E9;
            ArtifactSigil.render(graphics, profile.motif(), width - 23, 21, 13, accent, shattered, time);
            drawTrimmedText(graphics, minecraft, readableStatus(packet.statusLine), 10, 38, width - 20, text);
            drawProgressBar(graphics, 10, 51, width - 20, passivePct, accent,
                    MatterUiTheme.scaleAlpha(palette.divider(), opacity));
            drawTrimmedText(graphics, minecraft, translate("passive") + " · " + passiveLine, 10, 62,
                    width - 20, muted);
            // Rows sit at y 77, 100 and 123. The third row exists only for two-ultimate artifacts,
            // which is the extra 23 in panelHeight.
            drawAbilityRow(graphics, minecraft, profile, "active", 0, packet.activeLine, activeCooldown,
                    77, opacity, accent);
            drawAbilityRow(graphics, minecraft, profile, "ultimate", 0, packet.ultimateLine,
                    twoUltimates ? tapCooldown : ultimateCooldown, 100, opacity, accent);
            if (twoUltimates) {
                drawAbilityRow(graphics, minecraft, profile, "ultimate", 1, packet.ultimateLine,
                        holdCooldown, 123, opacity, accent);
            }
            // The footer is anchored 16 pixels above the bottom, so it follows the taller
            // two-ultimate panel.
            drawTrimmedText(graphics, minecraft, keyLabel(false) + " " + translate("active") + "  /  "
                    + keyLabel(true) + " " + translate("ultimate"), 10, height - 16, width - 20, muted);
        } else {
            drawTrimmedText(graphics, minecraft, displayName, 34, 7, 134, text);
            drawTrimmedText(graphics, minecraft, (shattered ? translate("shattered") + " · " : "") + passiveLine,
                    34, 20, 134, muted);
            drawProgressBar(graphics, 34, 35, 130, passivePct, accent,
                    MatterUiTheme.scaleAlpha(palette.divider(), opacity));
            // Tiles are 44 wide at x 174, 226 and 278. The third one ends at 322, inside the
            // 332-pixel panel that two ultimates produce.
            drawCooldownTile(graphics, minecraft, 174, 8, 44, "act_short", activeCooldown, opacity, accent);
            drawCooldownTile(graphics, minecraft, 226, 8, 44, twoUltimates ? "tap_short" : "ult_short",
                    twoUltimates ? tapCooldown : ultimateCooldown, opacity, accent);
            if (twoUltimates) {
                drawCooldownTile(graphics, minecraft, 278, 8, 44, "hold_short", holdCooldown, opacity, accent);
            }
        }
        // The shader color is reset again so no alpha tint leaks past this panel.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Takes the index-th profile ability whose kind matches exactly, and falls back to the raw
     * packet line when there is none, as with unknown ids whose profiles are empty. The input
     * label is appended only when several abilities share the kind, such as tap and hold
     * ultimates. A cooldown of 0.01 ticks or less reads as ready in the accent color. The status
     * text is right-aligned to x 205.
     */
    private static void drawAbilityRow(GuiGraphics graphics, Minecraft minecraft,
                                       ArtifactPresentation.Profile profile, String kind, int index, String fallback,
                                       float totalCooldown, int y, float opacity, int accent) {
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        List<ArtifactPresentation.Ability> matches = profile.abilities().stream()
                .filter(ability -> matchesKind(kind, ability)).toList();
        ArtifactPresentation.Ability ability = matches.size() > index ? matches.get(index) : null;
        String name = ability == null ? fallback : Component.m_237115_(ability.name()).getString();
        MatterUiTheme.roundedRect(graphics, 8, y, 202, 21, 3,
                MatterUiTheme.scaleAlpha(palette.panelRaised(), opacity));
        drawTrimmedText(graphics, minecraft, name, 13, y + 3, 144,
                MatterUiTheme.scaleAlpha(palette.text(), opacity));
        drawTrimmedText(graphics, minecraft, translate(kind) + (matches.size() > 1 && ability != null
                        ? " · " + Component.m_237115_(ability.input()).getString() : ""),
                13, y + 12, 144, MatterUiTheme.scaleAlpha(palette.mutedText(), opacity));
        String status = totalCooldown <= 0.01F ? translate("ready") : formatSeconds(totalCooldown);
        graphics.m_280056_(minecraft.f_91062_, status,
                205 - minecraft.f_91062_.m_92895_(status), y + 7,
                totalCooldown <= 0.01F ? accent
                        : MatterUiTheme.scaleAlpha(palette.text(), opacity), false);
    }

    /**
     * A 30-pixel-high tile with the label at y + 3 and the value at y + 16, both centred on x +
     * width / 2. It uses the same 0.01-tick ready threshold as drawAbilityRow.
     */
    private static void drawCooldownTile(GuiGraphics graphics, Minecraft minecraft, int x, int y, int width,
                                         String label, float total, float opacity, int accent) {
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        MatterUiTheme.roundedRect(graphics, x, y, width, 30, 3,
                MatterUiTheme.scaleAlpha(palette.panelRaised(), opacity));
        MatterUiTheme.drawCentered(graphics, minecraft.f_91062_, Component.m_237113_(translate(label)),
                x + width / 2, y + 3, MatterUiTheme.scaleAlpha(palette.mutedText(), opacity));
        MatterUiTheme.drawCentered(graphics, minecraft.f_91062_,
                Component.m_237113_(total <= 0.01F ? translate("ready") : formatSeconds(total)),
                x + width / 2, y + 16,
                total <= 0.01F ? accent : MatterUiTheme.scaleAlpha(palette.text(), opacity));
    }

    /**
     * Rift passives show the translated phase, and, unless ready, the remaining seconds, which
     * count down live only for the current fresh state. Other lines starting with $shattered: lose
     * everything through the first '|'. Example: "$shattered:x|y" becomes readableStatus("y"). A
     * null passiveLine is treated as empty.
     */
    static String readablePassive(ArtifactHudStateSyncPacket packet) {
        String line = packet.passiveLine == null ? "" : packet.passiveLine;
        ArtifactPresentation.RiftPassive rift = ArtifactPresentation.riftPassive(line);
        if (rift != null) {
            String phase = translate("rift_" + rift.phase());
            if ("ready".equals(rift.phase())) {
                return phase;
            }
            float ticks = packet == ArtifactHudClientState.get() && ArtifactHudClientState.isFresh()
                    ? ArtifactHudClientState.countdownTicks(rift.ticks()) : rift.ticks();
            return phase + " · " + formatSeconds(ticks);
        }
        if (line.startsWith("$shattered:") && line.contains("|")) {
            line = line.substring(line.indexOf('|') + 1);
        }
        return readableStatus(line);
    }

    /**
     * Resolution order: first the whole line as a ui.ixrivel.live key, when it passes
     * I18n.m_118936_. Next, a split at the first " // ", with each side resolved recursively and
     * joined by " · ". Then a "<prefix>: %s" key, with the text after ": " as its argument. Last,
     * the raw line. Example: "a // b: 3" becomes readableStatus("a") + " · " + readableStatus("b:
     * 3").
     */
    static String readableStatus(String line) {
        if (line == null || line.isBlank()) {
            return "";
        }
        String key = "ui.ixrivel.live." + line;
        if (I18n.m_118936_(key)) {
            return Component.m_237115_(key).getString();
        }
        int separator = line.indexOf(" // ");
        if (separator >= 0) {
            return readableStatus(line.substring(0, separator)) + " · "
                    + readableStatus(line.substring(separator + 4));
        }
        int split = line.indexOf(": ");
        if (split >= 0) {
            String formatted = "ui.ixrivel.live." + line.substring(0, split) + ": %s";
            if (I18n.m_118936_(formatted)) {
                return Component.m_237110_(formatted, line.substring(split + 2)).getString();
            }
        }
        return line;
    }

    /**
     * Returns "—" when the mapping's m_90862_ check holds; otherwise returns the text of m_90863_.
     */
    static String keyLabel(boolean ultimate) {
        KeyMapping mapping = ultimate ? Keybinds.ULTIMATE_ABILITY : Keybinds.ACTIVE_ABILITY;
        return mapping.m_90862_() ? "—" : mapping.m_90863_().getString();
    }

    private static String translate(String key) {
        return Component.m_237115_("ui.ixrivel." + key).getString();
    }

    private static void drawTrimmedText(GuiGraphics graphics, Minecraft minecraft, String text, int x, int y,
                                        int width, int color) {
        MatterUiTheme.drawTrimmed(graphics, minecraft.f_91062_, text, x, y, width, color);
    }

    private static void drawProgressBar(GuiGraphics graphics, int x, int y, int width, float percent,
                                        int accent, int track) {
        graphics.m_280509_(x, y, x + width, y + 3, track);
        // Percent is clamped to 0..100 and then rounded to pixels. Example: width 130 at 50% fills
        // 65 pixels, and the fill is skipped when it rounds to 0.
        int filled = Math.round(width * Math.max(0.0F, Math.min(100.0F, percent)) / 100.0F);
        if (filled > 0) {
            graphics.m_280509_(x, y, x + filled, y + 3, accent);
        }
    }

    /**
     * Ticks are shown as seconds at 20 ticks per second. At 200 ticks and above, whole seconds are
     * rounded up: 210 gives "11s". Below that, one decimal is shown: 30 gives "1.5s". Locale.ROOT
     * keeps the decimal point a dot.
     */
    private static String formatSeconds(float ticks) {
        return ticks >= 200.0F ? (int) Math.ceil(ticks / 20.0F) + "s"
                : String.format(Locale.ROOT, "%.1fs", ticks / 20.0F);
    }

    /**
     * Styles 1 and 3 are detailed, and only style 1 sits on the right. Style 2 replaces the layout
     * y with 14 + verticalOffset, clamped to keep 2 pixels of margin. Example: screenHeight 240,
     * rect height 46, offset 0 gives min(192, 14) = 14.
     */
    public static int[] position(int screenWidth, int screenHeight, int panelWidth, int panelHeight, float scale,
                                 int style, int verticalOffset) {
        float fitted = MatterUiLayout.fitScale(screenWidth, screenHeight, panelWidth, panelHeight, scale);
        boolean detailed = style == 1 || style == 3;
        MatterUiLayout.Rect rect = MatterUiLayout.hud(screenWidth, screenHeight, panelWidth, panelHeight,
                fitted, detailed, style == 1, verticalOffset);
        if (style == 2) {
            return new int[]{rect.x(), Math.max(2, Math.min(screenHeight - rect.height() - 2, 14 + verticalOffset))};
        }
        return new int[]{rect.x(), rect.y()};
    }

    /**
     * Unknown ids return the shared empty stack constant, so render guards before tagging it.
     */
    static ItemStack stackFor(String artifactId) {
        return switch (artifactId) {
            case "materializer" -> new ItemStack(ModItems.MATERIALIZER.get());
            case "chameleon" -> new ItemStack(ModItems.CHAMELEON.get());
            case "gravity_core" -> new ItemStack(ModItems.GRAVITY_CORE.get());
            case "rift_anchor" -> new ItemStack(ModItems.RIFT_ANCHOR.get());
            case "blood_compass" -> new ItemStack(ModItems.BLOOD_COMPASS.get());
            case "architects_codex" -> new ItemStack(ModItems.ARCHITECTS_CODEX.get());
            case "causality_shard" -> new ItemStack(ModItems.CAUSALITY_SHARD.get());
            case "astral_eye" -> new ItemStack(ModItems.ASTRAL_EYE.get());
            case "null_crown" -> new ItemStack(ModItems.NULL_CROWN.get());
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * The match is exact and case-sensitive, so "utility" abilities never appear in active or
     * ultimate rows.
     */
    private static boolean matchesKind(String searchedKind,
                                       ArtifactPresentation.Ability ability) {
        return ability.kind().equals(searchedKind);
    }
}
