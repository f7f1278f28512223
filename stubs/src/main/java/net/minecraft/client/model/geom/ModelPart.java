// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A model part with a pose and named children (made on first request). Each visible part draws
 * one box of 24 vertices, so a model's draws show in the vertex counts.
 */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    /** getChild */
    public ModelPart m_171324_(String name) {
        // An unknown name makes and keeps a new empty part here, whereas Minecraft throws
        // NoSuchElementException for a child its mesh lacks.
        return children.computeIfAbsent(name, key -> new ModelPart());
    }

    /** resetPose */
    public void m_233569_() {
        // Zeroes position and rotation and sets scale to one, whereas Minecraft returns the part
        // to the initial pose from its mesh.
        f_104200_ = f_104201_ = f_104202_ = 0.0F;
        f_104203_ = f_104204_ = f_104205_ = 0.0F;
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    /** copyFrom */
    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    /** translateAndRotate */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(f_104205_));
            poseStack.m_252781_(Axis.f_252436_.m_252961_(f_104204_));
            poseStack.m_252781_(Axis.f_252529_.m_252961_(f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** render */
    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** render, tinted */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normals = poseStack.m_85850_().m_252943_();
        float[] corner = new float[3];
        for (int face = 0; face < 6; face++) {
            int axis = face / 2;
            float side = face % 2;
            float[] normal = new float[3];
            normal[axis] = side * 2.0F - 1.0F;
            for (int vertex = 0; vertex < 4; vertex++) {
                corner[axis] = side / 4.0F;
                corner[(axis + 1) % 3] = vertex == 1 || vertex == 2 ? 0.25F : 0.0F;
                corner[(axis + 2) % 3] = vertex >= 2 ? 0.25F : 0.0F;
                consumer.m_252986_(matrix, corner[0], corner[1], corner[2]).m_85950_(red, green, blue, alpha)
                        .m_7421_(0.0F, 0.0F).m_86008_(packedOverlay).m_85969_(packedLight)
                        .m_252939_(normals, normal[0], normal[1], normal[2]).m_5752_();
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
