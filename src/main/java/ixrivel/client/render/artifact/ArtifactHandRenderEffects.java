/*
 * On the end phase of each client tick, when hand rendering and its particles are both enabled,
 * this spawns one dust particle beside the first-person artifact, throttled by a configured rate.
 * The artifact comes from the profile of the stack returned by player.m_21206_(), and nothing is
 * emitted until its mesh reveal reaches 1. The particle position starts from a fixed offset from
 * the eye along look, right and up vectors, then adds the ArtifactAbilityMotion pose.
 * ArtifactItemRenderer samples that pose with the same arguments, so the particles track the
 * animated mesh.
 */
package ixrivel.client.render.artifact;

import ixrivel.client.ClientAbilityInputHandler;
import ixrivel.config.IxriVelConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class ArtifactHandRenderEffects {
    private ArtifactHandRenderEffects() {
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !IxriVelConfig.ARTIFACT_HAND_RENDER_ENABLED.get()
                || !IxriVelConfig.ARTIFACT_HAND_RENDER_SHOW_PARTICLES.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (minecraft.f_91073_ == null || player == null || minecraft.m_91104_() || player.m_20145_() || player.m_5833_()
                || minecraft.m_91288_() != player || !minecraft.f_91066_.m_92176_().m_90612_()
                || ClientAbilityInputHandler.isArtifactInputBlocked()) {
            return;
        }

        // Math.max turns a configured rate of zero or less into 1, which avoids a modulo by zero.
        // With a rate of 3, only values of f_19797_ divisible by 3 reach the spawn.
        int rate = Math.max(1, IxriVelConfig.ARTIFACT_HAND_RENDER_PARTICLE_RATE.get());
        if (player.f_19797_ % rate != 0) {
            return;
        }

        ArtifactRenderProfile profile = ArtifactRenderProfiles.forStack(player.m_21206_());
        if (profile == null) {
            return;
        }

        // The arm side picks both the first-person display context and the sign that mirrors the
        // pose and the sideways offset.
        boolean leftArm = player.m_5737_().m_20828_() == HumanoidArm.LEFT;
        ItemDisplayContext context = leftArm ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // Sampling runs at tick rate, so the frame fraction is fixed at zero for reveal, energy
        // and cast.
        float framePartialTick = 0.0F;
        float reveal = ArtifactHandPresentationState.meshReveal(
                profile.style(), context, framePartialTick);
        // Particles appear only after a full reveal and while neither f_20911_ nor m_6117_() is
        // set.
        if (reveal < 1.0F || player.f_20911_ || player.m_6117_()) {
            return;
        }

        Vec3 look = player.m_20154_();
        float yaw = (float)Math.toRadians(player.m_146908_());
        // The right vector is horizontal and built from yaw alone. Yaw 0 gives (-1, 0, 0). Up is
        // right crossed with look, then normalised.
        Vec3 right = new Vec3(-Math.cos(yaw), 0.0D, -Math.sin(yaw));
        Vec3 up = right.m_82537_(look).m_82541_();
        ArtifactHandAnimationState.Energy energy = ArtifactHandAnimationState.energy(
                profile.style(), context, framePartialTick);
        ArtifactAbilityMotion.Pose pose = ArtifactAbilityMotion.sample(
                profile.style(),
                profile.icon().m_135815_().contains("shattered/"),
                leftArm ? -1.0F : 1.0F,
                energy,
                ArtifactHandAnimationState.cast(profile.style(), context, framePartialTick));
        Vec3 eye = player.m_146892_();
        // With a zero pose in the right hand, the point sits 0.92 ahead of the eye, 0.38 to the
        // right and 0.14 below. Pose x and y add to the sideways and up offsets, while pose z
        // pulls the point back toward the eye.
        Vec3 location = eye.m_82549_(look.m_82490_(0.92D - pose.z()))
                .m_82549_(right.m_82490_((leftArm ? -0.38D : 0.38D) + pose.x()))
                .m_82549_(up.m_82490_(-0.14D + pose.y()));
        // Each coordinate is jittered by (m_188500_() - 0.5) times this spread. The final three
        // arguments 0, 0.004, 0 give only the middle axis a small value.
        double spread = 0.035D;
        minecraft.f_91073_.m_7106_(
                new DustParticleOptions(profile.particleColor(), 0.65F),
                location.f_82479_ + (player.m_217043_().m_188500_() - 0.5D) * spread,
                location.f_82480_ + (player.m_217043_().m_188500_() - 0.5D) * spread,
                location.f_82481_ + (player.m_217043_().m_188500_() - 0.5D) * spread,
                0.0D,
                0.004D,
                0.0D);
    }
}
