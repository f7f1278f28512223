/*
 * Computes per-frame transforms for artifact meshes from a time value and open, activate and
 * reveal levels, and splits some combined mesh parts into separately animated pieces. articulate
 * cuts listed parts into connected triangle groups and names each group by its bounds, often by
 * the nearest entry in the same center tables that part later uses as pivots. The piece names
 * articulate emits are names that part matches. body gives the whole-artifact pose. part gives
 * each named part's pose by style and name, with a generic outward drift for known fragments and a
 * simple spin or bob by motionKind otherwise. All time-based motion repeats over LOOP ticks, and
 * the class holds no mutable state.
 */
package ixrivel.client.render.artifact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.ToIntFunction;

/** Deterministic mechanism poses derived directly from the generated meshes. */
public final class ArtifactMeshMotion {
    /**
     * One part's transform: offsets x, y, z, a pivot point, pitch/yaw/roll angles in degrees
     * (matching sweep), per-axis scale and an emission level. part sets the pivot for rotating
     * pieces; body always leaves it at zero.
     */
    public record Pose(float x, float y, float z,
                       float pivotX, float pivotY, float pivotZ,
                       float pitch, float yaw, float roll,
                       float scaleX, float scaleY, float scaleZ,
                       float emission) {
        /**
         * The neutral pose: zero offsets, pivot and angles, unit scale, no emission.
         */
        public static final Pose IDENTITY = new Pose(0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0);
    }

    /**
     * Time loop length in ticks. wrappedTime folds t into it, wave cycle counts are whole cycles
     * per LOOP, and every sweep rate used here gives whole turns to within float rounding, so
     * motion restarts without a jump; for example .28 degrees per tick gives 20160 degrees, 56
     * turns.
     */
    private static final double LOOP = 72000;
    /**
     * Piece names for split parts, in output order; each index matches the row of the same group's
     * center table or the value returned by that group's index chooser.
     */
    private static final String[] GEARS = {"clock_gear_upper","clock_gear_lower","clock_gear_small"};
    private static final String[] CONTAINMENT = {"containment_fragment_right","containment_fragment_left","containment_fragment_top"};
    private static final String[] ORBITS = {"orbit_fragment_upper","orbit_fragment_lower"};
    private static final String[] BOOK_FRAGMENTS = {"cover_fragment_right","cover_fragment_top","cover_fragment_crystal"};
    private static final String[] CLOCK_FRAGMENTS = {"clock_fragment_case","clock_fragment_crystal"};
    private static final String[] PAGES = {"page_leaf_a","page_leaf_b","page_leaf_c","page_leaf_d","page_leaf_e","page_leaf_f","page_leaf_g","page_leaf_h","page_leaf_i","bound_page_ribbon"};
    private static final String[] CLASPS = {"clasp_rear_mounts","clasp_front_tongues","clasp_side_hinges"};
    private static final String[] RIFTS = {"rift_fragment_upper","rift_fragment_middle","rift_fragment_lower"};
    /**
     * Center points of split pieces. nearestCenter assigns mesh pieces by them, and part uses the
     * gear rows as rotation pivots and the others, through centerOf, as pivots and drift
     * directions, so moving a center changes both the split and the motion.
     */
    private static final float[][] GEAR_CENTERS = {{-0.179F,0.171F,0.053F},{0.174F,-0.142F,0.060F},{-0.110F,-0.228F,0.056F}};
    private static final float[][] CONTAINMENT_CENTERS = {{0.360F,0.250F,0.060F},{-0.340F,-0.290F,0.120F},{0.220F,0.430F,-0.130F}};
    private static final float[][] ORBIT_CENTERS = {{0.110F,0.490F,0.060F},{-0.120F,-0.410F,0.250F}};
    private static final float[][] BOOK_CENTERS = {{0.438F,0.125F,0.165F},{0.138F,0.480F,0.112F},{0.073F,0.065F,0.288F}};
    private static final float[][] CLOCK_CENTERS = {{0.332F,-0.340F,0.012F},{-0.152F,0.448F,0.144F}};
    private static final float[][] RIFT_CENTERS = {{-0.030F,0.260F,0.000F},{0.024F,-0.070F,0.020F},{0.035F,-0.250F,-0.020F}};
    private static final float[] PRONG_CENTER = {0.370F,0.300F,0.035F};
    private static final float[] SEAL_CENTER = {-0.340F,0.310F,-0.110F};

