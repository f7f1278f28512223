// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client;

/** One option value. */
public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }

    /** Host: sets the option. */
    public void set(T value) {
        this.value = value;
    }
}
