/*
 * Causality Shard artifact whose own code is just its tooltip: passive, active and ultimate lines
 * from translation keys, colored blue, aqua and light purple, then the shared gray key line; all
 * other behaviour is inherited.
 */
package ixrivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CausalityShardItem extends AbilityArtifactItem
{
    public CausalityShardItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.causality_shard.passive")
            .m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.causality_shard.active")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.causality_shard.ultimate")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The key hint is taken from the materializer's translation entry, so changing that text
        // changes it here too.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys")
            .m_130940_(ChatFormatting.GRAY));
    }
}
