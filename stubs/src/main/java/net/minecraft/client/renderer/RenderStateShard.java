// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Named render state pieces; setup and clear run nothing that matters in the stand-in. */
public abstract class RenderStateShard {
    private static final Runnable NOTHING = () -> {
    };

    /** NO_TRANSPARENCY */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency");
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    /** RENDERTYPE_LINES_SHADER */
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard(() -> null);
    /** POSITION_COLOR_SHADER */
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(() -> null);
    /** LIGHTMAP */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** NO_LIGHTMAP */
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
    /** OVERLAY */
    protected static final OverlayStateShard f_110155_ = new OverlayStateShard(true);
    /** CULL */
    protected static final CullStateShard f_110110_ = new CullStateShard(true);
    /** NO_DEPTH_TEST */
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always");
    /** LEQUAL_DEPTH_TEST */
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=");
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);

    private final String name;

    /**
     * The setup and clear actions are dropped instead of stored, so nothing ever runs them. In the
     * game a shard keeps both and runs them as its render type is set up and cleared.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    /**
     * Every shard here prints only its bare name. The game's boolean, depth-test, texture, line,
     * shader and write-mask shards append their setting in brackets.
     */
    @Override
    public String toString() {
        return name;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", NOTHING, NOTHING);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture");
        }
    }

    public static class BooleanStateShard extends RenderStateShard {
        /**
         * The enabled flag is dropped, so the on and off shards, such as LIGHTMAP and NO_LIGHTMAP,
         * differ only by identity.
         */
        public BooleanStateShard(String name, boolean enabled) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean enabled) {
            super("lightmap", enabled);
        }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean enabled) {
            super("overlay", enabled);
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean enabled) {
            super("cull", enabled);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test", NOTHING, NOTHING);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state", NOTHING, NOTHING);
        }
    }

    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width", NOTHING, NOTHING);
        }
    }
}
