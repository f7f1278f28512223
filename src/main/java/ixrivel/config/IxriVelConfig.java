/*
 * Declares the mod's whole settings tree as Forge config entries and offers preset writers that
 * overwrite groups of them. The static block drives one ForgeConfigSpec.Builder through nested
 * push and pop calls, stores each returned handle in a public static final field, and builds SPEC
 * once the last section is closed. Other code reads or changes settings through these handles. The
 * three public apply methods rewrite groups of values with set calls. The gravity and blood groups
 * live in private helpers that take a save flag, so the combined fast preset can leave file
 * writing to a single SPEC.save at its end.
 */
package ixrivel.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge config spec for the artifacts and their abilities, plus presets that overwrite groups of
 * them in one pass.
 */
public final class IxriVelConfig {
  /**
   * SPEC is assigned last in the static block, once every value has been defined. Java requires
   * each static final field here to be assigned exactly once in that block.
   * All values are entries of this spec, and applyGravityDefaults writes them back to its file
   * through it when asked to save.
   */
  public static final ForgeConfigSpec SPEC;

  /**
   * Cross-artifact switches in the general section. No preset method in this class writes any of
   * these four, so after load they change only through the file or through code elsewhere.
   */
  public static final ForgeConfigSpec.BooleanValue GENERAL_ABILITIES_REQUIRE_OFFHAND;
  public static final ForgeConfigSpec.BooleanValue GENERAL_AFFECT_CREATIVE_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue GENERAL_AFFECT_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue GENERAL_FRIENDLY_FIRE;

  /**
   * Shared targeting filters from the top-level targeting section. Each artifact also has its own
   * targeting, ignore or affect entries further down, and those are separate keys. No preset
   * method here writes any value in this group.
   */
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_HOSTILE_MOBS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_PASSIVE_MOBS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_VILLAGERS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_TAMED_ANIMALS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_BOSSES;
  public static final ForgeConfigSpec.BooleanValue TARGETING_AFFECT_ARMOR_STANDS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_IGNORE_CREATIVE_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue TARGETING_IGNORE_OWNER;
  public static final ForgeConfigSpec.BooleanValue TARGETING_RESPECT_TEAMS;

  /**
   * BALANCE_PRESET is a plain string entry. The spec checks only that its value is a string, so
   * any text passes. applyFastCooldownValues writes FAST, false and 3 into these three entries,
   * which are also their builder defaults.
   */
  public static final ForgeConfigSpec.ConfigValue<String> BALANCE_PRESET;
  public static final ForgeConfigSpec.BooleanValue BALANCE_FORCE_FAST_DEFAULTS;
  public static final ForgeConfigSpec.IntValue BALANCE_CONFIG_VERSION;

  /**
   * Placement and scale of the artifact model when it is held. applyFastCooldownValues resets the
   * particle flag and every first-person and third-person scale, offset and rotation to its
   * builder default. It leaves enabled, the 3D and 2D flags, the particle rate and
   * hide_flat_item_in_hand as they were loaded.
   */
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HAND_RENDER_ENABLED;
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HAND_RENDER_3D_IN_HAND;
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HAND_RENDER_2D_IN_GUI;
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HAND_RENDER_SHOW_PARTICLES;
  public static final ForgeConfigSpec.IntValue ARTIFACT_HAND_RENDER_PARTICLE_RATE;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_SCALE;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_Y_OFFSET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_X_OFFSET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_Z_OFFSET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_X;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Y;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Z;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_THIRD_PERSON_SCALE;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_THIRD_PERSON_Y_OFFSET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_THIRD_PERSON_X_OFFSET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HAND_RENDER_THIRD_PERSON_Z_OFFSET;
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HAND_RENDER_HIDE_FLAT_ITEM_IN_HAND;

  /**
   * Artifact HUD entries from the artifact_hud section. applyFastCooldownValues writes all five
   * back to their builder defaults, so after that preset the HUD matches a freshly generated file.
   */
  public static final ForgeConfigSpec.BooleanValue ARTIFACT_HUD_ENABLED;
  public static final ForgeConfigSpec.IntValue ARTIFACT_HUD_LAYOUT_PRESET;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HUD_OPACITY;
  public static final ForgeConfigSpec.DoubleValue ARTIFACT_HUD_SCALE;
  public static final ForgeConfigSpec.IntValue ARTIFACT_HUD_Y_OFFSET;

  /**
   * The Materializer entries mostly lack a MATERIALIZER prefix. Every ACTIVE_, BLOCK_POOL_,
   * ULTIMATE_ and PASSIVE_ field without another artifact name belongs to the materializer
   * section, not to a shared or general section. Other artifacts use prefixed names such as
   * CHAMELEON_ACTIVE_ or GRAVITY_ULTIMATE_.
   */
  public static final ForgeConfigSpec.IntValue MATERIALIZER_CONFIG_VERSION;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue ACTIVE_CHARGE_TICKS;
  public static final ForgeConfigSpec.IntValue ACTIVE_CANCEL_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ACTIVE_THROW_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ACTIVE_HELD_BLOCK_MAX_TICKS;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_DISTANCE;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_LERP_SPEED;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_HELD_BLOCK_ROTATION_SPEED;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_CLIENT_PREDICTION;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_SMOOTH_CAMERA_FOLLOW;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_THROW_SPEED;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_THROW_GRAVITY;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_EXPLOSION_RADIUS;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_EXPLOSION_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue ACTIVE_EXPLOSION_KNOCKBACK;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_DAMAGE_OWNER;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_BLOCK_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue ACTIVE_FIRE;
  /**
   * Block pool entries sit one level deeper, under materializer.active.block_pool.
   * BLOCK_POOL_DEFAULT_POOL is a list entry whose elements must each pass isString. No preset
   * method in this class writes any of these six entries.
   */
  public static final ForgeConfigSpec.BooleanValue BLOCK_POOL_USE_DEFAULT_POOL;
  public static final ForgeConfigSpec.BooleanValue BLOCK_POOL_ALLOW_MODDED_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue BLOCK_POOL_ALLOW_BLOCK_ENTITIES;
  public static final ForgeConfigSpec.BooleanValue BLOCK_POOL_ALLOW_FALLING_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue BLOCK_POOL_ALLOW_VALUABLE_BLOCKS;
  public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCK_POOL_DEFAULT_POOL;
  /**
   * Materializer ultimate entries under materializer.ultimate. ULTIMATE_SHAPE is a free string
   * whose default is SPHERE. applyFastCooldownValues writes only four of these fields: charge
   * ticks, cooldown ticks, max range and required inside ticks.
   */
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue ULTIMATE_CHARGE_TICKS;
  public static final ForgeConfigSpec.IntValue ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ULTIMATE_REQUIRED_INSIDE_TICKS;
  public static final ForgeConfigSpec.DoubleValue ULTIMATE_MAX_RANGE;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_ALLOW_UNLIMITED_RANGE_IN_LOADED_CHUNKS;
  public static final ForgeConfigSpec.DoubleValue ULTIMATE_HARD_RANGE_CAP;
  public static final ForgeConfigSpec.DoubleValue ULTIMATE_RADIUS;
  public static final ForgeConfigSpec.DoubleValue ULTIMATE_HEIGHT;
  public static final ForgeConfigSpec.ConfigValue<String> ULTIMATE_SHAPE;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_REQUIRES_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_AFFECT_OWNER;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_AFFECT_TEAM_MEMBERS;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_AFFECT_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_AFFECT_SPECTATORS;
  public static final ForgeConfigSpec.DoubleValue ULTIMATE_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_KILL_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_DROP_ITEMS;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_TELEGRAPH_VISIBLE_TO_ALL;
  public static final ForgeConfigSpec.BooleanValue ULTIMATE_SLOW_CASTER_WHILE_CASTING;
  public static final ForgeConfigSpec.IntValue ULTIMATE_CASTER_SLOWNESS_AMPLIFIER;
  /**
   * Materializer passive drain entries under materializer.passive. Two radius forms sit side by
   * side: a single radius paired with use_spherical_radius, and per-axis radius_x, radius_y and
   * radius_z paired with use_box_radius. Both flags default to true, and the spec does not link
   * them. applyBloodMaterializerDefaults writes most of this group but skips enabled, the three
   * axis radii, use_box_radius and the per-target cooldown.
   */
  public static final ForgeConfigSpec.BooleanValue PASSIVE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_RADIUS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_USE_SPHERICAL_RADIUS;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_RADIUS_X;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_RADIUS_Y;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_RADIUS_Z;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_USE_BOX_RADIUS;
  public static final ForgeConfigSpec.IntValue PASSIVE_DRAIN_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue PASSIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue PASSIVE_DRAIN_INTERVAL_TICKS;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_DRAIN_AMOUNT_HP;
  public static final ForgeConfigSpec.IntValue PASSIVE_MAX_TARGETS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_TARGET_NEAREST;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_REQUIRES_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_TARGET_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_TARGET_MOBS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_IGNORE_OWNER;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_CAN_KILL_TARGET;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_MIN_TARGET_HEALTH;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_HEAL_OWNER;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_TEMPORARY_HP_ENABLED;
  public static final ForgeConfigSpec.DoubleValue PASSIVE_TEMPORARY_HP_MAX;
  public static final ForgeConfigSpec.IntValue PASSIVE_TEMPORARY_HP_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_AFFECT_TEAM_MEMBERS;
  public static final ForgeConfigSpec.IntValue PASSIVE_COOLDOWN_PER_TARGET_TICKS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_SHOW_ACTIONBAR;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_PLAY_SOUNDS;
  public static final ForgeConfigSpec.BooleanValue PASSIVE_COOLDOWN_ON_INTERRUPT;
  /**
   * Materializer debug flags from materializer.debug. Both default to false, and
   * applyBloodMaterializerDefaults sets both back to false.
   */
  public static final ForgeConfigSpec.BooleanValue MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN;
  public static final ForgeConfigSpec.BooleanValue MATERIALIZER_DEBUG_SHOW_DRAIN_STATE_ACTIONBAR;

  /**
   * Top-level visuals section, separate from each artifact's own visuals block. All five entries
   * default to true, and no preset method here writes them.
   */
  public static final ForgeConfigSpec.BooleanValue VISUALS_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue VISUALS_SHOW_ACTIONBAR;
  public static final ForgeConfigSpec.BooleanValue VISUALS_PLAY_SOUNDS;
  public static final ForgeConfigSpec.BooleanValue VISUALS_SHOW_ULTIMATE_WARNING;
  public static final ForgeConfigSpec.BooleanValue VISUALS_SHOW_PASSIVE_ACTIONBAR;

  /**
   * Chameleon artifact entries. The Java names follow the file's nesting: ability (PASSIVE,
   * ACTIVE, ULTIMATE, VISUALS, DEBUG), then sub-block (STRENGTH-style names, ANCHOR, BLOCK, MORPH,
   * RENDER, OWNER, FEEDBACK). The version entry is written back as 2 by applyFastCooldownValues.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ENABLED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_CONFIG_VERSION;
  /**
   * Passive sampling and hiding switches placed directly under chameleon.passive. The
   * block_sampling sub-section repeats several of these key names: search_radius, allow_leaves,
   * allow_glass and allow_transparent_blocks. Those are separate entries with their own handles,
   * even where the defaults match.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_UPDATE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_SEARCH_RADIUS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_INCLUDE_BLOCK_BELOW_FEET;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_INCLUDE_SIDE_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_INCLUDE_EYE_LEVEL_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ALLOW_TRANSPARENT_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ALLOW_LEAVES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ALLOW_GLASS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_FADE_IN_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_FADE_OUT_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_HIDE_NAMEPLATE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_HIDE_ARMOR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_HIDE_HELD_ITEMS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_HIDE_OFFHAND_ITEM;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_MOVEMENT_AFFECTS_STRENGTH;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_SPRINTING_REDUCES_CAMOUFLAGE;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ATTACKING_REVEALS_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_TAKING_DAMAGE_REVEALS_TICKS;
  /**
   * Per-movement camouflage strengths from chameleon.passive.strength, one entry for each movement
   * state named in the field.
   */
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_STANDING_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_SNEAKING_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_WALKING_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_SPRINTING_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_SWIMMING_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_FALLING_STRENGTH;
  /**
   * Anchor rules from chameleon.passive.anchor. The reveal_after_attack and reveal_after_damage
   * entries default to 50 ticks. The passive-level attacking_reveals_ticks and
   * taking_damage_reveals_ticks default to 40, and the two pairs are independent entries.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_REQUIRES_STILLNESS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_ANCHOR_RADIUS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_ANCHOR_MOVEMENT_SPEED_THRESHOLD;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_ALLOW_LOOK_ROTATION;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_ALLOW_SNEAKING;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_ALLOW_SLOW_WALKING_INSIDE_ANCHOR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_SPRINTING_BREAKS_CAMOUFLAGE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_JUMPING_BREAKS_CAMOUFLAGE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_FALLING_BREAKS_CAMOUFLAGE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_ATTACKING_BREAKS_CAMOUFLAGE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_ANCHOR_TAKING_DAMAGE_BREAKS_CAMOUFLAGE;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_ATTACK_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_DAMAGE_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_ANCHOR_REENTER_DELAY_TICKS;
  /**
   * Block sampling entries from chameleon.passive.block_sampling. The render section repeats the
   * keys block_change_stability_ticks and minimum_block_change_interval_ticks with defaults of 10
   * and 20, against 20 and 40 here. Each pair is a separate entry at its own path.
   */
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_BLOCK_SAMPLE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_BLOCK_SEARCH_RADIUS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_PREFER_WALL_BLOCK;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_PREFER_BLOCK_BEHIND_PLAYER;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_FALLBACK_TO_FEET_BLOCK;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_ALLOW_LEAVES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_ALLOW_GLASS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_ALLOW_TRANSPARENT_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_IGNORE_BLOCK_ENTITIES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_BLOCK_CHANGE_STABILITY_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_BLOCK_MINIMUM_CHANGE_INTERVAL_TICKS;
  /**
   * Morph transition entries from chameleon.passive.morph. transition_direction is a free string
   * whose default is RANDOM_PATCHES, and the spec checks only that it is text.
   */
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_MORPH_IN_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_MORPH_OUT_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_MORPH_PIXELATED_TRANSITION;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_MORPH_DITHER_NOISE_SCALE;
  public static final ForgeConfigSpec.ConfigValue<String> CHAMELEON_PASSIVE_MORPH_TRANSITION_DIRECTION;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_MORPH_PRESERVE_PLAYER_SHAPE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_MORPH_PARTICLE_RATE;
  /**
   * Chameleon active entries. applyFastCooldownValues writes four of them (duration, cooldown,
   * cooldown_starts_after_effect and show_owner_outline), each to its builder default. The hide
   * and reveal flags keep their loaded values.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_VISUAL_TRANSITION_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_MODEL;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_ARMOR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_HELD_ITEMS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_NAMEPLATE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_SHADOW;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_HIDE_GLOWING_OUTLINE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_MOBS_LOSE_TARGET;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_BREAK_ON_ATTACK;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_BREAK_ON_DAMAGE;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_ATTACK_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_DAMAGE_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_PLAY_SOUNDS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE;
  /**
   * Chameleon ultimate entries. applyFastCooldownValues writes only cooldown, cast and duration
   * ticks, each to its builder default. The decoy, owner-boost and ambush values keep their loaded
   * values.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_CAST_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DECOY_COUNT;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_ULTIMATE_DECOY_SPAWN_RADIUS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_ULTIMATE_DECOY_MOVE_SPEED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DECOY_LIFETIME_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_DECOY_HAS_COLLISION;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_DECOY_CAN_BE_HIT;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_ULTIMATE_DECOY_HEALTH;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_DECOY_BURST_ON_HIT;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DECOY_BLIND_ATTACKER_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_DECOY_SLOW_ATTACKER_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_DECOY_PLAY_FAKE_FOOTSTEPS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_DECOY_PLAY_FAKE_ITEM_SOUNDS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_OWNER_CLOAK_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_AMPLIFIER;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_AMBUSH_STRIKE_ENABLED;
  public static final ForgeConfigSpec.IntValue CHAMELEON_ULTIMATE_AMBUSH_STRIKE_WINDOW_TICKS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_ULTIMATE_AMBUSH_DAMAGE_MULTIPLIER;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_HIDE_OWNER_NAMEPLATE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_ULTIMATE_BLOCK_DAMAGE;
  /**
   * Chameleon-specific visual flags from chameleon.visuals. They are distinct from the top-level
   * visuals entries even where the key names match, such as show_particles. No preset method here
   * writes them.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_VISUALS_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_VISUALS_SHOW_SOUNDS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_VISUALS_SHOW_PASSIVE_BLOCK_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_VISUALS_SHOW_DECOY_TRAILS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_VISUALS_OWNER_SEES_SELF_OUTLINE;

  // Chameleon passive rendering and feedback settings.
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_STATIC_POSE;
  /**
   * These render entries land under chameleon.passive.render because the static block pushes
   * passive a second time after visuals. Their paths share the chameleon.passive prefix with the
   * earlier passive keys and sit beside them. They do not form a second section.
   */
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_DISABLE_LIMB_ANIMATION;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_DISABLE_IDLE_ANIMATION;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_DISABLE_ARM_SWING;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_SMOOTH_BLOCK_CHANGES;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_RENDER_BLOCK_CHANGE_STABILITY_TICKS;
  public static final ForgeConfigSpec.IntValue CHAMELEON_PASSIVE_RENDER_MINIMUM_BLOCK_CHANGE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_AS_BLOCKY_SILHOUETTE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_CAMOUFLAGE_ARMOR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_CAMOUFLAGE_HELD_ITEMS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_FULL_CAMO;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_FULL_CAMO;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_FULL_CAMO;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_OUTER_SKIN_LAYERS_AT_PROGRESS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_PROGRESS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_FREEZE_POSE_WHEN_CAMOUFLAGED;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_CLAMP_LIMB_ANIMATION;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_MAX_LIMB_SWING_AMOUNT;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_DISABLE_ATTACK_ANIMATION_AT_FULL_CAMO;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_SMOOTH_HEAD_ROTATION;
  public static final ForgeConfigSpec.DoubleValue CHAMELEON_PASSIVE_RENDER_HEAD_ROTATION_LERP;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_RENDER_LEGACY_RENDERER;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_OWNER_SHOW_FIRST_PERSON_HAND_CAMO;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_OWNER_SHOW_OUTLINE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_OWNER_SHOW_ACTIONBAR_PROGRESS;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_PASSIVE_FEEDBACK_SHOW_ONLY_ON_STATE_CHANGE;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_DEBUG_SHOW_SELECTED_BLOCK_ACTIONBAR;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_DEBUG_LOG_BLOCK_SAMPLING;
  public static final ForgeConfigSpec.BooleanValue CHAMELEON_DEBUG_RENDER_ANCHOR_MARKER;