    private ArtifactMeshMotion() {}

    /**
     * Whole-artifact pose. Levels are clamped to 0..1 and reveal is eased, so before reveal the
     * body sits .055 lower, .045 back and scaled to .92, and grows into place as reveal reaches 1.
     * Open tilts pitch by up to -2 and adds a fast roll jitter of up to .8; emission reaches .28
     * with open and activate both 1.
     */
    public static Pose body(ArtifactVisualStyle style, float t, float open, float activate, float reveal) {
        open = clamp(open); activate = clamp(activate); float p = smooth(clamp(reveal));
        // Per-style phase offset in radians, so artifacts of different styles do not bob in step.
        float s = style.ordinal() * .71F;
        float y = .0035F*wave(t,487,s) - .055F*(1-p);
        float pitch = .70F*wave(t,307,s+1) - 2.0F*open;
        float roll = .55F*wave(t,251,s) + open*wave(t,1709,s)*.80F;
        float scale = 1 - .08F*(1-p);
        return new Pose(0,y,-.045F*(1-p),0,0,0,pitch,0,roll,scale,scale,scale,.10F*open + .18F*activate);
    }

    /**
     * Pose of one named mesh part. The style switch picks hand-tuned motion for known names; names
     * a style does not list fall through to the generic fragment drift if centerOf knows them,
     * else to a motionKind spin or bob. motionKind is read only in that last fallback, and
     * shattered only for the nucleus wobble.
     */
    public static Pose part(ArtifactVisualStyle style, boolean shattered, String partName, int motionKind,
                            float t, float open, float activate, float reveal) {
        open = clamp(open); activate = clamp(activate);
        // dispersal is 1 at reveal 0 and 0 at reveal 1. Delayed parts hold at 1 until reveal passes
        // their delay. For example, delay .12 and reveal .56 give (.44/.88)=.5, so dispersal is .5.
        // Delays stay below 1, so the divisor is never zero.
        float dispersal = 1 - smooth(clamp((clamp(reveal)-fragmentDelay(partName)) / (1-fragmentDelay(partName))));
        // These defaults form the neutral pose, so a case that assigns nothing leaves the part
        // still and unlit.
        float dx=0,dy=0,dz=0,px=0,py=0,pz=0,pitch=0,yaw=0,roll=0,sx=1,sy=1,sz=1,emissive=0;
        // Set false by a style's default branch when the name is not in its table; styles without
        // a case here keep it true and get the neutral pose whatever the name or motionKind.
        boolean known = true;
        switch (style) {
            case GRAVITY_CORE -> {
                known = true;
                switch (partName) {
                    // The first assignment sets all three axes, then sy is replaced with an
                    // opposite-phase wave, so the core squashes vertically while pulsing. With
                    // open and activate at 1, dispersal 0 and the wave at 0, x and z scale to .64
                    // and y to .84.
                    case "singularity_core", "core_fracture_veins" -> { sx=sy=sz=1+.025F*wave(t,601,0)-.13F*open-.23F*activate-.32F*dispersal; sy=1-.012F*wave(t,601,0)+.04F*open-.20F*activate-.32F*dispersal; emissive=.28F*open+.55F*activate; }
                    case "outer_gimbal" -> { roll = sweep(t,-.20F)-15*open-28*activate-85*dispersal; yaw=11*wave(t,71,1)-17*activate; sx=sy=sz=1+.015F*open+.04F*activate-.10F*dispersal; }
                    case "inner_gimbal" -> { pitch = sweep(t,.28F)+22*open+39*activate+100*dispersal; yaw=14*wave(t,83)+23*activate; sx=sy=sz=1-.025F*open-.055F*activate-.16F*dispersal; emissive=.35F*open+.50F*activate; }
                    case "equatorial_drive" -> { yaw = sweep(t,.55F)+25*open+52*activate; pitch=7*wave(t,139,.3F)+16*activate+58*dispersal; sx=sy=sz=1-.025F*open-.070F*activate-.22F*dispersal; }
                    default -> known = false;
                }
            }
            case MATERIALIZER -> {
                known = true;
                switch (partName) {
                    case "induction_flywheel" -> { roll = sweep(t,-.60F)+32*open+65*activate+95*dispersal; yaw=7*wave(t,197,1)+17*activate+42*dispersal; sx=sy=sz=1+.045F*open+.075F*activate-.27F*dispersal; emissive=.35F*open+.55F*activate; }
                    case "containment_housing" -> { /* no motion */ }
                    // The nucleus wobbles 8 degrees when shattered instead of 3.
                    case "floating_cut_nucleus" -> { yaw = sweep(t,.45F)+18*open-28*activate; pitch=(shattered?8:3)*wave(t,419,.8F); sx=sz=1-.07F*open-.13F*activate-.42F*dispersal; sy=1+.07F*open-.08F*activate-.42F*dispersal; dy=.012F*wave(t,733)+.025F*open-.026F*activate-.12F*dispersal; emissive=.30F*open+.50F*activate; }
                    default -> known = false;
                }
            }
            case RIFT_ANCHOR -> {
                known = true;
                switch (partName) {
                    case "suspended_rift" -> { dy=.013F*wave(t,577,.5F)+.045F*open-.035F*activate-.13F*dispersal; yaw=5*wave(t,227)+13*open-12*activate; sx=sz=1-.075F*open-.11F*activate-.32F*dispersal; sy=1+.08F*open-.06F*activate-.24F*dispersal; emissive=.30F*open+.50F*activate; }
                    case "hooked_anchor" -> { /* no motion */ }
                    case "dimensional_seal" -> { roll = sweep(t,-.15F)+38*open-62*activate+65*dispersal; sx=sy=sz=1+.055F*open-.025F*activate-.22F*dispersal; dz=.025F*open-.016F*activate; }
                    default -> known = false;
                }
            }
            case ASTRAL_EYE -> {
                known = true;
                switch (partName) {
                    // The gaze wander shrinks to a quarter when fully open while open adds a fixed
                    // 9 degree turn; the pivot is offset .014 on z.
                    case "spherical_ocular_globe" -> { yaw = (8*wave(t,113)+2*wave(t,431,.7F))*(1-.75F*open)+9*open-5*activate-14*dispersal; pitch=4.5F*wave(t,79,1)*(1-.65F*open)-5*activate+7*dispersal; pz=.014F; emissive=.20F*open+.42F*activate; }
                    case "armored_orbital_socket","rear_meridian_inlays","orbital_armor_segments" -> { /* no motion */ }
                    default -> known = false;
                }
            }
            case BLOOD_COMPASS -> {
                known = true;
                switch (partName) {
                    case "tracking_needle" -> {
                        py=.094F;
                        // The swing factor falls to .12 with only open at 1, .35 with only
                        // activate at 1 and .07 with both, so the needle steadies; dispersal turns
                        // it 115 degrees away before reveal.
                        yaw = (26*wave(t,67,.3F)+5*wave(t,347)) * (1-.88F*open-.65F*activate+.60F*open*activate)
                              + 12*open-22*activate + (2.5F*open+1.5F*activate)*wave(t,1871) - 115*dispersal;
                        dy=.024F*dispersal; emissive=.30F*open+.38F*activate;
                    }
                    case "machined_compass_case","engraved_compass_dial","attached_winding_crown_and_bail","compass_back_medallion" -> { /* fixed case */ }
                    default -> known = false;
                }
            }
            case CHAMELEON -> {
                known = true;
                switch (partName) {
                    case "curved_mask_shell" -> { emissive=.20F*open+.35F*activate; }
                    case "recessed_optic_assemblies" -> { dz=-.025F*dispersal-.004F*activate; pitch=0; yaw=0; dx=.005F*wave(t,157)*(1-.65F*open); dy=.0025F*wave(t,109,1); emissive=.28F*open+.44F*activate; }
                    case "inset_vents_and_camouflage_channels" -> { emissive=.20F*open+.35F*activate; }
                    case "brow_and_nasal_armor","overlapping_cheek_plates" -> { emissive=.20F*open+.35F*activate; }
                    default -> known = false;
                }
            }
            case NULL_CROWN -> {
                known = true;
                switch (partName) {
                    case "suspended_void_jewel" -> { px=0; py=.010F; pz=0; dy=.035F+.018F*wave(t,419)+.085F*open+.140F*activate-.15F*dispersal; yaw=sweep(t,.30F)+22*open-34*activate+80*dispersal; pitch=0; roll=5*wave(t,233,.5F)+8*activate*wave(t,797); sx=sy=sz=1+.08F*open+.16F*activate-.45F*dispersal; emissive=.25F*open+.60F*activate; }
                    case "forged_crown_band","scalloped_band_ornament","mounted_amethyst_seats","curved_blade_spires","interior_lining" -> { emissive=.18F*open+.44F*activate; }
                    default -> known = false;
                }
            }
            case ARCHITECTS_CODEX -> {
                // Cover angle shared by the cover, clasps and leaves: about 7 closed, 45 with open
                // 1, 79 with open and activate both 1, plus a 2 degree wave.
                known = true; float A=coverAngle(t,open,activate);
                switch (partName) {
                    case "working_book_clasps" -> { /* partitioned by articulate */ }
                    case "clasp_rear_mounts" -> { /* no motion */ }
                    case "bound_page_ribbon","rounded_binding_and_spine_bands" -> { /* no motion */ }
                    case "separate_front_cover","fractured_front_cover","architectural_cover_relief" -> { px=-.303F; pz=.138F; yaw=-(A+24*dispersal); emissive=.16F*open+.35F*activate; }
                    case "separate_back_cover" -> { /* no motion */ }
                    case "clasp_front_tongues","clasp_side_hinges" -> {
                        // Clasps start at 22 and add up to 30 as the cover angle reaches 30. At
                        // rest A is about 7, and 7/30 eases to about .087, so yaw is near -24.6;
                        // from A of 30 upward the clasp holds at -52 before dispersal.
                        px=.343F; pz=-.154F; yaw=-(22+30*smooth(clamp(A/30))+12*dispersal);
                    }
                    case "stacked_individual_page_leaves" -> { /* partitioned by articulate */ }
                    default -> {
                        // Only single-letter leaf names reach this branch; the ribbon has its own
                        // case above.
                        if (partName.startsWith("page_leaf_") && partName.length()==11) {
                            // Leaf a gives i 0 and f .1, leaf i gives i 8 and f .9, so later
                            // leaves turn further. The pivot z of -.088 + i*.022 is the same
                            // spacing pageIndex uses to assign leaves.
                            int i=partName.charAt(10)-'a'; float f=(i+1)/10F;
                            // For example, leaf e with A at 45 and dispersal 0 turns -13.5 degrees
                            // plus its flutter.
                            px=-.285F; pz=-.088F+i*.022F; yaw=-A*f*.60F-13*f*dispersal-(1.3F+3*open+4*activate)*f*wave(t,641,i*.38F);
                        } else known=false;
                    }
                }
            }
            case CAUSALITY_SHARD -> {
                known = true;
                switch (partName) {
                    // The pivots are the GEAR_CENTERS. The lower gear
                    // turns the other way, and the small gear turns faster.
                    case "clock_gear_upper","clock_gear_lower","clock_gear_small" -> { int i=partName.equals(GEARS[0])?0:partName.equals(GEARS[1])?1:2; px=GEAR_CENTERS[i][0]; py=GEAR_CENTERS[i][1]; pz=GEAR_CENTERS[i][2]; roll=(i==1?-1:1)*(sweep(t,i==2?.90F:.75F)+36*open-65*activate+85*dispersal); dz=.025F*dispersal; sx=sy=sz=1-.16F*dispersal; }
                    case "clock_hand" -> { px=0; py=0; pz=.274F; roll=sweep(t,-.30F)+28*open-78*activate+70*dispersal; dz=.032F*dispersal; }
                    // Every field is reset to its default, so the crystal stays fixed and only
                    // glows.
                    case "causality_crystal" -> { px=0; py=0; pz=0; pitch=0; yaw=0; roll=0; dx=0; dy=0; dz=0; sx=sy=sz=1; emissive=.17F*open+.40F*activate; }
                    case "broken_solid_clock_housing","clock_face_indices_and_case_fasteners","movement_bridges_and_bearing_caps","fractured_crystal_cradle" -> { emissive=.17F*open+.40F*activate; }
                    case "exposed_clock_gears" -> { /* partitioned by articulate */ }
                    default -> known=false;
                }
            }
            default -> {}
        }
        if (!known) {
            // Generic fragment motion: pivot at the piece center, push outward along the line from
            // origin to that center, then tumble and shrink by dispersal. Names without a center
            // use motionKind instead: 1 yaw spin, 2 roll spin, 3 pitch spin, 4 small vertical bob;
            // any other value leaves the pose neutral.
            float[] c = centerOf(partName);
            if (c != null) {
                px=c[0]; py=c[1]; pz=c[2];
                // The phase comes from the low 8 bits of the name's hash, 0 to about 7.9 radians,
                // so fragments wobble out of step yet each always the same way. amount is mostly
                // dispersal: .36 when fully unrevealed.
                float phase=(partName.hashCode()&255)*.031F, amount=.065F*open-.070F*activate+.360F*dispersal;
                // The .18 floor keeps near-origin centers from getting a full-length push.
                // containment_fragment_right at (.36,.25,.06) has length about .442, so at
                // dispersal 1 it moves about .293 on x and .203 on y; rift_fragment_middle, length
                // about .077, is divided by .18 and moves far less.
                float mag=Math.max(.18F,(float)Math.sqrt(px*px+py*py+pz*pz));
                // On top of the radial part, z gets an extra positive push from open and
                // dispersal.
                dx=px/mag*amount+.006F*wave(t,367,phase); dy=py/mag*amount+.009F*wave(t,541,phase+1); dz=pz/mag*amount+.025F*open+.055F*dispersal;
                pitch=5*wave(t,283,phase)+9*open-6*activate+27*dispersal; yaw=7*wave(t,197,phase)+15*open-10*activate-35*dispersal; roll=4*wave(t,419,phase)+12*open-9*activate+24*dispersal;
                sx=sy=sz=1-.12F*dispersal; emissive=.22F*open+.48F*activate;
            } else if (motionKind == 1) yaw=sweep(t,.45F);
            else if (motionKind == 2) roll=sweep(t,-.30F);
            else if (motionKind == 3) pitch=sweep(t,.28F);
            else if (motionKind == 4) dy=.009F*wave(t, 974, style.ordinal());
        }
        return new Pose(dx,dy,dz,px,py,pz,pitch,yaw,roll,sx,sy,sz,emissive);
    }

