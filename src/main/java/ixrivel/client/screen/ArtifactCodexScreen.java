/*
 * Builds a codex screen that lists the artifact catalog plus an extra "hud" entry, and shows the
 * selected entry on one of four tabs: ability cards, local HUD settings, numeric tuning, or effect
 * descriptions. m_7856_ builds every widget from the screen's fields (selection, tab, variant,
 * scroll offsets, search text). The handlers change those fields and then call m_7856_ again
 * rather than editing widgets in place. m_88315_ draws the panel and the active tab each frame,
 * and it records inspectHeight and inlinePreview, which the scroll and mouse handlers read
 * afterwards. Tuning edits wait in pendingValues and are written to config and sent to the server
 * only on save.
 */
package ixrivel.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import ixrivel.client.render.artifact.ArtifactItemRenderer;
import ixrivel.client.screen.ArtifactPresentation.Profile;
import ixrivel.client.screen.MatterUiLayout.Rect;
import ixrivel.config.ArtifactConfigCatalog;
import ixrivel.config.ArtifactConfigCatalog.Kind;
import ixrivel.config.ArtifactConfigCatalog.TuningOption;
import ixrivel.config.IxriVelClientConfig;
import ixrivel.config.IxriVelConfig;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.ArtifactTuningActionPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * The layout depends on panel width. At 530 px or more, a 164 px searchable catalog column appears
 * on the left. Below that width, previous/next arrows cycle through the full catalog instead.
 */
public final class ArtifactCodexScreen extends Screen {
    /**
     * Fixed at class load: the presentation ids followed by "hud", which name() and select() treat
     * as a settings entry rather than an item.
     */
    private static final List<String> CATALOG = catalogIds();
    /**
     * Null until the first m_7856_ pass, which seeds it from the equipped artifact. After that it
     * keeps the user's choice across rebuilds.
     */
    private String selectedArtifactId;
    /**
     * Set true on first layout or in select() only when ArtifactPresentation reports a shattered
     * variant for the id, or by the variant buttons, which appear only in that case.
     */
    private boolean shattered;
    /**
     * tab values: 0 abilities, 1 interface, 2 tuning, 3 effects. artifactScroll and optionScroll
     * are row offsets that are clamped during layout. inspectScroll is a pixel offset bounded by
     * ScrollRange against inspectHeight, which the last renderInspect pass measured.
     */
    private int tab; private int artifactScroll; private int optionScroll; private int inspectScroll; private int inspectHeight;
    /**
     * previewYaw and previewPitch are the drag targets. Each frame, renderedYaw and renderedPitch
     * chase them through MatterUiLayout.approach, so the model eases toward the dragged angle
     * instead of jumping.
     */
    private float previewYaw = 34, previewPitch = -16, renderedYaw = 34, renderedPitch = -16;
    /**
     * The rects are recomputed on every layout pass. inlinePreview is cleared and reassigned while
     * the inspect view renders, so clicks are tested against the region drawn in the most recent
     * frame.
     */
    private boolean draggingPreview, draggingInspectScroll; private Rect panel, content, body, preview, inlinePreview; private MatterActionButton saveButton; private EditBox search;
    /**
     * Kept outside the widget because the search box is recreated on every layout and is refilled
     * from this text.
     */
    private String searchText = "";
    /**
     * Restarts the staggered card entrance animations whenever the selection, variant or tab
     * changes.
     */
    private long contentChangedAt = Util.m_137550_();
    private final long openedAt = Util.m_137550_();
    /**
     * Time of the previous frame, used to derive the easing delta for the preview rotation.
     */
    private long frameAt = Util.m_137550_();
    /**
     * Staged tuning values keyed by option id. Insertion order keeps the saved patch in edit
     * order, and staging the same id again overwrites its earlier value.
     */
    private final Map<String, Double> pendingValues = new LinkedHashMap<>();

    public ArtifactCodexScreen() { super(Component.m_237113_("Matter Artifacts")); }

    /**
     * Copies the presentation ids into a mutable list so "hud" can be appended, then List.copyOf
     * returns an unmodifiable list for CATALOG.
     */
    @SuppressWarnings("deprecation")
    private static List<String> catalogIds() {
        var values = new ArrayList<>(ArtifactPresentation.IDS);
        values.add("hud");
        return List.copyOf(values);
    }

    /**
     * Rebuilds the whole widget set from the current fields, and handlers call it after every
     * state change. Example at panel width 600: the catalog column is shown, listWidth is 164, and
     * content starts 176 px right of the panel edge with width 600 - 24 - 164 = 412.
     */
    @Override protected void m_7856_() {
        // Runs only on the first pass. It selects the equipped artifact when that id is in
        // CATALOG, otherwise "materializer". It opens the shattered variant when the equipped
        // display name is a shattered name and that variant exists.
        m_169413_(); saveButton = null; inlinePreview = null; if (selectedArtifactId == null) {
            var equipped = ArtifactHudClientState.get();
            selectedArtifactId = CATALOG.contains(equipped.artifactId) ? equipped.artifactId : "materializer";
            shattered = ArtifactPresentation.isShatteredName(equipped.displayName) && ArtifactPresentation.hasShatteredVariant(selectedArtifactId);
        }
        // content starts 40 px below the panel top and ends 25 px above its bottom. That leaves
        // the footer free for the hint text and the scroll buttons placed at panel.bottom() - 23.
        panel = MatterUiLayout.screen(f_96543_, f_96544_); boolean catalog = panel.width() >= 530; int listWidth = catalog ? 164 : 0; content = new Rect(panel.x() + 12 + listWidth, panel.y() + 40, panel.width() - 24 - listWidth, panel.height() - 65); int tabY = content.y();
        // Narrow layout: the search box is dropped, and the arrows step through the full CATALOG.
        // The name is drawn centred in this top row by m_88315_, so the tabs move down 25 px.
        if (!catalog) {
            search = null;
            addActionButton(content.x(), tabY, 25, 20, Component.m_237113_("‹"), false, this::onPrevArtifact);
            addActionButton(content.right() - 25, tabY, 25, 20, Component.m_237113_("›"), false, this::onNextArtifact);
            tabY += 25;
        } else addSearchAndCatalog();
        // Four tabs share the width with three 4 px gaps, and the last tab takes whatever remains
        // so integer division leaves no ragged edge. With width 412: tabWidth = (412 - 12) / 4 =
        // 100, and the last tab is 412 - 3 * 104 = 100.
        int tabWidth = (content.width() - 12) / 4;
        for (int index = 0; index < 4; index++) { final int value = index; addActionButton(content.x() + index * (tabWidth + 4), tabY, index == 3 ? content.right() - (content.x() + index * (tabWidth + 4)) : tabWidth, 21, uiText(index == 0 ? "abilities" : index == 1 ? "interface" : index == 2 ? "tuning" : "effects"), tab == index, button -> onTabSelected(value, button)); }
        tabY += 28;
        // The normal/shattered toggle row appears only on the abilities and effects tabs, and only
        // for artifacts with a shattered form.
        if ((tab == 0 || tab == 3) && ArtifactPresentation.hasShatteredVariant(selectedArtifactId)) { int variantWidth = (content.width() - 4) / 2; addActionButton(content.x(), tabY, variantWidth, 19, uiText("normal"), !shattered, this::onNormalVariant); addActionButton(content.x() + variantWidth + 4, tabY, variantWidth, 19, uiText("shattered"), shattered, this::onShatteredVariant); tabY += 25; }
        // body is the area left below the tab rows, at least 20 px tall. The 190 px side preview
        // exists only on tabs 0 and 3, with the panel at least 730 wide and an item (not "hud")
        // selected. Otherwise preview is null and renderInspect may place a smaller model inline.
        body = new Rect(content.x(), tabY, content.width(), Math.max(20, content.bottom() - tabY)); preview = tab == 0 || tab == 3 ? panel.width() >= 730 && !"hud".equals(selectedArtifactId) ? new Rect(body.right() - 190, body.y(), 190, body.height()) : null : null;
        // Close sits in the header. The footer up/down pair scrolls whichever view is active
        // through scrollActiveView.
        addActionButton(panel.right() - 69, panel.y() + 10, 57, 20, uiText("close"), false, this::onCloseClicked); addActionButton(content.right() - 63, panel.bottom() - 23, 28, 17, Component.m_237113_("↑"), false, this::onScrollUpClicked); addActionButton(content.right() - 31, panel.bottom() - 23, 28, 17, Component.m_237113_("↓"), false, this::onScrollDownClicked);
        // Tab-specific controls are added last, once body is known. Tabs 0 and 3 add no widgets
        // here; renderInspect draws all of their content.
        if (tab == 1) addOptionButtons(); if (tab == 2) addTuningControls();
    }

