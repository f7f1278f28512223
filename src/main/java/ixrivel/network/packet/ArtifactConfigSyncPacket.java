/*
 * Applies server-sent artifact settings on the client. The payload is a semicolon-separated list
 * of path=value entries, and each entry with a usable split, a path not marked local-only and a
 * numeric value is passed to ArtifactConfigCatalog.apply.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.config.ArtifactConfigCatalog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ArtifactConfigSyncPacket {
    public final String payload;

    public ArtifactConfigSyncPacket(String payload) {
        // A null payload becomes empty, so encode always has a string to write and the client
        // handler ignores it.
        this.payload = payload == null ? "" : payload;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.payload);
    }

    public static ArtifactConfigSyncPacket decode(FriendlyByteBuf buffer) {
        return new ArtifactConfigSyncPacket(buffer.m_130277_());
    }

    public static void handle(ArtifactConfigSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> applyConfigPayload(packet.payload)));
        networkContext.setPacketHandled(true);
    }

    private static void applyConfigPayload(String payload) {
        if (payload == null || payload.isBlank()) {
            return;
        }

        for (String pair : payload.split(";")) {
            int separator = pair.indexOf('=');
            // Skips entries with no '=', an empty path or an empty value: "=5" and "speed=" are
            // skipped, "speed=1.5" is applied.
            if (separator <= 0 || separator >= pair.length() - 1) {
                continue;
            }
            String path = pair.substring(0, separator);
            // Local-only paths are never overwritten by the payload.
            if (ArtifactConfigCatalog.isLocalOnly(path)) {
                continue;
            }
            try {
                double value = Double.parseDouble(pair.substring(separator + 1));
                ArtifactConfigCatalog.apply(path, value);
            } catch (NumberFormatException ignored) {
                // Skip malformed entries and keep applying the rest.
            }
        }
    }
}
