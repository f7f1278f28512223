// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Armor hooks: no item supplies its own armor model or texture in the stand-in. */
public class ForgeHooksClient {
    public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot,
            String type) {
        return defaultTexture;
    }

    public static Model getArmorModel(LivingEntity entity, ItemStack itemStack, EquipmentSlot slot,
            HumanoidModel<?> defaultModel) {
        return defaultModel;
    }

    public static <T extends LivingEntity> void copyModelProperties(HumanoidModel<T> original,
            HumanoidModel<?> replacement) {
        original.m_102872_(replacement);
        replacement.f_102808_.f_104207_ = original.f_102808_.f_104207_;
        replacement.f_102809_.f_104207_ = original.f_102809_.f_104207_;
        replacement.f_102810_.f_104207_ = original.f_102810_.f_104207_;
        replacement.f_102811_.f_104207_ = original.f_102811_.f_104207_;
        replacement.f_102812_.f_104207_ = original.f_102812_.f_104207_;
        replacement.f_102813_.f_104207_ = original.f_102813_.f_104207_;
        replacement.f_102814_.f_104207_ = original.f_102814_.f_104207_;
    }
}
