// Stand-in for the optional eye-tracking runtime (a device with its own client mod): written from the mod's callers; not the real runtime.
package brr.client.eyetracking;

/**
 * The legacy API tier that ClientAbilityInputHandler resolves: the latest gaze sample, a normalized
 * screen point (0 to 1 on each axis) with its timestamp in microseconds. No sample until the host
 * gives one.
 */
public final class BrrEyeTrackerClient {
    private static boolean valid;
    private static float gazeX;
    private static float gazeY;
    private static long timestamp;

    private BrrEyeTrackerClient() {
    }

    public static boolean hasValidGazeSample() {
        return valid;
    }

    public static float getGazeX() {
        return gazeX;
    }

    public static float getGazeY() {
        return gazeY;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    /** Host: the eyes rest on that screen point from now on: a new sample with a new timestamp. */
    public static void gazeHost(float x, float y) {
        gazeX = x;
        gazeY = y;
        timestamp = System.nanoTime() / 1000L;
        valid = true;
    }

    /** Host: the tracker loses the eyes; no sample. */
    public static void clearHost() {
        valid = false;
    }
}
