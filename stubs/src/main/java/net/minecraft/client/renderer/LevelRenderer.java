// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LevelRenderer {
    /** getLightColor: the stand-in has no light engine, so every position is fully lit. */
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        return 0xF000F0;
    }

    /** renderLineBox: the 12 edges of the box as 24 line vertices. */
    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green,
            float blue, float alpha) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normals = poseStack.m_85850_().m_252943_();
        float[] min = {(float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_};
        float[] max = {(float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_};
        // Edges come out grouped by axis, with the x edges first and each normal along its own
        // edge. The game visits them corner by corner, so the same 24 vertices arrive in a
        // different order.
        for (int axis = 0; axis < 3; axis++) {
            for (int corner = 0; corner < 4; corner++) {
                float[] from = new float[3];
                from[axis] = min[axis];
                from[(axis + 1) % 3] = (corner & 1) == 0 ? min[(axis + 1) % 3] : max[(axis + 1) % 3];
                from[(axis + 2) % 3] = (corner & 2) == 0 ? min[(axis + 2) % 3] : max[(axis + 2) % 3];
                float[] to = from.clone();
                to[axis] = max[axis];
                float[] normal = new float[3];
                normal[axis] = 1.0F;
                consumer.m_252986_(matrix, from[0], from[1], from[2]).m_85950_(red, green, blue, alpha)
                        .m_252939_(normals, normal[0], normal[1], normal[2]).m_5752_();
                consumer.m_252986_(matrix, to[0], to[1], to[2]).m_85950_(red, green, blue, alpha)
                        .m_252939_(normals, normal[0], normal[1], normal[2]).m_5752_();
            }
        }
    }
}
