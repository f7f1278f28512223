// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** literal. */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literalHost(text);
    }

    /** translatable. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatableHost(key, new Object[0]);
    }

    /** translatable with arguments for %s / %1$s. */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatableHost(key, args);
    }

    /** empty. */
    static MutableComponent m_237119_() {
        return MutableComponent.literalHost("");
    }

    /**
     * The plain text: a literal's text, or a translation from the classpath
     * /assets/<namespace>/lang/en_us.json (the key itself if none), then the siblings.
     */
    @Override
    String getString();

    /** copy. */
    MutableComponent m_6881_();
}
