/*
 * Astral Eye artifact whose only behaviour of its own is its tooltip: translated passive, active
 * and ultimate lines in aqua, blue and gold, then a gray key-hint line; the rest comes from
 * AbilityArtifactItem.
 */
package ixrivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AstralEyeItem extends AbilityArtifactItem
{
    public AstralEyeItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.astral_eye.passive")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.astral_eye.active")
            .m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.astral_eye.ultimate")
            .m_130940_(ChatFormatting.GOLD));
        // Uses the materializer's keys translation entry, so editing that entry also changes this
        // tooltip.
        tooltip.add(Component.m_237115_("tooltip.ixrivel.materializer.keys")
            .m_130940_(ChatFormatting.GRAY));
    }
}
