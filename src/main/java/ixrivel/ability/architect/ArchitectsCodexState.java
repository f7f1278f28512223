/*
 * Mutable per-player state for the codex ability: the ticks when each cooldown ends, aiming flags,
 * a cached construct proximity flag and block count, and the last chosen blueprint.
 */
package ixrivel.ability.architect;

public final class ArchitectsCodexState {
    public long activeCooldownUntil;
    public long ultimateCooldownUntil;
    public long lastUltimateInputTick = -1L;
    public boolean activeAiming;
    public boolean ultimateAiming;
    public boolean nearOwnConstruct;
    public int ownedBlockCount;
    public ArchitectBlueprintType lastBlueprint = ArchitectBlueprintType.defaultUltimate();
}
