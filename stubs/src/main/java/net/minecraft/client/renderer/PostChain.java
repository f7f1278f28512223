// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

/** A post effect loaded from its JSON; it draws nothing. */
public class PostChain {
    private final String name;

    public PostChain(String name) {
        this.name = name;
    }
}
