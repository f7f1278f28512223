// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

/**
 * A key mapping with a down flag and a queue of clicks. The host presses keys through
 * {@link #setDown(boolean)} and {@link #click()}; the client tick samples them once per tick
 * ({@link #sampleAll()}), as GLFW callbacks land between ticks in the game.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;
    private boolean hostDown;
    private int hostClicks;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
            String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
    }

    /** isDown: under Forge only while the mapping's conflict context is active. */
    public boolean m_90857_() {
        return isDown && conflictContext.isActive();
    }

    /** consumeClick: uses one queued click. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }

    /** getTranslatedKeyMessage */
    public Component m_90863_() {
        return key.m_84875_();
    }

    /** Host: holds the key down or lets it go; a press also queues one click, as in the game. */
    public void setDown(boolean down) {
        if (down && !hostDown) {
            hostClicks++;
        }
        hostDown = down;
    }

    /** Host: a press and release between two ticks. */
    public void click() {
        hostClicks++;
    }

    /** Host: every mapping made so far, by name, in creation order. */
    public static List<KeyMapping> all() {
        return new ArrayList<>(ALL.values());
    }

    /** Host: applies the host's key state to every mapping; the client tick calls it. */
    public static void sampleAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.isDown = mapping.hostDown;
            mapping.clickCount += mapping.hostClicks;
            mapping.hostClicks = 0;
        }
    }

    /** Host: releaseAll, as opening a screen does; queued clicks stay. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.isDown = false;
            mapping.hostDown = false;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
