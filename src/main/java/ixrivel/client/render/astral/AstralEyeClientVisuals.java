/*
 * Runs a client-side astral projection that hands the view to a separate camera entity through
 * m_91118_ and steers that camera from the player's own rotation and movement keys. Reveal packets
 * are forwarded to OwnerOnlyXrayManager under the "astral_eye" key. handleProjection starts or
 * refreshes projection with an expiry in game-time ticks. onClientTick then moves the camera once
 * per tick and ends projection on expiry or when the camera is no longer valid. Interaction keys
 * and hand rendering are cancelled while projection runs. All state sits in static fields shared
 * by these entry points, and endProjection and reset return the view to the player and clear that
 * state.
 */
package ixrivel.client.render.astral;

import ixrivel.client.render.reveal.OwnerOnlyXrayManager;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.AstralRevealPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;

public final class AstralEyeClientVisuals {
    private static final String REVEAL_SOURCE = "astral_eye";
    private static boolean projectionActive;
    /**
     * This is the absolute game-time tick at which projection ends, and it is zero while inactive.
     */
    private static long projectionExpiresAt;
    private static AstralCameraEntity projectionCamera;
    /**
     * The smoothed rotation trails the player's rotation each tick and is reseeded from the player
     * only when a new camera is created.
     */
    private static float projectionYaw;
    private static float projectionPitch;

    private AstralEyeClientVisuals() {
    }

    /**
     * Entries are stored under REVEAL_SOURCE so that reset can clear exactly this source's
     * highlights.
     */
    public static void handle(AstralRevealPacket packet) {
        OwnerOnlyXrayManager.update(REVEAL_SOURCE, packet.durationTicks, packet.entityIds, packet.throughWalls, packet.color, true);
    }

    public static void handleProjection(AstralProjectionPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Game time falls back to 0 when there is no level, but it is only used after the level
        // null check below.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        // An inactive packet or a duration of zero or less ends projection before the player and
        // level are even checked.
        if (!packet.active || packet.durationTicks <= 0) {
            endProjection(minecraft.f_91074_);
            return;
        }
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        // Projection does not take over when m_91288_ reports any entity other than the player or
        // this class's own camera.
        if (minecraft.m_91288_() != minecraft.f_91074_ && minecraft.m_91288_() != projectionCamera) {
            return;
        }
        projectionActive = true;
        // Each packet sets the expiry from the current time instead of adding to it: at game time
        // 1000 with 200 ticks, projection ends once game time reaches 1200. A refresh in the same
        // level keeps the existing camera and smoothed rotation.
        projectionExpiresAt = gameTime + packet.durationTicks;
        attachProjectionCamera(minecraft.f_91074_);
    }

