/*
 * Declares the three artifact key mappings that ClientAbilityInputHandler polls, grouped under one
 * category.
 */
package ixrivel.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

public final class Keybinds {
    public static final String CATEGORY = "key.categories.ixrivel";

    /**
     * All three mappings are IN_GAME and KEYSYM and share the default key
     * InputConstants.f_84822_.m_84873_(); only the translation key differs.
     */
    public static final KeyMapping ACTIVE_ABILITY = new KeyMapping(
            "key.ixrivel.active_ability",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            CATEGORY);

    public static final KeyMapping ULTIMATE_ABILITY = new KeyMapping(
            "key.ixrivel.ultimate_ability",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            CATEGORY);

    public static final KeyMapping ARTIFACT_MENU = new KeyMapping(
            "key.ixrivel.artifact_menu",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            CATEGORY);

    private Keybinds() {
    }
}
