// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private Shapes() {
    }

    /** empty. */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block: the unit cube 0..1. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** create: a shape of one box. */
    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }
}
