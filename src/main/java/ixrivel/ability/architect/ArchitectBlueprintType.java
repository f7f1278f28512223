/*
 * Lists the blueprints, each with a stable id string, a display name and two flags that split them
 * into an active group of five and an ultimate group of five. Lookups by id fall back to a value
 * the caller supplies, and nextActive steps through the active group in declaration order,
 * wrapping around at the end.
 */
package ixrivel.ability.architect;

import java.util.Arrays;
import java.util.List;

public enum ArchitectBlueprintType {
    WALL("WALL", "Wall", true, false),
    RAMP("RAMP", "Ramp", true, false),
    BRIDGE("BRIDGE", "Bridge", true, false),
    COVER("COVER", "Cover", true, false),
    STAIR_PILLAR("STAIR_PILLAR", "Stair Pillar", true, false),
    GLASS_PRISONS("GLASS_PRISONS", "Glass Prisons", false, true),
    SPIRAL_TOWER("SPIRAL_TOWER", "Spiral Tower", false, true),
    SELF_BASTION("SELF_BASTION", "Self Bastion", false, true),
    LINE_BREAKERS("LINE_BREAKERS", "Line Breakers", false, true),
    GLOBAL_COVER("GLOBAL_COVER", "Global Cover", false, true);

    private final String id;
    private final String displayName;
    private final boolean active;
    private final boolean ultimate;

    ArchitectBlueprintType(String id, String displayName, boolean active, boolean ultimate) {
        this.id = id;
        this.displayName = displayName;
        this.active = active;
        this.ultimate = ultimate;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isUltimate() {
        return this.ultimate;
    }

    public static ArchitectBlueprintType defaultActive() {
        return WALL;
    }

    public static ArchitectBlueprintType defaultUltimate() {
        return GLASS_PRISONS;
    }

    /**
     * Matching ignores case, so "ramp" resolves to RAMP. A null, blank or unknown id returns the
     * fallback unchanged, and that fallback may itself be null.
     */
    public static ArchitectBlueprintType byId(String id, ArchitectBlueprintType fallback) {
        if (id == null || id.isBlank()) {
            return fallback;
        }
        for (ArchitectBlueprintType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return fallback;
    }

    /**
     * Adding the list size keeps the index from going negative. From STAIR_PILLAR (index 4),
     * (4+1+5)%5 = 0 gives WALL. A non-active or null current gets index -1, and (-1+1+5)%5 = 0
     * also gives WALL.
     */
    public static ArchitectBlueprintType nextActive(ArchitectBlueprintType current) {
        List<ArchitectBlueprintType> active = Arrays.stream(values())
                .filter(ArchitectBlueprintType::isActive)
                .toList();
        int index = active.indexOf(current);
        return active.get((index + 1 + active.size()) % active.size());
    }

    /**
     * Keeps declaration order, so GLASS_PRISONS comes first.
     */
    public static List<ArchitectBlueprintType> ultimateTypes() {
        return Arrays.stream(values())
                .filter(ArchitectBlueprintType::isUltimate)
                .toList();
    }
}
