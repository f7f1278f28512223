/*
 * Lays out one TAB-kind button per MatterUiTheme.Mode in a horizontal row and marks the current
 * mode as selected. requiredWidth gives the width add produces for the same button width and gap,
 * so callers can reserve the space first. Pressing a button saves that mode and then runs the
 * refresh callback so the screen can rebuild.
 */
package ixrivel.client.screen;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class MatterThemeSelector {
    private MatterThemeSelector() {
    }

    public static int requiredWidth(int buttonWidth, int gap) {
        int safeButtonWidth = Math.max(1, buttonWidth);
        int safeGap = Math.max(0, gap);
        int count = MatterUiTheme.Mode.values().length;
        // The exhaustive switch in modeLabel shows there are three modes, so width 40 and gap 4
        // give 3 × 40 + 2 × 4 = 128.
        return count * safeButtonWidth + Math.max(0, count - 1) * safeGap;
    }

    public static void add(Consumer<MatterActionButton> widgetAdder, int x, int y,
            int buttonWidth, int buttonHeight, int gap, Runnable refreshScreen) {
        // A null adder adds no buttons.
        if (widgetAdder == null) {
            return;
        }
        MatterUiTheme.Mode currentMode = MatterUiTheme.mode();
        int index = 0;
        MatterUiTheme.Mode[] modes = MatterUiTheme.Mode.values();
        int safeButtonWidth = Math.max(1, buttonWidth);
        int safeButtonHeight = Math.max(1, buttonHeight);
        int safeGap = Math.max(0, gap);
        for (MatterUiTheme.Mode m : modes) {
            // This uses the same clamped width and gap as requiredWidth, so the buttons fill
            // exactly the width it reports.
            final int buttonX = x + index * (safeButtonWidth + safeGap);
            // Example key: ui.ixrivel.theme.dark.
            Component label = Component.m_237115_(
                    "ui.ixrivel.theme." + m.name().toLowerCase(Locale.ROOT));
            widgetAdder.accept(new MatterActionButton(
                    buttonX, y, safeButtonWidth, safeButtonHeight, label,
                    MatterActionButton.Kind.TAB, m == currentMode,
                    button -> applyMode(m, refreshScreen, button)));
            index++;
        }
    }

    private static void applyMode(MatterUiTheme.Mode selectedMode, Runnable refreshScreen, Button button) {
        // The mode is saved before the refresh runs, so a rebuilt screen reads the new mode.
        MatterUiTheme.setModeAndSave(selectedMode);
        if (refreshScreen != null) {
            refreshScreen.run();
        }
    }

    private static String modeLabel(MatterUiTheme.Mode mode) {
        return switch (mode) {
            case LIGHT -> "Light";
            case DARK -> "Dark";
            case GRAY -> "Gray";
        };
    }
}
