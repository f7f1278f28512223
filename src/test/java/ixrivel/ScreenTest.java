/*
 * Tests that drive the mod's screens through a simulated client by running the menu command,
 * pressing keys, typing text and clicking at computed points inside widgets. After each step they
 * check which screen is open and what changed in the tuning catalog, the held item or the drawn
 * text. The helpers `labelled` and `click` are shared by every test: a widget is found by its
 * exact label, then clicked at a fraction of its width.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.client.Keybinds;
import ixrivel.client.screen.ArchitectCodexQuickSelectScreen;
import ixrivel.client.screen.ArtifactCodexScreen;
import ixrivel.config.ArtifactConfigCatalog;
import ixrivel.config.IxriVelClientConfig;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.network.packet.ArtifactConfigSyncPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ScreenTest extends ClientTest {
    /** The open screen's first widget with this label. */
    static Optional<AbstractWidget> labelled(String label) {
        // Walks the open screen's elements in order, so with duplicate labels the earliest wins.
        // The match is an exact, case-sensitive string comparison. An empty Optional means nothing
        // matched, and callers turn that into a failure with orElseThrow.
        return client().f_91080_.m_6702_().stream()
                .filter(w -> w instanceof AbstractWidget widget && widget.m_6035_().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst();
    }

    /**
     * Clicks mouse button 0 at m_252754_ plus fraction times m_5711_, and at m_252907_ plus half
     * of m_93694_. With 100, 200 and fraction 0.5 the x is 200; with fraction 0.0 it is 100.
     */
    static void click(AbstractWidget widget, double fraction) {
        client().mouseClick(widget.m_252754_() + widget.m_5711_() * fraction, widget.m_252907_() + widget.m_93694_() / 2.0D, 0);
    }

    @Test
    void menuCommandOpensTheCodexWhereCtrlFSearchesAndEscapeFirstLeavesTheSearchThenCloses() {
        // The command must report a result of 1 and leave the codex screen open with its full
        // list, Chameleon included.
        assertEquals(1, host().command(dev(), "ixrivel menu"));
        assertInstanceOf(ArtifactCodexScreen.class, client().f_91080_);
        assertTrue(labelled("Chameleon").isPresent());
        // The static control flag is raised only around the F press so it reads as Ctrl+F. It is
        // cleared straight after so the typed text and later tests do not see control held.
        Screen.controlDown = true;
        client().keyPress(GLFW.GLFW_KEY_F);
        Screen.controlDown = false;
        // Typing "astral" filters the list: Astral Eye stays and Chameleon drops out.
        client().typeText("astral");
        assertTrue(labelled("Astral Eye").isPresent());
        assertFalse(labelled("Chameleon").isPresent());
        // The first Escape only leaves the search and the codex stays open; the second closes it,
        // leaving no screen (null).
        client().keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(ArtifactCodexScreen.class, client().f_91080_);
        client().keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client().f_91080_);
    }

    @Test
    void tuningSaveSendsTheStagedValueToTheServerWhichAppliesAndBroadcastsIt() {
        // The catalog value is shared by every test, so the starting value is kept here and
        // written back in the finally block even if an assertion fails.
        ArtifactConfigCatalog.TuningOption charge = ArtifactConfigCatalog.option("materializer.active.charge").orElseThrow();
        double before = charge.value();
        try {
            host().command(dev(), "ixrivel menu");
            click(labelled("Tuning").orElseThrow(), 0.5D);
            AbstractWidget slider = client().f_91080_.m_6702_().stream().filter(AbstractSliderButton.class::isInstance)
                    .map(AbstractWidget.class::cast).findFirst().orElseThrow();
            // Clicking at fraction 0.0 moves the first slider to its left end. The value is only
            // staged: the catalog still holds the old value until Save is clicked.
            click(slider, 0.0D);
            assertEquals(before, charge.value());
            click(labelled("Save changes").orElseThrow(), 0.5D);
            // After Save the option reads 0.0, so this slider's left end maps to 0. The action bar
            // and a sync packet carrying "materializer.active.charge=0.0" show the server applied
            // and broadcast the change.
            assertEquals(0.0D, charge.value());
            assertEquals("Saved 1 artifact settings.", lastActionBar(dev()));
            assertTrue(packets(dev(), ArtifactConfigSyncPacket.class).stream()
                    .anyMatch(p -> p.payload.contains("materializer.active.charge=0.0")));
        } finally {
            charge.set(before);
        }
    }

    @Test
    void sneakUltimateOnTheCodexOpensTheBlueprintQuickSelectWhereAClickStoresTheBlueprint() {
        hold("architects_codex");
        // dev() is put into the m_20260_(true) state before the ultimate keybind is clicked, and
        // the one tick lets the key handling run and open the quick select.
        dev().m_20260_(true);
        Keybinds.ULTIMATE_ABILITY.click();
        tick(1);
        assertInstanceOf(ArchitectCodexQuickSelectScreen.class, client().f_91080_);
        click(labelled("Spiral Tower").orElseThrow(), 0.5D);
        assertNull(client().f_91080_);
        // The stored blueprint is read back from the stack returned by m_21206_, the same stack
        // the quick select was opened for.
        assertSame(ArchitectBlueprintType.SPIRAL_TOWER, ArchitectsCodexItem.getUltimateBlueprint(dev().m_21206_()));
    }

    @Test
    void theCompactHudTheQuickSelectsAndTheTuningTabDrawNoRawTranslationKey() {
        // Text from every frame below is gathered into one list, so a single assertion at the end
        // covers them all and prints the whole list on failure.
        List<String> drawn = new ArrayList<>();
        // COMPACT is set only for the two HUD frames; the finally block puts DETAILED back even if
        // hold or rendering throws.
        IxriVelClientConfig.HUD_STYLE.set("COMPACT");
        try {
            for (String id : List.of("materializer", "causality_shard")) {
                hold(id);
                client().renderFrame();
                drawn.addAll(client().lastGui.drawnText);
            }
        } finally {
            IxriVelClientConfig.HUD_STYLE.set("DETAILED");
        }
        hold("architects_codex");
        dev().m_20260_(true);
        // Each key opens its screen for one rendered frame and is closed with Escape before the
        // next key is clicked.
        for (KeyMapping key : List.of(Keybinds.ACTIVE_ABILITY, Keybinds.ULTIMATE_ABILITY)) {
            key.click();
            tick(1);
            client().renderFrame();
            drawn.addAll(client().lastGui.drawnText);
            client().keyPress(GLFW.GLFW_KEY_ESCAPE);
        }
        host().command(dev(), "ixrivel menu");
        click(labelled("Tuning").orElseThrow(), 0.5D);
        client().renderFrame();
        drawn.addAll(client().lastGui.drawnText);
        // No drawn string may contain "ui.ixrivel.", which is what an untranslated key from the
        // mod would show.
        assertTrue(drawn.stream().noneMatch(text -> text.contains("ui.ixrivel.")), drawn.toString());
    }
}
