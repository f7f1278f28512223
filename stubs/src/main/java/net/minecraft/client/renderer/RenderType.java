// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named render type with its format and mode. The vanilla factories hand out one object per
 * texture, so equal calls give the same type, as in the game.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> VANILLA = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // The buffer size and the crumbling and sort flags are dropped, while the game's type
        // keeps and reports them.
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is ignored, so a created type carries no shards, unlike the game,
        // where it keeps the state and applies it on setup.
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload);
    }

    private static RenderType vanilla(String name, VertexFormat format) {
        // Every vanilla factory here shares one format, QUADS mode and a buffer size of 256, and
        // each type is cached under its name with the texture after a colon. The game gives block,
        // entity and glint types their own formats and sizes.
        return VANILLA.computeIfAbsent(name, key -> new CompositeRenderType(key, format, VertexFormat.Mode.QUADS,
                256, false, false));
    }

    /** solid */
    public static RenderType m_110451_() {
        return vanilla("solid", DefaultVertexFormat.f_85812_);
    }

    /** translucent */
    public static RenderType m_110466_() {
        return vanilla("translucent", DefaultVertexFormat.f_85812_);
    }

    /** armorCutoutNoCull */
    public static RenderType m_110431_(ResourceLocation texture) {
        return vanilla("armor_cutout_no_cull:" + texture, DefaultVertexFormat.f_85812_);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return vanilla("entity_cutout_no_cull:" + texture, DefaultVertexFormat.f_85812_);
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return vanilla("entity_translucent:" + texture, DefaultVertexFormat.f_85812_);
    }

    /** armorEntityGlint */
    public static RenderType m_110484_() {
        return vanilla("armor_entity_glint", DefaultVertexFormat.f_85812_);
    }

    /** format */
    public VertexFormat m_110508_() {
        return format;
    }

    /** mode */
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    private static final class CompositeRenderType extends RenderType {
        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {
            }, () -> {
            });
        }
    }

    /** The builder keeps nothing: the stand-in draws no state. */
    public static final class CompositeState {
        private CompositeState() {
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private CompositeStateBuilder() {
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard.EmptyTextureStateShard state) {
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard state) {
                return this;
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard state) {
                return this;
            }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(RenderStateShard.DepthTestStateShard state) {
                return this;
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(RenderStateShard.CullStateShard state) {
                return this;
            }

            /** setLightmapState */
            public CompositeStateBuilder m_110671_(RenderStateShard.LightmapStateShard state) {
                return this;
            }

            /** setOverlayState */
            public CompositeStateBuilder m_110677_(RenderStateShard.OverlayStateShard state) {
                return this;
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(RenderStateShard.WriteMaskStateShard state) {
                return this;
            }

            /** setLineState */
            public CompositeStateBuilder m_110673_(RenderStateShard.LineStateShard state) {
                return this;
            }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
