/*
 * Darkens the whole screen, with an optional centred message panel, driven by packets through
 * handle, stepped by the client tick and drawn after the GUI. handle either pins the overlay at
 * the alpha a packet gives (forced) or starts a fade from the current alpha. onClientTick copies
 * alpha into previousAlpha and lowers alpha with fadeOpacity, and the render hook draws from both
 * values. The state is static, and reset clears it whenever the level or the player is null.
 */
package ixrivel.client.render;

import ixrivel.client.screen.MatterUiTheme;
import ixrivel.network.packet.TelekinesisBlackoutPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;

public final class TelekinesisBlackoutOverlay {
    private static boolean forced;
    private static float alpha;
    private static float previousAlpha;
    private static float fadeStartAlpha;
    private static int fadeTicksRemaining;
    private static int fadeTicksTotal;
    private static boolean showText;
    private static String text = "";

    private TelekinesisBlackoutOverlay() {
    }

    public static void handle(TelekinesisBlackoutPacket packet) {
        showText = packet.showText;
        text = packet.text;

        if (packet.active) {
            forced = true;
            // Non-finite alpha becomes 0 and finite values are clamped to 0..1. Zeroing the fade
            // counters ends any fade that is running.
            alpha = Float.isFinite(packet.alpha) ? Mth.m_14036_(packet.alpha, 0.0F, 1.0F) : 0.0F;
            previousAlpha = alpha;
            fadeTicksRemaining = 0;
            fadeTicksTotal = 0;
            return;
        }

        // An inactive packet does not restart a fade that is already running.
        if (forced || fadeTicksRemaining <= 0) {
            // The fade starts from the current alpha, so a partly faded value keeps falling. A
            // fadeOutTicks of 0 or less clears the overlay at once.
            forced = false;
            fadeStartAlpha = alpha;
            previousAlpha = alpha;
            fadeTicksTotal = Math.max(0, packet.fadeOutTicks);
            fadeTicksRemaining = fadeTicksTotal;
            if (fadeTicksTotal == 0) {
                alpha = 0.0F;
                previousAlpha = 0.0F;
            }
        }
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            reset();
            return;
        }
        // While m_91104_ is true the tick returns before previousAlpha and the fade change, so the
        // fade holds its place.
        if (minecraft.m_91104_()) {
            return;
        }

        previousAlpha = alpha;
        if (forced) {
            return;
        }

        // Example: with 20 total ticks, the first tick leaves 19 and uses the ratio 0.95; alpha
        // reaches exactly 0 on the twentieth tick.
        if (fadeTicksRemaining > 0) {
            fadeTicksRemaining--;
            if (fadeTicksTotal <= 0 || fadeTicksRemaining <= 0) {
                alpha = 0.0F;
                return;
            }

            alpha = fadeOpacity(fadeStartAlpha, fadeTicksRemaining, fadeTicksTotal);
        }
    }

    /**
     * Applies a quintic ease to remaining/total and scales the clamped start alpha by it. Example:
     * 10 of 20 gives 0.125 × 4 = 0.5, so a start of 0.8 yields 0.4. A quarter remaining gives
     * about 0.10, so the curve is flat near both ends.
     */
    static float fadeOpacity(float startAlpha, float ticksRemaining, float ticksTotal) {
        if (!Float.isFinite(startAlpha) || !Float.isFinite(ticksRemaining) || !Float.isFinite(ticksTotal) || ticksTotal <= 0.0F) {
            return 0.0F;
        }

        float progress = Math.max(0.0F, Math.min(1.0F, ticksRemaining / ticksTotal));
        float eased = progress * progress * progress * (progress * (progress * 6.0F - 15.0F) + 10.0F);
        return Math.max(0.0F, Math.min(1.0F, startAlpha)) * Math.max(0.0F, Math.min(1.0F, eased));
    }

    public static void reset() {
        forced = false;
        alpha = 0.0F;
        previousAlpha = 0.0F;
        fadeStartAlpha = 0.0F;
        fadeTicksRemaining = 0;
        fadeTicksTotal = 0;
        showText = false;
        text = "";
    }

    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        float renderAlpha = Mth.m_14179_(Mth.m_14036_(minecraft.m_91296_(), 0.0F, 1.0F), previousAlpha, alpha);
        if (minecraft.f_91074_ == null || renderAlpha <= 0.001F) {
            return;
        }

        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Background opacity is capped at 235 of 255; for example, renderAlpha 0.5 gives 118.
        int backgroundAlpha = Math.round(renderAlpha * 235.0F);
        event.getGuiGraphics().m_280509_(0, 0, screenWidth, screenHeight, MatterUiTheme.withAlpha(0xFF06080D, backgroundAlpha));
        if (!showText || text.isBlank()) {
            return;
        }

        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        // The panel is the text width plus 48, at least 172 and at most the screen width minus 28.
        // Example: text 100 wide on a 320 screen gives a panel 172 wide at x 74.
        int panelWidth = Math.min(screenWidth - 28, Math.max(172, minecraft.f_91062_.m_92895_(text) + 48));
        int panelHeight = 49;
        int panelX = (screenWidth - panelWidth) / 2;
        int panelY = screenHeight / 2 - panelHeight / 2;
        int panelAlpha = Math.round(renderAlpha * 236.0F);
        int shadowAlpha = Math.round(renderAlpha * 112.0F);
        GuiGraphics graphics = event.getGuiGraphics();

        MatterUiTheme.roundedRect(graphics, panelX + 2, panelY + 4, panelWidth, panelHeight, 13, MatterUiTheme.withAlpha(0xFF000000, shadowAlpha));
        MatterUiTheme.roundedRect(graphics, panelX, panelY, panelWidth, panelHeight, 13, MatterUiTheme.withAlpha(palette.border(), panelAlpha));
        MatterUiTheme.roundedRect(graphics, panelX + 1, panelY + 1, panelWidth - 2, panelHeight - 2, 12, MatterUiTheme.withAlpha(palette.panel(), panelAlpha));
        MatterUiTheme.roundedRect(graphics, panelX + 10, panelY + 10, 3, panelHeight - 20, 2, MatterUiTheme.withAlpha(palette.accent(), panelAlpha));

        int mutedAlpha = Math.round(renderAlpha * 185.0F);
        graphics.m_280614_(minecraft.f_91062_, Component.m_237115_("ui.ixrivel.ability.telekinesis"), panelX + 22, panelY + 9, MatterUiTheme.withAlpha(palette.mutedText(), mutedAlpha), false);
        // The message is limited through m_92834_ to the panel width minus 44 and is placed 4
        // right of the middle, clear of the accent bar.
        String displayText = minecraft.f_91062_.m_92834_(text, panelWidth - 44);
        graphics.m_280137_(minecraft.f_91062_, displayText, panelX + panelWidth / 2 + 4, panelY + 27, MatterUiTheme.withAlpha(palette.text(), panelAlpha));
    }
}
