// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Key names are the prefix plus the raw number, whereas the game counts mouse buttons from one and
 * registers keyboard names like key.keyboard.a.
 */
public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate: one Key object per value. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + (v == -1 ? "unknown" : v), this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }

        public Component m_84875_() {
            return Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
