/*
 * The categories that ArtifactTargeting.typeOf sorts a living entity into.
 */
package ixrivel.ability.targeting;

public enum ArtifactTargetType {
    PLAYERS,
    HOSTILE_MOBS,
    PASSIVE_MOBS,
    VILLAGERS,
    TAMED_ANIMALS,
    BOSSES,
    ARMOR_STANDS,
    ALL_LIVING
}
