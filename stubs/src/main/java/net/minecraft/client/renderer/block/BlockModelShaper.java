// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Block models have no quads in the stand-in; each block's sprite is named after the block, and an
 * unregistered block gets the missing sprite.
 */
public class BlockModelShaper {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();

    /** getBlockModel */
    public BakedModel m_110893_(BlockState state) {
        return EMPTY;
    }

    /** getParticleIcon */
    public TextureAtlasSprite m_110882_(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return new TextureAtlasSprite(id == null ? new ResourceLocation("missingno")
                : new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
    }
}
