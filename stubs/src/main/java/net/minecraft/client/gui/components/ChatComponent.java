// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    /** Host: the text of every message added, oldest first. */
    public final List<String> messages = new ArrayList<>();

    /** addMessage */
    public void m_93785_(Component message) {
        messages.add(message.getString());
    }
}
