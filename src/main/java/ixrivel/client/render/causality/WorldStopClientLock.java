/*
 * Holds a client-side lock that a server packet switches on, enforces it on each client tick, and
 * draws a centered notice over the HUD while it lasts. handle copies every packet field into
 * static state that the tick and overlay handlers share. The tick handler pins the player's view
 * angles and zeroes movement input and velocity, depending on the two flags, and counts
 * remainingTicks down. The overlay reads the same state to pick its status line and counter. reset
 * clears the flags, and the tick handler calls it when there is no player or the countdown runs
 * out.
 */
package ixrivel.client.render.causality;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import ixrivel.client.screen.MatterUiTheme;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;

public final class WorldStopClientLock {
    private static boolean active;
    private static boolean freezeInput;
    private static boolean freezeCamera;
    private static float frozenYaw;
    private static float frozenPitch;
    private static int remainingTicks;

    private WorldStopClientLock() {}

    /**
     * Every field is overwritten at once, so a packet with active false ends the lock at once, and
     * any new packet restarts the countdown from its own durationTicks.
     */
    public static void handle(WorldStopClientLockPacket packet) {
        active = packet.active;
        freezeInput = packet.freezeInput;
        freezeCamera = packet.freezeCamera;
        frozenYaw = packet.yaw;
        frozenPitch = packet.pitch;
        remainingTicks = packet.durationTicks;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does work, so the values written below are applied once per tick.
        if (event.phase != TickEvent.Phase.END || !active) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player the lock is dropped rather than kept waiting for one.
        if (player == null) {
            clear();
            return;
        }

        // The yaw goes into four places and the pitch into two, so every field touched here agrees
        // on the frozen angle.
        if (freezeCamera) {
            player.m_146922_(frozenYaw);
            player.m_146926_(frozenPitch);
            player.f_19859_ = frozenYaw;
            player.f_19860_ = frozenPitch;
            player.m_5616_(frozenYaw);
            player.f_20886_ = frozenYaw;
        }
        if (freezeInput) {
            // The input object may be null; when it exists, its two float axes are zeroed and its
            // two flags cleared before the velocity is zeroed.
            if (player.f_108618_ != null) {
                player.f_108618_.f_108567_ = 0.0F;
                player.f_108618_.f_108566_ = 0.0F;
                player.f_108618_.f_108572_ = false;
                player.f_108618_.f_108573_ = false;
            }
            player.m_5810_();
            player.m_6858_(false);
            player.m_20334_(0.0, 0.0, 0.0);
        }
        // The lock lingers 20 ticks past the countdown before releasing on its own
        if (remainingTicks-- < -20) {
            clear();
        }
    }

    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        if (!active) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.m_91087_();
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        MatterUiTheme.Palette p = MatterUiTheme.palette();
        RenderSystem.enableBlend();
        graphics.m_280509_(0, 0, width, height, MatterUiTheme.withAlpha(p.backdrop(), 92));

        // The card is at most 244 wide and shrinks on narrow screens to leave 18 px on each side;
        // x and y center it.
        int cardW = Math.min(width - 36, 244);
        int cardH = 74;
        int x = (width - cardW) / 2;
        int y = height / 2 - cardH / 2;
        // Drawn back to front: an offset dark shadow, the border, then the panel inset by 1 px,
        // and an accent bar on top.
        MatterUiTheme.roundedRect(graphics, x + 3, y + 5, cardW, cardH, 16, MatterUiTheme.withAlpha(0xFF000000, 110));
        MatterUiTheme.roundedRect(graphics, x, y, cardW, cardH, 16, p.border());
        MatterUiTheme.roundedRect(graphics, x + 1, y + 1, cardW - 2, cardH - 2, 15, p.panel());
        MatterUiTheme.roundedRect(graphics, x + cardW / 2 - 28, y + 10, 56, 3, 2, p.accent());
        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_("TIME HAS STOPPED"), width / 2, y + 21, p.text());
        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(statusText()), width / 2, y + 36, p.mutedText());

        // Ticks are shown as seconds at 20 per second, so 30 shows "1.5s"; at zero or below,
        // including the linger period, it shows LOCKED.
        String counter = remainingTicks > 0 ? String.format(Locale.ROOT, "%.1fs", remainingTicks / 20.0F) : "LOCKED";
        // The pill is the text width plus 30, giving 15 px of padding on each side, and is
        // centered on the screen.
        int pillW = minecraft.f_91062_.m_92895_(counter) + 30;
        MatterUiTheme.pill(graphics, width / 2 - pillW / 2, y + 50, pillW, 17, p.panelRaised(), p.border(), true);
        graphics.m_280137_(minecraft.f_91062_, counter, width / 2, y + 55, p.accent());
        RenderSystem.disableBlend();
    }

    private static String statusText() {
        // The combined case is checked first; otherwise either single flag would match it.
        if (freezeInput && freezeCamera) {
            return "Movement and camera are locked";
        }
        if (freezeInput) {
            return "Movement is locked";
        }
        if (freezeCamera) {
            return "Camera is locked";
        }
        return "The world is suspended";
    }

    /**
     * The frozen angles are left as they are, since nothing reads them while active is false.
     */
    public static void reset() {
        active = false;
        freezeInput = false;
        freezeCamera = false;
        remainingTicks = 0;
    }

    private static void clear() {
        reset();
    }
}
