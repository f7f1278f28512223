package ixrivel.extension;

import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * Removes a state entry only once both its start deadline and settlement deadline have elapsed.
 */
public final class CooldownStateRetention {
    private CooldownStateRetention() {
    }

    /**
     * Both deadlines must be at or before now. remove(key, state) leaves the entry alone if the
     * map no longer holds the state read above.
     */
    public static <K, S> void retireIfReady(Map<K, S> states, K key, long now, ToLongFunction<S> start,
            ToLongFunction<S> end) {
        S state = states.get(key);
        if (state != null && start.applyAsLong(state) <= now && end.applyAsLong(state) <= now) {
            states.remove(key, state);
        }
    }
}
