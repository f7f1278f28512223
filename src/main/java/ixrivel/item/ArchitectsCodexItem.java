/*
 * Codex artifact that stores two blueprint choices, an active shape and an ultimate blueprint, as
 * string ids in its own child compound of the stack's tag. Each getter reads its id and hands
 * ArchitectBlueprintType.byId the matching default type as a fallback. Setters and
 * cycleActiveShape write through codexTag, which creates the child compound on first use. The
 * tooltip shows both current choices under the translated description lines.
 */
package ixrivel.item;

import java.util.List;

import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ArchitectsCodexItem extends AbilityArtifactItem
{
    private static final String TAG_ROOT = "ArchitectsCodex";
    private static final String TAG_ACTIVE_SHAPE = "activeShape";
    private static final String TAG_ULTIMATE_BLUEPRINT = "ultimateBlueprint";

    public ArchitectsCodexItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        // Use changes nothing on the stack; it returns the held stack with a result that m_19092_
        // picks from the level's f_46443_ flag, so blueprint choices are never changed here.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag)
    {
        tooltip.add(Component.m_237115_("tooltip.ixrivel.architects_codex.passive")
            .m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.architects_codex.active")
            .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.architects_codex.ultimate")
            .m_130940_(ChatFormatting.GOLD));
        // Reading these values goes through codexTag, so just building the tooltip can add an
        // empty ArchitectsCodex compound to a stack that had none.
        tooltip.add(Component.m_237113_("Active shape: " + getActiveShape(stack).displayName())
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Ultimate blueprint: " + getUltimateBlueprint(stack).displayName())
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.ixrivel.architects_codex.keys")
            .m_130940_(ChatFormatting.DARK_GRAY));

        // Appended last, so any lines from ShatteredArtifacts follow the codex's own.
        ShatteredArtifacts.addTooltip(stack, tooltip);
    }

    public static ArchitectBlueprintType getActiveShape(ItemStack stack)
    {
        // The stored id and defaultActive() both go to byId, which has the default as a fallback
        // when no usable id is stored.
        return ArchitectBlueprintType.byId(codexTag(stack).m_128461_(TAG_ACTIVE_SHAPE), ArchitectBlueprintType.defaultActive());
    }

    public static void setActiveShape(ItemStack stack, ArchitectBlueprintType blueprintType)
    {
        codexTag(stack).m_128359_(TAG_ACTIVE_SHAPE, blueprintType.id());
    }

    /**
     * Reads, advances and writes back in one call and returns the new shape for the caller; for
     * example, with nothing stored, the default active shape counts as current and its successor
     * is stored.
     */
    public static ArchitectBlueprintType cycleActiveShape(ItemStack stack)
    {
        ArchitectBlueprintType next = ArchitectBlueprintType.nextActive(getActiveShape(stack));
        setActiveShape(stack, next);
        return next;
    }

    public static ArchitectBlueprintType getUltimateBlueprint(ItemStack stack)
    {
        // Same pattern as the active shape, but the fallback is defaultUltimate().
        return ArchitectBlueprintType.byId(codexTag(stack).m_128461_(TAG_ULTIMATE_BLUEPRINT), ArchitectBlueprintType.defaultUltimate());
    }

    public static void setUltimateBlueprint(ItemStack stack, ArchitectBlueprintType blueprintType)
    {
        // Non-ultimate types are dropped without notice, so the previous ultimate id, or the
        // default if none, stays in effect.
        if (!blueprintType.isUltimate())
        {
            return;
        }

        codexTag(stack).m_128359_(TAG_ULTIMATE_BLUEPRINT, blueprintType.id());
    }

    private static CompoundTag codexTag(ItemStack stack)
    {
        // Setters write straight into the compound returned here, so the child must be put into
        // the root when missing before it is fetched.
        CompoundTag root = stack.m_41784_();

        if (!root.m_128441_(TAG_ROOT))
        {
            root.m_128365_(TAG_ROOT, new CompoundTag());
        }

        return root.m_128469_(TAG_ROOT);
    }
}
