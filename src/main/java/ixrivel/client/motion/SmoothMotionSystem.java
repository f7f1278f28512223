/*
 * Keeps a smoothed position per key for client rendering and returns it in place of the raw
 * position each frame. Entity positions enter through sample or renderOffset, and free points
 * enter through smoothPoint; all three end in smooth. smooth keeps a MotionTrack per key in a
 * shared static map and either advances it with interpolate or resets it on a snap. onClientTick
 * must run every tick to empty the map when the level is gone or changes, and to drop tracks
 * unseen for three seconds.
 */
package ixrivel.client.motion;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class SmoothMotionSystem {
    /**
     * Insertion-ordered, so the first key is the oldest inserted track; smooth evicts that key
     * once MAX_TRACKS is reached.
     */
    private static final Map<Long, MotionTrack> TRACKS = new LinkedHashMap<>();
    private static final int MAX_TRACKS = 2048;
    private static Object trackedLevel;

    private SmoothMotionSystem() {}

    public static Vec3 sample(Entity entity, float partialTick, Profile profile) {
        Vec3 rendered = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
        // The entity id sits in bits 8 and up and the profile ordinal in the low 8 bits, so one
        // entity keeps a separate track per profile; id 5 with PROJECTILE gives 0x501.
        return smooth((((long) entity.m_19879_()) << 8) ^ profile.ordinal(), rendered, profile);
    }

    public static Vec3 renderOffset(Entity entity, float partialTick, Profile profile) {
        Vec3 vanilla = entity.m_20318_(partialTick);
        // Smoothed position minus entity.m_20318_ at the same partialTick, so a caller can add it
        // to the translation it already applies.
        return sample(entity, partialTick, profile).m_82546_(vanilla);
    }

    public static Vec3 smoothPoint(long id, Vec3 target, Profile profile) {
        // Bit 62 keeps point keys apart from entity keys.
        return smooth((0x4000_0000_0000_0000L ^ (id << 8)) ^ profile.ordinal(), target, profile);
    }

    public static void forget(Entity entity) {
        long key = ((long) entity.m_19879_()) << 8;
        // Removes this entity's track for every profile but leaves point tracks, whose bit 62 is
        // set.
        TRACKS.keySet().removeIf(given -> sameEntity(key, given));
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            clear();
            return;
        }
        if (trackedLevel != mc.f_91073_) {
            clear();
            trackedLevel = mc.f_91073_;
        }
        long now = System.nanoTime();
        var iterator = TRACKS.values().iterator();
        while (iterator.hasNext()) {
            // Drops tracks whose lastSeenNanos is more than 3 s old; smooth refreshes that stamp
            // on each update and each reset.
            if (now - iterator.next().lastSeenNanos > 3_000_000_000L) iterator.remove();
        }
    }

    public static void clear() {
        TRACKS.clear();
        trackedLevel = null;
    }

    private static Vec3 smooth(long key, Vec3 input, Profile profile) {
        long now = System.nanoTime();
        MotionTrack track = TRACKS.get(key);
        // Non-finite input leaves the track untouched and returns its last position, or
        // Vec3.f_82478_ when the key has no track.
        if (!isFinite(input)) return track == null ? Vec3.f_82478_ : track.position;
        // Restarts at the raw input when there is no track, the last frame is over 250 ms old, or
        // the jump exceeds snapDistance (squared values compared).
        if (track == null || now - track.lastFrameNanos > 250_000_000L
                || track.position.m_82557_(input) > profile.snapDistance * profile.snapDistance) {
            // Only a new key can grow the map, so evicting one key keeps the size at MAX_TRACKS.
            if (track == null && TRACKS.size() >= MAX_TRACKS) {
                TRACKS.remove(TRACKS.keySet().iterator().next());
            }
            TRACKS.put(key, new MotionTrack(input, input, now, now));
            return input;
        }
        double dt = Math.max(0.0D, (now - track.lastFrameNanos) / 1_000_000_000.0D);
        track.position = interpolate(track.position, track.lastTarget, input, dt, profile);
        // lastTarget is overwritten only after interpolate, which needs the previous target to
        // derive the interval's motion.
        track.lastTarget = input;
        track.lastFrameNanos = now;
        track.lastSeenNanos = now;
        return track.position;
    }

    static Vec3 interpolate(Vec3 current, Vec3 previousTarget, Vec3 target, double dt, Profile profile) {
        if (!isFinite(target)) return current;
        if (!Double.isFinite(dt) || dt <= 0.0D) return current;
        if (dt > 0.250D
                || current.m_82557_(target) > profile.snapDistance * profile.snapDistance) {
            return target;
        }
        // blend = 1 - e^(-response*dt), with expm1 keeping precision at small dt; LIVING at dt
        // 1/60 gives about 0.373.
        double blend = -Math.expm1(-profile.response * dt);
        Vec3 intervalVelocity = target.m_82546_(previousTarget);
        double predictionSeconds = profile.prediction / 60.0D;
        // The first two terms are the exact lag an exponential follower picks up from a target
        // moving linearly from previousTarget to target over dt, and the last adds prediction/60
        // seconds of lead. For LIVING at dt 1/60: 1 - 0.373/0.467 + 0.00333*0.373/0.0167 ≈ 0.276,
        // giving 0.627*current + 0.373*previousTarget + 0.276*(target - previousTarget).
        double predictionScale = 1.0D - blend / (profile.response * dt) + predictionSeconds * blend / dt;
        return current.m_82490_(1.0D - blend)
                .m_82549_(previousTarget.m_82490_(blend))
                .m_82549_(intervalVelocity.m_82490_(predictionScale));
    }

    private static boolean isFinite(Vec3 vec) {
        return vec != null && Double.isFinite(vec.f_82479_) && Double.isFinite(vec.f_82480_) && Double.isFinite(vec.f_82481_);
    }

    private static boolean sameEntity(long entityKey, Long other) {
        // Entity keys have bit 62 clear, and bits 8 to 61 carry the id, so profile ordinal and the
        // top two bits are ignored.
        return (other & 0x4000_0000_0000_0000L) == 0L
                && (other & 0x3fff_ffff_ffff_ff00L) == (entityKey & 0x3fff_ffff_ffff_ff00L);
    }

    /**
     * response is the filter rate per second, prediction the lead in sixtieths of a second, and
     * snapDistance the jump in world units beyond which a track resets.
     */
    public enum Profile {
        LIVING(28.0D, 0.20D, 5.0D),
        PROJECTILE(36.0D, 0.35D, 8.0D),
        HELD_BLOCK(42.0D, 0.12D, 10.0D),
        REVEAL(32.0D, 0.22D, 8.0D);

        private final double response;
        private final double prediction;
        private final double snapDistance;

        Profile(double response, double prediction, double snapDistance) {
            this.response = response;
            this.prediction = prediction;
            this.snapDistance = snapDistance;
        }
    }

    private static final class MotionTrack {
        private Vec3 position;
        private Vec3 lastTarget;
        private long lastFrameNanos;
        private long lastSeenNanos;

        private MotionTrack(Vec3 position, Vec3 lastTarget, long lastFrameNanos, long lastSeenNanos) {
            this.position = position;
            this.lastTarget = lastTarget;
            this.lastFrameNanos = lastFrameNanos;
            this.lastSeenNanos = lastSeenNanos;
        }
    }
}