    /**
     * Cover opening in degrees. The -24*open*activate term keeps full open plus activate at 79
     * instead of 103.
     */
    private static float coverAngle(float t, float open, float activate) {
        return 7 + 2*wave(t,227,.3F) + 38*open + 58*activate - 24*open*activate;
    }

    /**
     * Reveal delay for a part's dispersal. Fragment pieces wait .12; page leaves wait .040 plus
     * .009 per letter, so leaf a starts at .040 and leaf i at .112; other names have no delay. All
     * values stay below 1.
     */
    private static float fragmentDelay(String name) {
        if (name.contains("fragment") || name.equals("severed_prong") || name.equals("fractured_seal")) return .12F;
        if (name.startsWith("page_leaf_")) return .040F + .009F*(name.charAt(name.length()-1)-'a');
        return 0;
    }

    private static float wave(float t, int cycles) { return wave(t, cycles, 0); }
    /**
     * cycles is the number of whole cycles per LOOP, so the wave meets itself where time wraps. For
     * example, 601 gives a period of about 119.8 ticks.
     */
    private static float wave(float t, int cycles, float phase) { return (float)Math.sin(wrappedTime(t) * (Math.PI*2*cycles / LOOP) + phase); }
    /**
     * Continuous rotation angle. Java's % keeps the sign, so a negative rate or negative t gives
     * an angle between -360 and 0.
     */
    private static float sweep(float t, float degreesPerTick) { return (float)(wrappedTime(t) * degreesPerTick % 360); }
    /**
     * Non-finite time maps to 0 so NaN never reaches a pose; negative t stays negative after %.
     */
    private static double wrappedTime(float t) { return Float.isFinite(t) ? t % LOOP : 0; }
    /**
     * Limits a level to 0..1; NaN and both infinities become 0, so even +infinity yields 0, not 1.
     */
    private static float clamp(float v) { return Float.isFinite(v) ? Math.max(0,Math.min(1,v)) : 0; }
    /**
     * Smootherstep 6v^5-15v^4+10v^3: 0 maps to 0, .5 to .5 and 1 to 1, with zero slope at both
     * ends. Every caller clamps first, since inputs outside 0..1 overshoot.
     */
    private static float smooth(float v) { return v*v*v*(v*(v*6-15)+10); }

