/*
 * Pushes one artifact's HUD state from server to client: id and display name, an accent color, two
 * cooldowns, a passive progress value and four text lines. The constructor normalizes each input,
 * turning null strings into empty ones, raising negative cooldowns to zero and clamping progress
 * to 0–100. Because decode builds the packet through the same constructor, values read off the
 * wire are normalized too. On the client, handle passes the packet to
 * ClientPacketHandlers.handleArtifactHudState on the main thread.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ArtifactHudStateSyncPacket {
    public final String artifactId;
    public final String displayName;
    public final int accentColor;
    public final int activeCooldownTicks;
    public final int ultimateCooldownTicks;
    public final int passiveProgressPercent;
    public final String statusLine;
    public final String passiveLine;
    public final String activeLine;
    public final String ultimateLine;

    public ArtifactHudStateSyncPacket(String artifactId,
                                      String displayName,
                                      int accentColor,
                                      int activeCooldownTicks,
                                      int ultimateCooldownTicks,
                                      int passiveProgressPercent,
                                      String statusLine,
                                      String passiveLine,
                                      String activeLine,
                                      String ultimateLine) {
        this.artifactId = orEmpty(artifactId);
        this.displayName = orEmpty(displayName);
        // Passed through unchanged; unlike the tick and percent counters it is not clamped.
        this.accentColor = accentColor;
        this.activeCooldownTicks = Math.max(0, activeCooldownTicks);
        this.ultimateCooldownTicks = Math.max(0, ultimateCooldownTicks);
        // Example: 150 becomes 100, -5 becomes 0, and 40 stays 40.
        this.passiveProgressPercent = Math.max(0, Math.min(100, passiveProgressPercent));
        this.statusLine = orEmpty(statusLine);
        this.passiveLine = orEmpty(passiveLine);
        this.activeLine = orEmpty(activeLine);
        this.ultimateLine = orEmpty(ultimateLine);
    }

    /**
     * Field order here must match the argument order decode uses, since nothing on the wire labels
     * the fields.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.artifactId);
        buffer.m_130070_(this.displayName);
        buffer.m_130130_(this.accentColor);
        buffer.m_130130_(this.activeCooldownTicks);
        buffer.m_130130_(this.ultimateCooldownTicks);
        buffer.m_130130_(this.passiveProgressPercent);
        buffer.m_130070_(this.statusLine);
        buffer.m_130070_(this.passiveLine);
        buffer.m_130070_(this.activeLine);
        buffer.m_130070_(this.ultimateLine);
    }

    public static ArtifactHudStateSyncPacket decode(FriendlyByteBuf buffer) {
        return new ArtifactHudStateSyncPacket(
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_());
    }

    public static void handle(ArtifactHudStateSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleArtifactHudState(packet)));
        networkContext.setPacketHandled(true);
    }

    /**
     * Lets every encode call rely on each string field being non-null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
