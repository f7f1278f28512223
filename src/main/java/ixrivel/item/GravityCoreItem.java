/*
 * Gravity Core artifact that builds its tooltip from translated passive, active and ultimate lines
 * in blue, aqua and light purple, plus the shared key hint, then lets ShatteredArtifacts add its
 * own lines.
 */
package ixrivel.item;

import java.util.List;

import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class GravityCoreItem extends AbilityArtifactItem
{
    public GravityCoreItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.gravity_core.passive").m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.gravity_core.active").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.gravity_core.ultimate").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The key hint comes from the materializer's translation entry.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys").m_130940_(ChatFormatting.GRAY));

        // Called after the fixed lines, so any lines it adds appear at the bottom.
        ShatteredArtifacts.addTooltip(stack, tooltip);
    }
}
