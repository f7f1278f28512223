/*
 * Gives four artifact item classes a random, one-time chance to become "shattered", stored as an
 * NBT flag on the stack, and runs the alternate abilities those stacks unlock on the server.
 * handleUltimateKeyPressed picks an ability by item class and creates per-caster entries in the
 * static maps. serverTick then advances or retires those entries every tick, and also rolls
 * inventories and scans for incoming projectiles. A Forge hurt listener, registered lazily from
 * serverTick, cancels damage when the rift anchor's dodge fires. Tunables come from a properties
 * file that config() re-reads at most every five seconds, and enrichHudPacket and addTooltip only
 * reshape HUD and tooltip text.
 */
package ixrivel.shattered;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import ixrivel.ability.AbilityManager;
import ixrivel.ability.rift.SafeTeleportHelper;
import ixrivel.ability.suppression.ArtifactSuppressionManager;
import ixrivel.ability.targeting.ArtifactTargetRules;
import ixrivel.ability.targeting.ArtifactTargeting;
import ixrivel.extension.ShatteredCooldownHooks;
import ixrivel.extension.ShatteredGravityPull;
import ixrivel.item.AbilityArtifactItem;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.item.GravityCoreItem;
import ixrivel.item.MaterializerItem;
import ixrivel.item.RiftAnchorItem;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ShatteredArtifacts {
    /**
     * ROLLED_TAG marks that a stack has already had its single roll, so rollArtifact never rolls
     * it again. SHATTERED_TAG is written only when that roll succeeds, and isShattered tests only
     * for its presence.
     */
    private static final String ROLLED_TAG = "ixrivel.shattered_rolled";
    private static final String SHATTERED_TAG = "ixrivel.shattered";
    /**
     * Five seconds in nanoseconds. config() returns its cached snapshot until this much
     * System.nanoTime time has passed since the last read attempt.
     */
    private static final long CONFIG_RELOAD_NANOS = 5_000_000_000L;
    /**
     * Each map below is keyed by the caster's UUID unless noted. A caster therefore holds at most
     * one mark, orbit session, dodge state, singularity, rupture or cage at a time.
     */
    private static final Map<UUID, RiftMark> RIFT_MARKS = new HashMap<>();
    private static final Map<UUID, OrbitSession> ORBIT_SESSIONS = new HashMap<>();
    /**
     * Holds the tick before which a rift anchor cannot start a new orbit. With the default
     * cooldown of 0 the stored value equals the activation tick, so it never blocks.
     */
    private static final Map<UUID, Long> RIFT_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, ProjectileDodgeState> PROJECTILE_DODGES = new HashMap<>();
    /**
     * Keyed by the afterimage actor's own random UUID rather than the owner's, so one owner can
     * have several live afterimages at once.
     */
    private static final Map<UUID, Afterimage> AFTERIMAGES = new HashMap<>();
    /**
     * One pool of reusable afterimage actors per owner, capped at MAX_AFTERIMAGE_ACTORS. The pool
     * is rebuilt when the owner's level changes.
     */
    private static final Map<UUID, AfterimagePool> AFTERIMAGE_POOLS = new HashMap<>();
    private static final Map<UUID, GravitySingularity> GRAVITY_SINGULARITIES = new HashMap<>();
    private static final Map<UUID, MaterializerRupture> MATERIALIZER_RUPTURES = new HashMap<>();
    private static final Map<UUID, RuinCage> RUIN_CAGES = new HashMap<>();
    /**
     * When all four actors in an owner's pool are still active, spawnAfterimage skips the
     * afterimage for that teleport.
     */
    private static final int MAX_AFTERIMAGE_ACTORS = 4;
    /**
     * Radius in blocks for afterimage viewers and for the dodge VFX broadcast. spawnAfterimage
     * compares squared distance against 24 * 24 = 576.
     */
    private static final double LOCAL_EFFECT_RANGE = 24.0D;
    /**
     * Angles added to the target's facing angle in findOrbitSpot. π points directly opposite the
     * facing direction, ±0.7π (126°) and ±0.85π (153°) point diagonally behind, and ±π/2 points to
     * the sides, so no candidate lies in front of the target. The array order sets the preference
     * within one search.
     */
    private static final double[] SAFE_ORBIT_OFFSETS = new double[]{Math.PI, 2.199114857512855D, -2.199114857512855D, Math.PI / 2.0D, -Math.PI / 2.0D, 2.670353755551324D, -2.670353755551324D};
    /**
     * Broadcast radius for GravitySingularityVisualPacket. It is wider than LOCAL_EFFECT_RANGE.
     */
    private static final double BLACK_HOLE_VISUAL_SYNC_RANGE = 96.0D;
    /**
     * Expected tick count sent with the collapse visual (mode 2), both on natural expiry and on
     * cancellation.
     */
    private static final int BLACK_HOLE_COLLAPSE_TICKS = 18;
    private static final byte RIFT_DODGE_AFTERIMAGE = 24;
    /**
     * Starts from defaults built from an empty Properties and is replaced by a fresh immutable
     * snapshot in config(). Each operation reads one snapshot, so its values stay consistent for
     * that operation.
     */
    private static Config config = Config.defaultConfig();
    /**
     * Guards registerDodgeListener so the Forge listener is added once, even though serverTick
     * calls it every tick.
     */
    private static boolean projectileDodgeListenerRegistered;
    private static long lastConfigReadAt;

    private ShatteredArtifacts() {
    }

    /**
     * Requires a non-empty stack (m_41619_), a tag, the SHATTERED_TAG key and a class-name match
     * in isArtifactClass. A tagged stack of any other item class reads as not shattered.
     */
    public static boolean isShattered(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(SHATTERED_TAG) && isArtifactClass(stack);
    }

    /**
     * Returns source unchanged unless the stack in the player's m_21206_ slot is shattered.
     * Otherwise it builds a new packet that keeps the artifact id, cooldowns and active/ultimate
     * lines but swaps title, subtitle, colour and passive line. Passive lines get a "$shattered:"
     * prefix naming the artifact kind, followed by the source passive text, or STANDBY when that
     * text is blank.
     */
    public static ArtifactHudStateSyncPacket enrichHudPacket(ServerPlayer player, ArtifactHudStateSyncPacket source) {
        if (player == null || source == null || !isShattered(player.m_21206_())) {
            return source;
        }

        ItemStack stack = player.m_21206_();
        // Defaults used when the shattered stack matches none of the four instanceof branches
        // below.
        String title = "SHATTERED ARTIFACT";
        String subtitle = "FRACTURED // UNSTABLE";
        String passive = source.passiveLine;
        int color = 0xC91E37;
        if (stack.m_41720_() instanceof MaterializerItem) {
            title = "SHATTERED MATERIALIZER";
            subtitle = "ANTIMATTER // VOLATILE";
            passive = "$shattered:materializer|MATTER DRAIN // " + orStandby(source.passiveLine);
            color = 0xE4384C;
        } else if (stack.m_41720_() instanceof GravityCoreItem) {
            title = "SHATTERED GRAVITY CORE";
            subtitle = "EVENT HORIZON // UNSTABLE";
            passive = "$shattered:gravity|GRAVITY FIELD // " + orStandby(source.passiveLine);
            color = 0xA91640;
        } else if (stack.m_41720_() instanceof ArchitectsCodexItem) {
            title = "SHATTERED ARCHITECT'S CODEX";
            subtitle = "RUIN PROTOCOL // ACTIVE";
            passive = "$shattered:architect|ARCHITECT SENSE // " + orStandby(source.passiveLine);
            color = 0xD4772F;
        } else if (stack.m_41720_() instanceof RiftAnchorItem) {
            title = "SHATTERED RIFT ANCHOR";
            color = 0xCF1743;
            long now = player.m_284548_().m_46467_();
            ProjectileDodgeState state = PROJECTILE_DODGES.get(player.m_20148_());
            long remaining = 0L;
            String phase = "ready";
            // The phase comes from the stored dodge state: active while the window runs, cooldown
            // while recharging, and ready otherwise, including when no state exists yet. remaining
            // holds the ticks left in the current phase.
            if (state != null && state.activeUntil > now) {
                phase = "active";
                remaining = state.activeUntil - now;
                subtitle = "RIFT REFLEX // ACTIVE";
            } else if (state != null && state.cooldownUntil > now) {
                phase = "cooldown";
                remaining = state.cooldownUntil - now;
                subtitle = "RIFT REFLEX // RECHARGING";
            } else {
                subtitle = "RIFT REFLEX // ARMED";
            }
            // Progress is the share of the phase still remaining, and the ready phase shows 100.
            // Example: in a 1200-tick window with 500 ticks left, round(500 * 100 / 1200) = 42.
            int riftProgress = phase.equals("active")
                    ? cooldownPercent(remaining, config().riftDodgeActiveTicks)
                    : phase.equals("cooldown")
                    ? cooldownPercent(remaining, config().riftDodgeCooldownTicks)
                    : 100;
            // Encodes phase and remaining ticks as "$shattered:rift:<phase>:<ticks>", with the
            // ticks rounded to the nearest multiple of five.
            passive = "$shattered:rift:" + phase + ":" + roundToFiveTicks(remaining);
            return new ArtifactHudStateSyncPacket(
                    source.artifactId,
                    title,
                    color,
                    source.activeCooldownTicks,
                    source.ultimateCooldownTicks,
                    riftProgress,
                    subtitle,
                    passive,
                    source.activeLine,
                    source.ultimateLine);
        }

        return new ArtifactHudStateSyncPacket(
                source.artifactId,
                title,
                color,
                source.activeCooldownTicks,
                source.ultimateCooldownTicks,
                source.passiveProgressPercent,
                subtitle,
                passive,
                source.activeLine,
                source.ultimateLine);
    }

    /**
     * Substitutes STANDBY for a null, empty or whitespace-only passive line.
     */
    private static String orStandby(String value) {
        return value == null || value.isBlank() ? "STANDBY" : value;
    }

    /**
     * Returns remaining as a rounded percentage of maxTicks, clamped to 0..100. A non-positive max
     * returns 0 instead of dividing by zero. Examples: 900 of 3600 gives 25; 4000 of 3600 is
     * clamped to 100.
     */
    private static int cooldownPercent(long remainingTicks, int maxTicks) {
        if (maxTicks <= 0) {
            return 0;
        }
        return (int) Math.max(0L, Math.min(100L, Math.round((remainingTicks * 100.0D) / maxTicks)));
    }

    /**
     * Rounds to the nearest multiple of five, with halves rounding up, and maps negatives to 0.
     * Examples: 7 gives (9 / 5) * 5 = 5, 8 gives 10, and 13 gives 15.
     */
    private static long roundToFiveTicks(long ticks) {
        return Math.max(0L, ((Math.max(0L, ticks) + 2L) / 5L) * 5L);
    }

    /**
     * Appends the shattered header line, then two extra lines for a rift anchor or one generic
     * line for any other shattered artifact. Stacks that are not shattered leave the list
     * untouched.
     */
    public static void addTooltip(ItemStack stack, List<Component> tooltip) {
        if (!isShattered(stack)) {
            return;
        }

        tooltip.add(Component.m_237113_("\u2726 SHATTERED").m_130940_(ChatFormatting.DARK_RED));
        if (stack.m_41720_() instanceof RiftAnchorItem) {
            tooltip.add(Component.m_237113_("\u0423\u043b\u044c\u0442\u0430: \u043e\u0442\u043c\u0435\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0430, \u0437\u0430\u0442\u0435\u043c \u0440\u0430\u0437\u043b\u043e\u043c\u0438\u0441\u044c \u0432\u043e\u043a\u0440\u0443\u0433 \u043d\u0435\u0433\u043e.").m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237113_("\u041f\u0430\u0441\u0441\u0438\u0432\u043a\u0430: \u0420\u0430\u0437\u043b\u043e\u043c\u043d\u044b\u0439 \u0440\u0435\u0444\u043b\u0435\u043a\u0441 \u043f\u0440\u043e\u0442\u0438\u0432 \u0441\u043d\u0430\u0440\u044f\u0434\u043e\u0432.").m_130940_(ChatFormatting.DARK_RED));
        } else {
            tooltip.add(Component.m_237113_("\u0418\u0441\u043a\u0430\u0436\u0451\u043d\u043d\u0430\u044f \u0444\u043e\u0440\u043c\u0430 \u0430\u0440\u0442\u0435\u0444\u0430\u043a\u0442\u0430.").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Returns false when the press is not handled here: the stack is not shattered, the feature is
     * disabled, or the item matches none of the four instanceof checks. It returns true whenever
     * the press is consumed, including when abilities are blocked, a cooldown is running or no
     * target is found.
     */
    public static boolean handleUltimateKeyPressed(ServerPlayer player) {
        ItemStack stack = player.m_21206_();
        if (!isShattered(stack)) {
            return false;
        }
        // These checks run before the enabled flag, so a blocked player still gets true even with
        // the feature turned off.
        if (!AbilityManager.canUseAbilities(player, true) || !ArtifactSuppressionManager.canUseUltimate(player, stack)) {
            return true;
        }

        Config currentConfig = config();
        if (!currentConfig.enabled) {
            return false;
        }

        // Every ability timer in this class compares against this tick count from the caster's
        // level.
        long now = player.m_284548_().m_46467_();
        if (stack.m_41720_() instanceof GravityCoreItem) {
            return castGravityCore(player, now, currentConfig);
        }
        if (stack.m_41720_() instanceof MaterializerItem) {
            return castMaterializer(player, now, currentConfig);
        }
        if (stack.m_41720_() instanceof ArchitectsCodexItem) {
            return castArchitectsCodex(player, now, currentConfig);
        }
        // Only the rift anchor remains. Its ultimate takes two presses: the first marks a target,
        // and a second press while the mark is live starts the orbit.
        if (!(stack.m_41720_() instanceof RiftAnchorItem)) {
            return false;
        }

        UUID playerId = player.m_20148_();
        long cooldownUntil = RIFT_COOLDOWNS.getOrDefault(playerId, 0L);
        // With the default rift.cooldown_ticks of 0 this branch never fires. A configured cooldown
        // is counted from the press that starts the orbit.
        if (cooldownUntil > now) {
            sendStatus(player, "\u0420\u0430\u0437\u043b\u043e\u043c \u043d\u0435\u0441\u0442\u0430\u0431\u0438\u043b\u0435\u043d \u0435\u0449\u0451 " + formatSeconds(cooldownUntil - now) + ".", ChatFormatting.DARK_RED);
            return true;
        }

        RiftMark mark = RIFT_MARKS.get(playerId);
        // A live mark whose target is still valid turns into an orbit session. If the target died,
        // left the level or fails the rules, the mark is dropped and this same press goes on to
        // mark a new target.
        if (mark != null && mark.expiresAt > now) {
            if (isValidTarget(player, findLivingByUuid(player.f_8924_, mark.targetId))) {
                RIFT_MARKS.remove(playerId);
                // The first teleport is scheduled riftIntervalTicks later, not on this tick, and
                // serverTick performs every teleport.
                ORBIT_SESSIONS.put(playerId, new OrbitSession(mark.targetId, now + currentConfig.riftIntervalTicks));
                RIFT_COOLDOWNS.put(playerId, now + currentConfig.riftCooldownTicks);
                sendStatus(player, "\u0420\u0430\u0437\u043b\u043e\u043c \u043f\u043e\u0433\u043b\u043e\u0442\u0438\u043b \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u043d\u0443\u044e \u0446\u0435\u043b\u044c.", ChatFormatting.DARK_RED);
                return true;
            }
            RIFT_MARKS.remove(playerId);
        }

        // Players get a score bonus in this search, so they win over mobs at a similar angle. An
        // expired mark not yet pruned by serverTick is overwritten by the put below.
        LivingEntity target = findCrosshairTargetPreferringPlayers(player, currentConfig.targetRange);
        if (target == null) {
            sendStatus(player, "\u041d\u0443\u0436\u043d\u0430 \u0436\u0438\u0432\u0430\u044f \u0446\u0435\u043b\u044c \u0432 \u043f\u0440\u0438\u0446\u0435\u043b\u0435 \u0434\u043b\u044f \u0440\u0430\u0437\u043b\u043e\u043c\u043d\u043e\u0439 \u043c\u0435\u0442\u043a\u0438.", ChatFormatting.GRAY);
            return true;
        }

        RIFT_MARKS.put(playerId, new RiftMark(target.m_20148_(), now + currentConfig.markDurationTicks));
        sendStatus(player, "\u0426\u0435\u043b\u044c \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u0430 \u043d\u0430 " + formatSeconds(currentConfig.markDurationTicks) + ".", ChatFormatting.DARK_RED);
        // Only player targets are told they were marked.
        if (target instanceof ServerPlayer targetPlayer) {
            sendStatus(targetPlayer, "\u041d\u0430 \u0432\u0430\u0441 \u043f\u043e\u044f\u0432\u0438\u043b\u0430\u0441\u044c \u0440\u0430\u0437\u043b\u043e\u043c\u043d\u0430\u044f \u043c\u0435\u0442\u043a\u0430.", ChatFormatting.RED);
        }
        return true;
    }

    /**
     * Runs once per server tick. For each player it rolls unrolled artifacts and checks for
     * incoming projectiles. It then advances afterimages, singularities, ruptures and cages,
     * prunes marks and drives orbit sessions. The listener call repeats every tick but only acts
     * the first time.
     */
    public static void serverTick(MinecraftServer server) {
        registerDodgeListener();
        Config currentConfig = config();
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        Map<UUID, ServerPlayer> playersById = new HashMap<>();
        for (ServerPlayer player : players) {
            playersById.put(player.m_20148_(), player);
            rollInventoryArtifacts(player, currentConfig);
            tickProjectileDodge(player, currentConfig);
        }
        // One shared time value for afterimages and cages, taken from the first online player's
        // level. With nobody online it is Long.MAX_VALUE, so every afterimage and every ruin cage
        // ends on that tick, and cage blocks still in place are restored.
        long now = players.isEmpty() ? Long.MAX_VALUE : players.get(0).m_284548_().m_46467_();
        expireAfterimages(playersById, now);
        tickGravitySingularities(server, playersById, currentConfig);
        tickMaterializerRuptures(server, playersById, currentConfig);
        tickRuinCages(playersById, now);

        Iterator<Map.Entry<UUID, RiftMark>> markIterator = RIFT_MARKS.entrySet().iterator();
        while (markIterator.hasNext()) {
            Map.Entry<UUID, RiftMark> entry = markIterator.next();
            ServerPlayer player = playersById.get(entry.getKey());
            // Marks are checked against the caster's own level time and are dropped as soon as the
            // caster is offline.
            if (player == null || entry.getValue().expiresAt <= player.m_284548_().m_46467_()) {
                markIterator.remove();
            }
        }

        Iterator<Map.Entry<UUID, OrbitSession>> sessionIterator = ORBIT_SESSIONS.entrySet().iterator();
        while (sessionIterator.hasNext()) {
            Map.Entry<UUID, OrbitSession> entry = sessionIterator.next();
            ServerPlayer player = playersById.get(entry.getKey());
            LivingEntity target = findLivingByUuid(server, entry.getValue().targetId);
            // A session ends early when the caster is offline, the target is gone or invalid, or
            // the caster no longer holds a shattered rift anchor in the m_21206_ slot.
            if (player == null || target == null || !isValidTarget(player, target) || !isActiveRiftAnchor(player.m_21206_())) {
                sessionIterator.remove();
                continue;
            }

            OrbitSession session = entry.getValue();
            long playerNow = player.m_284548_().m_46467_();
            if (playerNow < session.nextTeleportAt) {
                continue;
            }
            // Catches a session whose step has already reached the count, which happens when a
            // reloaded config lowers rift.teleport_count mid-session.
            if (session.step >= currentConfig.riftTeleportCount) {
                sessionIterator.remove();
                continue;
            }

            // The step advances even when orbitTeleport finds no accepted spot, so a blocked hop
            // still uses up one of the count. Example with defaults (interval 4, count 20): hops
            // land at activation +4, +8, up to +80, and the session is removed right after the
            // 20th.
            orbitTeleport(player, target, session.step, playerNow, currentConfig);
            session.step++;
            session.nextTeleportAt = playerNow + currentConfig.riftIntervalTicks;
            if (session.step >= currentConfig.riftTeleportCount) {
                sessionIterator.remove();
            }
        }
    }

    /**
     * Same test as the other isActive* helpers, differing only in the item class.
     */
    private static boolean isActiveRiftAnchor(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof RiftAnchorItem && isShattered(stack);
    }

    /**
     * Adds onLivingHurt to the Forge event bus once. The flag is static, so the listener stays
     * registered for as long as this class is loaded.
     */
    private static void registerDodgeListener() {
        if (!projectileDodgeListenerRegistered) {
            projectileDodgeListenerRegistered = true;
            MinecraftForge.EVENT_BUS.addListener(ShatteredArtifacts::onLivingHurt);
        }
    }

    /**
     * Handles two dodge routes. A hit whose m_7640_ entity is a Projectile in the player's own
     * level goes to tryProjectileDodge with suppressHit true. Any other hit whose m_19385_ id
     * contains "bullet" or "projectile" goes to tryDamageDodge. Cancelling the event drops the
     * damage, and only ServerPlayer victims in a ServerLevel are considered.
     */
    private static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Config currentConfig = config();
        if (event.getSource().m_7640_() instanceof Projectile projectile && projectile.m_9236_() == level && tryProjectileDodge(player, level, projectile, currentConfig, true)) {
            event.setCanceled(true);
            return;
        }

        // Lower-cased with Locale.ROOT so the substring match does not depend on the server's
        // default locale.
        String msgId = event.getSource().m_19385_().toLowerCase(Locale.ROOT);
        if ((msgId.contains("bullet") || msgId.contains("projectile"))
                && tryDamageDodge(player, level, event.getSource().m_7640_(), currentConfig)) {
            event.setCanceled(true);
        }
    }

    /**
     * Proactive path of the passive. It first moves an expired active window into cooldown,
     * messaging only a player still holding a shattered anchor. Then, if the feature is on, the
     * anchor is held and no cooldown runs, it looks for a projectile about to hit and dodges
     * before impact.
     */
    private static void tickProjectileDodge(ServerPlayer player, Config currentConfig) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        long now = level.m_46467_();
        ProjectileDodgeState state = PROJECTILE_DODGES.get(player.m_20148_());
        // activeUntil > 0 means a window has been opened. The same transition appears in
        // tryProjectileDodge and tryDamageDodge, so whichever runs first on a tick applies it.
        if (state != null && state.activeUntil > 0L && now >= state.activeUntil) {
            state.activeUntil = 0L;
            state.cooldownUntil = now + currentConfig.riftDodgeCooldownTicks;
            state.nextDodgeAt = 0L;
            if (isActiveRiftAnchor(player.m_21206_())) {
                sendStatus(player, "\u0420\u0435\u0444\u043b\u0435\u043a\u0441 \u0440\u0430\u0437\u043b\u043e\u043c\u0430 \u043f\u0435\u0440\u0435\u0437\u0430\u0440\u044f\u0436\u0430\u0435\u0442\u0441\u044f: " + formatSeconds(currentConfig.riftDodgeCooldownTicks) + ".", ChatFormatting.DARK_GRAY);
            }
        }

        // A missing state counts as ready, so the first threatening projectile can open the
        // window.
        if (!currentConfig.enabled || !isActiveRiftAnchor(player.m_21206_()) || (state != null && state.cooldownUntil > now)) {
            return;
        }

        Projectile projectile = findIncomingProjectile(player, level, currentConfig);
        if (projectile != null) {
            // suppressHit is false because there is no hit to cancel here, and the return value is
            // not used.
            tryProjectileDodge(player, level, projectile, currentConfig, false);
        }
    }

    /**
     * Opens a dodge window when the player is ready, or performs another dodge inside an open
     * window. Opening a window requires an accepted spot first. Returns true when the caller
     * should treat the hit as avoided. Between dodges in an open window it returns suppressHit, so
     * hurt events keep being cancelled while the tick scan reports nothing done.
     */
    private static boolean tryProjectileDodge(ServerPlayer player, ServerLevel level, Projectile projectile, Config currentConfig, boolean suppressHit) {
        if (!currentConfig.enabled || !isActiveRiftAnchor(player.m_21206_()) || projectile == null) {
            return false;
        }

        long now = level.m_46467_();
        UUID playerId = player.m_20148_();
        ProjectileDodgeState state = PROJECTILE_DODGES.get(playerId);
        if (state != null && state.activeUntil > 0L && now >= state.activeUntil) {
            state.activeUntil = 0L;
            state.cooldownUntil = now + currentConfig.riftDodgeCooldownTicks;
            state.nextDodgeAt = 0L;
        }
        if (state != null && state.cooldownUntil > now) {
            return false;
        }

        // A player with no state gets a pseudo-random side. Later dodges use the side stored by
        // the previous dodge, which flips each time.
        int side = state == null ? initialDodgeSide(player, now) : state.nextSide;
        TeleportSpot spot = null;
        // Also true after a finished cooldown, because the transition above reset activeUntil to
        // 0. The new state object replaces the old one and resets nextDodgeAt and nextSoundAt to
        // 0, so the dodge and its sounds can fire at once.
        if (state == null || state.activeUntil <= now) {
            spot = findProjectileDodgeSpot(player, level, projectile, currentConfig, side);
            if (spot == null) {
                return false;
            }
            state = new ProjectileDodgeState(now + currentConfig.riftDodgeActiveTicks, side);
            PROJECTILE_DODGES.put(playerId, state);
            sendStatus(player, "\u0420\u0435\u0444\u043b\u0435\u043a\u0441 \u0440\u0430\u0437\u043b\u043e\u043c\u0430 \u0430\u043a\u0442\u0438\u0432\u0435\u043d: " + formatSeconds(currentConfig.riftDodgeActiveTicks) + ".", ChatFormatting.DARK_RED);
        }

        // Limits dodges to one per riftDodgeIntervalTicks. With the default interval of 1, a dodge
        // can happen every tick.
        if (now < state.nextDodgeAt) {
            return suppressHit;
        }

        // Reuses the spot found during activation, so only an already-open window searches here.
        if (spot == null) {
            spot = findProjectileDodgeSpot(player, level, projectile, currentConfig, side);
        }
        if (spot == null) {
            return false;
        }

        Vec3 from = player.m_20182_();
        // The player is turned to face the entity returned by the projectile's m_19749_. Current
        // yaw and pitch are kept when that entity is null or not alive.
        float[] rotation = facingRotation(spot, projectile.m_19749_(), player.m_146908_(), player.m_146909_());
        // The VFX is sent from the position captured before the move, so it appears where the
        // player stood.
        sendAfterimageVfx(player, level, from, now, currentConfig);
        player.m_8999_(level, spot.x, spot.y, spot.z, rotation[0], rotation[1]);
        player.m_20256_(Vec3.f_82478_);
        state.nextDodgeAt = now + currentConfig.riftDodgeIntervalTicks;
        // Alternates sides so consecutive dodges zig-zag instead of drifting in one direction.
        state.nextSide = -side;
        // Sound pairs are limited to one every max(10, interval * 4) ticks. The default interval
        // of 1 gives one pair per 10 ticks.
        if (now >= state.nextSoundAt) {
            playRiftSound(level, from, currentConfig, 1.62F);
            playRiftSound(level, new Vec3(spot.x, spot.y, spot.z), currentConfig, 1.74F);
            state.nextSoundAt = now + Math.max(10L, currentConfig.riftDodgeIntervalTicks * 4L);
        }
        return true;
    }

    /**
     * Same window and cooldown rules as tryProjectileDodge, for damage without a Projectile
     * entity. The spot is searched around the player relative to the attacker, which may be null.
     * The spot is required up front, so a missing spot returns false even inside an open window.
     * Between dodges in an open window it always returns true, cancelling the hit.
     */
    private static boolean tryDamageDodge(ServerPlayer player, ServerLevel level, Entity attacker, Config currentConfig) {
        if (!currentConfig.enabled || !isActiveRiftAnchor(player.m_21206_())) {
            return false;
        }

        long now = level.m_46467_();
        UUID playerId = player.m_20148_();
        ProjectileDodgeState state = PROJECTILE_DODGES.get(playerId);
        if (state != null && state.activeUntil > 0L && now >= state.activeUntil) {
            state.activeUntil = 0L;
            state.cooldownUntil = now + currentConfig.riftDodgeCooldownTicks;
            state.nextDodgeAt = 0L;
        }
        if (state != null && state.cooldownUntil > now) {
            return false;
        }

        int side = state == null ? initialDodgeSide(player, now) : state.nextSide;
        TeleportSpot spot = findDamageDodgeSpot(player, level, attacker, currentConfig, side);
        if (spot == null) {
            return false;
        }

        if (state == null || state.activeUntil <= now) {
            state = new ProjectileDodgeState(now + currentConfig.riftDodgeActiveTicks, side);
            PROJECTILE_DODGES.put(playerId, state);
            sendStatus(player, "\u0420\u0435\u0444\u043b\u0435\u043a\u0441 \u0440\u0430\u0437\u043b\u043e\u043c\u0430 \u0430\u043a\u0442\u0438\u0432\u0435\u043d: " + formatSeconds(currentConfig.riftDodgeActiveTicks) + ".", ChatFormatting.DARK_RED);
        }
        if (now < state.nextDodgeAt) {
            return true;
        }

        Vec3 from = player.m_20182_();
        float[] rotation = facingRotation(spot, attacker, player.m_146908_(), player.m_146909_());
        sendAfterimageVfx(player, level, from, now, currentConfig);
        player.m_8999_(level, spot.x, spot.y, spot.z, rotation[0], rotation[1]);
        player.m_20256_(Vec3.f_82478_);
        state.nextDodgeAt = now + currentConfig.riftDodgeIntervalTicks;
        state.nextSide = -side;
        if (now >= state.nextSoundAt) {
            playRiftSound(level, from, currentConfig, 1.62F);
            playRiftSound(level, new Vec3(spot.x, spot.y, spot.z), currentConfig, 1.74F);
            state.nextSoundAt = now + Math.max(10L, currentConfig.riftDodgeIntervalTicks * 4L);
        }
        return true;
    }

    /**
     * Picks the projectile expected to pass closest, soonest. It scans the player's box grown by
     * the detection radius and skips near-stationary projectiles (speed below 0.02 per tick) and
     * those moving away. It computes the time of closest approach t = (toPlayer·v) / |v|² and
     * keeps projectiles within the look-ahead and the threat radius. Example: 6 blocks away,
     * heading straight at the chest at 2 per tick, gives t = 12 / 4 = 3, miss 0, score 3.
     */
    private static Projectile findIncomingProjectile(ServerPlayer player, ServerLevel level, Config currentConfig) {
        AABB area = player.m_20191_().m_82400_(currentConfig.riftDodgeDetectionRadius);
        List<Projectile> projectiles = level.m_6443_(Projectile.class, area, ShatteredArtifacts::isProjectileAlive);
        Projectile best = null;
        double bestScore = Double.MAX_VALUE;
        // The aim point is 0.9 above the player's position rather than the feet.
        Vec3 playerChest = add(player.m_20182_(), new Vec3(0.0D, 0.9D, 0.0D));
        for (Projectile projectile : projectiles) {
            Vec3 velocity = projectile.m_20184_();
            double speedSq = velocity.f_82479_ * velocity.f_82479_ + velocity.f_82480_ * velocity.f_82480_ + velocity.f_82481_ * velocity.f_82481_;
            if (speedSq < 0.0004D) {
                continue;
            }

            Vec3 toPlayer = subtract(playerChest, projectile.m_20182_());
            double closingSpeed = toPlayer.f_82479_ * velocity.f_82479_ + toPlayer.f_82480_ * velocity.f_82480_ + toPlayer.f_82481_ * velocity.f_82481_;
            // A non-positive dot product means the projectile is moving away from the chest point,
            // or exactly sideways past it.
            if (closingSpeed <= 0.0D) {
                continue;
            }

            double ticksUntilClose = closingSpeed / speedSq;
            if (ticksUntilClose > currentConfig.riftDodgeLookAheadTicks) {
                continue;
            }

            Vec3 predicted = add(projectile.m_20182_(), scale(velocity, Math.max(0.0D, ticksUntilClose)));
            double missDistanceSq = distanceSquared(predicted, playerChest);
            // Compares squared distances. With the default threat radius of 2.2, the limit is
            // 4.84.
            if (missDistanceSq > currentConfig.riftDodgeThreatRadius * currentConfig.riftDodgeThreatRadius) {
                continue;
            }

            // Time dominates the score. Each squared block of miss adds 0.1, so a 2-block miss
            // (4.0) costs the same as 0.4 extra ticks.
            double score = ticksUntilClose + missDistanceSq * 0.1D;
            if (score < bestScore) {
                bestScore = score;
                best = projectile;
            }
        }
        return best;
    }

    /**
     * Finds a spot sideways of the projectile's line of flight. Forward is the projectile's
     * horizontal heading, and lateral is that heading turned 90° in the horizontal plane.
     * Candidates sit around the point the projectile reaches after the clamped approach time. The
     * first candidate with an accepted height wins, and null means none did.
     */
    private static TeleportSpot findProjectileDodgeSpot(ServerPlayer player, ServerLevel level, Projectile projectile, Config currentConfig, int side) {
        Vec3 velocity = projectile.m_20184_();
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        // A nearly vertical or stopped projectile has no usable heading, so the player's m_20252_
        // direction is used instead. normalizeOr then falls back to +z if that direction is
        // vertical too.
        Vec3 forward = horizontalSpeed < 0.02D
                ? player.m_20252_(1.0F)
                : new Vec3(velocity.f_82479_ / horizontalSpeed, 0.0D, velocity.f_82481_ / horizontalSpeed);
        forward = normalizeOr(new Vec3(forward.f_82479_, 0.0D, forward.f_82481_), new Vec3(0.0D, 0.0D, 1.0D));
        // For forward (0, 0, 1) this gives lateral (-1, 0, 0). Multiplying by side picks one side
        // of the flight line or the other.
        Vec3 lateral = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 toPlayer = subtract(add(player.m_20182_(), new Vec3(0.0D, 0.9D, 0.0D)), projectile.m_20182_());
        double velocitySq = velocity.f_82479_ * velocity.f_82479_ + velocity.f_82480_ * velocity.f_82480_ + velocity.f_82481_ * velocity.f_82481_;
        // The approach time is clamped to 0..1.5 ticks, so candidates centre near the projectile's
        // current position rather than far along its path.
        double approach = velocitySq < 0.0004D
                ? 0.0D
                : Math.max(0.0D, Math.min(1.5D, (toPlayer.f_82479_ * velocity.f_82479_ + toPlayer.f_82480_ * velocity.f_82480_ + toPlayer.f_82481_ * velocity.f_82481_) / velocitySq));
        Vec3 threatSpot = add(projectile.m_20182_(), scale(velocity, approach));
        double sideDistance = currentConfig.riftDodgeSideDistance;
        double lateralDistance = side * sideDistance;
        // Tries the preferred side first, then the opposite side, then both sides pulled back
        // against the flight by 0.55 × distance, then both sides pushed 1.35 × further out and
        // 0.35 × ahead. With the default side distance of 3.2 the offsets are (±3.2, 0), (±3.2,
        // −1.76) and (±4.32, 1.12).
        double[][] offsets = new double[][]{
                {lateralDistance, 0.0D},
                {-lateralDistance, 0.0D},
                {lateralDistance, -sideDistance * 0.55D},
                {-lateralDistance, -sideDistance * 0.55D},
                {lateralDistance * 1.35D, sideDistance * 0.35D},
                {-lateralDistance * 1.35D, sideDistance * 0.35D},
        };
        for (double[] offset : offsets) {
            Vec3 target = add(threatSpot, add(scale(lateral, offset[0]), scale(forward, offset[1])));
            // The height search starts from the player's own Y, not the projectile's, so the dodge
            // stays near the player's floor level.
            double y = findSafeHeight(level, target.f_82479_, player.m_20182_().f_82480_, target.f_82481_);
            if (!Double.isNaN(y)) {
                return new TeleportSpot(target.f_82479_, y, target.f_82481_);
            }
        }
        return null;
    }

    /**
     * Works like findProjectileDodgeSpot but centres on the player. Forward points from the
     * attacker to the player, or along m_20252_ when there is no attacker, so a negative forward
     * offset moves toward the attacker. With side distance 3.2 the candidates are (±3.2, 0),
     * (±3.2, −1.6) and (±4.32, 0.96).
     */
    private static TeleportSpot findDamageDodgeSpot(ServerPlayer player, ServerLevel level, Entity attacker, Config currentConfig, int side) {
        Vec3 playerPos = player.m_20182_();
        Vec3 forward = attacker == null
                ? player.m_20252_(1.0F)
                : subtract(playerPos, attacker.m_20182_());
        forward = normalizeOr(new Vec3(forward.f_82479_, 0.0D, forward.f_82481_), new Vec3(0.0D, 0.0D, 1.0D));
        Vec3 lateral = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sideDistance = currentConfig.riftDodgeSideDistance;
        double lateralDistance = side * sideDistance;
        double[][] offsets = new double[][]{
                {lateralDistance, 0.0D},
                {-lateralDistance, 0.0D},
                {lateralDistance, -sideDistance * 0.5D},
                {-lateralDistance, -sideDistance * 0.5D},
                {lateralDistance * 1.35D, sideDistance * 0.3D},
                {-lateralDistance * 1.35D, sideDistance * 0.3D},
        };
        for (double[] offset : offsets) {
            Vec3 target = add(playerPos, add(scale(lateral, offset[0]), scale(forward, offset[1])));
            double y = findSafeHeight(level, target.f_82479_, playerPos.f_82480_, target.f_82481_);
            if (!Double.isNaN(y)) {
                return new TeleportSpot(target.f_82479_, y, target.f_82481_);
            }
        }
        return null;
    }

    /**
     * XORs both UUID halves with the tick and uses the lowest bit: even gives +1, odd gives −1.
     * The result varies from tick to tick and between players.
     */
    private static int initialDodgeSide(ServerPlayer player, long now) {
        long mixed = player.m_20148_().getMostSignificantBits() ^ player.m_20148_().getLeastSignificantBits() ^ now;
        return (mixed & 1L) == 0L ? 1 : -1;
    }

    /**
     * Returns {yaw, pitch} in degrees for a player standing at spot to look at the target's
     * m_146892_ point, measured from 1.35 above the spot. Example: a target 5 blocks along +z
     * gives atan2(5, 0) = 90°, so yaw is 0; a target along +x gives yaw −90.
     */
    private static float[] facingRotation(TeleportSpot spot, Entity target, float fallbackYaw, float fallbackPitch) {
        if (target == null || !target.m_6084_()) {
            return new float[]{fallbackYaw, fallbackPitch};
        }

        Vec3 eye = target.m_146892_();
        double dx = eye.f_82479_ - spot.x;
        double dy = eye.f_82480_ - (spot.y + 1.35D);
        double dz = eye.f_82481_ - spot.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // A target straight above or below leaves yaw undefined, so the fallback rotation is kept.
        if (horizontal < 0.0001D) {
            return new float[]{fallbackYaw, fallbackPitch};
        }

        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        return new float[]{yaw, pitch};
    }

    /**
     * Runs every tick for every player over the three stack lists of the inventory. After its
     * first roll, each stack exits early on ROLLED_TAG.
     */
    private static void rollInventoryArtifacts(ServerPlayer player, Config currentConfig) {
        Inventory inventory = player.m_150109_();
        for (ItemStack stack : inventory.f_35974_) {
            rollArtifact(stack, player, currentConfig);
        }
        for (ItemStack stack : inventory.f_35975_) {
            rollArtifact(stack, player, currentConfig);
        }
        for (ItemStack stack : inventory.f_35976_) {
            rollArtifact(stack, player, currentConfig);
        }
    }

    /**
     * Rolls each qualifying stack once. Ability artifacts that are not one of the four classes get
     * both tags removed, so they can never read as shattered or rolled.
     */
    private static void rollArtifact(ItemStack stack, ServerPlayer player, Config currentConfig) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof AbilityArtifactItem)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        if (!isArtifactClass(stack)) {
            tag.m_128473_(SHATTERED_TAG);
            tag.m_128473_(ROLLED_TAG);
            return;
        }

        if (tag.m_128441_(ROLLED_TAG)) {
            return;
        }

        // The rolled flag is set before the random draw, so a failed roll is final for that stack.
        tag.m_128379_(ROLLED_TAG, true);
        // Turns the class name into a config id: "ArchitectsCodexItem" becomes "ArchitectsCodex",
        // then "Architects_Codex", then "architects_codex". The result must match
        // Config.ARTIFACT_IDS, since chanceFor returns 0 for unknown ids.
        String id = stack.m_41720_().getClass().getSimpleName()
                .replace("Item", "")
                .replaceAll("([a-z])([A-Z])", "$1_$2")
                .toLowerCase(Locale.ROOT);
        double chance = currentConfig.chanceFor(id);
        // nextDouble falls in [0, 1), so chance 0 never shatters and chance 1 always does. The
        // default 0.30 shatters about three stacks in ten.
        if (ThreadLocalRandom.current().nextDouble() < chance) {
            tag.m_128379_(SHATTERED_TAG, true);
            sendStatus(player, "\u0410\u0440\u0442\u0435\u0444\u0430\u043a\u0442 \u0440\u0430\u0441\u043a\u043e\u043b\u043e\u043b\u0441\u044f: Shattered.", ChatFormatting.DARK_RED);
        }
    }

    /**
     * Matches on the simple class name rather than instanceof, so subclasses with other names are
     * excluded.
     */
    private static boolean isArtifactClass(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41720_() == null) {
            return false;
        }
        return switch (stack.m_41720_().getClass().getSimpleName()) {
            case "MaterializerItem", "GravityCoreItem", "RiftAnchorItem", "ArchitectsCodexItem" -> true;
            default -> false;
        };
    }

    /**
     * Places a singularity above the nearest valid target within gravityTargetRange and starts the
     * gravity_core cooldown. It returns true in every outcome, so the press is always consumed.
     */
    private static boolean castGravityCore(ServerPlayer player, long now, Config currentConfig) {
        // When ShatteredCooldownHooks.guard returns true, nothing is cast.
        if (ShatteredCooldownHooks.guard(player, "gravity_core")) {
            return true;
        }

        UUID playerId = player.m_20148_();
        // Allows only one singularity per caster. A second press while one runs only gets a
        // message.
        if (GRAVITY_SINGULARITIES.containsKey(playerId)) {
            sendStatus(player, "\u0421\u0438\u043d\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u044c \u0443\u0436\u0435 \u0440\u0430\u0437\u0440\u044b\u0432\u0430\u0435\u0442 \u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0441\u0442\u0432\u043e.", ChatFormatting.DARK_RED);
            return true;
        }

        LivingEntity target = findNearestTarget(player, currentConfig.gravityTargetRange);
        if (target == null || !(target.m_9236_() instanceof ServerLevel level)) {
            sendStatus(player, "\u041f\u043e\u0431\u043b\u0438\u0437\u043e\u0441\u0442\u0438 \u043d\u0435\u0442 \u0436\u0438\u0432\u043e\u0439 \u0446\u0435\u043b\u0438 \u0434\u043b\u044f \u0447\u0451\u0440\u043d\u043e\u0433\u043e \u044f\u0434\u0440\u0430.", ChatFormatting.GRAY);
            return true;
        }

        // Height above the target is heightMin plus a random amount below heightVariance. With
        // defaults 10 and 5, the centre sits from 10 to just under 15 blocks up. A variance of 0
        // skips the random call, which rejects a non-positive bound.
        double heightOffset = currentConfig.gravityHeightMin
                + (currentConfig.gravityHeightVariance <= 0.0D
                ? 0.0D
                : ThreadLocalRandom.current().nextDouble(currentConfig.gravityHeightVariance));
        Vec3 center = target.m_20182_().m_82520_(0.0D, heightOffset, 0.0D);
        // The seed mixes the caster's UUID with the cast tick and is sent in every visual packet
        // for this singularity.
        GravitySingularity singularity = new GravitySingularity(
                level,
                center,
                now,
                now + currentConfig.gravityDurationTicks,
                playerId.getMostSignificantBits() ^ playerId.getLeastSignificantBits() ^ now);
        // Stored before markStarted and the start visual (mode 0), so the next serverTick begins
        // pulling.
        GRAVITY_SINGULARITIES.put(playerId, singularity);
        ShatteredCooldownHooks.markStarted(player, "gravity_core");
        sendSingularityVisual(singularity, 0, currentConfig.gravityDurationTicks);
        playRiftSound(level, center, currentConfig, 0.42F);
        sendStatus(player, "\u0427\u0451\u0440\u043d\u0430\u044f \u0434\u044b\u0440\u0430 \u0432\u043e\u0437\u043d\u0438\u043a\u043b\u0430 \u043d\u0430\u0434 \u0431\u043b\u0438\u0436\u0430\u0439\u0448\u0435\u0439 \u0446\u0435\u043b\u044c\u044e.", ChatFormatting.DARK_RED);
        return true;
    }

    /**
     * Tethers a crosshair target for materializerDurationTicks (default 80). During that time
     * tickMaterializerRuptures applies pulses and then a final blow. Only one rupture runs per
     * caster, and the cooldown starts only after a target is found.
     */
    private static boolean castMaterializer(ServerPlayer player, long now, Config currentConfig) {
        if (ShatteredCooldownHooks.guard(player, "materializer")) {
            return true;
        }

        UUID playerId = player.m_20148_();
        if (MATERIALIZER_RUPTURES.containsKey(playerId)) {
            sendStatus(player, "\u0410\u043d\u0442\u0438\u043c\u0430\u0442\u0435\u0440\u0438\u044f \u0443\u0436\u0435 \u0434\u0435\u0440\u0436\u0438\u0442 \u0446\u0435\u043b\u044c \u0432 \u0440\u0430\u0437\u043b\u043e\u043c\u0435.", ChatFormatting.DARK_RED);
            return true;
        }

        LivingEntity target = findCrosshairTarget(player, currentConfig.targetRange);
        if (target == null) {
            sendStatus(player, "\u041d\u0443\u0436\u043d\u0430 \u0436\u0438\u0432\u0430\u044f \u0446\u0435\u043b\u044c \u0432 \u043f\u0440\u0438\u0446\u0435\u043b\u0435 \u0434\u043b\u044f \u0430\u043d\u0442\u0438\u043c\u0430\u0442\u0435\u0440\u0438\u0438.", ChatFormatting.GRAY);
            return true;
        }

        MATERIALIZER_RUPTURES.put(playerId, new MaterializerRupture(target.m_20148_(), now + currentConfig.materializerDurationTicks));
        ShatteredCooldownHooks.markStarted(player, "materializer");
        if (target.m_9236_() instanceof ServerLevel level) {
            playRiftSound(level, target.m_20182_(), currentConfig, 0.82F);
        }
        sendStatus(player, "\u041c\u0430\u0442\u0435\u0440\u0438\u044f \u0446\u0435\u043b\u0438 \u043d\u0430\u0447\u0430\u043b\u0430 \u0440\u0430\u0441\u043f\u0430\u0434\u0430\u0442\u044c\u0441\u044f.", ChatFormatting.DARK_RED);
        return true;
    }

    /**
     * Builds a temporary cage of ARCHITECT_HARDLIGHT around the target and records each replaced
     * position so tickRuinCages can undo it. Only one cage runs per caster. If not a single block
     * could be placed, nothing is stored and no cooldown starts.
     */
    private static boolean castArchitectsCodex(ServerPlayer player, long now, Config currentConfig) {
        if (ShatteredCooldownHooks.guard(player, "architects_codex")) {
            return true;
        }

        UUID playerId = player.m_20148_();
        if (RUIN_CAGES.containsKey(playerId)) {
            sendStatus(player, "\u041a\u043e\u0434\u0435\u043a\u0441 \u0440\u0443\u0438\u043d \u0443\u0436\u0435 \u0434\u0435\u0440\u0436\u0438\u0442 \u0441\u0432\u043e\u044e \u043a\u043b\u0435\u0442\u043a\u0443.", ChatFormatting.DARK_RED);
            return true;
        }

        LivingEntity target = findCrosshairTarget(player, currentConfig.targetRange);
        if (target == null || !(target.m_9236_() instanceof ServerLevel level)) {
            sendStatus(player, "\u041d\u0443\u0436\u043d\u0430 \u0436\u0438\u0432\u0430\u044f \u0446\u0435\u043b\u044c \u0432 \u043f\u0440\u0438\u0446\u0435\u043b\u0435 \u0434\u043b\u044f \u043a\u043e\u0434\u0435\u043a\u0441\u0430 \u0440\u0443\u0438\u043d.", ChatFormatting.GRAY);
            return true;
        }

        BlockState state = ModBlocks.ARCHITECT_HARDLIGHT.get().m_49966_();
        // The cage is centred on the block the target stands in, so its walls rise from the
        // target's feet level.
        BlockPos center = target.m_20183_();
        Map<BlockPos, BlockState> replaced = new HashMap<>();

        // Ring of 8 walls at height 0..2
        for (int y = 0; y <= 2; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Chebyshev distance 1 keeps the eight cells around the centre column and
                    // skips the centre. That gives up to 24 wall blocks over three layers, or 33
                    // positions with the 9-block roof.
                    if (Math.max(Math.abs(x), Math.abs(z)) != 1) continue;
                    placeCageBlock(level, center.m_7918_(x, y, z), state, replaced);
                }
            }
        }
        // Roof (3x3 at y=3)
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                placeCageBlock(level, center.m_7918_(x, 3, z), state, replaced);
            }
        }

        // Every position was occupied, so the world is unchanged and the press ends without a cage
        // or cooldown.
        if (replaced.isEmpty()) {
            sendStatus(player, "\u0420\u0443\u0438\u043d\u0430\u043c \u043d\u0435\u0433\u0434\u0435 \u043f\u0440\u043e\u044f\u0432\u0438\u0442\u044c\u0441\u044f \u0432\u043e\u043a\u0440\u0443\u0433 \u0446\u0435\u043b\u0438.", ChatFormatting.GRAY);
            return true;
        }

        // The cage lasts architectDurationTicks (default 100). The recorded originals are what
        // tickRuinCages writes back.
        RUIN_CAGES.put(playerId, new RuinCage(level, now + currentConfig.architectDurationTicks, state, replaced));
        ShatteredCooldownHooks.markStarted(player, "architects_codex");
        level.m_8767_(ParticleTypes.f_123789_, target.m_20182_().f_82479_, target.m_20182_().f_82480_ + 1.0D, target.m_20182_().f_82481_, 32, 0.9D, 1.1D, 0.9D, 0.08D);
        playRiftSound(level, target.m_20182_(), currentConfig, 0.48F);
        sendStatus(player, "\u041a\u043e\u0434\u0435\u043a\u0441 \u0440\u0443\u0438\u043d \u0437\u0430\u043f\u0435\u0440 \u0446\u0435\u043b\u044c \u0432 \u043e\u0441\u043a\u043e\u043b\u043a\u0430\u0445.", ChatFormatting.DARK_RED);
        return true;
    }

    /**
     * Only positions whose current state passes m_60795_ are used, so existing blocks are never
     * replaced. The original is recorded only when m_7731_ returns true.
     */
    private static void placeCageBlock(ServerLevel level, BlockPos pos, BlockState state, Map<BlockPos, BlockState> replaced) {
        BlockState original = level.m_8055_(pos);
        if (!original.m_60795_()) return;
        if (level.m_7731_(pos, state, 3)) {
            replaced.put(pos, original);
        }
    }

    /**
     * Handles each singularity in one of three ways. It is cancelled without damage, with only the
     * collapse visual, when the caster is offline, changed level or no longer holds a shattered
     * gravity core. It collapses with damage once expired. Otherwise it pulls victims, refreshes
     * the visual every 8 ticks, applies effects every 5 ticks and deals pulse damage every 10.
     */
    private static void tickGravitySingularities(MinecraftServer server, Map<UUID, ServerPlayer> playersById, Config currentConfig) {
        Iterator<Map.Entry<UUID, GravitySingularity>> iterator = GRAVITY_SINGULARITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, GravitySingularity> entry = iterator.next();
            ServerPlayer player = playersById.get(entry.getKey());
            GravitySingularity singularity = entry.getValue();
            if (player == null
                    || player.m_9236_() != singularity.level
                    || !isActiveGravityCore(player.m_21206_())) {
                sendSingularityVisual(singularity, 2, BLACK_HOLE_COLLAPSE_TICKS);
                iterator.remove();
                continue;
            }

            long now = player.m_284548_().m_46467_();
            if (now >= singularity.expiresAt) {
                collapseSingularity(player, singularity, currentConfig);
                iterator.remove();
                continue;
            }

            // Counted from the cast tick. The refresh carries the remaining ticks + 4, with a
            // minimum of 12.
            if ((now - singularity.startedAt) % 8L == 0L) {
                sendSingularityVisual(singularity, 1, Math.max(12, (int) (singularity.expiresAt - now + 4L)));
            }

            List<LivingEntity> victims = findGravityVictims(player, singularity.level, singularity.center, currentConfig.gravityRadius);
            for (LivingEntity victim : victims) {
                Vec3 position = victim.m_20182_();
                double dx = singularity.center.f_82479_ - position.f_82479_;
                // Aims from 0.8 above the victim's position toward 0.6 above the centre.
                double dy = singularity.center.f_82480_ + 0.6D - (position.f_82480_ + 0.8D);
                double dz = singularity.center.f_82481_ - position.f_82481_;
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (distance > 0.05D) {
                    // The pull grows toward the centre: 0.055 at the edge plus 0.013 per block
                    // inside it. Example with radius 28: at 8 blocks the pull is 0.055 + 20 ×
                    // 0.013 = 0.315, and at 28 blocks it is 0.055. Victims within 0.05 of the aim
                    // point are not pushed.
                    double push = 0.055D + ((currentConfig.gravityRadius - Math.min(currentConfig.gravityRadius, distance)) * 0.013D);
                    ShatteredGravityPull.sustained(victim, dx / distance * push, dy / distance * push, dz / distance * push, 1.10D, distance, now - singularity.startedAt);
                }
                // Effects last 8 ticks and are reapplied every 5, so they stay on without gaps.
                // These and the damage use absolute level time, so the first pulse depends on the
                // tick the cast landed.
                if (now % 5L == 0L) {
                    victim.m_7292_(effect(MobEffects.f_19597_, 8, 1));
                    victim.m_7292_(effect(MobEffects.f_19613_, 8, 0));
                }
                if (now % 10L == 0L) {
                    // The damage source is built from the caster, so the hit is credited to them.
                    victim.m_6469_(victim.m_269291_().m_269333_(player), currentConfig.gravityPulseDamage);
                }
            }
        }
    }

    /**
     * Final burst: every victim in the radius is launched toward the centre at 1.6 per unit of
     * horizontal direction and 1.35 vertically, then takes collapse damage. Distance is floored at
     * 0.25 so a victim at the centre does not divide by nearly zero.
     */
    private static void collapseSingularity(ServerPlayer player, GravitySingularity singularity, Config currentConfig) {
        for (LivingEntity victim : findGravityVictims(player, singularity.level, singularity.center, currentConfig.gravityRadius)) {
            Vec3 position = victim.m_20182_();
            double dx = singularity.center.f_82479_ - position.f_82479_;
            double dy = singularity.center.f_82480_ + 0.6D - (position.f_82480_ + 0.8D);
            double dz = singularity.center.f_82481_ - position.f_82481_;
            double distance = Math.max(0.25D, Math.sqrt(dx * dx + dy * dy + dz * dz));
            launchEntity(victim, dx / distance * 1.60D, dy / distance * 1.35D, dz / distance * 1.60D, 1.95D);
            victim.m_6469_(victim.m_269291_().m_269333_(player), currentConfig.gravityCollapseDamage);
        }
        sendSingularityVisual(singularity, 2, BLACK_HOLE_COLLAPSE_TICKS);
        playRiftSound(singularity.level, singularity.center, currentConfig, 0.36F);
    }

    /**
     * Drops a rupture silently when the caster is offline or stops holding a shattered
     * materializer, or when the target is gone, fails the strict rules or left the caster's level.
     * At expiry it deals the final damage with a 20-tick effect and a particle burst. Before that
     * it emits particles each tick, applies 9-tick effects every 5 ticks and deals pulse damage
     * every 10. With defaults, about eight 1.5 pulses come before the 5.0 final hit.
     */
    private static void tickMaterializerRuptures(MinecraftServer server, Map<UUID, ServerPlayer> playersById, Config currentConfig) {
        Iterator<Map.Entry<UUID, MaterializerRupture>> iterator = MATERIALIZER_RUPTURES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MaterializerRupture> entry = iterator.next();
            ServerPlayer player = playersById.get(entry.getKey());
            MaterializerRupture rupture = entry.getValue();
            LivingEntity target = findLivingByUuid(server, rupture.targetId);
            if (player == null || target == null || !isStrictlyValidTarget(player, target) || !isActiveMaterializer(player.m_21206_())) {
                iterator.remove();
                continue;
            }

            long now = player.m_284548_().m_46467_();
            if (now >= rupture.expiresAt) {
                target.m_6469_(target.m_269291_().m_269333_(player), currentConfig.materializerFinalDamage);
                target.m_7292_(effect(MobEffects.f_19620_, 20, 0));
                if (target.m_9236_() instanceof ServerLevel level) {
                    level.m_8767_(ParticleTypes.f_123789_, target.m_20182_().f_82479_, target.m_20182_().f_82480_ + 1.0D, target.m_20182_().f_82481_, 30, 0.55D, 0.85D, 0.55D, 0.12D);
                    playRiftSound(level, target.m_20182_(), currentConfig, 1.72F);
                }
                iterator.remove();
                continue;
            }

            if (target.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123789_, target.m_20182_().f_82479_, target.m_20182_().f_82480_ + 1.0D, target.m_20182_().f_82481_, 5, 0.30D, 0.55D, 0.30D, 0.035D);
            }
            if (now % 5L == 0L) {
                target.m_7292_(effect(MobEffects.f_19597_, 9, 2));
                target.m_7292_(effect(MobEffects.f_19613_, 9, 1));
                target.m_7292_(effect(MobEffects.f_19619_, 9, 0));
            }
            if (now % 10L == 0L) {
                target.m_6469_(target.m_269291_().m_269333_(player), currentConfig.materializerPulseDamage);
            }
        }
    }

    private static void tickRuinCages(Map<UUID, ServerPlayer> playersById, long now) {
        Iterator<Map.Entry<UUID, RuinCage>> iterator = RUIN_CAGES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, RuinCage> entry = iterator.next();
            ServerPlayer player = playersById.get(entry.getKey());
            RuinCage cage = entry.getValue();
            // A cage ends on expiry, or when the caster is offline or stops holding a shattered
            // codex. The caster's level is not checked, since restoring uses the level stored in
            // the cage.
            if (now >= cage.expiresAt || player == null || !isActiveArchitectsCodex(player.m_21206_())) {
                for (Map.Entry<BlockPos, BlockState> block : cage.replacedStates.entrySet()) {
                    // Only positions still holding the placed state are restored, so blocks broken
                    // or replaced since then are left alone.
                    if (cage.level.m_8055_(block.getKey()).equals(cage.placedState)) {
                        cage.level.m_7731_(block.getKey(), block.getValue(), 3);
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * Queries a box of side 2 × radius around center, then keeps only entities whose position lies
     * within radius of it.
     */
    private static List<LivingEntity> findTargetsInSphere(ServerPlayer player, ServerLevel level, Vec3 center, double radius) {
        AABB area = new AABB(
                center.f_82479_ - radius,
                center.f_82480_ - radius,
                center.f_82481_ - radius,
                center.f_82479_ + radius,
                center.f_82480_ + radius,
                center.f_82481_ + radius);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area, candidate -> isSphereCandidate(player, candidate));
        List<LivingEntity> targets = new ArrayList<>();
        double radiusSq = radius * radius;
        for (LivingEntity candidate : candidates) {
            if (distanceSquared(candidate.m_20182_(), center) <= radiusSq) {
                targets.add(candidate);
            }
        }
        return targets;
    }

    /**
     * Same sphere test as findTargetsInSphere, but the candidate filter uses gravityVictimRules.
     */
    private static List<LivingEntity> findGravityVictims(ServerPlayer player, ServerLevel level, Vec3 center, double radius) {
        AABB area = new AABB(
                center.f_82479_ - radius,
                center.f_82480_ - radius,
                center.f_82481_ - radius,
                center.f_82479_ + radius,
                center.f_82480_ + radius,
                center.f_82481_ + radius);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area, candidate -> isGravityVictimCandidate(player, candidate));
        List<LivingEntity> targets = new ArrayList<>();
        double radiusSq = radius * radius;
        for (LivingEntity candidate : candidates) {
            if (distanceSquared(candidate.m_20182_(), center) <= radiusSq) {
                targets.add(candidate);
            }
        }
        return targets;
    }

    /**
     * Differs from strictTargetRules only in the tenth flag, which is false here.
     */
    private static ArtifactTargetRules gravityVictimRules() {
        return new ArtifactTargetRules(true, true, true, true, true, true, false, true, true, false, false);
    }

    /**
     * Returns the nearest strictly valid entity whose position is strictly closer than range.
     * Anything at exactly range or beyond is ignored.
     */
    private static LivingEntity findNearestTarget(ServerPlayer player, double range) {
        Vec3 playerPosition = player.m_20182_();
        LivingEntity best = null;
        double bestDistanceSq = range * range;
        List<LivingEntity> candidates = player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range), candidate -> isNearestCandidate(player, candidate));
        for (LivingEntity candidate : candidates) {
            double distanceSq = distanceSquared(playerPosition, candidate.m_20182_());
            if (distanceSq < bestDistanceSq) {
                bestDistanceSq = distanceSq;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Callers pass mode 0 on cast, 1 for refreshes and 2 for collapse. The packet carries the mode
     * as 9 + mode, with the expected duration raised to at least 4 ticks. It goes to everyone
     * within BLACK_HOLE_VISUAL_SYNC_RANGE of the centre.
     */
    private static void sendSingularityVisual(GravitySingularity singularity, int mode, int expectedTicks) {
        IxriVelNetwork.sendToNearby(
                singularity.level,
                singularity.center,
                BLACK_HOLE_VISUAL_SYNC_RANGE,
                new GravitySingularityVisualPacket(
                        singularity.center.f_82479_,
                        singularity.center.f_82480_,
                        singularity.center.f_82481_,
                        12.0D,
                        6.0D,
                        8.0D,
                        9 + mode,
                        0,
                        Math.max(4, expectedTicks),
                        singularity.seed));
    }

    /**
     * Builds an effect instance that is not ambient and shows its particles and icon.
     */
    private static MobEffectInstance effect(MobEffect effect, int duration, int amplifier) {
        return new MobEffectInstance(effect, duration, amplifier, false, true, true);
    }

    /**
     * Keeps 42% of the current velocity, adds the impulse and clamps each axis to ±maxSpeed, then
     * syncs through ShatteredGravityPull. Example: a victim directly below the centre with
     * vertical speed −0.08 gets −0.034 + 1.35 ≈ 1.32 upward.
     */
    private static void launchEntity(LivingEntity entity, double x, double y, double z, double maxSpeed) {
        Vec3 velocity = entity.m_20184_();
        entity.m_20334_(
                clamp(velocity.f_82479_ * 0.42D + x, -maxSpeed, maxSpeed),
                clamp(velocity.f_82480_ * 0.42D + y, -maxSpeed, maxSpeed),
                clamp(velocity.f_82481_ * 0.42D + z, -maxSpeed, maxSpeed));
        ShatteredGravityPull.synchronize(entity);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static boolean isActiveGravityCore(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof GravityCoreItem && isShattered(stack);
    }

    private static boolean isActiveMaterializer(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof MaterializerItem && isShattered(stack);
    }

    private static boolean isActiveArchitectsCodex(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof ArchitectsCodexItem && isShattered(stack);
    }

    /**
     * Crosshair search over strictly valid entities within range. It keeps those inside a cone of
     * dot ≥ 0.84 (about 33°) around the look direction and scores them dot × 10000 − distance², so
     * angle dominates. Example: dot 0.99 at 10 blocks scores 9800 and beats dot 0.95 at 3 blocks,
     * which scores 9491.
     */
    private static LivingEntity findCrosshairTarget(ServerPlayer player, double range) {
        Vec3 playerPosition = player.m_20182_();
        Vec3 look = player.m_20252_(1.0F);
        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        double maxDistanceSq = range * range;
        List<LivingEntity> candidates = player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range), candidate -> isMaterializerCandidate(player, candidate));

        for (LivingEntity candidate : candidates) {
            if (!isStrictlyValidTarget(player, candidate)) {
                continue;
            }

            Vec3 candidatePosition = candidate.m_20182_();
            double dx = candidatePosition.f_82479_ - playerPosition.f_82479_;
            // The +1.0 offsets cancel, so this is the plain vertical difference between the two
            // feet positions.
            double dy = candidatePosition.f_82480_ + 1.0D - (playerPosition.f_82480_ + 1.0D);
            double dz = candidatePosition.f_82481_ - playerPosition.f_82481_;
            double distanceSq = dx * dx + dy * dy + dz * dz;
            // Skips an entity at the player's own position, where the direction is undefined.
            if (distanceSq < 0.0001D || distanceSq > maxDistanceSq) {
                continue;
            }

            double inverseDistance = 1.0D / Math.sqrt(distanceSq);
            double dot = (dx * look.f_82479_ + dy * look.f_82480_ + dz * look.f_82481_) * inverseDistance;
            if (dot < 0.84D) {
                continue;
            }

            double score = dot * 10000.0D - distanceSq;
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Works like findCrosshairTarget but with the looser targetRules and a score of dot × 100 −
     * 0.08 × distance, plus 6 for players. Example: a player at dot 0.95 and 20 blocks scores 99.4
     * and beats a mob at dot 0.98 and 5 blocks (97.6). A player at dot 0.90 and 20 blocks (94.4)
     * loses to that mob.
     */
    private static LivingEntity findCrosshairTargetPreferringPlayers(ServerPlayer player, double range) {
        Vec3 playerPosition = player.m_20182_();
        Vec3 look = player.m_20252_(1.0F);
        LivingEntity best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        double maxDistanceSq = range * range;
        List<LivingEntity> candidates = player.m_284548_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range), candidate -> isLivingCrosshairCandidate(player, candidate));

        for (LivingEntity candidate : candidates) {
            if (!isValidTarget(player, candidate)) {
                continue;
            }

            Vec3 candidatePosition = candidate.m_20182_();
            double dx = candidatePosition.f_82479_ - playerPosition.f_82479_;
            double dy = candidatePosition.f_82480_ + 1.0D - (playerPosition.f_82480_ + 1.0D);
            double dz = candidatePosition.f_82481_ - playerPosition.f_82481_;
            double distanceSq = dx * dx + dy * dy + dz * dz;
            if (distanceSq < 0.0001D || distanceSq > maxDistanceSq) {
                continue;
            }

            double distance = Math.sqrt(distanceSq);
            double dot = (dx * look.f_82479_ + dy * look.f_82480_ + dz * look.f_82481_) / distance;
            if (dot < 0.84D) {
                continue;
            }

            double score = dot * 100.0D - distance * 0.08D;
            if (candidate instanceof ServerPlayer) {
                score += 6.0D;
            }
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Requires a non-null target that passes m_6084_, sits in the same level object as the player
     * and is accepted by ArtifactTargeting under strictTargetRules.
     */
    private static boolean isStrictlyValidTarget(ServerPlayer player, LivingEntity target) {
        return target != null && target.m_6084_() && target.m_9236_() == player.m_9236_() && ArtifactTargeting.isValidTarget(player, target, strictTargetRules());
    }

    /**
     * Runs the same checks with targetRules. Rift marks and orbit sessions use this variant.
     */
    private static boolean isValidTarget(ServerPlayer player, LivingEntity target) {
        return target != null && target.m_6084_() && target.m_9236_() == player.m_9236_() && ArtifactTargeting.isValidTarget(player, target, targetRules());
    }

    private static ArtifactTargetRules strictTargetRules() {
        return new ArtifactTargetRules(true, true, true, true, true, true, false, true, true, true, false);
    }

    private static ArtifactTargetRules targetRules() {
        return new ArtifactTargetRules(true, true, true, true, true, true, false, true, true, true, false);
    }

    /**
     * Looks the UUID up in every level in turn and returns the first LivingEntity found. A target
     * that changed dimension is still found and then fails the same-level check.
     */
    private static LivingEntity findLivingByUuid(MinecraftServer server, UUID targetId) {
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(targetId);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    /**
     * Performs one orbit hop. It finds an accepted spot around the target, leaves an afterimage
     * and a sound at the old position, moves the player there facing the target, and plays a
     * second sound at the arrival point. It does nothing when the target is not in a ServerLevel
     * or no spot is accepted.
     */
    private static void orbitTeleport(ServerPlayer player, LivingEntity target, int step, long now, Config currentConfig) {
        if (!(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Vec3 targetPosition = target.m_20182_();
        TeleportSpot spot = findOrbitSpot(level, target, step, currentConfig);
        if (spot == null) {
            return;
        }

        Vec3 from = player.m_20182_();
        // Both ends use +1.35, so the pitch follows the plain height difference between the target
        // and the chosen spot.
        double eyeY = targetPosition.f_82480_ + 1.35D;
        double dx = targetPosition.f_82479_ - spot.x;
        double dy = eyeY - (spot.y + 1.35D);
        double dz = targetPosition.f_82481_ - spot.z;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontalDistance));

        spawnAfterimage(player, level, from, now, currentConfig);
        // Pitch rises in four steps with step % 4: 1.18, 1.23, 1.28 and 1.33 for departure, and
        // 1.30 to 1.45 for arrival.
        playRiftSound(level, from, currentConfig, 1.18F + ((step % 4) * 0.05F));
        player.m_8999_(level, spot.x, spot.y, spot.z, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        playRiftSound(level, new Vec3(spot.x, spot.y, spot.z), currentConfig, 1.30F + ((step % 4) * 0.05F));
    }

    /**
     * Tries the seven angles of SAFE_ORBIT_OFFSETS around the target's facing at riftRadius,
     * starting at index step × 3 mod 7. Step 0 starts at 0, step 1 at 3, step 2 at 6 and step 3 at
     * 2; since 3 and 7 share no factor, successive steps visit every start. Example with radius 3
     * and offset π: a spot 3 blocks directly behind the facing direction. Heights are searched
     * from the target's Y.
     */
    private static TeleportSpot findOrbitSpot(ServerLevel level, LivingEntity target, int step, Config currentConfig) {
        Vec3 targetPosition = target.m_20182_();
        Vec3 look = target.m_20252_(1.0F);
        double yaw = Math.atan2(look.f_82481_, look.f_82479_);

        for (int attempt = 0; attempt < SAFE_ORBIT_OFFSETS.length; attempt++) {
            int offsetIndex = Math.floorMod(step * 3 + attempt, SAFE_ORBIT_OFFSETS.length);
            double angle = yaw + SAFE_ORBIT_OFFSETS[offsetIndex];
            double x = targetPosition.f_82479_ + Math.cos(angle) * currentConfig.riftRadius;
            double z = targetPosition.f_82481_ + Math.sin(angle) * currentConfig.riftRadius;
            double y = findSafeHeight(level, x, targetPosition.f_82480_, z);
            if (!Double.isNaN(y)) {
                return new TeleportSpot(x, y, z);
            }
        }
        return null;
    }

    /**
     * Volume comes from rift.sound_volume (default 0.8), and each caller picks the pitch.
     */
    private static void playRiftSound(ServerLevel level, Vec3 position, Config currentConfig, float pitch) {
        level.m_5594_(null, BlockPos.m_274446_(position), SoundEvents.f_12326_, SoundSource.PLAYERS, currentConfig.riftSoundVolume, pitch);
    }

    /**
     * Sends an ArtifactWorldVfxPacket tagged RIFT_DODGE_AFTERIMAGE to players within 24 blocks.
     * The seed mixes the player's UUID high bits with the tick and with the tick shifted left by
     * 17, and the lifetime is at least 12 ticks.
     */
    private static void sendAfterimageVfx(ServerPlayer player, ServerLevel level, Vec3 position, long now, Config currentConfig) {
        long seed = player.m_20148_().getMostSignificantBits() ^ now ^ (now << 17);
        IxriVelNetwork.sendToNearby(
                level,
                position,
                LOCAL_EFFECT_RANGE,
                ArtifactWorldVfxPacket.at(
                        RIFT_DODGE_AFTERIMAGE,
                        level.m_46472_().m_135782_(),
                        position.f_82479_,
                        position.f_82480_,
                        position.f_82481_,
                        1.0F,
                        Math.max(12, currentConfig.riftAfterimageTicks),
                        seed));
    }

    /**
     * Shows a pooled actor carrying the owner's yaw and pitch at position, using player-info and
     * add-player packets sent to nearby players. It records who received them so expireAfterimages
     * can remove the actor again.
     */
    private static void spawnAfterimage(ServerPlayer owner, ServerLevel level, Vec3 position, long now, Config currentConfig) {
        AfterimageActor actor = acquireAfterimageActor(owner, level);
        if (actor == null) {
            return;
        }

        ServerPlayer actorPlayer = actor.entity;
        actorPlayer.m_19890_(position.f_82479_, position.f_82480_, position.f_82481_, owner.m_146908_(), owner.m_146909_());
        actorPlayer.m_20256_(Vec3.f_82478_);

        List<UUID> viewerIds = new ArrayList<>();
        double rangeSq = LOCAL_EFFECT_RANGE * LOCAL_EFFECT_RANGE;
        // Viewers must be in the same level and within LOCAL_EFFECT_RANGE of the afterimage
        // position. The owner counts as a viewer when in range.
        for (ServerPlayer online : owner.f_8924_.m_6846_().m_11314_()) {
            if (online.m_9236_() != level || distanceSquared(online.m_20182_(), position) > rangeSq) {
                continue;
            }

            online.f_8906_.m_9829_(new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, actorPlayer));
            online.f_8906_.m_9829_(new ClientboundAddPlayerPacket(actorPlayer));
            viewerIds.add(online.m_20148_());
        }
        // With no viewer there is nothing to remove later, so the actor is released at once
        // instead of being tracked.
        if (viewerIds.isEmpty()) {
            actor.active = false;
            return;
        }

        // Lives riftAfterimageTicks (default 18) from now, and expireAfterimages handles its
        // removal.
        AFTERIMAGES.put(actorPlayer.m_20148_(), new Afterimage(actor, now + currentConfig.riftAfterimageTicks, viewerIds));
    }

    /**
     * Returns an idle actor from the owner's pool, scanning round-robin from nextIndex. While the
     * pool holds fewer than four, it creates a new actor instead; when all four are busy it
     * returns null. The returned actor is always marked active.
     */
    private static AfterimageActor acquireAfterimageActor(ServerPlayer owner, ServerLevel level) {
        UUID ownerId = owner.m_20148_();
        AfterimagePool pool = AFTERIMAGE_POOLS.get(ownerId);
        // Actors belong to the level they were built for, so a level change replaces the whole
        // pool. Afterimages still tracked keep their own reference to their actor and expire
        // normally.
        if (pool == null || pool.level != level) {
            pool = new AfterimagePool(level);
            AFTERIMAGE_POOLS.put(ownerId, pool);
        }

        for (int index = 0; index < pool.actors.size(); index++) {
            AfterimageActor actor = pool.actors.get((pool.nextIndex + index) % pool.actors.size());
            if (!actor.active) {
                // The next scan starts just after the actor handed out, which spreads reuse across
                // the pool.
                pool.nextIndex = (pool.nextIndex + index + 1) % pool.actors.size();
                actor.active = true;
                return actor;
            }
        }

        if (pool.actors.size() >= MAX_AFTERIMAGE_ACTORS) {
            return null;
        }

        // Each actor gets a fresh random UUID, so its AFTERIMAGES key and player-info entry never
        // match the owner's. The owner's name and profile properties are copied onto it.
        GameProfile profile = new GameProfile(UUID.randomUUID(), owner.m_36316_().getName());
        profile.getProperties().putAll(owner.m_36316_().getProperties());
        AfterimageActor actor = new AfterimageActor(new ServerPlayer(owner.f_8924_, level, profile));
        actor.active = true;
        pool.actors.add(actor);
        // After the second actor is added this is 2, and after the fourth it wraps to 0.
        pool.nextIndex = pool.actors.size() % MAX_AFTERIMAGE_ACTORS;
        return actor;
    }

    /**
     * Sends remove-entity and remove-player-info packets to each recorded viewer still online,
     * then frees the actor for reuse. Viewers who have left are skipped.
     */
    private static void expireAfterimages(Map<UUID, ServerPlayer> playersById, long now) {
        Iterator<Map.Entry<UUID, Afterimage>> iterator = AFTERIMAGES.entrySet().iterator();
        while (iterator.hasNext()) {
            Afterimage afterimage = iterator.next().getValue();
            if (afterimage.expiresAt > now) {
                continue;
            }

            ServerPlayer actor = afterimage.actor.entity;
            ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(actor.m_19879_());
            ClientboundPlayerInfoRemovePacket removeInfo = new ClientboundPlayerInfoRemovePacket(List.of(actor.m_20148_()));
            for (UUID viewerId : afterimage.viewerIds) {
                ServerPlayer viewer = playersById.get(viewerId);
                if (viewer != null) {
                    viewer.f_8906_.m_9829_(remove);
                    viewer.f_8906_.m_9829_(removeInfo);
                }
            }
            afterimage.actor.active = false;
            iterator.remove();
        }
    }

    private static double distanceSquared(Vec3 first, Vec3 second) {
        double x = first.f_82479_ - second.f_82479_;
        double y = first.f_82480_ - second.f_82480_;
        double z = first.f_82481_ - second.f_82481_;
        return x * x + y * y + z * z;
    }

    private static Vec3 subtract(Vec3 first, Vec3 second) {
        return new Vec3(first.f_82479_ - second.f_82479_, first.f_82480_ - second.f_82480_, first.f_82481_ - second.f_82481_);
    }

    private static Vec3 add(Vec3 first, Vec3 second) {
        return new Vec3(first.f_82479_ + second.f_82479_, first.f_82480_ + second.f_82480_, first.f_82481_ + second.f_82481_);
    }

    private static Vec3 scale(Vec3 value, double scalar) {
        return new Vec3(value.f_82479_ * scalar, value.f_82480_ * scalar, value.f_82481_ * scalar);
    }

    /**
     * Returns fallback for vectors shorter than 0.00001, avoiding a division by nearly zero.
     */
    private static Vec3 normalizeOr(Vec3 value, Vec3 fallback) {
        double length = Math.sqrt(value.f_82479_ * value.f_82479_ + value.f_82480_ * value.f_82480_ + value.f_82481_ * value.f_82481_);
        if (length < 0.00001D) {
            return fallback;
        }
        return scale(value, 1.0D / length);
    }

    private static boolean isProjectileAlive(Projectile projectile) {
        return projectile.m_6084_();
    }

    /**
     * Tries heights y, y+1, y+2, y+3, y−1 and y−2 in that order, so equal or higher ground is
     * preferred. It returns the first height whose BlockPos SafeTeleportHelper.isSafe accepts, or
     * NaN when none passes. The fractional part of y is kept: y = 64.5 checks 64.5, 65.5, 66.5,
     * 67.5, 63.5, then 62.5.
     */
    private static double findSafeHeight(ServerLevel level, double x, double y, double z) {
        int[] offsets = new int[]{0, 1, 2, 3, -1, -2};
        for (int offset : offsets) {
            double candidateY = y + offset;
            if (SafeTeleportHelper.isSafe(level, BlockPos.m_274446_(new Vec3(x, candidateY, z)), false, false, true)) {
                return candidateY;
            }
        }
        return Double.NaN;
    }

    private static void sendStatus(ServerPlayer player, String message, ChatFormatting color) {
        player.m_5661_(Component.m_237113_(message).m_130940_(color), true);
    }

    /**
     * Converts ticks to seconds at 20 per second, with one decimal and a dot separator: 600 gives
     * "30.0" followed by a fixed suffix.
     */
    private static String formatSeconds(long ticks) {
        return String.format(Locale.ROOT, "%.1f сек.", ticks / 20.0D);
    }

    /**
     * Returns the cached snapshot inside the reload window. Otherwise it re-reads
     * shattered.properties from the ixrivel folder under the FML config directory. A missing file
     * yields all defaults, and a read error keeps the previous snapshot.
     */
    private static Config config() {
        long now = System.nanoTime();
        if (now - lastConfigReadAt < CONFIG_RELOAD_NANOS) {
            return config;
        }

        // Stamped before reading, so a failing read is not retried for another five seconds.
        lastConfigReadAt = now;
        Properties properties = new Properties();
        Path path = FMLPaths.CONFIGDIR.get().resolve("ixrivel").resolve("shattered.properties");
        if (Files.isRegularFile(path)) {
            try (InputStream input = Files.newInputStream(path)) {
                properties.load(input);
            } catch (IOException exception) {
                return config;
            }
        }
        // Any key absent from the file falls back to its default, so deleting a line resets that
        // setting on the next reload.
        config = Config.from(properties);
        return config;
    }

    /**
     * The *Candidate helpers are the predicates passed to the entity queries, and each one
     * delegates to a target check.
     */
    private static boolean isLivingCrosshairCandidate(ServerPlayer player, LivingEntity entity) {
        return isValidTarget(player, entity);
    }

    private static boolean isMaterializerCandidate(ServerPlayer player, LivingEntity entity) {
        return isStrictlyValidTarget(player, entity);
    }

    private static boolean isNearestCandidate(ServerPlayer player, LivingEntity entity) {
        return isStrictlyValidTarget(player, entity);
    }

    private static boolean isGravityVictimCandidate(ServerPlayer player, LivingEntity entity) {
        return ArtifactTargeting.isValidTarget(player, entity, gravityVictimRules());
    }

    private static boolean isSphereCandidate(ServerPlayer player, LivingEntity entity) {
        return isStrictlyValidTarget(player, entity);
    }

    /**
     * A pending rift anchor mark: the entity that was marked and the tick at which the mark
     * lapses.
     */
    private static final class RiftMark {
        private final UUID targetId;
        private final long expiresAt;

        private RiftMark(UUID targetId, long expiresAt) {
            this.targetId = targetId;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Per-player dodge passive state. activeUntil is the end tick of an open window (0 when none),
     * and cooldownUntil is the end of the recharge. nextDodgeAt and nextSoundAt are the earliest
     * ticks for the next teleport and the next sound pair. nextSide is +1 or −1.
     */
    private static final class ProjectileDodgeState {
        private long activeUntil;
        private long cooldownUntil;
        private long nextDodgeAt;
        private long nextSoundAt;
        private int nextSide;

        private ProjectileDodgeState(long activeUntil, int nextSide) {
            this.activeUntil = activeUntil;
            this.nextSide = nextSide;
        }
    }

    /**
     * An active singularity. level is fixed at cast, so a caster who leaves that level cancels the
     * effect, and seed is repeated in every visual packet.
     */
    private static final class GravitySingularity {
        private final ServerLevel level;
        private final Vec3 center;
        private final long startedAt;
        private final long expiresAt;
        private final long seed;

        private GravitySingularity(ServerLevel level, Vec3 center, long startedAt, long expiresAt, long seed) {
            this.level = level;
            this.center = center;
            this.startedAt = startedAt;
            this.expiresAt = expiresAt;
            this.seed = seed;
        }
    }

    /**
     * The rupture's target and the tick on which the final hit lands.
     */
    private static final class MaterializerRupture {
        private final UUID targetId;
        private final long expiresAt;

        private MaterializerRupture(UUID targetId, long expiresAt) {
            this.targetId = targetId;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * A cage record: the originals keyed by position, plus the placed state used to tell which
     * positions still hold cage blocks.
     */
    private static final class RuinCage {
        private final ServerLevel level;
        private final long expiresAt;
        private final BlockState placedState;
        private final Map<BlockPos, BlockState> replacedStates;

        private RuinCage(ServerLevel level, long expiresAt, BlockState placedState, Map<BlockPos, BlockState> replacedStates) {
            this.level = level;
            this.expiresAt = expiresAt;
            this.placedState = placedState;
            this.replacedStates = replacedStates;
        }
    }

    /**
     * Orbit progress: step counts hops made so far, and nextTeleportAt is the tick of the next
     * hop.
     */
    private static final class OrbitSession {
        private final UUID targetId;
        private long nextTeleportAt;
        private int step;

        private OrbitSession(UUID targetId, long nextTeleportAt) {
            this.targetId = targetId;
            this.nextTeleportAt = nextTeleportAt;
        }
    }

    private static final class TeleportSpot {
        private final double x;
        private final double y;
        private final double z;

        private TeleportSpot(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * A reusable actor player. active is true from acquisition until expiry, or until release when
     * it had no viewers.
     */
    private static final class AfterimageActor {
        private final ServerPlayer entity;
        private boolean active;

        private AfterimageActor(ServerPlayer entity) {
            this.entity = entity;
        }
    }

    private static final class AfterimagePool {
        private final ServerLevel level;
        private final List<AfterimageActor> actors = new ArrayList<>();
        private int nextIndex;

        private AfterimagePool(ServerLevel level) {
            this.level = level;
        }
    }

    /**
     * A shown afterimage together with the viewers who must receive its removal.
     */
    private static final class Afterimage {
        private final AfterimageActor actor;
        private final long expiresAt;
        private final List<UUID> viewerIds;

        private Afterimage(AfterimageActor actor, long expiresAt, List<UUID> viewerIds) {
            this.actor = actor;
            this.expiresAt = expiresAt;
            this.viewerIds = viewerIds;
        }
    }

    /**
     * An immutable settings snapshot built by from(), with every value clamped to a fixed range
     * when read.
     */
    private static final class Config {
        /**
         * These must match the ids rollArtifact derives from class names, and only these four get
         * a chance entry.
         */
        private static final String[] ARTIFACT_IDS = new String[]{
                "materializer",
                "gravity_core",
                "rift_anchor",
                "architects_codex"
        };

        private final boolean enabled;
        private final Map<String, Double> chances;
        private final int markDurationTicks;
        private final int riftIntervalTicks;
        private final int riftTeleportCount;
        private final int riftCooldownTicks;
        private final double riftRadius;
        private final double targetRange;
        private final int riftAfterimageTicks;
        private final float riftSoundVolume;
        private final int riftDodgeActiveTicks;
        private final int riftDodgeCooldownTicks;
        private final int riftDodgeIntervalTicks;
        private final double riftDodgeDetectionRadius;
        private final double riftDodgeThreatRadius;
        private final double riftDodgeSideDistance;
        private final double riftDodgeLookAheadTicks;
        private final int gravityDurationTicks;
        private final double gravityRadius;
        private final double gravityTargetRange;
        private final double gravityHeightMin;
        private final double gravityHeightVariance;
        private final float gravityPulseDamage;
        private final float gravityCollapseDamage;
        private final int materializerDurationTicks;
        private final float materializerPulseDamage;
        private final float materializerFinalDamage;
        private final int architectDurationTicks;

        private Config(
                boolean enabled,
                Map<String, Double> chances,
                int markDurationTicks,
                int riftIntervalTicks,
                int riftTeleportCount,
                int riftCooldownTicks,
                double riftRadius,
                double targetRange,
                int riftAfterimageTicks,
                float riftSoundVolume,
                int riftDodgeActiveTicks,
                int riftDodgeCooldownTicks,
                int riftDodgeIntervalTicks,
                double riftDodgeDetectionRadius,
                double riftDodgeThreatRadius,
                double riftDodgeSideDistance,
                double riftDodgeLookAheadTicks,
                int gravityDurationTicks,
                double gravityRadius,
                double gravityTargetRange,
                double gravityHeightMin,
                double gravityHeightVariance,
                float gravityPulseDamage,
                float gravityCollapseDamage,
                int materializerDurationTicks,
                float materializerPulseDamage,
                float materializerFinalDamage,
                int architectDurationTicks) {
            this.enabled = enabled;
            this.chances = chances;
            this.markDurationTicks = markDurationTicks;
            this.riftIntervalTicks = riftIntervalTicks;
            this.riftTeleportCount = riftTeleportCount;
            this.riftCooldownTicks = riftCooldownTicks;
            this.riftRadius = riftRadius;
            this.targetRange = targetRange;
            this.riftAfterimageTicks = riftAfterimageTicks;
            this.riftSoundVolume = riftSoundVolume;
            this.riftDodgeActiveTicks = riftDodgeActiveTicks;
            this.riftDodgeCooldownTicks = riftDodgeCooldownTicks;
            this.riftDodgeIntervalTicks = riftDodgeIntervalTicks;
            this.riftDodgeDetectionRadius = riftDodgeDetectionRadius;
            this.riftDodgeThreatRadius = riftDodgeThreatRadius;
            this.riftDodgeSideDistance = riftDodgeSideDistance;
            this.riftDodgeLookAheadTicks = riftDodgeLookAheadTicks;
            this.gravityDurationTicks = gravityDurationTicks;
            this.gravityRadius = gravityRadius;
            this.gravityTargetRange = gravityTargetRange;
            this.gravityHeightMin = gravityHeightMin;
            this.gravityHeightVariance = gravityHeightVariance;
            this.gravityPulseDamage = gravityPulseDamage;
            this.gravityCollapseDamage = gravityCollapseDamage;
            this.materializerDurationTicks = materializerDurationTicks;
            this.materializerPulseDamage = materializerPulseDamage;
            this.materializerFinalDamage = materializerFinalDamage;
            this.architectDurationTicks = architectDurationTicks;
        }

        private static Config defaultConfig() {
            return from(new Properties());
        }

        /**
         * Each per-artifact chance falls back to chance.default (0.30), so setting only the
         * default changes all four. Out-of-range values are clamped rather than rejected:
         * chance.rift_anchor=2 gives 1.0, and rift.teleport_interval_ticks=0 gives 1. An
         * unparsable number falls back to the default.
         */
        private static Config from(Properties properties) {
            Map<String, Double> chances = new HashMap<>();
            double defaultChance = readDouble(properties, "chance.default", 0.30D, 0.0D, 1.0D);
            for (String artifact : ARTIFACT_IDS) {
                chances.put(artifact, readDouble(properties, "chance." + artifact, defaultChance, 0.0D, 1.0D));
            }
            // Defaults worth knowing: a mark lasts 600 ticks (30 s), the dodge window 1200 ticks
            // (60 s) and its recharge 3600 ticks (180 s). The orbit has no cooldown, and a
            // singularity lasts 120 ticks.
            return new Config(
                    readBoolean(properties, "shattered.enabled", true),
                    chances,
                    readInt(properties, "rift.mark_duration_ticks", 600, 20, 20 * 60 * 6),
                    readInt(properties, "rift.teleport_interval_ticks", 4, 1, 200),
                    readInt(properties, "rift.teleport_count", 20, 1, 200),
                    readInt(properties, "rift.cooldown_ticks", 0, 0, 20 * 60 * 60),
                    readDouble(properties, "rift.radius", 3.0D, 1.0D, 12.0D),
                    readDouble(properties, "rift.target_range", 32.0D, 4.0D, 128.0D),
                    readInt(properties, "rift.afterimage_ticks", 18, 1, 100),
                    (float) readDouble(properties, "rift.sound_volume", 0.80D, 0.05D, 1.5D),
                    readInt(properties, "rift.dodge.active_ticks", 1200, 20, 20 * 60 * 6),
                    readInt(properties, "rift.dodge.cooldown_ticks", 3600, 20, 20 * 60 * 120),
                    readInt(properties, "rift.dodge.interval_ticks", 1, 1, 40),
                    readDouble(properties, "rift.dodge.detection_radius", 18.0D, 3.0D, 96.0D),
                    readDouble(properties, "rift.dodge.threat_radius", 2.2D, 0.5D, 8.0D),
                    readDouble(properties, "rift.dodge.side_distance", 3.2D, 1.5D, 12.0D),
                    readDouble(properties, "rift.dodge.look_ahead_ticks", 5.0D, 0.5D, 20.0D),
                    readInt(properties, "gravity.duration_ticks", 120, 20, 1200),
                    readDouble(properties, "gravity.radius", 28.0D, 2.0D, 64.0D),
                    readDouble(properties, "gravity.target_range", 96.0D, 4.0D, 256.0D),
                    readDouble(properties, "gravity.height_min", 10.0D, 1.0D, 64.0D),
                    readDouble(properties, "gravity.height_variance", 5.0D, 0.0D, 32.0D),
                    (float) readDouble(properties, "gravity.pulse_damage", 2.0D, 0.0D, 20.0D),
                    (float) readDouble(properties, "gravity.collapse_damage", 8.0D, 0.0D, 40.0D),
                    readInt(properties, "materializer.duration_ticks", 80, 20, 1200),
                    (float) readDouble(properties, "materializer.pulse_damage", 1.5D, 0.0D, 20.0D),
                    (float) readDouble(properties, "materializer.final_damage", 5.0D, 0.0D, 40.0D),
                    readInt(properties, "architect.duration_ticks", 100, 20, 1200));
        }

        /**
         * Unknown ids yield 0, so such artifacts never shatter.
         */
        private double chanceFor(String id) {
            return chances.getOrDefault(id, 0.0D);
        }

        /**
         * Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so a
         * misspelt shattered.enabled value turns the feature off.
         */
        private static boolean readBoolean(Properties properties, String key, boolean fallback) {
            String raw = properties.getProperty(key);
            return raw == null ? fallback : Boolean.parseBoolean(raw.trim());
        }

        /**
         * A missing key parses the fallback's own text, which then passes the same clamp. Only a
         * malformed value returns fallback without clamping.
         */
        private static int readInt(Properties properties, String key, int fallback, int min, int max) {
            try {
                int value = Integer.parseInt(properties.getProperty(key, String.valueOf(fallback)).trim());
                return Math.max(min, Math.min(max, value));
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }

        /**
         * Same scheme as readInt, for doubles: a missing key parses the fallback, the result is
         * clamped, and malformed text returns fallback.
         */
        private static double readDouble(Properties properties, String key, double fallback, double min, double max) {
            try {
                double value = Double.parseDouble(properties.getProperty(key, String.valueOf(fallback)).trim());
                return Math.max(min, Math.min(max, value));
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
    }
}
