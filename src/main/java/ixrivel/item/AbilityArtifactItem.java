/*
 * Base for every artifact item: m_5812_ answers true for each stack, isValidOffhandArtifact checks
 * a stack against this item, and client render extensions are registered only on the client.
 */
package ixrivel.item;

import java.util.function.Consumer;

import ixrivel.client.render.artifact.ArtifactClientItemExtensions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

public abstract class AbilityArtifactItem extends Item
{
    protected AbilityArtifactItem(Properties properties)
    {
        super(properties);
    }

    public boolean isValidOffhandArtifact(ItemStack stack)
    {
        return stack.m_150930_(this);
    }

    public boolean m_5812_(ItemStack stack)
    {
        return true;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer)
    {
        // The nested supplier keeps ArtifactClientItemExtensions from being loaded unless running
        // on Dist.CLIENT, so a dedicated server never touches that client-only class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> initializeArtifactClient(consumer));
    }

    private static void initializeArtifactClient(Consumer<IClientItemExtensions> consumer)
    {
        ArtifactClientItemExtensions.initialize(consumer);
    }
}
