/*
 * Persists each live construct as its id, dimension name and the original state of every position
 * it occupies, kept in server data storage under DATA_ID. The manager adds a record when a
 * construct is built and removes it when the construct is removed. After a restart the manager
 * reads a snapshot of the records to revert leftover blocks. Malformed records are dropped during
 * loading rather than failing the load.
 */
package ixrivel.ability.architect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

final class ArchitectConstructSavedData extends SavedData {
    private static final String DATA_ID = "ixrivel_architect_constructs";

    private final List<StoredConstruct> constructs = new ArrayList<>();

    static ArchitectConstructSavedData get(MinecraftServer server) {
        // Returns the stored instance, loading it through load or creating an empty one if none
        // exists.
        return server.m_129783_().m_8895_().m_164861_(ArchitectConstructSavedData::load, ArchitectConstructSavedData::new, DATA_ID);
    }

    static ArchitectConstructSavedData load(CompoundTag tag) {
        ArchitectConstructSavedData data = new ArchitectConstructSavedData();
        // Entries that read as null are skipped, so one bad record does not discard the others.
        ListTag list = tag.m_128437_("constructs", 10);
        for (int i = 0; i < list.size(); i++) {
            StoredConstruct construct = StoredConstruct.read(list.m_128728_(i));
            if (construct != null) {
                data.constructs.add(construct);
            }
        }
        return data;
    }

    void add(ArchitectConstructInstance instance) {
        // Replacing by id keeps a re-added construct from appearing twice. Marking the data dirty
        // schedules it for saving.
        this.constructs.removeIf(existing -> existing.id.equals(instance.id()));
        this.constructs.add(StoredConstruct.from(instance));
        this.m_77762_();
    }

    void remove(UUID id) {
        // The data is marked dirty only when an entry was actually removed.
        if (this.constructs.removeIf(construct -> construct.id.equals(id))) {
            this.m_77762_();
        }
    }

    Collection<StoredConstruct> snapshot() {
        // Returns a copy, so the restore can remove records while it iterates.
        return List.copyOf(this.constructs);
    }

    /**
     * Writes every record under "constructs", the same key that load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (StoredConstruct construct : this.constructs) {
            list.add(construct.write());
        }
        tag.m_128365_("constructs", list);
        return tag;
    }

    record StoredConstruct(UUID id, ResourceLocation dimension, List<StoredBlock> blocks) {
        static StoredConstruct from(ArchitectConstructInstance instance) {
            List<StoredBlock> stored = new ArrayList<>(instance.blocks().size());
            for (BlockPos pos : instance.blocks()) {
                // A position without a recorded replaced state is stored with the default block
                // state, matching the fallback in removeConstruct.
                stored.add(new StoredBlock(pos, instance.replacedStates().getOrDefault(pos, Blocks.f_50016_.m_49966_())));
            }
            return new StoredConstruct(instance.id(), instance.dimension().m_135782_(), List.copyOf(stored));
        }

        static StoredConstruct read(CompoundTag tag) {
            // A record is rejected if its id or its dimension string is missing.
            if (!tag.m_128403_("id") || !tag.m_128425_("dimension", 8)) {
                return null;
            }
            ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("dimension"));
            if (dimension == null) {
                return null;
            }
            ListTag list = tag.m_128437_("blocks", 10);
            List<StoredBlock> blocks = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                StoredBlock block = StoredBlock.read(list.m_128728_(i));
                if (block != null) {
                    blocks.add(block);
                }
            }
            // A record with no readable blocks is dropped as null instead of being kept empty.
            return blocks.isEmpty() ? null : new StoredConstruct(tag.m_128342_("id"), dimension, List.copyOf(blocks));
        }

        CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("id", this.id);
            tag.m_128359_("dimension", this.dimension.toString());
            ListTag list = new ListTag();
            for (StoredBlock block : this.blocks) {
                list.add(block.write());
            }
            tag.m_128365_("blocks", list);
            return tag;
        }

        /**
         * Returns null when the dimension no longer resolves on this server, which the restore
         * skips.
         */
        ServerLevel level(MinecraftServer server) {
            return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, this.dimension));
        }
    }

    record StoredBlock(BlockPos pos, BlockState originalState) {
        /**
         * Returns null when the state tag is missing or either field fails to parse.
         */
        static StoredBlock read(CompoundTag tag) {
            if (!tag.m_128425_("state", 10)) {
                return null;
            }
            try {
                return new StoredBlock(BlockPos.m_122022_(tag.m_128454_("pos")), NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("state")));
            } catch (RuntimeException ignored) {
                return null;
            }
        }

        CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            // The position is packed into one long, which read unpacks with the matching call.
            tag.m_128356_("pos", this.pos.m_121878_());
            tag.m_128365_("state", NbtUtils.m_129202_(this.originalState));
            return tag;
        }
    }
}
