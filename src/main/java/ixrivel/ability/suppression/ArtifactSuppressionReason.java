package ixrivel.ability.suppression;

/**
 * The names appear in combat-log text with underscores replaced by spaces.
 */
public enum ArtifactSuppressionReason {
    NULL_CROWN_ACTIVE,
    NULL_CROWN_ULTIMATE,
    DEBUG,
    CONFIG
}
