// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Health from MAX_HEALTH, absorption, effects, equipment and the hurt pipeline. Each tick it moves by
 * its velocity, then the velocity decays (x 0.91, times 0.6 more if it was on the ground; y x 0.98)
 * and, unless noGravity, vy -= 0.08.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20916_;
    public int f_20919_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    protected boolean f_20890_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Map.Entry<Attribute, Double> entry : AttributeSupplier.forType(type).valuesHost().entrySet()) {
            this.attributes.put(entry.getKey(), new AttributeInstance(entry.getKey(), entry.getValue()));
        }
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", this.health);
        tag.m_128350_("AbsorptionAmount", this.absorption);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.health = tag.m_128457_("Health");
        }
        this.absorption = tag.m_128457_("AbsorptionAmount");
    }

    // ---- attributes and health

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        return instance != null ? instance.m_22135_() : attribute.m_22082_();
    }

    public float m_21223_() {
        return this.health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public void m_5634_(float amount) {
        if (this.health > 0.0F) {
            // Healing posts no LivingHealEvent here, whereas Forge lets listeners change or cancel
            // the amount.
            m_21153_(this.health + amount);
        }
    }

    public float m_6103_() {
        return this.absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0.0F, amount);
    }

    public boolean m_21224_() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && this.health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    // ---- effects

    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = this.activeEffects.get(instance.m_19544_());
        // A stronger instance replaces the old one whole, and no effect event is posted; Minecraft
        // merges the two instances and lets Forge listeners veto the effect.
        if (old == null || instance.betterThanHost(old)) {
            this.activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return false;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return this.activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return this.activeEffects.remove(effect) != null;
    }

    // ---- equipment and item use

    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** startUsingItem: LivingEntityUseItemEvent.Start (cancellable), then the use runs. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        this.f_20935_ = stack;
        // The use time comes from the item itself, so a duration set by a listener on the start
        // event is ignored, while Forge uses the event's duration and skips any use of zero or
        // less.
        this.f_20936_ = stack.m_41720_().m_8105_(stack);
        this.usedHand = hand;
    }

    public boolean m_6117_() {
        return !this.f_20935_.m_41619_();
    }

    public InteractionHand m_7655_() {
        return this.usedHand;
    }

    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
    }

    // ---- rotation

    @Override
    public float m_6080_() {
        return this.f_20885_;
    }

    @Override
    public void m_5616_(float headYaw) {
        this.f_20885_ = headYaw;
    }

    /** hasLineOfSight: a clip from eye to eye meets no full-cube block. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** isFallFlying. */
    public boolean m_21255_() {
        return false;
    }

    /** getAttackAnim: no swing animation on the server. */
    public float m_21324_(float partialTick) {
        return 0.0F;
    }

    // ---- tick

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        Iterator<MobEffectInstance> effects = this.activeEffects.values().iterator();
        while (effects.hasNext()) {
            if (!effects.next().tickHost()) {
                effects.remove();
            }
        }
        if (m_6117_()) {
            LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, this.f_20935_, this.f_20936_);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                m_5810_();
            } else if (--this.f_20936_ <= 0) {
                m_5810_();
            }
        }
        // As in the game, the ground it stood on before the move slows it by the block's friction
        // (the game's default 0.6, which every stand-in block has).
        double friction = m_20096_() ? 0.6D * 0.91D : 0.91D;
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98D - (m_20068_() ? 0.0D : 0.08D), v.f_82481_ * friction);
    }

    // ---- damage

    /**
     * hurt: refused if removed, dead or invulnerable; LivingHurtEvent; absorption first;
     * LivingDamageEvent; health; knockback from the attacker; death at 0.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent, armor, resistance effect or invulnerability frames block or reduce
        // damage here, unlike Minecraft, so repeated hits in the same tick all land.
        if (m_6673_(source) || m_213877_() || m_21224_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return false;
        }
        amount = hurt.getAmount();
        if (amount > 0.0F) {
            float absorbed = Math.min(this.absorption, amount);
            this.absorption -= absorbed;
            LivingDamageEvent damage = new LivingDamageEvent(this, source, amount - absorbed);
            float rest = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
            if (rest != 0.0F) {
                m_21153_(this.health - rest);
            }
        }
        this.f_20916_ = 10;
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            m_147240_(0.4D, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** knockback: LivingKnockBackEvent (cancellable, strength settable), scaled by resistance. */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        strength = event.getStrength() * (1.0D - m_21133_(Attributes.f_22278_));
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length < 1.0E-5D) {
            return;
        }
        this.f_19812_ = true;
        Vec3 v = m_20184_();
        double px = x / length * strength;
        double pz = z / length * strength;
        m_20334_(v.f_82479_ / 2.0D - px, m_20096_() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_, v.f_82481_ / 2.0D - pz);
    }

    /** die: LivingDeathEvent (cancelled = survives), then LivingDropsEvent; mobs are removed, players stay. */
    public void m_6667_(DamageSource source) {
        if (this.f_20890_ || m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        this.f_20890_ = true;
        // The drop list starts empty because no loot is rolled, so only items that listeners add
        // to it appear.
        List<ItemEntity> drops = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
        // Mobs are removed at once here, whereas Minecraft keeps the dead body for twenty ticks of
        // death animation before removing it.
        if (!(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** causeFallDamage: LivingFallEvent; unless cancelled, ceil((distance - 3) x multiplier). */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) {
            return false;
        }
        m_6469_(source, damage);
        return true;
    }
}
