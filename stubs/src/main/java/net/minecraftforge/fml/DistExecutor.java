// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** Host: the side this JVM plays; CLIENT, as in single-player with the integrated server. */
    public static Dist dist = Dist.CLIENT;

    private DistExecutor() {
    }

    /** Runs the supplied task only when this JVM is that side; otherwise the supplier is never called. */
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (dist == side) {
            toRun.get().run();
        }
    }
}
