/*
 * Catalogs the ten artifact descriptions and a fixed list of tunable options, each option bound to
 * one ForgeConfigSpec value through a getter lambda and a setter lambda. Both lists are built once
 * during static initialization, ARTIFACTS before OPTIONS, and cannot be modified afterwards.
 * Callers look options up by option id or by artifact id, read them as doubles through
 * TuningOption.value(), and write them through apply() or TuningOption.set(). Writes reject
 * non-finite input and clamp into the option's range before the setter converts the number to the
 * config's own type. Tick values are exposed in seconds and some booleans are exposed inverted, so
 * the double a caller sees is not always the stored config value.
 */
package ixrivel.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static-only holder: the private constructor prevents instances, and the two static final lists
 * are the only state.
 */
public final class ArtifactConfigCatalog {
    /**
     * Ten entries in display order, from hud to null_crown. artifact() returns the first entry
     * whose id matches, so ids here must stay unique. List.of makes the list unmodifiable, so
     * artifacts() can hand it out directly without giving callers a way to change it.
     */
    private static final List<ArtifactEntry> ARTIFACTS = createArtifacts();
    /**
     * Building OPTIONS reads getDefault() from every referenced IxriVelConfig value. Each
     * of those fields must therefore be non-null by the time this class first loads, or class
     * initialization fails.
     */
    private static final List<TuningOption> OPTIONS = createOptions();

    /**
     * Not instantiable; every member is static.
     */
    private ArtifactConfigCatalog() {
    }

    /**
     * Returns the shared unmodifiable list itself rather than a copy, in the order the entries
     * appear in createArtifacts().
     */
    public static List<ArtifactEntry> artifacts() {
        return ARTIFACTS;
    }

    /**
     * Returns every option across all artifacts, in the insertion order of createOptions(), as the
     * unmodifiable list produced by List.copyOf.
     */
    public static List<TuningOption> options() {
        return OPTIONS;
    }

    /**
     * Linear scan over every option, keeping those whose artifactId equals the argument and
     * preserving catalog order. A null or unknown id matches nothing and yields an empty list,
     * because equals(null) is false. Options are grouped by artifactId, not by id prefix: the
     * targeting.* toggles are registered under "hud", so optionsFor("hud") returns them alongside
     * the hud.* entries. Stream.toList() makes the result unmodifiable.
     */
    public static List<TuningOption> optionsFor(String artifactId) {
        return OPTIONS.stream().filter(option -> matchesOptionArtifactId(artifactId, option)).toList();
    }

    /**
     * Decides only by the "hud." prefix of the option id, and treats null as not local. This set
     * is narrower than the hud artifact group: targeting.players belongs to artifact "hud" but
     * does not start with "hud.", so it returns false here.
     */
    public static boolean isLocalOnly(String optionId) {
        return optionId != null && optionId.startsWith("hud.");
    }

    /**
     * Linear search over the artifact list that returns the first entry with an exactly equal id.
     * Case matters, and a null or unknown id gives Optional.empty().
     */
    public static Optional<ArtifactEntry> artifact(String artifactId) {
        return ARTIFACTS.stream().filter(entry -> matchesArtifactId(artifactId, entry)).findFirst();
    }

    /**
     * Linear search that scans every option on each call and returns the first exact id match. If
     * an id were duplicated, the later option would be unreachable through this method and through
     * apply().
     */
    public static Optional<TuningOption> option(String id) {
        return OPTIONS.stream().filter(option -> matchesOptionId(id, option)).findFirst();
    }

    /**
     * Single entry point for writing an option by id. It returns false and changes nothing when
     * the value is NaN or infinite, or when the id is unknown. A true result only means the option
     * was found and the value was passed to set(). An out-of-range value is still accepted and
     * clamped, so apply("hud.opacity", 1.7) returns true and stores 1.0.
     */
    public static boolean apply(String id, double value) {
        // Checked here, before the lookup, so callers get false for non-finite input. Without this
        // check, TuningOption.set() would drop the value silently and this method would still
        // report success.
        if (!Double.isFinite(value)) {
            return false;
        }
        Optional<TuningOption> option = option(id);
        // An unknown id, including null, ends here without touching any config value.
        if (option.isEmpty()) {
            return false;
        }
        // Clamping and type conversion happen inside the option. For a tick option the value
        // passed in is in seconds, not ticks.
        option.get().set(value);
        return true;
    }

    /**
     * Builds the unmodifiable artifact list. Each entry's id is the key that options reference in
     * their artifactId component. Renaming an id here requires renaming it in every matching
     * option, or optionsFor() will return nothing for that artifact.
     */
    private static List<ArtifactEntry> createArtifacts() {
        // Arguments follow the ArtifactEntry component order: id, label, color, role, summary,
        // passive, active, ultimate, tuningHint. hud and architects_codex share the color
        // 0x6CEBFF.
        return List.of(
            new ArtifactEntry(
                "hud",
                "HUD Layout",
                0x6CEBFF,
                "Interface / overlay",
                "Controls the compact artifact strip shown near the hotbar.",
                "Passive: no gameplay changes.",
                "Active: pick a layout preset and HUD size.",
                "Ultimate: keep combat info readable without covering survival HUD.",
                "Tune HUD preset, scale, opacity, vertical offset, and handheld artifact transforms."
            ),
            new ArtifactEntry(
                "materializer",
                "Materializer",
                0x37D7FF,
                "Matter control / temporary HP",
                "Pulls matter from nearby targets, stores blocks, and detonates controlled matter zones.",
                "Passive: drains life through walls in a stable 10s cycle.",
                "Active: grabs and throws blocks as matter projectiles.",
                "Ultimate: charges a matter rupture around the target area.",
                "Tune radius, drain duration, temporary HP, throw speed, and ultimate blast values."
            ),
            new ArtifactEntry(
                "chameleon",
                "Chameleon",
                0x46F4A2,
                "Morph camouflage / deception",
                "Uses the real player model and blends it into sampled block camouflage.",
                "Passive: forms adaptive camouflage while you stay inside the anchor zone.",
                "Active: perfect cloak hides model, items, armor, shadow, and nameplate.",
                "Ultimate: spawns fake-player decoys and gives a short escape window.",
                "Tune morph speed, stillness requirements, decoy count, decoy movement, and stealth visuals."
            ),
            new ArtifactEntry(
                "gravity_core",
                "Gravity Core",
                0x7C6DFF,
                "Telekinesis / singularity",
                "Controls targets with gravity lock and creates large remote gravity fields.",
                "Passive: softens fall damage and stabilizes knockback.",
                "Active: holds a target in front of your gaze, blacks them out, then throws them.",
                "Ultimate: casts a huge singularity field at long range.",
                "Tune hold strength, throw force, blackout, ultimate radius, lift, and slam."
            ),
            new ArtifactEntry(
                "rift_anchor",
                "Rift Anchor",
                0xB75BFF,
                "Blink / recall anchor",
                "Stores safe anchor points and bends space for controlled escapes.",
                "Passive: records safe ground positions.",
                "Active: blinks forward to a safe point.",
                "Ultimate: recalls to the saved anchor with optional afterimage.",
                "Tune blink range, safety search, recall cast, anchor lifetime, and afterimage."
            ),
            new ArtifactEntry(
                "blood_compass",
                "Blood Compass",
                0xF23C3C,
                "Hunter vision / prey marking",
                "Turns the world grey and reveals prey with owner-only heartbeat pulses.",
                "Passive: senses wounded prey nearby.",
                "Active: marks players or mobs through walls with forgiving cone targeting.",
                "Ultimate: Blood Hunt greyscale, speed boost, and wall-through reveal pulses.",
                "Tune prey types, cone width, pulse timing, greyscale, speed, glow, and healing."
            ),
            new ArtifactEntry(
                "architects_codex",
                "Architect's Codex",
                0x6CEBFF,
                "Hardlight building / battlefield cover",
                "Builds temporary structures without permanently changing the map.",
                "Passive: resonates near your own constructs and tracks active build budget.",
                "Active: builds wall, ramp, bridge, cover, or stair pillar. Sneak + Active cycles shape.",
                "Ultimate: deploys prisons, towers, bastions, and cover lines. Sneak + Ultimate cycles blueprint.",
                "Tune range, lifetime, cooldowns, and temporary block safety limits."
            ),
            new ArtifactEntry(
                "causality_shard",
                "Causality Shard",
                0x65D7FF,
                "World stop / causal cuts",
                "Splits time into frozen frames and lets the owner act while everyone else is locked.",
                "Passive: rewinds the owner out of lethal or critical damage.",
                "Active: tags a player or mob, then snaps causality and cuts them.",
                "Ultimate: tap to rewind nearby players, hold Ultimate to charge World Stop.",
                "Tune rewind safety, rupture targeting, Mass Rewind, World Stop, frozen targets, and visuals."
            ),
            new ArtifactEntry(
                "astral_eye",
                "Astral Eye",
                0x66D8FF,
                "Astral sight / x-ray scouting",
                "Reads living threads and reveals targets only to the owner.",
                "Passive: Sixth Sense warns about nearby life and direction.",
                "Active: Astral Projection anchors your body and opens owner-only x-ray sight.",
                "Ultimate: tap Oracle Pulse for a wide reveal, hold for Astral Overwatch.",
                "Tune reveal radius, durations, target filters, and projection/overwatch cooldowns."
            ),
            new ArtifactEntry(
                "null_crown",
                "Null Crown",
                0xB85CFF,
                "Suppression / anti-artifact",
                "Turns IxriVel off instead of dealing raw damage.",
                "Passive: senses nearby artifact activity and warns the owner.",
                "Active: emits a cone pulse that suppresses active and ultimate abilities.",
                "Ultimate: Great Null globally suppresses artifacts for everyone except you.",
                "Tune pulse range, cone, suppression duration, Great Null duration, and interrupt behavior."
            )
        );
    }

