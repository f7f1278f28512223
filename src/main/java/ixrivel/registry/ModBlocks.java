/*
 * Registers two blocks, architect_glass and architect_hardlight, both ArchitectTemporaryBlock
 * instances built from a copy of one vanilla block's properties and then the same chain of
 * property calls. They differ only in registry name. register attaches the deferred register to
 * the mod event bus; until it is called, neither block is added.
 */
package ixrivel.registry;

import ixrivel.block.ArchitectTemporaryBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block registrations in the "ixrivel" namespace. The suppliers run when the registry
 * event fires, not when this class loads.
 */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "ixrivel");

    /**
     * Each supplier builds its own Properties. The light function returns 7 for every state, and
     * each of the four trailing predicates returns false for every state and position.
     */
    public static final RegistryObject<Block> ARCHITECT_GLASS = BLOCKS.register("architect_glass", () -> new ArchitectTemporaryBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
            .m_60913_(-1.0F, 3_600_000.0F)
            .m_60955_()
            .m_60953_(state -> 7)
            .m_60918_(SoundType.f_56743_)
            .m_60922_((state, level, pos, entityType) -> false)
            .m_60924_((state, level, pos) -> false)
            .m_60960_((state, level, pos) -> false)
            .m_60971_((state, level, pos) -> false)));

    /**
     * Repeats the ARCHITECT_GLASS chain value for value, so a change made to one block's chain
     * does not reach the other.
     */
    public static final RegistryObject<Block> ARCHITECT_HARDLIGHT = BLOCKS.register("architect_hardlight", () -> new ArchitectTemporaryBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
            .m_60913_(-1.0F, 3_600_000.0F)
            .m_60955_()
            .m_60953_(state -> 7)
            .m_60918_(SoundType.f_56743_)
            .m_60922_((state, level, pos, entityType) -> false)
            .m_60924_((state, level, pos) -> false)
            .m_60960_((state, level, pos) -> false)
            .m_60971_((state, level, pos) -> false)));

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
