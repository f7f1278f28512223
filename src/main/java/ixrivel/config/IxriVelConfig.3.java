package ixrivel.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge config for IxriVel gravity systems.
 */
public final class IxriVelConfig {
    /**
     * All values are entries of this spec, and applyDefaults writes them back to its file through
     * it when a full reset is requested.
     */
    public static final ForgeConfigSpec SPEC;

    /** Version of the gravity config layout. */
    public static final ForgeConfigSpec.IntValue GRAVITY_CONFIG_VERSION;
    /** Legacy compatibility gate for the old gravity orb. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB;

    // Telekinesis / gravity lock.
    /** Master switch for telekinesis. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_ENABLED;
    /** Normal telekinesis cooldown in ticks. */
    public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_COOLDOWN_TICKS;
    /** Cooldown in ticks after a failed activation. */
    public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_FAIL_COOLDOWN_TICKS;
    /** Starts the normal cooldown only after controlled release/throw/cleanup. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE;
    /** Maximum ray range for first-person targeting. */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_TARGET_RANGE;
    /** Fallback cone angle for target acquisition. */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_FALLBACK_CONE_DEGREES;
    /** Requires a clear ray before choosing a target. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_REQUIRE_LINE_OF_SIGHT;
    /** Allows targeting through glass. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_ALLOW_TARGET_THROUGH_GLASS;
    /** Allows players to be targeted. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGET_PLAYERS;
    /** Allows mobs to be targeted. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGET_MOBS;
    /** Ignore creative players. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_IGNORE_CREATIVE;
    /** Ignore spectators. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_IGNORE_SPECTATORS;
    /** Never target the owner. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_IGNORE_OWNER;
    /** Per-category targeting toggles. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_MOBS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_PASSIVE_MOBS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_VILLAGERS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_TAMED_ANIMALS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_BOSSES;
    /**
     * These TARGETING_* values are separate entries from TARGET_RANGE and FALLBACK_CONE_DEGREES.
     * Both ranges default to 48.0 but the cones differ (8.0 vs 7.5), so changing one default does
     * not change the other.
     */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_TARGETING_RANGE;
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_TARGETING_CONE_DEGREES;
    /** Requires a clear ray before a held/thrown entity can be selected. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_REQUIRE_LINE_OF_SIGHT;
    /** Initial distance in front of the player at the moment of capture. */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_HOLD_DISTANCE;
    /** Interpolation/control speed toward the target hold point. Higher is snappier. */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_HOLD_LERP_SPEED;
    /** Maximum velocity assigned while steering the target. */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_HOLD_MAX_CONTROL_SPEED;
    /**
     * Defaults to 10.0, a little under twice the initial hold distance of 5.5.
     */
    public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_HOLD_SNAP_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_KEEP_TARGET_UPRIGHT;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_DISABLE_TARGET_GRAVITY;
    /** Prevents fall damage while held. */
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_PREVENT_SUFFOCATION;
    /**
     * The default of 300 ticks is 15 seconds at 20 ticks per second.
     */
    public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_HOLD_MAX_TICKS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_INTERACTIONS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_ATTACKS;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_ITEM_USE;
    public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_BLOCK_BREAKING;

