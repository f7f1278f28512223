// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;

/** Holds the properties; the per-state queries a block may override. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Host: the properties the block was built with. */
    public Properties propertiesHost() {
        return this.properties;
    }

    /** propagatesSkylightDown. */
    public boolean m_7420_(BlockState state, BlockGetter getter, BlockPos pos) {
        // Occlusion alone decides here, so water and lava pass skylight; Minecraft also needs a
        // shape that is not a full cube and an empty fluid state.
        return !this.properties.canOcclude;
    }

    /** getLightBlock. */
    public int m_7753_(BlockState state, BlockGetter getter, BlockPos pos) {
        // Gives only 15 or 0; Minecraft gives 1 to a block that is not solid yet still blocks
        // skylight.
        return this.properties.canOcclude ? 15 : 0;
    }

    /** getDestroyProgress: 0 for unbreakable blocks, else 1 / speed / 30 per tick. */
    public float m_5880_(BlockState state, Player player, BlockGetter getter, BlockPos pos) {
        float speed = state.m_60800_(getter, pos);
        // The player is ignored; Minecraft multiplies by the player's dig speed and divides by
        // 100, not 30, without a tool that can harvest the block.
        return speed < 0.0F ? 0.0F : 1.0F / speed / 30.0F;
    }

    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter getter, BlockPos pos);
    }

    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter getter, BlockPos pos, A argument);
    }

    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isAir;
        public FluidState fluid = FluidState.EMPTY;
        public SoundType soundType = SoundType.f_56743_;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        /**
         * Always true here; Minecraft's default needs a sturdy top face and light emission below
         * 14.
         */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (state, getter, pos, type) -> true;
        public StatePredicate isRedstoneConductor = (state, getter, pos) -> state.m_60734_().propertiesHost().hasCollision;
        public StatePredicate isSuffocating = (state, getter, pos) -> state.m_60734_().propertiesHost().hasCollision;
        public StatePredicate isViewBlocking = (state, getter, pos) -> state.m_60734_().propertiesHost().hasCollision;

        /** Host: fresh properties (a solid full cube). */
        public static Properties of() {
            return new Properties();
        }

        /** copy. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.isAir = from.isAir;
            copy.fluid = from.fluid;
            copy.soundType = from.soundType;
            copy.lightEmission = from.lightEmission;
            copy.isValidSpawn = from.isValidSpawn;
            copy.isRedstoneConductor = from.isRedstoneConductor;
            copy.isSuffocating = from.isSuffocating;
            copy.isViewBlocking = from.isViewBlocking;
            return copy;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        /** Host: strength with the same resistance. */
        public Properties strength(float destroyTime) {
            return m_60913_(destroyTime, destroyTime);
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** Host: no collision shape (air, fluids, fire, plants). */
        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Host: marks air. */
        public Properties air() {
            // Unlike Minecraft, where air() only sets the flag, this also drops collision and
            // occlusion.
            this.isAir = true;
            return noCollission();
        }

        /** Host: a fluid block (water, lava). */
        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            return noCollission();
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        public Properties m_60924_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }

        public Properties m_60960_(StatePredicate predicate) {
            this.isSuffocating = predicate;
            return this;
        }

        public Properties m_60971_(StatePredicate predicate) {
            this.isViewBlocking = predicate;
            return this;
        }
    }
}
