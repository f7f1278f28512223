// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command. Every success and failure text is kept in {@link #output}; a player source
 * also gets each one as a chat message.
 */
public class CommandSourceStack {
    /** Host: the text of every sendSuccess / sendFailure, in order. */
    public final List<String> output = new ArrayList<>();

    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, MinecraftServer server, int permissionLevel, String name) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** getEntity: null for the console. */
    public Entity m_81373_() {
        return this.entity;
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (this.entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** hasPermission: the source's level is at least the one asked (ops have 2 or more). */
    public boolean m_6761_(int level) {
        return this.permissionLevel >= level;
    }

    /** sendSuccess; with broadcastToOps every other operator online gets "[name: text]". */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        send(text);
        if (broadcastToOps && this.server != null) {
            for (ServerPlayer player : this.server.m_6846_().m_11314_()) {
                if (player != this.entity && player.permissionLevel >= 2) {
                    player.m_213846_(Component.m_237113_("[" + this.name + ": " + text.getString() + "]"));
                }
            }
        }
    }

    /** Host: sendFailure, the error text of a command. */
    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        this.output.add(message.getString());
        if (this.entity instanceof ServerPlayer player) {
            player.m_213846_(message);
        }
    }
}
