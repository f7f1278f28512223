// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names, each registered under minecraft:<name>. Fields the mod names by
 * SRG keep that name; host-only blocks (pool ids the mod only reads from config) have plain names.
 * The f_ blocks under "client colours" are only compared by identity for colours; their ids are
 * stand-in names.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50652_ = register("cobblestone", new Block(BlockBehaviour.Properties.of().m_60913_(2.0F, 6.0F)));
    public static final Block f_152550_ = register("deepslate", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 6.0F)));
    /**
     * Logs here have a single state, where Minecraft's logs carry an axis property with three
     * states.
     */
    public static final Block f_49999_ = register("oak_log", new Block(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block f_50000_ = register("spruce_log", new Block(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block f_50004_ = register("dark_oak_log", new Block(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block f_49992_ = register("sand", new FallingBlock(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new FallingBlock(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block BRICKS = register("bricks", new Block(BlockBehaviour.Properties.of().m_60913_(2.0F, 6.0F)));
    public static final Block GLASS = register("glass", new AbstractGlassBlock(BlockBehaviour.Properties.of().strength(0.3F).m_60955_()) {
    });
    public static final Block f_50080_ = register("obsidian", new Block(BlockBehaviour.Properties.of().m_60913_(50.0F, 1200.0F)));
    public static final Block f_152490_ = register("amethyst_block", new Block(BlockBehaviour.Properties.of().strength(1.5F)));
    public static final Block CALCITE = register("calcite", new Block(BlockBehaviour.Properties.of().strength(0.75F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(BlockBehaviour.Properties.of().strength(0.1F)));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of().strength(0.5F).m_60955_()));
    public static final Block f_50134_ = register("netherrack", new Block(BlockBehaviour.Properties.of().strength(0.4F)));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block f_50440_ = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block f_50062_ = register("sandstone", new Block(BlockBehaviour.Properties.of().strength(0.8F)));
    public static final Block f_50075_ = register("iron_block", new Block(BlockBehaviour.Properties.of().m_60913_(5.0F, 6.0F)));
    public static final Block f_50074_ = register("gold_block", new Block(BlockBehaviour.Properties.of().m_60913_(3.0F, 6.0F)));
    public static final Block f_50268_ = register("emerald_block", new Block(BlockBehaviour.Properties.of().m_60913_(5.0F, 6.0F)));
    /**
     * Water and lava here have one state each, where Minecraft's have a level property with
     * sixteen states.
     */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().strength(100.0F).liquid(FluidState.WATER)));
    public static final Block f_49991_ = register("lava", new Block(BlockBehaviour.Properties.of().strength(100.0F).liquid(FluidState.LAVA)));
    public static final Block f_50083_ = register("fire", new Block(BlockBehaviour.Properties.of().strength(0.0F).noCollission()));
    public static final Block f_50084_ = register("soul_fire", new Block(BlockBehaviour.Properties.of().strength(0.0F).noCollission()));
    /**
     * Leaves here have one state, where Minecraft's carry distance, persistent and waterlogged
     * properties.
     */
    public static final Block f_50050_ = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).m_60955_()));
    public static final Block f_50051_ = register("spruce_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).m_60955_()));
    public static final Block f_50052_ = register("birch_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).m_60955_()));
    public static final Block f_50450_ = register("magma_block", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block f_50128_ = register("cactus", new Block(BlockBehaviour.Properties.of().strength(0.4F).m_60955_()));
    public static final Block f_50685_ = register("sweet_berry_bush", new BushBlock(BlockBehaviour.Properties.of().strength(0.0F).noCollission()));
    public static final Block f_152499_ = register("powder_snow", new Block(BlockBehaviour.Properties.of().strength(0.25F).noCollission()));
    /**
     * Campfires here are single-state blocks, where Minecraft's campfire has lit, facing, signal
     * fire and waterlogged properties.
     */
    public static final Block f_50683_ = register("campfire", new EntityBlockHost(BlockBehaviour.Properties.of().strength(2.0F).m_60955_()));
    public static final Block f_50684_ = register("soul_campfire", new EntityBlockHost(BlockBehaviour.Properties.of().strength(2.0F).m_60955_()));
    public static final Block f_50375_ = register("barrier", new Block(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.8F).m_60955_()));
    public static final Block f_50272_ = register("command_block", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50447_ = register("repeating_command_block", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50448_ = register("chain_command_block", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50677_ = register("structure_block", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50678_ = register("jigsaw", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50454_ = register("structure_void", new Block(BlockBehaviour.Properties.of().strength(0.0F).noCollission()));
    public static final Block f_50085_ = register("spawner", new EntityBlockHost(BlockBehaviour.Properties.of().strength(5.0F).m_60955_()));
    public static final Block f_50142_ = register("nether_portal", new Block(BlockBehaviour.Properties.of().strength(-1.0F).noCollission()));
    public static final Block f_50257_ = register("end_portal", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F).noCollission()));
    public static final Block f_50446_ = register("end_gateway", new EntityBlockHost(BlockBehaviour.Properties.of().m_60913_(-1.0F, 3600000.0F).noCollission()));
    // client colours
    public static final Block f_50203_ = register("stand_in_50203", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50735_ = register("stand_in_50735", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50205_ = register("stand_in_50205", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_152501_ = register("stand_in_152501", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50723_ = register("stand_in_50723", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50568_ = register("stand_in_50568", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50210_ = register("stand_in_50210", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50330_ = register("stand_in_50330", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50451_ = register("stand_in_50451", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50379_ = register("stand_in_50379", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));
    public static final Block f_50505_ = register("stand_in_50505", new Block(BlockBehaviour.Properties.of().m_60913_(1.5F, 6.0F)));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    /** A block that would hold a block entity (BlockState.m_155947_ is true). */
    private static final class EntityBlockHost extends Block implements EntityBlock {
        private EntityBlockHost(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }
}
