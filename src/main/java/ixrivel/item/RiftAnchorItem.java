/*
 * Rift Anchor artifact that fills its tooltip with translated passive, active and ultimate lines
 * in dark purple, aqua and light purple and the shared key hint, then appends anything
 * ShatteredArtifacts adds.
 */
package ixrivel.item;

import java.util.List;

import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class RiftAnchorItem extends AbilityArtifactItem
{
    public RiftAnchorItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.rift_anchor.passive")
            .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.rift_anchor.active")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.rift_anchor.ultimate")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The key hint is the materializer's translation entry, shared across artifacts.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys")
            .m_130940_(ChatFormatting.GRAY));

        // Placed after the fixed lines, so ShatteredArtifacts output ends the tooltip.
        ShatteredArtifacts.addTooltip(stack, tooltip);
    }
}