  /**
   * Gravity Core entries. applyGravityDefaults writes the version entry but not
   * GRAVITY_CORE_ENABLED. It also skips the passive group and the orb active group declared just
   * below.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_CORE_ENABLED;
  /** Version of the gravity config layout. */
  public static final ForgeConfigSpec.IntValue GRAVITY_CONFIG_VERSION;
  /**
   * Gravity passive entries from gravity_core.passive: fall-damage and knockback multipliers plus
   * emergency slow falling. No preset method in this class writes them.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_PASSIVE_FALL_DAMAGE_MULTIPLIER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_PASSIVE_EMERGENCY_FALL_DISTANCE;
  public static final ForgeConfigSpec.IntValue GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_TICKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_PASSIVE_KNOCKBACK_MULTIPLIER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_PASSIVE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_PASSIVE_IGNORE_SPECTATORS;
  /**
   * Orb-style gravity active entries from gravity_core.active, next to the legacy gate below. No
   * preset method in this class writes this group, so its values come only from the file.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue GRAVITY_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_ORB_SPEED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_MAX_DISTANCE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_FIELD_RADIUS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ACTIVE_FIELD_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_PULL_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_VERTICAL_LIFT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_MAX_PULL_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ACTIVE_AFFECT_OWNER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ACTIVE_AFFECT_ITEMS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ACTIVE_AFFECT_PROJECTILES;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ACTIVE_DAMAGE_PER_SECOND;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ACTIVE_BLOCK_DAMAGE;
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
  /**
   * The remaining targeting toggles also sit under gravity_core.telekinesis.targeting.
   * target_players and target_mobs therefore exist twice: directly under telekinesis, as the
   * GRAVITY_TELEKINESIS_TARGET_ fields, and here. Each copy is an independent entry.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_MOBS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_PASSIVE_MOBS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_VILLAGERS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_TAMED_ANIMALS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_TARGETING_BOSSES;
  /**
   * target_range and fallback_cone_degrees are also repeated between telekinesis and
   * telekinesis.targeting. Both ranges default to 48.0, but the cones differ: 7.5 degrees at the
   * upper level and 8.0 here. applyGravityDefaults writes those same four numbers.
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
   * HOLD_SNAP_DISTANCE reads the key snap_if_farther_than, and HOLD_MAX_TICKS reads
   * max_hold_ticks. Several hold fields have shorter names than their keys, so search the static
   * block by field name rather than by key.
   */
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_HOLD_SNAP_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_KEEP_TARGET_UPRIGHT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_DISABLE_TARGET_GRAVITY;
  /** Prevents fall damage while held. */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_HOLD_PREVENT_SUFFOCATION;
  public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_HOLD_MAX_TICKS;
  /**
   * Lock flags from gravity_core.telekinesis.lock. Every one defaults to true, and
   * applyGravityDefaults sets every one back to true.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_INTERACTIONS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_ATTACKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_ITEM_USE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_BLOCK_BREAKING;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_MOVEMENT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_STOP_USING_ITEM_EACH_TICK;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_LOCK_DISMOUNT_TARGET;
  /**
   * Blackout entries from gravity_core.telekinesis.blackout. Field names drop words from their
   * keys: USE_DARKNESS reads use_vanilla_darkness, USE_BLINDNESS reads use_vanilla_blindness and
   * FULLSCREEN_OVERLAY reads use_fullscreen_overlay. TEXT is a free string.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_BLACKOUT_ENABLED;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_BLACKOUT_USE_DARKNESS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_BLACKOUT_USE_BLINDNESS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_BLACKOUT_FULLSCREEN_OVERLAY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_BLACKOUT_OVERLAY_ALPHA;
  public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT;
  public static final ForgeConfigSpec.ConfigValue<String> GRAVITY_TELEKINESIS_BLACKOUT_TEXT;
  /**
   * Throw entries from gravity_core.telekinesis.throw. Several keys differ from the field names:
   * MAX_VELOCITY is max_throw_velocity, BYPASS_KNOCKBACK_RESISTANCE is
   * apply_knockback_resistance_bypass and PREVENT_FALL_DAMAGE_TICKS is
   * prevent_immediate_fall_damage_ticks.
   */
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_UPWARD_BONUS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_MOMENTUM_WEIGHT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_BASE_FORWARD_WEIGHT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_MAX_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_THROW_BYPASS_KNOCKBACK_RESISTANCE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_THROW_DAMAGE_ON_IMPACT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE_RADIUS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_THROW_BLOCK_DAMAGE;
  public static final ForgeConfigSpec.IntValue GRAVITY_TELEKINESIS_THROW_PREVENT_FALL_DAMAGE_TICKS;
  /**
   * Cleanup entries from gravity_core.telekinesis.cleanup. RELEASE_DISTANCE reads
   * release_if_distance_greater_than, and TIMEOUT_THROW_MULTIPLIER reads
   * timeout_throw_strength_multiplier.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_TARGET_DEATH;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DEATH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_CLEANUP_RELEASE_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_TELEKINESIS_CLEANUP_AUTO_THROW_ON_TIMEOUT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_TELEKINESIS_CLEANUP_TIMEOUT_THROW_MULTIPLIER;
  /**
   * Gravity ultimate entries, spread over gravity_core.ultimate and its targeting, area, effect,
   * lift, slam, block_shake, visuals and performance sub-sections. Lift strength, max lift
   * velocity, horizontal control, slam damage, fall damage after effect and shape each appear in
   * more than one section. Every copy is its own entry.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_MAX_RANGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_ALLOW_AIR_TARGET;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_REQUIRE_LOADED_CHUNKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_FAIL_IF_CHUNK_UNLOADED;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_TARGET_SURFACE_IF_LOOKING_DOWN;
  /**
   * The three phase lengths, telegraph 40, lift 120 and slam 12 ticks, add up to 172, the
   * total_duration_ticks default. duration_ticks defaults to 120, the same as lift_duration_ticks.
   * The spec checks each value against its own range only, not against the others.
   */
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_TELEGRAPH_TICKS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_LIFT_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_SLAM_TICKS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_TOTAL_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_RADIUS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_HEIGHT;
  public static final ForgeConfigSpec.ConfigValue<String> GRAVITY_ULTIMATE_SHAPE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_LIFT_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_MAX_LIFT_VELOCITY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_HORIZONTAL_CONTROL_MULTIPLIER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_FALL_DAMAGE_AFTER_EFFECT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AFFECT_OWNER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AFFECT_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AFFECT_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_BLOCK_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AIR_TARGET_USES_SPHERE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_TARGET_SURFACE_IF_POSSIBLE;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_SURFACE_SEARCH_DOWN;
  /**
   * Area entries from gravity_core.ultimate.area. AREA_SHAPE repeats the ultimate-level shape key
   * at a deeper path, and MIN_Y_OFFSET and MAX_Y_OFFSET read the keys vertical_effect_min_y_offset
   * and vertical_effect_max_y_offset.
   */
  public static final ForgeConfigSpec.ConfigValue<String> GRAVITY_ULTIMATE_AREA_SHAPE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_OUTER_RADIUS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_INNER_RADIUS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_HEIGHT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AREA_EFFECT_FULL_DISC;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_AREA_RING_VISUAL_ONLY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_CENTER_PULL_RADIUS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_MIN_Y_OFFSET;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET;
  /**
   * Effect entries from gravity_core.ultimate.effect. applyGravityDefaults writes five of these
   * with values that differ from the builder defaults, so this group is not a plain reset.
   */
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_MAX_LIFT_VELOCITY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_MAX_CENTER_PULL_VELOCITY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_HORIZONTAL_CONTROL_MULTIPLIER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_EFFECT_APPLY_DARKNESS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_EFFECT_DARKNESS_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_EFFECT_APPLY_SLOWNESS;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_EFFECT_SLOWNESS_AMPLIFIER;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_EFFECT_SLAM_RADIUS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_EFFECT_FALL_DAMAGE_AFTER_EFFECT;
  /**
   * Lift flags from gravity_core.ultimate.lift. All four default to true, and applyGravityDefaults
   * writes true back to all four.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_LIFT_DISABLE_GRAVITY;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_LIFT_LOCK_MOBS_AI;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_LIFT_LOCK_PLAYER_MOVEMENT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_LIFT_PREVENT_TARGET_ITEM_USE;
  /**
   * Slam entries from gravity_core.ultimate.slam. SLAM_SECTION_DAMAGE_ENABLED reads the key
   * damage_enabled in this section. It is separate from the ultimate-level slam_damage_enabled
   * behind GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_DOWNWARD_VELOCITY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_CENTER_SNAP_STRENGTH;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_SECTION_DAMAGE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_DAMAGE_MIN;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_DAMAGE_MAX;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_DAMAGE_IGNORES_FALL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_DAMAGE_EVEN_IF_LIFTED_LOW;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_ARMOR_REDUCTION;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_KNOCKBACK;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_SLAM_KNOCKBACK_STRENGTH;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_BLOCK_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_IMPACT_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_SLAM_IMPACT_SOUND;
  /**
   * Block shake entries from gravity_core.ultimate.block_shake. MAX_BLOCKS reads
   * max_shaking_blocks, INNER_DENSITY reads inner_area_density and PARTICLES reads
   * spawn_block_particles.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_BLOCK_SHAKE_ENABLED;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_BLOCK_SHAKE_VISUAL_ONLY;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_BLOCK_SHAKE_MAX_BLOCKS;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_BLOCK_SHAKE_AMPLITUDE;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_BLOCK_SHAKE_FREQUENCY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_BLOCK_SHAKE_RING_DENSITY;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_BLOCK_SHAKE_INNER_DENSITY;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLES;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLE_RATE;
  /**
   * Visual entries from gravity_core.ultimate.visuals. applyGravityDefaults writes the three
   * particle counts but leaves the four show_ flags as loaded.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_VISUALS_SHOW_OUTER_RING;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_VISUALS_SHOW_VERTICAL_COLUMN;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_VISUALS_SHOW_CENTER_VORTEX;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_VISUALS_RING_PARTICLE_COUNT;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_VISUALS_VERTICAL_PARTICLE_COUNT;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_VISUALS_CORE_PARTICLE_COUNT;
  /**
   * Performance entries from gravity_core.ultimate.performance. SCAN_INTERVAL reads
   * entity_scan_interval_ticks, and MAX_AFFECTED reads max_affected_entities.
   */
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_PERFORMANCE_SCAN_INTERVAL;
  public static final ForgeConfigSpec.IntValue GRAVITY_ULTIMATE_PERFORMANCE_MAX_AFFECTED;
  public static final ForgeConfigSpec.DoubleValue GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_ULTIMATE_PERFORMANCE_CLIENT_VISUAL_ONLY;
  /**
   * Gravity debug entries. All default to false except show_ultimate_affected_count, which
   * defaults to true, and applyGravityDefaults writes those same values back.
   */
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_LOG_TARGET_ACQUISITION;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_LOG_TELEKINESIS_TICKS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_LOG_ULTIMATE_AFFECTED_COUNT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_SHOW_OWNER_ACTIONBAR;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_LOG_TELEKINESIS_TARGETS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_LOG_ULTIMATE_TARGETS;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_SHOW_ULTIMATE_AFFECTED_COUNT;
  public static final ForgeConfigSpec.BooleanValue GRAVITY_DEBUG_SHOW_BLOCK_SAMPLE_DEBUG;

  /**
   * Rift Anchor master switch. Like the other artifact enable flags, no preset method here writes
   * it.
   */
  public static final ForgeConfigSpec.BooleanValue RIFT_ANCHOR_ENABLED;
  /**
   * Rift passive entries from rift_anchor.passive. No preset method here writes them, and they
   * keep their loaded values.
   */
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue RIFT_PASSIVE_UPDATE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_REQUIRE_ON_GROUND;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_ALLOW_WATER;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_ALLOW_LAVA;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_REQUIRE_TWO_BLOCK_SPACE;
  public static final ForgeConfigSpec.IntValue RIFT_PASSIVE_MAX_ANCHOR_AGE_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_SHOW_ANCHOR_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue RIFT_PASSIVE_SHOW_ACTIONBAR_ON_UPDATE;
  /**
   * Rift active entries from rift_anchor.active. applyFastCooldownValues writes only the normal
   * and fail cooldowns, both to their builder defaults.
   */
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue RIFT_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue RIFT_ACTIVE_RANGE;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_ALLOW_THROUGH_THIN_GAPS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_ALLOW_THROUGH_GLASS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_REQUIRE_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.IntValue RIFT_ACTIVE_SAFE_POSITION_SEARCH_RADIUS;
  public static final ForgeConfigSpec.IntValue RIFT_ACTIVE_FAIL_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_KEEP_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_CLEAR_FALL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_PLAY_SOUNDS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ACTIVE_SHOW_PARTICLES;
  /**
   * Rift ultimate entries. RIFT_ULTIMATE_MODE is a free string. cooldown_ticks and
   * teleport_cooldown_ticks are two separate entries, both 600 by default. anchor_max_age_ticks
   * repeats the passive max_anchor_age_ticks default of 2400 in a separate entry.
   */
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.ConfigValue<String> RIFT_ULTIMATE_MODE;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_SET_ANCHOR_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_TELEPORT_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_CLEAR_ANCHOR_AFTER_TELEPORT;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_SHOW_ANCHOR_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_SHOW_ANCHOR_BEAM_TO_OWNER;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_CAST_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_CANCEL_ON_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_CANCEL_ON_MOVING;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_ANCHOR_MAX_AGE_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_REVALIDATE_ANCHOR_SAFETY;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_SPAWN_AFTERIMAGE;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_AFTERIMAGE_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_AFTERIMAGE_CAN_BE_HIT;
  public static final ForgeConfigSpec.DoubleValue RIFT_ULTIMATE_HEAL_ON_RECALL;
  public static final ForgeConfigSpec.IntValue RIFT_ULTIMATE_GIVE_RESISTANCE_TICKS;
  public static final ForgeConfigSpec.BooleanValue RIFT_ULTIMATE_CLEAR_FALL_DISTANCE;

  /**
   * Blood Compass entries. The version entry is written back as 7 by
   * applyBloodMaterializerDefaults, but the enable flag is not.
   */
  public static final ForgeConfigSpec.BooleanValue BLOOD_COMPASS_ENABLED;
  public static final ForgeConfigSpec.IntValue BLOOD_COMPASS_CONFIG_VERSION;
  /**
   * Blood passive detection entries. applyBloodMaterializerDefaults writes only target_players and
   * target_mobs in this group.
   */
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue BLOOD_PASSIVE_SCAN_INTERVAL_TICKS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_RADIUS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_DETECT_BELOW_HEALTH_PERCENT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_STRONG_DETECT_BELOW_HEALTH_PERCENT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_CRITICAL_DETECT_BELOW_HEALTH_PERCENT;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_HEARTBEAT_ENABLED;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_HEARTBEAT_VOLUME_MIN;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_HEARTBEAT_VOLUME_MAX;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_HEARTBEAT_PITCH_MIN;
  public static final ForgeConfigSpec.DoubleValue BLOOD_PASSIVE_HEARTBEAT_PITCH_MAX;
  public static final ForgeConfigSpec.IntValue BLOOD_PASSIVE_HEARTBEAT_INTERVAL_FAR_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_PASSIVE_HEARTBEAT_INTERVAL_CLOSE_TICKS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_SHOW_DIRECTION_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_SHOW_ACTIONBAR_HINT;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_PLAY_HEARTBEAT_SOUND;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_REQUIRES_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_TARGET_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_TARGET_MOBS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_PASSIVE_IGNORE_TEAM_MEMBERS;
  /**
   * Blood active entries. applyBloodMaterializerDefaults writes most of them, but skips enabled,
   * allow_behind_if_critical, min_health_percent_to_mark, mark_wounded_bonus,
   * show_target_outline_to_owner, show_blood_trail, flat_heal_on_hit, bonus_damage_to_marked and
   * mark_breaks_if_too_far.
   */
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_MARK_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_MAX_RANGE;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_SCAN_RADIUS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_SCAN_CONE_DEGREES;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_ALLOW_BEHIND_IF_CRITICAL;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_PREFER_LOW_HEALTH;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_MIN_HEALTH_PERCENT_TO_MARK;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_MARK_WOUNDED_BONUS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_SHOW_TARGET_NAME_TO_OWNER;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_CONE_ANGLE_DEGREES;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_SHOW_MARK_TO_TARGET;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_SHOW_TARGET_OUTLINE_TO_OWNER;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_SHOW_BLOOD_TRAIL;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_TARGET_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_TARGET_MOBS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_PREFER_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_WHOLE_HITBOX_TARGETING;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_HEAL_OWNER_ON_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_FLAT_HEAL_ON_HIT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_MAX_HEAL_PER_HIT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_BONUS_DAMAGE_TO_MARKED;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ACTIVE_MARK_BREAKS_IF_TOO_FAR;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_MARK_BREAK_DISTANCE;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_FAIL_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_RUPTURE_DAMAGE;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_BLEED_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_BLEED_AMPLIFIER;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_SLOW_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_SLOW_AMPLIFIER;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_WEAKNESS_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_WEAKNESS_AMPLIFIER;
  public static final ForgeConfigSpec.IntValue BLOOD_ACTIVE_OWNER_BUFF_TICKS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_OWNER_HEAL;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_HITBOX_INFLATE;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_MAX_RAY_DISTANCE_FROM_HITBOX;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_ANGLE_WEIGHT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_DISTANCE_WEIGHT;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ACTIVE_HITBOX_DISTANCE_WEIGHT;
  /**
   * Blood ultimate entries. applyBloodMaterializerDefaults skips enabled,
   * detect_below_health_percent, the strength pair, heal_on_kill, refresh_active_on_kill and
   * mark_all_revealed_targets. It writes the rest to their builder defaults.
   */
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ULTIMATE_RADIUS;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ULTIMATE_DETECT_BELOW_HEALTH_PERCENT;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_REVEAL_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_PULSE_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REVEAL_MOBS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REVEAL_OWNER;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_OWNER_ONLY_REVEAL;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_GIVE_OWNER_SPEED;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_SPEED_AMPLIFIER;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_SPEED_DURATION_REFRESH_TICKS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_GIVE_OWNER_STRENGTH;
  public static final ForgeConfigSpec.IntValue BLOOD_ULTIMATE_STRENGTH_AMPLIFIER;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ULTIMATE_HEAL_ON_KILL;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_REFRESH_ACTIVE_ON_KILL;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_MARK_ALL_REVEALED_TARGETS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_GREYSCALE_WORLD;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ULTIMATE_GREYSCALE_STRENGTH;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_HEARTBEAT_ENABLED;
  public static final ForgeConfigSpec.DoubleValue BLOOD_ULTIMATE_HEARTBEAT_VOLUME;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_PLAY_ACTIVATION_SOUND;
  public static final ForgeConfigSpec.BooleanValue BLOOD_ULTIMATE_PLAY_PULSE_SOUND;
  /**
   * Blood visual and debug flags from blood_compass.visual and blood_compass.debug.
   * applyBloodMaterializerDefaults writes all six back to their builder defaults.
   */
  public static final ForgeConfigSpec.BooleanValue BLOOD_VISUAL_SHOW_BLOOD_THREAD;
  public static final ForgeConfigSpec.BooleanValue BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW;
  public static final ForgeConfigSpec.BooleanValue BLOOD_VISUAL_SHOW_MARK_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue BLOOD_DEBUG_LOG_ACTIVE_TARGETING;
  public static final ForgeConfigSpec.BooleanValue BLOOD_DEBUG_LOG_ULTIMATE_PULSES;
  public static final ForgeConfigSpec.BooleanValue BLOOD_DEBUG_SHOW_ACTIVE_TARGET_SCORE;

  /**
   * Causality Shard entries. No preset method in this class writes any of them, so every value
   * here comes only from the file.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_SHARD_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_SHARD_CONFIG_VERSION;
  /**
   * Causality passive entries from causality_shard.passive.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_PASSIVE_REWIND_WINDOW_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_PASSIVE_SNAPSHOT_INTERVAL_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_PASSIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_TRIGGER_ON_LETHAL_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_PASSIVE_TRIGGER_HEALTH_THRESHOLD;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_PASSIVE_RESTORE_HEALTH;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_CLEAR_FIRE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_REMOVE_NEGATIVE_EFFECTS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_RESET_FALL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_PASSIVE_PLAY_SOUND;
  /**
   * Causality active entries from causality_shard.active. CONE_DEGREES reads the key
   * fallback_cone_degrees.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_ACTIVE_FAIL_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_ACTIVE_RANGE;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_ACTIVE_CONE_DEGREES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_REQUIRE_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_TARGET_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_TARGET_MOBS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ACTIVE_IGNORE_SPECTATORS;
  /**
   * Rupture entries from causality_shard.active.rupture, nested inside the active section rather
   * than beside it.
   */
  public static final ForgeConfigSpec.IntValue CAUSALITY_RUPTURE_DELAY_TICKS;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_RUPTURE_DAMAGE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_RUPTURE_REWIND_TARGET_POSITION;
  public static final ForgeConfigSpec.IntValue CAUSALITY_RUPTURE_SLOW_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_RUPTURE_SLOW_AMPLIFIER;
  public static final ForgeConfigSpec.IntValue CAUSALITY_RUPTURE_WEAKNESS_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_RUPTURE_WEAKNESS_AMPLIFIER;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_RUPTURE_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_RUPTURE_PLAY_SOUND;
  /**
   * Causality ultimate entries from causality_shard.ultimate. The mass_rewind, time_skip and
   * world_stop groups that follow are sub-sections of it, each with its own cooldown besides this
   * one.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_ULTIMATE_TAP_HOLD_THRESHOLD_TICKS;
  /**
   * Mass rewind entries from causality_shard.ultimate.mass_rewind.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_MASS_REWIND_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_MASS_REWIND_RADIUS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_MASS_REWIND_REWIND_TICKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_CLEAR_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_RESET_FALL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_MASS_REWIND_PLAY_SOUND;
  /**
   * Time skip entries from causality_shard.ultimate.time_skip.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_TIME_SKIP_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_TIME_SKIP_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_TIME_SKIP_DISTANCE;
  public static final ForgeConfigSpec.IntValue CAUSALITY_TIME_SKIP_SAFE_SEARCH_RADIUS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_TIME_SKIP_RESET_FALL_DISTANCE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_TIME_SKIP_SHOW_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_TIME_SKIP_PLAY_SOUND;
  /**
   * World stop entries from causality_shard.ultimate.world_stop. The Java names add PLAYERS_,
   * MOBS_, PROJECTILES_, OWNER_ and VISUAL_ for the nested sub-sections below.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_ENABLED;
  public static final ForgeConfigSpec.IntValue CAUSALITY_WORLD_STOP_CHARGE_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_WORLD_STOP_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue CAUSALITY_WORLD_STOP_MAX_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_GLOBAL_MODE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_RADIUS_LIMIT_ENABLED;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_WORLD_STOP_RADIUS_LIMIT;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_SAME_DIMENSION_ONLY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_HOSTILE_MOBS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_VILLAGERS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_TAMED_ANIMALS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_BOSSES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_PROJECTILES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_ITEM_ENTITIES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_AFFECT_FALLING_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_IGNORE_OWNER;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_BLOCK_DAMAGE;
  /**
   * Per-player freeze flags from world_stop.players. FORCE_TELEPORT_CORRECTION reads the key
   * force_teleport_correction_each_tick.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_POSITION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ROTATION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CAMERA;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ANIMATION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_LIMB_ANIMATION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ITEM_USE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ATTACKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_BLOCK_INTERACTION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_INVENTORY_INTERACTION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CONTAINER_INTERACTION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CHAT;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_DAMAGE_TAKEN;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_FORCE_TELEPORT_CORRECTION;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_INPUT_LOCK;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_MOUSE_LOCK;
  /**
   * Mob freeze flags from world_stop.mobs.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_FREEZE_AI;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_SET_NO_AI_TEMPORARILY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_FREEZE_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_FREEZE_GRAVITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_STOP_NAVIGATION_EACH_TICK;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_MOBS_CLEAR_TARGET_TEMPORARILY;
  /**
   * Projectile flags from world_stop.projectiles. Each key carries a projectile word the field
   * name drops, such as freeze_projectile_velocity.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PROJECTILES_FREEZE_VELOCITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PROJECTILES_FREEZE_GRAVITY;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_PROJECTILES_RESTORE_VELOCITY;
  /**
   * Owner permissions from world_stop.owner. OWNER_QUEUE_DAMAGE reads
   * queue_damage_instead_of_instant, and MAX_QUEUED_DAMAGE reads max_queued_damage_per_target.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_OWNER_CAN_MOVE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_OWNER_CAN_ATTACK;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_OWNER_CAN_USE_ITEMS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_OWNER_CAN_DAMAGE_FROZEN_TARGETS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_OWNER_QUEUE_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_WORLD_STOP_OWNER_MAX_QUEUED_DAMAGE;
  public static final ForgeConfigSpec.DoubleValue CAUSALITY_WORLD_STOP_OWNER_DAMAGE_RELEASE_MULTIPLIER;
  /**
   * World stop visual flags from world_stop.visuals. Most keys are longer than the fields, such as
   * show_time_stop_flash behind VISUAL_FLASH.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_FLASH;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_ENTITY_OUTLINE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_CLOCK_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_FROZEN_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_RESUME_WAVE;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_PLAY_STOP_SOUND;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_PLAY_RESUME_SOUND;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_OWNER_SCREEN_EFFECT;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_TARGET_SCREEN_EFFECT;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_WORLD_STOP_VISUAL_FREEZE_WORLD_ANIMATIONS_CLIENT_SIDE;
  /**
   * Causality debug flags from causality_shard.debug, which sits directly under causality_shard
   * and not under ultimate.
   */
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_DEBUG_LOG_WORLD_STOP_START;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_DEBUG_LOG_FROZEN_ENTITIES;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_DEBUG_LOG_PLAYER_INPUT_LOCKS;
  public static final ForgeConfigSpec.BooleanValue CAUSALITY_DEBUG_SHOW_OWNER_DEBUG_ACTIONBAR;

  /**
   * Null Crown entries. No preset method in this class writes any of them.
   */
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ENABLED;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_CONFIG_VERSION;
  /**
   * Null Crown passive entries from null_crown.passive.
   */
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue NULL_CROWN_PASSIVE_DETECTION_RADIUS;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_PASSIVE_PULSE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_PASSIVE_PLAY_PULSE_SOUND;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_PASSIVE_SHOW_ACTIONBAR_HINT;
  /**
   * Null Crown active entries from null_crown.active.
   */
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.DoubleValue NULL_CROWN_ACTIVE_RANGE;
  public static final ForgeConfigSpec.DoubleValue NULL_CROWN_ACTIVE_CONE_DEGREES;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_ACTIVE_SUPPRESSION_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_AFFECT_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_AFFECT_MOBS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_REQUIRE_LINE_OF_SIGHT;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_CANCEL_ACTIVE_STATES;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_CANCEL_ULTIMATE_CASTS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_CANCEL_EXISTING_LONG_EFFECTS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_SHOW_CONE_PARTICLES;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ACTIVE_PLAY_SOUND;
  /**
   * Null Crown ultimate entries. The two CLEANUP fields come from null_crown.ultimate.cleanup.
   */
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue NULL_CROWN_ULTIMATE_DURATION_TICKS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_IGNORE_OWNER;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_SAME_DIMENSION_ONLY;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_SUPPRESS_ACTIVE;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_SUPPRESS_ULTIMATE;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_CANCEL_EXISTING_ARTIFACT_STATES;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_PLAY_GLOBAL_SOUND;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_LOGOUT;
  /**
   * Null Crown debug flags from null_crown.debug.
   */
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_DEBUG_LOG_SUPPRESSION;
  public static final ForgeConfigSpec.BooleanValue NULL_CROWN_DEBUG_LOG_INTERRUPTS;

  /**
   * Astral Eye entries. No preset method in this class writes any of them.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_EYE_ENABLED;
  public static final ForgeConfigSpec.IntValue ASTRAL_EYE_CONFIG_VERSION;
  /**
   * Astral targeting entries from astral_eye.targeting. affect_mobs sits beside the separate
   * hostile and passive mob flags, so three mob-related switches exist.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_SAME_DIMENSION_ONLY;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_AFFECT_PLAYERS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_AFFECT_MOBS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_AFFECT_HOSTILE_MOBS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_AFFECT_PASSIVE_MOBS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_IGNORE_CREATIVE;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_TARGETING_IGNORE_SPECTATORS;
  public static final ForgeConfigSpec.IntValue ASTRAL_TARGETING_MAX_TARGETS;
  /**
   * Astral passive entries from astral_eye.passive.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_PASSIVE_ENABLED;
  public static final ForgeConfigSpec.DoubleValue ASTRAL_PASSIVE_SENSE_RADIUS;
  public static final ForgeConfigSpec.IntValue ASTRAL_PASSIVE_PULSE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_PASSIVE_SHOW_ACTIONBAR_HINT;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_PASSIVE_PLAY_WARNING_SOUND;
  /**
   * Astral active entries from astral_eye.active.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue ASTRAL_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ASTRAL_ACTIVE_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue ASTRAL_ACTIVE_REVEAL_RADIUS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_ACTIVE_BODY_CANNOT_MOVE;
  /**
   * Astral ultimate entries, with separate tap and hold timings.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue ASTRAL_ULTIMATE_TAP_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ASTRAL_ULTIMATE_TAP_DURATION_TICKS;
  public static final ForgeConfigSpec.IntValue ASTRAL_ULTIMATE_HOLD_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ASTRAL_ULTIMATE_HOLD_CHARGE_TICKS;
  public static final ForgeConfigSpec.IntValue ASTRAL_ULTIMATE_HOLD_DURATION_TICKS;
  public static final ForgeConfigSpec.DoubleValue ASTRAL_ULTIMATE_RADIUS;
  public static final ForgeConfigSpec.BooleanValue ASTRAL_ULTIMATE_REVEAL_THROUGH_WALLS;
  /**
   * Astral hand-effect scales. They are separate from the shared hand render scales, which default
   * to 0.30 and 0.42.
   */
  public static final ForgeConfigSpec.BooleanValue ASTRAL_VISUALS_SHOW_HAND_PARTICLES;
  public static final ForgeConfigSpec.DoubleValue ASTRAL_VISUALS_FIRST_PERSON_SCALE;
  public static final ForgeConfigSpec.DoubleValue ASTRAL_VISUALS_THIRD_PERSON_SCALE;

