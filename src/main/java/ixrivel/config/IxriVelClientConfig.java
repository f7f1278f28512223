/*
 * Declares the client interface settings as a Forge config spec. A static block defines five
 * values in an "interface" section and then builds the spec. Each of the three text settings is
 * guarded by a validator that accepts a fixed set of words in any letter case.
 */
package ixrivel.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class IxriVelClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<String> UI_THEME;
    public static final ForgeConfigSpec.ConfigValue<String> HUD_STYLE;
    public static final ForgeConfigSpec.ConfigValue<String> HUD_SIDE;
    public static final ForgeConfigSpec.BooleanValue REDUCED_MOTION;
    public static final ForgeConfigSpec.BooleanValue SLOT_MODELS_3D;

    static {
        // The order push, define, pop, build places all five keys under the "interface" section of
        // SPEC.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("interface");
        UI_THEME = builder.comment("Presentation palette: LIGHT, DARK, or GRAY.")
                .define("theme", "DARK", IxriVelClientConfig::isValidTheme);
        HUD_STYLE = builder.comment("Artifact interface: COMPACT above the hotbar, or DETAILED at the screen edge. Client only.")
                .define("hudStyle", "DETAILED", IxriVelClientConfig::isValidHudStyle);
        HUD_SIDE = builder.comment("Side used by the detailed HUD: LEFT or RIGHT. Client only.")
                .define("hudSide", "LEFT", IxriVelClientConfig::isValidHudSide);
        REDUCED_MOTION = builder.comment("Remove decorative motion and snap interface transitions to their final state.")
                .define("reducedMotion", false);
        SLOT_MODELS_3D = builder.comment(
                        "Show actual artifact meshes in inventory, hotbar and item-based shops. Independent of hand animations.",
                        "Replaces the legacy common render_2d_in_gui option. Disable only for the flat accessibility/performance fallback."
                )
                .define("slotModels3d", true);
        builder.pop();
        SPEC = builder.build();
    }

    private IxriVelClientConfig() {
    }

    /**
     * Accepts only a String equal to LEFT or RIGHT ignoring case, so "left" passes as well, and
     * code reading HUD_SIDE must compare without case. Any non-String value fails.
     */
    private static boolean isValidHudSide(Object value) {
        return value instanceof String side
                && ("LEFT".equalsIgnoreCase(side) || "RIGHT".equalsIgnoreCase(side));
    }

    /**
     * Applies the same case-insensitive rule to COMPACT and DETAILED.
     */
    private static boolean isValidHudStyle(Object value) {
        return value instanceof String style
                && ("COMPACT".equalsIgnoreCase(style) || "DETAILED".equalsIgnoreCase(style));
    }

    /**
     * Applies the same rule to the three theme words, so "gray" passes and "GREY" fails.
     */
    private static boolean isValidTheme(Object value) {
        return value instanceof String theme
                && ("LIGHT".equalsIgnoreCase(theme)
                || "DARK".equalsIgnoreCase(theme)
                || "GRAY".equalsIgnoreCase(theme));
    }
}
