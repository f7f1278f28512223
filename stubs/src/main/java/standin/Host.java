// Stand-in host: loads the mod as Forge would and runs one level with a player, client and integrated server in one JVM.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;

/**
 * The loader and the world: Forge's loading steps in their order, then one server (its levels read
 * as a stone floor at y 0 and below) and one operator player, and, on the client side, the single Minecraft instance.
 */
public final class Host {
    private static Host instance;

    public final String modId;
    public final Object mod;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;

    /** The one host of this JVM: the mod's registries and statics are loaded once, as in a game. */
    public static synchronized Host get() {
        if (instance == null) {
            try {
                instance = new Host(Path.of(System.getProperty("standin.gameDir", "run")), Dist.CLIENT);
            } catch (Exception exception) {
                throw new IllegalStateException("The mod did not load", exception);
            }
        }
        return instance;
    }

    private Host(Path gameDir, Dist dist) throws Exception {
        FMLPaths.setGameDir(gameDir.toAbsolutePath());
        DistExecutor.dist = dist;
        modId = readModId();
        Class<?> modClass = null;
        for (Class<?> type : modClasses()) {
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                modClass = type;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
                subscribers.add(type);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class for " + modId);
        }
        mod = modClass.getDeclaredConstructor().newInstance();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : subscribers) {
            type.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().get().register(type);
        }
        DeferredRegister.registerAll();
        modBus.post(new EntityAttributeCreationEvent());
        for (ModConfig config : ModLoadingContext.loadConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
        }
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterShadersEvent());
            modBus.post(new RegisterClientReloadListenersEvent());
        }
        server = new MinecraftServer(gameDir.toAbsolutePath());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // As in the game, the server has ticked before the first player logs in, and the client has started.
        server.tickServer();
        client = dist == Dist.CLIENT ? Minecraft.start(server) : null;
        player = server.joinPlayer("Dev", true, client == null ? joined -> { } : client::follow);
    }

    /** Runs n game ticks: the server's, then the client's. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            if (client != null) {
                client.tickClient();
            }
        }
    }

    /** A slash command typed by this player (without the slash); returns the command's result. */
    public int command(ServerPlayer source, String line) {
        return server.m_129892_().performCommand(source.m_20203_(), line);
    }

    /** Re-reads every config file, firing ModConfigEvent.Reloading for each one that changed. */
    public void reloadConfigs() {
        for (ModConfig config : ModLoadingContext.configs()) {
            if (config.getSpec().reload()) {
                FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static String readModId() throws Exception {
        try (InputStream in = Host.class.getResourceAsStream("/META-INF/mods.toml")) {
            Config toml = new TomlParser().parse(in);
            List<Config> mods = toml.get("mods");
            return mods.get(0).get("modId");
        }
    }

    /** The classes beside META-INF/mods.toml, loaded without running their static initialisers. */
    private static List<Class<?>> modClasses() throws Exception {
        URL url = Host.class.getResource("/META-INF/mods.toml");
        Path root = Path.of(url.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
                } catch (LinkageError ignored) {
                    // A class that cannot be linked here is not one of the mod's entry points.
                }
            }
        }
        return classes;
    }
}
