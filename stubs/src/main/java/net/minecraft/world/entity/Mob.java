// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Goals are stored and never run (no AI); the flags are plain state. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected PathNavigation f_21344_;
    private boolean noAi;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Unlike Minecraft, which gets the navigation from an overridable factory method, this
        // stub always builds a plain PathNavigation, so a subclass cannot supply its own.
        this.f_21344_ = new PathNavigation(this);
        if (!level.f_46443_) {
            m_8099_();
        }
    }

    /** registerGoals. */
    protected void m_8099_() {
    }

    /** createMobAttributes. */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22279_, 0.7D).m_22268_(Attributes.f_22278_, 0.0D).m_22268_(Attributes.f_22277_, 16.0D);
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean m_21525_() {
        return this.noAi;
    }

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** removeWhenFarAway. */
    public boolean m_6785_(double distance) {
        return true;
    }

    /** shouldDespawnInPeaceful. */
    protected boolean m_8028_() {
        return false;
    }

    /** mobInteract. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** interact: hands a player interaction to mobInteract. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Minecraft first handles leads and other built-in interactions before falling back to
        // mobInteract; this stub passes every interaction straight through.
        return m_6071_(player, hand);
    }
}
