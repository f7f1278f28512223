/*
 * Forge entry point for the mod, run once when the mod is constructed. It registers the block,
 * item, entity and creative-tab registries and the training dummy's attributes on the mod event
 * bus. It then registers the common and client configs, the network and the game-bus handlers for
 * abilities, commands and server start. Client-only setup runs only on the client. The shared
 * block pool is reloaded each time a server finishes starting.
 */
package ixrivel;

import com.mojang.logging.LogUtils;

import ixrivel.client.IxriVelClient;
import ixrivel.command.IxriVelCommand;
import ixrivel.config.MaterializerBlockPool;
import ixrivel.config.IxriVelClientConfig;
import ixrivel.config.IxriVelConfig;
import ixrivel.config.IxriVelConfigMigrator;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.event.ServerAbilityEvents;
import ixrivel.network.IxriVelNetwork;
import ixrivel.registry.ModBlocks;
import ixrivel.registry.ModCreativeTabs;
import ixrivel.registry.ModEntities;
import ixrivel.registry.ModItems;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(IxriVelMod.MODID)
public class IxriVelMod {
    public static final String MODID = "ixrivel";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by the whole mod and refilled by reload when a server starts, so its contents before
     * that come only from its constructor.
     */
    public static final MaterializerBlockPool MATERIALIZER_BLOCK_POOL = new MaterializerBlockPool();

    public IxriVelMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModEntities.register(modBus);
        ModCreativeTabs.register(modBus);
        modBus.addListener(this::onEntityAttributeCreation);

        // Called before the two registerConfig calls below, so whatever migration it performs on
        // disk happens before these specs are registered.
        IxriVelConfigMigrator.migrateBeforeConfigLoad();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, IxriVelConfig.SPEC, "ixrivel/common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, IxriVelClientConfig.SPEC, "ixrivel/client.toml");
        IxriVelNetwork.register();
        MinecraftForge.EVENT_BUS.register(new ServerAbilityEvents());
        MinecraftForge.EVENT_BUS.addListener(IxriVelCommand::register);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarted);
        // The double lambda keeps IxriVelClient from being referenced, and so loaded,
        // unless running on the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> clientInitTask(modBus));
    }

    private void onServerStarted(ServerStartedEvent event) {
        MATERIALIZER_BLOCK_POOL.reload();
    }

    private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // Registers the attribute set from createAttributes, passed through m_22265_, for the
        // training dummy type; this runs on the mod bus.
        event.put(ModEntities.TRAINING_DUMMY.get(), TrainingDummyEntity.createAttributes().m_22265_());
    }

    /**
     * Returns the Runnable given to DistExecutor, and IxriVelClient is touched only when that
     * Runnable runs initClient.
     */
    private static Runnable clientInitTask(IEventBus modBus) {
        return () -> initClient(modBus);
    }

    private static void initClient(IEventBus modBus) {
        IxriVelClient.init(modBus);
    }
}
