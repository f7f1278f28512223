/*
 * Defines artifact surface materials, picks one for a model part from its name, RGB color and
 * emission, and shades colors under fixed studio lights. classify tests rules in a fixed order and
 * returns at the first match, so high emission beats every name rule and METAL is the fallback.
 * shadeStudio uses its own per-material diffuse, specular and blend constants, and writes three
 * clamped channels into the caller's array.
 */
package ixrivel.client.render.artifact;

import java.util.Locale;
import java.util.Objects;

public enum ArtifactMaterial {
    METAL(0.28F, 0.88F),
    CRYSTAL(0.16F, 0.0F),
    STONE(0.86F, 0.0F),
    LEATHER(0.74F, 0.0F),
    ORGANIC(0.34F, 0.0F),
    EMISSIVE(0.40F, 0.0F);

    /**
     * Only METAL has a nonzero metalness.
     */
    private final float roughness;
    private final float metalness;

    ArtifactMaterial(float roughness, float metalness) {
        this.roughness = roughness;
        this.metalness = metalness;
    }

    public float roughness() {
        return roughness;
    }

    public float metalness() {
        return metalness;
    }

    /**
     * Classifies a part's material from its name, RGB color and emission.
     */
    public static ArtifactMaterial classify(
            String partName,
            float red,
            float green,
            float blue,
            float emission) {
        // A null name throws with the message "partName". Lowercasing with Locale.ROOT makes the
        // keyword tests case-insensitive whatever the default locale.
        String name = Objects.requireNonNull(partName, "partName").toLowerCase(Locale.ROOT);
        // The spread between maximum and minimum is the only measure of how colorful the page
        // parts are.
        float maximum = Math.max(red, Math.max(green, blue));
        float minimum = Math.min(red, Math.min(green, blue));

        // An emission of 0.70 or more makes the part EMISSIVE whatever its name.
        if (emission >= 0.70F) {
            return EMISSIVE;
        }
        if (name.contains("ocular") || name.contains("iris")) {
            return ORGANIC;
        }
        if (name.contains("page_leaves")
                || name.startsWith("page_leaf_")
                || "bound_page_ribbon".equals(name)) {
            // Page color (0.6, 0.4, 0.3) has a spread of 0.3 and gives LEATHER. Grey (0.5, 0.5,
            // 0.45) has a spread of 0.05 and gives STONE.
            return maximum - minimum > 0.25F ? LEATHER : STONE;
        }
        // Any other emission above 0.08 means CRYSTAL before the color or name rules below are
        // tried.
        if (emission > 0.08F) {
            return CRYSTAL;
        }
        // A warm color where red clearly exceeds green and green clearly exceeds blue is METAL.
        // For (0.6, 0.5, 0.4): 0.6 > 0.58, 0.5 > 0.488 and 0.6 > 0.27, so METAL.
        if (red > green * 1.16F && green > blue * 1.22F && red > 0.27F) {
            return METAL;
        }
        // Any lining is LEATHER. A crown band is LEATHER only when it is very dark and blue > 1.2
        // red > 1.56 green, for example (0.12, 0.08, 0.18).
        if (name.contains("lining")
                || (name.contains("crown_band")
                && maximum < 0.20F && blue > red * 1.20F && red > green * 1.30F)) {
            return LEATHER;
        }
        // Bindings, covers and stone parts qualify only when no channel reaches 0.53. Brighter
        // ones fall through to the remaining rules.
        if (name.contains("binding") && maximum < 0.53F) {
            return LEATHER;
        }
        if ((name.contains("cover") || name.contains("stone")) && maximum < 0.53F) {
            return STONE;
        }
        if (name.contains("jewel")
                || name.contains("nucleus")
                || "suspended_rift".equals(name)
                || name.startsWith("rift_fragment_")
                || (name.contains("crystal") && !name.contains("cradle"))) {
            return CRYSTAL;
        }
        return METAL;
    }

    /**
     * Shades a color with fixed studio lights for the given normal and writes the RGB result to
     * output at offset. Emissive materials skip the ambient occlusion adjustment.
     */
    public void shadeStudio(
            float red,
            float green,
            float blue,
            float ambientOcclusion,
            float nx,
            float ny,
            float nz,
            float[] output,
            int offset) {
        shadeStudio(red, green, blue, ambientOcclusion, nx, ny, nz, 1.0F, output, offset);
    }

