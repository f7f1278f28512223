// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.platform;

/** The game window: a pixel size and a GUI scale, set by the host. */
public final class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        setSize(width, height, guiScale);
    }

    /** Host: resize the window. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
