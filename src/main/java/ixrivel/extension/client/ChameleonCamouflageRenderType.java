/*
 * Registers a custom chameleon surface shader on the client mod bus and hands out a render type
 * that draws with it. Until registration succeeds, surface returns a block-atlas type from
 * RenderType instead. Each shader reload first forgets the stored shader and resets the palette
 * and morph renderer.
 */
package ixrivel.extension.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import ixrivel.IxriVelMod;
import ixrivel.client.render.ChameleonCamouflagePalette;
import ixrivel.client.render.ChameleonPlayerMorphRenderer;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixrivel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ChameleonCamouflageRenderType extends RenderType {
    /**
     * Null until the registration callback assigns it; cleared again at the start of every reload.
     */
    private static ShaderInstance shader;

    /**
     * Built once with a shader supplier, so it uses whichever instance is currently loaded at draw
     * time; the buffer size is 262144 and vertices are sorted on upload.
     */
    private static final RenderType TYPE = m_173215_(
        "matter_chameleon_block_surface", DefaultVertexFormat.f_85812_,
        VertexFormat.Mode.QUADS, 262144, false, true,
        RenderType.CompositeState.m_110628_()
            .m_173292_(new RenderStateShard.ShaderStateShard(ChameleonCamouflageRenderType::currentShader))
            .m_173290_(new RenderStateShard.TextureStateShard(TextureAtlas.f_118259_, false, false))
            .m_110671_(f_110152_).m_110677_(f_110155_)
            .m_110661_(f_110110_).m_110685_(f_110139_)
            .m_110663_(f_110113_).m_110687_(f_110114_)
            .m_110691_(false));

    /**
     * Present only to reach RenderType's protected members; nothing here creates an instance.
     */
    private ChameleonCamouflageRenderType(
            String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear
    ) {
        super(name, format, mode, size, affectsCrumbling, sortOnUpload, setup, clear);
    }

    public static RenderType surface() {
        return shader == null ? RenderType.m_110473_(TextureAtlas.f_118259_) : TYPE;
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) {
        // Clearing first means a failed load leaves the fallback in place rather than a shader
        // from the previous load.
        shader = null;
        ChameleonCamouflagePalette.clear();
        ChameleonPlayerMorphRenderer.reset();
        try {
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("ixrivel", "chameleon_surface"),
                    DefaultVertexFormat.f_85812_),
                ChameleonCamouflageRenderType::assignShader);
        } catch (Exception exception) {
            IxriVelMod.LOGGER.warn(
                "Chameleon block-light shader unavailable; using native material rendering", exception);
        }
    }

    private static void assignShader(ShaderInstance loaded) { shader = loaded; }
    private static ShaderInstance currentShader() { return shader; }
}
