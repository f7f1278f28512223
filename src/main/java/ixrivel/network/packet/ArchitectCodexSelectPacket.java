/*
 * Lets a client choose which blueprint its Architect's Codex holds, either for the ultimate slot
 * or for the regular build-shape slot. The server checks the sender and the codex, resolves the id
 * through ArchitectBlueprintType.byId with the default for the chosen slot, and rejects a type
 * that does not belong to that slot. On success it stores the choice on the codex stack and sends
 * the player a colored message naming it.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.item.ArchitectsCodexItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class ArchitectCodexSelectPacket {
    /**
     * True targets the ultimate blueprint, false the active build shape.
     */
    public final boolean ultimate;
    public final String selectedId;

    public ArchitectCodexSelectPacket(boolean ultimate, String selectedId) {
        this.ultimate = ultimate;
        this.selectedId = selectedId;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.ultimate);
        // A null id is sent as an empty string, so the server never decodes null.
        buffer.m_130072_(this.selectedId == null ? "" : this.selectedId, 64);
    }

    public static ArchitectCodexSelectPacket decode(FriendlyByteBuf buffer) {
        return new ArchitectCodexSelectPacket(buffer.readBoolean(), buffer.m_130136_(64));
    }

    public static void handle(ArchitectCodexSelectPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> applySelection(networkContext, packet));
        networkContext.setPacketHandled(true);
    }

    private static void applySelection(NetworkEvent.Context context, ArchitectCodexSelectPacket packet) {
        ServerPlayer player = context.getSender();
        if (player == null || !player.m_6084_() || player.m_5833_()) {
            return;
        }
        // The stack is taken before the codex check, and that check must pass before anything is
        // written to it.
        ItemStack codex = player.m_21206_();
        if (!AbilityManager.hasArchitectsCodexInOffhand(player)) {
            return;
        }

        // The fallback handed to byId is the default of the slot being set, never the other
        // slot's.
        ArchitectBlueprintType fallback = packet.ultimate
                ? ArchitectBlueprintType.defaultUltimate()
                : ArchitectBlueprintType.defaultActive();
        ArchitectBlueprintType selected = ArchitectBlueprintType.byId(packet.selectedId, fallback);
        if (packet.ultimate) {
            // Example: ultimate set with an id that resolves to a non-ultimate type returns here
            // with no change and no message.
            if (!selected.isUltimate()) {
                return;
            }
            ArchitectsCodexItem.setUltimateBlueprint(codex, selected);
            player.m_5661_(
                    Component.m_237113_("Selected grand blueprint: " + selected.displayName()).m_130940_(ChatFormatting.GOLD),
                    true);
        } else {
            if (!selected.isActive()) {
                return;
            }
            ArchitectsCodexItem.setActiveShape(codex, selected);
            player.m_5661_(
                    Component.m_237113_("Selected build shape: " + selected.displayName()).m_130940_(ChatFormatting.AQUA),
                    true);
        }
    }
}
