/*
 * Chameleon artifact with only a tooltip of its own: translated passive, active and ultimate lines
 * in green, aqua and light purple, then the gray key-hint line.
 */
package ixrivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ChameleonItem extends AbilityArtifactItem
{
    public ChameleonItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.chameleon.passive").m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.chameleon.active").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.chameleon.ultimate").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Points at the materializer's keys entry, shared with the other artifacts.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys").m_130940_(ChatFormatting.GRAY));
    }
}
