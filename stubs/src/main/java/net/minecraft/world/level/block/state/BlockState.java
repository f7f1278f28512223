// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One state per block (no properties). Collision is a full cube or nothing. */
public class BlockState {
    private final Block block;
    /** Host: the id of Block.m_49956_. */
    public final int idHost;

    public BlockState(Block block, int id) {
        this.block = block;
        this.idHost = id;
    }

    private BlockBehaviour.Properties props() {
        return this.block.propertiesHost();
    }

    public Block m_60734_() {
        return this.block;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_60795_() {
        return props().isAir;
    }

    public FluidState m_60819_() {
        return props().fluid;
    }

    public VoxelShape m_60812_(BlockGetter getter, BlockPos pos) {
        return props().hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    /** isFaceSturdy: a full cube has sturdy faces. */
    public boolean m_60783_(BlockGetter getter, BlockPos pos, Direction face) {
        return props().hasCollision;
    }

    public float m_60800_(BlockGetter getter, BlockPos pos) {
        return props().destroyTime;
    }

    public RenderShape m_60799_() {
        return m_60795_() || !m_60819_().m_76178_() ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    public boolean m_60815_() {
        return props().canOcclude;
    }

    public boolean m_155947_() {
        return this.block instanceof EntityBlock;
    }

    public boolean m_60804_(BlockGetter getter, BlockPos pos) {
        return props().isRedstoneConductor.m_61035_(this, getter, pos);
    }

    public boolean m_60838_(BlockGetter getter, BlockPos pos) {
        return props().canOcclude && props().hasCollision;
    }

    /** Forge: the sound type at a position. */
    public SoundType getSoundType(BlockGetter level, BlockPos pos, Entity entity) {
        return props().soundType;
    }

    @Override
    public String toString() {
        return "BlockState{" + this.block + "}";
    }
}
