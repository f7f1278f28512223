/*
 * Registers four entity types in the "ixrivel" namespace: three in MobCategory.MISC and the
 * training dummy in CREATURE. Each builder chain passes the same two integer settings (96 and 1)
 * and ends with a build call that takes the same string as the registry name. register attaches
 * the deferred register to the mod event bus, and the RegistryObjects resolve only after that has
 * happened.
 */
package ixrivel.registry;

import ixrivel.entity.ChameleonDecoyEntity;
import ixrivel.entity.GravityOrbEntity;
import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.entity.TrainingDummyEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Entity types in the "ixrivel" namespace. Each type is created only when the registry
     * event runs its supplier.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ixrivel");

    /**
     * The constructor reference is the factory the type uses whenever it creates an instance of
     * this entity.
     */
    public static final RegistryObject<EntityType<MaterializedBlockEntity>> MATERIALIZED_BLOCK = ENTITIES.register("materialized_block", () -> EntityType.Builder.<MaterializedBlockEntity>m_20704_(MaterializedBlockEntity::new, MobCategory.MISC)
            .m_20699_(0.98F, 0.98F)
            .m_20702_(96)
            .m_20717_(1)
            .m_20712_("materialized_block"));

    /**
     * CHAMELEON_DECOY and TRAINING_DUMMY pass the same chained values (0.6 and 1.8, then 96 and
     * 1); only their entity class and category differ.
     */
    public static final RegistryObject<EntityType<ChameleonDecoyEntity>> CHAMELEON_DECOY = ENTITIES.register("chameleon_decoy", () -> EntityType.Builder.<ChameleonDecoyEntity>m_20704_(ChameleonDecoyEntity::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F)
            .m_20702_(96)
            .m_20717_(1)
            .m_20712_("chameleon_decoy"));

    public static final RegistryObject<EntityType<GravityOrbEntity>> GRAVITY_ORB = ENTITIES.register("gravity_orb", () -> EntityType.Builder.<GravityOrbEntity>m_20704_(GravityOrbEntity::new, MobCategory.MISC)
            .m_20699_(0.45F, 0.45F)
            .m_20702_(96)
            .m_20717_(1)
            .m_20712_("gravity_orb"));

    /**
     * CREATURE is the only category that differs among the four types, and MobCategory is what
     * Minecraft uses to group entities for spawning limits.
     */
    public static final RegistryObject<EntityType<TrainingDummyEntity>> TRAINING_DUMMY = ENTITIES.register("training_dummy", () -> EntityType.Builder.<TrainingDummyEntity>m_20704_(TrainingDummyEntity::new, MobCategory.CREATURE)
            .m_20699_(0.6F, 1.8F)
            .m_20702_(96)
            .m_20717_(1)
            .m_20712_("training_dummy"));

    private ModEntities() {
    }

    /**
     * Without this call, the get() calls on all four RegistryObjects fail, because the registry
     * event never adds the types.
     */
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }
}
