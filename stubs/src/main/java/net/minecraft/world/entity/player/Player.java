// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Game mode, permission level, an inventory backing hands and armour, abilities. */
public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    /** Host: game mode flags (m_7500_ / m_5833_ read them). */
    public boolean creative;
    public boolean spectator;
    /** Host: the permission level (ops have 2 or more). */
    public int permissionLevel;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        this.inventory = new Inventory(this);
    }

    public GameProfile m_36316_() {
        return this.gameProfile;
    }

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    /** onUpdateAbilities: nothing to send. */
    public void m_6885_() {
    }

    public boolean m_7500_() {
        return this.creative;
    }

    @Override
    public boolean m_5833_() {
        return this.spectator;
    }

    @Override
    public boolean m_20310_(int level) {
        return this.permissionLevel >= level;
    }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return this.creative || this.spectator || super.m_6673_(source);
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return pose == Pose.CROUCHING ? 1.27F : 1.62F;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(this.gameProfile.getName());
    }

    /** displayClientMessage: shown by the server player. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.m_36056_();
            case OFFHAND -> this.inventory.f_35976_.get(0);
            default -> this.inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
            case OFFHAND -> this.inventory.f_35976_.set(0, stack);
            default -> this.inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }
}
