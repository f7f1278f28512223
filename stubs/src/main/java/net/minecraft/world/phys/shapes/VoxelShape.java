// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape held as its list of boxes (see Shapes). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty. */
    public boolean m_83281_() {
        return this.boxes.isEmpty();
    }

    /** max along an axis; 0 for an empty shape. */
    public double m_83297_(Direction.Axis axis) {
        if (this.boxes.isEmpty()) {
            return 0.0D;
        }
        double max = Double.NEGATIVE_INFINITY;
        for (AABB box : this.boxes) {
            max = Math.max(max, switch (axis) {
                case X -> box.f_82291_;
                case Y -> box.f_82292_;
                case Z -> box.f_82293_;
            });
        }
        return max;
    }

    /** toAabbs. */
    public List<AABB> m_83299_() {
        return this.boxes;
    }
}
