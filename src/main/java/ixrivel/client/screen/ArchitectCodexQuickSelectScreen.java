/*
 * Shows a centred quick-pick panel of Architect blueprint types, either the ultimate ones or the
 * active ones, and sends the chosen id to the server before closing. Each scroll or highlight
 * change rebuilds the visible cards by rerunning the init method. That method recomputes the panel
 * rectangle and row count, clamps the scroll offset and adds one button per visible option. The
 * highlighted index is shared between keyboard handling, button focus callbacks and rendering.
 * Number keys, arrow, page, Home and End keys, Enter, the mouse wheel and the arrow buttons all
 * feed into it.
 */
package ixrivel.client.screen;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.config.IxriVelClientConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArchitectCodexSelectPacket;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public final class ArchitectCodexQuickSelectScreen extends Screen {
    private final boolean ultimate;
    private final String selectedId;
    private final List<ArchitectBlueprintType> options;
    /**
     * Millisecond start time for the staggered card entrance; cards compare the current clock
     * against it each frame.
     */
    private final long openedAt = Util.m_137550_();
    /**
     * Index of the first option shown in the list, kept within 0 to options.size() minus rows by
     * each rebuild.
     */
    private int scroll;
    private int highlighted;
    private int rows;
    /**
     * Guards the one-time scroll that reveals the preselected option, because init runs again on
     * every resize and scroll.
     */
    private boolean initialized;
    private MatterUiLayout.Rect panel;

    public ArchitectCodexQuickSelectScreen(boolean ultimate, String selectedId) {
        super(Component.m_237115_("ui.ixrivel." + (ultimate ? "grand_blueprint" : "build_shape")));
        this.ultimate = ultimate;
        // A null id becomes empty, so the case-insensitive comparisons here and in each card need
        // no null check.
        this.selectedId = selectedId == null ? "" : selectedId;
        this.options = Arrays.stream(ArchitectBlueprintType.values())
                .filter(type -> ultimate ? type.isUltimate() : type.isActive())
                .toList();
        // The last matching option wins; with no match, highlighted stays at 0.
        for (int index = 0; index < this.options.size(); index++) {
            if (this.options.get(index).id().equalsIgnoreCase(this.selectedId)) highlighted = index;
        }
    }

    @Override
    protected void m_7856_() {
        m_169413_();
        // The panel is capped at 440 by 340 with a 6 px margin on each side, and never goes below
        // 1; for example, a 300 px wide window gives a 288 px panel.
        int width = Math.min(440, Math.max(1, f_96543_ - 12));
        int height = Math.min(340, Math.max(1, f_96544_ - 12));
        panel = new MatterUiLayout.Rect((f_96543_ - width) / 2, (f_96544_ - height) / 2, width, height);
        // 99 px are reserved for the header and footer, and each row takes a 43 px stride: a 38 px
        // card plus a 5 px gap.
        rows = MatterUiLayout.visibleRows(panel.height() - 99, 43);
        if (!initialized) {
            scroll = MatterUiLayout.revealSelection(scroll, highlighted, rows, options.size());
            initialized = true;
        }
        // Clamping here also absorbs out-of-range scroll changes from the arrow buttons and the
        // wheel; with 12 options and 5 rows, scroll ends up between 0 and 7.
        scroll = Mth.m_14045_(scroll, 0, Math.max(0, options.size() - rows));
        // Only the visible slice gets buttons, and each button holds its absolute option index,
        // scroll + row.
        for (int row = 0; row < rows && scroll + row < options.size(); row++) {
            m_142416_(new BlueprintButton(panel.x() + 14, panel.y() + 61 + row * 43, panel.width() - 28, 38, scroll + row));
        }
        m_142416_(new MatterActionButton(panel.right() - 84, panel.bottom() - 29, 70, 20, translate("close"),
                MatterActionButton.Kind.SECONDARY, false, button -> m_7379_()));
        if (options.size() > rows) {
            MatterActionButton up = m_142416_(new MatterActionButton(panel.x() + 14, panel.bottom() - 29, 30, 20, Component.m_237113_("↑"),
                    MatterActionButton.Kind.SECONDARY, false, button -> {
                // No bounds check is needed because the init call that follows clamps scroll.
                scroll--;
                m_7856_();
            }));
            MatterActionButton down = m_142416_(new MatterActionButton(panel.x() + 49, panel.bottom() - 29, 30, 20, Component.m_237113_("↓"),
                    MatterActionButton.Kind.SECONDARY, false, button -> {
                scroll++;
                m_7856_();
            }));
            // Each arrow is disabled at its end of the list.
            up.f_93623_ = scroll > 0;
            down.f_93623_ = scroll + rows < options.size();
        }
    }

    private void select(ArchitectBlueprintType type) {
        // The screen closes right after sending, without waiting for a reply.
        IxriVelNetwork.CHANNEL.sendToServer(new ArchitectCodexSelectPacket(ultimate, type.id()));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        MatterUiTheme.backdrop(graphics, f_96543_, f_96544_);
        MatterUiTheme.Palette palette = MatterUiTheme.palette();
        int accent = themeColor();
        MatterUiTheme.panel(graphics, panel.x(), panel.y(), panel.width(), panel.height(), 0);
        MatterUiTheme.roundedRect(graphics, panel.x() + 16, panel.y() + 14, 32, 32, 8, palette.panelRaised());
        ArtifactSigil.render(graphics, "blueprint", panel.x() + 32, panel.y() + 30, 10, accent, false, 0.0);
        MatterUiTheme.drawTrimmed(graphics, f_96547_, f_96539_.getString(), panel.x() + 61, panel.y() + 16, panel.width() - 76, palette.text());
        MatterUiTheme.drawTrimmed(graphics, f_96547_, translate("blueprint_keyboard").getString(), panel.x() + 61, panel.y() + 32, panel.width() - 76, palette.mutedText());
        if (options.size() > rows) {
            // For example, with scroll 3, 5 rows and 12 options, this reads "4–8 / 12".
            MatterUiTheme.drawTrimmed(graphics, f_96547_, (scroll + 1) + "–" + Math.min(options.size(), scroll + rows) + " / " + options.size(),
                    panel.x() + 89, panel.bottom() - 23, Math.max(1, panel.width() - 190), palette.mutedText());
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int themeColor() { return ultimate ? 0xFFF2C773 : 0xFF75DDE8; }
    private static Component translate(String key) { return Component.m_237115_("ui.ixrivel." + key); }

    private void moveHighlight(int delta) {
        // The clamp lets Home and End pass the whole list size as a delta and simply land on the
        // first or last option.
        highlighted = Mth.m_14045_(highlighted + delta, 0, options.size() - 1);
        scroll = MatterUiLayout.revealSelection(scroll, highlighted, rows, options.size());
        m_7856_();
        // The rebuild replaced every button, so the one for the highlighted index is found and
        // focused again.
        m_6702_().stream().filter(this::isHighlightedButton).findFirst().ifPresent(this::focusButton);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // number keys 1-9 pick the matching option directly
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9 && keyCode - GLFW.GLFW_KEY_1 < options.size()) {
            select(options.get(keyCode - GLFW.GLFW_KEY_1));
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) { moveHighlight(keyCode == GLFW.GLFW_KEY_UP ? -1 : 1); return true; }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { moveHighlight(keyCode == GLFW.GLFW_KEY_PAGE_UP ? -rows : rows); return true; }
        if (keyCode == GLFW.GLFW_KEY_HOME || keyCode == GLFW.GLFW_KEY_END) { moveHighlight(keyCode == GLFW.GLFW_KEY_HOME ? -options.size() : options.size()); return true; }
        // Enter acts only when nothing has focus; a focused button gets the key through the
        // superclass instead.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && m_7222_() == null) {
            select(options.get(highlighted));
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Positive wheel delta scrolls up, one row per event whatever the delta's size, and only
        // while the pointer is over the panel.
        if (panel.contains(mouseX, mouseY)) { scroll -= (int) Math.signum(delta); m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
    private void focusButton(GuiEventListener button) { m_7522_(button); button.m_93692_(true); }
    /**
     * Matches only the list cards, by absolute option index.
     */
    private boolean isHighlightedButton(GuiEventListener listener) { return listener instanceof BlueprintButton button && button.index == highlighted; }

    private final class BlueprintButton extends Button {
        private final int index;
        private final String translation;
        private float hover;
        private long lastFrameAt = Util.m_137550_();
        BlueprintButton(int x, int y, int width, int height, int index) {
            // A click sends this card's option rather than the highlighted one.
            super(x, y, width, height, translate("blueprint." + options.get(index).id().toLowerCase(Locale.ROOT)),
                    button -> select(options.get(index)), f_252438_);
            this.index = index;
            this.translation = "blueprint." + options.get(index).id().toLowerCase(Locale.ROOT);
            // The tooltip joins the label and the description with a dash.
            m_257544_(Tooltip.m_257550_(m_6035_().m_6881_()
                    .m_130946_(" — ").m_7220_(translate(translation + ".description"))));
        }
        @Override
        public void m_93692_(boolean focused) { super.m_93692_(focused); if (focused) highlighted = index; }
        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Hover eases toward 1 while the pointer is over the card; the frame time is converted
            // from milliseconds to seconds.
            long now = Util.m_137550_(); hover = MatterUiLayout.approach(hover, m_198029_() ? 1f : 0f, (now - lastFrameAt) / 1000.0, 16, IxriVelClientConfig.REDUCED_MOTION.get()); lastFrameAt = now;
            boolean selected = options.get(index).id().equalsIgnoreCase(selectedId);
            MatterUiTheme.Palette palette = MatterUiTheme.palette(); int accent = themeColor();
            int x = m_252754_(), y = m_252907_(), width = m_5711_(), height = m_93694_();
            // Entrance progress is staggered by index, so lower cards appear later.
            float entrance = MatterUiLayout.entrance(now - openedAt, index, IxriVelClientConfig.REDUCED_MOTION.get());
            float scale = MatterUiLayout.cardScale(entrance);
            // scale the card around its own centre
            graphics.m_280168_().m_85836_();
            // Translate to the centre, scale, then translate back, so the card grows around its
            // middle rather than its corner.
            graphics.m_280168_().m_252880_(x + width / 2f, y + height / 2f, 0);
            graphics.m_280168_().m_85841_(scale, scale, 1);
            graphics.m_280168_().m_252880_(-x - width / 2f, -y - height / 2f, 0);
            MatterUiTheme.roundedRect(graphics, x, y, width, height, 8, selected ? palette.accent() : MatterUiTheme.mix(palette.panelMuted(), palette.panelRaised(), hover));
            if (m_93696_()) MatterUiTheme.outlineRoundedRect(graphics, x - 1, y - 1, width + 2, height + 2, 8, palette.border());
            MatterUiTheme.keycap(graphics, f_96547_, Integer.toString(index + 1), x + 7, y + 11, 18, accent);
            int textX = x + 34;
            MatterUiTheme.drawTrimmed(graphics, f_96547_, m_6035_().getString(), textX, y + 7, width - 51, selected ? MatterUiTheme.onAccent() : palette.text());
            MatterUiTheme.drawTrimmed(graphics, f_96547_, translate(translation + ".description").getString(), textX, y + 22, width - 51,
                    selected ? MatterUiTheme.onAccent() : palette.mutedText());
            if (selected) MatterUiTheme.roundedRect(graphics, x + width - 10, y + 8, 4, 4, 2, palette.positive());
            // A fading overlay covers the card until entrance reaches 1; at entrance 0.5, alpha is
            // 128.
            if (entrance < 1f) MatterUiTheme.roundedRect(graphics, x, y, width, height, 8, MatterUiTheme.withAlpha(palette.panelMuted(), Math.round((1f - entrance) * 0xFF)));
            // Pops the pose pushed above, so the scale does not leak into later widgets.
            graphics.m_280168_().m_85849_();
        }
    }
}
