// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

/** The controls options screen; Escape goes back to the screen it was opened from. */
public class ControlsScreen extends net.minecraft.client.gui.screens.Screen {
    private final net.minecraft.client.gui.screens.Screen lastScreen;

    public ControlsScreen(net.minecraft.client.gui.screens.Screen lastScreen, Options options) {
        super(Component.m_237115_("controls.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(lastScreen);
    }
}
