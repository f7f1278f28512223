/*
 * Defines a target mob that can never be killed by its damage override. It records the unclamped
 * amount of the last accepted hit and a running hit count in synced entity data, and shows both
 * with the current mode in its custom name. On the server, interacting with it cycles through four
 * DummyMode values. The mode decides whether the stroll goal may run, whether movement is stopped
 * each server tick, and which of two box sizes is returned. Each change to mode, hits or last
 * damage is followed by updateDisplayName, and all three values are saved to and loaded from the
 * tag under fixed keys.
 */
package ixrivel.entity;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class TrainingDummyEntity extends PathfinderMob {
    /**
     * Three synced values registered against this class, with their defaults set in m_8097_.
     * DATA_MODE holds DummyMode.id, which is mapped back through byId rather than by ordinal.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.m_135353_(TrainingDummyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_LAST_DAMAGE = SynchedEntityData.m_135353_(TrainingDummyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_HITS = SynchedEntityData.m_135353_(TrainingDummyEntity.class, EntityDataSerializers.f_135028_);

    public TrainingDummyEntity(EntityType<? extends TrainingDummyEntity> type, Level level) {
        super(type, level);
        m_21530_();
        m_21553_(false);
        // No tag has been read yet, so the first name shows the defaults: PLAYER mode, 0 hits,
        // last 0.0.
        updateDisplayName();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // PLAYER_LIKE (id 0) is the start mode and is also what byId returns for an id it does not
        // know.
        this.f_19804_.m_135372_(DATA_MODE, DummyMode.PLAYER_LIKE.id);
        this.f_19804_.m_135372_(DATA_LAST_DAMAGE, 0.0F);
        this.f_19804_.m_135372_(DATA_HITS, 0);
    }

    @Override
    protected void m_8099_() {
        // At priority 1, the stroll starts or continues only while the mode is MOVING, so leaving
        // MOVING ends a walk at its next continuation check.
        this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.86D, 0.0025F) {
            @Override
            public boolean m_8036_() {
                return getDummyMode() == DummyMode.MOVING && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return getDummyMode() == DummyMode.MOVING && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server stops motion and restores the value; the client just runs super.
        if (!m_9236_().f_46443_) {
            // In every mode except MOVING, navigation is stopped and the first and third movement
            // components are zeroed each tick, while the middle one is kept.
            if (getDummyMode() != DummyMode.MOVING) {
                this.f_21344_.m_26573_();
                m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            }
            // Every 20 ticks of f_19797_, if m_21223_() is below m_21233_(), it is set back to
            // m_21233_(). This backs up the immediate reset done after each hit in m_6469_.
            if (f_19797_ % 20 == 0 && m_21223_() < m_21233_()) {
                m_21153_(m_21233_());
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits from sources for which m_6673_ is true, and amounts of zero or less, are rejected
        // before anything is recorded.
        if (m_6673_(source) || amount <= 0.0F) return false;
        // Clamp the applied damage so the dummy can never die
        float damage = Math.min(amount, Math.max(0.1F, m_21233_() - 1.0F));
        // Example: with m_21233_() at 100, a hit of 250 is passed to super as 99, while 250 is the
        // amount recorded. If m_21233_() is 1.1 or less, the 0.1 floor applies instead.
        boolean applied = super.m_6469_(source, damage);
        // Stats are updated only when super accepts the hit and only on the server. The value is
        // then reset to m_21233_() at once and the name is refreshed.
        if (applied && !m_9236_().f_46443_) {
            f_19804_.m_135381_(DATA_LAST_DAMAGE, amount);
            f_19804_.m_135381_(DATA_HITS, f_19804_.m_135370_(DATA_HITS) + 1);
            m_21153_(m_21233_());
            updateDisplayName();
        }
        return applied;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only a ServerPlayer on the server cycles the mode, and that player is sent the new mode
        // name in aqua.
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            setDummyMode(getDummyMode().next());
            serverPlayer.m_5661_(Component.m_237113_("Training dummy: " + getDummyMode().displayName).m_130940_(ChatFormatting.AQUA), true);
        }
        // m_19078_ is given the client flag, so the client and server return different results for
        // the same click.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // MOB_LIKE uses a 0.78 by 1.95 box and every other mode uses 0.6 by 1.8. Both places that
        // write DATA_MODE call m_6210_ afterwards.
        return getDummyMode() == DummyMode.MOB_LIKE ? EntityDimensions.m_20395_(0.78F, 1.95F) : EntityDimensions.m_20395_(0.6F, 1.8F);
    }

    /**
     * Returns false for any distance.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet helper for this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These keys must match the ones read in m_7378_, and the mode is stored by its id.
        tag.m_128405_("DummyMode", getDummyMode().id);
        tag.m_128350_("LastDamage", f_19804_.m_135370_(DATA_LAST_DAMAGE));
        tag.m_128405_("Hits", f_19804_.m_135370_(DATA_HITS));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // An id with no matching mode loads as PLAYER_LIKE through byId.
        f_19804_.m_135381_(DATA_MODE, tag.m_128451_("DummyMode"));
        f_19804_.m_135381_(DATA_LAST_DAMAGE, tag.m_128457_("LastDamage"));
        f_19804_.m_135381_(DATA_HITS, tag.m_128451_("Hits"));
        // The mode may have changed during the load, so m_6210_ and the name refresh follow it.
        m_6210_();
        updateDisplayName();
    }

    public DummyMode getDummyMode() { return DummyMode.byId(f_19804_.m_135370_(DATA_MODE)); }
    public void setDummyMode(DummyMode mode) {
        f_19804_.m_135381_(DATA_MODE, mode.id);
        m_6210_();
        updateDisplayName();
    }
    public float getLastDamage() { return f_19804_.m_135370_(DATA_LAST_DAMAGE); }
    public int getHitCount() { return f_19804_.m_135370_(DATA_HITS); }

    private void updateDisplayName() {
        // Last damage is formatted with Locale.ROOT to one decimal, so 12.345 reads "last 12.3"
        // with a dot under any system locale.
        m_6593_(Component.m_237113_("Training Dummy [" + getDummyMode().displayName + "]  hits " + getHitCount() + " / last " + String.format(Locale.ROOT, "%.1f", getLastDamage())));
        m_20340_(true);
    }

    public enum DummyMode {
        PLAYER_LIKE(0, "PLAYER"), MOB_LIKE(1, "MOB"), MOVING(2, "MOVING"), BEHIND_WALL(3, "BEHIND WALL");
        private final int id; private final String displayName;
        DummyMode(int id, String displayName) { this.id = id; this.displayName = displayName; }
        /**
         * Wraps around at the end: from BEHIND_WALL, (3 + 1) % 4 = 0 gives PLAYER_LIKE.
         */
        public DummyMode next() { DummyMode[] modes = values(); return modes[(ordinal() + 1) % modes.length]; }
        /**
         * A linear search by id; any id that no mode has returns PLAYER_LIKE.
         */
        public static DummyMode byId(int id) { for (DummyMode mode : values()) if (mode.id == id) return mode; return PLAYER_LIKE; }
    }
}
