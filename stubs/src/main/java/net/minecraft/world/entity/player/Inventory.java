// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 item slots, 4 armour slots (feet, legs, chest, head) and one offhand slot. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected. */
    public ItemStack m_36056_() {
        return this.f_35974_.get(this.f_35977_);
    }

    /** add: into the selected slot when empty, else the first empty slot. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int slot = m_36056_().m_41619_() ? this.f_35977_ : -1;
        for (int i = 0; slot < 0 && i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                slot = i;
            }
        }
        if (slot < 0) {
            return false;
        }
        this.f_35974_.set(slot, stack);
        return true;
    }
}