    /**
     * Centers of loose fragment pieces for part's generic drift; null marks a name that only gets
     * motionKind motion. The shared arrays are returned, and the shown callers only read them.
     */
    private static float[] centerOf(String name) {
        return switch (name) {
            case "containment_fragment_right" -> CONTAINMENT_CENTERS[0];
            case "containment_fragment_left" -> CONTAINMENT_CENTERS[1];
            case "containment_fragment_top" -> CONTAINMENT_CENTERS[2];
            case "orbit_fragment_upper" -> ORBIT_CENTERS[0];
            case "orbit_fragment_lower" -> ORBIT_CENTERS[1];
            case "cover_fragment_right" -> BOOK_CENTERS[0];
            case "cover_fragment_top" -> BOOK_CENTERS[1];
            case "cover_fragment_crystal" -> BOOK_CENTERS[2];
            case "clock_fragment_case" -> CLOCK_CENTERS[0];
            case "clock_fragment_crystal" -> CLOCK_CENTERS[1];
            case "rift_fragment_upper" -> RIFT_CENTERS[0];
            case "rift_fragment_middle" -> RIFT_CENTERS[1];
            case "rift_fragment_lower" -> RIFT_CENTERS[2];
            case "severed_prong" -> PRONG_CENTER;
            case "fractured_seal" -> SEAL_CENTER;
            default -> null;
        };
    }

