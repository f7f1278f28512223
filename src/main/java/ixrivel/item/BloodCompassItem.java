package ixrivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Blood Compass artifact that only supplies a tooltip: translated passive, active and ultimate
 * lines in red, gold and dark red, followed by the shared gray key-hint line.
 */
public final class BloodCompassItem extends AbilityArtifactItem
{
    public BloodCompassItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.blood_compass.passive").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.blood_compass.active").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.blood_compass.ultimate").m_130940_(ChatFormatting.DARK_RED));
        // Shares the materializer's keys entry rather than having its own, so that text is common
        // to both items.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys").m_130940_(ChatFormatting.GRAY));
    }
}