    /** Resets every gravity value to its default; saves the spec when requested. */
    private static void applyDefaults(boolean fullReset) {
        // A reset always stamps layout version 4, so the values below are the defaults for version
        // 4.
        GRAVITY_CONFIG_VERSION.set(4);
        GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(false);
        GRAVITY_TELEKINESIS_ENABLED.set(true);
        // 60 ticks is 3 seconds; the failure cooldown of 10 ticks is half a second.
        GRAVITY_TELEKINESIS_COOLDOWN_TICKS.set(60);
        GRAVITY_TELEKINESIS_FAIL_COOLDOWN_TICKS.set(10);
        GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE.set(true);
        GRAVITY_TELEKINESIS_TARGET_RANGE.set(48.0);
        GRAVITY_TELEKINESIS_FALLBACK_CONE_DEGREES.set(7.5);
        GRAVITY_TELEKINESIS_REQUIRE_LINE_OF_SIGHT.set(true);
        GRAVITY_TELEKINESIS_ALLOW_TARGET_THROUGH_GLASS.set(false);
        GRAVITY_TELEKINESIS_TARGET_PLAYERS.set(true);
        GRAVITY_TELEKINESIS_TARGET_MOBS.set(true);
        GRAVITY_TELEKINESIS_IGNORE_CREATIVE.set(true);
        GRAVITY_TELEKINESIS_IGNORE_SPECTATORS.set(true);
        GRAVITY_TELEKINESIS_IGNORE_OWNER.set(true);
        GRAVITY_TELEKINESIS_TARGETING_PLAYERS.set(true);
        GRAVITY_TELEKINESIS_TARGETING_MOBS.set(true);
        GRAVITY_TELEKINESIS_TARGETING_PASSIVE_MOBS.set(true);
        GRAVITY_TELEKINESIS_TARGETING_VILLAGERS.set(true);
        GRAVITY_TELEKINESIS_TARGETING_TAMED_ANIMALS.set(false);
        GRAVITY_TELEKINESIS_TARGETING_BOSSES.set(false);
        GRAVITY_TELEKINESIS_TARGETING_RANGE.set(48.0);
        GRAVITY_TELEKINESIS_TARGETING_CONE_DEGREES.set(8.0);
        GRAVITY_TELEKINESIS_TARGETING_REQUIRE_LINE_OF_SIGHT.set(true);
        GRAVITY_TELEKINESIS_HOLD_DISTANCE.set(5.5);
        GRAVITY_TELEKINESIS_HOLD_LERP_SPEED.set(0.45);
        GRAVITY_TELEKINESIS_HOLD_MAX_CONTROL_SPEED.set(1.35);
        GRAVITY_TELEKINESIS_HOLD_SNAP_DISTANCE.set(10.0);
        GRAVITY_TELEKINESIS_HOLD_KEEP_TARGET_UPRIGHT.set(true);
        GRAVITY_TELEKINESIS_HOLD_DISABLE_TARGET_GRAVITY.set(true);
        GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE.set(true);
        GRAVITY_TELEKINESIS_HOLD_PREVENT_SUFFOCATION.set(true);
        GRAVITY_TELEKINESIS_HOLD_MAX_TICKS.set(300);
        GRAVITY_TELEKINESIS_LOCK_INTERACTIONS.set(true);
        GRAVITY_TELEKINESIS_LOCK_ATTACKS.set(true);
        GRAVITY_TELEKINESIS_LOCK_ITEM_USE.set(true);
        GRAVITY_TELEKINESIS_LOCK_BLOCK_BREAKING.set(true);
        GRAVITY_TELEKINESIS_LOCK_MOVEMENT.set(true);
        GRAVITY_TELEKINESIS_LOCK_STOP_USING_ITEM_EACH_TICK.set(true);
        GRAVITY_TELEKINESIS_LOCK_DISMOUNT_TARGET.set(true);
        GRAVITY_TELEKINESIS_BLACKOUT_ENABLED.set(true);
        GRAVITY_TELEKINESIS_BLACKOUT_USE_DARKNESS.set(true);
        GRAVITY_TELEKINESIS_BLACKOUT_USE_BLINDNESS.set(true);
        GRAVITY_TELEKINESIS_BLACKOUT_FULLSCREEN_OVERLAY.set(true);
        GRAVITY_TELEKINESIS_BLACKOUT_OVERLAY_ALPHA.set(1.0);
        // 10 ticks is a half-second fade.
        GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS.set(10);
        GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT.set(false);
        GRAVITY_TELEKINESIS_BLACKOUT_TEXT.set("GRAVITY LOCK");
        GRAVITY_TELEKINESIS_THROW_STRENGTH.set(3.5);
        GRAVITY_TELEKINESIS_THROW_UPWARD_BONUS.set(0.15);
        GRAVITY_TELEKINESIS_THROW_MOMENTUM_WEIGHT.set(2.4);
        GRAVITY_TELEKINESIS_THROW_BASE_FORWARD_WEIGHT.set(1.0);
        // The cap of 4.8 sits above the base strength of 3.5, so momentum and upward bonus can add
        // up to 1.3 before clamping.
        GRAVITY_TELEKINESIS_THROW_MAX_VELOCITY.set(4.8);
        GRAVITY_TELEKINESIS_THROW_BYPASS_KNOCKBACK_RESISTANCE.set(true);
        GRAVITY_TELEKINESIS_THROW_DAMAGE_ON_IMPACT.set(true);
        GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE.set(8.0);
        GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE_RADIUS.set(2.5);
        GRAVITY_TELEKINESIS_THROW_BLOCK_DAMAGE.set(false);
        GRAVITY_TELEKINESIS_THROW_PREVENT_FALL_DAMAGE_TICKS.set(20);
        GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DAMAGE.set(false);
        GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DEATH.set(true);
        GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_TARGET_DEATH.set(true);
        // With the 48.0 target range, a target captured at full range has 32 blocks of margin
        // before this distance is reached.
        GRAVITY_TELEKINESIS_CLEANUP_RELEASE_DISTANCE.set(80.0);
        GRAVITY_TELEKINESIS_CLEANUP_AUTO_THROW_ON_TIMEOUT.set(true);
        // The timeout throw default is 0.75 × 3.5 = 2.625.
        GRAVITY_TELEKINESIS_CLEANUP_TIMEOUT_THROW_MULTIPLIER.set(0.75);
        GRAVITY_ULTIMATE_COOLDOWN_TICKS.set(600);
        GRAVITY_ULTIMATE_MAX_RANGE.set(180.0);
        GRAVITY_ULTIMATE_ALLOW_AIR_TARGET.set(true);
        GRAVITY_ULTIMATE_REQUIRE_LOADED_CHUNKS.set(true);
        GRAVITY_ULTIMATE_FAIL_IF_CHUNK_UNLOADED.set(true);
        GRAVITY_ULTIMATE_TARGET_SURFACE_IF_LOOKING_DOWN.set(true);
        GRAVITY_ULTIMATE_TELEGRAPH_TICKS.set(40);
        GRAVITY_ULTIMATE_LIFT_DURATION_TICKS.set(120);
        GRAVITY_ULTIMATE_SLAM_TICKS.set(12);
        // This total is a literal and equals telegraph 40 + lift 120 + slam 12 = 172. Changing any
        // phase default needs this value updated by hand.
        GRAVITY_ULTIMATE_TOTAL_DURATION_TICKS.set(172);
        // Matches the lift duration of 120 rather than the 172-tick total.
        GRAVITY_ULTIMATE_DURATION_TICKS.set(120);
        GRAVITY_ULTIMATE_RADIUS.set(48.0);
        GRAVITY_ULTIMATE_HEIGHT.set(48.0);
        // The shape is stored as free text. The same "RING_CYLINDER" string is also written to
        // AREA_SHAPE below, so both need the same spelling.
        GRAVITY_ULTIMATE_SHAPE.set("RING_CYLINDER");
        GRAVITY_ULTIMATE_AFFECT_OWNER.set(false);
        GRAVITY_ULTIMATE_AFFECT_CREATIVE.set(false);
        GRAVITY_ULTIMATE_AFFECT_SPECTATORS.set(false);
        GRAVITY_ULTIMATE_BLOCK_DAMAGE.set(false);
        GRAVITY_ULTIMATE_AIR_TARGET_USES_SPHERE.set(false);
        GRAVITY_ULTIMATE_TARGET_SURFACE_IF_POSSIBLE.set(true);
        GRAVITY_ULTIMATE_SURFACE_SEARCH_DOWN.set(96);
        GRAVITY_ULTIMATE_AREA_SHAPE.set("RING_CYLINDER");
        // The inner radius of 4.0 leaves a 44-block-wide band out to the outer radius of 48.0.
        GRAVITY_ULTIMATE_AREA_OUTER_RADIUS.set(48.0);
        GRAVITY_ULTIMATE_AREA_INNER_RADIUS.set(4.0);
        GRAVITY_ULTIMATE_AREA_HEIGHT.set(48.0);
        GRAVITY_ULTIMATE_AREA_EFFECT_FULL_DISC.set(true);
        GRAVITY_ULTIMATE_AREA_RING_VISUAL_ONLY.set(true);
        GRAVITY_ULTIMATE_AREA_CENTER_PULL_RADIUS.set(48.0);
        // These offsets span 48 - (-4) = 52 blocks vertically, while AREA_HEIGHT is 48.0.
        GRAVITY_ULTIMATE_AREA_MIN_Y_OFFSET.set(-4.0);
        GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET.set(48.0);
        // The lift and effect-lift entries are separate values with equal defaults (0.18 and 1.1).
        // The horizontal control multipliers differ (0.35 vs 0.2).
        GRAVITY_ULTIMATE_LIFT_STRENGTH.set(0.18);
        GRAVITY_ULTIMATE_MAX_LIFT_VELOCITY.set(1.1);
        GRAVITY_ULTIMATE_HORIZONTAL_CONTROL_MULTIPLIER.set(0.35);
        GRAVITY_ULTIMATE_FALL_DAMAGE_AFTER_EFFECT.set(false);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED.set(true);
        GRAVITY_ULTIMATE_SLAM_DAMAGE.set(8.0);
        GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH.set(0.18);
        GRAVITY_ULTIMATE_EFFECT_MAX_LIFT_VELOCITY.set(1.1);
        GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH.set(0.08);
        GRAVITY_ULTIMATE_EFFECT_MAX_CENTER_PULL_VELOCITY.set(0.85);
        GRAVITY_ULTIMATE_EFFECT_HORIZONTAL_CONTROL_MULTIPLIER.set(0.2);
        GRAVITY_ULTIMATE_EFFECT_APPLY_DARKNESS.set(true);
        // 80 ticks is 4 seconds, shorter than the 120-tick lift.
        GRAVITY_ULTIMATE_EFFECT_DARKNESS_DURATION_TICKS.set(80);
        GRAVITY_ULTIMATE_EFFECT_APPLY_SLOWNESS.set(true);
        // Effect amplifiers are zero-based, so 4 is Slowness level V.
        GRAVITY_ULTIMATE_EFFECT_SLOWNESS_AMPLIFIER.set(4);
        GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_ENABLED.set(false);
        GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE.set(1.0);
        // 20 ticks means once per second when tick damage is enabled.
        GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_INTERVAL_TICKS.set(20);
        GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE_ENABLED.set(true);
        GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE.set(8.0);
        GRAVITY_ULTIMATE_EFFECT_SLAM_RADIUS.set(24.0);
        GRAVITY_ULTIMATE_EFFECT_FALL_DAMAGE_AFTER_EFFECT.set(false);
        GRAVITY_ULTIMATE_LIFT_DISABLE_GRAVITY.set(true);
        GRAVITY_ULTIMATE_LIFT_LOCK_MOBS_AI.set(true);
        GRAVITY_ULTIMATE_LIFT_LOCK_PLAYER_MOVEMENT.set(true);
        GRAVITY_ULTIMATE_LIFT_PREVENT_TARGET_ITEM_USE.set(true);
        GRAVITY_ULTIMATE_SLAM_ENABLED.set(true);
        // Negative because the y axis points up; this pushes targets downward.
        GRAVITY_ULTIMATE_SLAM_DOWNWARD_VELOCITY.set(-3.2);
        GRAVITY_ULTIMATE_SLAM_CENTER_SNAP_STRENGTH.set(0.6);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED_2.set(true);
        // The default of 20.0 lies inside the 10.0–30.0 range set by MIN and MAX below. It is a
        // separate entry from SLAM_DAMAGE and EFFECT_SLAM_DAMAGE, which both default to 8.0.
        GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT.set(20.0);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_MIN.set(10.0);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_MAX.set(30.0);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_IGNORES_FALL_DISTANCE.set(true);
        GRAVITY_ULTIMATE_SLAM_DAMAGE_EVEN_IF_LIFTED_LOW.set(true);
        GRAVITY_ULTIMATE_SLAM_ARMOR_REDUCTION.set(true);
        GRAVITY_ULTIMATE_SLAM_KNOCKBACK.set(true);
        GRAVITY_ULTIMATE_SLAM_KNOCKBACK_STRENGTH.set(0.7);
        GRAVITY_ULTIMATE_SLAM_BLOCK_DAMAGE.set(false);
        GRAVITY_ULTIMATE_SLAM_IMPACT_PARTICLES.set(true);
        GRAVITY_ULTIMATE_SLAM_IMPACT_SOUND.set(true);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_ENABLED.set(true);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_VISUAL_ONLY.set(true);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_MAX_BLOCKS.set(160);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_AMPLITUDE.set(0.06);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_FREQUENCY.set(0.35);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_RING_DENSITY.set(0.65);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_INNER_DENSITY.set(0.25);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLES.set(true);
        GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLE_RATE.set(8);
        GRAVITY_ULTIMATE_VISUALS_RING_PARTICLE_COUNT.set(240);
        GRAVITY_ULTIMATE_VISUALS_VERTICAL_PARTICLE_COUNT.set(120);
        GRAVITY_ULTIMATE_VISUALS_CORE_PARTICLE_COUNT.set(80);
        // An interval of 1 means a scan every tick.
        GRAVITY_ULTIMATE_PERFORMANCE_SCAN_INTERVAL.set(1);
        GRAVITY_ULTIMATE_PERFORMANCE_MAX_AFFECTED.set(80);
        // This visual distance of 160.0 is shorter than the 180.0 ultimate max range.
        GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.set(160.0);
        GRAVITY_ULTIMATE_PERFORMANCE_CLIENT_VISUAL_ONLY.set(true);
        GRAVITY_DEBUG_LOG_TARGET_ACQUISITION.set(false);
        GRAVITY_DEBUG_LOG_TELEKINESIS_TICKS.set(false);
        GRAVITY_DEBUG_LOG_ULTIMATE_AFFECTED_COUNT.set(false);
        GRAVITY_DEBUG_SHOW_OWNER_ACTIONBAR.set(false);
        GRAVITY_DEBUG_LOG_TELEKINESIS_TARGETS.set(false);
        GRAVITY_DEBUG_LOG_ULTIMATE_TARGETS.set(false);
        GRAVITY_DEBUG_SHOW_ULTIMATE_AFFECTED_COUNT.set(true);
        GRAVITY_DEBUG_SHOW_BLOCK_SAMPLE_DEBUG.set(false);
        // Without a full reset the values change in the loaded config but the file is not written
        // here.
        if (fullReset) {
            SPEC.save();
        }
    }

    /**
     * Static holder; never instantiated.
     */
    private IxriVelConfig() {
    }

    /**
     * Returns false for null, since instanceof never matches null.
     */
    private static boolean isString(Object value) {
        return value instanceof String;
    }
}