    public static boolean isProjectionActive() {
        return projectionActive;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level or no player, everything resets, including the astral_eye reveal entries.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            reset();
            return;
        }
        long gameTime = minecraft.f_91073_.m_46467_();
        // The expiry test uses <=, so in the example above the tick at game time 1200 ends
        // projection. After endProjection clears projectionActive, the block below is skipped.
        if (projectionActive && projectionExpiresAt <= gameTime) {
            endProjection(minecraft.f_91074_);
        }
        if (projectionActive) {
            // Projection also ends if the camera is gone, belongs to a different level, or is no
            // longer what m_91288_ reports, so a view change made elsewhere cancels projection
            // instead of being overridden.
            if (projectionCamera == null || projectionCamera.m_9236_() != minecraft.f_91073_ || minecraft.m_91288_() != projectionCamera) {
                endProjection(minecraft.f_91074_);
                return;
            }
            // The order each tick is to reattach, then move the camera, then call m_5810_ on the
            // player.
            attachProjectionCamera(minecraft.f_91074_);
            updateProjectionCamera(minecraft, minecraft.f_91074_);
            resetPlayerMotion(minecraft, minecraft.f_91074_);
        }
    }

    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        // While projecting, interaction key presses are cancelled and the hand swing is
        // suppressed.
        if (!projectionActive) return;
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    public static void onRenderHand(RenderHandEvent event) {
        if (!projectionActive) return;
        event.setCanceled(true);
    }

    /**
     * A camera is created only when none exists or its level differs from the player's, and only
     * then are the smoothed yaw and pitch reseeded from the player.
     */
    private static void attachProjectionCamera(LocalPlayer player) {
        if (player == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (projectionCamera == null || projectionCamera.m_9236_() != player.m_9236_()) {
            projectionCamera = new AstralCameraEntity((ClientLevel) player.m_9236_(), player);
            projectionYaw = player.m_146908_();
            projectionPitch = player.m_146909_();
        }
        if (minecraft.m_91288_() != projectionCamera) {
            minecraft.m_91118_(projectionCamera);
        }
    }

    /**
     * The view goes back to the player only if the camera still holds it. All fields are then
     * cleared, so calling this while inactive just zeroes them.
     */
    private static void endProjection(LocalPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91288_() == projectionCamera) {
            minecraft.m_91118_(player);
        }
        projectionCamera = null;
        projectionActive = false;
        projectionExpiresAt = 0L;
        projectionYaw = 0f;
        projectionPitch = 0f;
    }

    private static void updateProjectionCamera(Minecraft minecraft, LocalPlayer player) {
        if (projectionCamera == null || minecraft.f_91073_ == null) {
            return;
        }
        // The pose is saved before this tick's rotation and move, so the previous values stay
        // available next to the new ones.
        projectionCamera.savePreviousPose();
        float targetYaw = player.m_146908_();
        float targetPitch = Mth.m_14036_(player.m_146909_(), -89f, 89f);
        // Pitch is first bounded to -89..89 by m_14036_, then both angles move toward the player's
        // with factor 0.72, using m_14189_ for yaw and m_14179_ for pitch.
        projectionYaw = Mth.m_14189_(0.72f, projectionYaw, targetYaw);
        projectionPitch = Mth.m_14179_(0.72f, projectionPitch, targetPitch);
        projectionCamera.setClampedRotation(projectionYaw, projectionPitch);

        // Horizontal movement uses forward with its y part dropped. When that part is near zero by
        // m_82556_, the code falls back to m_82498_ with pitch 0.
        Vec3 forward = Vec3.m_82498_(projectionPitch, projectionYaw).m_82541_();
        Vec3 flatLook = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        if (flatLook.m_82556_() < 1.0E-6) {
            flatLook = Vec3.m_82498_(0f, projectionYaw).m_82541_();
        } else {
            flatLook = flatLook.m_82541_();
        }
        // The right vector is the flat look direction turned a quarter turn in the horizontal
        // plane: (x, z) becomes (-z, x), so (0, 1) gives (-1, 0).
        Vec3 right = new Vec3(-flatLook.f_82481_, 0.0, flatLook.f_82479_);
        // Six key mappings, two per axis, combine into movement, and a pair on the same axis held
        // together cancels out.
        Vec3 movement = Vec3.f_82478_;
        if (minecraft.f_91066_.f_92085_.m_90857_()) {
            movement = movement.m_82549_(forward);
        }
        if (minecraft.f_91066_.f_92087_.m_90857_()) {
            movement = movement.m_82546_(forward);
        }
        if (minecraft.f_91066_.f_92086_.m_90857_()) {
            movement = movement.m_82546_(right);
        }
        if (minecraft.f_91066_.f_92088_.m_90857_()) {
            movement = movement.m_82549_(right);
        }
        if (minecraft.f_91066_.f_92089_.m_90857_()) {
            movement = movement.m_82520_(0.0, 1.0, 0.0);
        }
        if (minecraft.f_91066_.f_92090_.m_90857_()) {
            movement = movement.m_82492_(0.0, 1.0, 0.0);
        }

        // The step is 0.78 while f_92091_ is down and 0.42 otherwise. The camera stays put when
        // movement is near zero, such as when only opposite keys are held.
        double speed = minecraft.f_91066_.f_92091_.m_90857_() ? 0.78 : 0.42;
        if (movement.m_82556_() > 1.0E-6) {
            Vec3 nextPosition = projectionCamera.m_20182_().m_82549_(movement.m_82541_().m_82490_(speed));
            // teleportKeepingPrevious keeps the old coordinates in the previous-position fields
            // while setting the new ones.
            projectionCamera.teleportKeepingPrevious(nextPosition);
        }
    }

    private static void resetPlayerMotion(Minecraft minecraft, LocalPlayer player) {
        player.m_5810_();
    }

    public static void reset() {
        OwnerOnlyXrayManager.clearSource(REVEAL_SOURCE);
        endProjection(Minecraft.m_91087_().f_91074_);
    }

    /**
     * The camera entity has type f_20529_, starts at the player's m_20185_, m_20188_ and m_20189_
     * values, and persists no state.
     */
    private static final class AstralCameraEntity extends Entity {
        private AstralCameraEntity(ClientLevel level, LocalPlayer player) {
            super(EntityType.f_20529_, level);
            f_19794_ = true;
            m_20242_(true);
            m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            setSnappedRotation(player.m_146908_(), player.m_146909_());
            // The previous-position fields are set to the starting coordinates, so previous and
            // current values begin equal.
            f_19854_ = m_20185_();
            f_19855_ = m_20186_();
            f_19856_ = m_20189_();
        }

        private void savePreviousPose() {
            f_19854_ = m_20185_();
            f_19855_ = m_20186_();
            f_19856_ = m_20189_();
            f_19859_ = m_146908_();
            f_19860_ = m_146909_();
            // f_19797_ advances once per saved pose, which is once per tick while projecting.
            f_19797_++;
        }

        private void setClampedRotation(float yaw, float pitch) {
            m_19915_(yaw, Mth.m_14036_(pitch, -89f, 89f));
        }

        private void setSnappedRotation(float yaw, float pitch) {
            // The rotation is also copied into f_19859_ and f_19860_, so old and new rotation
            // match right after construction.
            setClampedRotation(yaw, pitch);
            f_19859_ = m_146908_();
            f_19860_ = m_146909_();
        }

        private void teleportKeepingPrevious(Vec3 position) {
            f_19854_ = m_20185_();
            f_19855_ = m_20186_();
            f_19856_ = m_20189_();
            m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        }

        /**
         * This defines no synced data, and the two tag methods below neither read nor write
         * anything.
         */
        @Override
        protected void m_8097_() {
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
        }

        @Override
        protected void m_7380_(CompoundTag tag) {
        }

        /**
         * Returns 0 for every pose and size.
         */
        @Override
        protected float m_6380_(Pose pose, EntityDimensions size) {
            return 0.0f;
        }
    }
}