  /**
   * Architect's Codex entries from architects_codex. No preset method in this class writes them.
   */
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_ENABLED;
  public static final ForgeConfigSpec.DoubleValue ARCHITECTS_PASSIVE_NEAR_RADIUS;
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_ACTIVE_ENABLED;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_ACTIVE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_ACTIVE_LIFETIME_TICKS;
  public static final ForgeConfigSpec.DoubleValue ARCHITECTS_ACTIVE_RANGE;
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_ULTIMATE_ENABLED;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_ULTIMATE_COOLDOWN_TICKS;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_ULTIMATE_LIFETIME_TICKS;
  public static final ForgeConfigSpec.DoubleValue ARCHITECTS_ULTIMATE_RANGE;
  /**
   * Limits from architects_codex.limits.
   */
  public static final ForgeConfigSpec.IntValue ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_LIMITS_MAX_BLOCKS_GLOBAL;
  public static final ForgeConfigSpec.IntValue ARCHITECTS_LIMITS_MAX_ACTIVE_CONSTRUCTS_PER_OWNER;
  /**
   * Construct flags from architects_codex.construct.
   */
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_CONSTRUCT_REPLACE_FLUID_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_CONSTRUCT_REPLACE_REAL_BLOCKS;
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_CONSTRUCT_ALLOW_REPLACE_OWN;
  public static final ForgeConfigSpec.BooleanValue ARCHITECTS_CONSTRUCT_SHOW_DESPAWN_PARTICLES;

  /**
   * Top-level debug flags. They are separate from the debug blocks inside each artifact section,
   * and no preset here writes them.
   */
  public static final ForgeConfigSpec.BooleanValue DEBUG_LOG_ABILITY_PACKETS;
  public static final ForgeConfigSpec.BooleanValue DEBUG_LOG_MATERIALIZER_STATE;
  public static final ForgeConfigSpec.BooleanValue DEBUG_ENABLE_DEBUG_COMMANDS;

