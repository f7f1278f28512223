package ixrivel;

import java.util.ArrayList;
import java.util.List;

import ixrivel.entity.TrainingDummyEntity;
import ixrivel.registry.ModEntities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;

import standin.Host;

/**
 * Base of the tests: the mod loaded once per JVM by the stand-in host's loader, as Forge loads it.
 * Each test gets its own players on a stretch of the floor far from every other test's, and they
 * leave (with the entities spawned near them) when the test ends.
 */
public abstract class WorldTest {
    private static int area;
    private final List<ServerPlayer> joined = new ArrayList<>();

    protected static Host host() {
        return Host.get();
    }

    protected static MinecraftServer server() {
        return host().server;
    }

    protected static void tick(int n) {
        host().tick(n);
    }

    /** A new player standing on the floor in an area of its own, with that item in the offhand (or none). */
    protected ServerPlayer player(String offhand, boolean op) {
        ServerPlayer player = server().joinPlayer("P" + (++area), op);
        player.m_6021_(area * 4000 + 0.5D, 1.0D, 0.5D);
        player.m_19915_(0.0F, 0.0F);
        if (offhand != null) {
            player.m_150109_().f_35976_.set(0, stack(offhand));
        }
        joined.add(player);
        return player;
    }

    /** A normal stack: marked as already rolled, so the shattered roll never turns it. */
    protected static ItemStack stack(String id) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "ixrivel:" + id)));
        stack.m_41784_().m_128379_("ixrivel.shattered_rolled", true);
        return stack;
    }

    /** A training dummy placed dx, dz blocks from the player (yaw 0 looks along +z). */
    protected static TrainingDummyEntity dummy(ServerPlayer player, double dx, double dz, TrainingDummyEntity.DummyMode mode) {
        TrainingDummyEntity dummy = (TrainingDummyEntity) ModEntities.TRAINING_DUMMY.get().m_20615_(player.m_284548_());
        dummy.m_7678_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz, 180.0F, 0.0F);
        dummy.setDummyMode(mode);
        player.m_284548_().m_7967_(dummy);
        return dummy;
    }

    protected static String lastActionBar(ServerPlayer player) {
        return player.actionBarMessages.isEmpty() ? "" : player.actionBarMessages.get(player.actionBarMessages.size() - 1);
    }

    protected static <T> List<T> packets(ServerPlayer player, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object packet : player.sentPackets) {
            if (type.isInstance(packet)) {
                found.add(type.cast(packet));
            }
        }
        return found;
    }

    @AfterEach
    void leave() {
        for (ServerPlayer player : joined) {
            for (Entity entity : player.m_284548_().m_6249_(player, player.m_20191_().m_82400_(300.0D), e -> !(e instanceof ServerPlayer))) {
                entity.m_146870_();
            }
            if (server().m_6846_().m_11259_(player.m_20148_()) != null) {
                server().leavePlayer(player);
            }
        }
        joined.clear();
        tick(1);
    }
}
