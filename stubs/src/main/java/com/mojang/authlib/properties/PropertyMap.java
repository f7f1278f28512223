// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package com.mojang.authlib.properties;

public class PropertyMap extends java.util.HashMap<String, String> {
}
