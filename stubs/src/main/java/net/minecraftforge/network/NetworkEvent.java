// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** What a message handler knows about the message it got. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Connection connection;
        private boolean packetHandled;

        /** Host: sender is null for messages to the client. */
        public Context(NetworkDirection direction, ServerPlayer sender, Connection connection) {
            this.direction = direction;
            this.sender = sender;
            this.connection = connection;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a message to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** The connection the message came over, one object per player. */
        public Connection getNetworkManager() {
            return connection;
        }

        /** Runs the work at once: the stand-in delivers every message on the main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        /** Host: whether the handler marked the message handled. */
        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
