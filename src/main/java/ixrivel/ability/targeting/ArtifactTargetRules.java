/*
 * An immutable set of flags that decides which kinds of living entities an ability may hit, plus
 * exemptions for creative players, spectators, the owner and teammates. global() builds one from
 * the current config, and the with/ignoring methods return copies with some fields replaced.
 * Callers can start from global() and then adjust the result for each ability.
 */
package ixrivel.ability.targeting;

import ixrivel.config.IxriVelConfig;

public record ArtifactTargetRules(
        boolean affectPlayers,
        boolean affectHostileMobs,
        boolean affectPassiveMobs,
        boolean affectVillagers,
        boolean affectTamedAnimals,
        boolean affectBosses,
        boolean affectArmorStands,
        boolean ignoreCreativePlayers,
        boolean ignoreSpectators,
        boolean ignoreOwner,
        boolean respectTeams
) {
    /**
     * Reads every config value at call time, so a config change shows up in the next call but not
     * in instances that were already built.
     */
    public static ArtifactTargetRules global() {
        return new ArtifactTargetRules(
                IxriVelConfig.TARGETING_AFFECT_PLAYERS.get(),
                IxriVelConfig.TARGETING_AFFECT_HOSTILE_MOBS.get(),
                IxriVelConfig.TARGETING_AFFECT_PASSIVE_MOBS.get(),
                IxriVelConfig.TARGETING_AFFECT_VILLAGERS.get(),
                IxriVelConfig.TARGETING_AFFECT_TAMED_ANIMALS.get(),
                IxriVelConfig.TARGETING_AFFECT_BOSSES.get(),
                IxriVelConfig.TARGETING_AFFECT_ARMOR_STANDS.get(),
                IxriVelConfig.TARGETING_IGNORE_CREATIVE_PLAYERS.get(),
                IxriVelConfig.TARGETING_IGNORE_SPECTATORS.get(),
                IxriVelConfig.TARGETING_IGNORE_OWNER.get(),
                IxriVelConfig.TARGETING_RESPECT_TEAMS.get()
        );
    }

    public ArtifactTargetRules withPlayers(boolean value) {
        return new ArtifactTargetRules(value, affectHostileMobs, affectPassiveMobs, affectVillagers, affectTamedAnimals, affectBosses, affectArmorStands, ignoreCreativePlayers, ignoreSpectators, ignoreOwner, respectTeams);
    }

    /**
     * Replaces all five mob-category flags at once; the player, armor stand and ignore/team flags
     * keep their current values.
     */
    public ArtifactTargetRules withMobs(boolean hostile, boolean passive, boolean villagers, boolean tamed, boolean bosses) {
        return new ArtifactTargetRules(affectPlayers, hostile, passive, villagers, tamed, bosses, affectArmorStands, ignoreCreativePlayers, ignoreSpectators, ignoreOwner, respectTeams);
    }

    public ArtifactTargetRules ignoringOwner(boolean value) {
        return new ArtifactTargetRules(affectPlayers, affectHostileMobs, affectPassiveMobs, affectVillagers, affectTamedAnimals, affectBosses, affectArmorStands, ignoreCreativePlayers, ignoreSpectators, value, respectTeams);
    }
}
