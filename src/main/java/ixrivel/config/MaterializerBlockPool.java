/*
 * Keeps the set of block states the Materializer may pick from and hands out a random one. reload
 * merges ids from the common config's default pool, when enabled, with a JSON file under the
 * config directory. It then applies the file's blacklist, drops duplicates and filters each id
 * through registry and config checks before swapping in an immutable list. randomState only reads
 * that list, so it can run while reload replaces it. If nothing survives the checks, the pool
 * falls back to one state from Blocks.f_50069_.
 */
package ixrivel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixrivel.IxriVelMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class MaterializerBlockPool {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This built-in id list is exposed through defaultPoolIds. reload itself reads its pool from
     * IxriVelConfig.BLOCK_POOL_DEFAULT_POOL, not from this list.
     */
    private static final List<String> DEFAULT_POOL = List.of(
            "minecraft:stone",
            "minecraft:cobblestone",
            "minecraft:deepslate",
            "minecraft:oak_log",
            "minecraft:sand",
            "minecraft:gravel",
            "minecraft:bricks",
            "minecraft:glass",
            "minecraft:obsidian",
            "minecraft:amethyst_block",
            "minecraft:calcite",
            "minecraft:blackstone",
            "minecraft:moss_block",
            "minecraft:ice",
            "minecraft:netherrack"
    );
    /**
     * These ids are refused regardless of any config toggle, and they are checked after the
     * registry lookup.
     */
    private static final Set<ResourceLocation> HARD_BLACKLIST = Set.of(
            id("minecraft:air"),
            id("minecraft:cave_air"),
            id("minecraft:void_air"),
            id("minecraft:bedrock"),
            id("minecraft:barrier"),
            id("minecraft:command_block"),
            id("minecraft:chain_command_block"),
            id("minecraft:repeating_command_block"),
            id("minecraft:structure_block"),
            id("minecraft:structure_void"),
            id("minecraft:jigsaw"),
            id("minecraft:spawner"),
            id("minecraft:chest"),
            id("minecraft:trapped_chest"),
            id("minecraft:barrel"),
            id("minecraft:shulker_box"),
            id("minecraft:nether_portal"),
            id("minecraft:end_portal"),
            id("minecraft:end_gateway"),
            id("minecraft:water"),
            id("minecraft:lava"),
            id("minecraft:tnt")
    );
    /**
     * These ids are refused unless BLOCK_POOL_ALLOW_VALUABLE_BLOCKS is true.
     */
    private static final Set<ResourceLocation> VALUABLE_BLOCKS = Set.of(
            id("minecraft:diamond_block"),
            id("minecraft:emerald_block"),
            id("minecraft:netherite_block"),
            id("minecraft:gold_block"),
            id("minecraft:iron_block"),
            id("minecraft:ancient_debris")
    );

    /**
     * The list is replaced as a whole and never mutated, and volatile makes readers see either the
     * old list or the new one. It starts with the fallback state so randomState works before the
     * first reload.
     */
    private volatile List<BlockState> validStates = List.of(Blocks.f_50069_.m_49966_());

    public static List<String> defaultPoolIds() {
        return DEFAULT_POOL;
    }

    /**
     * Builds the new list entirely in locals and publishes it with one write at the end, so an
     * exception midway leaves the previous pool active.
     */
    public void reload() {

        List<String> resolvedBlockIds = new ArrayList<>();
        Set<ResourceLocation> blacklist = new HashSet<>();

        // Config ids are added before file ids. Order only decides which copy of a duplicate is
        // kept, and each id appears once in the result.
        if (IxriVelConfig.BLOCK_POOL_USE_DEFAULT_POOL.get()) {
            resolvedBlockIds.addAll(IxriVelConfig.BLOCK_POOL_DEFAULT_POOL.get());
        }

        PoolFile fileConfig = loadPoolFile();
        if (fileConfig != null) {
            if (fileConfig.blocks() != null) {
                resolvedBlockIds.addAll(fileConfig.blocks());
            }
            // The blacklist comes only from the file but also applies to config ids. Entries whose
            // parse yields null are ignored.
            if (fileConfig.blacklist() != null) {
                for (String blacklistedId : fileConfig.blacklist()) {
                    ResourceLocation parsed = ResourceLocation.m_135820_(blacklistedId);
                    if (parsed != null) {
                        blacklist.add(parsed);
                    }
                }
            }
        }

        List<BlockState> resolvedStates = new ArrayList<>();
        Set<ResourceLocation> seen = new HashSet<>();

        // The blacklist check runs before the duplicate check, and an id is marked seen before it
        // is resolved, so a repeat of a rejected id is not retried.
        for (String idText : resolvedBlockIds) {
            ResourceLocation id = ResourceLocation.m_135820_(idText);

            if (id == null) {
                continue;
            }

            if (blacklist.contains(id)) {
                continue;
            }

            if (!seen.add(id)) {
                continue;
            }

            BlockState state = resolveBlockState(id);
            if (state != null) {
                resolvedStates.add(state);
            }
        }

        // Keeps the published list non-empty when every id is blacklisted, unknown or filtered
        // out.
        if (resolvedStates.isEmpty()) {
            resolvedStates.add(Blocks.f_50069_.m_49966_());
        }

        this.validStates = List.copyOf(resolvedStates);

        IxriVelMod.LOGGER.info(
                "Materializer block pool loaded with {} valid block states",
                this.validStates.size()
        );
    }

    /**
     * Reads the field once into a local, so the size and the lookup use the same list even if
     * reload swaps it meanwhile. The index comes from random.m_188503_ called with that list size.
     */
    public BlockState randomState(RandomSource random) {
        List<BlockState> states = validStates;

        if (states.isEmpty()) {
            return Blocks.f_50069_.m_49966_();
        }

        return states.get(random.m_188503_(states.size()));
    }

    /**
     * Returns null to tell reload to skip the id. The config toggles are read on every call, so
     * each reload picks up changed settings. Only unknown registry ids are logged; ids refused by
     * the later filters are dropped silently.
     */
    private BlockState resolveBlockState(ResourceLocation id) {
        Block block = ForgeRegistries.BLOCKS.getValue(id);

        // Forge's block registry returns air for an unknown id, so the key is compared too.
        if (block == null || !id.equals(ForgeRegistries.BLOCKS.getKey(block))) {
            IxriVelMod.LOGGER.warn("Ignoring invalid Materializer block id {}", id);
            return null;
        }

        BlockState state = block.m_49966_();

        // The default state is fetched before these checks but is returned only once every filter
        // passes.
        if (HARD_BLACKLIST.contains(id)) {
            return null;
        }

        // With modded blocks disabled, any namespace other than "minecraft" is refused.
        if (!IxriVelConfig.BLOCK_POOL_ALLOW_MODDED_BLOCKS.get()
                && !"minecraft".equals(id.m_135827_())) {
            return null;
        }

        // Both the block type and its default state are checked for block entities.
        if (!IxriVelConfig.BLOCK_POOL_ALLOW_BLOCK_ENTITIES.get()
                && (block instanceof EntityBlock || state.m_155947_())) {
            return null;
        }

        if (!IxriVelConfig.BLOCK_POOL_ALLOW_FALLING_BLOCKS.get()
                && block instanceof FallingBlock) {
            return null;
        }

        if (!IxriVelConfig.BLOCK_POOL_ALLOW_VALUABLE_BLOCKS.get()
                && VALUABLE_BLOCKS.contains(id)) {
            return null;
        }

        // This is the last check, applied to the state itself; states failing
        // m_60819_().m_76178_() are refused.
        if (!state.m_60819_().m_76178_()) {
            return null;
        }

        return state;
    }

    /**
     * On first run this writes a six-block example file with a three-id blacklist and returns it
     * directly, so those blocks join the pool right away; later runs read the file. Any exception
     * while creating, writing or reading is logged and yields null, which leaves only the config
     * pool. reload checks each list for null, so a file lacking a field is still used.
     */
    private PoolFile loadPoolFile() {
        Path configRoot = FMLPaths.CONFIGDIR.get().resolve("ixrivel");
        Path path = configRoot.resolve("materializer_block_pool.json");

        try {
            Files.createDirectories(configRoot);

            if (!Files.exists(path)) {
                PoolFile exampleFile = new PoolFile(
                        1,
                        List.of(
                                "minecraft:stone",
                                "minecraft:cobblestone",
                                "minecraft:oak_log",
                                "minecraft:bricks",
                                "minecraft:glass",
                                "minecraft:amethyst_block"
                        ),
                        List.of(
                                "minecraft:bedrock",
                                "minecraft:barrier",
                                "minecraft:command_block"
                        )
                );

                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(exampleFile, writer);
                }

                return exampleFile;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                return GSON.fromJson(reader, PoolFile.class);
            }
        } catch (Exception exception) {
            IxriVelMod.LOGGER.warn(
                    "Could not load Materializer block pool JSON, using config/default pool",
                    exception
            );

            return null;
        }
    }

    private static ResourceLocation id(String value) {
        return new ResourceLocation(value);
    }

    /**
     * Describes the shape of the JSON file: a schema number, the block ids to add and the ids to
     * exclude.
     */
    private record PoolFile(
            int schema,
            List<String> blocks,
            List<String> blacklist
    ) {
    }
}
