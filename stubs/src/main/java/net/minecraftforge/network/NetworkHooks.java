// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /** A placeholder naming the entity; the client mirror is built by the host, not from packets. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntityPacket(entity);
    }

    /** Host: the placeholder spawn packet. */
    public record SpawnEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    }
}
