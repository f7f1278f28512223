// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

/** Game options at their defaults; the host may change them. */
public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyUp */
    public final KeyMapping f_92085_ = key("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement");
    /** keyLeft */
    public final KeyMapping f_92086_ = key("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement");
    /** keyDown */
    public final KeyMapping f_92087_ = key("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement");
    /** keyRight */
    public final KeyMapping f_92088_ = key("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement");
    /** keyJump */
    public final KeyMapping f_92089_ = key("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement");
    /** keyShift */
    public final KeyMapping f_92090_ = key("key.sneak", InputConstants.Type.KEYSYM, 340, "key.categories.movement");
    /** keySprint */
    public final KeyMapping f_92091_ = key("key.sprint", InputConstants.Type.KEYSYM, 341, "key.categories.movement");
    /** keyUse */
    public final KeyMapping f_92095_ = key("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyAttack */
    public final KeyMapping f_92096_ = key("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /**
     * Unlike the game's option, which is read from the options file and kept within 30 to 110,
     * this one starts at 70 and takes any value set.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, InputConstants.Type type, int code, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, type, code, category);
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public OptionInstance<GraphicsStatus> m_232060_() {
        return graphicsMode;
    }

    public CameraType m_92176_() {
        return cameraType;
    }
}
