/*
 * Defines resource keys for five custom damage types and turns them into DamageSource values at
 * runtime. The keys are built once, statically, through key(). Each source() call looks the key up
 * in the given server level's damage-type registry, so a working source depends on that registry
 * holding the key.
 */
package ixrivel.damage;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

/**
 * All keys are built by key() under the "ixrivel" namespace, so MATTER_IMPACT names
 * ixrivel:matter_impact.
 */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> MATTER_IMPACT = key("matter_impact");
    public static final ResourceKey<DamageType> MATTER_DRAIN = key("matter_drain");
    public static final ResourceKey<DamageType> DEMATERIALIZATION = key("dematerialization");
    public static final ResourceKey<DamageType> GRAVITY_SLAM = key("gravity_slam");
    public static final ResourceKey<DamageType> CAUSALITY_CUT = key("causality_cut");

    private ModDamageTypes() {
    }

    /**
     * Builds a source that carries no direct or causing entity, for damage that has no attacker.
     */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> type) {
        return new DamageSource(getDamageTypeHolder(level, type));
    }

    /**
     * The direct entity is what delivered the hit and the causing entity is who is held
     * responsible; both are passed straight to DamageSource.
     */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(getDamageTypeHolder(level, type), direct, causing);
    }

    /**
     * Resolves the key to its registry holder again on every call, since nothing is cached between
     * calls.
     */
    private static Holder.Reference<DamageType> getDamageTypeHolder(ServerLevel level, ResourceKey<DamageType> type) {
        return level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type);
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("ixrivel", path));
    }
}