  static {
    // One builder collects every entry. Each define registers its key under the names currently
    // pushed, so the order of push and pop calls alone decides where a key lands in the file.
    // Changing that order moves keys, and a file written before the change would then hold them at
    // old paths.
    ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

    // Opens general. Each top-level push here is closed by a matching pop before the next one. A
    // missing pop would nest every later section inside this one and change all of their paths.
    builder.push("general");
    // define with a boolean default returns a BooleanValue. The full path of this entry is
    // general.abilities_require_offhand, because only general is pushed at this point.
    GENERAL_ABILITIES_REQUIRE_OFFHAND = builder.define("abilities_require_offhand", true);
    GENERAL_AFFECT_CREATIVE_PLAYERS = builder.define("affect_creative_players", false);
    GENERAL_AFFECT_SPECTATORS = builder.define("affect_spectators", false);
    GENERAL_FRIENDLY_FIRE = builder.define("friendly_fire", false);
    builder.pop();

    // Top-level targeting, distinct from the later targeting sub-sections inside
    // gravity_core.telekinesis, gravity_core.ultimate, blood_compass.active and astral_eye. Those
    // share the name only.
    builder.push("targeting");
    TARGETING_AFFECT_PLAYERS = builder.define("affect_players", true);
    TARGETING_AFFECT_HOSTILE_MOBS = builder.define("affect_hostile_mobs", true);
    TARGETING_AFFECT_PASSIVE_MOBS = builder.define("affect_passive_mobs", true);
    TARGETING_AFFECT_VILLAGERS = builder.define("affect_villagers", true);
    TARGETING_AFFECT_TAMED_ANIMALS = builder.define("affect_tamed_animals", false);
    TARGETING_AFFECT_BOSSES = builder.define("affect_bosses", false);
    TARGETING_AFFECT_ARMOR_STANDS = builder.define("affect_armor_stands", false);
    TARGETING_IGNORE_CREATIVE_PLAYERS = builder.define("ignore_creative_players", true);
    TARGETING_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    TARGETING_IGNORE_OWNER = builder.define("ignore_owner", true);
    TARGETING_RESPECT_TEAMS = builder.define("respect_teams", false);
    builder.pop();

    // Balance section. Its three entries are the ones the fast preset writes first.
    builder.push("balance");
    // define with a String default checks only that a loaded value is a String, so the spec
    // accepts any text for preset.
    BALANCE_PRESET = builder.define("preset", "FAST");
    BALANCE_FORCE_FAST_DEFAULTS = builder.define("force_fast_defaults", false);
    // defineInRange stores a minimum and maximum with the entry: default 3, allowed 0 to 1000. A
    // file value outside those bounds fails the spec's range check.
    BALANCE_CONFIG_VERSION = builder.defineInRange("config_version", 3, 0, 1000);
    builder.pop();

    // Hand render section. Every double below uses the D suffix, so the double overload of
    // defineInRange is chosen and a DoubleValue comes back.
    builder.push("artifact_hand_render");
    ARTIFACT_HAND_RENDER_ENABLED = builder.define("enabled", true);
    ARTIFACT_HAND_RENDER_3D_IN_HAND = builder.define("render_3d_in_hand", true);
    ARTIFACT_HAND_RENDER_2D_IN_GUI = builder.define("render_2d_in_gui", true);
    ARTIFACT_HAND_RENDER_SHOW_PARTICLES = builder.define("show_hand_particles", false);
    // Particle rate accepts 1 to 20, so zero is outside the range; turning the particles off goes
    // through show_hand_particles instead.
    ARTIFACT_HAND_RENDER_PARTICLE_RATE = builder.defineInRange("hand_particle_rate", 2, 1, 20);
    // First-person scale accepts 0.10 to 2.00 with a default of 0.30. The third-person scale below
    // shares the range with a default of 0.42.
    ARTIFACT_HAND_RENDER_FIRST_PERSON_SCALE = builder.defineInRange("first_person_scale", 0.30D, 0.10D, 2.00D);
    ARTIFACT_HAND_RENDER_FIRST_PERSON_Y_OFFSET = builder.defineInRange("first_person_y_offset", 0.18D, -1.00D, 1.00D);
    ARTIFACT_HAND_RENDER_FIRST_PERSON_X_OFFSET = builder.defineInRange("first_person_x_offset", 0.06D, -1.00D, 1.00D);
    ARTIFACT_HAND_RENDER_FIRST_PERSON_Z_OFFSET = builder.defineInRange("first_person_z_offset", -0.04D, -1.00D, 1.00D);
    // Rotations accept -180.0 to 180.0. Defaults are -10.0 for x, 20.0 for y and 0.0 for z.
    ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_X = builder.defineInRange("first_person_rotation_x", -10.0D, -180.0D, 180.0D);
    ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Y = builder.defineInRange("first_person_rotation_y", 20.0D, -180.0D, 180.0D);
    ARTIFACT_HAND_RENDER_FIRST_PERSON_ROTATION_Z = builder.defineInRange("first_person_rotation_z", 0.0D, -180.0D, 180.0D);
    ARTIFACT_HAND_RENDER_THIRD_PERSON_SCALE = builder.defineInRange("third_person_scale", 0.42D, 0.10D, 2.00D);
    ARTIFACT_HAND_RENDER_THIRD_PERSON_Y_OFFSET = builder.defineInRange("third_person_y_offset", 0.12D, -1.00D, 1.00D);
    ARTIFACT_HAND_RENDER_THIRD_PERSON_X_OFFSET = builder.defineInRange("third_person_x_offset", 0.02D, -1.00D, 1.00D);
    ARTIFACT_HAND_RENDER_THIRD_PERSON_Z_OFFSET = builder.defineInRange("third_person_z_offset", 0.00D, -1.00D, 1.00D);
    ARTIFACT_HAND_RENDER_HIDE_FLAT_ITEM_IN_HAND = builder.define("hide_flat_item_in_hand", true);
    builder.pop();

    // Artifact HUD section.
    builder.push("artifact_hud");
    ARTIFACT_HUD_ENABLED = builder.define("enabled", true);
    // layout_preset is an int index whose range 0 to 3 allows four values, 0, 1, 2 and 3.
    ARTIFACT_HUD_LAYOUT_PRESET = builder.defineInRange("layout_preset", 0, 0, 3);
    // Opacity is a fraction from 0.0 to 1.0. The default 0.46 is just under half.
    ARTIFACT_HUD_OPACITY = builder.defineInRange("opacity", 0.46D, 0.0D, 1.0D);
    // Scale is limited to 0.55 through 1.15. The default 0.82 sits inside that band.
    ARTIFACT_HUD_SCALE = builder.defineInRange("scale", 0.82D, 0.55D, 1.15D);
    // The y offset accepts -80 to 80, and the default -13 is negative.
    ARTIFACT_HUD_Y_OFFSET = builder.defineInRange("y_offset", -13, -80, 80);
    builder.pop();

    // Materializer settings; its active, ultimate, passive and debug blocks are nested inside.
    builder.push("materializer");
    // This key sits at materializer.config_version. balance, chameleon, gravity_core,
    // blood_compass, causality_shard, null_crown and astral_eye each have their own config_version
    // at their own path.
    MATERIALIZER_CONFIG_VERSION = builder.defineInRange("config_version", 2, 0, 100);

    // Opens materializer.active. block_pool is pushed inside it further down, and two consecutive
    // pops after the pool close block_pool and then active.
    builder.push("active");
    ACTIVE_ENABLED = builder.define("enabled", true);
    // charge_ticks accepts 1 to 1200, so zero is not allowed. The default 20 is one second at
    // Minecraft's 20 ticks per second.
    ACTIVE_CHARGE_TICKS = builder.defineInRange("charge_ticks", 20, 1, 1200);
    ACTIVE_CANCEL_COOLDOWN_TICKS = builder.defineInRange("cancel_cooldown_ticks", 5, 0, 1200);
    ACTIVE_THROW_COOLDOWN_TICKS = builder.defineInRange("throw_cooldown_ticks", 30, 0, 12000);
    // held_block_max_ticks has a floor of 20 and a default of 200, which is 10 s at 20 ticks per
    // second.
    ACTIVE_HELD_BLOCK_MAX_TICKS = builder.defineInRange("held_block_max_ticks", 200, 20, 12000);
    // Held block distance accepts 0.5 to 16.0 blocks with a default of 2.8.
    ACTIVE_HELD_BLOCK_DISTANCE = builder.defineInRange("held_block_distance", 2.8D, 0.5D, 16.0D);
    // Lerp speed accepts 0.01 to 1.0, so it cannot be zero; the default is 0.45.
    ACTIVE_HELD_BLOCK_LERP_SPEED = builder.defineInRange("held_block_lerp_speed", 0.45D, 0.01D, 1.0D);
    ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE = builder.defineInRange("held_block_max_snap_distance", 6.0D, 0.5D, 64.0D);
    ACTIVE_HELD_BLOCK_ROTATION_SPEED = builder.defineInRange("held_block_rotation_speed", 4.0D, 0.0D, 64.0D);
    ACTIVE_CLIENT_PREDICTION = builder.define("client_prediction", true);
    ACTIVE_SMOOTH_CAMERA_FOLLOW = builder.define("smooth_camera_follow", true);
    ACTIVE_THROW_SPEED = builder.defineInRange("throw_speed", 1.7D, 0.1D, 10.0D);
    ACTIVE_THROW_GRAVITY = builder.defineInRange("throw_gravity", 0.03D, 0.0D, 1.0D);
    ACTIVE_EXPLOSION_RADIUS = builder.defineInRange("explosion_radius", 3.5D, 0.1D, 32.0D);
    ACTIVE_EXPLOSION_DAMAGE = builder.defineInRange("explosion_damage", 8.0D, 0.0D, 1000.0D);
    ACTIVE_EXPLOSION_KNOCKBACK = builder.defineInRange("explosion_knockback", 0.8D, 0.0D, 10.0D);
    ACTIVE_DAMAGE_OWNER = builder.define("damage_owner", false);
    ACTIVE_BLOCK_DAMAGE = builder.define("block_damage", false);
    ACTIVE_FIRE = builder.define("fire", false);

    // block_pool is nested in materializer.active, so its keys read as
    // materializer.active.block_pool.use_default_pool and so on.
    builder.push("block_pool");
    BLOCK_POOL_USE_DEFAULT_POOL = builder.define("use_default_pool", true);
    BLOCK_POOL_ALLOW_MODDED_BLOCKS = builder.define("allow_modded_blocks", false);
    BLOCK_POOL_ALLOW_BLOCK_ENTITIES = builder.define("allow_block_entities", false);
    BLOCK_POOL_ALLOW_FALLING_BLOCKS = builder.define("allow_falling_blocks", true);
    BLOCK_POOL_ALLOW_VALUABLE_BLOCKS = builder.define("allow_valuable_blocks", false);
    // defineList keeps the list returned by MaterializerBlockPool.defaultPoolIds() as the default.
    // It runs isString on each element of a loaded list, so a list holding a number or a
    // non-string entry fails validation.
    BLOCK_POOL_DEFAULT_POOL = builder.defineList("default_pool", MaterializerBlockPool.defaultPoolIds(), IxriVelConfig::isString);
    builder.pop();
    // This second pop closes materializer.active. The ultimate push that follows therefore lands
    // beside active, at materializer.ultimate.
    builder.pop();

    // Materializer ultimate section.
    builder.push("ultimate");
    ULTIMATE_ENABLED = builder.define("enabled", true);
    ULTIMATE_CHARGE_TICKS = builder.defineInRange("charge_ticks", 50, 1, 1200);
    // The cooldown default of 600 ticks is 30 s at 20 ticks per second. Zero is allowed, and the
    // range ends at 36000.
    ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    ULTIMATE_REQUIRED_INSIDE_TICKS = builder.defineInRange("required_inside_ticks", 40, 1, 1200);
    // max_range defaults to 256.0 within 1.0 to 2048.0, while hard_range_cap below defaults to
    // 512.0 within 16.0 to 4096.0. The spec checks each on its own, not one against the other.
    ULTIMATE_MAX_RANGE = builder.defineInRange("max_range", 256.0D, 1.0D, 2048.0D);
    ULTIMATE_ALLOW_UNLIMITED_RANGE_IN_LOADED_CHUNKS = builder.define("allow_unlimited_range_in_loaded_chunks", true);
    ULTIMATE_HARD_RANGE_CAP = builder.defineInRange("hard_range_cap", 512.0D, 16.0D, 4096.0D);
    ULTIMATE_RADIUS = builder.defineInRange("radius", 5.5D, 0.5D, 64.0D);
    ULTIMATE_HEIGHT = builder.defineInRange("height", 6.0D, 0.5D, 64.0D);
    // Shape is a free string with default SPHERE. The spec checks only that it is text.
    ULTIMATE_SHAPE = builder.define("shape", "SPHERE");
    ULTIMATE_REQUIRES_LINE_OF_SIGHT = builder.define("requires_line_of_sight", false);
    ULTIMATE_AFFECT_OWNER = builder.define("affect_owner", false);
    ULTIMATE_AFFECT_TEAM_MEMBERS = builder.define("affect_team_members", false);
    ULTIMATE_AFFECT_CREATIVE = builder.define("affect_creative", false);
    ULTIMATE_AFFECT_SPECTATORS = builder.define("affect_spectators", false);
    // Damage defaults to 1000.0 within 0.0 to 100000.0.
    ULTIMATE_DAMAGE = builder.defineInRange("damage", 1000.0D, 0.0D, 100000.0D);
    ULTIMATE_KILL_PLAYERS = builder.define("kill_players", true);
    ULTIMATE_DROP_ITEMS = builder.define("drop_items", true);
    ULTIMATE_TELEGRAPH_VISIBLE_TO_ALL = builder.define("telegraph_visible_to_all", true);
    ULTIMATE_SLOW_CASTER_WHILE_CASTING = builder.define("slow_caster_while_casting", true);
    // The slowness amplifier accepts 0 to 10, with a default of 1.
    ULTIMATE_CASTER_SLOWNESS_AMPLIFIER = builder.defineInRange("caster_slowness_amplifier", 1, 0, 10);
    builder.pop();

    // Materializer passive section.
    builder.push("passive");
    PASSIVE_ENABLED = builder.define("enabled", true);
    // The single radius accepts 0.1 to 128.0 with a default of 8.0. The three axis radii below
    // default to 10.0 each within the same bounds.
    PASSIVE_RADIUS = builder.defineInRange("radius", 8.0D, 0.1D, 128.0D);
    PASSIVE_USE_SPHERICAL_RADIUS = builder.define("use_spherical_radius", true);
    PASSIVE_RADIUS_X = builder.defineInRange("radius_x", 10.0D, 0.1D, 128.0D);
    PASSIVE_RADIUS_Y = builder.defineInRange("radius_y", 10.0D, 0.1D, 128.0D);
    PASSIVE_RADIUS_Z = builder.defineInRange("radius_z", 10.0D, 0.1D, 128.0D);
    PASSIVE_USE_BOX_RADIUS = builder.define("use_box_radius", true);
    // With the defaults, a 200-tick drain duration split into 20-tick intervals gives 200 / 20 =
    // 10 intervals. Ten times 1.0 HP is 10.0, the same as the temporary_hp_max default.
    PASSIVE_DRAIN_DURATION_TICKS = builder.defineInRange("drain_duration_ticks", 200, 1, 1200);
    PASSIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    PASSIVE_DRAIN_INTERVAL_TICKS = builder.defineInRange("drain_interval_ticks", 20, 1, 1200);
    PASSIVE_DRAIN_AMOUNT_HP = builder.defineInRange("drain_amount_hp", 1.0D, 0.0D, 100.0D);
    // max_targets accepts 1 to 16, so zero targets is outside the range.
    PASSIVE_MAX_TARGETS = builder.defineInRange("max_targets", 1, 1, 16);
    PASSIVE_TARGET_NEAREST = builder.define("target_nearest", true);
    PASSIVE_REQUIRES_LINE_OF_SIGHT = builder.define("requires_line_of_sight", false);
    PASSIVE_TARGET_PLAYERS = builder.define("target_players", true);
    PASSIVE_TARGET_MOBS = builder.define("target_mobs", true);
    PASSIVE_IGNORE_OWNER = builder.define("ignore_owner", true);
    PASSIVE_CAN_KILL_TARGET = builder.define("can_kill_target", false);
    // min_target_health defaults to 1.0 within 0.0 to 1000.0.
    PASSIVE_MIN_TARGET_HEALTH = builder.defineInRange("min_target_health", 1.0D, 0.0D, 1000.0D);
    PASSIVE_HEAL_OWNER = builder.define("heal_owner", true);
    PASSIVE_TEMPORARY_HP_ENABLED = builder.define("temporary_hp_enabled", true);
    PASSIVE_TEMPORARY_HP_MAX = builder.defineInRange("temporary_hp_max", 10.0D, 0.0D, 100.0D);
    PASSIVE_TEMPORARY_HP_DURATION_TICKS = builder.defineInRange("temporary_hp_duration_ticks", 200, 1, 12000);
    PASSIVE_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    PASSIVE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    PASSIVE_AFFECT_TEAM_MEMBERS = builder.define("affect_team_members", false);
    // The key repeats the section word as passive_cooldown_per_target_ticks, so its full path is
    // materializer.passive.passive_cooldown_per_target_ticks.
    PASSIVE_COOLDOWN_PER_TARGET_TICKS = builder.defineInRange("passive_cooldown_per_target_ticks", 200, 0, 12000);
    PASSIVE_SHOW_PARTICLES = builder.define("show_particles", true);
    PASSIVE_SHOW_ACTIONBAR = builder.define("show_actionbar", true);
    PASSIVE_PLAY_SOUNDS = builder.define("play_sounds", true);
    PASSIVE_COOLDOWN_ON_INTERRUPT = builder.define("cooldown_on_interrupt", true);
    builder.pop();

    // Debug inside materializer, distinct from the top-level debug section defined near the end of
    // this block.
    builder.push("debug");
    MATERIALIZER_DEBUG_LOG_PASSIVE_DRAIN = builder.define("log_passive_drain", false);
    MATERIALIZER_DEBUG_SHOW_DRAIN_STATE_ACTIONBAR = builder.define("show_drain_state_actionbar", false);
    builder.pop();

    // Closes materializer, so the visuals section below sits at the top level.
    builder.pop();

    // General visual feedback flags.
    builder.push("visuals");
    // Top-level visuals entries. Chameleon, gravity, blood and astral later push their own visuals
    // or visual sections with overlapping key names.
    VISUALS_SHOW_PARTICLES = builder.define("show_particles", true);
    VISUALS_SHOW_ACTIONBAR = builder.define("show_actionbar", true);
    VISUALS_PLAY_SOUNDS = builder.define("play_sounds", true);
    VISUALS_SHOW_ULTIMATE_WARNING = builder.define("show_ultimate_warning", true);
    VISUALS_SHOW_PASSIVE_ACTIONBAR = builder.define("show_passive_actionbar", true);
    builder.pop();

    // Opens chameleon. It stays open until the pop after the chameleon debug section.
    builder.push("chameleon");
    CHAMELEON_ENABLED = builder.define("enabled", true);
    // Chameleon version, default 2 within 0 to 100.
    CHAMELEON_CONFIG_VERSION = builder.defineInRange("config_version", 2, 0, 100);

    // First push of chameleon.passive. strength, anchor, block_sampling and morph open and close
    // inside it before the pop that ends it.
    builder.push("passive");
    CHAMELEON_PASSIVE_ENABLED = builder.define("enabled", true);
    // The update interval accepts 1 to 200 ticks with a default of 10, half a second at 20 ticks
    // per second.
    CHAMELEON_PASSIVE_UPDATE_INTERVAL_TICKS = builder.defineInRange("update_interval_ticks", 10, 1, 200);
    CHAMELEON_PASSIVE_SEARCH_RADIUS = builder.defineInRange("search_radius", 1.75D, 0.5D, 8.0D);
    CHAMELEON_PASSIVE_INCLUDE_BLOCK_BELOW_FEET = builder.define("include_block_below_feet", true);
    CHAMELEON_PASSIVE_INCLUDE_SIDE_BLOCKS = builder.define("include_side_blocks", true);
    CHAMELEON_PASSIVE_INCLUDE_EYE_LEVEL_BLOCKS = builder.define("include_eye_level_blocks", true);
    CHAMELEON_PASSIVE_ALLOW_TRANSPARENT_BLOCKS = builder.define("allow_transparent_blocks", false);
    CHAMELEON_PASSIVE_ALLOW_LEAVES = builder.define("allow_leaves", true);
    CHAMELEON_PASSIVE_ALLOW_GLASS = builder.define("allow_glass", false);
    CHAMELEON_PASSIVE_FADE_IN_TICKS = builder.defineInRange("fade_in_ticks", 20, 1, 200);
    CHAMELEON_PASSIVE_FADE_OUT_TICKS = builder.defineInRange("fade_out_ticks", 15, 1, 200);
    CHAMELEON_PASSIVE_HIDE_NAMEPLATE = builder.define("hide_nameplate", true);
    CHAMELEON_PASSIVE_HIDE_ARMOR = builder.define("hide_armor", true);
    CHAMELEON_PASSIVE_HIDE_HELD_ITEMS = builder.define("hide_held_items", true);
    CHAMELEON_PASSIVE_HIDE_OFFHAND_ITEM = builder.define("hide_offhand_item", true);
    CHAMELEON_PASSIVE_MOVEMENT_AFFECTS_STRENGTH = builder.define("movement_affects_strength", true);
    CHAMELEON_PASSIVE_SPRINTING_REDUCES_CAMOUFLAGE = builder.define("sprinting_reduces_camouflage", true);
    // Both reveal tick entries accept 0 to 1200 and default to 40, two seconds at 20 ticks per
    // second.
    CHAMELEON_PASSIVE_ATTACKING_REVEALS_TICKS = builder.defineInRange("attacking_reveals_ticks", 40, 0, 1200);
    CHAMELEON_PASSIVE_TAKING_DAMAGE_REVEALS_TICKS = builder.defineInRange("taking_damage_reveals_ticks", 40, 0, 1200);

    // Strength values are each limited to 0.0 through 1.0. With the defaults they fall as movement
    // grows: standing and sneaking 1.0, walking 0.75, sprinting 0.45, swimming and falling 0.35.
    builder.push("strength");
    CHAMELEON_PASSIVE_STANDING_STRENGTH = builder.defineInRange("standing_strength", 1.0D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_SNEAKING_STRENGTH = builder.defineInRange("sneaking_strength", 1.0D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_WALKING_STRENGTH = builder.defineInRange("walking_strength", 0.75D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_SPRINTING_STRENGTH = builder.defineInRange("sprinting_strength", 0.45D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_SWIMMING_STRENGTH = builder.defineInRange("swimming_strength", 0.35D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_FALLING_STRENGTH = builder.defineInRange("falling_strength", 0.35D, 0.0D, 1.0D);
    builder.pop();

    // Anchor sub-section at chameleon.passive.anchor.
    builder.push("anchor");
    CHAMELEON_PASSIVE_ANCHOR_REQUIRES_STILLNESS = builder.define("requires_stillness", true);
    // 35 stationary ticks are 1.75 s at 20 ticks per second. The range 0 to 1200 lets the
    // requirement drop to zero.
    CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS = builder.defineInRange("stationary_required_ticks", 35, 0, 1200);
    CHAMELEON_PASSIVE_ANCHOR_RADIUS = builder.defineInRange("anchor_radius", 1.25D, 0.05D, 16.0D);
    // movement_speed_threshold defaults to 0.035 within 0.0 to 2.0.
    CHAMELEON_PASSIVE_ANCHOR_MOVEMENT_SPEED_THRESHOLD = builder.defineInRange("movement_speed_threshold", 0.035D, 0.0D, 2.0D);
    CHAMELEON_PASSIVE_ANCHOR_ALLOW_LOOK_ROTATION = builder.define("allow_look_rotation", true);
    CHAMELEON_PASSIVE_ANCHOR_ALLOW_SNEAKING = builder.define("allow_sneaking", true);
    CHAMELEON_PASSIVE_ANCHOR_ALLOW_SLOW_WALKING_INSIDE_ANCHOR = builder.define("allow_slow_walking_inside_anchor", true);
    CHAMELEON_PASSIVE_ANCHOR_SPRINTING_BREAKS_CAMOUFLAGE = builder.define("sprinting_breaks_camouflage", true);
    CHAMELEON_PASSIVE_ANCHOR_JUMPING_BREAKS_CAMOUFLAGE = builder.define("jumping_breaks_camouflage", true);
    CHAMELEON_PASSIVE_ANCHOR_FALLING_BREAKS_CAMOUFLAGE = builder.define("falling_breaks_camouflage", true);
    CHAMELEON_PASSIVE_ANCHOR_ATTACKING_BREAKS_CAMOUFLAGE = builder.define("attacking_breaks_camouflage", true);
    CHAMELEON_PASSIVE_ANCHOR_TAKING_DAMAGE_BREAKS_CAMOUFLAGE = builder.define("taking_damage_breaks_camouflage", true);
    CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_ATTACK_TICKS = builder.defineInRange("reveal_after_attack_ticks", 50, 0, 1200);
    CHAMELEON_PASSIVE_ANCHOR_REVEAL_AFTER_DAMAGE_TICKS = builder.defineInRange("reveal_after_damage_ticks", 50, 0, 1200);
    CHAMELEON_PASSIVE_ANCHOR_REENTER_DELAY_TICKS = builder.defineInRange("reenter_delay_ticks", 30, 0, 1200);
    builder.pop();

    // Block sampling sub-section at chameleon.passive.block_sampling.
    builder.push("block_sampling");
    CHAMELEON_PASSIVE_BLOCK_SAMPLE_INTERVAL_TICKS = builder.defineInRange("sample_interval_ticks", 10, 1, 200);
    CHAMELEON_PASSIVE_BLOCK_SEARCH_RADIUS = builder.defineInRange("search_radius", 1.75D, 0.5D, 8.0D);
    CHAMELEON_PASSIVE_BLOCK_PREFER_WALL_BLOCK = builder.define("prefer_wall_block", true);
    CHAMELEON_PASSIVE_BLOCK_PREFER_BLOCK_BEHIND_PLAYER = builder.define("prefer_block_behind_player", true);
    CHAMELEON_PASSIVE_BLOCK_FALLBACK_TO_FEET_BLOCK = builder.define("fallback_to_feet_block", true);
    CHAMELEON_PASSIVE_BLOCK_ALLOW_LEAVES = builder.define("allow_leaves", true);
    CHAMELEON_PASSIVE_BLOCK_ALLOW_GLASS = builder.define("allow_glass", false);
    CHAMELEON_PASSIVE_BLOCK_ALLOW_TRANSPARENT_BLOCKS = builder.define("allow_transparent_blocks", false);
    CHAMELEON_PASSIVE_BLOCK_IGNORE_BLOCK_ENTITIES = builder.define("ignore_block_entities", true);
    CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR = builder.define("lock_block_for_anchor", true);
    // Stability ticks default to 20 and the minimum change interval to 40, both within 0 to 200.
    CHAMELEON_PASSIVE_BLOCK_CHANGE_STABILITY_TICKS = builder.defineInRange("block_change_stability_ticks", 20, 0, 200);
    CHAMELEON_PASSIVE_BLOCK_MINIMUM_CHANGE_INTERVAL_TICKS = builder.defineInRange("minimum_block_change_interval_ticks", 40, 0, 200);
    builder.pop();

    // Morph sub-section at chameleon.passive.morph.
    builder.push("morph");
    CHAMELEON_PASSIVE_MORPH_IN_TICKS = builder.defineInRange("morph_in_ticks", 45, 1, 1200);
    CHAMELEON_PASSIVE_MORPH_OUT_TICKS = builder.defineInRange("morph_out_ticks", 25, 1, 1200);
    CHAMELEON_PASSIVE_MORPH_PIXELATED_TRANSITION = builder.define("pixelated_transition", true);
    // Dither noise scale accepts 1.0 to 128.0 with a default of 12.0.
    CHAMELEON_PASSIVE_MORPH_DITHER_NOISE_SCALE = builder.defineInRange("dither_noise_scale", 12.0D, 1.0D, 128.0D);
    // transition_direction is a free string whose default is RANDOM_PATCHES.
    CHAMELEON_PASSIVE_MORPH_TRANSITION_DIRECTION = builder.define("transition_direction", "RANDOM_PATCHES");
    CHAMELEON_PASSIVE_MORPH_PRESERVE_PLAYER_SHAPE = builder.define("preserve_player_shape", true);
    CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES = builder.define("show_morph_particles", false);
    CHAMELEON_PASSIVE_MORPH_PARTICLE_RATE = builder.defineInRange("morph_particle_rate", 3, 0, 64);
    builder.pop();
    // Closes the first chameleon.passive push. active, ultimate and visuals follow as siblings of
    // it, before passive is opened again.
    builder.pop();

    // Chameleon active section.
    builder.push("active");
    CHAMELEON_ACTIVE_ENABLED = builder.define("enabled", true);
    CHAMELEON_ACTIVE_DURATION_TICKS = builder.defineInRange("duration_ticks", 400, 1, 12000);
    // visual_transition_ticks has a floor of 5 and a default of 50, while duration_ticks above
    // defaults to 400. That is 2.5 s and 20 s at 20 ticks per second.
    CHAMELEON_ACTIVE_VISUAL_TRANSITION_TICKS = builder.defineInRange("visual_transition_ticks", 50, 5, 200);
    CHAMELEON_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 40, 0, 36000);
    CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT = builder.define("cooldown_starts_after_effect", true);
    CHAMELEON_ACTIVE_HIDE_MODEL = builder.define("hide_model", true);
    CHAMELEON_ACTIVE_HIDE_ARMOR = builder.define("hide_armor", true);
    CHAMELEON_ACTIVE_HIDE_HELD_ITEMS = builder.define("hide_held_items", true);
    CHAMELEON_ACTIVE_HIDE_NAMEPLATE = builder.define("hide_nameplate", true);
    CHAMELEON_ACTIVE_HIDE_SHADOW = builder.define("hide_shadow", true);
    CHAMELEON_ACTIVE_HIDE_PARTICLES = builder.define("hide_particles", true);
    CHAMELEON_ACTIVE_HIDE_GLOWING_OUTLINE = builder.define("hide_glowing_outline", true);
    CHAMELEON_ACTIVE_MOBS_LOSE_TARGET = builder.define("mobs_lose_target", false);
    CHAMELEON_ACTIVE_BREAK_ON_ATTACK = builder.define("break_on_attack", false);
    CHAMELEON_ACTIVE_BREAK_ON_DAMAGE = builder.define("break_on_damage", false);
    CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_ATTACK_TICKS = builder.defineInRange("reveal_flicker_on_attack_ticks", 20, 0, 1200);
    CHAMELEON_ACTIVE_REVEAL_FLICKER_ON_DAMAGE_TICKS = builder.defineInRange("reveal_flicker_on_damage_ticks", 20, 0, 1200);
    CHAMELEON_ACTIVE_PLAY_SOUNDS = builder.define("play_sounds", true);
    CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE = builder.define("show_owner_outline", false);
    builder.pop();

    // Chameleon ultimate section.
    builder.push("ultimate");
    CHAMELEON_ULTIMATE_ENABLED = builder.define("enabled", true);
    CHAMELEON_ULTIMATE_CAST_TICKS = builder.defineInRange("cast_ticks", 15, 0, 1200);
    CHAMELEON_ULTIMATE_DURATION_TICKS = builder.defineInRange("duration_ticks", 180, 1, 12000);
    CHAMELEON_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    // decoy_count accepts 1 to 16 with a default of 5.
    CHAMELEON_ULTIMATE_DECOY_COUNT = builder.defineInRange("decoy_count", 5, 1, 16);
    CHAMELEON_ULTIMATE_DECOY_SPAWN_RADIUS = builder.defineInRange("decoy_spawn_radius", 3.5D, 0.1D, 16.0D);
    CHAMELEON_ULTIMATE_DECOY_MOVE_SPEED = builder.defineInRange("decoy_move_speed", 0.28D, 0.0D, 2.0D);
    // Decoy lifetime defaults to 240 ticks, which is longer than the 180-tick ultimate duration
    // set two lines above.
    CHAMELEON_ULTIMATE_DECOY_LIFETIME_TICKS = builder.defineInRange("decoy_lifetime_ticks", 240, 1, 12000);
    CHAMELEON_ULTIMATE_DECOY_HAS_COLLISION = builder.define("decoy_has_collision", false);
    CHAMELEON_ULTIMATE_DECOY_CAN_BE_HIT = builder.define("decoy_can_be_hit", true);
    CHAMELEON_ULTIMATE_DECOY_HEALTH = builder.defineInRange("decoy_health", 1.0D, 0.1D, 100.0D);
    CHAMELEON_ULTIMATE_DECOY_BURST_ON_HIT = builder.define("decoy_burst_on_hit", true);
    CHAMELEON_ULTIMATE_DECOY_BLIND_ATTACKER_TICKS = builder.defineInRange("decoy_blind_attacker_ticks", 30, 0, 1200);
    CHAMELEON_ULTIMATE_DECOY_SLOW_ATTACKER_TICKS = builder.defineInRange("decoy_slow_attacker_ticks", 40, 0, 1200);
    CHAMELEON_ULTIMATE_DECOY_PLAY_FAKE_FOOTSTEPS = builder.define("decoy_play_fake_footsteps", true);
    CHAMELEON_ULTIMATE_DECOY_PLAY_FAKE_ITEM_SOUNDS = builder.define("decoy_play_fake_item_sounds", true);
    CHAMELEON_ULTIMATE_OWNER_CLOAK_TICKS = builder.defineInRange("owner_cloak_ticks", 80, 1, 1200);
    CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_TICKS = builder.defineInRange("owner_speed_boost_ticks", 80, 0, 1200);
    CHAMELEON_ULTIMATE_OWNER_SPEED_BOOST_AMPLIFIER = builder.defineInRange("owner_speed_boost_amplifier", 0, 0, 10);
    CHAMELEON_ULTIMATE_AMBUSH_STRIKE_ENABLED = builder.define("ambush_strike_enabled", true);
    CHAMELEON_ULTIMATE_AMBUSH_STRIKE_WINDOW_TICKS = builder.defineInRange("ambush_strike_window_ticks", 160, 1, 1200);
    // The ambush multiplier has a floor of 1.0, so the spec rejects values below that. The default
    // is 1.35.
    CHAMELEON_ULTIMATE_AMBUSH_DAMAGE_MULTIPLIER = builder.defineInRange("ambush_damage_multiplier", 1.35D, 1.0D, 10.0D);
    CHAMELEON_ULTIMATE_HIDE_OWNER_NAMEPLATE = builder.define("hide_owner_nameplate", true);
    CHAMELEON_ULTIMATE_BLOCK_DAMAGE = builder.define("block_damage", false);
    builder.pop();

    // Chameleon visuals section.
    builder.push("visuals");
    CHAMELEON_VISUALS_SHOW_PARTICLES = builder.define("show_particles", false);
    CHAMELEON_VISUALS_SHOW_SOUNDS = builder.define("show_sounds", true);
    CHAMELEON_VISUALS_SHOW_PASSIVE_BLOCK_PARTICLES = builder.define("show_passive_block_particles", false);
    CHAMELEON_VISUALS_SHOW_DECOY_TRAILS = builder.define("show_decoy_trails", false);
    CHAMELEON_VISUALS_OWNER_SEES_SELF_OUTLINE = builder.define("owner_sees_self_outline", true);
    builder.pop();

    // Pushes passive again under chameleon. Keys defined after it share the chameleon.passive
    // prefix with the first passive block. The render push on the next line nests one level
    // deeper.
    builder.push("passive");
    builder.push("render");
    CHAMELEON_PASSIVE_RENDER_STATIC_POSE = builder.define("static_pose", true);
    CHAMELEON_PASSIVE_RENDER_DISABLE_LIMB_ANIMATION = builder.define("disable_limb_animation", true);
    CHAMELEON_PASSIVE_RENDER_DISABLE_IDLE_ANIMATION = builder.define("disable_idle_animation", true);
    CHAMELEON_PASSIVE_RENDER_DISABLE_ARM_SWING = builder.define("disable_arm_swing", true);
    CHAMELEON_PASSIVE_RENDER_SMOOTH_BLOCK_CHANGES = builder.define("smooth_block_changes", true);
    // Render-level stability and interval ticks default to 10 and 20, half the block_sampling
    // defaults of 20 and 40 under the same key names.
    CHAMELEON_PASSIVE_RENDER_BLOCK_CHANGE_STABILITY_TICKS = builder.defineInRange("block_change_stability_ticks", 10, 0, 200);
    CHAMELEON_PASSIVE_RENDER_MINIMUM_BLOCK_CHANGE_INTERVAL_TICKS = builder.defineInRange("minimum_block_change_interval_ticks", 20, 0, 200);
    CHAMELEON_PASSIVE_RENDER_AS_BLOCKY_SILHOUETTE = builder.define("render_as_blocky_silhouette", true);
    CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL = builder.define("use_real_player_model", true);
    CHAMELEON_PASSIVE_RENDER_CAMOUFLAGE_ARMOR = builder.define("camouflage_armor", true);
    CHAMELEON_PASSIVE_RENDER_CAMOUFLAGE_HELD_ITEMS = builder.define("camouflage_held_items", true);

    CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_FULL_CAMO = builder.define("hide_items_at_full_camo", true);
    CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_FULL_CAMO = builder.define("hide_armor_at_full_camo", true);
    CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_FULL_CAMO = builder.define("hide_offhand_artifact_at_full_camo", true);
    // The progress thresholds are fractions from 0.0 to 1.0. Their defaults rise in order: outer
    // skin layers 0.15, armor 0.35, items and offhand artifact 0.50, nameplate 0.55, shadow 0.85.
    CHAMELEON_PASSIVE_RENDER_HIDE_OUTER_SKIN_LAYERS_AT_PROGRESS = builder.defineInRange("hide_outer_skin_layers_at_progress", 0.15D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS = builder.defineInRange("hide_armor_at_progress", 0.35D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS = builder.defineInRange("hide_items_at_progress", 0.50D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_PROGRESS = builder.defineInRange("hide_offhand_artifact_at_progress", 0.50D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS = builder.defineInRange("hide_nameplate_at_progress", 0.55D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS = builder.defineInRange("hide_shadow_at_progress", 0.85D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_FREEZE_POSE_WHEN_CAMOUFLAGED = builder.define("freeze_pose_when_camouflaged", false);
    // Field and key differ: CLAMP_LIMB_ANIMATION reads clamp_limb_animation_while_camouflaged.
    CHAMELEON_PASSIVE_RENDER_CLAMP_LIMB_ANIMATION = builder.define("clamp_limb_animation_while_camouflaged", true);
    CHAMELEON_PASSIVE_RENDER_MAX_LIMB_SWING_AMOUNT = builder.defineInRange("max_limb_swing_amount", 0.03D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_DISABLE_ATTACK_ANIMATION_AT_FULL_CAMO = builder.define("disable_attack_animation_while_fully_camouflaged", true);
    CHAMELEON_PASSIVE_RENDER_SMOOTH_HEAD_ROTATION = builder.define("smooth_head_rotation", true);
    // Head rotation lerp accepts 0.0 to 1.0, so zero is allowed here, unlike the lerp speed
    // entries that have a 0.01 floor.
    CHAMELEON_PASSIVE_RENDER_HEAD_ROTATION_LERP = builder.defineInRange("head_rotation_lerp", 0.25D, 0.0D, 1.0D);
    CHAMELEON_PASSIVE_RENDER_LEGACY_RENDERER = builder.define("legacy_renderer", false);
    builder.pop();

    // The pop above closed render. owner_view is another child of the second chameleon.passive
    // push.
    builder.push("owner_view");
    CHAMELEON_PASSIVE_OWNER_SHOW_FIRST_PERSON_HAND_CAMO = builder.define("show_first_person_hand_camo", true);
    CHAMELEON_PASSIVE_OWNER_SHOW_OUTLINE = builder.define("show_owner_outline", false);
    CHAMELEON_PASSIVE_OWNER_SHOW_ACTIONBAR_PROGRESS = builder.define("show_actionbar_progress", false);
    builder.pop();

    // Feedback sub-section at chameleon.passive.feedback.
    builder.push("feedback");
    CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR = builder.define("show_actionbar", false);
    CHAMELEON_PASSIVE_FEEDBACK_SHOW_ONLY_ON_STATE_CHANGE = builder.define("show_only_on_state_change", true);
    builder.pop();
    // Closes the second chameleon.passive push, so debug below sits directly under chameleon.
    builder.pop();

    // Chameleon debug section.
    builder.push("debug");
    CHAMELEON_DEBUG_SHOW_SELECTED_BLOCK_ACTIONBAR = builder.define("show_selected_block_actionbar", false);
    CHAMELEON_DEBUG_LOG_BLOCK_SAMPLING = builder.define("log_block_sampling", false);
    CHAMELEON_DEBUG_RENDER_ANCHOR_MARKER = builder.define("render_anchor_marker", false);
    builder.pop();
    // Closes chameleon.
    builder.pop();

    // Opens gravity_core, which holds passive, active, legacy, telekinesis, ultimate and debug.
    builder.push("gravity_core");
    GRAVITY_CORE_ENABLED = builder.define("enabled", true);
    // Gravity version, default 4 within 0 to 100.
    GRAVITY_CONFIG_VERSION = builder.defineInRange("config_version", 4, 0, 100);

    builder.push("passive");
    GRAVITY_PASSIVE_ENABLED = builder.define("enabled", true);
    // The fall damage multiplier defaults to 0.45 within 0.0 to 10.0, and the knockback multiplier
    // two lines down defaults to 0.75 with the same bounds.
    GRAVITY_PASSIVE_FALL_DAMAGE_MULTIPLIER = builder.defineInRange("fall_damage_multiplier", 0.45D, 0.0D, 10.0D);
    GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_ENABLED = builder.define("emergency_slow_falling_enabled", true);
    GRAVITY_PASSIVE_EMERGENCY_FALL_DISTANCE = builder.defineInRange("emergency_fall_distance", 8.0D, 0.0D, 256.0D);
    GRAVITY_PASSIVE_EMERGENCY_SLOW_FALLING_TICKS = builder.defineInRange("emergency_slow_falling_ticks", 40, 0, 1200);
    GRAVITY_PASSIVE_KNOCKBACK_MULTIPLIER = builder.defineInRange("knockback_multiplier", 0.75D, 0.0D, 10.0D);
    GRAVITY_PASSIVE_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    GRAVITY_PASSIVE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    builder.pop();

    // Gravity active section.
    builder.push("active");
    GRAVITY_ACTIVE_ENABLED = builder.define("enabled", true);
    GRAVITY_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 40, 0, 12000);
    GRAVITY_ACTIVE_ORB_SPEED = builder.defineInRange("orb_speed", 1.4D, 0.1D, 10.0D);
    GRAVITY_ACTIVE_MAX_DISTANCE = builder.defineInRange("max_distance", 32.0D, 1.0D, 256.0D);
    GRAVITY_ACTIVE_FIELD_RADIUS = builder.defineInRange("field_radius", 8.0D, 0.5D, 64.0D);
    GRAVITY_ACTIVE_FIELD_DURATION_TICKS = builder.defineInRange("field_duration_ticks", 80, 1, 1200);
    GRAVITY_ACTIVE_PULL_STRENGTH = builder.defineInRange("pull_strength", 0.16D, 0.0D, 2.0D);
    GRAVITY_ACTIVE_VERTICAL_LIFT = builder.defineInRange("vertical_lift", 0.06D, 0.0D, 2.0D);
    GRAVITY_ACTIVE_MAX_PULL_VELOCITY = builder.defineInRange("max_pull_velocity", 1.05D, 0.0D, 10.0D);
    GRAVITY_ACTIVE_AFFECT_OWNER = builder.define("affect_owner", false);
    GRAVITY_ACTIVE_AFFECT_ITEMS = builder.define("affect_items", true);
    GRAVITY_ACTIVE_AFFECT_PROJECTILES = builder.define("affect_projectiles", false);
    GRAVITY_ACTIVE_DAMAGE_PER_SECOND = builder.defineInRange("damage_per_second", 0.0D, 0.0D, 100.0D);
    GRAVITY_ACTIVE_BLOCK_DAMAGE = builder.define("block_damage", false);
    builder.pop();

    // Legacy section holding one flag. It defaults to false, and applyGravityDefaults writes false
    // again.
    builder.push("legacy");
    GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB = builder.define("enable_old_gravity_orb", false);
    builder.pop();

    // Opens telekinesis. targeting, hold, lock, blackout, throw and cleanup nest inside it.
    builder.push("telekinesis");
    GRAVITY_TELEKINESIS_ENABLED = builder.define("enabled", true);
    GRAVITY_TELEKINESIS_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 60, 0, 12000);
    GRAVITY_TELEKINESIS_FAIL_COOLDOWN_TICKS = builder.defineInRange("fail_cooldown_ticks", 10, 0, 1200);
    GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE = builder.define("cooldown_starts_on_release", true);
    GRAVITY_TELEKINESIS_TARGET_RANGE = builder.defineInRange("target_range", 48.0D, 1.0D, 256.0D);
    // The fallback cone accepts 0.1 to 90.0 degrees with a default of 7.5.
    GRAVITY_TELEKINESIS_FALLBACK_CONE_DEGREES = builder.defineInRange("fallback_cone_degrees", 7.5D, 0.1D, 90.0D);
    GRAVITY_TELEKINESIS_REQUIRE_LINE_OF_SIGHT = builder.define("require_line_of_sight", true);
    GRAVITY_TELEKINESIS_ALLOW_TARGET_THROUGH_GLASS = builder.define("allow_target_through_glass", false);
    GRAVITY_TELEKINESIS_TARGET_PLAYERS = builder.define("target_players", true);
    GRAVITY_TELEKINESIS_TARGET_MOBS = builder.define("target_mobs", true);
    GRAVITY_TELEKINESIS_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    GRAVITY_TELEKINESIS_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    GRAVITY_TELEKINESIS_IGNORE_OWNER = builder.define("ignore_owner", true);

    // targeting nested under telekinesis. It repeats the key names target_players, target_mobs,
    // target_range, fallback_cone_degrees and require_line_of_sight at a deeper path.
    builder.push("targeting");
    GRAVITY_TELEKINESIS_TARGETING_PLAYERS = builder.define("target_players", true);
    GRAVITY_TELEKINESIS_TARGETING_MOBS = builder.define("target_mobs", true);
    GRAVITY_TELEKINESIS_TARGETING_PASSIVE_MOBS = builder.define("target_passive_mobs", true);
    GRAVITY_TELEKINESIS_TARGETING_VILLAGERS = builder.define("target_villagers", true);
    GRAVITY_TELEKINESIS_TARGETING_TAMED_ANIMALS = builder.define("target_tamed_animals", false);
    GRAVITY_TELEKINESIS_TARGETING_BOSSES = builder.define("target_bosses", false);
    GRAVITY_TELEKINESIS_TARGETING_RANGE = builder.defineInRange("target_range", 48.0D, 1.0D, 256.0D);
    GRAVITY_TELEKINESIS_TARGETING_CONE_DEGREES = builder.defineInRange("fallback_cone_degrees", 8.0D, 0.1D, 90.0D);
    GRAVITY_TELEKINESIS_TARGETING_REQUIRE_LINE_OF_SIGHT = builder.define("require_line_of_sight", true);
    builder.pop();

    // Hold sub-section.
    builder.push("hold");
    GRAVITY_TELEKINESIS_HOLD_DISTANCE = builder.defineInRange("hold_distance", 5.5D, 1.0D, 32.0D);
    GRAVITY_TELEKINESIS_HOLD_LERP_SPEED = builder.defineInRange("hold_lerp_speed", 0.45D, 0.01D, 1.0D);
    GRAVITY_TELEKINESIS_HOLD_MAX_CONTROL_SPEED = builder.defineInRange("max_control_speed", 1.35D, 0.05D, 8.0D);
    // snap_if_farther_than defaults to 10.0 within 1.0 to 128.0. hold_distance above defaults to
    // 5.5.
    GRAVITY_TELEKINESIS_HOLD_SNAP_DISTANCE = builder.defineInRange("snap_if_farther_than", 10.0D, 1.0D, 128.0D);
    GRAVITY_TELEKINESIS_HOLD_KEEP_TARGET_UPRIGHT = builder.define("keep_target_upright", true);
    GRAVITY_TELEKINESIS_HOLD_DISABLE_TARGET_GRAVITY = builder.define("disable_target_gravity", true);
    GRAVITY_TELEKINESIS_HOLD_PREVENT_FALL_DAMAGE = builder.define("prevent_fall_damage_while_held", true);
    GRAVITY_TELEKINESIS_HOLD_PREVENT_SUFFOCATION = builder.define("prevent_suffocation_while_held", true);
    // max_hold_ticks has a floor of 20 and a default of 300, 15 s at 20 ticks per second.
    GRAVITY_TELEKINESIS_HOLD_MAX_TICKS = builder.defineInRange("max_hold_ticks", 300, 20, 1200);
    builder.pop();

    // Lock sub-section.
    builder.push("lock");
    GRAVITY_TELEKINESIS_LOCK_INTERACTIONS = builder.define("lock_interactions", true);
    GRAVITY_TELEKINESIS_LOCK_ATTACKS = builder.define("lock_attacks", true);
    GRAVITY_TELEKINESIS_LOCK_ITEM_USE = builder.define("lock_item_use", true);
    GRAVITY_TELEKINESIS_LOCK_BLOCK_BREAKING = builder.define("lock_block_breaking", true);
    GRAVITY_TELEKINESIS_LOCK_MOVEMENT = builder.define("lock_movement", true);
    GRAVITY_TELEKINESIS_LOCK_STOP_USING_ITEM_EACH_TICK = builder.define("stop_using_item_each_tick", true);
    GRAVITY_TELEKINESIS_LOCK_DISMOUNT_TARGET = builder.define("dismount_target", true);
    builder.pop();

    // Blackout sub-section.
    builder.push("blackout");
    GRAVITY_TELEKINESIS_BLACKOUT_ENABLED = builder.define("enabled", true);
    GRAVITY_TELEKINESIS_BLACKOUT_USE_DARKNESS = builder.define("use_vanilla_darkness", true);
    GRAVITY_TELEKINESIS_BLACKOUT_USE_BLINDNESS = builder.define("use_vanilla_blindness", true);
    GRAVITY_TELEKINESIS_BLACKOUT_FULLSCREEN_OVERLAY = builder.define("use_fullscreen_overlay", true);
    // Overlay alpha is a fraction from 0.0 to 1.0. The default 1.0 is the top of that range.
    GRAVITY_TELEKINESIS_BLACKOUT_OVERLAY_ALPHA = builder.defineInRange("overlay_alpha", 1.0D, 0.0D, 1.0D);
    GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS = builder.defineInRange("fade_out_ticks", 10, 0, 200);
    GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT = builder.define("show_text", false);
    // A free string whose default is GRAVITY LOCK.
    GRAVITY_TELEKINESIS_BLACKOUT_TEXT = builder.define("text", "GRAVITY LOCK");
    builder.pop();

    // Throw sub-section.
    builder.push("throw");
    GRAVITY_TELEKINESIS_THROW_STRENGTH = builder.defineInRange("throw_strength", 3.2D, 0.0D, 16.0D);
    // upward_bonus accepts -2.0 to 4.0, so negative values pass the spec check.
    GRAVITY_TELEKINESIS_THROW_UPWARD_BONUS = builder.defineInRange("throw_upward_bonus", 0.15D, -2.0D, 4.0D);
    GRAVITY_TELEKINESIS_THROW_MOMENTUM_WEIGHT = builder.defineInRange("momentum_weight", 2.4D, 0.0D, 16.0D);
    GRAVITY_TELEKINESIS_THROW_BASE_FORWARD_WEIGHT = builder.defineInRange("base_forward_weight", 1.0D, 0.0D, 16.0D);
    GRAVITY_TELEKINESIS_THROW_MAX_VELOCITY = builder.defineInRange("max_throw_velocity", 4.5D, 0.1D, 32.0D);
    GRAVITY_TELEKINESIS_THROW_BYPASS_KNOCKBACK_RESISTANCE = builder.define("apply_knockback_resistance_bypass", true);
    GRAVITY_TELEKINESIS_THROW_DAMAGE_ON_IMPACT = builder.define("damage_on_impact", true);
    GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE = builder.defineInRange("impact_damage", 6.0D, 0.0D, 100.0D);
    GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE_RADIUS = builder.defineInRange("impact_damage_radius", 2.5D, 0.0D, 16.0D);
    GRAVITY_TELEKINESIS_THROW_BLOCK_DAMAGE = builder.define("block_damage", false);
    // The prevent-fall-damage window defaults to 20 ticks, one second at 20 ticks per second.
    GRAVITY_TELEKINESIS_THROW_PREVENT_FALL_DAMAGE_TICKS = builder.defineInRange("prevent_immediate_fall_damage_ticks", 20, 0, 1200);
    builder.pop();

    // Cleanup sub-section.
    builder.push("cleanup");
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DAMAGE = builder.define("release_on_owner_damage", false);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_TARGET_DEATH = builder.define("release_on_target_death", true);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DEATH = builder.define("release_on_owner_death", true);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_DISTANCE = builder.defineInRange("release_if_distance_greater_than", 80.0D, 1.0D, 512.0D);
    GRAVITY_TELEKINESIS_CLEANUP_AUTO_THROW_ON_TIMEOUT = builder.define("auto_throw_on_timeout", true);
    // The timeout throw multiplier accepts 0.0 to 4.0.
    GRAVITY_TELEKINESIS_CLEANUP_TIMEOUT_THROW_MULTIPLIER = builder.defineInRange("timeout_throw_strength_multiplier", 0.75D, 0.0D, 4.0D);
    builder.pop();
    // Closes telekinesis, so ultimate below is a sibling of it under gravity_core.
    builder.pop();

    // Gravity ultimate section.
    builder.push("ultimate");
    GRAVITY_ULTIMATE_ENABLED = builder.define("enabled", true);
    GRAVITY_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    // Max range defaults to 180.0 within 1.0 to 512.0.
    GRAVITY_ULTIMATE_MAX_RANGE = builder.defineInRange("max_range", 180.0D, 1.0D, 512.0D);
    GRAVITY_ULTIMATE_ALLOW_AIR_TARGET = builder.define("allow_air_target", true);
    GRAVITY_ULTIMATE_REQUIRE_LOADED_CHUNKS = builder.define("require_loaded_chunks", true);
    GRAVITY_ULTIMATE_FAIL_IF_CHUNK_UNLOADED = builder.define("fail_if_chunk_unloaded", true);
    GRAVITY_ULTIMATE_TARGET_SURFACE_IF_LOOKING_DOWN = builder.define("target_surface_if_looking_down", true);
    // The telegraph accepts 0, so that phase can be left out, while the lift and slam phases below
    // have a floor of 1.
    GRAVITY_ULTIMATE_TELEGRAPH_TICKS = builder.defineInRange("telegraph_ticks", 40, 0, 1200);
    GRAVITY_ULTIMATE_LIFT_DURATION_TICKS = builder.defineInRange("lift_duration_ticks", 120, 1, 1200);
    GRAVITY_ULTIMATE_SLAM_TICKS = builder.defineInRange("slam_ticks", 12, 1, 1200);
    // total_duration_ticks defaults to 172, the sum of 40, 120 and 12 from the three lines above.
    GRAVITY_ULTIMATE_TOTAL_DURATION_TICKS = builder.defineInRange("total_duration_ticks", 172, 1, 1200);
    GRAVITY_ULTIMATE_DURATION_TICKS = builder.defineInRange("duration_ticks", 120, 1, 1200);
    GRAVITY_ULTIMATE_RADIUS = builder.defineInRange("radius", 48.0D, 0.5D, 128.0D);
    GRAVITY_ULTIMATE_HEIGHT = builder.defineInRange("height", 48.0D, 1.0D, 256.0D);
    // Shape is a free string whose default is RING_CYLINDER. The area section repeats it as its
    // own entry.
    GRAVITY_ULTIMATE_SHAPE = builder.define("shape", "RING_CYLINDER");
    GRAVITY_ULTIMATE_LIFT_STRENGTH = builder.defineInRange("lift_strength", 0.18D, 0.0D, 2.0D);
    GRAVITY_ULTIMATE_MAX_LIFT_VELOCITY = builder.defineInRange("max_lift_velocity", 1.10D, 0.0D, 10.0D);
    GRAVITY_ULTIMATE_HORIZONTAL_CONTROL_MULTIPLIER = builder.defineInRange("horizontal_control_multiplier", 0.35D, 0.0D, 1.0D);
    GRAVITY_ULTIMATE_FALL_DAMAGE_AFTER_EFFECT = builder.define("fall_damage_after_effect", false);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED = builder.define("slam_damage_enabled", true);
    GRAVITY_ULTIMATE_SLAM_DAMAGE = builder.defineInRange("slam_damage", 8.0D, 0.0D, 100.0D);
    GRAVITY_ULTIMATE_AFFECT_OWNER = builder.define("affect_owner", false);
    GRAVITY_ULTIMATE_AFFECT_CREATIVE = builder.define("affect_creative", false);
    GRAVITY_ULTIMATE_AFFECT_SPECTATORS = builder.define("affect_spectators", false);
    GRAVITY_ULTIMATE_BLOCK_DAMAGE = builder.define("block_damage", false);
    GRAVITY_ULTIMATE_AIR_TARGET_USES_SPHERE = builder.define("air_target_uses_sphere", false);

    // Targeting sub-section under the gravity ultimate.
    builder.push("targeting");
    GRAVITY_ULTIMATE_TARGET_SURFACE_IF_POSSIBLE = builder.define("target_surface_if_possible", true);
    // surface_search_down accepts 0 to 384 with a default of 96.
    GRAVITY_ULTIMATE_SURFACE_SEARCH_DOWN = builder.defineInRange("surface_search_down", 96, 0, 384);
    builder.pop();

    // Area sub-section.
    builder.push("area");
    GRAVITY_ULTIMATE_AREA_SHAPE = builder.define("shape", "RING_CYLINDER");
    GRAVITY_ULTIMATE_AREA_OUTER_RADIUS = builder.defineInRange("outer_radius", 48.0D, 1.0D, 160.0D);
    // The inner radius defaults to 4.0 within 0.0 to 64.0. The outer radius above defaults to 48.0
    // within 1.0 to 160.0. The spec does not compare the two.
    GRAVITY_ULTIMATE_AREA_INNER_RADIUS = builder.defineInRange("inner_radius", 4.0D, 0.0D, 64.0D);
    GRAVITY_ULTIMATE_AREA_HEIGHT = builder.defineInRange("height", 48.0D, 1.0D, 256.0D);
    GRAVITY_ULTIMATE_AREA_EFFECT_FULL_DISC = builder.define("effect_full_disc", true);
    GRAVITY_ULTIMATE_AREA_RING_VISUAL_ONLY = builder.define("ring_visual_only", true);
    GRAVITY_ULTIMATE_AREA_CENTER_PULL_RADIUS = builder.defineInRange("center_pull_radius", 48.0D, 1.0D, 160.0D);
    // min_y_offset defaults to -4.0 within -128.0 to 128.0. max_y_offset allows up to 256.0 and
    // defaults to 48.0, equal to the area height.
    GRAVITY_ULTIMATE_AREA_MIN_Y_OFFSET = builder.defineInRange("vertical_effect_min_y_offset", -4.0D, -128.0D, 128.0D);
    GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET = builder.defineInRange("vertical_effect_max_y_offset", 48.0D, -128.0D, 256.0D);
    builder.pop();

    // Effect sub-section.
    builder.push("effect");
    GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH = builder.defineInRange("lift_strength", 0.18D, 0.0D, 2.0D);
    GRAVITY_ULTIMATE_EFFECT_MAX_LIFT_VELOCITY = builder.defineInRange("max_lift_velocity", 1.10D, 0.0D, 10.0D);
    GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH = builder.defineInRange("center_pull_strength", 0.055D, 0.0D, 2.0D);
    GRAVITY_ULTIMATE_EFFECT_MAX_CENTER_PULL_VELOCITY = builder.defineInRange("max_center_pull_velocity", 0.65D, 0.0D, 10.0D);
    GRAVITY_ULTIMATE_EFFECT_HORIZONTAL_CONTROL_MULTIPLIER = builder.defineInRange("horizontal_control_multiplier", 0.35D, 0.0D, 1.0D);
    GRAVITY_ULTIMATE_EFFECT_APPLY_DARKNESS = builder.define("apply_darkness_to_targets", true);
    GRAVITY_ULTIMATE_EFFECT_DARKNESS_DURATION_TICKS = builder.defineInRange("darkness_duration_ticks", 60, 0, 1200);
    GRAVITY_ULTIMATE_EFFECT_APPLY_SLOWNESS = builder.define("apply_slowness_to_targets", true);
    GRAVITY_ULTIMATE_EFFECT_SLOWNESS_AMPLIFIER = builder.defineInRange("slowness_amplifier", 2, 0, 10);
    GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_ENABLED = builder.define("tick_damage_enabled", false);
    GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE = builder.defineInRange("tick_damage", 1.0D, 0.0D, 100.0D);
    GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_INTERVAL_TICKS = builder.defineInRange("tick_damage_interval_ticks", 20, 1, 1200);
    GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE_ENABLED = builder.define("slam_damage_enabled", true);
    GRAVITY_ULTIMATE_EFFECT_SLAM_DAMAGE = builder.defineInRange("slam_damage", 8.0D, 0.0D, 100.0D);
    // slam_radius defaults to 24.0, half the area outer radius of 48.0.
    GRAVITY_ULTIMATE_EFFECT_SLAM_RADIUS = builder.defineInRange("slam_radius", 24.0D, 0.5D, 128.0D);
    GRAVITY_ULTIMATE_EFFECT_FALL_DAMAGE_AFTER_EFFECT = builder.define("fall_damage_after_effect", false);
    builder.pop();

    // Lift sub-section.
    builder.push("lift");
    GRAVITY_ULTIMATE_LIFT_DISABLE_GRAVITY = builder.define("disable_gravity_for_targets", true);
    GRAVITY_ULTIMATE_LIFT_LOCK_MOBS_AI = builder.define("lock_mobs_ai", true);
    GRAVITY_ULTIMATE_LIFT_LOCK_PLAYER_MOVEMENT = builder.define("lock_player_movement", true);
    GRAVITY_ULTIMATE_LIFT_PREVENT_TARGET_ITEM_USE = builder.define("prevent_target_item_use", true);
    builder.pop();

    // Slam sub-section. Its damage entries are separate from slam_damage in the ultimate and
    // effect sections.
    builder.push("slam");
    GRAVITY_ULTIMATE_SLAM_ENABLED = builder.define("enabled", true);
    // downward_velocity accepts -16.0 to 0.0, so the spec allows only zero or negative values. The
    // default is -3.20.
    GRAVITY_ULTIMATE_SLAM_DOWNWARD_VELOCITY = builder.defineInRange("downward_velocity", -3.20D, -16.0D, 0.0D);
    GRAVITY_ULTIMATE_SLAM_CENTER_SNAP_STRENGTH = builder.defineInRange("horizontal_center_snap_strength", 0.60D, 0.0D, 8.0D);
    GRAVITY_ULTIMATE_SLAM_SECTION_DAMAGE_ENABLED = builder.define("damage_enabled", true);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT = builder.defineInRange("damage_amount", 20.0D, 0.0D, 100.0D);
    // damage_min defaults to 10.0 and damage_max to 30.0, with damage_amount 20.0 between them.
    // Each is range-checked alone.
    GRAVITY_ULTIMATE_SLAM_DAMAGE_MIN = builder.defineInRange("damage_min", 10.0D, 0.0D, 100.0D);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_MAX = builder.defineInRange("damage_max", 30.0D, 0.0D, 100.0D);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_IGNORES_FALL_DISTANCE = builder.define("damage_ignores_fall_distance", true);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_EVEN_IF_LIFTED_LOW = builder.define("damage_even_if_lifted_low", true);
    GRAVITY_ULTIMATE_SLAM_ARMOR_REDUCTION = builder.define("armor_reduction", true);
    GRAVITY_ULTIMATE_SLAM_KNOCKBACK = builder.define("knockback_on_slam", true);
    GRAVITY_ULTIMATE_SLAM_KNOCKBACK_STRENGTH = builder.defineInRange("knockback_strength", 0.70D, 0.0D, 8.0D);
    GRAVITY_ULTIMATE_SLAM_BLOCK_DAMAGE = builder.define("block_damage", false);
    GRAVITY_ULTIMATE_SLAM_IMPACT_PARTICLES = builder.define("impact_particles", true);
    GRAVITY_ULTIMATE_SLAM_IMPACT_SOUND = builder.define("impact_sound", true);
    builder.pop();

    // Block shake sub-section.
    builder.push("block_shake");
    GRAVITY_ULTIMATE_BLOCK_SHAKE_ENABLED = builder.define("enabled", true);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_VISUAL_ONLY = builder.define("visual_only", true);
    // max_shaking_blocks accepts 0 to 512 with a default of 160.
    GRAVITY_ULTIMATE_BLOCK_SHAKE_MAX_BLOCKS = builder.defineInRange("max_shaking_blocks", 160, 0, 512);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_AMPLITUDE = builder.defineInRange("shake_amplitude", 0.06D, 0.0D, 1.0D);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_FREQUENCY = builder.defineInRange("shake_frequency", 0.35D, 0.0D, 4.0D);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_RING_DENSITY = builder.defineInRange("ring_density", 0.65D, 0.0D, 1.0D);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_INNER_DENSITY = builder.defineInRange("inner_area_density", 0.25D, 0.0D, 1.0D);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLES = builder.define("spawn_block_particles", true);
    GRAVITY_ULTIMATE_BLOCK_SHAKE_PARTICLE_RATE = builder.defineInRange("block_particle_rate", 8, 0, 64);
    builder.define("do_not_modify_world", true);
    builder.pop();

    // Visuals sub-section under the gravity ultimate.
    builder.push("visuals");
    GRAVITY_ULTIMATE_VISUALS_SHOW_OUTER_RING = builder.define("show_outer_ring", true);
    GRAVITY_ULTIMATE_VISUALS_SHOW_INNER_CORE = builder.define("show_inner_core", true);
    GRAVITY_ULTIMATE_VISUALS_SHOW_VERTICAL_COLUMN = builder.define("show_vertical_column", true);
    GRAVITY_ULTIMATE_VISUALS_SHOW_CENTER_VORTEX = builder.define("show_center_vortex", true);
    builder.define("show_screen_shake_for_nearby_players", false);
    GRAVITY_ULTIMATE_VISUALS_RING_PARTICLE_COUNT = builder.defineInRange("ring_particle_count", 240, 0, 1000);
    GRAVITY_ULTIMATE_VISUALS_VERTICAL_PARTICLE_COUNT = builder.defineInRange("vertical_particle_count", 120, 0, 1000);
    GRAVITY_ULTIMATE_VISUALS_CORE_PARTICLE_COUNT = builder.defineInRange("core_particle_count", 80, 0, 1000);
    builder.define("colors", "purple_blue_gold");
    builder.define("play_charge_sound", true);
    builder.define("play_lift_sound", true);
    builder.define("play_slam_sound", true);
    builder.pop();

    // Performance sub-section.
    builder.push("performance");
    // The scan interval has a floor of 1, so zero ticks is outside its range.
    GRAVITY_ULTIMATE_PERFORMANCE_SCAN_INTERVAL = builder.defineInRange("entity_scan_interval_ticks", 1, 1, 1200);
    GRAVITY_ULTIMATE_PERFORMANCE_MAX_AFFECTED = builder.defineInRange("max_affected_entities", 80, 1, 512);
    GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE = builder.defineInRange("max_visual_distance", 160.0D, 16.0D, 512.0D);
    GRAVITY_ULTIMATE_PERFORMANCE_CLIENT_VISUAL_ONLY = builder.define("client_visual_only", true);
    builder.pop();
    // Closes the gravity ultimate, so debug below is a direct child of gravity_core.
    builder.pop();

    // Gravity debug section.
    builder.push("debug");
    GRAVITY_DEBUG_LOG_TARGET_ACQUISITION = builder.define("log_target_acquisition", false);
    GRAVITY_DEBUG_LOG_TELEKINESIS_TICKS = builder.define("log_telekinesis_ticks", false);
    GRAVITY_DEBUG_LOG_ULTIMATE_AFFECTED_COUNT = builder.define("log_ultimate_affected_count", false);
    GRAVITY_DEBUG_SHOW_OWNER_ACTIONBAR = builder.define("show_owner_actionbar_debug", false);
    GRAVITY_DEBUG_LOG_TELEKINESIS_TARGETS = builder.define("log_telekinesis_targets", false);
    GRAVITY_DEBUG_LOG_ULTIMATE_TARGETS = builder.define("log_ultimate_targets", false);
    GRAVITY_DEBUG_SHOW_ULTIMATE_AFFECTED_COUNT = builder.define("show_ultimate_affected_count", true);
    GRAVITY_DEBUG_SHOW_BLOCK_SAMPLE_DEBUG = builder.define("show_block_sample_debug", false);
    builder.pop();
    // Closes gravity_core.
    builder.pop();

    // Opens rift_anchor.
    builder.push("rift_anchor");
    RIFT_ANCHOR_ENABLED = builder.define("enabled", true);

    // Rift passive section.
    builder.push("passive");
    RIFT_PASSIVE_ENABLED = builder.define("enabled", true);
    RIFT_PASSIVE_UPDATE_INTERVAL_TICKS = builder.defineInRange("update_interval_ticks", 60, 1, 1200);
    RIFT_PASSIVE_REQUIRE_ON_GROUND = builder.define("require_on_ground", true);
    RIFT_PASSIVE_ALLOW_WATER = builder.define("allow_water", false);
    RIFT_PASSIVE_ALLOW_LAVA = builder.define("allow_lava", false);
    RIFT_PASSIVE_REQUIRE_TWO_BLOCK_SPACE = builder.define("require_two_block_space", true);
    // The max anchor age defaults to 2400 ticks, two minutes at 20 ticks per second.
    RIFT_PASSIVE_MAX_ANCHOR_AGE_TICKS = builder.defineInRange("max_anchor_age_ticks", 2400, 1, 36000);
    RIFT_PASSIVE_SHOW_ANCHOR_PARTICLES = builder.define("show_anchor_particles", true);
    RIFT_PASSIVE_SHOW_ACTIONBAR_ON_UPDATE = builder.define("show_actionbar_on_update", false);
    builder.pop();

    // Rift active section.
    builder.push("active");
    RIFT_ACTIVE_ENABLED = builder.define("enabled", true);
    RIFT_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 30, 0, 12000);
    RIFT_ACTIVE_RANGE = builder.defineInRange("range", 10.0D, 1.0D, 128.0D);
    RIFT_ACTIVE_ALLOW_THROUGH_THIN_GAPS = builder.define("allow_through_thin_gaps", true);
    RIFT_ACTIVE_ALLOW_THROUGH_GLASS = builder.define("allow_through_glass", false);
    RIFT_ACTIVE_REQUIRE_LINE_OF_SIGHT = builder.define("require_line_of_sight", true);
    // The safe search radius is an integer from 0 to 8, with a default of 2.
    RIFT_ACTIVE_SAFE_POSITION_SEARCH_RADIUS = builder.defineInRange("safe_position_search_radius", 2, 0, 8);
    RIFT_ACTIVE_FAIL_COOLDOWN_TICKS = builder.defineInRange("fail_cooldown_ticks", 10, 0, 1200);
    RIFT_ACTIVE_KEEP_VELOCITY = builder.define("keep_velocity", false);
    RIFT_ACTIVE_CLEAR_FALL_DISTANCE = builder.define("clear_fall_distance", true);
    RIFT_ACTIVE_PLAY_SOUNDS = builder.define("play_sounds", true);
    RIFT_ACTIVE_SHOW_PARTICLES = builder.define("show_particles", true);
    builder.pop();

    // Rift ultimate section.
    builder.push("ultimate");
    RIFT_ULTIMATE_ENABLED = builder.define("enabled", true);
    // Mode is a free string whose default is MANUAL_ANCHOR.
    RIFT_ULTIMATE_MODE = builder.define("mode", "MANUAL_ANCHOR");
    RIFT_ULTIMATE_SET_ANCHOR_COOLDOWN_TICKS = builder.defineInRange("set_anchor_cooldown_ticks", 20, 0, 1200);
    RIFT_ULTIMATE_TELEPORT_COOLDOWN_TICKS = builder.defineInRange("teleport_cooldown_ticks", 600, 0, 36000);
    RIFT_ULTIMATE_CLEAR_ANCHOR_AFTER_TELEPORT = builder.define("clear_anchor_after_teleport", true);
    RIFT_ULTIMATE_SHOW_ANCHOR_PARTICLES = builder.define("show_anchor_particles", true);
    RIFT_ULTIMATE_SHOW_ANCHOR_BEAM_TO_OWNER = builder.define("show_anchor_beam_to_owner", true);
    // cooldown_ticks and teleport_cooldown_ticks both default to 600, and
    // set_anchor_cooldown_ticks above defaults to 20.
    RIFT_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    RIFT_ULTIMATE_CAST_TICKS = builder.defineInRange("cast_ticks", 10, 0, 1200);
    RIFT_ULTIMATE_CANCEL_ON_DAMAGE = builder.define("cancel_on_damage", false);
    RIFT_ULTIMATE_CANCEL_ON_MOVING = builder.define("cancel_on_moving", false);
    RIFT_ULTIMATE_ANCHOR_MAX_AGE_TICKS = builder.defineInRange("anchor_max_age_ticks", 2400, 1, 36000);
    RIFT_ULTIMATE_REQUIRE_SAME_DIMENSION = builder.define("require_same_dimension", true);
    RIFT_ULTIMATE_REVALIDATE_ANCHOR_SAFETY = builder.define("revalidate_anchor_safety", true);
    RIFT_ULTIMATE_SPAWN_AFTERIMAGE = builder.define("spawn_afterimage", true);
    RIFT_ULTIMATE_AFTERIMAGE_TICKS = builder.defineInRange("afterimage_ticks", 40, 1, 1200);
    RIFT_ULTIMATE_AFTERIMAGE_CAN_BE_HIT = builder.define("afterimage_can_be_hit", false);
    RIFT_ULTIMATE_HEAL_ON_RECALL = builder.defineInRange("heal_on_recall", 0.0D, 0.0D, 100.0D);
    RIFT_ULTIMATE_GIVE_RESISTANCE_TICKS = builder.defineInRange("give_resistance_ticks", 30, 0, 1200);
    RIFT_ULTIMATE_CLEAR_FALL_DISTANCE = builder.define("clear_fall_distance", true);
    builder.pop();
    // Closes rift_anchor.
    builder.pop();

    // Opens blood_compass.
    builder.push("blood_compass");
    BLOOD_COMPASS_ENABLED = builder.define("enabled", true);
    // Blood Compass version, default 7 within 0 to 100.
    BLOOD_COMPASS_CONFIG_VERSION = builder.defineInRange("config_version", 7, 0, 100);

    // Blood passive section.
    builder.push("passive");
    BLOOD_PASSIVE_ENABLED = builder.define("enabled", true);
    BLOOD_PASSIVE_SCAN_INTERVAL_TICKS = builder.defineInRange("scan_interval_ticks", 10, 1, 1200);
    BLOOD_PASSIVE_RADIUS = builder.defineInRange("radius", 80.0D, 1.0D, 512.0D);
    // Detection thresholds are fractions of health from 0.0 to 1.0. Defaults fall from 0.70 to
    // 0.40 for strong detection and 0.20 for critical detection, and the spec does not enforce
    // that order.
    BLOOD_PASSIVE_DETECT_BELOW_HEALTH_PERCENT = builder.defineInRange("detect_below_health_percent", 0.70D, 0.0D, 1.0D);
    BLOOD_PASSIVE_STRONG_DETECT_BELOW_HEALTH_PERCENT = builder.defineInRange("strong_detect_below_health_percent", 0.40D, 0.0D, 1.0D);
    BLOOD_PASSIVE_CRITICAL_DETECT_BELOW_HEALTH_PERCENT = builder.defineInRange("critical_detect_below_health_percent", 0.20D, 0.0D, 1.0D);
    BLOOD_PASSIVE_HEARTBEAT_ENABLED = builder.define("heartbeat_enabled", true);
    // The volume pair defaults to 0.45 and 1.30, and the pitch pair below to 0.75 and 1.35. Each
    // bound is range-checked separately.
    BLOOD_PASSIVE_HEARTBEAT_VOLUME_MIN = builder.defineInRange("heartbeat_volume_min", 0.45D, 0.0D, 10.0D);
    BLOOD_PASSIVE_HEARTBEAT_VOLUME_MAX = builder.defineInRange("heartbeat_volume_max", 1.30D, 0.0D, 10.0D);
    BLOOD_PASSIVE_HEARTBEAT_PITCH_MIN = builder.defineInRange("heartbeat_pitch_min", 0.75D, 0.1D, 4.0D);
    BLOOD_PASSIVE_HEARTBEAT_PITCH_MAX = builder.defineInRange("heartbeat_pitch_max", 1.35D, 0.1D, 4.0D);
    // The far interval is 40 ticks and the close interval 10, both within 1 to 1200.
    BLOOD_PASSIVE_HEARTBEAT_INTERVAL_FAR_TICKS = builder.defineInRange("heartbeat_interval_far_ticks", 40, 1, 1200);
    BLOOD_PASSIVE_HEARTBEAT_INTERVAL_CLOSE_TICKS = builder.defineInRange("heartbeat_interval_close_ticks", 10, 1, 1200);
    BLOOD_PASSIVE_SHOW_DIRECTION_PARTICLES = builder.define("show_direction_particles", true);
    BLOOD_PASSIVE_SHOW_ACTIONBAR_HINT = builder.define("show_actionbar_hint", true);
    BLOOD_PASSIVE_PLAY_HEARTBEAT_SOUND = builder.define("play_heartbeat_sound", true);
    BLOOD_PASSIVE_REQUIRES_LINE_OF_SIGHT = builder.define("requires_line_of_sight", false);
    BLOOD_PASSIVE_TARGET_PLAYERS = builder.define("target_players", true);
    BLOOD_PASSIVE_TARGET_MOBS = builder.define("target_mobs", true);
    BLOOD_PASSIVE_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    BLOOD_PASSIVE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    BLOOD_PASSIVE_IGNORE_TEAM_MEMBERS = builder.define("ignore_team_members", true);
    builder.pop();

    // Blood active section.
    builder.push("active");
    BLOOD_ACTIVE_ENABLED = builder.define("enabled", true);
    BLOOD_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 40, 0, 12000);
    BLOOD_ACTIVE_MARK_DURATION_TICKS = builder.defineInRange("mark_duration_ticks", 260, 1, 12000);
    BLOOD_ACTIVE_MAX_RANGE = builder.defineInRange("max_range", 70.0D, 1.0D, 512.0D);
    BLOOD_ACTIVE_SCAN_RADIUS = builder.defineInRange("scan_radius", 70.0D, 1.0D, 512.0D);
    // The scan cone accepts 1.0 to 180.0 degrees, while cone_angle_degrees further down has a
    // floor of 0.1. Both default to 70.0.
    BLOOD_ACTIVE_SCAN_CONE_DEGREES = builder.defineInRange("scan_cone_degrees", 70.0D, 1.0D, 180.0D);
    BLOOD_ACTIVE_ALLOW_BEHIND_IF_CRITICAL = builder.define("allow_behind_if_critical", true);
    BLOOD_ACTIVE_PREFER_LOW_HEALTH = builder.define("prefer_low_health", false);
    BLOOD_ACTIVE_PREFER_CROSSHAIR_DIRECTION = builder.define("prefer_crosshair_direction", true);
    // min_health_percent_to_mark defaults to 1.0, the top of its 0.0 to 1.0 range.
    BLOOD_ACTIVE_MIN_HEALTH_PERCENT_TO_MARK = builder.defineInRange("min_health_percent_to_mark", 1.0D, 0.0D, 1.0D);
    BLOOD_ACTIVE_MARK_WOUNDED_BONUS = builder.define("mark_wounded_bonus", true);
    BLOOD_ACTIVE_SHOW_TARGET_NAME_TO_OWNER = builder.define("show_target_name_to_owner", true);
    BLOOD_ACTIVE_CONE_ANGLE_DEGREES = builder.defineInRange("cone_angle_degrees", 70.0D, 0.1D, 180.0D);
    BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT = builder.define("requires_line_of_sight", false);
    BLOOD_ACTIVE_SHOW_MARK_TO_TARGET = builder.define("show_mark_to_target", false);
    BLOOD_ACTIVE_SHOW_TARGET_OUTLINE_TO_OWNER = builder.define("show_target_outline_to_owner", true);
    BLOOD_ACTIVE_SHOW_BLOOD_TRAIL = builder.define("show_blood_trail", false);
    BLOOD_ACTIVE_TARGET_PLAYERS = builder.define("target_players", true);
    BLOOD_ACTIVE_TARGET_MOBS = builder.define("target_mobs", true);
    BLOOD_ACTIVE_IGNORE_CREATIVE = builder.define("ignore_creative", false);
    BLOOD_ACTIVE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS = builder.define("ignore_team_members", false);
    BLOOD_ACTIVE_PREFER_PLAYERS = builder.define("prefer_players", true);
    BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS = builder.define("allow_target_behind_blocks", true);
    BLOOD_ACTIVE_WHOLE_HITBOX_TARGETING = builder.define("whole_hitbox_targeting", true);
    BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW = builder.define("owner_only_mark_glow", true);
    BLOOD_ACTIVE_HEAL_OWNER_ON_DAMAGE = builder.define("heal_owner_on_damage", true);
    // heal_percent_of_damage defaults to 0.25 within 0.0 to 10.0, and max_heal_per_hit to 2.0. A
    // quarter of 8.0 equals that 2.0.
    BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE = builder.defineInRange("heal_percent_of_damage", 0.25D, 0.0D, 10.0D);
    BLOOD_ACTIVE_FLAT_HEAL_ON_HIT = builder.defineInRange("flat_heal_on_hit", 0.0D, 0.0D, 100.0D);
    BLOOD_ACTIVE_MAX_HEAL_PER_HIT = builder.defineInRange("max_heal_per_hit", 2.0D, 0.0D, 100.0D);
    BLOOD_ACTIVE_BONUS_DAMAGE_TO_MARKED = builder.defineInRange("bonus_damage_to_marked", 0.0D, 0.0D, 100.0D);
    BLOOD_ACTIVE_MARK_BREAKS_IF_TOO_FAR = builder.define("mark_breaks_if_too_far", true);
    BLOOD_ACTIVE_MARK_BREAK_DISTANCE = builder.defineInRange("mark_break_distance", 100.0D, 1.0D, 512.0D);
    BLOOD_ACTIVE_FAIL_COOLDOWN_TICKS = builder.defineInRange("fail_cooldown_ticks", 10, 0, 1200);
    // The key is rupture_damage_hp, with a default of 8.0 within 0.0 to 200.0.
    BLOOD_ACTIVE_RUPTURE_DAMAGE = builder.defineInRange("rupture_damage_hp", 8.0D, 0.0D, 200.0D);
    BLOOD_ACTIVE_BLEED_TICKS = builder.defineInRange("bleed_ticks", 100, 0, 1200);
    BLOOD_ACTIVE_BLEED_AMPLIFIER = builder.defineInRange("bleed_amplifier", 0, 0, 10);
    BLOOD_ACTIVE_SLOW_TICKS = builder.defineInRange("slow_ticks", 100, 0, 1200);
    BLOOD_ACTIVE_SLOW_AMPLIFIER = builder.defineInRange("slow_amplifier", 2, 0, 10);
    BLOOD_ACTIVE_WEAKNESS_TICKS = builder.defineInRange("weakness_ticks", 100, 0, 1200);
    BLOOD_ACTIVE_WEAKNESS_AMPLIFIER = builder.defineInRange("weakness_amplifier", 1, 0, 10);
    BLOOD_ACTIVE_OWNER_BUFF_TICKS = builder.defineInRange("owner_buff_ticks", 80, 0, 1200);
    BLOOD_ACTIVE_OWNER_HEAL = builder.defineInRange("owner_heal_hp", 4.0D, 0.0D, 100.0D);

    // targeting nested under blood_compass.active.
    builder.push("targeting");
    BLOOD_ACTIVE_HITBOX_INFLATE = builder.defineInRange("hitbox_inflate", 1.25D, 0.0D, 8.0D);
    BLOOD_ACTIVE_MAX_RAY_DISTANCE_FROM_HITBOX = builder.defineInRange("max_ray_distance_from_hitbox", 5.0D, 0.0D, 32.0D);
    BLOOD_ACTIVE_ANGLE_WEIGHT = builder.defineInRange("angle_weight", 2.0D, 0.0D, 64.0D);
    BLOOD_ACTIVE_DISTANCE_WEIGHT = builder.defineInRange("distance_weight", 1.0D, 0.0D, 64.0D);
    BLOOD_ACTIVE_HITBOX_DISTANCE_WEIGHT = builder.defineInRange("hitbox_distance_weight", 2.0D, 0.0D, 64.0D);
    builder.pop();
    // Two pops close active.targeting and then active, so ultimate below is a child of
    // blood_compass.
    builder.pop();

    // Blood ultimate section.
    builder.push("ultimate");
    BLOOD_ULTIMATE_ENABLED = builder.define("enabled", true);
    BLOOD_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 36000);
    BLOOD_ULTIMATE_DURATION_TICKS = builder.defineInRange("duration_ticks", 600, 1, 12000);
    BLOOD_ULTIMATE_RADIUS = builder.defineInRange("radius", 128.0D, 1.0D, 512.0D);
    // The ultimate detection threshold defaults to 0.60 of health, below the passive 0.70.
    BLOOD_ULTIMATE_DETECT_BELOW_HEALTH_PERCENT = builder.defineInRange("detect_below_health_percent", 0.60D, 0.0D, 1.0D);
    // The pulse interval is 10 ticks, while the pulse and reveal durations below are each 30
    // ticks.
    BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS = builder.defineInRange("pulse_interval_ticks", 10, 1, 1200);
    BLOOD_ULTIMATE_REVEAL_DURATION_TICKS = builder.defineInRange("reveal_duration_ticks", 30, 1, 1200);
    BLOOD_ULTIMATE_PULSE_DURATION_TICKS = builder.defineInRange("pulse_duration_ticks", 30, 1, 1200);
    BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY = builder.define("reveal_to_owner_only", true);
    BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS = builder.define("reveal_all_players", true);
    BLOOD_ULTIMATE_REVEAL_MOBS = builder.define("reveal_mobs", true);
    BLOOD_ULTIMATE_REVEAL_OWNER = builder.define("reveal_owner", false);
    BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS = builder.define("reveal_through_walls", true);
    BLOOD_ULTIMATE_OWNER_ONLY_REVEAL = builder.define("owner_only_reveal", true);
    BLOOD_ULTIMATE_GIVE_OWNER_SPEED = builder.define("give_owner_speed", true);
    BLOOD_ULTIMATE_SPEED_AMPLIFIER = builder.defineInRange("speed_amplifier", 2, 0, 10);
    BLOOD_ULTIMATE_SPEED_DURATION_REFRESH_TICKS = builder.defineInRange("speed_duration_refresh_ticks", 40, 1, 1200);
    BLOOD_ULTIMATE_GIVE_OWNER_STRENGTH = builder.define("give_owner_strength", false);
    BLOOD_ULTIMATE_STRENGTH_AMPLIFIER = builder.defineInRange("strength_amplifier", 0, 0, 10);
    BLOOD_ULTIMATE_HEAL_ON_KILL = builder.defineInRange("heal_on_kill", 6.0D, 0.0D, 100.0D);
    BLOOD_ULTIMATE_REFRESH_ACTIVE_ON_KILL = builder.define("refresh_active_on_kill", true);
    BLOOD_ULTIMATE_MARK_ALL_REVEALED_TARGETS = builder.define("mark_all_revealed_targets", false);
    BLOOD_ULTIMATE_IGNORE_CREATIVE = builder.define("ignore_creative", false);
    BLOOD_ULTIMATE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS = builder.define("ignore_team_members", false);
    BLOOD_ULTIMATE_GREYSCALE_WORLD = builder.define("greyscale_world", true);
    BLOOD_ULTIMATE_GREYSCALE_STRENGTH = builder.defineInRange("greyscale_strength", 1.0D, 0.0D, 1.0D);
    BLOOD_ULTIMATE_HEARTBEAT_ENABLED = builder.define("heartbeat_enabled", true);
    BLOOD_ULTIMATE_HEARTBEAT_VOLUME = builder.defineInRange("heartbeat_volume", 1.2D, 0.0D, 10.0D);
    BLOOD_ULTIMATE_PLAY_ACTIVATION_SOUND = builder.define("play_activation_sound", true);
    BLOOD_ULTIMATE_PLAY_PULSE_SOUND = builder.define("play_pulse_sound", true);
    builder.pop();

    builder.push("visual");
    BLOOD_VISUAL_SHOW_BLOOD_THREAD = builder.define("show_blood_thread", false);
    BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW = builder.define("show_owner_only_glow", true);
    BLOOD_VISUAL_SHOW_MARK_PARTICLES = builder.define("show_mark_particles", false);
    builder.pop();

    builder.push("debug");
    BLOOD_DEBUG_LOG_ACTIVE_TARGETING = builder.define("log_active_targeting", false);
    BLOOD_DEBUG_LOG_ULTIMATE_PULSES = builder.define("log_ultimate_pulses", false);
    BLOOD_DEBUG_SHOW_ACTIVE_TARGET_SCORE = builder.define("show_active_target_score", false);
    builder.pop();
    // Closes blood_compass.
    builder.pop();

    // Opens causality_shard.
    builder.push("causality_shard");
    CAUSALITY_SHARD_ENABLED = builder.define("enabled", true);
    CAUSALITY_SHARD_CONFIG_VERSION = builder.defineInRange("config_version", 1, 0, 100);

    // Causality passive section.
    builder.push("passive");
    CAUSALITY_PASSIVE_ENABLED = builder.define("enabled", true);
    // The rewind window accepts 5 to 400 ticks. With the defaults, 60 window ticks and 2-tick
    // snapshot intervals give 60 / 2 = 30 intervals.
    CAUSALITY_PASSIVE_REWIND_WINDOW_TICKS = builder.defineInRange("rewind_window_ticks", 60, 5, 400);
    CAUSALITY_PASSIVE_SNAPSHOT_INTERVAL_TICKS = builder.defineInRange("snapshot_interval_ticks", 2, 1, 40);
    CAUSALITY_PASSIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 12000);
    CAUSALITY_PASSIVE_TRIGGER_ON_LETHAL_DAMAGE = builder.define("trigger_on_lethal_damage", true);
    // trigger_health_threshold defaults to 4.0 within 0.0 to 40.0, and restore_health to 8.0 with
    // a floor of 1.0.
    CAUSALITY_PASSIVE_TRIGGER_HEALTH_THRESHOLD = builder.defineInRange("trigger_health_threshold", 4.0D, 0.0D, 40.0D);
    CAUSALITY_PASSIVE_RESTORE_HEALTH = builder.defineInRange("restore_health", 8.0D, 1.0D, 80.0D);
    CAUSALITY_PASSIVE_CLEAR_FIRE = builder.define("clear_fire", true);
    CAUSALITY_PASSIVE_REMOVE_NEGATIVE_EFFECTS = builder.define("remove_negative_effects", true);
    CAUSALITY_PASSIVE_RESET_FALL_DISTANCE = builder.define("reset_fall_distance", true);
    CAUSALITY_PASSIVE_SHOW_PARTICLES = builder.define("show_particles", true);
    CAUSALITY_PASSIVE_PLAY_SOUND = builder.define("play_sound", true);
    builder.pop();

    // Causality active section. rupture is pushed inside it below.
    builder.push("active");
    CAUSALITY_ACTIVE_ENABLED = builder.define("enabled", true);
    CAUSALITY_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 80, 0, 6000);
    CAUSALITY_ACTIVE_FAIL_COOLDOWN_TICKS = builder.defineInRange("fail_cooldown_ticks", 10, 0, 400);
    CAUSALITY_ACTIVE_RANGE = builder.defineInRange("range", 34.0D, 4.0D, 160.0D);
    // Field and key differ: CAUSALITY_ACTIVE_CONE_DEGREES reads fallback_cone_degrees, default
    // 16.0 within 1.0 to 80.0.
    CAUSALITY_ACTIVE_CONE_DEGREES = builder.defineInRange("fallback_cone_degrees", 16.0D, 1.0D, 80.0D);
    CAUSALITY_ACTIVE_REQUIRE_LINE_OF_SIGHT = builder.define("require_line_of_sight", false);
    CAUSALITY_ACTIVE_TARGET_PLAYERS = builder.define("target_players", true);
    CAUSALITY_ACTIVE_TARGET_MOBS = builder.define("target_mobs", true);
    CAUSALITY_ACTIVE_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    CAUSALITY_ACTIVE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);

    // rupture is nested in causality_shard.active.
    builder.push("rupture");
    CAUSALITY_RUPTURE_DELAY_TICKS = builder.defineInRange("delay_ticks", 45, 1, 400);
    CAUSALITY_RUPTURE_DAMAGE = builder.defineInRange("damage", 7.0D, 0.0D, 80.0D);
    CAUSALITY_RUPTURE_REWIND_TARGET_POSITION = builder.define("rewind_target_position", true);
    CAUSALITY_RUPTURE_SLOW_TICKS = builder.defineInRange("slow_ticks", 80, 0, 400);
    CAUSALITY_RUPTURE_SLOW_AMPLIFIER = builder.defineInRange("slow_amplifier", 2, 0, 10);
    CAUSALITY_RUPTURE_WEAKNESS_TICKS = builder.defineInRange("weakness_ticks", 80, 0, 400);
    CAUSALITY_RUPTURE_WEAKNESS_AMPLIFIER = builder.defineInRange("weakness_amplifier", 1, 0, 10);
    CAUSALITY_RUPTURE_SHOW_PARTICLES = builder.define("show_particles", true);
    CAUSALITY_RUPTURE_PLAY_SOUND = builder.define("play_sound", true);
    builder.pop();
    // Two pops close rupture and then active.
    builder.pop();

    // Opens causality_shard.ultimate. mass_rewind, time_skip and world_stop are pushed inside it.
    builder.push("ultimate");
    CAUSALITY_ULTIMATE_ENABLED = builder.define("enabled", true);
    CAUSALITY_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 1200, 0, 24000);
    // The tap/hold threshold defaults to 12 ticks within 0 to 200.
    CAUSALITY_ULTIMATE_TAP_HOLD_THRESHOLD_TICKS = builder.defineInRange("tap_hold_threshold_ticks", 12, 0, 200);

    // Mass rewind sub-section.
    builder.push("mass_rewind");
    CAUSALITY_MASS_REWIND_ENABLED = builder.define("enabled", true);
    CAUSALITY_MASS_REWIND_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 300, 0, 12000);
    CAUSALITY_MASS_REWIND_RADIUS = builder.defineInRange("radius", 64.0D, 4.0D, 512.0D);
    // rewind_ticks accepts 20 to 1200 with a default of 300. That is 15 s at 20 ticks per second,
    // five times the passive rewind window of 60 ticks.
    CAUSALITY_MASS_REWIND_REWIND_TICKS = builder.defineInRange("rewind_ticks", 300, 20, 1200);
    CAUSALITY_MASS_REWIND_IGNORE_CREATIVE = builder.define("ignore_creative", false);
    CAUSALITY_MASS_REWIND_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    CAUSALITY_MASS_REWIND_CLEAR_VELOCITY = builder.define("clear_velocity", true);
    CAUSALITY_MASS_REWIND_RESET_FALL_DISTANCE = builder.define("reset_fall_distance", true);
    CAUSALITY_MASS_REWIND_SHOW_PARTICLES = builder.define("show_particles", true);
    CAUSALITY_MASS_REWIND_PLAY_SOUND = builder.define("play_sound", true);
    builder.pop();

    // Time skip sub-section.
    builder.push("time_skip");
    CAUSALITY_TIME_SKIP_ENABLED = builder.define("enabled", true);
    CAUSALITY_TIME_SKIP_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 120, 0, 6000);
    CAUSALITY_TIME_SKIP_DISTANCE = builder.defineInRange("distance", 8.0D, 1.0D, 48.0D);
    CAUSALITY_TIME_SKIP_SAFE_SEARCH_RADIUS = builder.defineInRange("safe_search_radius", 2, 0, 8);
    CAUSALITY_TIME_SKIP_RESET_FALL_DISTANCE = builder.define("reset_fall_distance", true);
    CAUSALITY_TIME_SKIP_SHOW_PARTICLES = builder.define("show_particles", true);
    CAUSALITY_TIME_SKIP_PLAY_SOUND = builder.define("play_sound", true);
    builder.pop();

    // World stop sub-section. players, mobs, projectiles, owner and visuals open and close inside
    // it.
    builder.push("world_stop");
    CAUSALITY_WORLD_STOP_ENABLED = builder.define("enabled", true);
    CAUSALITY_WORLD_STOP_CHARGE_TICKS = builder.defineInRange("charge_ticks", 30, 0, 200);
    // The duration defaults to 240 ticks and max_duration to 300, both with a floor of 20. The
    // spec does not compare them.
    CAUSALITY_WORLD_STOP_DURATION_TICKS = builder.defineInRange("duration_ticks", 240, 20, 3600);
    CAUSALITY_WORLD_STOP_MAX_DURATION_TICKS = builder.defineInRange("max_duration_ticks", 300, 20, 6000);
    CAUSALITY_WORLD_STOP_GLOBAL_MODE = builder.define("global_mode", true);
    CAUSALITY_WORLD_STOP_RADIUS_LIMIT_ENABLED = builder.define("radius_limit_enabled", false);
    // The radius limit defaults to 192.0 within 8.0 to 1024.0, and radius_limit_enabled above
    // defaults to false.
    CAUSALITY_WORLD_STOP_RADIUS_LIMIT = builder.defineInRange("radius_limit", 192.0D, 8.0D, 1024.0D);
    CAUSALITY_WORLD_STOP_SAME_DIMENSION_ONLY = builder.define("same_dimension_only", true);
    CAUSALITY_WORLD_STOP_AFFECT_PLAYERS = builder.define("affect_players", true);
    CAUSALITY_WORLD_STOP_AFFECT_HOSTILE_MOBS = builder.define("affect_hostile_mobs", true);
    CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS = builder.define("affect_passive_mobs", true);
    CAUSALITY_WORLD_STOP_AFFECT_VILLAGERS = builder.define("affect_villagers", true);
    CAUSALITY_WORLD_STOP_AFFECT_TAMED_ANIMALS = builder.define("affect_tamed_animals", false);
    CAUSALITY_WORLD_STOP_AFFECT_BOSSES = builder.define("affect_bosses", false);
    CAUSALITY_WORLD_STOP_AFFECT_PROJECTILES = builder.define("affect_projectiles", true);
    CAUSALITY_WORLD_STOP_AFFECT_ITEM_ENTITIES = builder.define("affect_item_entities", true);
    CAUSALITY_WORLD_STOP_AFFECT_FALLING_BLOCKS = builder.define("affect_falling_blocks", true);
    CAUSALITY_WORLD_STOP_IGNORE_OWNER = builder.define("ignore_owner", true);
    CAUSALITY_WORLD_STOP_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    CAUSALITY_WORLD_STOP_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    CAUSALITY_WORLD_STOP_BLOCK_DAMAGE = builder.define("block_damage", false);

    // Players sub-section inside world_stop.
    builder.push("players");
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_POSITION = builder.define("freeze_position", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_VELOCITY = builder.define("freeze_velocity", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ROTATION = builder.define("freeze_rotation", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CAMERA = builder.define("freeze_camera", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ANIMATION = builder.define("freeze_animation", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_LIMB_ANIMATION = builder.define("freeze_limb_animation", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ITEM_USE = builder.define("freeze_item_use", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_ATTACKS = builder.define("freeze_attacks", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_BLOCK_INTERACTION = builder.define("freeze_block_interaction", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_INVENTORY_INTERACTION = builder.define("freeze_inventory_interaction", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CONTAINER_INTERACTION = builder.define("freeze_container_interaction", true);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CHAT = builder.define("freeze_chat", false);
    CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_DAMAGE_TAKEN = builder.define("freeze_damage_taken", false);
    // The key carries an each_tick suffix that the field name drops.
    CAUSALITY_WORLD_STOP_PLAYERS_FORCE_TELEPORT_CORRECTION = builder.define("force_teleport_correction_each_tick", true);
    CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_INPUT_LOCK = builder.define("client_input_lock", true);
    CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_MOUSE_LOCK = builder.define("client_mouse_lock", true);
    builder.pop();

    // Mobs sub-section.
    builder.push("mobs");
    CAUSALITY_WORLD_STOP_MOBS_FREEZE_AI = builder.define("freeze_ai", true);
    CAUSALITY_WORLD_STOP_MOBS_SET_NO_AI_TEMPORARILY = builder.define("set_no_ai_temporarily", true);
    CAUSALITY_WORLD_STOP_MOBS_FREEZE_VELOCITY = builder.define("freeze_velocity", true);
    CAUSALITY_WORLD_STOP_MOBS_FREEZE_GRAVITY = builder.define("freeze_gravity", true);
    CAUSALITY_WORLD_STOP_MOBS_STOP_NAVIGATION_EACH_TICK = builder.define("stop_navigation_each_tick", true);
    CAUSALITY_WORLD_STOP_MOBS_CLEAR_TARGET_TEMPORARILY = builder.define("clear_target_temporarily", false);
    builder.pop();

    // Projectiles sub-section.
    builder.push("projectiles");
    CAUSALITY_WORLD_STOP_PROJECTILES_FREEZE_VELOCITY = builder.define("freeze_projectile_velocity", true);
    CAUSALITY_WORLD_STOP_PROJECTILES_FREEZE_GRAVITY = builder.define("freeze_projectile_gravity", true);
    CAUSALITY_WORLD_STOP_PROJECTILES_RESTORE_VELOCITY = builder.define("restore_projectile_velocity_on_resume", true);
    builder.pop();

    // Owner sub-section.
    builder.push("owner");
    CAUSALITY_WORLD_STOP_OWNER_CAN_MOVE = builder.define("owner_can_move", true);
    CAUSALITY_WORLD_STOP_OWNER_CAN_ATTACK = builder.define("owner_can_attack", true);
    CAUSALITY_WORLD_STOP_OWNER_CAN_USE_ITEMS = builder.define("owner_can_use_items", true);
    CAUSALITY_WORLD_STOP_OWNER_CAN_DAMAGE_FROZEN_TARGETS = builder.define("owner_can_damage_frozen_targets", true);
    CAUSALITY_WORLD_STOP_OWNER_QUEUE_DAMAGE = builder.define("queue_damage_instead_of_instant", true);
    // The queued damage cap defaults to 20.0 per target, and the release multiplier below to 1.0
    // within 0.0 to 10.0.
    CAUSALITY_WORLD_STOP_OWNER_MAX_QUEUED_DAMAGE = builder.defineInRange("max_queued_damage_per_target", 20.0D, 0.0D, 200.0D);
    CAUSALITY_WORLD_STOP_OWNER_DAMAGE_RELEASE_MULTIPLIER = builder.defineInRange("damage_release_multiplier", 1.0D, 0.0D, 10.0D);
    builder.pop();

    // Visuals sub-section inside world_stop.
    builder.push("visuals");
    CAUSALITY_WORLD_STOP_VISUAL_FLASH = builder.define("show_time_stop_flash", true);
    CAUSALITY_WORLD_STOP_VISUAL_ENTITY_OUTLINE = builder.define("show_frozen_entity_outline", true);
    CAUSALITY_WORLD_STOP_VISUAL_CLOCK_PARTICLES = builder.define("show_clock_particles", true);
    CAUSALITY_WORLD_STOP_VISUAL_FROZEN_PARTICLES = builder.define("show_frozen_particles", true);
    CAUSALITY_WORLD_STOP_VISUAL_RESUME_WAVE = builder.define("show_resume_wave", true);
    CAUSALITY_WORLD_STOP_VISUAL_PLAY_STOP_SOUND = builder.define("play_time_stop_sound", true);
    CAUSALITY_WORLD_STOP_VISUAL_PLAY_RESUME_SOUND = builder.define("play_time_resume_sound", true);
    CAUSALITY_WORLD_STOP_VISUAL_OWNER_SCREEN_EFFECT = builder.define("owner_screen_effect", true);
    CAUSALITY_WORLD_STOP_VISUAL_TARGET_SCREEN_EFFECT = builder.define("target_screen_effect", true);
    CAUSALITY_WORLD_STOP_VISUAL_FREEZE_WORLD_ANIMATIONS_CLIENT_SIDE = builder.define("freeze_world_animations_client_side", true);
    builder.pop();
    builder.pop();
    // After the pop that closed visuals, the previous line closed world_stop and this one closes
    // ultimate. The debug push below therefore sits under causality_shard.
    builder.pop();

    // Causality debug section.
    builder.push("debug");
    CAUSALITY_DEBUG_LOG_WORLD_STOP_START = builder.define("log_world_stop_start", false);
    CAUSALITY_DEBUG_LOG_FROZEN_ENTITIES = builder.define("log_frozen_entities", false);
    CAUSALITY_DEBUG_LOG_PLAYER_INPUT_LOCKS = builder.define("log_player_input_locks", false);
    CAUSALITY_DEBUG_SHOW_OWNER_DEBUG_ACTIONBAR = builder.define("show_owner_debug_actionbar", false);
    builder.pop();
    // Closes causality_shard.
    builder.pop();

    // Opens null_crown.
    builder.push("null_crown");
    NULL_CROWN_ENABLED = builder.define("enabled", true);
    NULL_CROWN_CONFIG_VERSION = builder.defineInRange("config_version", 1, 0, 100);

    // Null Crown passive section.
    builder.push("passive");
    NULL_CROWN_PASSIVE_ENABLED = builder.define("enabled", true);
    NULL_CROWN_PASSIVE_DETECTION_RADIUS = builder.defineInRange("detection_radius", 48.0D, 4.0D, 256.0D);
    NULL_CROWN_PASSIVE_PULSE_COOLDOWN_TICKS = builder.defineInRange("pulse_cooldown_ticks", 40, 0, 1200);
    NULL_CROWN_PASSIVE_PLAY_PULSE_SOUND = builder.define("play_pulse_sound", true);
    NULL_CROWN_PASSIVE_SHOW_ACTIONBAR_HINT = builder.define("show_actionbar_hint", true);
    builder.pop();

    // Null Crown active section.
    builder.push("active");
    NULL_CROWN_ACTIVE_ENABLED = builder.define("enabled", true);
    NULL_CROWN_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 240, 0, 12000);
    NULL_CROWN_ACTIVE_RANGE = builder.defineInRange("range", 24.0D, 2.0D, 160.0D);
    NULL_CROWN_ACTIVE_CONE_DEGREES = builder.defineInRange("cone_degrees", 55.0D, 1.0D, 180.0D);
    // Suppression duration accepts 1 to 6000 ticks with a default of 80, four seconds at 20 ticks
    // per second.
    NULL_CROWN_ACTIVE_SUPPRESSION_DURATION_TICKS = builder.defineInRange("suppression_duration_ticks", 80, 1, 6000);
    NULL_CROWN_ACTIVE_AFFECT_PLAYERS = builder.define("affect_players", true);
    NULL_CROWN_ACTIVE_AFFECT_MOBS = builder.define("affect_mobs", false);
    NULL_CROWN_ACTIVE_REQUIRE_LINE_OF_SIGHT = builder.define("require_line_of_sight", false);
    NULL_CROWN_ACTIVE_CANCEL_ACTIVE_STATES = builder.define("cancel_active_states", true);
    NULL_CROWN_ACTIVE_CANCEL_ULTIMATE_CASTS = builder.define("cancel_ultimate_casts", true);
    NULL_CROWN_ACTIVE_CANCEL_EXISTING_LONG_EFFECTS = builder.define("cancel_existing_long_effects", false);
    NULL_CROWN_ACTIVE_SHOW_CONE_PARTICLES = builder.define("show_cone_particles", true);
    NULL_CROWN_ACTIVE_PLAY_SOUND = builder.define("play_sound", true);
    builder.pop();

    // Null Crown ultimate section. cleanup nests inside it.
    builder.push("ultimate");
    NULL_CROWN_ULTIMATE_ENABLED = builder.define("enabled", true);
    NULL_CROWN_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 1200, 0, 24000);
    NULL_CROWN_ULTIMATE_DURATION_TICKS = builder.defineInRange("duration_ticks", 400, 20, 6000);
    NULL_CROWN_ULTIMATE_IGNORE_OWNER = builder.define("ignore_owner", true);
    NULL_CROWN_ULTIMATE_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    NULL_CROWN_ULTIMATE_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    NULL_CROWN_ULTIMATE_SAME_DIMENSION_ONLY = builder.define("same_dimension_only", true);
    NULL_CROWN_ULTIMATE_SUPPRESS_ACTIVE = builder.define("suppress_active", true);
    NULL_CROWN_ULTIMATE_SUPPRESS_ULTIMATE = builder.define("suppress_ultimate", true);
    NULL_CROWN_ULTIMATE_CANCEL_EXISTING_ARTIFACT_STATES = builder.define("cancel_existing_artifact_states", true);
    NULL_CROWN_ULTIMATE_PLAY_GLOBAL_SOUND = builder.define("play_global_sound", true);

    // Cleanup sub-section under the Null Crown ultimate.
    builder.push("cleanup");
    NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_DEATH = builder.define("end_on_owner_death", true);
    NULL_CROWN_ULTIMATE_CLEANUP_END_ON_OWNER_LOGOUT = builder.define("end_on_owner_logout", true);
    builder.pop();
    // Closes the Null Crown ultimate after cleanup was closed on the line before.
    builder.pop();

    // Null Crown debug section.
    builder.push("debug");
    NULL_CROWN_DEBUG_LOG_SUPPRESSION = builder.define("log_suppression", false);
    NULL_CROWN_DEBUG_LOG_INTERRUPTS = builder.define("log_interrupts", false);
    builder.pop();
    builder.pop();

    // Opens astral_eye.
    builder.push("astral_eye");
    ASTRAL_EYE_ENABLED = builder.define("enabled", true);
    ASTRAL_EYE_CONFIG_VERSION = builder.defineInRange("config_version", 1, 0, 100);

    // Astral targeting sub-section.
    builder.push("targeting");
    ASTRAL_TARGETING_SAME_DIMENSION_ONLY = builder.define("same_dimension_only", true);
    ASTRAL_TARGETING_AFFECT_PLAYERS = builder.define("affect_players", true);
    ASTRAL_TARGETING_AFFECT_MOBS = builder.define("affect_mobs", true);
    ASTRAL_TARGETING_AFFECT_HOSTILE_MOBS = builder.define("affect_hostile_mobs", true);
    ASTRAL_TARGETING_AFFECT_PASSIVE_MOBS = builder.define("affect_passive_mobs", true);
    ASTRAL_TARGETING_IGNORE_CREATIVE = builder.define("ignore_creative", true);
    ASTRAL_TARGETING_IGNORE_SPECTATORS = builder.define("ignore_spectators", true);
    // max_targets accepts 1 to 256 with a default of 96.
    ASTRAL_TARGETING_MAX_TARGETS = builder.defineInRange("max_targets", 96, 1, 256);
    builder.pop();

    builder.push("passive");
    ASTRAL_PASSIVE_ENABLED = builder.define("enabled", true);
    ASTRAL_PASSIVE_SENSE_RADIUS = builder.defineInRange("sense_radius", 48.0D, 1.0D, 256.0D);
    ASTRAL_PASSIVE_PULSE_COOLDOWN_TICKS = builder.defineInRange("pulse_cooldown_ticks", 40, 0, 1200);
    ASTRAL_PASSIVE_SHOW_ACTIONBAR_HINT = builder.define("show_actionbar_hint", true);
    ASTRAL_PASSIVE_PLAY_WARNING_SOUND = builder.define("play_warning_sound", true);
    builder.pop();

    // Astral active section.
    builder.push("active");
    ASTRAL_ACTIVE_ENABLED = builder.define("enabled", true);
    ASTRAL_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 160, 0, 12000);
    ASTRAL_ACTIVE_DURATION_TICKS = builder.defineInRange("duration_ticks", 240, 20, 6000);
    ASTRAL_ACTIVE_REVEAL_RADIUS = builder.defineInRange("reveal_radius", 96.0D, 4.0D, 512.0D);
    ASTRAL_ACTIVE_BODY_CANNOT_MOVE = builder.define("body_cannot_move", true);
    builder.pop();

    // Astral ultimate section.
    builder.push("ultimate");
    ASTRAL_ULTIMATE_ENABLED = builder.define("enabled", true);
    ASTRAL_ULTIMATE_TAP_COOLDOWN_TICKS = builder.defineInRange("tap_cooldown_ticks", 600, 0, 24000);
    ASTRAL_ULTIMATE_TAP_DURATION_TICKS = builder.defineInRange("tap_duration_ticks", 140, 20, 6000);
    ASTRAL_ULTIMATE_HOLD_COOLDOWN_TICKS = builder.defineInRange("hold_cooldown_ticks", 900, 0, 24000);
    // The hold charge defaults to 25 ticks within 0 to 200. The hold duration below has a floor of
    // 40, above the tap duration floor of 20.
    ASTRAL_ULTIMATE_HOLD_CHARGE_TICKS = builder.defineInRange("hold_charge_ticks", 25, 0, 200);
    ASTRAL_ULTIMATE_HOLD_DURATION_TICKS = builder.defineInRange("hold_duration_ticks", 360, 40, 6000);
    ASTRAL_ULTIMATE_RADIUS = builder.defineInRange("radius", 192.0D, 8.0D, 1024.0D);
    ASTRAL_ULTIMATE_REVEAL_THROUGH_WALLS = builder.define("reveal_through_walls", true);
    builder.pop();

    // Astral visuals. The scales have a 0.05 floor, lower than the 0.10 floor of the shared hand
    // render scales.
    builder.push("visuals");
    ASTRAL_VISUALS_SHOW_HAND_PARTICLES = builder.define("show_hand_particles", true);
    ASTRAL_VISUALS_FIRST_PERSON_SCALE = builder.defineInRange("first_person_scale", 0.28D, 0.05D, 2.0D);
    ASTRAL_VISUALS_THIRD_PERSON_SCALE = builder.defineInRange("third_person_scale", 0.40D, 0.05D, 2.0D);
    builder.pop();
    builder.pop();

    // Opens architects_codex.
    builder.push("architects_codex");
    ARCHITECTS_ENABLED = builder.define("enabled", true);

    builder.push("passive");
    // The field omits CONSTRUCT, but the key is near_construct_radius.
    ARCHITECTS_PASSIVE_NEAR_RADIUS = builder.defineInRange("near_construct_radius", 6.0D, 1.0D, 32.0D);
    builder.pop();

    builder.push("active");
    ARCHITECTS_ACTIVE_ENABLED = builder.define("enabled", true);
    ARCHITECTS_ACTIVE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 40, 0, 2400);
    ARCHITECTS_ACTIVE_LIFETIME_TICKS = builder.defineInRange("lifetime_ticks", 220, 20, 2400);
    ARCHITECTS_ACTIVE_RANGE = builder.defineInRange("range", 24.0D, 4.0D, 96.0D);
    builder.pop();

    builder.push("ultimate");
    ARCHITECTS_ULTIMATE_ENABLED = builder.define("enabled", true);
    ARCHITECTS_ULTIMATE_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 600, 0, 3600);
    ARCHITECTS_ULTIMATE_LIFETIME_TICKS = builder.defineInRange("lifetime_ticks", 360, 20, 3600);
    ARCHITECTS_ULTIMATE_RANGE = builder.defineInRange("range", 48.0D, 8.0D, 160.0D);
    builder.pop();

    // Limits sub-section.
    builder.push("limits");
    // Per-owner blocks default to 256 and the global cap to 2048, so eight owners at their own
    // limit fill the global cap: 8 × 256 = 2048.
    ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER = builder.defineInRange("max_blocks_per_owner", 256, 1, 8192);
    ARCHITECTS_LIMITS_MAX_BLOCKS_GLOBAL = builder.defineInRange("max_blocks_global", 2048, 1, 32768);
    ARCHITECTS_LIMITS_MAX_ACTIVE_CONSTRUCTS_PER_OWNER = builder.defineInRange("max_active_constructs_per_owner", 8, 1, 128);
    builder.pop();

    // Construct sub-section.
    builder.push("construct");
    ARCHITECTS_CONSTRUCT_REPLACE_FLUID_BLOCKS = builder.define("replace_fluid_blocks", true);
    ARCHITECTS_CONSTRUCT_REPLACE_REAL_BLOCKS = builder.define("replace_real_blocks", false);
    ARCHITECTS_CONSTRUCT_ALLOW_REPLACE_OWN = builder.define("allow_replace_own", true);
    ARCHITECTS_CONSTRUCT_SHOW_DESPAWN_PARTICLES = builder.define("show_despawn_particles", true);
    builder.pop();
    // Closes architects_codex, leaving no section open before the top-level debug push.
    builder.pop();

    // Top-level debug section, the last group defined before the spec is built.
    builder.push("debug");
    DEBUG_LOG_ABILITY_PACKETS = builder.define("log_ability_packets", false);
    DEBUG_LOG_MATERIALIZER_STATE = builder.define("log_materializer_state", false);
    DEBUG_ENABLE_DEBUG_COMMANDS = builder.define("enable_debug_commands", false);
    builder.pop();

    // build() turns every definition above into one ForgeConfigSpec. It runs after the final pop,
    // so all section paths are closed by then.
    SPEC = builder.build();
  }

  /**
   * Applies the fast cooldown preset to every artifact and saves the config once at the end.
   */
  public static void applyFastCooldownValues() {
    // Balance preset.
    BALANCE_PRESET.set("FAST");
    // FAST, false and 3 are the builder defaults of these three entries. Causality, Null Crown,
    // Astral Eye, Architect's Codex, general, targeting, top-level visuals and top-level debug
    // entries are written neither here nor by the two helpers this method calls.
    BALANCE_FORCE_FAST_DEFAULTS.set(false);
    BALANCE_CONFIG_VERSION.set(3);

    // Active ability timings and held block handling.
    ACTIVE_CHARGE_TICKS.set(20);
    // Each value in this group equals its builder default. held_block_distance, throw speed and
    // gravity, and the explosion entries are not written here, so they keep their loaded values.
    ACTIVE_CANCEL_COOLDOWN_TICKS.set(5);
    ACTIVE_THROW_COOLDOWN_TICKS.set(30);
    ACTIVE_HELD_BLOCK_MAX_TICKS.set(200);
    ACTIVE_HELD_BLOCK_LERP_SPEED.set(0.45D);
    ACTIVE_HELD_BLOCK_MAX_SNAP_DISTANCE.set(6.0D);
    ACTIVE_HELD_BLOCK_ROTATION_SPEED.set(4.0D);
    ACTIVE_CLIENT_PREDICTION.set(true);
    ACTIVE_SMOOTH_CAMERA_FOLLOW.set(true);

    // Ultimate ability timings.
    ULTIMATE_CHARGE_TICKS.set(50);
    ULTIMATE_COOLDOWN_TICKS.set(600);
    // 128.0 is half the builder default of 256.0. Together with the next line, these are the only
    // values in this method's own lines that differ from the builder defaults.
    ULTIMATE_MAX_RANGE.set(128.0D);
    // 25 ticks is 1.25 s at 20 ticks per second, against 2 s for the builder default of 40.
    ULTIMATE_REQUIRED_INSIDE_TICKS.set(25);

    // Chameleon - active, rendering, passive and ultimate values.
    CHAMELEON_ACTIVE_DURATION_TICKS.set(400);
    // These four values equal the builder defaults: a 400-tick duration, a 40-tick cooldown, a
    // cooldown that starts after the effect, and no owner outline.
    CHAMELEON_ACTIVE_COOLDOWN_TICKS.set(40);
    CHAMELEON_ACTIVE_COOLDOWN_STARTS_AFTER_EFFECT.set(true);
    CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE.set(false);

    // The render thresholds written here keep the same order as in the static block: 0.15, 0.35,
    // 0.50, 0.50, 0.55, 0.85. Each is its builder default.
    CHAMELEON_CONFIG_VERSION.set(2);
    CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL.set(true);
    CHAMELEON_PASSIVE_RENDER_LEGACY_RENDERER.set(false);
    CHAMELEON_PASSIVE_RENDER_HIDE_OUTER_SKIN_LAYERS_AT_PROGRESS.set(0.15D);
    CHAMELEON_PASSIVE_RENDER_HIDE_ARMOR_AT_PROGRESS.set(0.35D);
    CHAMELEON_PASSIVE_RENDER_HIDE_ITEMS_AT_PROGRESS.set(0.50D);
    CHAMELEON_PASSIVE_RENDER_HIDE_OFFHAND_ARTIFACT_AT_PROGRESS.set(0.50D);
    CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS.set(0.55D);
    CHAMELEON_PASSIVE_RENDER_HIDE_SHADOW_AT_PROGRESS.set(0.85D);
    CHAMELEON_PASSIVE_RENDER_FREEZE_POSE_WHEN_CAMOUFLAGED.set(false);
    CHAMELEON_PASSIVE_RENDER_MAX_LIMB_SWING_AMOUNT.set(0.03D);

    // Only these five anchor, sampling, morph and feedback entries are written. The remaining
    // anchor, sampling, morph and strength entries keep their loaded values.
    CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS.set(35);
    CHAMELEON_PASSIVE_BLOCK_LOCK_BLOCK_FOR_ANCHOR.set(true);
    CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES.set(false);
    CHAMELEON_PASSIVE_OWNER_SHOW_ACTIONBAR_PROGRESS.set(false);
    CHAMELEON_PASSIVE_FEEDBACK_SHOW_ACTIONBAR.set(false);

    // The three chameleon ultimate timings, each written to its builder default.
    CHAMELEON_ULTIMATE_COOLDOWN_TICKS.set(600);
    CHAMELEON_ULTIMATE_CAST_TICKS.set(15);
    CHAMELEON_ULTIMATE_DURATION_TICKS.set(180);

    // Gravity rework values; saving is left to the end of this method.
    applyGravityDefaults(false);

    // Rift - active.
    RIFT_ACTIVE_COOLDOWN_TICKS.set(30);
    // Both rift active cooldowns equal their builder defaults.
    RIFT_ACTIVE_FAIL_COOLDOWN_TICKS.set(10);

    // Rift - ultimate.
    RIFT_ULTIMATE_COOLDOWN_TICKS.set(600);
    // The mode string is written exactly as its builder default. The rift passive group and the
    // ultimate cancel, anchor-age, dimension, afterimage, heal and fall-distance entries are not
    // written.
    RIFT_ULTIMATE_MODE.set("MANUAL_ANCHOR");
    RIFT_ULTIMATE_SET_ANCHOR_COOLDOWN_TICKS.set(20);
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
    // Hand render offsets, rotations and scales, all equal to their builder defaults.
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

    // HUD values, all equal to their builder defaults.
    ARTIFACT_HUD_ENABLED.set(true);
    ARTIFACT_HUD_LAYOUT_PRESET.set(0);
    ARTIFACT_HUD_OPACITY.set(0.46D);
    ARTIFACT_HUD_SCALE.set(0.82D);
    ARTIFACT_HUD_Y_OFFSET.set(-13);

    // One save covers this method's own values and those set by applyGravityDefaults(false) and
    // applyBloodMaterializerDefaults(false), since both were told not to save.
    SPEC.save();
  }

  /**
   * Reapplies the Blood Materializer and Blood Compass values and saves the config.
   */
  public static void applyBloodMaterializerFixValues() {
    // Passing true makes the helper end with SPEC.save(), so this one call rewrites the blood
    // values and writes the file.
    applyBloodMaterializerDefaults(true);
  }

  /**
   * Writes the Materializer passive and Blood Compass values, and runs SPEC.save() only when save
   * is true. applyFastCooldownValues passes false and saves once itself;
   * applyBloodMaterializerFixValues passes true. Most values equal the builder defaults.
   * mark_duration_ticks 300, max_range 96.0, scan_radius 96.0 and mark_break_distance 140.0 are
   * higher than the defaults of 260, 70.0, 70.0 and 100.0.
   */
  private static void applyBloodMaterializerDefaults(boolean save) {
    // Blood Materializer - passive drain.
    MATERIALIZER_CONFIG_VERSION.set(2);
    // An 8.0 radius with the spherical flag on, both builder defaults.
    PASSIVE_RADIUS.set(8.0D);
    PASSIVE_USE_SPHERICAL_RADIUS.set(true);
    PASSIVE_REQUIRES_LINE_OF_SIGHT.set(false);
    PASSIVE_TARGET_PLAYERS.set(true);
    PASSIVE_TARGET_MOBS.set(true);
    PASSIVE_IGNORE_OWNER.set(true);
    PASSIVE_DRAIN_DURATION_TICKS.set(200);
    PASSIVE_COOLDOWN_TICKS.set(600);
    PASSIVE_DRAIN_INTERVAL_TICKS.set(20);
    PASSIVE_DRAIN_AMOUNT_HP.set(1.0D);
    // A single nearest target, with the minimum target health of 1.0 and can_kill_target false
    // further down. All are builder defaults.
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
    // Of the passive compass entries, only the two target flags are written here.
    BLOOD_PASSIVE_TARGET_PLAYERS.set(true);
    BLOOD_PASSIVE_TARGET_MOBS.set(true);
    // The cooldown stays at its default of 40 ticks, two seconds at 20 ticks per second.
    BLOOD_ACTIVE_COOLDOWN_TICKS.set(40);
    // 300 ticks is 15 s at 20 ticks per second, 40 ticks more than the builder default of 260.
    BLOOD_ACTIVE_MARK_DURATION_TICKS.set(300);
    // Range and scan radius both become 96.0, up from 70.0. The two cone entries are written at
    // 70.0, equal to their defaults.
    BLOOD_ACTIVE_MAX_RANGE.set(96.0D);
    BLOOD_ACTIVE_SCAN_RADIUS.set(96.0D);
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
    BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE.set(0.25D);
    BLOOD_ACTIVE_MAX_HEAL_PER_HIT.set(2.0D);
    // 140.0 against the new max_range of 96.0 leaves a gap of 44. The builder defaults leave a gap
    // of 30 (100.0 against 70.0).
    BLOOD_ACTIVE_MARK_BREAK_DISTANCE.set(140.0D);
    BLOOD_ACTIVE_FAIL_COOLDOWN_TICKS.set(10);
    BLOOD_ACTIVE_RUPTURE_DAMAGE.set(8.0D);
    BLOOD_ACTIVE_BLEED_TICKS.set(100);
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

    // Ultimate timings equal the builder defaults: 600-tick cooldown and duration, pulse every 10
    // ticks, and 30-tick pulse and reveal durations.
    BLOOD_ULTIMATE_COOLDOWN_TICKS.set(600);
    BLOOD_ULTIMATE_DURATION_TICKS.set(600);
    BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS.set(10);
    BLOOD_ULTIMATE_PULSE_DURATION_TICKS.set(30);
    BLOOD_ULTIMATE_REVEAL_DURATION_TICKS.set(30);
    BLOOD_ULTIMATE_RADIUS.set(128.0D);
    // reveal_to_owner_only and owner_only_reveal are separate keys, and both are written as true a
    // few lines down.
    BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS.set(true);
    BLOOD_ULTIMATE_REVEAL_MOBS.set(true);
    BLOOD_ULTIMATE_REVEAL_OWNER.set(false);
    BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS.set(true);
    BLOOD_ULTIMATE_OWNER_ONLY_REVEAL.set(true);
    BLOOD_ULTIMATE_REVEAL_TO_OWNER_ONLY.set(true);
    BLOOD_ULTIMATE_GIVE_OWNER_SPEED.set(true);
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

    // When save is false, the values change only in the loaded config, and the caller must write
    // the file.
    if (save) {
      SPEC.save();
    }
  }

  /**
   * Public entry that rewrites only the gravity group and saves it; passing true makes
   * applyGravityDefaults end with SPEC.save(). Unlike applyFastCooldownValues, it leaves balance,
   * Materializer, chameleon, rift, blood, hand render and HUD values as loaded.
   */
  public static void applyGravityReworkValues() {
    applyGravityDefaults(true);
  }

  /** Resets every gravity value to its default; saves the spec when requested. */
  private static void applyGravityDefaults(boolean save) {
    // Neither GRAVITY_CORE_ENABLED, the passive group, the orb active group, the ultimate enable
    // flag nor the four ultimate visuals show_ flags is written in this method.
    GRAVITY_CONFIG_VERSION.set(4);
    // Keeps the legacy orb gate off, matching its builder default.
    GRAVITY_LEGACY_ENABLE_OLD_GRAVITY_ORB.set(false);
    GRAVITY_TELEKINESIS_ENABLED.set(true);
    GRAVITY_TELEKINESIS_COOLDOWN_TICKS.set(60);
    GRAVITY_TELEKINESIS_FAIL_COOLDOWN_TICKS.set(10);
    GRAVITY_TELEKINESIS_COOLDOWN_STARTS_ON_RELEASE.set(true);
    // Writes 48.0 and 7.5 for the upper telekinesis range and cone. The targeting sub-section
    // further down gets 48.0 and 8.0.
    GRAVITY_TELEKINESIS_TARGET_RANGE.set(48.0);
    GRAVITY_TELEKINESIS_FALLBACK_CONE_DEGREES.set(7.5);
    GRAVITY_TELEKINESIS_REQUIRE_LINE_OF_SIGHT.set(true);
    GRAVITY_TELEKINESIS_ALLOW_TARGET_THROUGH_GLASS.set(false);
    GRAVITY_TELEKINESIS_TARGET_PLAYERS.set(true);
    GRAVITY_TELEKINESIS_TARGET_MOBS.set(true);
    GRAVITY_TELEKINESIS_IGNORE_CREATIVE.set(true);
    GRAVITY_TELEKINESIS_IGNORE_SPECTATORS.set(true);
    GRAVITY_TELEKINESIS_IGNORE_OWNER.set(true);
    // The telekinesis.targeting copies of the target flags are written separately from the
    // upper-level ones just above.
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
    // 300 hold ticks, 15 s at 20 ticks per second.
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
    GRAVITY_TELEKINESIS_BLACKOUT_FADE_OUT_TICKS.set(10);
    GRAVITY_TELEKINESIS_BLACKOUT_SHOW_TEXT.set(false);
    // Resets the overlay text to its default string, while show_text above stays false.
    GRAVITY_TELEKINESIS_BLACKOUT_TEXT.set("GRAVITY LOCK");
    // Throw strength 3.2, its builder default.
    GRAVITY_TELEKINESIS_THROW_STRENGTH.set(3.2);
    GRAVITY_TELEKINESIS_THROW_UPWARD_BONUS.set(0.15);
    GRAVITY_TELEKINESIS_THROW_MOMENTUM_WEIGHT.set(2.4);
    GRAVITY_TELEKINESIS_THROW_BASE_FORWARD_WEIGHT.set(1.0);
    // The cap of 4.5 sits above the base strength of 3.2, so momentum and upward bonus can add
    // up to 1.3 before clamping.
    GRAVITY_TELEKINESIS_THROW_MAX_VELOCITY.set(4.5);
    GRAVITY_TELEKINESIS_THROW_BYPASS_KNOCKBACK_RESISTANCE.set(true);
    GRAVITY_TELEKINESIS_THROW_DAMAGE_ON_IMPACT.set(true);
    GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE.set(6.0);
    GRAVITY_TELEKINESIS_THROW_IMPACT_DAMAGE_RADIUS.set(2.5);
    GRAVITY_TELEKINESIS_THROW_BLOCK_DAMAGE.set(false);
    // Twenty ticks of fall-damage prevention after a throw, one second at 20 ticks per second.
    GRAVITY_TELEKINESIS_THROW_PREVENT_FALL_DAMAGE_TICKS.set(20);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DAMAGE.set(false);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_OWNER_DEATH.set(true);
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_ON_TARGET_DEATH.set(true);
    // Release distance 80.0, its builder default.
    GRAVITY_TELEKINESIS_CLEANUP_RELEASE_DISTANCE.set(80.0);
    GRAVITY_TELEKINESIS_CLEANUP_AUTO_THROW_ON_TIMEOUT.set(true);
    // The timeout throw default is 0.75 × 3.2 = 2.4.
    GRAVITY_TELEKINESIS_CLEANUP_TIMEOUT_THROW_MULTIPLIER.set(0.75);
    // The ultimate cooldown of 600 ticks is 30 s at 20 ticks per second.
    GRAVITY_ULTIMATE_COOLDOWN_TICKS.set(600);
    GRAVITY_ULTIMATE_MAX_RANGE.set(180.0);
    GRAVITY_ULTIMATE_ALLOW_AIR_TARGET.set(true);
    GRAVITY_ULTIMATE_REQUIRE_LOADED_CHUNKS.set(true);
    GRAVITY_ULTIMATE_FAIL_IF_CHUNK_UNLOADED.set(true);
    GRAVITY_ULTIMATE_TARGET_SURFACE_IF_LOOKING_DOWN.set(true);
    // Phase lengths: telegraph 40, lift 120 and slam 12 ticks.
    GRAVITY_ULTIMATE_TELEGRAPH_TICKS.set(40);
    GRAVITY_ULTIMATE_LIFT_DURATION_TICKS.set(120);
    GRAVITY_ULTIMATE_SLAM_TICKS.set(12);
    // 172 is 40 + 120 + 12 from the three set calls above. Each set is independent, so changing
    // one phase here leaves this total as written.
    GRAVITY_ULTIMATE_TOTAL_DURATION_TICKS.set(172);
    // duration_ticks 120 equals lift_duration_ticks.
    GRAVITY_ULTIMATE_DURATION_TICKS.set(120);
    GRAVITY_ULTIMATE_RADIUS.set(48.0);
    GRAVITY_ULTIMATE_HEIGHT.set(48.0);
    GRAVITY_ULTIMATE_SHAPE.set("RING_CYLINDER");
    GRAVITY_ULTIMATE_AFFECT_OWNER.set(false);
    GRAVITY_ULTIMATE_AFFECT_CREATIVE.set(false);
    GRAVITY_ULTIMATE_AFFECT_SPECTATORS.set(false);
    GRAVITY_ULTIMATE_BLOCK_DAMAGE.set(false);
    GRAVITY_ULTIMATE_AIR_TARGET_USES_SPHERE.set(false);
    GRAVITY_ULTIMATE_TARGET_SURFACE_IF_POSSIBLE.set(true);
    GRAVITY_ULTIMATE_SURFACE_SEARCH_DOWN.set(96);
    // The area shape matches the ultimate-level shape string.
    GRAVITY_ULTIMATE_AREA_SHAPE.set("RING_CYLINDER");
    GRAVITY_ULTIMATE_AREA_OUTER_RADIUS.set(48.0);
    GRAVITY_ULTIMATE_AREA_INNER_RADIUS.set(4.0);
    GRAVITY_ULTIMATE_AREA_HEIGHT.set(48.0);
    GRAVITY_ULTIMATE_AREA_EFFECT_FULL_DISC.set(true);
    GRAVITY_ULTIMATE_AREA_RING_VISUAL_ONLY.set(true);
    GRAVITY_ULTIMATE_AREA_CENTER_PULL_RADIUS.set(48.0);
    GRAVITY_ULTIMATE_AREA_MIN_Y_OFFSET.set(-4.0);
    GRAVITY_ULTIMATE_AREA_MAX_Y_OFFSET.set(48.0);
    // The ultimate-level lift values 0.18 and 1.1 are repeated below for the effect section.
    GRAVITY_ULTIMATE_LIFT_STRENGTH.set(0.18);
    GRAVITY_ULTIMATE_MAX_LIFT_VELOCITY.set(1.1);
    GRAVITY_ULTIMATE_HORIZONTAL_CONTROL_MULTIPLIER.set(0.35);
    GRAVITY_ULTIMATE_FALL_DAMAGE_AFTER_EFFECT.set(false);
    GRAVITY_ULTIMATE_SLAM_DAMAGE_ENABLED.set(true);
    GRAVITY_ULTIMATE_SLAM_DAMAGE.set(8.0);
    // The effect lift values equal the ultimate-level ones and their own builder defaults.
    GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH.set(0.18);
    GRAVITY_ULTIMATE_EFFECT_MAX_LIFT_VELOCITY.set(1.1);
    // 0.08 and 0.85 on this line and the next replace the builder defaults of 0.055 and 0.65 for
    // center pull strength and max center pull velocity.
    GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH.set(0.08);
    GRAVITY_ULTIMATE_EFFECT_MAX_CENTER_PULL_VELOCITY.set(0.85);
    // 0.2 replaces the effect builder default of 0.35, while the ultimate-level horizontal control
    // multiplier above stays at 0.35.
    GRAVITY_ULTIMATE_EFFECT_HORIZONTAL_CONTROL_MULTIPLIER.set(0.2);
    GRAVITY_ULTIMATE_EFFECT_APPLY_DARKNESS.set(true);
    // 80 darkness ticks replace the builder default of 60, which is four seconds instead of three
    // at 20 ticks per second.
    GRAVITY_ULTIMATE_EFFECT_DARKNESS_DURATION_TICKS.set(80);
    GRAVITY_ULTIMATE_EFFECT_APPLY_SLOWNESS.set(true);
    // Amplifier 4 replaces the builder default of 2, still inside the 0 to 10 range.
    GRAVITY_ULTIMATE_EFFECT_SLOWNESS_AMPLIFIER.set(4);
    GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE_ENABLED.set(false);
    GRAVITY_ULTIMATE_EFFECT_TICK_DAMAGE.set(1.0);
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
    // -3.2 is the slam builder default and lies inside the -16.0 to 0.0 range.
    GRAVITY_ULTIMATE_SLAM_DOWNWARD_VELOCITY.set(-3.2);
    GRAVITY_ULTIMATE_SLAM_CENTER_SNAP_STRENGTH.set(0.6);
    GRAVITY_ULTIMATE_SLAM_SECTION_DAMAGE_ENABLED.set(true);
    // 20.0 sits between the minimum of 10.0 and the maximum of 30.0 written next.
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
    // Block shake values, all equal to their builder defaults.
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
    // Performance values, all equal to their builder defaults.
    GRAVITY_ULTIMATE_PERFORMANCE_SCAN_INTERVAL.set(1);
    GRAVITY_ULTIMATE_PERFORMANCE_MAX_AFFECTED.set(80);
    GRAVITY_ULTIMATE_PERFORMANCE_MAX_VISUAL_DISTANCE.set(160.0);
    GRAVITY_ULTIMATE_PERFORMANCE_CLIENT_VISUAL_ONLY.set(true);
    // Debug flags return to their defaults: all false except show_ultimate_affected_count.
    GRAVITY_DEBUG_LOG_TARGET_ACQUISITION.set(false);
    GRAVITY_DEBUG_LOG_TELEKINESIS_TICKS.set(false);
    GRAVITY_DEBUG_LOG_ULTIMATE_AFFECTED_COUNT.set(false);
    GRAVITY_DEBUG_SHOW_OWNER_ACTIONBAR.set(false);
    GRAVITY_DEBUG_LOG_TELEKINESIS_TARGETS.set(false);
    GRAVITY_DEBUG_LOG_ULTIMATE_TARGETS.set(false);
    GRAVITY_DEBUG_SHOW_ULTIMATE_AFFECTED_COUNT.set(true);
    GRAVITY_DEBUG_SHOW_BLOCK_SAMPLE_DEBUG.set(false);
    // Without save the values change in the loaded config but the file is not written here.
    if (save) {
      SPEC.save();
    }
  }

  /**
   * A private constructor with no callers in this class, so the type is used only through its
   * static members.
   */
  private IxriVelConfig() {
  }

  /**
   * Element validator for the default_pool list. instanceof is false for null and for every
   * non-String, so a list holding null or a number fails the check.
   */
  private static boolean isString(Object value) {
    return value instanceof String;
  }

}
