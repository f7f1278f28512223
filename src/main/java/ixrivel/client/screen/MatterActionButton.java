/*
 * Renders a button as a themed pill with animated hover and press feedback. Each render measures
 * the wall-clock milliseconds since the previous frame and eases hover and press toward their
 * targets with MatterUiLayout.approach. Those values drive color mixing, a slight shrink about the
 * center, and a one-pixel drop of the label. The press target stays on for 85 ms after each
 * m_5716_ call. Kind picks the accent color and whether the pill is filled, and selected also
 * forces fill.
 */
package ixrivel.client.screen;

import ixrivel.config.IxriVelClientConfig;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class MatterActionButton extends Button {
    public enum Kind { PRIMARY, SECONDARY, SUCCESS, DANGER, TAB }

    private final Kind kind;
    private final boolean selected;
    private float hover;
    private float press;
    /**
     * Starting at construction time means the first frame's delta counts the time since the button
     * was created.
     */
    private long lastFrameAt = Util.m_137550_();
    private long pressedUntil;

    public MatterActionButton(int x, int y, int width, int height, Component message,
            Kind kind, boolean selected, OnPress onPress) {
        super(x, y, width, height, message, onPress, f_252438_);
        // A null kind falls back to SECONDARY.
        this.kind = kind == null ? Kind.SECONDARY : kind;
        this.selected = selected;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The press animation aims at 1 until 85 ms after this call.
        pressedUntil = Util.m_137550_() + 85L;
        super.m_5716_(mouseX, mouseY);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        // A backwards clock is clamped to a zero delta.
        float delta = Math.max(0.0f, now - lastFrameAt);
        lastFrameAt = now;
        boolean reducedMotion = IxriVelClientConfig.REDUCED_MOTION.get();
        // The delta is converted to seconds. Press uses speed 22 against hover's 15, so it reacts
        // faster, and reduced motion jumps straight to the target.
        hover = MatterUiLayout.approach(hover, f_93623_ && m_198029_() ? 1.0f : 0.0f,
                delta / 1000.0, 15.0, reducedMotion);
        press = MatterUiLayout.approach(press, f_93623_ && now < pressedUntil ? 1.0f : 0.0f,
                delta / 1000.0, 22.0, reducedMotion);

        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        float emphasis = easeOutCubic(hover);
        float compression = easeOutCubic(press);
        int accent = switch (kind) {
            case SUCCESS -> palette.positive();
            case DANGER -> palette.danger();
            default -> palette.accent();
        };
        boolean filled = kind == Kind.PRIMARY || kind == Kind.DANGER || selected;
        int background = !f_93623_ ? palette.panelMuted() : filled ? accent : palette.panelRaised();
        // With full hover, a filled pill takes 10% more accent and an unfilled one 14%; an
        // inactive button keeps the muted panel color.
        background = !f_93623_ ? background : MatterUiTheme.mix(background, accent, filled ? emphasis * 0.10f : emphasis * 0.14f);
        int border = !f_93623_ ? palette.divider() : MatterUiTheme.mix(palette.border(),
                accent, selected ? 0.64f : 0.18f + emphasis * 0.36f);
        // A full press shrinks the button to 0.98 of its size.
        float scale = reducedMotion ? 1f : 1f - compression * 0.020f;
        int left = m_252754_();
        int top = m_252907_();
        int width = m_5711_();
        int height = m_93694_();
        // Translating to the center, scaling, then translating back scales about the button
        // center; the push must stay paired with the pop at the end.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(left + width / 2f, top + height / 2f, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280168_().m_252880_(-(left + width / 2f), -(top + height / 2f), 0);
        MatterUiTheme.pill(graphics, left, top, width, height, background, border, selected);
        Font font = Minecraft.m_91087_().f_91062_;
        String label = m_6035_().getString();
        int maxTextWidth = Math.max(8, width - 14);
        // The label must fit width - 14 (at least 8); longer labels are trimmed to leave room for
        // the appended ellipsis.
        String clipped = font.m_92895_(label) <= maxTextWidth ? label
                : font.m_92834_(label, Math.max(1, maxTextWidth - font.m_92895_("…"))) + "…";
        int textColor = !f_93623_ ? palette.mutedText() : filled
                ? (kind == Kind.DANGER ? 0xFF17181B : MatterUiTheme.onAccent())
                : palette.text();
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, clipped,
                left + (width - Minecraft.m_91087_().f_91062_.m_92895_(clipped)) / 2,
                top + (height - 8) / 2 + Math.round(compression), textColor, false);
        // When the button is active and m_93696_ returns true, an outline is drawn one pixel
        // outside the pill, with its corner radius capped at 7 or half the height.
        if (f_93623_ && m_93696_()) {
            MatterUiTheme.outlineRoundedRect(graphics, left - 1, top - 1, width + 2, height + 2,
                    Math.min(7, height / 2), accent);
        }
        graphics.m_280168_().m_85849_();
    }

    private static float easeOutCubic(float value) {
        // The input is clamped to [0, 1] before computing 1 - (1 - v)³; for example, 0.5 gives
        // 0.875.
        float t = 1f - Math.max(0f, Math.min(1f, value));
        return 1f - t * t * t;
    }
}
