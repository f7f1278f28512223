/*
 * A plain block whose overrides return fixed values whatever the state, position or player. It
 * gives an empty item stack where a block normally supplies an item for itself, and lets skylight
 * pass down through it. It reports a light-blocking value of 1 and zero breaking progress.
 */
package ixrivel.block;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ArchitectTemporaryBlock extends Block {
    public ArchitectTemporaryBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_7397_(final net.minecraft.world.level.BlockGetter getter, final net.minecraft.core.BlockPos pos, final net.minecraft.world.level.block.state.BlockState state) {
        // Returning the empty stack means no item is produced for this block here.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_7420_(final net.minecraft.world.level.block.state.BlockState state, final net.minecraft.world.level.BlockGetter getter, final net.minecraft.core.BlockPos pos) {
        return true;
    }

    @Override
    public int m_7753_(final net.minecraft.world.level.block.state.BlockState state, final net.minecraft.world.level.BlockGetter getter, final net.minecraft.core.BlockPos pos) {
        return 1;
    }

    @Override
    public float m_5880_(final net.minecraft.world.level.block.state.BlockState state, final net.minecraft.world.entity.player.Player player, final net.minecraft.world.level.BlockGetter getter, final net.minecraft.core.BlockPos pos) {
        // Progress stays at zero on every tick, so mining it by hand or with a tool never
        // finishes.
        return 0.0F;
    }
}
