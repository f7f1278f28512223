// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * A player on the server. Records every mod packet (decoded copy), chat and action-bar message;
 * host actions fire the Forge events of a real player's attack, use, interaction and block break.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** Host: called for each message as it is sent (null = nobody listens). */
    public static BiConsumer<ServerPlayer, String> messageListener;

    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    /** Host: every mod packet sent to this player, the decoded copy, in order. */
    public final List<Object> sentPackets = new ArrayList<>();
    /** Host: every mod packet this player's client sent to the server, the decoded copy, in order. */
    public final List<Object> receivedPackets = new ArrayList<>();
    /** Host: Component.getString() of each chat / action-bar message. */
    public final List<String> chatMessages = new ArrayList<>();
    public final List<String> actionBarMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(), this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        String text = message.getString();
        (actionBar ? this.actionBarMessages : this.chatMessages).add(text);
        if (messageListener != null) {
            messageListener.accept(this, text);
        }
    }

    /** sendSystemMessage: a chat line. */
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), this.f_8924_, this.permissionLevel, m_36316_().getName());
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        this.f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
    }

    /**
     * teleportTo: within the level, a connection teleport; into another level, the player moves
     * between the level lists and PlayerChangedDimensionEvent fires.
     */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (target == from) {
            this.f_8906_.m_9774_(x, y, z, yaw, pitch);
            return;
        }
        from.removeEntityHost(this);
        m_7678_(x, y, z, yaw, pitch);
        target.addEntityHost(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
    }

    // ---- host player actions

    /** Host: AttackEntityEvent, then (unless cancelled) a player-attack hit of ATTACK_DAMAGE. */
    public void attackHost(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.ATTACK_DAMAGE));
    }

    /** Host: RightClickItem, then (unless cancelled) the held item's use. */
    public void useItemHost(InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand))) {
            return;
        }
        m_21120_(hand).m_41720_().m_7203_(m_9236_(), this, hand);
    }

    /** Host: EntityInteract, then (unless cancelled) the mob's interaction. */
    public void interactHost(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, InteractionHand.MAIN_HAND, target))) {
            return;
        }
        if (target instanceof Mob mob) {
            mob.m_6096_(this, InteractionHand.MAIN_HAND);
        }
    }

    /** Host: BreakEvent; unless cancelled the block becomes air. True if broken. */
    public boolean breakBlockHost(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, this))) {
            return false;
        }
        return m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
