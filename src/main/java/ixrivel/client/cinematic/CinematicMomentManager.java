/*
 * Keeps one client-side cinematic moment at a time in static fields: the packet handler stores its
 * name, intensity and length in ticks and picks a sound, the client tick handler counts the ticks
 * down, and two render hooks read the same state to narrow the field of view and to draw a tinted
 * screen wash with a titled panel. A new packet overwrites the running moment and restarts its
 * timer. Both render hooks derive progress from ticksLeft and totalTicks and stop drawing once the
 * count reaches zero.
 */
package ixrivel.client.cinematic;

import ixrivel.client.screen.MatterUiTheme;
import ixrivel.network.packet.CinematicMomentPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

public final class CinematicMomentManager {
    /**
     * Empty until the first packet arrives; an empty or unrecognised name takes the default branch
     * in every switch below.
     */
    private static String moment = "";
    /**
     * Held between 0 and 1.5; it scales both the zoom depth and the wash opacity.
     */
    private static float intensity;
    private static int ticksLeft;
    private static int totalTicks;

    private CinematicMomentManager() {}

    public static void handle(CinematicMomentPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        moment = packet.moment;
        intensity = Mth.m_14036_(packet.intensity, 0.0f, 1.5f);
        // A zero or negative duration becomes 1 tick, so totalTicks is never zero after a packet
        // and progress starts at exactly 0.
        ticksLeft = Math.max(1, packet.durationTicks);
        totalTicks = ticksLeft;
        // State is stored before this check, so the visual effects still run when there is no
        // player to play the sound on.
        if (minecraft.f_91074_ == null) return;
        // Each known moment picks its own sound event and pair of float arguments.
        switch (moment) {
            case "world_stop" -> minecraft.f_91074_.m_5496_(SoundEvents.f_11738_, 0.9f, 0.48f);
            case "great_null" -> minecraft.f_91074_.m_5496_(SoundEvents.f_12377_.m_203334_(), 1.0f, 0.42f);
            case "gravity_singularity" -> minecraft.f_91074_.m_5496_(SoundEvents.f_215771_, 0.75f, 0.62f);
            default -> minecraft.f_91074_.m_5496_(SoundEvents.f_144243_, 0.55f, 0.7f);
        }
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, giving one decrement per client tick.
        if (event.phase != TickEvent.Phase.END || ticksLeft <= 0 || Minecraft.m_91087_().m_91104_()) return;
        ticksLeft--;
    }

    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (ticksLeft <= 0 || totalTicks <= 0) return;
        // Progress climbs from 0 toward 1 as ticks run out; e.g. 20 of 40 ticks left gives 0.5.
        float progress = 1.0f - (float) ticksLeft / (float) totalTicks;
        // The sine pulse rises to 1 at the midpoint and falls back, so the zoom eases in and out.
        float pulse = (float) Math.sin(Math.PI * Mth.m_14036_(progress, 0.0f, 1.0f));
        // At the midpoint with intensity 1.0, zoom is 0.965, turning a 70 FOV into about 67.6;
        // intensity 1.5 gives 0.9475.
        double zoom = 1.0 - 0.035 * intensity * pulse;
        event.setFOV(event.getFOV() * zoom);
    }

    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (ticksLeft <= 0 || totalTicks <= 0) return;
        Minecraft minecraft = Minecraft.m_91087_();
        float progress = 1.0f - (float) ticksLeft / (float) totalTicks;
        float fadeOut = 1.0f - Mth.m_14036_(progress, 0.0f, 1.0f);
        int overlayRgb = switch (moment) {
            case "world_stop" -> 0x9FDFFF;
            case "great_null" -> 0x6C24B8;
            case "gravity_singularity" -> 0x33205E;
            default -> 0xFFFFFF;
        };
        // At the start with intensity 1.5 the wash alpha is 105 and fades linearly to 0; the value
        // is shifted into the top byte of the colour.
        int overlayAlpha = (int) (70.0f * fadeOut * intensity);
        if (overlayAlpha <= 0) return;
        int overlayColor = (overlayAlpha << 24) | overlayRgb;
        int screenWidth = event.getWindow().m_85445_();
        int screenHeight = event.getWindow().m_85446_();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, overlayColor);
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        // Intensity is capped at 1 here, so the panel reaches at most 220 alpha even when the wash
        // is stronger.
        int panelAlpha = Math.min(230, Math.round(220.0f * fadeOut * Math.min(1.0f, intensity)));
        // The wash is already drawn at this point, so a faint moment keeps its tint while the
        // panel is skipped.
        if (panelAlpha <= 3) return;
        String title = momentTitle(moment);
        String subtitle = momentSubtitle(moment);
        // The width fits the wider text plus 56 pixels of margin, at least 210 but never more than
        // the screen minus 36; e.g. text widths 120 and 150 give 206, raised to 210.
        int panelWidth = Math.min(screenWidth - 36, Math.max(210, Math.max(minecraft.f_91062_.m_92895_(title), minecraft.f_91062_.m_92895_(subtitle)) + 56));
        int panelHeight = 38;
        int panelX = (screenWidth - panelWidth) / 2;
        int panelY = Math.max(18, screenHeight / 5);
        // Shadow offset by (2, 3) at 42% of the panel alpha, then border, an inset fill one pixel
        // smaller, and a centred 44-pixel accent bar.
        MatterUiTheme.roundedRect(guiGraphics, panelX + 2, panelY + 3, panelWidth, panelHeight, 12, MatterUiTheme.withAlpha(0xFF000000, Math.round(panelAlpha * 0.42f)));
        MatterUiTheme.roundedRect(guiGraphics, panelX, panelY, panelWidth, panelHeight, 12, MatterUiTheme.withAlpha(palette.border(), panelAlpha));
        MatterUiTheme.roundedRect(guiGraphics, panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2, 11, MatterUiTheme.withAlpha(palette.panel(), panelAlpha));
        MatterUiTheme.roundedRect(guiGraphics, panelX + panelWidth / 2 - 22, panelY + 5, 44, 2, 1, MatterUiTheme.withAlpha(palette.accent(), panelAlpha));
        guiGraphics.m_280137_(minecraft.f_91062_, title, screenWidth / 2, panelY + 11, MatterUiTheme.withAlpha(palette.text(), panelAlpha));
        guiGraphics.m_280137_(minecraft.f_91062_, subtitle, screenWidth / 2, panelY + 23, MatterUiTheme.withAlpha(palette.mutedText(), Math.round(panelAlpha * 0.86f)));
    }

    private static String momentTitle(String moment) {
        return switch (moment) {
            case "world_stop" -> "TIME FRACTURE";
            case "great_null" -> "THE GREAT NULL";
            case "gravity_singularity" -> "GRAVITY SINGULARITY";
            default -> "ARTIFACT MOMENT";
        };
    }

    private static String momentSubtitle(String moment) {
        return switch (moment) {
            case "world_stop" -> "The clock has lost its hold.";
            case "great_null" -> "Reality falls silent.";
            case "gravity_singularity" -> "Space bends around you.";
            default -> "An artifact ability reshapes the arena.";
        };
    }
}
