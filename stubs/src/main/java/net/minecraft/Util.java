// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft;

public class Util {
    private Util() {
    }

    /** getMillis: real-time milliseconds from a monotonic clock. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
