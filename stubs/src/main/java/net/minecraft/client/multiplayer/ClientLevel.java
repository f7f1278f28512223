// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The client's view of one level of the integrated server: blocks, time and entities are read
 * from the server level (same ids and UUIDs), except that players are client copies (the local
 * player and a RemotePlayer for each other player) and so are other living entities (made by their
 * type in this level).
 */
public class ClientLevel extends net.minecraft.world.level.Level {
    private final ServerLevel source;
    private final Map<UUID, AbstractClientPlayer> players = new LinkedHashMap<>();
    private final Map<Entity, LivingEntity> copies = new WeakHashMap<>();
    /** Host: the particles added on this level so far, counted (the stand-in draws none). */
    public int particlesAdded;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    /** Host: the server level mirrored. */
    public ServerLevel source() {
        return source;
    }

    /** Host: copies the server level's players; players gone from it leave this level. */
    public void syncPlayers(LocalPlayer localPlayer) {
        Set<UUID> present = new HashSet<>();
        for (ServerPlayer serverPlayer : source.m_6907_()) {
            UUID id = serverPlayer.m_20148_();
            present.add(id);
            AbstractClientPlayer mirror = players.get(id);
            if (mirror == null) {
                players.put(id, serverPlayer == localPlayer.source() ? localPlayer
                        : new RemotePlayer(this, serverPlayer));
            } else {
                mirror.syncFromServer();
            }
        }
        players.keySet().retainAll(present);
    }

    /** The entity as this client sees it: the copy of a player or other living entity, else itself. */
    private Entity clientView(Entity entity) {
        if (entity instanceof LivingEntity living && !(entity instanceof Player)) {
            return copyOf(living);
        }
        return entity instanceof Player player && players.containsKey(player.m_20148_())
                ? players.get(player.m_20148_()) : entity;
    }

    /** A living entity's copy in this level, with the server one's id, UUID, place, turn and saved data. */
    private LivingEntity copyOf(LivingEntity source) {
        LivingEntity copy = copies.computeIfAbsent(source,
                entity -> (LivingEntity) entity.m_6095_().m_20615_(this));
        copy.m_20234_(source.m_19879_());
        copy.m_20084_(source.m_20148_());
        copy.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(),
                source.m_146909_());
        copy.m_20258_(source.m_20240_(new CompoundTag()));
        return copy;
    }

    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Entity m_6815_(int id) {
        Entity entity = source.m_6815_(id);
        return entity == null ? null : clientView(entity);
    }

    @Override
    public Player m_46003_(UUID id) {
        return players.get(id);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : source.m_6249_((Entity) null, box, entity -> true)) {
            Entity seen = clientView(entity);
            if (type.isInstance(seen) && predicate.test(type.cast(seen))) {
                result.add(type.cast(seen));
            }
        }
        return result;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : source.m_6249_((Entity) null, box, entity -> true)) {
            Entity seen = clientView(entity);
            if (seen != except && predicate.test(seen)) {
                result.add(seen);
            }
        }
        return result;
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particlesAdded++;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return source.m_6425_(pos);
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return source.m_46805_(pos);
    }

    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        return source.m_45547_(context);
    }
}
