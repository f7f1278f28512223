// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core.registries;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    /** BLOCK: a view over ForgeRegistries.BLOCKS; an unknown id gives its default (air). */
    public static final Registry<Block> f_256975_ = new Registry<>() {
        @Override
        public Optional<Holder.Reference<Block>> m_203636_(ResourceKey<Block> key) {
            return Optional.of(new Holder.Reference<>(key, ForgeRegistries.BLOCKS.getValue(key.m_135782_())));
        }
    };

    private BuiltInRegistries() {
    }
}
