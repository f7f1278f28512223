// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** One default state per block; state ids count up from air = 0 in creation order. */
public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    private static final List<BlockState> STATES = new ArrayList<>();

    static {
        // Vanilla blocks first, so that air takes id 0.
        try {
            Class.forName("net.minecraft.world.level.block.Blocks", true, Block.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        synchronized (STATES) {
            this.defaultState = new BlockState(this, STATES.size());
            STATES.add(this.defaultState);
        }
    }

    public final BlockState m_49966_() {
        return this.defaultState;
    }

    /** getId. */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.idHost;
    }

    /** stateById: unknown ids give air. */
    public static BlockState m_49803_(int id) {
        synchronized (STATES) {
            return id >= 0 && id < STATES.size() ? STATES.get(id) : STATES.get(0);
        }
    }

    public String m_7705_() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return key == null ? "block.unregistered" : "block." + key.m_135827_() + "." + key.m_135815_();
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    @Override
    public Item m_5456_() {
        // Always air, unlike Minecraft, where a block gives its own item; so m_7397_ returns an
        // empty stack here.
        return Items.f_41852_;
    }

    /** getCloneItemStack. */
    public ItemStack m_7397_(BlockGetter getter, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (key == null ? "unregistered" : key) + "}";
    }
}
