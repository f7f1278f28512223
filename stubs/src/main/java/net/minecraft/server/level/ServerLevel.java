// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server level: its game time is the server clock; it ticks its entity list. */
public class ServerLevel extends net.minecraft.world.level.Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return this.server;
    }

    @Override
    public long m_46467_() {
        return this.server.gameTimeHost();
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : this.entities) {
            if (entity.m_20148_().equals(uuid) && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** sendParticles: no state; nothing is sent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public DimensionDataStorage m_8895_() {
        return this.server.dataStorageHost();
    }

    /**
     * Host: one pass over the entity list (players included): tickCount + 1, then tick; removed
     * entities leave the list after the pass.
     */
    public void tickEntitiesHost() {
        for (Entity entity : List.copyOf(this.entities)) {
            if (!entity.m_213877_() && entity.m_9236_() == this) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
        this.entities.removeIf(Entity::m_213877_);
    }
}
