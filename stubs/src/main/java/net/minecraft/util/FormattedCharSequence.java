// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.util;

/** One line of text as Font splits it; the stand-in keeps it as plain text. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Host: the plain text of the line. */
    String text();
}