    /**
     * Vertex position quantized to millionths, so positions equal to within rounding become equal
     * hash keys and triangles touching at a corner join one piece.
     */
    private record Vertex(int x, int y, int z) {
        private static Vertex of(float[] source, int offset) {
            return new Vertex(Math.round(source[offset] * 1_000_000F),
                    Math.round(source[offset + 1] * 1_000_000F),
                    Math.round(source[offset + 2] * 1_000_000F));
        }
    }

    /**
     * Axis-aligned box over one connected piece; x(), y() and z() give the box midpoint, not the
     * vertex average, so the choosers classify by box center.
     */
    private static final class Bounds {
        /**
         * Infinite starting values make the first include set both ends of each axis.
         */
        float minX = Float.POSITIVE_INFINITY, minY = minX, minZ = minX;
        float maxX = Float.NEGATIVE_INFINITY, maxY = maxX, maxZ = maxX;
        void include(float[] v, int offset) {
            minX = Math.min(minX, v[offset]); maxX = Math.max(maxX, v[offset]);
            minY = Math.min(minY, v[offset+1]); maxY = Math.max(maxY, v[offset+1]);
            minZ = Math.min(minZ, v[offset+2]); maxZ = Math.max(maxZ, v[offset+2]);
        }
        float x() { return (minX + maxX) * .5F; }
        float y() { return (minY + maxY) * .5F; }
        float z() { return (minZ + maxZ) * .5F; }
    }

