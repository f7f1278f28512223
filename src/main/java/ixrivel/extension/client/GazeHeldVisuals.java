package ixrivel.extension.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ixrivel.extension.GazeHeldVisualPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

/** Render tilt per tracked entity, keyed by entity id and tied to that entity's UUID. Entries
    older than a second are dropped; the table is cleared whenever the client level changes. */
public final class GazeHeldVisuals
{
    private static final long STALE_AFTER_NANOS = 1_000_000_000L;
    /**
     * New entity ids are ignored once this many are tracked; ids already in the table keep
     * updating.
     */
    private static final int MAX_TRACKED = 256;

    private static final Map<Integer, Tilt> TILTS = new HashMap<>();
    /**
     * The level seen on the last call, compared by reference only. Null means no level, and then
     * samples are dropped.
     */
    private static Object world;

    private GazeHeldVisuals() {}

    public static void clear()
    {
        TILTS.clear();
        world = null;
    }

    private static void syncWorld()
    {
        ClientLevel current = Minecraft.m_91087_().f_91073_;
        // Any change of level, including leaving one, wipes every tilt so entries never carry over
        // into another level.
        if (world != current) { TILTS.clear(); world = current; }
    }

    /** Stores the newest sample; samples with non-finite angles are ignored. */
    public static void accept(GazeHeldVisualPacket packet)
    {
        syncWorld();
        if (world == null || !Float.isFinite(packet.yaw()) || !Float.isFinite(packet.pitch())) return;

        long now = System.nanoTime();
        // Expired entries are purged before the capacity check so that they free slots for new
        // ids.
        TILTS.entrySet().removeIf(entry -> now - entry.getValue().motion.updatedAt() > STALE_AFTER_NANOS);
        if (!TILTS.containsKey(packet.entityId()) && TILTS.size() >= MAX_TRACKED) return;

        Tilt tilt = TILTS.get(packet.entityId());
        // The same id under a different UUID belongs to another entity, so it starts a fresh
        // motion instead of inheriting the old tilt.
        if (tilt == null || !tilt.identity.equals(packet.identity()))
        {
            tilt = new Tilt(packet.identity(), now);
            TILTS.put(packet.entityId(), tilt);
        }

        tilt.motion.update(packet.yaw(), packet.pitch(), packet.held(), now);
    }

    /** Invoked from the renderer's tail. Stale entries and entries of dead entities are removed
        instead of applied. */
    public static void apply(LivingEntity entity, PoseStack pose)
    {
        syncWorld();
        Tilt tilt = TILTS.get(entity.m_19879_());
        // Entries whose UUID does not match are left alone here; they expire through the purge in
        // accept.
        if (tilt == null || !tilt.identity.equals(entity.m_20148_())) return;

        long now = System.nanoTime();
        if (now - tilt.motion.updatedAt() > STALE_AFTER_NANOS || !entity.m_6084_())
        {
            TILTS.remove(entity.m_19879_());
            return;
        }

        tilt.motion.advance(now);

        // Tilt around the vertical middle of the entity, with a small opposite roll.
        pose.m_85837_(0.0, entity.m_20206_() * 0.5, 0.0);
        // Rotations come between the two half-height translations, so the pivot is mid-body.
        pose.m_252781_(Axis.f_252436_.m_252977_(tilt.motion.yaw()));
        pose.m_252781_(Axis.f_252529_.m_252977_(tilt.motion.pitch()));
        // The roll is -0.16 of yaw; a clamped yaw of 55 gives a roll of -8.8.
        pose.m_252781_(Axis.f_252403_.m_252977_(tilt.motion.yaw() * -0.16F));
        pose.m_85837_(0.0, -entity.m_20206_() * 0.5, 0.0);
    }

    private static final class Tilt
    {
        final UUID identity;
        final GazeTiltMotion motion;

        Tilt(UUID identity, long now)
        {
            this.identity = identity;
            this.motion = new GazeTiltMotion(now);
        }
    }
}
