// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    /** Active while a screen is open. */
    GUI {
        @Override
        public boolean isActive() {
            Minecraft minecraft = Minecraft.m_91087_();
            return minecraft != null && minecraft.f_91080_ != null;
        }
    },
    /** Active while no screen is open. */
    IN_GAME {
        @Override
        public boolean isActive() {
            Minecraft minecraft = Minecraft.m_91087_();
            return minecraft == null || minecraft.f_91080_ == null;
        }
    }
}
