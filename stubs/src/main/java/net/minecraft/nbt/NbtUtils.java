// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Block states are saved as {Name: "<block id>"}; the stand-in's blocks have one state each. */
public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeBlockState. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        return tag;
    }

    /** readBlockState: the default state of the named block; air if the name is missing or unknown. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation name = tag.m_128425_("Name", Tag.TAG_STRING) ? ResourceLocation.m_135820_(tag.m_128461_("Name")) : null;
        if (name == null) {
            return Blocks.f_50016_.m_49966_();
        }
        return blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, name))
                .map(holder -> holder.m_203334_().m_49966_())
                .orElseGet(Blocks.f_50016_::m_49966_);
    }
}
