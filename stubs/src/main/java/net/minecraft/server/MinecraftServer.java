// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * One server: the overworld, nether and end (flat floors at y 0), a player list and one clock. A new
 * object for the same game directory is a restart: it reads back what the last save kept (saved
 * data, blocks, game time).
 */
public class MinecraftServer {
    /** Host: the latest server created. */
    public static MinecraftServer current;

    /** What a save kept, per game directory, for the next server object. */
    private static final Map<Path, SaveStore> SAVES = new HashMap<>();

    private final Path gameDir;
    private final SaveStore store;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final DimensionDataStorage dataStorage;
    private long gameTime;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.store = SAVES.computeIfAbsent(this.gameDir, dir -> new SaveStore());
        this.dataStorage = new DimensionDataStorage(this.store.data);
        this.gameTime = this.store.gameTime;
        addLevel(Level.f_46428_, Blocks.f_50069_.m_49966_());
        addLevel(Level.f_46429_, Blocks.f_50134_.m_49966_());
        addLevel(Level.f_46430_, Blocks.f_50069_.m_49966_());
        current = this;
    }

    private void addLevel(ResourceKey<Level> key, BlockState floor) {
        ServerLevel level = new ServerLevel(this, key);
        level.floorHost = floor;
        level.floorYHost = 0;
        Map<BlockPos, BlockState> saved = this.store.blocks.get(key);
        if (saved != null) {
            level.blocksHost().putAll(saved);
        }
        this.levels.put(key, level);
    }

    public PlayerList m_6846_() {
        return this.playerList;
    }

    public ServerLevel m_129783_() {
        return this.levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return this.levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return this.levels.get(key);
    }

    public int m_129921_() {
        return this.tickCount;
    }

    public Commands m_129892_() {
        return this.commands;
    }

    // ---- host

    /** Host: the one clock shared by every level. */
    public long gameTimeHost() {
        return this.gameTime;
    }

    /** Host: the saved data of this server. */
    public DimensionDataStorage dataStorageHost() {
        return this.dataStorage;
    }

    /**
     * Host: one tick. ServerTickEvent START; game time + 1; every level's entities;
     * ServerTickEvent END; tick count + 1.
     */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        this.gameTime++;
        for (ServerLevel level : List.copyOf(this.levels.values())) {
            level.tickEntitiesHost();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        this.tickCount++;
    }

    /** Host: a player joins with no client of its own. */
    public ServerPlayer joinPlayer(String name, boolean op) {
        return joinPlayer(name, op, player -> { });
    }

    /**
     * Host: a player joins the overworld at (0.5, 1, 0.5), permission 4 if op else 0:
     * EntityJoinLevelEvent, added to the level and the list, its client connects, then
     * PlayerLoggedInEvent.
     */
    public ServerPlayer joinPlayer(String name, boolean op, Consumer<ServerPlayer> client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(id, name));
        player.permissionLevel = op ? 4 : 0;
        player.m_7678_(0.5D, 1.0D, 0.5D, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        level.addEntityHost(player);
        this.playerList.addHost(player);
        client.accept(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: PlayerLoggedOutEvent, then the player leaves its level and the list. */
    public void leavePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_9236_().removeEntityHost(player);
        this.playerList.removeHost(player);
    }

    /** Host: ServerStoppingEvent, then a save. */
    public void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        saveAll();
    }

    /** Host: keeps saved data (as tags), every level's blocks and the game time for a restart. */
    public void saveAll() {
        this.dataStorage.m_78151_();
        for (Map.Entry<ResourceKey<Level>, ServerLevel> entry : this.levels.entrySet()) {
            this.store.blocks.put(entry.getKey(), new HashMap<>(entry.getValue().blocksHost()));
        }
        this.store.gameTime = this.gameTime;
    }

    private static final class SaveStore {
        final Map<String, CompoundTag> data = new LinkedHashMap<>();
        final Map<ResourceKey<Level>, Map<BlockPos, BlockState>> blocks = new HashMap<>();
        long gameTime;
    }

    @Override
    public String toString() {
        return "MinecraftServer{" + this.gameDir + "}";
    }
}