    /**
     * Registers every option in a fixed order, grouped by artifact, through the add* helpers. Each
     * helper snapshots the config value's default at this point. Each helper also captures the
     * config value object in lambdas, so later reads and writes go straight to the live config
     * entry. The order here is the order that options() and optionsFor() return.
     */
    private static List<TuningOption> createOptions() {
        // Mutable working list, copied into an unmodifiable list at the end so no writable
        // reference escapes.
        ArrayList<TuningOption> options = new ArrayList<>();
        // The "hud" group starts here. Display settings use the hud. prefix and count as
        // local-only; the targeting.* toggles below share the group but not the prefix.
        addToggleOption(options, "hud", "hud.enabled", "HUD enabled", "Show the compact artifact strip.", IxriVelConfig.ARTIFACT_HUD_ENABLED);
        // Int option over 0..3. formattedValue() shows it by name through layoutName() instead of
        // as a number; for example, 1 prints RIGHT.
        addIntOption(options, "hud", "hud.layout", "HUD preset", "0 hotbar, 1 right, 2 top, 3 left.", IxriVelConfig.ARTIFACT_HUD_LAYOUT_PRESET, 0.0D, 3.0D, "");
        addDoubleOption(options, "hud", "hud.opacity", "HUD opacity", "Whole HUD transparency.", IxriVelConfig.ARTIFACT_HUD_OPACITY, 0.0D, 1.0D, "");
        addDoubleOption(options, "hud", "hud.scale", "HUD scale", "Overall strip size.", IxriVelConfig.ARTIFACT_HUD_SCALE, 0.55D, 1.15D, "x");
        // Int options may have negative bounds. A request of -95.0 clamps to -80.0 before rounding
        // and stores -80.
        addIntOption(options, "hud", "hud.y_offset", "HUD vertical", "Move HUD up/down.", IxriVelConfig.ARTIFACT_HUD_Y_OFFSET, -80.0D, 80.0D, " px");
        addDoubleOption(options, "hud", "hud.hand_scale", "Artifact 3D size", "First-person 3D artifact size.", IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_SCALE, 0.1D, 1.0D, "x");
        addDoubleOption(options, "hud", "hud.hand_height", "Artifact 3D height", "First-person artifact vertical position.", IxriVelConfig.ARTIFACT_HAND_RENDER_FIRST_PERSON_Y_OFFSET, -0.4D, 0.7D, "");
        addToggleOption(options, "hud", "hud.hand_particles", "Artifact particles", "Show local artifact hand particles.", IxriVelConfig.ARTIFACT_HAND_RENDER_SHOW_PARTICLES);
        addToggleOption(options, "hud", "targeting.players", "Target players", "Server target filter for all artifacts.", IxriVelConfig.TARGETING_AFFECT_PLAYERS);
        addToggleOption(options, "hud", "targeting.hostile_mobs", "Hostile mobs", "Allow hostile mobs as artifact targets.", IxriVelConfig.TARGETING_AFFECT_HOSTILE_MOBS);
        addToggleOption(options, "hud", "targeting.passive_mobs", "Passive mobs", "Allow animals and passive mobs.", IxriVelConfig.TARGETING_AFFECT_PASSIVE_MOBS);
        addToggleOption(options, "hud", "targeting.villagers", "Villagers", "Allow villagers and NPC-like targets.", IxriVelConfig.TARGETING_AFFECT_VILLAGERS);
        addToggleOption(options, "hud", "targeting.tamed", "Tamed animals", "Allow tamed animals as targets.", IxriVelConfig.TARGETING_AFFECT_TAMED_ANIMALS);
        addToggleOption(options, "hud", "targeting.bosses", "Bosses", "Allow boss-class targets.", IxriVelConfig.TARGETING_AFFECT_BOSSES);

        // Tick options take their bounds in ticks and expose seconds, so 0..100 ticks becomes
        // 0.0..5.0 s. The description text speaks of seconds to match.
        addTickOption(options, "materializer", "materializer.active.charge", "Active charge", "Seconds before a held block is ready.", IxriVelConfig.ACTIVE_CHARGE_TICKS, 0, 100);
        addTickOption(options, "materializer", "materializer.active.throw_cooldown", "Throw cooldown", "Delay after firing a held block.", IxriVelConfig.ACTIVE_THROW_COOLDOWN_TICKS, 0, 120);
        addDoubleOption(options, "materializer", "materializer.active.throw_speed", "Throw speed", "Projectile launch speed.", IxriVelConfig.ACTIVE_THROW_SPEED, 0.2D, 5.0D, "x");
        addDoubleOption(options, "materializer", "materializer.passive.radius", "Drain radius", "Automatic matter drain range.", IxriVelConfig.PASSIVE_RADIUS, 2.0D, 24.0D, " blocks");
        addTickOption(options, "materializer", "materializer.passive.duration", "Drain duration", "How long one drain cycle lasts.", IxriVelConfig.PASSIVE_DRAIN_DURATION_TICKS, 20, 600);
        addTickOption(options, "materializer", "materializer.passive.cooldown", "Drain cooldown", "Cooldown after the drain cycle.", IxriVelConfig.PASSIVE_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "materializer", "materializer.passive.amount", "Drain amount", "Health drained per interval.", IxriVelConfig.PASSIVE_DRAIN_AMOUNT_HP, 0.1D, 8.0D, " HP");
        addDoubleOption(options, "materializer", "materializer.passive.temp_hp", "Temp HP cap", "Maximum temporary HP from drain.", IxriVelConfig.PASSIVE_TEMPORARY_HP_MAX, 0.0D, 40.0D, " HP");
        // Inverted toggle: the exposed flag means "drain through walls", the opposite of the
        // stored line-of-sight requirement. Setting it ON stores PASSIVE_REQUIRES_LINE_OF_SIGHT =
        // false.
        addInvertibleToggleOption(options, "materializer", "materializer.passive.through_walls", "Drain through walls", "Disable line-of-sight checks for matter drain.", IxriVelConfig.PASSIVE_REQUIRES_LINE_OF_SIGHT, true);
        addToggleOption(options, "materializer", "materializer.passive.target_players", "Drain players", "Allow passive drain to target players.", IxriVelConfig.PASSIVE_TARGET_PLAYERS);
        addToggleOption(options, "materializer", "materializer.passive.target_mobs", "Drain mobs", "Allow passive drain to target mobs.", IxriVelConfig.PASSIVE_TARGET_MOBS);
        addTickOption(options, "materializer", "materializer.ultimate.cooldown", "Ultimate cooldown", "Matter rupture cooldown.", IxriVelConfig.ULTIMATE_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "materializer", "materializer.ultimate.radius", "Ultimate radius", "Matter rupture radius.", IxriVelConfig.ULTIMATE_RADIUS, 2.0D, 48.0D, " blocks");
        addDoubleOption(options, "materializer", "materializer.ultimate.damage", "Ultimate damage", "Matter rupture damage.", IxriVelConfig.ULTIMATE_DAMAGE, 0.0D, 2000.0D, " HP");
        addToggleOption(options, "materializer", "materializer.visual.particles", "Matter particles", "Show Materializer particles.", IxriVelConfig.PASSIVE_SHOW_PARTICLES);

        // Chameleon section. morph_in and morph_out have a minimum of 1 tick (0.05 s), so set()
        // will not produce a zero-length morph.
        addTickOption(options, "chameleon", "chameleon.passive.stillness", "Stillness time", "Seconds before camouflage starts.", IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_STATIONARY_REQUIRED_TICKS, 0, 120);
        addDoubleOption(options, "chameleon", "chameleon.passive.anchor_radius", "Anchor radius", "Allowed movement inside camouflage anchor.", IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_RADIUS, 0.2D, 4.0D, " blocks");
        addTickOption(options, "chameleon", "chameleon.passive.morph_in", "Morph in", "Skin-to-block morph duration.", IxriVelConfig.CHAMELEON_PASSIVE_MORPH_IN_TICKS, 1, 120);
        addTickOption(options, "chameleon", "chameleon.passive.morph_out", "Morph out", "Camouflage break fade duration.", IxriVelConfig.CHAMELEON_PASSIVE_MORPH_OUT_TICKS, 1, 100);
        addTickOption(options, "chameleon", "chameleon.passive.block_stability", "Block stability", "How long a sampled block must stay stable.", IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_CHANGE_STABILITY_TICKS, 0, 100);
        // A plain double in 0..1 with an empty suffix. formattedValue() prints it as, for example,
        // 0.75, or as 0 or 1 for whole values.
        addDoubleOption(options, "chameleon", "chameleon.passive.hide_nameplate", "Nameplate hide", "Morph progress that hides the nameplate.", IxriVelConfig.CHAMELEON_PASSIVE_RENDER_HIDE_NAMEPLATE_AT_PROGRESS, 0.0D, 1.0D, "");
        addToggleOption(options, "chameleon", "chameleon.passive.requires_stillness", "Require stillness", "Camouflage only forms while still.", IxriVelConfig.CHAMELEON_PASSIVE_ANCHOR_REQUIRES_STILLNESS);
        addToggleOption(options, "chameleon", "chameleon.passive.real_model", "Real model morph", "Use the real player model for camouflage.", IxriVelConfig.CHAMELEON_PASSIVE_RENDER_USE_REAL_PLAYER_MODEL);
        addTickOption(options, "chameleon", "chameleon.active.duration", "Cloak duration", "Perfect cloak duration.", IxriVelConfig.CHAMELEON_ACTIVE_DURATION_TICKS, 20, 1200);
        addTickOption(options, "chameleon", "chameleon.active.cooldown", "Cloak cooldown", "Perfect cloak cooldown.", IxriVelConfig.CHAMELEON_ACTIVE_COOLDOWN_TICKS, 0, 2400);
        addToggleOption(options, "chameleon", "chameleon.active.owner_outline", "Owner outline", "Show faint owner-only outline.", IxriVelConfig.CHAMELEON_ACTIVE_SHOW_OWNER_OUTLINE);
        addTickOption(options, "chameleon", "chameleon.ultimate.cooldown", "Ultimate cooldown", "Mimic swarm cooldown.", IxriVelConfig.CHAMELEON_ULTIMATE_COOLDOWN_TICKS, 0, 2400);
        // Int option with a lower bound of 1: a request of 0.3 clamps to 1.0 and stores 1 decoy.
        addIntOption(options, "chameleon", "chameleon.ultimate.decoys", "Decoy count", "Fake-player copies spawned.", IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_COUNT, 1.0D, 12.0D, "");
        addDoubleOption(options, "chameleon", "chameleon.ultimate.decoy_speed", "Decoy speed", "Base fake-player movement speed.", IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_MOVE_SPEED, 0.02D, 0.7D, "");
        addTickOption(options, "chameleon", "chameleon.ultimate.decoy_life", "Decoy lifetime", "How long decoys remain.", IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_LIFETIME_TICKS, 20, 600);
        addToggleOption(options, "chameleon", "chameleon.visual.particles", "Camo particles", "Show Chameleon visual particles.", IxriVelConfig.CHAMELEON_VISUALS_SHOW_PARTICLES);
        addToggleOption(options, "chameleon", "chameleon.visual.decoy_trails", "Decoy trails", "Show optional decoy trail particles.", IxriVelConfig.CHAMELEON_VISUALS_SHOW_DECOY_TRAILS);

        // Gravity Core option ids use the prefix "gravity." while their artifactId is
        // gravity_core. Lookups by option id and by artifact id use these two independent strings.
        addDoubleOption(options, "gravity_core", "gravity.passive.fall_damage", "Fall damage", "Fall damage multiplier.", IxriVelConfig.GRAVITY_PASSIVE_FALL_DAMAGE_MULTIPLIER, 0.0D, 1.0D, "x");
        addDoubleOption(options, "gravity_core", "gravity.passive.knockback", "Knockback", "Knockback multiplier.", IxriVelConfig.GRAVITY_PASSIVE_KNOCKBACK_MULTIPLIER, 0.0D, 1.5D, "x");
        addTickOption(options, "gravity_core", "gravity.telekinesis.cooldown", "Telekinesis cooldown", "Cooldown after release.", IxriVelConfig.GRAVITY_TELEKINESIS_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "gravity_core", "gravity.telekinesis.range", "Grab range", "Target acquisition range.", IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_RANGE, 4.0D, 160.0D, " blocks");
        addDoubleOption(options, "gravity_core", "gravity.telekinesis.cone", "Grab cone", "Fallback cone width.", IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_CONE_DEGREES, 1.0D, 45.0D, " deg");
        addDoubleOption(options, "gravity_core", "gravity.telekinesis.distance", "Hold distance", "Target hold distance from owner gaze.", IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_DISTANCE, 1.0D, 18.0D, " blocks");
        addDoubleOption(options, "gravity_core", "gravity.telekinesis.lerp", "Hold smoothness", "How strongly the target follows the hold point.", IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_LERP_SPEED, 0.05D, 1.0D, "");
        addTickOption(options, "gravity_core", "gravity.telekinesis.max_hold", "Max hold", "Maximum telekinesis hold time.", IxriVelConfig.GRAVITY_TELEKINESIS_HOLD_MAX_TICKS, 20, 800);
        addDoubleOption(options, "gravity_core", "gravity.telekinesis.throw", "Throw force", "Release throw strength.", IxriVelConfig.GRAVITY_TELEKINESIS_THROW_STRENGTH, 0.5D, 8.0D, "");
        addToggleOption(options, "gravity_core", "gravity.telekinesis.blackout", "Target blackout", "Full-screen blackout for controlled targets.", IxriVelConfig.GRAVITY_TELEKINESIS_BLACKOUT_ENABLED);
        addToggleOption(options, "gravity_core", "gravity.telekinesis.target_players", "Grab players", "Allow telekinesis on players.", IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_PLAYERS);
        addToggleOption(options, "gravity_core", "gravity.telekinesis.target_mobs", "Grab mobs", "Allow telekinesis on mobs.", IxriVelConfig.GRAVITY_TELEKINESIS_TARGETING_MOBS);
        addTickOption(options, "gravity_core", "gravity.ultimate.cooldown", "Ultimate cooldown", "Singularity cooldown.", IxriVelConfig.GRAVITY_ULTIMATE_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "gravity_core", "gravity.ultimate.range", "Ultimate range", "Long-range target distance.", IxriVelConfig.GRAVITY_ULTIMATE_MAX_RANGE, 16.0D, 240.0D, " blocks");
        addDoubleOption(options, "gravity_core", "gravity.ultimate.radius", "Field radius", "Singularity field radius.", IxriVelConfig.GRAVITY_ULTIMATE_RADIUS, 3.0D, 80.0D, " blocks");
        addDoubleOption(options, "gravity_core", "gravity.ultimate.lift", "Lift strength", "Upward pull strength.", IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_LIFT_STRENGTH, 0.0D, 0.8D, "");
        addDoubleOption(options, "gravity_core", "gravity.ultimate.center_pull", "Center pull", "Horizontal pull toward singularity.", IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH, 0.0D, 0.3D, "");
        addDoubleOption(options, "gravity_core", "gravity.ultimate.slam", "Slam damage", "Final singularity slam damage.", IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT, 0.0D, 80.0D, " HP");

        // Rift Anchor ids begin with "rift." while the artifact id is rift_anchor.
        // rift.passive.max_age spans 100..6000 ticks, exposed as 5.0..300.0 s.
        addTickOption(options, "rift_anchor", "rift.passive.update", "Anchor update", "Safe anchor save interval.", IxriVelConfig.RIFT_PASSIVE_UPDATE_INTERVAL_TICKS, 10, 300);
        addTickOption(options, "rift_anchor", "rift.passive.max_age", "Anchor lifetime", "Maximum saved anchor age.", IxriVelConfig.RIFT_PASSIVE_MAX_ANCHOR_AGE_TICKS, 100, 6000);
        addToggleOption(options, "rift_anchor", "rift.passive.water", "Allow water anchor", "Allow saving anchor in water.", IxriVelConfig.RIFT_PASSIVE_ALLOW_WATER);
        addToggleOption(options, "rift_anchor", "rift.passive.particles", "Anchor particles", "Show anchor save particles.", IxriVelConfig.RIFT_PASSIVE_SHOW_ANCHOR_PARTICLES);
        addTickOption(options, "rift_anchor", "rift.active.cooldown", "Blink cooldown", "Rift blink cooldown.", IxriVelConfig.RIFT_ACTIVE_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "rift_anchor", "rift.active.range", "Blink range", "Forward blink range.", IxriVelConfig.RIFT_ACTIVE_RANGE, 2.0D, 64.0D, " blocks");
        // Int option with suffix " blocks". Values are always whole numbers, so formattedValue()
        // prints, for example, "3 blocks".
        addIntOption(options, "rift_anchor", "rift.active.search", "Safe search", "Safe landing search radius.", IxriVelConfig.RIFT_ACTIVE_SAFE_POSITION_SEARCH_RADIUS, 0.0D, 8.0D, " blocks");
        addToggleOption(options, "rift_anchor", "rift.active.line_of_sight", "Require LOS", "Blink requires line of sight.", IxriVelConfig.RIFT_ACTIVE_REQUIRE_LINE_OF_SIGHT);
        addToggleOption(options, "rift_anchor", "rift.active.sounds", "Blink sounds", "Play blink sounds.", IxriVelConfig.RIFT_ACTIVE_PLAY_SOUNDS);
        addToggleOption(options, "rift_anchor", "rift.active.particles", "Blink particles", "Show blink particles.", IxriVelConfig.RIFT_ACTIVE_SHOW_PARTICLES);
        addTickOption(options, "rift_anchor", "rift.ultimate.cooldown", "Recall cooldown", "Rift recall cooldown.", IxriVelConfig.RIFT_ULTIMATE_COOLDOWN_TICKS, 0, 2400);
        addTickOption(options, "rift_anchor", "rift.ultimate.cast", "Recall cast", "Seconds before recall teleport.", IxriVelConfig.RIFT_ULTIMATE_CAST_TICKS, 0, 120);
        addTickOption(options, "rift_anchor", "rift.ultimate.afterimage", "Afterimage life", "Recall afterimage duration.", IxriVelConfig.RIFT_ULTIMATE_AFTERIMAGE_TICKS, 0, 200);
        addDoubleOption(options, "rift_anchor", "rift.ultimate.heal", "Recall heal", "Health restored on recall.", IxriVelConfig.RIFT_ULTIMATE_HEAL_ON_RECALL, 0.0D, 40.0D, " HP");
        addToggleOption(options, "rift_anchor", "rift.ultimate.afterimage_enabled", "Afterimage", "Spawn recall afterimage.", IxriVelConfig.RIFT_ULTIMATE_SPAWN_AFTERIMAGE);

        // Blood Compass section. The scan interval and both pulse settings have a floor of 5
        // ticks, exposed as 0.25 s.
        addTickOption(options, "blood_compass", "blood.passive.scan", "Scent scan", "Passive wounded scan interval.", IxriVelConfig.BLOOD_PASSIVE_SCAN_INTERVAL_TICKS, 5, 200);
        addDoubleOption(options, "blood_compass", "blood.passive.radius", "Scent radius", "Passive wounded detection radius.", IxriVelConfig.BLOOD_PASSIVE_RADIUS, 8.0D, 192.0D, " blocks");
        addToggleOption(options, "blood_compass", "blood.passive.heartbeat", "Heartbeat", "Play passive heartbeat feedback.", IxriVelConfig.BLOOD_PASSIVE_HEARTBEAT_ENABLED);
        addToggleOption(options, "blood_compass", "blood.passive.target_players", "Scent players", "Passive scent can track wounded players.", IxriVelConfig.BLOOD_PASSIVE_TARGET_PLAYERS);
        addToggleOption(options, "blood_compass", "blood.passive.target_mobs", "Scent mobs", "Passive scent can track wounded mobs.", IxriVelConfig.BLOOD_PASSIVE_TARGET_MOBS);
        addTickOption(options, "blood_compass", "blood.active.cooldown", "Mark cooldown", "Hunter Mark cooldown.", IxriVelConfig.BLOOD_ACTIVE_COOLDOWN_TICKS, 0, 2400);
        addTickOption(options, "blood_compass", "blood.active.duration", "Mark duration", "Hunter Mark duration.", IxriVelConfig.BLOOD_ACTIVE_MARK_DURATION_TICKS, 20, 1200);
        addDoubleOption(options, "blood_compass", "blood.active.radius", "Mark scan radius", "Hunter Mark scan range.", IxriVelConfig.BLOOD_ACTIVE_SCAN_RADIUS, 8.0D, 192.0D, " blocks");
        addDoubleOption(options, "blood_compass", "blood.active.cone", "Mark cone", "Forgiving scan cone.", IxriVelConfig.BLOOD_ACTIVE_SCAN_CONE_DEGREES, 5.0D, 120.0D, " deg");
        addDoubleOption(options, "blood_compass", "blood.active.hitbox", "Hitbox inflate", "Extra hitbox forgiveness.", IxriVelConfig.BLOOD_ACTIVE_HITBOX_INFLATE, 0.0D, 4.0D, " blocks");
        // Inverted in the same way as the Materializer drain: ON means Hunter Mark ignores blocks
        // and stores BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT = false. blood.ultimate.through_walls
        // below maps a positively named config value, so it needs no inversion.
        addInvertibleToggleOption(options, "blood_compass", "blood.active.through_walls", "Mark through walls", "Ignore blocks for Hunter Mark.", IxriVelConfig.BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT, true);
        addToggleOption(options, "blood_compass", "blood.active.target_players", "Mark players", "Allow players as prey.", IxriVelConfig.BLOOD_ACTIVE_TARGET_PLAYERS);
        addToggleOption(options, "blood_compass", "blood.active.target_mobs", "Mark mobs", "Allow mobs as prey.", IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS);
        addToggleOption(options, "blood_compass", "blood.active.ignore_creative", "Ignore creative", "Skip creative players for active prey scan.", IxriVelConfig.BLOOD_ACTIVE_IGNORE_CREATIVE);
        addToggleOption(options, "blood_compass", "blood.active.ignore_team", "Ignore team", "Skip allied players for active prey scan.", IxriVelConfig.BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS);
        addToggleOption(options, "blood_compass", "blood.active.owner_glow", "Owner-only mark glow", "Only owner sees mark glow.", IxriVelConfig.BLOOD_ACTIVE_OWNER_ONLY_MARK_GLOW);
        addDoubleOption(options, "blood_compass", "blood.active.heal", "Heal percent", "Heal from damage dealt to mark.", IxriVelConfig.BLOOD_ACTIVE_HEAL_PERCENT_OF_DAMAGE, 0.0D, 1.0D, "");
        addTickOption(options, "blood_compass", "blood.ultimate.cooldown", "Blood Hunt cooldown", "Ultimate cooldown.", IxriVelConfig.BLOOD_ULTIMATE_COOLDOWN_TICKS, 0, 2400);
        addTickOption(options, "blood_compass", "blood.ultimate.duration", "Blood Hunt duration", "Black-white hunt duration.", IxriVelConfig.BLOOD_ULTIMATE_DURATION_TICKS, 20, 1800);
        addDoubleOption(options, "blood_compass", "blood.ultimate.radius", "Reveal radius", "Blood Hunt reveal radius.", IxriVelConfig.BLOOD_ULTIMATE_RADIUS, 16.0D, 256.0D, " blocks");
        addTickOption(options, "blood_compass", "blood.ultimate.pulse_interval", "Pulse interval", "Heartbeat reveal interval.", IxriVelConfig.BLOOD_ULTIMATE_PULSE_INTERVAL_TICKS, 5, 200);
        addTickOption(options, "blood_compass", "blood.ultimate.pulse_duration", "Pulse duration", "How long prey remains highlighted.", IxriVelConfig.BLOOD_ULTIMATE_PULSE_DURATION_TICKS, 5, 100);
        // Amplifier stored as an int in 0..5. Math.round rounds a request of 2.5 up to 3.
        addIntOption(options, "blood_compass", "blood.ultimate.speed", "Speed amplifier", "Owner speed boost amplifier.", IxriVelConfig.BLOOD_ULTIMATE_SPEED_AMPLIFIER, 0.0D, 5.0D, "");
        addDoubleOption(options, "blood_compass", "blood.ultimate.grey", "Greyscale strength", "Black-white world strength.", IxriVelConfig.BLOOD_ULTIMATE_GREYSCALE_STRENGTH, 0.0D, 1.0D, "");
        addToggleOption(options, "blood_compass", "blood.ultimate.reveal_players", "Reveal players", "Blood Hunt reveals players.", IxriVelConfig.BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS);
        addToggleOption(options, "blood_compass", "blood.ultimate.reveal_mobs", "Reveal mobs", "Blood Hunt reveals mobs too.", IxriVelConfig.BLOOD_ULTIMATE_REVEAL_MOBS);
        addToggleOption(options, "blood_compass", "blood.ultimate.through_walls", "Reveal through walls", "Owner-only reveal through walls.", IxriVelConfig.BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS);
        addToggleOption(options, "blood_compass", "blood.ultimate.ignore_team", "Ignore team", "Skip allied players during Blood Hunt.", IxriVelConfig.BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS);
        addToggleOption(options, "blood_compass", "blood.ultimate.greyscale", "Greyscale world", "Enable black-white world during Blood Hunt.", IxriVelConfig.BLOOD_ULTIMATE_GREYSCALE_WORLD);
        addToggleOption(options, "blood_compass", "blood.visual.thread", "Blood thread", "Optional thread visual.", IxriVelConfig.BLOOD_VISUAL_SHOW_BLOOD_THREAD);
        addToggleOption(options, "blood_compass", "blood.visual.glow", "Owner-only glow", "Use owner-only highlight renderer.", IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW);

        // Architect's Codex options use the "architect." prefix. The per-owner caps are int
        // options with a lower bound of 1, so set() never stores a cap of zero.
        addToggleOption(options, "architects_codex", "architect.enabled", "Architect enabled", "Enable Architect's Codex abilities.", IxriVelConfig.ARCHITECTS_ENABLED);
        addDoubleOption(options, "architects_codex", "architect.passive.radius", "Near construct radius", "Passive resonance distance.", IxriVelConfig.ARCHITECTS_PASSIVE_NEAR_RADIUS, 1.0D, 32.0D, " blocks");
        addTickOption(options, "architects_codex", "architect.active.cooldown", "Build cooldown", "Cooldown after quick building.", IxriVelConfig.ARCHITECTS_ACTIVE_COOLDOWN_TICKS, 0, 1200);
        addTickOption(options, "architects_codex", "architect.active.lifetime", "Build lifetime", "Temporary quick construct lifetime.", IxriVelConfig.ARCHITECTS_ACTIVE_LIFETIME_TICKS, 20, 2400);
        addDoubleOption(options, "architects_codex", "architect.active.range", "Build range", "Quick build target range.", IxriVelConfig.ARCHITECTS_ACTIVE_RANGE, 4.0D, 96.0D, " blocks");
        addTickOption(options, "architects_codex", "architect.ultimate.cooldown", "Blueprint cooldown", "Grand blueprint cooldown.", IxriVelConfig.ARCHITECTS_ULTIMATE_COOLDOWN_TICKS, 0, 3600);
        addTickOption(options, "architects_codex", "architect.ultimate.lifetime", "Blueprint lifetime", "Grand construct lifetime.", IxriVelConfig.ARCHITECTS_ULTIMATE_LIFETIME_TICKS, 20, 3600);
        addDoubleOption(options, "architects_codex", "architect.ultimate.range", "Blueprint range", "Grand blueprint target range.", IxriVelConfig.ARCHITECTS_ULTIMATE_RANGE, 8.0D, 160.0D, " blocks");
        // The upper bound 8192 is passed as a double and applied before rounding, so 8192.4 clamps
        // to 8192.0 and stores 8192.
        addIntOption(options, "architects_codex", "architect.limit.owner_blocks", "Owner block cap", "Maximum temporary blocks per owner.", IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER, 1.0D, 8192.0D, "");
        addIntOption(options, "architects_codex", "architect.limit.owner_constructs", "Construct cap", "Maximum active constructs per owner.", IxriVelConfig.ARCHITECTS_LIMITS_MAX_ACTIVE_CONSTRUCTS_PER_OWNER, 1.0D, 128.0D, "");
        addToggleOption(options, "architects_codex", "architect.replace_fluids", "Replace fluids", "Allow hardlight to replace fluid blocks.", IxriVelConfig.ARCHITECTS_CONSTRUCT_REPLACE_FLUID_BLOCKS);
        addToggleOption(options, "architects_codex", "architect.replace_real", "Replace real blocks", "Allow constructs to replace real blocks.", IxriVelConfig.ARCHITECTS_CONSTRUCT_REPLACE_REAL_BLOCKS);

        // Causality Shard section. All of these options are grouped under causality_shard, but
        // their ids are split across causality.passive, active, mass_rewind, ultimate and
        // world_stop.
        addTickOption(options, "causality_shard", "causality.passive.cooldown", "Rewind cooldown", "Safety rewind cooldown.", IxriVelConfig.CAUSALITY_PASSIVE_COOLDOWN_TICKS, 0, 2400);
        addTickOption(options, "causality_shard", "causality.passive.window", "Rewind window", "How far back passive can rewind.", IxriVelConfig.CAUSALITY_PASSIVE_REWIND_WINDOW_TICKS, 5, 400);
        addDoubleOption(options, "causality_shard", "causality.passive.restore", "Rewind health", "Health after emergency rewind.", IxriVelConfig.CAUSALITY_PASSIVE_RESTORE_HEALTH, 1.0D, 40.0D, " HP");
        addToggleOption(options, "causality_shard", "causality.passive.enabled", "Causal Rewind", "Enable emergency safety rewind.", IxriVelConfig.CAUSALITY_PASSIVE_ENABLED);
        addTickOption(options, "causality_shard", "causality.active.cooldown", "Rift cooldown", "Cooldown after Causality Rift.", IxriVelConfig.CAUSALITY_ACTIVE_COOLDOWN_TICKS, 0, 1200);
        addDoubleOption(options, "causality_shard", "causality.active.range", "Rift range", "Causality Rift targeting range.", IxriVelConfig.CAUSALITY_ACTIVE_RANGE, 4.0D, 160.0D, " blocks");
        addDoubleOption(options, "causality_shard", "causality.active.cone", "Rift cone", "Forgiving fallback cone.", IxriVelConfig.CAUSALITY_ACTIVE_CONE_DEGREES, 1.0D, 80.0D, " deg");
        addTickOption(options, "causality_shard", "causality.active.delay", "Rupture delay", "Delay before the causal cut detonates.", IxriVelConfig.CAUSALITY_RUPTURE_DELAY_TICKS, 1, 400);
        addDoubleOption(options, "causality_shard", "causality.active.damage", "Rupture damage", "Damage dealt when rupture resolves.", IxriVelConfig.CAUSALITY_RUPTURE_DAMAGE, 0.0D, 80.0D, " HP");
        addToggleOption(options, "causality_shard", "causality.active.players", "Rift players", "Allow Causality Rift on players.", IxriVelConfig.CAUSALITY_ACTIVE_TARGET_PLAYERS);
        addToggleOption(options, "causality_shard", "causality.active.mobs", "Rift mobs", "Allow Causality Rift on mobs.", IxriVelConfig.CAUSALITY_ACTIVE_TARGET_MOBS);
        addToggleOption(options, "causality_shard", "causality.active.los", "Require LOS", "Require line of sight for Causality Rift.", IxriVelConfig.CAUSALITY_ACTIVE_REQUIRE_LINE_OF_SIGHT);
        addTickOption(options, "causality_shard", "causality.mass_rewind.cooldown", "Mass Rewind cooldown", "Cooldown for tap Ultimate mass rewind.", IxriVelConfig.CAUSALITY_MASS_REWIND_COOLDOWN_TICKS, 0, 1200);
        addTickOption(options, "causality_shard", "causality.mass_rewind.window", "Mass Rewind time", "How many seconds back targets are returned.", IxriVelConfig.CAUSALITY_MASS_REWIND_REWIND_TICKS, 20, 1200);
        addDoubleOption(options, "causality_shard", "causality.mass_rewind.radius", "Mass Rewind radius", "Nearby players affected by tap Ultimate.", IxriVelConfig.CAUSALITY_MASS_REWIND_RADIUS, 4.0D, 256.0D, " blocks");
        addToggleOption(options, "causality_shard", "causality.mass_rewind.enabled", "Mass Rewind", "Tap Ultimate rewinds nearby players.", IxriVelConfig.CAUSALITY_MASS_REWIND_ENABLED);
        addToggleOption(options, "causality_shard", "causality.mass_rewind.creative", "Ignore creative", "Skip creative players during Mass Rewind.", IxriVelConfig.CAUSALITY_MASS_REWIND_IGNORE_CREATIVE);
        addTickOption(options, "causality_shard", "causality.ultimate.cooldown", "World Stop cooldown", "Cooldown after time resumes.", IxriVelConfig.CAUSALITY_ULTIMATE_COOLDOWN_TICKS, 0, 3600);
        // A lower bound of 0 ticks is allowed here. A request of 0.02 s becomes 0.4 ticks and
        // rounds to 0.
        addTickOption(options, "causality_shard", "causality.ultimate.hold_threshold", "Hold threshold", "How long Ultimate must be held before charging.", IxriVelConfig.CAUSALITY_ULTIMATE_TAP_HOLD_THRESHOLD_TICKS, 0, 80);
        addTickOption(options, "causality_shard", "causality.world_stop.charge", "Stop charge", "Charge time before the time snap.", IxriVelConfig.CAUSALITY_WORLD_STOP_CHARGE_TICKS, 0, 120);
        addTickOption(options, "causality_shard", "causality.world_stop.duration", "Stop duration", "How long the world remains frozen.", IxriVelConfig.CAUSALITY_WORLD_STOP_DURATION_TICKS, 20, 600);
        addDoubleOption(options, "causality_shard", "causality.world_stop.radius", "Radius limit", "Used when radius limit is enabled.", IxriVelConfig.CAUSALITY_WORLD_STOP_RADIUS_LIMIT, 16.0D, 512.0D, " blocks");
        addToggleOption(options, "causality_shard", "causality.world_stop.global", "Global loaded world", "Freeze all loaded valid entities in the dimension.", IxriVelConfig.CAUSALITY_WORLD_STOP_GLOBAL_MODE);
        addToggleOption(options, "causality_shard", "causality.world_stop.radius_enabled", "Use radius limit", "Restrict World Stop to nearby entities.", IxriVelConfig.CAUSALITY_WORLD_STOP_RADIUS_LIMIT_ENABLED);
        addToggleOption(options, "causality_shard", "causality.world_stop.players", "Freeze players", "Lock other survival players.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PLAYERS);
        addToggleOption(options, "causality_shard", "causality.world_stop.hostile_mobs", "Freeze hostiles", "Freeze hostile mobs.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_HOSTILE_MOBS);
        addToggleOption(options, "causality_shard", "causality.world_stop.passive_mobs", "Freeze passives", "Freeze passive mobs and animals.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PASSIVE_MOBS);
        addToggleOption(options, "causality_shard", "causality.world_stop.projectiles", "Freeze projectiles", "Pause arrows, bullets, and projectile entities.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_PROJECTILES);
        addToggleOption(options, "causality_shard", "causality.world_stop.items", "Freeze items", "Pause dropped item entities.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_ITEM_ENTITIES);
        addToggleOption(options, "causality_shard", "causality.world_stop.falling", "Freeze falling blocks", "Pause falling block entities.", IxriVelConfig.CAUSALITY_WORLD_STOP_AFFECT_FALLING_BLOCKS);
        addToggleOption(options, "causality_shard", "causality.world_stop.lock_camera", "Lock camera", "Frozen players cannot rotate camera.", IxriVelConfig.CAUSALITY_WORLD_STOP_PLAYERS_FREEZE_CAMERA);
        addToggleOption(options, "causality_shard", "causality.world_stop.client_lock", "Client input lock", "Hard-lock movement and mouse on frozen clients.", IxriVelConfig.CAUSALITY_WORLD_STOP_PLAYERS_CLIENT_INPUT_LOCK);
        addToggleOption(options, "causality_shard", "causality.world_stop.queue_damage", "Queue damage", "Owner hits detonate when time resumes.", IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_QUEUE_DAMAGE);
        addDoubleOption(options, "causality_shard", "causality.world_stop.max_queued", "Queued damage cap", "Maximum stored damage per target.", IxriVelConfig.CAUSALITY_WORLD_STOP_OWNER_MAX_QUEUED_DAMAGE, 0.0D, 80.0D, " HP");
        addToggleOption(options, "causality_shard", "causality.world_stop.particles", "Time particles", "Show clock/frozen particles.", IxriVelConfig.CAUSALITY_WORLD_STOP_VISUAL_CLOCK_PARTICLES);

        // Astral Eye section. astral.ultimate.radius allows up to 1024, the largest bound among
        // the options with a " blocks" suffix.
        addToggleOption(options, "astral_eye", "astral.enabled", "Astral Eye", "Enable Astral Eye logic.", IxriVelConfig.ASTRAL_EYE_ENABLED);
        addToggleOption(options, "astral_eye", "astral.players", "Reveal players", "Include players in astral reveals.", IxriVelConfig.ASTRAL_TARGETING_AFFECT_PLAYERS);
        addToggleOption(options, "astral_eye", "astral.mobs", "Reveal mobs", "Include mobs in astral reveals.", IxriVelConfig.ASTRAL_TARGETING_AFFECT_MOBS);
        addToggleOption(options, "astral_eye", "astral.hostiles", "Hostile mobs", "Include hostile mobs.", IxriVelConfig.ASTRAL_TARGETING_AFFECT_HOSTILE_MOBS);
        addToggleOption(options, "astral_eye", "astral.passives", "Passive mobs", "Include passive mobs.", IxriVelConfig.ASTRAL_TARGETING_AFFECT_PASSIVE_MOBS);
        addDoubleOption(options, "astral_eye", "astral.passive.radius", "Sense radius", "Sixth Sense detection radius.", IxriVelConfig.ASTRAL_PASSIVE_SENSE_RADIUS, 4.0D, 192.0D, " blocks");
        addTickOption(options, "astral_eye", "astral.active.cooldown", "Projection cooldown", "Cooldown after Astral Projection.", IxriVelConfig.ASTRAL_ACTIVE_COOLDOWN_TICKS, 0, 2400);
        addTickOption(options, "astral_eye", "astral.active.duration", "Projection duration", "How long projection sight stays active.", IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS, 20, 1200);
        addDoubleOption(options, "astral_eye", "astral.active.radius", "Projection radius", "Owner-only reveal radius.", IxriVelConfig.ASTRAL_ACTIVE_REVEAL_RADIUS, 8.0D, 512.0D, " blocks");
        addToggleOption(options, "astral_eye", "astral.active.lock_body", "Anchor body", "Projection locks the owner's body position.", IxriVelConfig.ASTRAL_ACTIVE_BODY_CANNOT_MOVE);
        addTickOption(options, "astral_eye", "astral.ultimate.tap_cooldown", "Oracle cooldown", "Cooldown after tap Ultimate.", IxriVelConfig.ASTRAL_ULTIMATE_TAP_COOLDOWN_TICKS, 0, 3600);
        addTickOption(options, "astral_eye", "astral.ultimate.tap_duration", "Oracle duration", "Tap Ultimate reveal duration.", IxriVelConfig.ASTRAL_ULTIMATE_TAP_DURATION_TICKS, 20, 1200);
        addTickOption(options, "astral_eye", "astral.ultimate.hold_cooldown", "Overwatch cooldown", "Cooldown after hold Ultimate.", IxriVelConfig.ASTRAL_ULTIMATE_HOLD_COOLDOWN_TICKS, 0, 3600);
        addTickOption(options, "astral_eye", "astral.ultimate.hold_duration", "Overwatch duration", "Hold Ultimate reveal duration.", IxriVelConfig.ASTRAL_ULTIMATE_HOLD_DURATION_TICKS, 40, 1800);
        addDoubleOption(options, "astral_eye", "astral.ultimate.radius", "Ultimate radius", "Oracle/Overwatch reveal radius.", IxriVelConfig.ASTRAL_ULTIMATE_RADIUS, 8.0D, 1024.0D, " blocks");
        addToggleOption(options, "astral_eye", "astral.ultimate.through_walls", "Through walls", "Render astral reveal through walls.", IxriVelConfig.ASTRAL_ULTIMATE_REVEAL_THROUGH_WALLS);

        // Null Crown section. null.ultimate.duration has a floor of 100 ticks, so a Great Null
        // duration set through set() is at least 5.0 s.
        addToggleOption(options, "null_crown", "null.enabled", "Null Crown", "Enable anti-artifact logic.", IxriVelConfig.NULL_CROWN_ENABLED);
        addToggleOption(options, "null_crown", "null.passive.enabled", "Null Resonance", "Warn about nearby artifact users.", IxriVelConfig.NULL_CROWN_PASSIVE_ENABLED);
        addDoubleOption(options, "null_crown", "null.passive.radius", "Resonance radius", "Nearby artifact activity detection range.", IxriVelConfig.NULL_CROWN_PASSIVE_DETECTION_RADIUS, 4.0D, 160.0D, " blocks");
        addTickOption(options, "null_crown", "null.active.cooldown", "Pulse cooldown", "Cooldown after Null Pulse.", IxriVelConfig.NULL_CROWN_ACTIVE_COOLDOWN_TICKS, 0, 2400);
        addDoubleOption(options, "null_crown", "null.active.range", "Pulse range", "Cone range.", IxriVelConfig.NULL_CROWN_ACTIVE_RANGE, 2.0D, 96.0D, " blocks");
        addDoubleOption(options, "null_crown", "null.active.cone", "Pulse cone", "Cone width.", IxriVelConfig.NULL_CROWN_ACTIVE_CONE_DEGREES, 5.0D, 180.0D, " deg");
        addTickOption(options, "null_crown", "null.active.duration", "Suppress duration", "How long targets lose artifact access.", IxriVelConfig.NULL_CROWN_ACTIVE_SUPPRESSION_DURATION_TICKS, 20, 400);
        addToggleOption(options, "null_crown", "null.active.cancel_active", "Cancel actives", "Interrupt active artifact states.", IxriVelConfig.NULL_CROWN_ACTIVE_CANCEL_ACTIVE_STATES);
        addToggleOption(options, "null_crown", "null.active.cancel_ult", "Cancel ult casts", "Interrupt ultimate channeling/casts.", IxriVelConfig.NULL_CROWN_ACTIVE_CANCEL_ULTIMATE_CASTS);
        addTickOption(options, "null_crown", "null.ultimate.cooldown", "Great Null cooldown", "Cooldown after Great Null.", IxriVelConfig.NULL_CROWN_ULTIMATE_COOLDOWN_TICKS, 0, 3600);
        addTickOption(options, "null_crown", "null.ultimate.duration", "Great Null duration", "Global suppression duration.", IxriVelConfig.NULL_CROWN_ULTIMATE_DURATION_TICKS, 100, 800);
        addToggleOption(options, "null_crown", "null.ultimate.cancel_states", "Cancel long states", "End dangerous existing artifact states.", IxriVelConfig.NULL_CROWN_ULTIMATE_CANCEL_EXISTING_ARTIFACT_STATES);
        addToggleOption(options, "null_crown", "null.ultimate.same_dimension", "Same dimension", "Only suppress players in owner dimension.", IxriVelConfig.NULL_CROWN_ULTIMATE_SAME_DIMENSION_ONLY);

        // List.copyOf freezes the result. It would also reject null elements, but none of the
        // helpers adds one.
        return List.copyOf(options);
    }

    /**
     * Wraps an IntValue as a NUMBER option whose range is given directly in the stored unit. The
     * getter returns the boxed Integer, which value() widens to double. The setter rounds the
     * clamped double to the nearest int, so 2.6 on hud.layout stores 3. The default is read once
     * here and widened to double.
     */
    private static void addIntOption(
        List<TuningOption> options,
        String artifactId,
        String id,
        String label,
        String description,
        ForgeConfigSpec.IntValue value,
        double min,
        double max,
        String suffix
    ) {
        // The lambdas capture the config value, so this option reads and writes that one config
        // entry for as long as the list exists.
        options.add(new TuningOption(
            artifactId,
            id,
            label,
            description,
            Kind.NUMBER,
            min,
            max,
            suffix,
            () -> getIntValue(value),
            newValue -> setIntValue(value, newValue),
            value.getDefault()
        ));
    }

    /**
     * Wraps a tick-count IntValue as a NUMBER option measured in seconds, with suffix "s". Bounds
     * and default are converted once by dividing by 20 ticks per second. Reads divide the live
     * tick count by 20; writes multiply by 20 and round.
     */
    private static void addTickOption(
        List<TuningOption> options,
        String artifactId,
        String id,
        String label,
        String description,
        ForgeConfigSpec.IntValue value,
        int minTicks,
        int maxTicks
    ) {
        // Dividing by 20.0D rather than 20 keeps the fraction: 5 ticks gives 0.25 s instead of 0.
        double minSeconds = minTicks / 20.0D;
        double maxSeconds = maxTicks / 20.0D;
        // getDefault() is unboxed before the division, so a default of 200 ticks becomes 10.0 s.
        double defaultSeconds = value.getDefault() / 20.0D;
        // Round-trip example: a request of 1.23 s lies inside 0..5 s, becomes 24.6 ticks, rounds
        // to 25, and reads back as 1.25 s. The shown value can therefore differ from the requested
        // one by up to 0.025 s.
        options.add(new TuningOption(
            artifactId,
            id,
            label,
            description,
            Kind.NUMBER,
            minSeconds,
            maxSeconds,
            "s",
            () -> getTickSeconds(value),
            newValue -> setTickSeconds(value, newValue),
            defaultSeconds
        ));
    }

    /**
     * Wraps a DoubleValue directly, with no unit conversion, rounding or inversion. value::get
     * yields a boxed Double that value() unwraps, and value::set receives the clamped double after
     * autoboxing.
     */
    private static void addDoubleOption(
        List<TuningOption> options,
        String artifactId,
        String id,
        String label,
        String description,
        ForgeConfigSpec.DoubleValue value,
        double min,
        double max,
        String suffix
    ) {
        options.add(new TuningOption(
            artifactId,
            id,
            label,
            description,
            Kind.NUMBER,
            min,
            max,
            suffix,
            value::get,
            value::set,
            value.getDefault()
        ));
    }

    /**
     * Plain toggle: an invertible toggle with inversion off, so the exposed state equals the
     * stored boolean.
     */
    private static void addToggleOption(
        List<TuningOption> options,
        String artifactId,
        String id,
        String label,
        String description,
        ForgeConfigSpec.BooleanValue value
    ) {
        addInvertibleToggleOption(options, artifactId, id, label, description, value, false);
    }

    /**
     * Wraps a BooleanValue as a BOOLEAN option over 0..1. When inverted is set, the getter, the
     * setter and the default are all flipped together, so callers only ever see the exposed
     * meaning. Flipping only one of them would make a freshly saved value read back as its
     * opposite.
     */
    private static void addInvertibleToggleOption(
        List<TuningOption> options,
        String artifactId,
        String id,
        String label,
        String description,
        ForgeConfigSpec.BooleanValue value,
        boolean inverted
    ) {
        // Default snapshot in exposed terms: an inverted option whose config default is true
        // reports a default of 0.0.
        boolean defaultEnabled = inverted ? !value.getDefault() : value.getDefault();
        // Range 0..1 with no suffix. set() clamps to this range first, so 7.0 becomes 1.0 and
        // counts as ON.
        options.add(new TuningOption(
            artifactId,
            id,
            label,
            description,
            Kind.BOOLEAN,
            0.0D,
            1.0D,
            "",
            () -> getToggleValue(inverted, value),
            newValue -> setToggleValue(value, inverted, newValue),
            defaultEnabled ? 1.0D : 0.0D
        ));
    }

    /**
     * Descriptive data for one artifact. id is the key matched by artifact() and by each option's
     * artifactId. color holds a hex literal such as 0x6CEBFF. The remaining components are
     * descriptive strings.
     */
    public record ArtifactEntry(
        String id,
        String label,
        int color,
        String role,
        String summary,
        String passive,
        String active,
        String ultimate,
        String tuningHint
    ) {
    }

    /**
     * Tells callers how to read an option. NUMBER values range over min..max; BOOLEAN values read
     * as 0.0 or 1.0 and format as ON or OFF.
     */
    public enum Kind {
        NUMBER,
        BOOLEAN
    }

    /**
     * One tunable setting. min, max and defaultValue are in the caller-facing unit: seconds for
     * tick options, and the exposed meaning for inverted toggles. getter and setter translate to
     * and from the stored config type. Every read and write goes through the lambdas, so the
     * record holds no copy of the current value.
     */
    public record TuningOption(
        String artifactId,
        String id,
        String label,
        String description,
        Kind kind,
        double min,
        double max,
        String suffix,
        ValueGetter getter,
        ValueSetter setter,
        double defaultValue
    ) {
        /**
         * Normalizes whatever the getter returns into a double, so NUMBER and BOOLEAN options
         * share one read path.
         */
        public double value() {
            Object raw = this.getter.get();
            // Boolean results come from toggle getters, already inverted where needed; true maps
            // to 1.0.
            if (raw instanceof Boolean enabled) {
                return enabled ? 1.0D : 0.0D;
            }
            // Covers the Integer from int getters and the Double from tick and double getters.
            if (raw instanceof Number number) {
                return number.doubleValue();
            }
            // Any other result, including null (instanceof is false for null), reads as 0.0
            // instead of throwing.
            return 0.0D;
        }

        /**
         * The 0.5 threshold matches setToggleValue, so 1.0 reads as true and 0.0 as false. On a
         * NUMBER option it only tests whether value() is at least 0.5.
         */
        public boolean boolValue() {
            return value() >= 0.5D;
        }

        /**
         * Write path shared by apply() and direct callers. Non-finite input is ignored with no
         * signal. Finite input is clamped into min..max before the setter converts it; for
         * example, 2.0 on hud.scale clamps to 1.15 and stores 1.15.
         */
        public void set(double requested) {
            if (!Double.isFinite(requested)) {
                return;
            }
            // The inner min caps the request at max, and the outer max raises it to min. Because
            // every option here has min no greater than max, the result always lies in the range.
            double clamped = Math.max(this.min, Math.min(this.max, requested));
            this.setter.set(clamped);
        }

        /**
         * Builds display text in three cases: ON or OFF for booleans, a preset name for
         * hud.layout, and otherwise the number followed by its suffix.
         */
        public String formattedValue() {
            if (this.kind == Kind.BOOLEAN) {
                return this.boolValue() ? "ON" : "OFF";
            }
            // Special-cased by id because the preset is stored as an int. The value is rounded
            // before the cast, so the name follows the nearest preset rather than a truncated
            // value.
            if ("hud.layout".equals(this.id)) {
                return layoutName((int) Math.round(value()));
            }
            double value = value();
            // Values within 0.001 of a whole number print without decimals: 3.0 blocks prints "3
            // blocks", and 0.9996 on hud.scale prints "1x". Locale.ROOT makes the output
            // independent of the default locale, so the decimal separator is always a dot.
            if (Math.abs(value - Math.rint(value)) < 0.001D) {
                return String.format(Locale.ROOT, "%.0f%s", value, this.suffix);
            }
            return String.format(Locale.ROOT, "%.2f%s", value, this.suffix);
        }
    }

    /**
     * Returns Object so one interface can carry Boolean, Integer and Double getters;
     * TuningOption.value() does the conversion to double.
     */
    @FunctionalInterface
    public interface ValueGetter {
        Object get();
    }

    /**
     * Receives the already clamped double; each implementation converts it to the stored type.
     */
    @FunctionalInterface
    public interface ValueSetter {
        void set(double value);
    }

    /**
     * Maps the hud.layout preset number to a label. Only 1, 2 and 3 have their own names; 0 and
     * any other number, including negatives or values above 3, print HOTBAR.
     */
    public static String layoutName(int preset) {
        return switch (preset) {
            case 1 -> "RIGHT";
            case 2 -> "TOP";
            case 3 -> "LEFT";
            default -> "HOTBAR";
        };
    }

    /**
     * Turns an exposed double back into a boolean at the 0.5 threshold. When inverted, a value
     * below 0.5 stores true. Requesting 1.0 on a through_walls option therefore stores false for
     * the line-of-sight flag, and 0.0 stores true.
     */
    private static void setToggleValue(ForgeConfigSpec.BooleanValue value, boolean inverted, double newValue) {
        boolean enabled = inverted ? newValue < 0.5D : newValue >= 0.5D;
        value.set(enabled);
    }

    /**
     * Reads the live flag and flips it when inverted. The result is a boxed Boolean, which value()
     * maps to 1.0 or 0.0.
     */
    private static Object getToggleValue(boolean inverted, ForgeConfigSpec.BooleanValue value) {
        return inverted ? !value.get() : value.get();
    }

    /**
     * Converts seconds to ticks with Math.round, to the nearest tick: 0.06 s is 1.2 ticks and
     * stores 1. Values arrive already clamped by set(), so the product stays within the option's
     * tick bounds and fits an int.
     */
    private static void setTickSeconds(ForgeConfigSpec.IntValue value, double seconds) {
        value.set((int) Math.round(seconds * 20.0D));
    }

    /**
     * Returns seconds as a boxed Double; 25 ticks reads as 1.25.
     */
    private static Object getTickSeconds(ForgeConfigSpec.IntValue value) {
        return value.get() / 20.0D;
    }

    /**
     * Rounds to the nearest int rather than truncating, so 2.6 stores 3 and -2.6 stores -3.
     */
    private static void setIntValue(ForgeConfigSpec.IntValue value, double amount) {
        value.set((int) Math.round(amount));
    }

    /**
     * Returns the boxed Integer unchanged; value() widens it to double.
     */
    private static Object getIntValue(ForgeConfigSpec.IntValue value) {
        return value.get();
    }

    /**
     * Exact, case-sensitive comparison. Option ids are non-null literals, so a null argument
     * simply yields false.
     */
    private static boolean matchesOptionId(String id, TuningOption option) {
        return option.id().equals(id);
    }

    /**
     * Exact, case-sensitive comparison of the entry's id; a null argument never matches.
     */
    private static boolean matchesArtifactId(String artifactId, ArtifactEntry entry) {
        return entry.id().equals(artifactId);
    }

    /**
     * Compares the option's group key, not its id prefix, so the targeting.* options match "hud".
     */
    private static boolean matchesOptionArtifactId(String artifactId, TuningOption option) {
        return option.artifactId().equals(artifactId);
    }
}
