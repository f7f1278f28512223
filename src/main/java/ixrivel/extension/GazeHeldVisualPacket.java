/*
 * Carries a server-to-client message that marks a living entity as held or released, along with a
 * yaw and pitch that describe where a target lies relative to that entity's body. held works out
 * the two angles through angles, and released sends zeros. encode and decode move the five fields
 * in one fixed order. handle defers the client-side apply to the main thread.
 */
package ixrivel.extension;

import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.extension.client.GazeHeldVisuals;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * entityId and identity both come from the entity passed to held or released, and yaw and pitch
 * only carry angles when held is true.
 */
public record GazeHeldVisualPacket(int entityId, UUID identity, boolean held, float yaw, float pitch) {
    public static GazeHeldVisualPacket held(LivingEntity entity, float bodyYaw, Vec3 rotationAxis, Vec3 targetDirection, boolean aimed) {
        // When aimed is false, no angles are computed, and both values come from the constant
        // Vec3.f_82478_ instead.
        Vec3 angles = aimed ? angles(bodyYaw, rotationAxis, targetDirection) : Vec3.f_82478_;
        return new GazeHeldVisualPacket(entity.m_19879_(), entity.m_20148_(), true, (float) angles.f_82479_, (float) angles.f_82480_);
    }
    /**
     * Returns the scaled and clamped yaw as the first constructor argument and the pitch as the
     * second; the third is always 0.
     */
    public static Vec3 angles(float bodyYaw, Vec3 rotationAxis, Vec3 targetDirection) {
        // forward lies in the horizontal plane at (-cos, 0, -sin) of bodyYaw, so for bodyYaw 0 it
        // is (-1, 0, -0).
        double yaw = Math.toRadians(bodyYaw), lateral = -Math.sin(yaw), front = -Math.cos(yaw);
        Vec3 forward = new Vec3(front, 0, lateral), side = forward.m_82537_(rotationAxis).m_82541_();
        double localSide = targetDirection.m_82526_(side), localFront = targetDirection.m_82526_(forward), upward = targetDirection.m_82526_(rotationAxis);
        // The second atan2 argument is held at 1.0E-6 or more, so it stays positive and the angle
        // stays inside (-90, 90) degrees even when upward is negative.
        double bodyYawDegrees = Math.toDegrees(Math.atan2(localFront, Math.max(1.0E-6, upward)));
        double headYawDegrees = Math.toDegrees(Math.atan2(localSide, Math.hypot(upward, localFront)));
        // Yaw is 80% of the raw angle, capped at ±55, and pitch is 65%, capped at ±28; a raw yaw
        // of 45 gives 36, while 90 gives 72 and is clamped to 55.
        return new Vec3(Math.max(-55, Math.min(55, bodyYawDegrees * .80)), Math.max(-28, Math.min(28, headYawDegrees * .65)), 0);
    }
    public static GazeHeldVisualPacket released(LivingEntity entity) { return new GazeHeldVisualPacket(entity.m_19879_(), entity.m_20148_(), false, 0, 0); }
    /**
     * The write order here must match the read order in decode exactly, or every later field is
     * misread.
     */
    public void encode(FriendlyByteBuf buffer) { buffer.m_130130_(entityId); buffer.m_130077_(identity); buffer.writeBoolean(held); buffer.writeFloat(yaw); buffer.writeFloat(pitch); }
    public static GazeHeldVisualPacket decode(FriendlyByteBuf buffer) { return new GazeHeldVisualPacket(buffer.m_130242_(), buffer.m_130259_(), buffer.readBoolean(), buffer.readFloat(), buffer.readFloat()); }
    public static void handle(GazeHeldVisualPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context current = context.get();
        // The work runs on the main thread, and the inner supplier only executes on the client
        // distribution, so the GazeHeldVisuals reference in applyVisuals is not reached on a
        // dedicated server.
        current.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyVisuals(message)));
        current.setPacketHandled(true);
    }
    private static void applyVisuals(GazeHeldVisualPacket message) { GazeHeldVisuals.accept(message); }
}
