// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: server, player, entity, command and client events. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
