/*
 * Mirrors one player's chameleon state to the client and stores the whole packet with
 * ChameleonClientStateCache.put rather than calling a packet handler. The packet is a flat record
 * of flags, ordinals, progress values, an anchor position, game-time stamps and render toggles.
 * encode and decode walk all 25 fields in one fixed order. Adding, removing or reordering a field
 * therefore means editing the constructor, encode and decode together. handle queues the store and
 * runs it only on the client dist.
 */
package ixrivel.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.client.render.ChameleonClientStateCache;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ChameleonStateSyncPacket {
	public final UUID playerId;
	public final boolean hasChameleonInOffhand;
	public final boolean passiveCamouflageActive;
	public final boolean fullInvisibilityActive;
	/**
	 * Ordinals are sent and received as raw ints; neither encode nor decode bounds them.
	 */
	public final int activeVisualPhaseOrdinal;
	public final int activeVisualStyleOrdinal;
	public final float activeVisualProgress;
	public final int activeVisualBlockStateId;
	public final boolean ultimateActive;
	public final int blockStateId;
	public final float camouflageBlend;
	public final int passiveStateOrdinal;
	public final int morphDirectionOrdinal;
	public final float morphProgress;
	public final double anchorX;
	public final double anchorY;
	public final double anchorZ;
	/**
	 * The game-time fields and both cooldown fields are longs written with writeLong, keeping
	 * their full 64-bit range, while the int fields go through m_130130_.
	 */
	public final long lastSyncGameTime;
	public final long activeCooldownUntil;
	public final long ultimateCooldownUntil;
	public final int revealFlickerTicks;
	public final boolean hideNameplate;
	public final boolean hideArmor;
	public final boolean hideHeldItems;
	public final boolean renderShadow;

	/**
	 * Stores every argument as given. The parameter order is the same order decode passes its
	 * reads, so two neighbouring parameters of one type, such as the three booleans after
	 * playerId, could be swapped without a compile error.
	 */
	public ChameleonStateSyncPacket(
			UUID playerId,
			boolean hasChameleonInOffhand,
			boolean passiveCamouflageActive,
			boolean fullInvisibilityActive,
			int activeVisualPhaseOrdinal,
			int activeVisualStyleOrdinal,
			float activeVisualProgress,
			int activeVisualBlockStateId,
			boolean ultimateActive,
			int blockStateId,
			float camouflageBlend,
			int passiveStateOrdinal,
			int morphDirectionOrdinal,
			float morphProgress,
			double anchorX,
			double anchorY,
			double anchorZ,
			long lastSyncGameTime,
			long activeCooldownUntil,
			long ultimateCooldownUntil,
			int revealFlickerTicks,
			boolean hideNameplate,
			boolean hideArmor,
			boolean hideHeldItems,
			boolean renderShadow) {
		this.playerId = playerId;
		this.hasChameleonInOffhand = hasChameleonInOffhand;
		this.passiveCamouflageActive = passiveCamouflageActive;
		this.fullInvisibilityActive = fullInvisibilityActive;
		this.activeVisualPhaseOrdinal = activeVisualPhaseOrdinal;
		this.activeVisualStyleOrdinal = activeVisualStyleOrdinal;
		this.activeVisualProgress = activeVisualProgress;
		this.activeVisualBlockStateId = activeVisualBlockStateId;
		this.ultimateActive = ultimateActive;
		this.blockStateId = blockStateId;
		this.camouflageBlend = camouflageBlend;
		this.passiveStateOrdinal = passiveStateOrdinal;
		this.morphDirectionOrdinal = morphDirectionOrdinal;
		this.morphProgress = morphProgress;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.anchorZ = anchorZ;
		this.lastSyncGameTime = lastSyncGameTime;
		this.activeCooldownUntil = activeCooldownUntil;
		this.ultimateCooldownUntil = ultimateCooldownUntil;
		this.revealFlickerTicks = revealFlickerTicks;
		this.hideNameplate = hideNameplate;
		this.hideArmor = hideArmor;
		this.hideHeldItems = hideHeldItems;
		this.renderShadow = renderShadow;
	}

	public void encode(FriendlyByteBuf buf) {
		// playerId is written first and read back first by m_130259_; it names the player whose
		// state this packet describes.
		buf.m_130077_(this.playerId);
		buf.writeBoolean(this.hasChameleonInOffhand);
		buf.writeBoolean(this.passiveCamouflageActive);
		buf.writeBoolean(this.fullInvisibilityActive);
		buf.m_130130_(this.activeVisualPhaseOrdinal);
		buf.m_130130_(this.activeVisualStyleOrdinal);
		buf.writeFloat(this.activeVisualProgress);
		buf.m_130130_(this.activeVisualBlockStateId);
		buf.writeBoolean(this.ultimateActive);
		buf.m_130130_(this.blockStateId);
		buf.writeFloat(this.camouflageBlend);
		buf.m_130130_(this.passiveStateOrdinal);
		buf.m_130130_(this.morphDirectionOrdinal);
		buf.writeFloat(this.morphProgress);
		buf.writeDouble(this.anchorX);
		buf.writeDouble(this.anchorY);
		buf.writeDouble(this.anchorZ);
		buf.writeLong(this.lastSyncGameTime);
		buf.writeLong(this.activeCooldownUntil);
		buf.writeLong(this.ultimateCooldownUntil);
		buf.m_130130_(this.revealFlickerTicks);
		buf.writeBoolean(this.hideNameplate);
		buf.writeBoolean(this.hideArmor);
		buf.writeBoolean(this.hideHeldItems);
		buf.writeBoolean(this.renderShadow);
	}

	public static ChameleonStateSyncPacket decode(FriendlyByteBuf buf) {
		// Java evaluates arguments left to right, so each read here lines up one-to-one with a
		// write in encode; one misplaced read would shift every later field.
		return new ChameleonStateSyncPacket(
				buf.m_130259_(),
				buf.readBoolean(),
				buf.readBoolean(),
				buf.readBoolean(),
				buf.m_130242_(),
				buf.m_130242_(),
				buf.readFloat(),
				buf.m_130242_(),
				buf.readBoolean(),
				buf.m_130242_(),
				buf.readFloat(),
				buf.m_130242_(),
				buf.m_130242_(),
				buf.readFloat(),
				buf.readDouble(),
				buf.readDouble(),
				buf.readDouble(),
				buf.readLong(),
				buf.readLong(),
				buf.readLong(),
				buf.m_130242_(),
				buf.readBoolean(),
				buf.readBoolean(),
				buf.readBoolean(),
				buf.readBoolean());
	}

	public static void handle(ChameleonStateSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(ChameleonStateSyncPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(ChameleonStateSyncPacket packet) {
		return () -> storeClientState(packet);
	}

	private static void storeClientState(ChameleonStateSyncPacket packet) {
		// The packet object itself is handed to the cache rather than copied field by field.
		ChameleonClientStateCache.put(packet);
	}
}
