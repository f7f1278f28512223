// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.Vec3;

/**
 * A client copy of a server player of the integrated server, with its id and UUID. Each client tick
 * copies the server player's state, but only the values that changed on the server since the last
 * copy, as the server sends changes: a value the client sets itself stays until the server changes
 * it. Effects are read from the server player.
 */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer source;
    private final Map<String, Object> copied = new HashMap<>();

    protected AbstractClientPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.m_36316_());
        this.source = source;
        syncFromServer();
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        f_20886_ = f_20885_;
        f_20884_ = f_20883_;
    }

    /** Host: the server player mirrored. */
    public ServerPlayer source() {
        return source;
    }

    /** Host: one tick of mirroring; the last tick's pose becomes the previous pose. */
    public void syncFromServer() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        f_20886_ = f_20885_;
        f_20884_ = f_20883_;
        Vec3 position = source.m_20182_();
        if (changed("position", position)) {
            m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        }
        if (changed("yRot", source.m_146908_())) {
            m_146922_(source.m_146908_());
        }
        if (changed("xRot", source.m_146909_())) {
            m_146926_(source.m_146909_());
        }
        if (changed("yHeadRot", source.f_20885_)) {
            f_20885_ = source.f_20885_;
        }
        if (changed("yBodyRot", source.f_20883_)) {
            f_20883_ = source.f_20883_;
        }
        if (changed("deltaMovement", source.m_20184_())) {
            m_20256_(source.m_20184_());
        }
        if (changed("onGround", source.m_20096_())) {
            m_6853_(source.m_20096_());
        }
        if (changed("shiftKeyDown", source.m_6144_())) {
            m_20260_(source.m_6144_());
        }
        if (changed("sprinting", source.m_20142_())) {
            m_6858_(source.m_20142_());
        }
        if (changed("invisible", source.m_20145_())) {
            m_6842_(source.m_20145_());
        }
        if (changed("health", source.m_21223_())) {
            m_21153_(source.m_21223_());
        }
        f_19797_ = source.f_19797_;
        f_20916_ = source.f_20916_;
        f_20911_ = source.f_20911_;
        creative = source.creative;
        spectator = source.spectator;
        permissionLevel = source.permissionLevel;
        Abilities abilities = m_150110_();
        abilities.f_35935_ = source.m_150110_().f_35935_;
        abilities.f_35936_ = source.m_150110_().f_35936_;
        Inventory inventory = m_150109_();
        Inventory sourceInventory = source.m_150109_();
        inventory.f_35977_ = sourceInventory.f_35977_;
        for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
            inventory.f_35974_.set(slot, sourceInventory.f_35974_.get(slot));
        }
        for (int slot = 0; slot < inventory.f_35975_.size(); slot++) {
            inventory.f_35975_.set(slot, sourceInventory.f_35975_.get(slot));
        }
        for (int slot = 0; slot < inventory.f_35976_.size(); slot++) {
            inventory.f_35976_.set(slot, sourceInventory.f_35976_.get(slot));
        }
    }

    private boolean changed(String key, Object value) {
        boolean known = copied.containsKey(key);
        Object old = copied.put(key, value);
        return !known || !Objects.equals(old, value);
    }

    // The source is null while the Player constructor runs, so these fall back to the entity's own.
    @Override
    public int m_19879_() {
        return source == null ? super.m_19879_() : source.m_19879_();
    }

    @Override
    public UUID m_20148_() {
        return source == null ? super.m_20148_() : source.m_20148_();
    }

    @Override
    public boolean m_21023_(MobEffect effect) {
        return source == null ? super.m_21023_(effect) : source.m_21023_(effect);
    }

    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return source == null ? super.m_21220_() : source.m_21220_();
    }

    /** getSkinTextureLocation: the default skin for the UUID. */
    public ResourceLocation m_108560_() {
        return DefaultPlayerSkin.m_118627_(m_20148_());
    }

    /** getModelName: "default" or "slim". */
    public String m_108564_() {
        return DefaultPlayerSkin.m_118629_(m_20148_());
    }
}