    /**
     * Registers a TAB-kind MatterActionButton, where the active flag marks the current tab or
     * variant. A label wider than the button minus 14 px gets a tooltip carrying the full label.
     */
    private MatterActionButton addActionButton(int x, int y, int width, int height, Component label, boolean active, Button.OnPress press) {
        var button = m_142416_(new MatterActionButton(x, y, width, height, label, MatterActionButton.Kind.TAB, active, press));
        if (f_96547_.m_92852_(label) > width - 14) button.m_257544_(Tooltip.m_257550_(label)); return button;
    }
    /**
     * Recreates the search box on each layout, copying focus from the previous box and text from
     * searchText. It then adds one CatalogButton per visible row of the filtered catalog, starting
     * at artifactScroll.
     */
    private void addSearchAndCatalog() {
        // Read before search is reassigned, because the old box is the only record of whether it
        // held focus.
        boolean focused = search != null && search.m_93696_();
        search = m_142416_(new EditBox(f_96547_, panel.x() + 14, panel.y() + 49, 144, 18, uiText("search_artifacts")));
        // The new box is refocused when the old one was focused, so a rebuild during typing keeps
        // keyboard input in the field.
        search.m_257771_(Component.m_237119_()); search.m_94182_(false); search.m_94202_(MatterUiTheme.palette().text()); search.m_94205_(MatterUiTheme.palette().mutedText()); search.m_94199_(64); search.m_94144_(searchText); search.m_94151_(this::onSearchChanged); if (focused) { search.m_93692_(true); m_7522_(search); }
        // Rows are 38 px tall below the search box. artifactScroll is clamped so the last page
        // stays full: 12 matches with 8 rows allow offsets 0 to 4, and fewer matches than rows pin
        // it to 0.
        int rows = MatterUiLayout.visibleRows(panel.height() - 105, 38); var filtered = filteredCatalog(); artifactScroll = Mth.m_14045_(artifactScroll, 0, Math.max(0, filtered.size() - rows));
        for (int row = 0; row < rows && artifactScroll + row < filtered.size(); row++) m_142416_(new CatalogButton(panel.x() + 10, panel.y() + 75 + row * 38, 152, 34, filtered.get(artifactScroll + row)));
        // The paging buttons appear only when the filtered list has more entries than visible
        // rows.
        if (filtered.size() > rows) { addActionButton(panel.x() + 10, panel.bottom() - 25, 71, 18, Component.m_237113_("↑"), false, this::onCatalogUp); addActionButton(panel.x() + 87, panel.bottom() - 25, 75, 18, Component.m_237113_("↓"), false, this::onCatalogDown); }
    }
    /**
     * A blank or whitespace-only query returns CATALOG itself. Any other query keeps entries whose
     * id or translated name contains it, ignoring case.
     */
    private List<String> filteredCatalog() { String query = searchText.strip().toLowerCase(Locale.ROOT); return query.isEmpty() ? CATALOG : CATALOG.stream().filter(id -> matchesSearch(query, id)).toList(); }
    /**
     * Resets both scroll offsets and restarts the entrance animations. shattered stays true only
     * if this id is the equipped artifact under a shattered name. In the wide layout,
     * artifactScroll is moved so the chosen row is visible, which matters for keyboard stepping.
     * Choosing "hud" forces the interface tab.
     */
    private void select(String id) { selectedArtifactId = id; shattered = ArtifactPresentation.isShatteredName(ArtifactHudClientState.get().displayName) && id.equals(ArtifactHudClientState.get().artifactId) && ArtifactPresentation.hasShatteredVariant(id); inspectScroll = 0; optionScroll = 0; contentChangedAt = Util.m_137550_(); if (panel != null && panel.width() >= 530) { var filtered = filteredCatalog(); int selectedIndex = filtered.indexOf(id); if (selectedIndex >= 0) artifactScroll = MatterUiLayout.revealSelection(artifactScroll, selectedIndex, MatterUiLayout.visibleRows(panel.height() - 105, 38), filtered.size()); } if ("hud".equals(id)) tab = 1; m_7856_(); }
    /**
     * Wraps with floorMod: offset -1 from index 0 in a list of 5 lands on index 4. If the current
     * id is filtered out, indexOf gives -1, so +1 lands on the first match and -1 on the
     * second-to-last (-2 mod 5 = 3).
     */
    private void selectRelative(int offset) { var values = panel.width() >= 530 ? filteredCatalog() : CATALOG; if (values.isEmpty()) return; select(values.get(Math.floorMod(values.indexOf(selectedArtifactId) + offset, values.size()))); }
    private void addOptionButtons() {
        // The interface tab always has seven 28 px entries. optionScroll is clamped to 0 through 7
        // - rows, so 5 visible rows allow offsets 0 to 2.
        int rows = MatterUiLayout.visibleRows(body.height() - 4, 28); optionScroll = Mth.m_14045_(optionScroll, 0, Math.max(0, 7 - rows));
        for (int index = optionScroll; index < Math.min(7, optionScroll + rows); index++) {
            int y = body.y() + (index - optionScroll) * 28; int x = body.x(); int width = body.width();
            if (index == 0) addActionButton(x, y, width, 23, Component.m_237110_("ui.ixrivel.hud_style", uiText(ArtifactHudOverlay.detailed() ? "detailed" : "compact")), false, this::toggleHudStyle);
            if (index == 1) addActionButton(x, y, width, 23, Component.m_237110_("ui.ixrivel.hud_side", uiText("RIGHT".equalsIgnoreCase(IxriVelClientConfig.HUD_SIDE.get()) ? "right" : "left")), false, this::toggleHudSide);
            if (index == 2) addActionButton(x, y, width, 23, Component.m_237110_("ui.ixrivel.reduced_motion", uiText(IxriVelClientConfig.REDUCED_MOTION.get() ? "on" : "off")), false, this::toggleReducedMotion);
            // Row 3 hands widget registration to MatterThemeSelector, passing addToScreen and a
            // callback that rebuilds the layout after a theme pick.
            if (index == 3) MatterThemeSelector.add(widget -> addToScreen(this, widget), x, y, (width - 8) / 3, 23, 4, this::m_7856_);
            if (index == 4) addActionButton(x, y, width, 23, Component.m_237110_("ui.ixrivel.hud_enabled", uiText(IxriVelConfig.ARTIFACT_HUD_ENABLED.get() ? "on" : "off")), false, this::toggleHudEnabled);
            if (index == 5) addActionButton(x, y, width, 23, uiText("hud_fine_tuning"), false, this::openHudTuning);
            if (index == 6) addActionButton(x, y, width, 23, uiText("controls"), false, this::openControls);
        }
    }
    // Theme selector buttons are registered as regular screen widgets.
    private static void addToScreen(ArtifactCodexScreen screen, MatterActionButton widget) { screen.m_142416_(widget); }
    /**
     * Client-side toggles persist immediately, then rebuild so their button labels show the new
     * value.
     */
    private void saveClientConfigAndRefresh() { IxriVelClientConfig.SPEC.save(); m_7856_(); }