    /**
     * The same shading with an explicit strength for the key light and view highlight.
     */
    public void shadeStudio(
            float red,
            float green,
            float blue,
            float ambientOcclusion,
            float nx,
            float ny,
            float nz,
            float strength,
            float[] output,
            int offset) {
        // Each direction is close to unit length, for example key gives 0.2025 + 0.5184 + 0.2809,
        // about 1.0. For a unit normal, the dot products below are therefore cosines.
        final float keyX = -0.45F;
        final float keyY = 0.72F;
        final float keyZ = 0.53F;
        final float fillX = 0.72F;
        final float fillY = 0.18F;
        final float fillZ = 0.67F;
        final float viewX = -0.257F;
        final float viewY = 0.411F;
        final float viewZ = 0.875F;
        final float glossX = 0.394F;
        final float glossY = 0.098F;
        final float glossZ = 0.914F;

        // Negative dot products are clamped to 0, so faces turned away from a light get nothing
        // from it.
        float key = Math.max(0.0F, nx * keyX + ny * keyY + nz * keyZ);
        float fill = Math.max(0.0F, nx * fillX + ny * fillY + nz * fillZ);
        float view = Math.max(0.0F, nx * viewX + ny * viewY + nz * viewZ);
        float gloss = Math.max(0.0F, nx * glossX + ny * glossY + nz * glossZ);
        // Strength is clamped to 0..1 and scales only the key diffuse and view specular terms.
        // Fill, gloss and the crystal rim term stay at full size.
        float clampedStrength = clamp01(strength);

        float diffuse;
        float specular;
        float matcapAmount;
        switch (this) {
            case METAL -> {
                diffuse = 0.24F + 0.57F * key * clampedStrength + 0.10F * fill;
                specular = 0.48F * power(view, 22) * clampedStrength + 0.13F * power(gloss, 40);
                matcapAmount = 0.78F;
            }
            case CRYSTAL -> {
                diffuse = 0.23F + 0.61F * key * clampedStrength + 0.10F * fill;
                // The crystal rim term grows as the normal turns away from z. An edge-on normal
                // with nz 0 adds the full 0.10.
                specular = 0.24F * power(view, 48) * clampedStrength + 0.10F * power(1.0F - Math.abs(nz), 3);
                matcapAmount = 0.86F;
            }
            case STONE -> {
                diffuse = 0.27F + 0.68F * key * clampedStrength + 0.08F * fill;
                specular = 0.025F * power(view, 5) * clampedStrength;
                matcapAmount = 0.25F;
            }
            case LEATHER -> {
                diffuse = 0.25F + 0.63F * key * clampedStrength + 0.09F * fill;
                specular = 0.055F * power(view, 8) * clampedStrength;
                matcapAmount = 0.45F;
            }
            case ORGANIC -> {
                diffuse = 0.25F + 0.67F * key * clampedStrength + 0.10F * fill;
                specular = 0.17F * power(view, 36) * clampedStrength;
                matcapAmount = 0.12F;
            }
            default -> {
                // The default branch serves EMISSIVE: near-constant diffuse from 0.92 to 1.0, no
                // specular, and no strength scaling.
                diffuse = 0.92F + 0.08F * key;
                specular = 0.0F;
                matcapAmount = 1.0F;
            }
        }

        if (this != EMISSIVE) {
            // Occlusion pulls diffuse toward 1 and damps specular. With occlusion 1 and diffuse
            // 0.5: aoStrength is 0.55, diffuse becomes 0.775, and specular is multiplied by 0.45.
            float aoStrength = clamp01(ambientOcclusion) * 0.55F;
            diffuse += (1.0F - diffuse) * aoStrength;
            specular *= 1.0F - aoStrength;
        }

        // Specular is split: the matcapAmount share is tinted by the base color, and the rest is
        // added equally to every channel. For METAL with specular 0.2, 0.156 scales the color and
        // 0.044 is added to each channel before clamping.
        float environment = specular * (1.0F - matcapAmount);
        output[offset] = clamp01(red * (diffuse + specular * matcapAmount) + environment);
        output[offset + 1] = clamp01(green * (diffuse + specular * matcapAmount) + environment);
        output[offset + 2] = clamp01(blue * (diffuse + specular * matcapAmount) + environment);
    }

    private static float power(float base, int exponent) {
        return (float)Math.pow(base, exponent);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
