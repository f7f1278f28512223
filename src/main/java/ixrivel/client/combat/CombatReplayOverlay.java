/*
 * Shows the latest combat replay on the client: a packet handler stores its entries, stamps the
 * time and posts a header plus up to the last five entries to chat, and a HUD hook draws up to the
 * newest six entries in a panel at the top right for twelve seconds. The panel slides in over the
 * first moments and fades out near the end, with both factors multiplied into one alpha passed to
 * every drawing helper. Rows show an age pill, text trimmed to fit, and an amount or knock-out
 * mark tinted with the entry's colour.
 */
package ixrivel.client.combat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ixrivel.client.screen.MatterUiTheme;
import ixrivel.network.packet.CombatReplayPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class CombatReplayOverlay {
    private static final int OVERLAY_WIDTH = 274;
    private static final int HEADER_HEIGHT = 26;
    private static final int ROW_HEIGHT = 20;
    private static final long OPEN_DURATION_MILLIS = 220L; // 设置滑入动画时长。
    private static final long FADE_DURATION_MILLIS = 900L; // 设置淡出动画时长。

    /**
     * Replaced whole by each packet; an empty list keeps the overlay hidden.
     */
    private static List<CombatReplayPacket.Entry> entries = List.of();
    private static long shownAtMillis;
    private static long hideAtMillis;

    private CombatReplayOverlay() {
    }

    public static void handle(CombatReplayPacket packet) {
        entries = new ArrayList<>(packet.entries);
        shownAtMillis = System.currentTimeMillis();
        // The overlay hides 12 seconds after the packet arrives; a new packet restarts both
        // timestamps.
        hideAtMillis = shownAtMillis + 12000L;

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91065_.m_93076_().m_93785_(Component.m_237113_("Combat replay:"));
        // Starts five from the end, so 8 entries post indices 3 to 7 and fewer than five post them
        // all.
        for (int i = Math.max(0, entries.size() - 5); i < entries.size(); i++) {
            CombatReplayPacket.Entry entry = entries.get(i);
            minecraft.f_91065_.m_93076_().m_93785_(Component.m_237113_(chatLine(entry)));
        }
    }

    // 使用 RenderGuiEvent.Post 叠加到 HUD。
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        long now = System.currentTimeMillis();
        if (entries.isEmpty() || now >= hideAtMillis) { // 如果没有未隐藏数据，就不渲染。
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_) { // 尊重玩家隐藏 HUD 的选项。
            return;
        }

        int visibleCount = Math.min(6, entries.size()); // 最多显示最近 6 条。
        // Six rows give 26 + 8 + 6 × 20 = 154 pixels.
        int panelHeight = HEADER_HEIGHT + 8 + visibleCount * ROW_HEIGHT;
        // At 110 ms the raw progress is 0.5, eased to 0.875.
        float openProgress = easeOutCubic(Mth.m_14036_((now - shownAtMillis) / (float) OPEN_DURATION_MILLIS, 0.0f, 1.0f));
        long remainingMillis = hideAtMillis - now;
        // The fade only starts in the last 900 ms; with 450 ms left the factor is 0.5.
        float fadeProgress = remainingMillis < FADE_DURATION_MILLIS
                ? Mth.m_14036_(remainingMillis / (float) FADE_DURATION_MILLIS, 0.0f, 1.0f)
                : 1.0f;
        float alpha = openProgress * fadeProgress;
        // The panel starts 18 pixels right of its resting spot and slides left; at eased progress
        // 0.875 it is still round(2.25) = 2 pixels out.
        int panelX = event.getWindow().m_85445_() - OVERLAY_WIDTH - 10 + Math.round((1.0f - openProgress) * 18.0f);
        int panelY = 12;

        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        var graphics = event.getGuiGraphics();
        drawPanel(graphics, panelX, panelY, OVERLAY_WIDTH, panelHeight, palette, alpha);
        graphics.m_280056_(minecraft.f_91062_, "COMBAT REPLAY", panelX + 14, panelY + 8, scaleAlpha(palette.text(), alpha), false);
        String countLabel = visibleCount + (visibleCount == 1 ? " EVENT" : " EVENTS");
        // Right-aligns the count label 13 pixels in from the panel's right edge.
        int countX = panelX + OVERLAY_WIDTH - 13 - minecraft.f_91062_.m_92895_(countLabel);
        graphics.m_280056_(minecraft.f_91062_, countLabel, countX, panelY + 8, scaleAlpha(palette.mutedText(), alpha), false);

        // Picks the newest entries, drawn oldest at the top.
        int firstIndex = Math.max(0, entries.size() - visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            CombatReplayPacket.Entry entry = entries.get(firstIndex + i);
            drawEntry(graphics, minecraft, entry, panelX + 8, panelY + HEADER_HEIGHT + 4 + i * ROW_HEIGHT, OVERLAY_WIDTH - 16, palette, alpha);
        }
    }

    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, MatterUiTheme.Palette palette, float alpha) {
        // The shadow gets an absolute alpha of 44% of the animation factor, while the other layers
        // keep and scale the palette's own alpha.
        MatterUiTheme.roundedRect(graphics, x + 2, y + 3, width, height, 12, withAlpha(0xFF000000, alpha * 0.44f));
        MatterUiTheme.roundedRect(graphics, x, y, width, height, 12, scaleAlpha(palette.border(), alpha));
        MatterUiTheme.roundedRect(graphics, x + 1, y + 1, width - 2, height - 2, 11, scaleAlpha(palette.panel(), alpha));
        MatterUiTheme.roundedRect(graphics, x + 4, y + 4, width - 8, HEADER_HEIGHT - 3, 9, scaleAlpha(palette.panelRaised(), alpha));
        MatterUiTheme.roundedRect(graphics, x + 8, y + 8, 3, HEADER_HEIGHT - 11, 2, scaleAlpha(palette.accent(), alpha));
    }

    private static void drawEntry(GuiGraphics graphics, Minecraft minecraft, CombatReplayPacket.Entry entry, int x, int y, int width, MatterUiTheme.Palette palette, float alpha) {
        // The entry colour's own alpha bits are replaced, so the stripe and amount follow only the
        // animation factor.
        int accent = withAlpha(entry.color(), alpha);
        MatterUiTheme.roundedRect(graphics, x, y, width, ROW_HEIGHT - 2, 7, scaleAlpha(palette.panelMuted(), alpha));
        MatterUiTheme.roundedRect(graphics, x, y, 3, ROW_HEIGHT - 2, 2, accent);

        String age = formatAge(entry);
        int ageWidth = minecraft.f_91062_.m_92895_(age) + 10;
        MatterUiTheme.pill(graphics, x + 7, y + 4, ageWidth, 10, scaleAlpha(palette.panelRaised(), alpha), scaleAlpha(palette.border(), alpha), false);
        graphics.m_280056_(minecraft.f_91062_, age, x + 12, y + 5, scaleAlpha(palette.mutedText(), alpha), false);

        String amount = formatAmount(entry);
        int amountWidth = amount.isEmpty() ? 0 : minecraft.f_91062_.m_92895_(amount);
        int textX = x + 13 + ageWidth;
        // Reserves room for the amount plus 14 pixels of gap, or 8 pixels when there is no amount;
        // e.g. a 258 width, 30-pixel age pill and 20-pixel amount leave 258 − 43 − 20 − 14 = 181
        // pixels.
        int textMaxWidth = width - (textX - x) - amountWidth - (amountWidth == 0 ? 8 : 14);
        // Death rows draw their text in the entry's colour instead of the palette text colour.
        int textColor = entry.type().equals("death") ? accent : scaleAlpha(palette.text(), alpha);
        String text = trimToWidth(minecraft, entry.text(), textMaxWidth);
        graphics.m_280056_(minecraft.f_91062_, text, textX, y + 5, textColor, false);
        if (!amount.isEmpty()) {
            graphics.m_280056_(minecraft.f_91062_, amount, x + width - 7 - amountWidth, y + 5, accent, false);
        }
    }

    private static String chatLine(CombatReplayPacket.Entry entry) {
        String age = formatAge(entry);
        // Amounts of 0.01 or less are left out of chat; Locale.ROOT keeps a dot as the decimal
        // mark.
        String amount = entry.amount() > 0.01f ? String.format(Locale.ROOT, " (%.1f)", entry.amount()) : "";
        return age + "  " + entry.text() + amount;
    }

    private static String formatAge(CombatReplayPacket.Entry entry) {
        // Ticks are shown as seconds at 20 per second, so 70 ticks reads "3.5s".
        return String.format(Locale.ROOT, "%.1fs", entry.ageTicks() / 20.0);
    }

    private static String formatAmount(CombatReplayPacket.Entry entry) {
        if (entry.amount() <= 0.01f) {
            // A death with no amount still shows a "K.O." tag; other zero-amount rows show
            // nothing.
            return entry.type().equals("death") ? "K.O." : "";
        }
        return String.format(Locale.ROOT, "%.1f", entry.amount());
    }

    private static String trimToWidth(Minecraft minecraft, String text, int maxWidth) { // 按像素宽度截断，超出时追加省略号。
        // A row with no room left shows no text at all.
        if (maxWidth <= 0) {
            return "";
        }
        if (minecraft.f_91062_.m_92895_(text) <= maxWidth) {
            return text;
        }
        // The ellipsis width is subtracted first so the cut text plus "..." stays within maxWidth.
        return minecraft.f_91062_.m_92834_(text, Math.max(0, maxWidth - minecraft.f_91062_.m_92895_("..."))) + "...";
    }

    /**
     * Cubic ease-out: fast at first and slowing near 1, e.g. 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float value) {
        float inverse = 1.0f - value;
        return 1.0f - inverse * inverse * inverse;
    }

    /**
     * Replaces the colour's alpha outright, clamped to 0–255; alpha 0.5 gives round(127.5) = 128.
     */
    private static int withAlpha(int color, float alpha) {
        int value = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        return (value << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Multiplies the colour's existing alpha instead of replacing it; a base of 200 at factor 0.5
     * gives 100.
     */
    private static int scaleAlpha(int color, float alpha) {
        int base = color >>> 24 & 255;
        int value = Math.max(0, Math.min(255, Math.round(base * alpha)));
        return (value << 24) | (color & 0x00FFFFFF);
    }
}