    /**
     * Tuning rows are 32 px tall. 58 px are held back for the header line and the reset/save row
     * at the bottom.
     */
    private int tuningVisibleRows() { return MatterUiLayout.visibleRows(body.height() - 58, 32); }
    /**
     * isVisibleOption removes "hud.layout", so that option is never listed, reset or drawn on this
     * tab.
     */
    private List<TuningOption> visibleTuningOptions() { return ArtifactConfigCatalog.optionsFor(selectedArtifactId).stream().filter(option -> isVisibleOption(option)).toList(); }
    /**
     * Each visible option gets a row at body.y() + 19 plus 32 px per index. BOOLEAN options become
     * on/off buttons (on when the staged or stored value is at least 0.5), and other kinds become
     * sliders. Controls are right-aligned and at most 132 px wide or half the body. The save
     * button is kept so stageValue can relabel it, and it is marked active only while something is
     * staged.
     */
    private void addTuningControls() { var options = visibleTuningOptions(); int rows = tuningVisibleRows(); optionScroll = Mth.m_14045_(optionScroll, 0, Math.max(0, options.size() - rows)); int controlWidth = Math.min(132, body.width() / 2); for (int index = optionScroll; index < Math.min(options.size(), optionScroll + rows); index++) { var option = options.get(index); int y = body.y() + 19 + (index - optionScroll) * 32; if (option.kind() == Kind.BOOLEAN) { addActionButton(body.right() - controlWidth, y, controlWidth, 23, uiText(currentValue(option) >= 0.5 ? "on" : "off"), currentValue(option) >= 0.5, button -> toggleOption(option, button)).m_257544_(Tooltip.m_257550_(Component.m_237113_(option.description()))); } else m_142416_(new TuningSlider(body.right() - controlWidth, y, controlWidth, 23, option)); } int actionY = body.bottom() - 24; addActionButton(body.x(), actionY, Math.min(112, body.width()/2 - 4), 22, uiText("reset"), false, this::resetPendingDefaults); saveButton = addActionButton(body.right() - Math.min(112, body.width()/2 - 4), actionY, Math.min(112, body.width()/2 - 4), 22, uiText(pendingValues.isEmpty() ? "save" : "save_pending"), !pendingValues.isEmpty(), this::onSavePending); }
    /**
     * Writes each staged value through its catalog option, skipping unknown ids, and saves the
     * common config once. It then sends only the non-local entries as one packet: "set_many:"
     * followed by id=value pairs joined by ';', e.g. set_many:a.b=1.0;c.d=0.25. With no synced
     * entries no packet is sent. Finally it clears the staging and rebuilds so the save label
     * resets.
     */
    private void applyPendingValues() { if (pendingValues.isEmpty()) return; for (var entry : pendingValues.entrySet()) ArtifactConfigCatalog.option(entry.getKey()).ifPresent(option -> applyEntry(entry, option)); IxriVelConfig.SPEC.save(); String patch = pendingValues.entrySet().stream().filter(ArtifactCodexScreen::isSyncedEntry).map(ArtifactCodexScreen::formatEntry).collect(Collectors.joining(";")); if (!patch.isBlank()) IxriVelNetwork.CHANNEL.sendToServer(new ArtifactTuningActionPacket("set_many:" + patch)); pendingValues.clear(); m_7856_(); }
    /**
     * A staged value takes precedence over the stored one, so the controls show unsaved edits.
     */
    private double currentValue(TuningOption option) { return pendingValues.getOrDefault(option.id(), option.value()); }
    /**
     * Clamps into the option's min..max before staging, so the staged map never holds an
     * out-of-range value. It relabels the existing save button in place instead of rebuilding the
     * layout.
     */
    private void stageValue(TuningOption option, double value) { pendingValues.put(option.id(), Mth.m_14008_(value, option.min(), option.max())); if (saveButton != null) saveButton.m_93666_(uiText("save_pending")); }
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // delta is in seconds. max(0, ...) ignores a clock that steps backwards, and min(0.1) caps
        // the easing step after a long frame.
        long now = Util.m_137550_(); boolean reduced = IxriVelClientConfig.REDUCED_MOTION.get(); double delta = Math.min(0.1, Math.max(0, now - frameAt) / 1000.0); frameAt = now; renderedYaw = MatterUiLayout.approach(renderedYaw, previewYaw, delta, 24.0, reduced); renderedPitch = MatterUiLayout.approach(renderedPitch, previewPitch, delta, 24.0, reduced); m_280273_(graphics); MatterUiTheme.backdrop(graphics, f_96543_, f_96544_); var palette = MatterUiTheme.palette(); var profile = ArtifactPresentation.profile(selectedArtifactId, shattered);
        MatterUiTheme.panel(graphics, panel.x(), panel.y(), panel.width(), panel.height(), 0); graphics.m_280614_(f_96547_, Component.m_237113_("MATTER").m_130940_(ChatFormatting.BOLD), panel.x() + 16, panel.y() + 17, palette.text(), false); MatterUiTheme.drawTrimmed(graphics, f_96547_, uiText("codex").getString(), panel.x() + 70, panel.y() + 17, panel.width() - 155, palette.mutedText());
        // Draws only the backing shapes for the catalog column and search field; the buttons
        // themselves come from super.m_88315_ below. The muted placeholder is painted here while
        // the field is empty and unfocused. When the filter matches nothing, a no-results note
        // fills the list area.
        if (panel.width() >= 530) { MatterUiTheme.roundedRect(graphics, panel.x() + 5, panel.y() + 40, 160, panel.height() - 47, 10, MatterUiTheme.mix(palette.panel(), palette.panelMuted(), .5f)); MatterUiTheme.roundedRect(graphics, panel.x() + 10, panel.y() + 45, 152, 24, 7, palette.panelRaised()); if (search != null && search.m_93696_()) MatterUiTheme.outlineRoundedRect(graphics, panel.x() + 10, panel.y() + 45, 152, 24, 7, palette.border()); if (search != null && search.m_94155_().isEmpty() && !search.m_93696_()) MatterUiTheme.drawTrimmed(graphics, f_96547_, uiText("search_artifacts").getString(), panel.x() + 14, panel.y() + 53, 144, palette.mutedText()); if (filteredCatalog().isEmpty()) drawWrappedText(graphics, uiText("no_results"), panel.x() + 18, panel.y() + 83, 132, palette.mutedText()); }
        else MatterUiTheme.drawCentered(graphics, f_96547_, name(selectedArtifactId), content.x() + content.width() / 2, content.y() + 6, palette.text());
        // Tab content is drawn before super.m_88315_, so the widgets land on top of it.
        if (tab == 0 || tab == 3) renderInspect(graphics, profile, mouseX, mouseY); if (tab == 1) renderOptions(graphics); if (tab == 2) renderTuning(graphics, mouseX, mouseY);
        String hint = tab == 0 || tab == 3 ? uiText("inspect_hint").getString() : tab == 1 ? uiText("local_hint").getString() : uiText("tuning_hint").getString(); MatterUiTheme.drawTrimmed(graphics, f_96547_, hint, content.x(), panel.bottom() - 16, content.width() - 72, palette.mutedText());
        // The opening veil is translated 500 forward so it covers the widgets just drawn. Its
        // alpha falls from 255 to 0 as entrance reaches 1.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks); float entrance = MatterUiLayout.entrance(now - openedAt, 0, reduced); if (entrance < 1) { graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(0, 0, 500); MatterUiTheme.roundedRect(graphics, panel.x(), panel.y(), panel.width(), panel.height(), 12, MatterUiTheme.withAlpha(palette.panel(), Math.round((1 - entrance) * 255))); graphics.m_280168_().m_85849_(); }
    }
    /**
     * Lays the inspect view out top-down from top - inspectScroll, clipped to the text column, and
     * stores the total height in inspectHeight. Ability cards first measure the wrapped title and
     * description to size themselves, slide 6 px in with an entrance staggered by card index, and
     * tint ultimates toward a warm colour. Each shows a keycap label, and a keycap too narrow for
     * its text shows the full text on hover.
     */
    private void renderInspect(GuiGraphics graphics, Profile profile, int mouseX, int mouseY) {
        // The text column gives up 200 px when the side preview is shown: its 190 px plus a gap.
        // The scroll offset is clamped against the height measured on the previous pass.
        var theme = MatterUiTheme.palette(); int width = preview == null ? body.width() : body.width() - 200; int x = body.x(); int top = body.y(); inlinePreview = null; if (preview != null) renderModelPreview(graphics, profile); inspectScroll = new ScrollRange(inspectHeight, body.height()).move(inspectScroll, 0); graphics.m_280588_(x, top, x + width, body.bottom()); int y = top - inspectScroll;
        // compact means the body is under 220 px tall and tightens spacing. compactTab also
        // requires the narrow layout, where the name already appears above the tabs, so it is not
        // drawn again.
        boolean compact = body.height() < 220; boolean compactTab = compact && panel.width() < 530;
        int nameHeight = compactTab ? 0 : drawWrappedText(graphics, name(selectedArtifactId), x + 10, y + 7, width - (preview == null ? 70 : 24), theme.text());
        String modeText = uiText(shattered ? "shattered" : "normal").getString();
        if (compact && isEquippedSelected()) modeText += " · " + uiText("currently_equipped").getString();
        // Without a side preview, compact views reserve a 60 px icon area at the header's right.
        // The non-compact abilities tab draws a 102 px model card instead. Either area becomes
        // inlinePreview, where m_6375_ starts rotation drags. Outside compact mode, the equipped
        // state appears as a dot and label; in compact mode it is appended to the mode text.
        MatterUiTheme.drawTrimmed(graphics, f_96547_, compactTab ? uiText(isEquippedSelected() ? "currently_equipped" : "drag_rotate").getString() : modeText, x + 10, y + nameHeight + 11, width - (compact ? 76 : 24), MatterUiTheme.readableAccent(profile.accent())); if (preview == null) { int iconY = y + (compactTab ? 14 : 22); if (compact && !"hud".equals(selectedArtifactId)) { inlinePreview = new Rect(x + width - 65, y, 60, compactTab ? 28 : 39); renderItemPreview(graphics, x + width - 35, iconY, compactTab ? 16 : 23); } } y += compactTab ? 28 : nameHeight + (compact ? 25 : 30); if (preview == null && !compact && !"hud".equals(selectedArtifactId) && tab == 0) { int panelSize = body.height() < 220 ? 82 : 102; inlinePreview = new Rect(x, y, width - 7, panelSize); MatterUiTheme.card(graphics, x, y, width - 7, panelSize, profile.accent(), false); renderItemPreview(graphics, x + width / 2, y + panelSize / 2 - 6, panelSize * .39f); MatterUiTheme.drawCentered(graphics, f_96547_, uiText("drag_rotate"), x + width / 2, y + panelSize - 14, theme.mutedText()); y += panelSize + 8; } if (isEquippedSelected() && !compact) { MatterUiTheme.roundedRect(graphics, x + 7, y + 1, 5, 5, 2, theme.positive()); MatterUiTheme.drawTrimmed(graphics, f_96547_, uiText("currently_equipped").getString(), x + 18, y, width - 28, theme.positive()); y += 18; }
        // card counts the cards drawn so far and staggers their entrance. An artifact with no
        // abilities shows the local hint in place of cards.
        int card = 0; if (profile.abilities().isEmpty()) y += drawWrappedText(graphics, uiText("local_hint"), x + 8, y, width - 16, theme.mutedText()) + 10;
        // The effects tab shows three fixed section cards looked up by the selected id. Only the
        // world-effect key gets the ".shattered" suffix; the hand-motion key is the same for both
        // variants.
        if (tab == 3 && !profile.abilities().isEmpty()) {
            String suffix = shattered ? ".shattered" : "";
            y += renderSectionCard(graphics, x, y, width, uiText("world_effects"), uiText("effect." + selectedArtifactId + suffix), profile, card++);
            y += renderSectionCard(graphics, x, y, width, uiText("hand_effects"), uiText("motion." + selectedArtifactId), profile, card++);
            y += renderSectionCard(graphics, x, y, width, uiText("effect_controls"), uiText("effect_controls_hint"), profile, card++);
        } else for (var ability : profile.abilities()) { var title = Component.m_237115_(ability.name()).m_130940_(ChatFormatting.BOLD); var description = Component.m_237115_(ability.description()); int textWidth = Math.max(30, width - 31); int descriptionLines = f_96547_.m_92923_(description, textWidth).size(); int cardHeight = MatterUiLayout.abilityCardHeight(f_96547_.m_92923_(title, textWidth).size(), descriptionLines); float entrance = MatterUiLayout.entrance(Util.m_137550_() - contentChangedAt, card++, IxriVelClientConfig.REDUCED_MOTION.get()); int animatedY = y + Math.round((1 - entrance) * 6); pushCardScale(graphics, x, animatedY, width - 7, cardHeight, entrance); int cardAccent = "ultimate".equals(ability.kind()) ? MatterUiTheme.mix(profile.accent(), 0xFFFFC96F, .28f) : profile.accent(); MatterUiTheme.card(graphics, x, animatedY, width - 7, cardHeight, cardAccent, "ultimate".equals(ability.kind())); String cardKind = uiText(ability.kind()).getString(); int badgeY = animatedY + 8; MatterUiTheme.roundedRect(graphics, x + 11, badgeY + 5, 4, 4, 2, MatterUiTheme.readableAccent(cardAccent)); MatterUiTheme.drawTrimmed(graphics, f_96547_, cardKind.toUpperCase(Locale.ROOT), x + 21, badgeY + 3, textWidth / 2 - 10, theme.mutedText()); String keyPrefix = "active".equals(ability.kind()) ? ArtifactHudOverlay.keyLabel(false) : "ultimate".equals(ability.kind()) ? ArtifactHudOverlay.keyLabel(true) : ""; String keyName = Component.m_237115_(ability.input()).getString(); String keyText = keyPrefix.isEmpty() ? keyName : keyPrefix + " · " + keyName; int keyWidth = Math.min(textWidth / 2, f_96547_.m_92895_(keyText) + 10); MatterUiTheme.keycap(graphics, f_96547_, keyText, x + width - 18 - keyWidth, badgeY, keyWidth, cardAccent); drawWrappedText(graphics, description, x + 11, animatedY + 30 + drawWrappedText(graphics, title, x + 11, animatedY + 30, textWidth, theme.text()) + 5, textWidth, theme.mutedText()); finishCard(graphics, x, animatedY, width - 7, cardHeight, entrance); if (mouseX >= x && mouseX < x + width - 7 && mouseY >= animatedY + 6 && mouseY < animatedY + 26 && f_96547_.m_92895_(keyText) + 10 > keyWidth) m_257404_(Component.m_237113_(keyText)); y += cardHeight + 8; } var status = ArtifactHudClientState.get(); if (isEquippedSelected()) { y += drawWrappedText(graphics, uiText("live_state"), x + 8, y + 4, width - 20, theme.mutedText()) + 7; y += drawWrappedText(graphics, Component.m_237113_(ArtifactHudOverlay.readableStatus(status.statusLine)), x + 8, y, width - 20, theme.text()) + 4; y += drawWrappedText(graphics, Component.m_237113_(ArtifactHudOverlay.readablePassive(status)), x + 8, y, width - 20, theme.mutedText()) + 4; } if (tab == 0 && "astral_eye".equals(selectedArtifactId)) y += drawWrappedText(graphics, uiText("shared_timer"), x + 8, y + 4, width - 20, theme.mutedText()) + 9; inspectHeight = y - top + inspectScroll + 6; graphics.m_280618_(); drawScrollbar(graphics, x + width - 3, body.y(), body.height(), inspectScroll, Math.max(0, inspectHeight - body.height()));
    }
    /**
     * Height is 11 px per wrapped title and text line plus 29 px of padding. For example, one
     * title line and three text lines give 11 + 33 + 29 = 73, and the returned 81 includes the 8
     * px gap below.
     */
    private int renderSectionCard(GuiGraphics graphics, int x, int y, int width, Component title, Component text, Profile profile, int index) { var theme = MatterUiTheme.palette(); int textWidth = Math.max(30, width - 31); var titleComponent = title.m_6881_().m_130940_(ChatFormatting.BOLD); int titleHeight = f_96547_.m_92923_(titleComponent, textWidth).size() * 11; int height = titleHeight + f_96547_.m_92923_(text, textWidth).size() * 11 + 29; float entrance = MatterUiLayout.entrance(Util.m_137550_() - contentChangedAt, index, IxriVelClientConfig.REDUCED_MOTION.get()); int animatedY = y + Math.round((1 - entrance) * 6); pushCardScale(graphics, x, animatedY, width - 7, height, entrance); MatterUiTheme.card(graphics, x, animatedY, width - 7, height, profile.accent(), index == 0); drawWrappedText(graphics, titleComponent, x + 11, animatedY + 10, textWidth, theme.text()); drawWrappedText(graphics, text, x + 11, animatedY + titleHeight + 17, textWidth, theme.mutedText()); finishCard(graphics, x, animatedY, width - 7, height, entrance); return height + 8; }
    /**
     * Scales the card about its own centre by translating to the centre, scaling, and translating
     * back. The pose pushed here is popped only in finishCard, so every call must be paired with
     * one.
     */
    private void pushCardScale(GuiGraphics graphics, int x, int y, int width, int height, float entrance) { float scale = MatterUiLayout.cardScale(entrance); graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(x + width / 2f, y + height / 2f, 0); graphics.m_280168_().m_85841_(scale, scale, 1); graphics.m_280168_().m_252880_(-x - width / 2f, -y - height / 2f, 0); }
    /**
     * While a card is still entering, a veil fading from opaque to clear is drawn over it before
     * the scale pose is popped.
     */
    private void finishCard(GuiGraphics graphics, int x, int y, int width, int height, float entrance) { if (entrance < 1) MatterUiTheme.roundedRect(graphics, x, y, width, height, 9, MatterUiTheme.withAlpha(MatterUiTheme.palette().panelMuted(), Math.round((1 - entrance) * 255))); graphics.m_280168_().m_85849_(); }
    /**
     * Requires fresh HUD state naming this id and a matching shattered display name. Without that
     * last check, the normal and shattered pages of one artifact would both show as equipped.
     */
    private boolean isEquippedSelected() { var equipped = ArtifactHudClientState.get(); return ArtifactHudClientState.isFresh() && selectedArtifactId.equals(equipped.artifactId) && shattered == ArtifactPresentation.isShatteredName(equipped.displayName); }

    /**
     * Draws the side model column. The model centre sits at most 112 px down, and its scale comes
     * from a stage of a third of the height, clamped to 24 to 72. Example at height 300: stage 72,
     * scale min(85, 80.64) = 80.64. The inspect hint appears only when the column is taller than
     * 255 px.
     */
    private void renderModelPreview(GuiGraphics graphics, Profile profile) {
        var palette = MatterUiTheme.palette(); MatterUiTheme.card(graphics, preview.x(), preview.y(), preview.width(), preview.height(), profile.accent(), false);
        int modelCenterY = preview.y() + Math.min(112, preview.height() / 2); int stage = Math.min(72, Math.max(24, preview.height() / 3));
        graphics.m_280588_(preview.x(), preview.y(), preview.right(), preview.bottom());
        MatterUiTheme.drawTrimmed(graphics, f_96547_, uiText("model_preview").getString(), preview.x() + 12, preview.y() + 13, preview.width() - 24, palette.mutedText());
        // x + 95 centres the model in the 190 px column.
        renderItemPreview(graphics, preview.x() + 95, modelCenterY, Math.min(85, stage * 1.12f));
        if (preview.height() > 255) {
                int hintWidth = preview.width() - 30; drawWrappedText(graphics, uiText(shattered ? "shattered_inspect_hint" : "model_inspect_hint"), preview.x() + 15, modelCenterY + stage + 19, hintWidth, palette.mutedText());
            }
        MatterUiTheme.drawCentered(graphics, f_96547_, uiText("drag_rotate"), preview.x() + 95, preview.bottom() - 23, palette.mutedText());
        graphics.m_280618_();
    }
    // Pending GUI draws are flushed before the 3D model is rendered into the pose.
    private void renderItemPreview(GuiGraphics graphics, int x, int y, float scale) { var item = ArtifactHudOverlay.stackFor(selectedArtifactId); if (shattered) item.m_41784_().m_128379_("ixrivel.shattered", true); float entrance = MatterUiLayout.entrance(Util.m_137550_() - contentChangedAt, 0, IxriVelClientConfig.REDUCED_MOTION.get()); float animatedScale = scale * (.94f + .06f * entrance); graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(x, y, 280); graphics.m_280168_().m_85841_(animatedScale, -animatedScale, animatedScale); graphics.m_280262_(); RenderSystem.enableDepthTest(); Lighting.m_84931_(); var buffers = f_96541_.m_91269_().m_110104_(); try { ArtifactItemRenderer.instance().renderScreenPreview(item, graphics.m_280168_(), buffers, OverlayTexture.f_118083_, renderedYaw, renderedPitch); buffers.m_109911_(); } finally { RenderSystem.disableDepthTest(); graphics.m_280168_().m_85849_(); } }

    /**
     * Tab 1 draws only a scrollbar and a sample HUD here; its buttons come from addOptionButtons.
     * The sample starts 208 px down (seven 28 px rows plus 12) and is shown only at scroll 0 with
     * more than 46 px of room. Without fresh state, or with "none" equipped, a fixed materializer
     * sample is used. The scale shrinks it to fit both width and remaining height but never
     * exceeds 1.
     */
    private void renderOptions(GuiGraphics graphics) { int rows = MatterUiLayout.visibleRows(body.height() - 4, 28); if (rows < 7) drawScrollbar(graphics, body.right() - 3, body.y(), body.height(), optionScroll, 7 - rows); int previewY = body.y() + 196 + 12; if (optionScroll == 0 && previewY + 46 < body.bottom()) { var state = ArtifactHudClientState.get(); if (!ArtifactHudClientState.isFresh() || "none".equals(state.artifactId)) state = new ArtifactHudStateSyncPacket("materializer", "Materializer", 0x53DFF7, 0, 240, 55, "Matter lattice stable", "Drain idle", "Materialize", "Dematerialize"); boolean detailed = ArtifactHudOverlay.detailed(); float scale = Math.min(1, Math.min((float) body.width() / ArtifactHudOverlay.panelWidth(state, detailed), (float) (body.bottom() - previewY) / ArtifactHudOverlay.panelHeight(state, detailed))); graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(body.x(), previewY, 0); graphics.m_280168_().m_85841_(scale, scale, 1); ArtifactHudOverlay.render(graphics, f_96541_, state, IxriVelConfig.ARTIFACT_HUD_OPACITY.get(), detailed); graphics.m_280168_().m_85849_(); } }
    /**
     * Labels are drawn for the same rows addTuningControls created, starting at optionScroll.
     * Hovering the label area shows the name and description wrapped at 260 px. The scrollbar
     * track starts 20 px down and leaves 50 px for the footer.
     */
    private void renderTuning(GuiGraphics graphics, int mouseX, int mouseY) { var theme = MatterUiTheme.palette(); MatterUiTheme.drawTrimmed(graphics, f_96547_, uiText(pendingValues.isEmpty() ? "adjust_values" : "unsaved").getString(), body.x(), body.y() + 3, body.width(), theme.mutedText()); var options = visibleTuningOptions(); int controlWidth = Math.min(132, body.width() / 2); for (int index = optionScroll; index < Math.min(options.size(), optionScroll + tuningVisibleRows()); index++) { var option = options.get(index); int y = body.y() + 19 + (index - optionScroll) * 32; MatterUiTheme.drawTrimmed(graphics, f_96547_, option.label(), body.x() + 3, y + 7, body.width() - controlWidth - 12, theme.text()); if (mouseX >= body.x() && mouseX < body.right() - controlWidth && mouseY >= y && mouseY < y + 23) graphics.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(option.label() + " — " + option.description()), 260), mouseX, mouseY); } drawScrollbar(graphics, body.right() - 3, body.y() + 20, Math.max(12, body.height() - 50), optionScroll, Math.max(0, options.size() - tuningVisibleRows())); }
    /**
     * Returns the drawn height, 11 px per wrapped line, so callers can advance y by it. Widths
     * under 20 are raised to 20.
     */
    private int drawWrappedText(GuiGraphics graphics, Component text, int x, int y, int width, int color) { var lines = f_96547_.m_92923_(text, Math.max(20, width)); for (int index = 0; index < lines.size(); index++) graphics.m_280649_(f_96547_, lines.get(index), x, y + index * 11, color, false); return lines.size() * 11; }
    /**
     * Draws nothing when maximum is 0 or less, which also avoids dividing by zero. Thumb length is
     * height * height / (height + maximum), kept between 12 and height. Example: a 200 px track
     * with 300 overflow gives an 80 px thumb, and value 150 puts it at y + 120 * 150 / 300 = y +
     * 60.
     */
    private void drawScrollbar(GuiGraphics graphics, int x, int y, int height, int value, int maximum) { if (maximum <= 0) return; graphics.m_280509_(x, y, x + 2, y + height, MatterUiTheme.palette().divider()); int thumb = Math.min(height, Math.max(12, height * height / (height + maximum))); int position = y + (height - thumb) * Mth.m_14045_(value, 0, maximum) / maximum; graphics.m_280509_(x, position, x + 2, position + thumb, MatterUiTheme.palette().accent()); }
    private double time() { return IxriVelClientConfig.REDUCED_MOTION.get() ? 0 : System.nanoTime() / 1_000_000_000.0; }
    /**
     * "hud" is not an item, so it uses the interface tab's label.
     */
    private static Component name(String id) { return "hud".equals(id) ? uiText("interface") : Component.m_237115_("item.ixrivel." + id); }
    private static Component uiText(String key) { return Component.m_237115_("ui.ixrivel." + key); }
    /**
     * One page is the body height minus 16 px of overlap, and never less than 24 px.
     */
    private int pageScrollStep() { return Math.max(24, body.height() - 16); }
    /**
     * Inspect tabs scroll by pixel pages. The other tabs move optionScroll by rows and rebuild,
     * and the rebuild clamps the offset.
     */
    private void scrollActiveView(int rows) { if (tab == 0 || tab == 3) scrollInspect(rows * pageScrollStep()); else { optionScroll += rows; m_7856_(); } }
    /**
     * Ends any model drag so scrolling does not keep rotating the preview.
     */
    private void scrollInspect(int pixels) { draggingPreview = false; inspectScroll = new ScrollRange(inspectHeight, body.height()).move(inspectScroll, pixels); }
    private void scrollInspectToTrack(double mouseY) { inspectScroll = new ScrollRange(inspectHeight, body.height()).fromTrack(mouseY, body.y(), body.height()); }
    /**
     * Over the catalog column, each wheel notch moves one row; the sign is negated so wheel-up
     * moves toward the start. Over content, inspect tabs move 24 px per notch and other tabs one
     * row. Row offsets may go out of range here; the rebuild clamps them.
     */
    @Override public boolean m_6050_(double x, double y, double scroll) { if (panel.width() >= 530 && x < content.x() && panel.contains(x, y)) { artifactScroll -= (int) Math.signum(scroll); m_7856_(); return true; } if (content.contains(x, y)) { if (tab == 0 || tab == 3) scrollInspect(-(int) Math.signum(scroll) * 24); else { optionScroll -= (int) Math.signum(scroll); m_7856_(); } return true; } return super.m_6050_(x, y, scroll); }
    /**
     * On overflowing inspect tabs, a 10 px strip at the text column's right edge acts as the
     * scrollbar track and jumps the view to the pointer. Otherwise, a left click in the side
     * preview, or in the inline region from the last render (also tested against body because it
     * may be scrolled partly out), starts rotating the model.
     */
    @Override public boolean m_6375_(double x, double y, int button) { int previewLeft = preview == null ? body.right() : body.right() - 200; if (button == 0 && (tab == 0 || tab == 3) && x >= previewLeft - 8 && x < previewLeft + 2 && y >= body.y() && y < body.bottom() && inspectHeight > body.height()) { draggingInspectScroll = true; scrollInspectToTrack(y); return true; } boolean inlineHit = (tab == 0 || tab == 3) && inlinePreview != null && body.contains(x, y) && inlinePreview.contains(x, y); if (button == 0 && (preview != null && preview.contains(x, y) || inlineHit)) { draggingPreview = true; return true; } return super.m_6375_(x, y, button); }
    /**
     * Horizontal drag adds to yaw 1:1 with no bound. Vertical drag changes pitch at 0.8 per unit,
     * clamped to -55 through 55.
     */
    @Override public boolean m_7979_(double x, double y, int button, double deltaX, double deltaY) { if (draggingInspectScroll && button == 0) { scrollInspectToTrack(y); return true; } if (draggingPreview && button == 0) { previewYaw += (float) deltaX; previewPitch = Mth.m_14036_(previewPitch + (float) deltaY * .8f, -55.0F, 55.0F); return true; } return super.m_7979_(x, y, button, deltaX, deltaY); }
    /**
     * Each drag kind ends only on a left-button release.
     */
    @Override public boolean m_6348_(double x, double y, int button) { if (button == 0 && draggingInspectScroll) { draggingInspectScroll = false; return true; } if (button == 0 && draggingPreview) { draggingPreview = false; return true; } return super.m_6348_(x, y, button); }
    /**
     * With m_96637_ true, F focuses search. While search has focus, every key except Escape goes
     * to default handling, and Escape only unfocuses the box instead of reaching the screen.
     * Inspect tabs map Page Up/Down to page scrolls and Home/End to the limits. With m_96637_
     * true, Left/Right step the selection. On other tabs, the page keys simulate one wheel notch
     * over the body.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) { if (search != null && m_96637_() && keyCode == GLFW.GLFW_KEY_F) { m_7522_(search); search.m_93692_(true); return true; } if (search != null && search.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) return super.m_7933_(keyCode, scanCode, modifiers); if (search != null && search.m_93696_() && keyCode == GLFW.GLFW_KEY_ESCAPE) { search.m_93692_(false); m_7522_(null); return true; } if ((tab == 0 || tab == 3) && keyCode == GLFW.GLFW_KEY_PAGE_UP) { scrollInspect(-pageScrollStep()); return true; } if ((tab == 0 || tab == 3) && keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { scrollInspect(pageScrollStep()); return true; } if ((tab == 0 || tab == 3) && keyCode == GLFW.GLFW_KEY_HOME) { scrollInspect(-Integer.MAX_VALUE); return true; } if ((tab == 0 || tab == 3) && keyCode == GLFW.GLFW_KEY_END) { scrollInspect(Integer.MAX_VALUE); return true; } if (m_96637_() && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT)) { selectRelative(keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1); return true; } if (keyCode == GLFW.GLFW_KEY_PAGE_UP || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) { m_6050_(body.x() + 2, body.y() + 2, keyCode == GLFW.GLFW_KEY_PAGE_UP ? 1.0 : -1.0); return true; } return super.m_7933_(keyCode, scanCode, modifiers); }
    @Override public boolean m_7043_() { return false; }

    /**
     * Scroll arithmetic for the inspect view: offsets run from 0 up to the content height minus
     * the viewport.
     */
    record ScrollRange(int contentHeight, int viewportHeight) {
        /**
         * A negative viewport counts as 0. Content shorter than the viewport gives a maximum of 0.
         */
        int maximum() { return Math.max(0, contentHeight - Math.max(0, viewportHeight)); }

        /**
         * Sums in long, so the ±Integer.MAX_VALUE deltas used by Home/End cannot overflow before
         * clamping. Example: content 500, viewport 200, current 250, delta 100 gives min(300, 350)
         * = 300.
         */
        int move(int current, int delta) { return (int) Math.max(0L, Math.min(maximum(), (long) current + delta)); }

        // Maps a pointer position on the scrollbar track to a scroll offset, centring the thumb on the pointer.
        int fromTrack(double mouseY, int trackY, int trackHeight) {
            // Uses the same thumb formula as drawScrollbar, so the pointer lines up with the thumb
            // that was drawn.
            int thumbHeight = Math.min(trackHeight, Math.max(12, trackHeight * trackHeight / (trackHeight + maximum())));
            // Progress runs 0 to 1 along the travel of the thumb centre, and the divisor is at
            // least 1 when the thumb fills the track. Example: track at y 0, height 200, thumb 80,
            // pointer at 100 gives (100 - 40) / 120 = 0.5.
            double progress = Math.max(0.0, Math.min(1.0, (mouseY - trackY - thumbHeight / 2.0) / Math.max(1, trackHeight - thumbHeight)));
            // Starting move from 0 reuses its clamp to 0..maximum.
            return move(0, (int) Math.round(progress * maximum()));
        }
    }

    /**
     * A catalog row that selects its id through the outer screen when clicked. Hover eases a
     * background tint, the selected row fills with the accent colour, and a dot marks the equipped
     * artifact while HUD state is fresh.
     */
    private final class CatalogButton extends Button {
        /**
         * hover runs from 0 to 1 and is eased per frame using lastFrameAt.
         */
        private final String id; private float hover; private long lastFrameAt = Util.m_137550_();
        CatalogButton(int x, int y, int width, int height, String id) { super(x, y, width, height, name(id), button -> select(id), f_252438_); this.id = id; m_257544_(Tooltip.m_257550_(name(id))); }
        @SuppressWarnings("deprecation") @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            // The hover fraction moves toward 1 while hovered and toward 0 otherwise, at rate 16.
            // The sigil always comes from the normal variant's profile.
            long now = Util.m_137550_(); hover = MatterUiLayout.approach(hover, m_198029_() ? 1.0F : 0.0F, (now - lastFrameAt) / 1000.0, 16.0, IxriVelClientConfig.REDUCED_MOTION.get()); lastFrameAt = now; var theme = MatterUiTheme.palette(); var profile = ArtifactPresentation.profile(id, false); boolean selected = id.equals(selectedArtifactId); int x = m_252754_(), y = m_252907_(), width = m_5711_(), height = m_93694_();
            MatterUiTheme.roundedRect(graphics, x, y, width, height, 8, selected ? theme.accent() : MatterUiTheme.mix(theme.panel(), theme.panelRaised(), .15f + hover * .65f)); if (m_93696_()) MatterUiTheme.outlineRoundedRect(graphics, x - 1, y - 1, width + 2, height + 2, 8, theme.border()); MatterUiTheme.roundedRect(graphics, x + 5, y + 5, 25, height - 10, 6, selected ? theme.panelRaised() : theme.panelMuted()); ArtifactSigil.render(graphics, profile.motif(), x + 18, y + height / 2, 8, MatterUiTheme.readableAccent(profile.accent()), false, 0.0);
            // At most two wrapped name lines are shown, centred vertically at 10 px per line.
            var lines = ArtifactCodexScreen.this.f_96547_.m_92923_(name(id), width - 48); int visibleLines = Math.min(2, lines.size()); for (int index = 0; index < visibleLines; index++) graphics.m_280649_(ArtifactCodexScreen.this.f_96547_, lines.get(index), x + 35, y + (height - visibleLines * 10) / 2 + index * 10, selected ? MatterUiTheme.onAccent() : theme.text(), false);
            // When the row is selected and the mode is not LIGHT, the equipped dot uses a fixed
            // colour instead of the theme's positive colour.
            var state = ArtifactHudClientState.get(); if (ArtifactHudClientState.isFresh() && id.equals(state.artifactId)) { MatterUiTheme.roundedRect(graphics, x + width - 9, y + 5, 4, 4, 2, selected && MatterUiTheme.mode() != MatterUiTheme.Mode.LIGHT ? 0xFF3C7857 : theme.positive()); }
        }
    }

    /**
     * Slider whose fraction f_93577_, from 0 to 1, maps linearly onto the option's min..max.
     */
    private final class TuningSlider extends AbstractSliderButton {
        private final TuningOption option;
        /**
         * The starting fraction comes from the staged or stored value. The range width is floored
         * at 0.0001 so a zero-width range does not divide by zero. Example: value 7 in 0..20
         * starts at 0.35.
         */
        TuningSlider(int x, int y, int width, int height, TuningOption option) { super(x, y, width, height, Component.m_237119_(), Mth.m_14008_((ArtifactCodexScreen.this.currentValue(option) - option.min()) / Math.max(.0001, option.max() - option.min()), 0.0, 1.0)); this.option = option; m_257544_(Tooltip.m_257550_(Component.m_237113_(option.description()))); m_5695_(); }
        /**
         * Inverse of the constructor's mapping: fraction 0.35 on 0..20 gives 7.
         */
        private double currentSliderValue() { return option.min() + (option.max() - option.min()) * f_93577_; }
        /**
         * Returns early while option is still unset. Values within 0.001 of a whole number print
         * with no decimals, others with two, followed by the suffix: 7.0004 gives "7" and 2.5
         * gives "2.50". Locale.ROOT keeps the dot as the decimal separator.
         */
        @Override protected void m_5695_() { if (option == null) return; m_93666_(Component.m_237113_("hud.layout".equals(option.id()) ? ArtifactConfigCatalog.layoutName((int) Math.round(currentSliderValue())) : String.format(Locale.ROOT, Math.abs(currentSliderValue() - Math.rint(currentSliderValue())) < .001 ? "%.0f%s" : "%.2f%s", currentSliderValue(), option.suffix()))); }
        /**
         * Each movement only stages the clamped value; nothing is applied until save.
         */
        @Override protected void m_5697_() { ArtifactCodexScreen.this.stageValue(option, currentSliderValue()); m_5695_(); }
        /**
         * The track is inset 7 px on each side, and its filled part is the fraction times the
         * track width.
         */
        @SuppressWarnings("deprecation") @Override public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) { var theme = MatterUiTheme.palette(); MatterUiTheme.roundedRect(graphics, m_252754_(), m_252907_(), m_5711_(), m_93694_(), 4, m_198029_() ? theme.border() : theme.panelRaised()); int trackWidth = m_5711_() - 14; int progress = (int) Math.round(trackWidth * f_93577_); graphics.m_280509_(m_252754_() + 7, m_252907_() + m_93694_() - 5, m_252754_() + 7 + trackWidth, m_252907_() + m_93694_() - 3, theme.divider()); graphics.m_280509_(m_252754_() + 7, m_252907_() + m_93694_() - 5, m_252754_() + 7 + progress, m_252907_() + m_93694_() - 3, theme.accent()); MatterUiTheme.drawCentered(graphics, ArtifactCodexScreen.this.f_96547_, m_6035_(), m_252754_() + m_5711_() / 2, m_252907_() + 5, theme.text()); }
    }

    /**
     * Uses Double's string form, so 0.25 becomes "id=0.25" and 1 becomes "id=1.0".
     */
    private static String formatEntry(Map.Entry<String, Double> entry) { return entry.getKey() + "=" + entry.getValue(); }
    private static boolean isSyncedEntry(Map.Entry<String, Double> entry) { return !ArtifactConfigCatalog.isLocalOnly(entry.getKey()); }
    private static void applyEntry(Map.Entry<String, Double> entry, TuningOption option) { option.set(entry.getValue()); }
    private void onSavePending(Button button) { applyPendingValues(); }
    /**
     * Stages each listed option's default rather than applying it, so a reset still needs save to
     * take effect.
     */
    private void resetPendingDefaults(Button button) { for (var option : visibleTuningOptions()) stageValue(option, option.defaultValue()); m_7856_(); }
    /**
     * Flips around the 0.5 threshold: any value of 0.5 or more stages 0, otherwise it stages 1.
     */
    private void toggleOption(TuningOption option, Button button) { stageValue(option, currentValue(option) >= 0.5 ? 0.0 : 1.0); m_7856_(); }
    private static boolean isVisibleOption(TuningOption option) { return !"hud.layout".equals(option.id()); }
    private void openControls(Button button) { f_96541_.m_91152_(new ControlsScreen(this, f_96541_.f_91066_)); }
    /**
     * Jumps straight to the tuning tab of the "hud" entry, bypassing select(), so the variant and
     * inspect scroll are left as they were.
     */
    private void openHudTuning(Button button) { selectedArtifactId = "hud"; tab = 2; optionScroll = 0; m_7856_(); }
    /**
     * This switch lives in the common config, so IxriVelConfig's spec is saved rather than the
     * client spec.
     */
    private void toggleHudEnabled(Button button) { IxriVelConfig.ARTIFACT_HUD_ENABLED.set(!IxriVelConfig.ARTIFACT_HUD_ENABLED.get()); IxriVelConfig.SPEC.save(); m_7856_(); }
    private void toggleReducedMotion(Button button) { IxriVelClientConfig.REDUCED_MOTION.set(!IxriVelClientConfig.REDUCED_MOTION.get()); saveClientConfigAndRefresh(); }
    private void toggleHudSide(Button button) { IxriVelClientConfig.HUD_SIDE.set("RIGHT".equalsIgnoreCase(IxriVelClientConfig.HUD_SIDE.get()) ? "LEFT" : "RIGHT"); saveClientConfigAndRefresh(); }
    private void toggleHudStyle(Button button) { IxriVelClientConfig.HUD_STYLE.set(ArtifactHudOverlay.detailed() ? "COMPACT" : "DETAILED"); saveClientConfigAndRefresh(); }
    private static boolean matchesSearch(String query, String id) { return id.contains(query) || name(id).getString().toLowerCase(Locale.ROOT).contains(query); }
    private void onCatalogDown(Button button) { artifactScroll++; m_7856_(); }
    private void onCatalogUp(Button button) { artifactScroll--; m_7856_(); }
    /**
     * Typing returns the list to its top and rebuilds, which replaces the box. Focus is then set
     * on the new box so typing can continue.
     */
    private void onSearchChanged(String value) { searchText = value; artifactScroll = 0; m_7856_(); search.m_93692_(true); m_7522_(search); }
    private void onScrollDownClicked(Button button) { scrollActiveView(1); }
    private void onScrollUpClicked(Button button) { scrollActiveView(-1); }
    private void onCloseClicked(Button button) { m_7379_(); }
    /**
     * Switching variant keeps the selection but resets the inspect scroll and restarts the card
     * animations.
     */
    private void onShatteredVariant(Button button) { shattered = true; inspectScroll = 0; contentChangedAt = Util.m_137550_(); m_7856_(); }
    private void onNormalVariant(Button button) { shattered = false; inspectScroll = 0; contentChangedAt = Util.m_137550_(); m_7856_(); }
    /**
     * Switching tabs resets both scroll offsets and restarts the entrance animations.
     */
    private void onTabSelected(int value, Button button) { tab = value; optionScroll = 0; inspectScroll = 0; contentChangedAt = Util.m_137550_(); m_7856_(); }
    private void onNextArtifact(Button button) { selectRelative(1); }
    private void onPrevArtifact(Button button) { selectRelative(-1); }
}
