/*
 * Null Crown artifact that only defines its tooltip: translated passive, active and ultimate lines
 * in dark purple, light purple and red, then the gray key-hint line.
 */
package ixrivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class NullCrownItem extends AbilityArtifactItem
{
    public NullCrownItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.null_crown.passive")
            .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.null_crown.active")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.null_crown.ultimate")
            .m_130940_(ChatFormatting.RED));
        // Reuses the materializer's keys translation entry, so this hint changes whenever that
        // entry does.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys")
            .m_130940_(ChatFormatting.GRAY));
    }
}
