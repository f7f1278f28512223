/*
 * Materializer artifact whose tooltip lists its translated offhand, active and ultimate lines in
 * dark purple, aqua and light purple, then its keys line, with any ShatteredArtifacts lines
 * appended after.
 */
package ixrivel.item;

import java.util.List;

import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class MaterializerItem extends AbilityArtifactItem
{
    public MaterializerItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.offhand")
            .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.active")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.ultimate")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // This keys entry is the one the other artifact tooltips reuse, so editing it changes all
        // of them.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys")
            .m_130940_(ChatFormatting.GRAY));

        // Comes after the item's own lines, so lines from ShatteredArtifacts always sit last.
        ShatteredArtifacts.addTooltip(stack, tooltip);
    }
}
