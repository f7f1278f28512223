/*
 * Looks up four optional public switch methods on a given class once, then invokes them whenever a
 * feature is queried. An absent method counts as enabled, while a non-static or non-boolean
 * method, or any invocation failure, counts as disabled. The materializer and gravity core
 * features also require the telekinesis switch.
 */
package ixrivel.extension.client;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Non-mutating cached discovery of optional BRR Gaze extension switches. */
public final class BrrGazeFeatures {
    public enum Feature { NONE, RIFT_ANCHOR, MATERIALIZER, GRAVITY_CORE }

    private final Method telekinesis, rift, materializer, gravity;

    public BrrGazeFeatures(Class<?> gazeItem) {
        telekinesis = optional(gazeItem, "isGazeTelekinesisEnabled");
        rift = optional(gazeItem, "isGazeRiftAnchorEnabled");
        materializer = optional(gazeItem, "isGazeMaterializerEnabled");
        gravity = optional(gazeItem, "isGazeGravityCoreEnabled");
    }

    public boolean allows(Feature feature) {
        return switch (feature) {
            case NONE -> false;
            case RIFT_ANCHOR -> enabled(rift);
            case MATERIALIZER -> enabled(telekinesis) && enabled(materializer);
            case GRAVITY_CORE -> enabled(telekinesis) && enabled(gravity);
        };
    }

    /**
     * getMethod finds public methods only, including inherited ones; a missing method is stored as
     * null.
     */
    private static Method optional(Class<?> type, String name) {
        try { return type.getMethod(name); } catch (NoSuchMethodException missing) { return null; }
    }

    private static boolean enabled(Method method) {
        if (method == null) return true;
        if (!Modifier.isStatic(method.getModifiers()) ||
            (method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
            return false;
        }
        try {
            // A null Boolean result counts as false.
            return Boolean.TRUE.equals(method.invoke(null));
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException failure) {
            return false;
        }
    }
}
