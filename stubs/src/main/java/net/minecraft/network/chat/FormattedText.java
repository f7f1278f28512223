// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.chat;

/** Text that can be measured and drawn; Component is one. */
public interface FormattedText {
    /** The plain text. */
    String getString();
}