    /** Splits generated fragment meshes by connectivity so each independently animates. */
    public static ArtifactMeshData articulate(ArtifactMeshData source, boolean includeMiddleProng) {
        // Parts named in the switch are replaced by their pieces, which keep the parent's motion
        // value and appear in names-array order; all others pass through unchanged and in order.
        // The triangles value is carried over from source as is.
        List<ArtifactMeshData.Part> out = new ArrayList<>();
        for (ArtifactMeshData.Part part : source.parts()) {
            switch (part.name()) {
                case "exposed_clock_gears" -> splitPart(part, GEARS, ArtifactMeshMotion::gearIndex, out);
                case "detached_containment" -> splitPart(part, CONTAINMENT, ArtifactMeshMotion::containmentIndex, out);
                case "fractured_orbit" -> splitPart(part, ORBITS, ArtifactMeshMotion::orbitIndex, out);
                case "separated_stone_cover_fragments" -> splitPart(part, BOOK_FRAGMENTS, ArtifactMeshMotion::bookIndex, out);
                case "suspended_clock_fragment" -> splitPart(part, CLOCK_FRAGMENTS, ArtifactMeshMotion::clockIndex, out);
                case "suspended_rift" -> {
                    // Without includeMiddleProng the rift stays one part, and part animates it as
                    // suspended_rift.
                    if (includeMiddleProng) splitPart(part, RIFTS, ArtifactMeshMotion::riftIndex, out);
                    else out.add(part);
                }
                case "stacked_individual_page_leaves" -> splitPart(part, PAGES, ArtifactMeshMotion::pageIndex, out);
                case "working_book_clasps" -> splitPart(part, CLASPS, ArtifactMeshMotion::claspIndex, out);
                default -> out.add(part);
            }
        }
        return new ArtifactMeshData(List.copyOf(out), source.triangles());
    }

