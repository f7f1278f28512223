package ixrivel.extension;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** Enforces one independent client-to-server budget per guarded handler and connection. */
public final class ServerPacketGuard {
    /**
     * Weak keys let a connection's budgets be dropped once the Connection is no longer reachable
     * elsewhere.
     */
    private static final Map<Connection, Map<Object, PacketRateBudget>> BUDGETS = new WeakHashMap<>();
    private ServerPacketGuard() {}

    /** Wraps a server handler so packets that are not server-bound, have no sender, or exceed the budget are marked handled without running it. */
    public static <T> BiConsumer<T, Supplier<NetworkEvent.Context>> guard(int burst, double perSecond, BiConsumer<T, Supplier<NetworkEvent.Context>> delegate) {
        // A fresh key per guard call gives each wrapped handler its own budget, even when the
        // limits are identical.
        Object key = new Object();
        return (message, context) -> {
            NetworkEvent.Context current = context.get();
            if (current.getDirection() != NetworkDirection.PLAY_TO_SERVER || current.getSender() == null || !tryAccept(current.getNetworkManager(), key, burst, perSecond)) {
                // Rejected packets are still marked handled so the delegate never runs.
                current.setPacketHandled(true);
                return;
            }
            delegate.accept(message, () -> current);
        };
    }

    private static boolean tryAccept(Connection connection, Object key, int burst, double perSecond) {
        long now = System.nanoTime();
        // Network threads may arrive concurrently, and PacketRateBudget has no locking of its own.
        // The limits are used only when a budget is first created.
        synchronized (BUDGETS) {
            return BUDGETS.computeIfAbsent(connection, ignored -> new HashMap<>())
                    .computeIfAbsent(key, ignored -> new PacketRateBudget(burst, perSecond, now))
                    .accept(now);
        }
    }
}
