package ixrivel.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds the ForgeConfigSpec values for every artifact, plus presets that overwrite groups of them
 * in one pass.
 */
public final class IxriVelConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<String> BALANCE_PRESET;
    public static final ForgeConfigSpec.BooleanValue BALANCE_FORCE_FAST_DEFAULTS;
    public static final ForgeConfigSpec.IntValue BALANCE_CONFIG_VERSION;

    public static final ForgeConfigSpec.IntValue ACTIVE_CHARGE_TICKS;
    public static final ForgeConfigSpec.IntValue ACTIVE_CANCEL_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue ACTIVE_THROW_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue ACTIVE_HELD_BLOCK_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_LERP_SPEED;
    public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_ROTATION_SPEED;
    public static final ForgeConfigSpec.BooleanValue ACTIVE_CLIENT_PREDICTION;
    public static final ForgeConfigSpec.BooleanValue ACTIVE_SMOOTH_CAMERA_FOLLOW;

    public static final ForgeConfigSpec.IntValue ULTIMATE_CHARGE_TICKS;
    public static final ForgeConfigSpec.IntValue ULTIMATE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue ULTIMATE_REQUIRED_INSIDE_TICKS;
    public static final ForgeConfigSpec.DoubleValue ULTIMATE_MAX_RANGE;

    public static final ForgeConfigSpec.IntValue CHAMELEON_CONFIG_VERSION;
    public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES;

    public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE;

    public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_CAST_TICKS;
    public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_COOLDOWN_TICKS;

    // Chameleon passive rendering and feedback settings.
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_OUTER_SKIN_LAYERS_AT_PROGRESS;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_PROGRESS;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_FREEZE_POSE_WHEN_CAMOUFLAGED;
    public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_MAX_LIMB_SWING_AMOUNT;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_LEGACY_RENDERER;
    public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR;

    /**
     * Applies the fast cooldown preset to every artifact and saves the config once at the end.
     */
    public static void applyFastCooldownValues() {
        // Balance preset.
        BALANCE_PRESET.set("FAST");
        BALANCE_FORCE_FAST_DEFAULTS.set(false);
        BALANCE_CONFIG_VERSION.set(3);

        // Active ability timings and held block handling.
        ACTIVE_CHARGE_TICKS.set(20);
        ACTIVE_CANCEL_COOLDOWN_TICKS.set(5);
        ACTIVE_THROW_COOLDOWN_TICKS.set(30);
        // 200 ticks caps a held block at 10 seconds.
        ACTIVE_HELD_BLOCK_MAX_TICKS.set(200);
        ACTIVE_HELD_BLOCK_LERP_SPEED.set(0.45D);
        ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE.set(6.0D);
        ACTIVE_HELD_BLOCK_ROTATION_SPEED.set(4.0D);
        ACTIVE_CLIENT_PREDICTION.set(true);
        ACTIVE_SMOOTH_CAMERA_FOLLOW.set(true);

        // Ultimate ability timings.
        ULTIMATE_CHARGE_TICKS.set(50);
        // At 20 ticks per second, 600 ticks is a 30-second cooldown. The same 600 is used for the
        // Chameleon, Rift and Blood ultimates.
        ULTIMATE_COOLDOWN_TICKS.set(600);
        ULTIMATE_MAX_RANGE.set(128.0D);
        ULTIMATE_REQUIRED_INSIDE_TICKS.set(25);

        // Chameleon - active, rendering, passive and ultimate values.
        CHAMELEON_ACTIVE_DURATION_TICKS.set(400);
        // The 400-tick effect lasts 20 seconds, and the 40-tick cooldown is 2 seconds. Per the
        // next flag, the cooldown starts only after the effect ends.
        CHAMELEON_ACTIVE_COOLDOWN_TICKS.set(40);
        CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT.set(true);
        CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE.set(false);

        CHAMELEON_CONFIG_VERSION.set(2);
        CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL.set(true);
        CHAMELEON_PASSIVE_RENDER_LEGACY_RENDERER.set(false);
        // Thresholds rise from 0.15 to 0.85, so these layers are hidden in this order as progress
        // grows; items and the offhand artifact share 0.50.
        CHAMELEON_PASSIVE_RENDER_HIDE_OUTER_SKIN_LAYERS_AT_PROGRESS.set(0.15D);
        CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS.set(0.35D);
        CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS.set(0.50D);
        CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_PROGRESS.set(0.50D);
        CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS.set(0.55D);
        CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS.set(0.85D);
        CHAMELEON_PASSIVE_RENDER_FREEZE_POSE_WHEN_CAMOUFLAGED.set(false);
        CHAMELEON_PASSIVE_RENDER_MAX_LIMB_SWING_AMOUNT.set(0.03D);

        // 35 ticks is 1.75 seconds of standing still.
        CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS.set(35);
        CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR.set(true);
        CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES.set(false);
        CHAMELEON_PASSIVE_OWNER_SHOW_ACTIONBAR_PROGRESS.set(false);
        CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR.set(false);

        CHAMELEON_ULTIMATE_COOLDOWN_TICKS.set(600);
        CHAMELEON_ULTIMATE_CAST_TICKS.set(15);
        CHAMELEON_ULTIMATE_DURATION_TICKS.set(180);

        // Gravity rework values; saving is left to the end of this method.
        applyDefaults(false);

        // Rift - active.
        RIFT_ACTIVE_COOLDOWN_TICKS.set(30);
        RIFT_ACTIVE_FAIL_COOLDOWN_TICKS.set(10);

        // Rift - ultimate.
        RIFT_ULTIMATE_COOLDOWN_TICKS.set(600);
        RIFT_ULTIMATE_MODE.set("MANUAL_ANCHOR");
        RIFT_ULTIMATE_SET_ANCHOR_COOLDOWN_TICKS.set(20);
        // The teleport cooldown matches the 600-tick Rift ultimate cooldown set above.
        RIFT_ULTIMATE_TELEPORT_COOLDOWN_TICKS.set(600);
        RIFT_ULTIMATE_CLEAR_ANCHOR_AFTER_TELEPORT.set(true);
        RIFT_ULTIMATE_SHOW_ANCHOR_PARTICLES.set(true);
        RIFT_ULTIMATE_SHOW_ANCHOR_BEAM_TO_OWNER.set(true);
        RIFT_ULTIMATE_CAST_TICKS.set(10);
        RIFT_ULTIMATE_GIVE_RESISTANCE_TICKS.set(30);

        // Blood Materializer and Blood Compass values; saving is left to the end of this method.
        applyBloodMaterializerDefaults(false);

        // Shared hand render and HUD settings.
        ARTIFACT_HAND_RENDER_SHOW_PARTICLES.set(false);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_SCALE.set(0.30D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_Y_OFFSET.set(0.18D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_X_OFFSET.set(0.06D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_Z_OFFSET.set(-0.04D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_X.set(-10.0D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Y.set(20.0D);
        ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Z.set(0.0D);
        ARTIFACT_HAND_RENDER_THIRD_PERSON_SCALE.set(0.42D);
        ARTIFACT_HAND_RENDER_THIRD_PERSON_Y_OFFSET.set(0.12D);
        ARTIFACT_HAND_RENDER_THIRD_PERSON_X_OFFSET.set(0.02D);
        ARTIFACT_HAND_RENDER_THIRD_PERSON_Z_OFFSET.set(0.0D);

        ARTIFACT_HUD_ENABLED.set(true);
        ARTIFACT_HUD_LAYOUT_PRESET.set(0);
        ARTIFACT_HUD_OPACITY.set(0.46D);
        ARTIFACT_HUD_SCALE.set(0.82D);
        ARTIFACT_HUD_Y_OFFSET.set(-13);

        // One save covers this method's own values and those set by applyDefaults(false) and
        // applyBloodMaterializerDefaults(false), since both were told not to save.
        SPEC.save();
    }

    /**
     * Reapplies the Blood Materializer and Blood Compass values and saves the config.
     */
    public static void applyBloodMaterializerFixValues() {
        // Passes true because nothing else saves after this standalone call.
        applyBloodMaterializerDefaults(true);
    }

    /**
     * The flag decides who writes the file: pass false when a caller batches several presets and
     * saves once itself, and true when this is the only preset being applied.
     */
    private static void applyBloodMaterializerDefaults(boolean save) {
        // Blood Materializer - passive drain.
        MATERIALIZER_CONFIG_VERSION.set(2);
        PASSIVE_RADIUS.set(8.0D);
        PASSIVE_USE_SPHERICAL_RADIUS.set(true);
        PASSIVE_REQUIRES_LINE_OF_SIGHT.set(false);
        PASSIVE_TARGET_PLAYERS.set(true);
        PASSIVE_TARGET_MOBS.set(true);
        PASSIVE_IGNORE_OWNER.set(true);
        // 200 ticks of drain at one pulse per 20 ticks gives 10 pulses; at 1.0 HP each that is up
        // to 10 HP, the same as PASSIVE_TEMPORARY_HP_MAX.
        PASSIVE_DRAIN_DURATION_TICKS.set(200);
        PASSIVE_COOLDOWN_TICKS.set(600);
        PASSIVE_DRAIN_INTERVAL_TICKS.set(20);
        PASSIVE_DRAIN_AMOUNT_HP.set(1.0D);
        // With one target allowed, the nearest-target flag decides which entity in the radius is
        // drained.
        PASSIVE_MAX_TARGETS.set(1);
        PASSIVE_TARGET_NEAREST.set(true);
        PASSIVE_CAN_KILL_TARGET.set(false);
        PASSIVE_MIN_TARGET_HEALTH.set(1.0D);
        PASSIVE_HEAL_OWNER.set(true);
        PASSIVE_TEMPORARY_HP_ENABLED.set(true);
        PASSIVE_TEMPORARY_HP_MAX.set(10.0D);
        PASSIVE_TEMPORARY_HP_DURATION_TICKS.set(200);
        PASSIVE_IGNORE_CREATIVE.set(true);
        PASSIVE_IGNORE_SPECTATORS.set(true);
        PASSIVE_AFFECT_TEAM_MEMBERS.set(false);
        PASSIVE_SHOW_PARTICLES.set(true);
        PASSIVE_SHOW_ACTIONBAR.set(true);
        PASSIVE_PLAY_SOUNDS.set(true);
        PASSIVE_COOLDOWN_ON_INTERRUPT.set(true);
        MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN.set(false);
        MATERIALIZER_DEBUG_SHOW_DRAIN_STATE_ACTIONBAR.set(false);

        // Blood Compass - passive and active targeting.
        BLOOD_COMPASS_CONFIG_VERSION.set(7);
        BLOOD_PASSIVE_TARGET_PLAYERS.set(true);
        BLOOD_PASSIVE_TARGET_MOBS.set(true);
        BLOOD_ACTIVE_COOLDOWN_TICKS.set(40);
        BLOOD_ACTIVE_MARK_DURATION_TICKS.set(300);
        BLOOD_ACTIVE_MAX_RANGE.set(96.0D);
        BLOOD_ACTIVE_SCAN_RADIUS.set(96.0D);
        // The scan cone and the cone angle are both set to 70 degrees here.
        BLOOD_ACTIVE_SCAN_CONE_DEGREES.set(70.0D);
        BLOOD_ACTIVE_CONE_ANGLE_DEGREES.set(70.0D);
        BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT.set(false);
        BLOOD_ACTIVE_TARGET_PLAYERS.set(true);
        BLOOD_ACTIVE_TARGET_MOBS.set(true);
        BLOOD_ACTIVE_IGNORE_CREATIVE.set(false);
        BLOOD_ACTIVE_IGNORE_SPECTATORS.set(true);
        BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS.set(false);
        BLOOD_ACTIVE_PREFER_PLAYERS.set(true);
        BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION.set(true);
        BLOOD_ACTIVE_PREFER_LOW_HEALTH.set(false);
        BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS.set(true);
        BLOOD_ACTIVE_WHOLE_HITBOX_TARGETING.set(true);
        BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW.set(true);
        BLOOD_ACTIVE_SHOW_TARGET_NAME_TO_OWNER.set(true);
        BLOOD_ACTIVE_SHOW_MARK_TO_TARGET.set(false);
        BLOOD_ACTIVE_HEAL_OWNER_ON_DAMAGE.set(true);
        // With the 8.0 rupture damage, 8.0 × 0.25 = 2.0, exactly the per-hit cap set on the next
        // line.
        BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE.set(0.25D);
        BLOOD_ACTIVE_MAX_HEAL_PER_HIT.set(2.0D);
        // The 140-block break distance is larger than the 96-block range and scan radius, so a
        // mark can last past the distance at which it was made.
        BLOOD_ACTIVE_MARK_BREAK_DISTANCE.set(140.0D);
        BLOOD_ACTIVE_FAIL_COOLDOWN_TICKS.set(10);
        BLOOD_ACTIVE_RUPTURE_DAMAGE.set(8.0D);
        BLOOD_ACTIVE_BLEED_TICKS.set(100);
        // Effect amplifiers start at 0, so 0 is level I, the slow amplifier 2 is level III and the
        // weakness amplifier 1 is level II.
        BLOOD_ACTIVE_BLEED_AMPLIFIER.set(0);
        BLOOD_ACTIVE_SLOW_TICKS.set(100);
        BLOOD_ACTIVE_SLOW_AMPLIFIER.set(2);
        BLOOD_ACTIVE_WEAKNESS_TICKS.set(100);
        BLOOD_ACTIVE_WEAKNESS_AMPLIFIER.set(1);
        BLOOD_ACTIVE_OWNER_BUFF_TICKS.set(80);
        BLOOD_ACTIVE_OWNER_HEAL.set(4.0D);
        BLOOD_ACTIVE_HITBOX_INFLATE.set(1.25D);
        BLOOD_ACTIVE_MAX_RAY_DISTANCE_FROM_HITBOX.set(5.0D);
        BLOOD_ACTIVE_ANGLE_WEIGHT.set(2.0D);
        BLOOD_ACTIVE_DISTANCE_WEIGHT.set(1.0D);
        BLOOD_ACTIVE_HITBOX_DISTANCE_WEIGHT.set(2.0D);

        BLOOD_ULTIMATE_COOLDOWN_TICKS.set(600);
        BLOOD_ULTIMATE_DURATION_TICKS.set(600);
        // A pulse every 10 ticks that lasts 30 ticks means up to three pulses overlap; over the
        // 600-tick duration that is 60 pulses.
        BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS.set(10);
        BLOOD_ULTIMATE_PULSE_DURATION_TICKS.set(30);
        BLOOD_ULTIMATE_REVEAL_DURATION_TICKS.set(30);
        BLOOD_ULTIMATE_RADIUS.set(128.0D);
        BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS.set(true);
        BLOOD_ULTIMATE_REVEAL_MOBS.set(true);
        BLOOD_ULTIMATE_REVEAL_OWNER.set(false);
        BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS.set(true);
        BLOOD_ULTIMATE_OWNER_ONLY_REVEAL.set(true);
        BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY.set(true);
        BLOOD_ULTIMATE_GIVE_OWNER_SPEED.set(true);
        // Amplifier 2 gives Speed III.
        BLOOD_ULTIMATE_SPEED_AMPLIFIER.set(2);
        BLOOD_ULTIMATE_SPEED_DURATION_REFRESH_TICKS.set(40);
        BLOOD_ULTIMATE_GREYSCALE_WORLD.set(true);
        BLOOD_ULTIMATE_GREYSCALE_STRENGTH.set(1.0D);
        BLOOD_ULTIMATE_HEARTBEAT_ENABLED.set(true);
        BLOOD_ULTIMATE_HEARTBEAT_VOLUME.set(1.2D);
        BLOOD_ULTIMATE_PLAY_ACTIVATION_SOUND.set(true);
        BLOOD_ULTIMATE_PLAY_PULSE_SOUND.set(true);
        BLOOD_ULTIMATE_IGNORE_CREATIVE.set(false);
        BLOOD_ULTIMATE_IGNORE_SPECTATORS.set(true);
        BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS.set(false);

        // Blood visuals and debug output.
        BLOOD_VISUAL_SHOW_BLOOD_THREAD.set(false);
        BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.set(true);
        BLOOD_VISUAL_SHOW_MARK_PARTICLES.set(false);
        BLOOD_DEBUG_LOG_ACTIVE_TARGETING.set(false);
        BLOOD_DEBUG_LOG_ULTIMATE_PULSES.set(false);
        BLOOD_DEBUG_SHOW_ACTIVE_TARGET_SCORE.set(false);

        // With save false nothing is written here, so the values stay in memory until the caller
        // runs SPEC.save().
        if (save) {
            SPEC.save();
        }
    }

    public static void applyGravityReworkValues() {
        // Passes true, unlike the batched call in applyFastCooldownValues, because this entry
        // point has no later save of its own.
        applyDefaults(true);
    }

}