    /**
     * Pieces wholly behind z -.12 are rear mounts, pieces wholly in front of .12 are front
     * tongues, and anything straddling either bound counts as side hinges.
     */
    private static int claspIndex(Bounds b) {
        return b.maxZ < -.120F ? 0 : b.minZ > .120F ? 1 : 2;
    }

    private static int pageIndex(Bounds b) {
        // A piece reaching below y -.42 and under .12 wide on x is the ribbon, index 9.
        if (b.minY < -.420F && b.maxX - b.minX < .120F) return 9;
        // Leaves are spaced .022 apart in z from -.088: a box center z of 0 gives 4, page_leaf_e.
        // The result is clamped to 0..8 so stray pieces land on the first or last leaf.
        return Math.max(0, Math.min(8, Math.round((b.z()+.088F)/.022F)));
    }

    /**
     * Index of the closest center by squared distance; ties keep the lower index. The index goes
     * straight into the names array, so each center table must be as long as its names array.
     */
    private static int nearestCenter(Bounds b, float[][] centers) {
        int best = 0; float bestDistance = Float.POSITIVE_INFINITY;
        for (int i=0; i<centers.length; i++) {
            float dx=b.x()-centers[i][0], dy=b.y()-centers[i][1], dz=b.z()-centers[i][2], d=dx*dx+dy*dy+dz*dz;
            if (d < bestDistance) { bestDistance=d; best=i; }
        }
        return best;
    }

    private static int riftIndex(Bounds b) { return nearestCenter(b, RIFT_CENTERS); }
    private static int clockIndex(Bounds b) { return nearestCenter(b, CLOCK_CENTERS); }
    private static int bookIndex(Bounds b) { return nearestCenter(b, BOOK_CENTERS); }
    private static int orbitIndex(Bounds b) { return nearestCenter(b, ORBIT_CENTERS); }
    private static int containmentIndex(Bounds b) { return nearestCenter(b, CONTAINMENT_CENTERS); }
    private static int gearIndex(Bounds b) { return nearestCenter(b, GEAR_CENTERS); }

    /**
     * Union-find root with path halving: each step points a node at its grandparent, shortening
     * later lookups.
     */
    private static int root(int[] parent, int index) {
        while (parent[index] != index) {
            parent[index] = parent[parent[index]];
            index = parent[index];
        }
        return index;
    }

    /**
     * Splits one part's triangles into connected pieces and sorts each into a names slot by the
     * chooser. Four passes: join triangles sharing a position, build bounds per piece, choose a
     * slot per triangle, then copy triangles into exact-size arrays.
     */
    private static void splitPart(ArtifactMeshData.Part part, String[] names,
            ToIntFunction<Bounds> chooser, List<ArtifactMeshData.Part> out) {
        float[] v = part.vertices();
        // Each 30-float record is one triangle of three 10-float vertices, position first, so
        int triangleCount = v.length / 30;
        // Disjoint-set forest over triangles; any float tail shorter than one triangle is ignored
        // by the division above.
        int[] parent = new int[triangleCount];
        HashMap<Vertex, Integer> first = new HashMap<>();
        for (int vi=0; vi<triangleCount; vi++) {
            parent[vi] = vi;
            for (int k=0; k<3; k++) {
                Vertex key = Vertex.of(v, vi*30 + k*10);
                // putIfAbsent returns the first triangle that used this position, or null if the
                // position is new.
                Integer previous = first.putIfAbsent(key, vi);
                // Links this triangle's set under the earlier one's root. Triangles join only
                // through equal quantized positions, so pieces that merely overlap or come close
                // stay apart.
                if (previous != null) parent[root(parent, vi)] = root(parent, previous);
            }
        }

        // One Bounds per connected piece, keyed by its root and grown over every triangle in it.
        HashMap<Integer, Bounds> rootBounds = new HashMap<>();
        for (int vi=0; vi<triangleCount; vi++) {
            Bounds bounds = rootBounds.computeIfAbsent(root(parent, vi), ignored -> new Bounds());
            for (int k=0; k<3; k++) bounds.include(v, vi*30 + k*10);
        }

        int[] partIndex = new int[triangleCount];
        int[] sizes = new int[names.length];
        for (int vi=0; vi<triangleCount; vi++) {
            Bounds bounds = rootBounds.get(root(parent, vi));
            // The chooser sees the whole piece's box, so all triangles of one piece get the same
            // name.
            int index = chooser.applyAsInt(bounds);
            partIndex[vi] = index;
            // Sizes are counted in floats, 30 per triangle, so each output array is allocated
            // exactly.
            sizes[index] += 30;
        }

        float[][] split = new float[names.length][];
        for (int i=0; i<names.length; i++) split[i] = new float[sizes[i]];
        int[] fill = new int[names.length];
        // Triangles keep their original relative order within each piece array.
        for (int vi=0; vi<triangleCount; vi++) {
            int i = partIndex[vi];
            System.arraycopy(v, vi*30, split[i], fill[i], 30);
            fill[i] += 30;
        }
        // Names that received no triangles produce no part, so a source part without a single
        // complete triangle is absent from the output.
        for (int i=0; i<names.length; i++) {
            if (split[i].length > 0) out.add(new ArtifactMeshData.Part(names[i], part.motion(), split[i]));
        }
    }
}
