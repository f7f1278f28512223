/*
 * Renders frames and single entities on the client and checks the mod's effects through vertex
 * counts per render type, glowing sets, name-tag event results, interaction counts and camera
 * movement. Helpers spawn entities three blocks ahead of Dev and record them so the AfterEach hook
 * can discard them. Other helpers look up the client copy of a server player and measure a
 * renderer's drawn height through a proxy vertex consumer. A counting listener on the event bus
 * tells how many attack and use clicks got through. It is registered once, lazily, after the mod's
 * own listener, so it sees only clicks that were not cancelled.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import ixrivel.ability.AbilityManager;
import ixrivel.entity.ChameleonDecoyEntity;
import ixrivel.entity.GravityOrbEntity;
import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.entity.TrainingDummyEntity;
import ixrivel.entity.TrainingDummyEntity.DummyMode;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArchitectConstructSyncPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;
import ixrivel.registry.ModEntities;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientRenderTest extends ClientTest {
    /** Attack and use clicks that no listener cancelled (this one is added after the mod's). */
    private static int interactionsPassed = -1;

    private final List<Entity> spawned = new ArrayList<>();

    private static void countInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Each event that reaches this listener adds one to the count.
        interactionsPassed++;
    }

    static int interactionsPassed() {
        // The field is static and the check runs once, so the listener is added a single time for
        // all tests. A second addListener call would count each click twice.
        if (interactionsPassed < 0) {
            MinecraftForge.EVENT_BUS.addListener(ClientRenderTest::countInteraction);
            interactionsPassed = 0;
        }
        return interactionsPassed;
    }

    static int total(Map<String, Integer> counts) {
        // Sums the counts across all render types; an empty map gives 0.
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** The client's copy of a player. */
    static AbstractClientPlayer seen(ServerPlayer player) {
        return (AbstractClientPlayer) client().f_91073_.m_46003_(player.m_20148_());
    }

    static String skin(ServerPlayer player, String type) {
        // Joins the type name and the client player's skin location with a colon, so the result
        // can be used as a key into frameVertices().
        return type + ":" + seen(player).m_108560_();
    }

    static TrainingDummyEntity newDummy(DummyMode mode) {
        // The dummy is created but not added to the level; callers add it themselves, for example
        // through ahead.
        TrainingDummyEntity dummy = (TrainingDummyEntity) ModEntities.TRAINING_DUMMY.get().m_20615_(dev().m_284548_());
        dummy.setDummyMode(mode);
        return dummy;
    }

    /** An entity added three blocks ahead of Dev; it goes when the test ends. */
    private <T extends Entity> T ahead(T entity) {
        // Only z grows, by 3, so x and y stay equal to Dev's.
        entity.m_6034_(dev().m_20185_(), dev().m_20186_(), dev().m_20189_() + 3.0D);
        dev().m_284548_().m_7967_(entity);
        spawned.add(entity);
        return entity;
    }

    @AfterEach
    void discardSpawned() {
        // The entities are discarded and one tick runs so the client drops its copies. JUnit runs
        // this hook before the base class's restoreDev.
        spawned.forEach(Entity::m_146870_);
        tick(1);
    }

    /** The vertical extent of what the entity's renderer draws. */
    static double drawnHeight(Entity entity) {
        // The span starts inverted so the first tracked vertex sets both ends. If no vertex is
        // tracked, the result is negative infinity.
        double[] span = {Double.MAX_VALUE, -Double.MAX_VALUE};
        VertexConsumer consumer = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class<?>[] {VertexConsumer.class}, (proxy, method, args) -> {
                    // Default methods run their own body, which may call the abstract methods back
                    // through the proxy.
                    if (method.isDefault()) {
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    }
                    // For calls named m_5483_, the second argument is read as the vertical
                    // coordinate and widens the span; all other calls are ignored.
                    if (method.getName().equals("m_5483_")) {
                        span[0] = Math.min(span[0], (double) args[1]);
                        span[1] = Math.max(span[1], (double) args[1]);
                    }
                    // Returning the proxy itself keeps chained calls going on the same consumer.
                    return method.getReturnType() == void.class ? null : proxy;
                });
        // Every render type gets the same consumer, so all parts of the model count toward one
        // span.
        MultiBufferSource buffers = type -> consumer;
        // A fresh PoseStack measures the height in the renderer's own space, unaffected by the
        // camera of any frame.
        client().m_91290_().m_114382_(entity).m_7392_(entity, 0.0F, 1.0F, new PoseStack(), buffers, 0xF000F0);
        return span[1] - span[0];
    }

    @Test
    void theModsRenderersDrawTheDummyDecoyMaterializedBlockAndGravityOrb() {
        ServerLevel level = dev().m_284548_();
        // Baseline vertex count for a frame with none of the listed entities present.
        int bare = total(frameVertices());
        List<Entity> entities = List.of(
                newDummy(DummyMode.MOB_LIKE),
                new ChameleonDecoyEntity(level, dev().m_20148_(), Blocks.f_50069_.m_49966_(), new Vec3(0.0D, 0.0D, 1.0D)),
                new MaterializedBlockEntity(level, dev(), Blocks.f_50069_.m_49966_()),
                new GravityOrbEntity(level, dev()));
        for (Entity entity : entities) {
            ahead(entity);
            // Each entity must add vertices over the baseline, and the class name in the message
            // tells which one failed.
            assertTrue(total(frameVertices()) > bare, entity.getClass().getSimpleName());
            // Each entity is discarded with a tick before the next is added, so every comparison
            // sees one entity at a time.
            entity.m_146870_();
            tick(1);
        }
    }

    @Test
    void aMobDummyIsDrawnEightPercentTallerThanAPlayerDummy() {
        TrainingDummyEntity dummy = ahead(newDummy(DummyMode.PLAYER_LIKE));
        double player = drawnHeight(dummy);
        dummy.setDummyMode(DummyMode.MOB_LIKE);
        // Only the mode changes on the same dummy, so the ratio isolates it. A player-like height
        // of 2.0 must give a mob-like height of 2.16, within 1.0E-4.
        assertEquals(1.08D, drawnHeight(dummy) / player, 1.0E-4D);
    }

    @Test
    void theOffhandArtifactReplacesTheHandWithArmAndArtifactWhichFadeAndVanishUnderTheCloak() {
        hold("chameleon");
        Map<String, Integer> shown = frameVertices();
        // Keys for the local player's skin in the opaque type and in the translucent type; the arm
        // uses the first.
        String arm = skin(dev(), "entity_cutout_no_cull");
        String faded = skin(dev(), "entity_translucent");
        assertTrue(shown.getOrDefault(arm, 0) > 0);
        // Beside the arm (opaque skin, translucent sleeve) the artifact draws in a type of its own.
        assertTrue(shown.keySet().stream().anyMatch(type -> !type.equals(arm) && !type.equals(faded)));

        // The key is pressed and released with no tick between them. Ten ticks later the opaque
        // arm type must be gone and the translucent type must draw more than before.
        AbilityManager.handleActiveKeyDown(dev());
        AbilityManager.handleActiveKeyUp(dev());
        tick(10);
        Map<String, Integer> vanishing = frameVertices();
        assertFalse(vanishing.containsKey(arm));
        assertTrue(vanishing.getOrDefault(faded, 0) > shown.getOrDefault(faded, 0));
        // After 50 more ticks, none of the render types from the shown frame is drawn at all.
        tick(50);
        assertTrue(Collections.disjoint(shown.keySet(), frameVertices().keySet()));
    }

    @Test
    void aCloakedPlayerIsNotDrawnAsThePlayerAndItsNameTagIsDenied() {
        ServerPlayer cloaked = player("chameleon", false);
        // Moved four blocks along +z so its body lands in the rendered frame.
        cloaked.m_6021_(dev().m_20185_(), dev().m_20186_(), dev().m_20189_() + 4.0D);
        tick(1);
        String body = skin(cloaked, "entity_cutout_no_cull");
        assertTrue(frameVertices().getOrDefault(body, 0) > 0);
        RenderNameTagEvent shown = new RenderNameTagEvent(seen(cloaked), 1.0F);
        MinecraftForge.EVENT_BUS.post(shown);
        // DEFAULT means the mod's listener left the name tag alone while the player is uncloaked.
        assertEquals(Event.Result.DEFAULT, shown.getResult());

        AbilityManager.handleActiveKeyDown(cloaked);
        AbilityManager.handleActiveKeyUp(cloaked);
        tick(60);
        assertFalse(frameVertices().containsKey(body));
        RenderNameTagEvent hidden = new RenderNameTagEvent(seen(cloaked), 1.0F);
        MinecraftForge.EVENT_BUS.post(hidden);
        assertEquals(Event.Result.DENY, hidden.getResult());
    }

    @Test
    void aPlayerTheBloodCompassRevealsAndAMobDummyTheBloodHuntRevealsGlowOnTheOwnersClient() {
        hold("blood_compass");
        ServerPlayer prey = player(null, false);
        prey.m_6021_(dev().m_20185_() + 10.0D, dev().m_20186_(), dev().m_20189_());
        Entity dummy = ahead(newDummy(DummyMode.MOB_LIKE));
        tick(10);
        client().renderFrame();
        // The prey does not glow at first. After the call on the next line and ten more ticks, its
        // client copy must be in the glowing set.
        assertFalse(client().glowing.contains(seen(prey)));
        prey.m_21153_(10.0F);
        tick(10);
        client().renderFrame();
        assertTrue(client().glowing.contains(seen(prey)));
        AbilityManager.handleUltimateKeyPressed(dev());
        tick(1);
        client().renderFrame();
        // The dummy is looked up in the client level by its server id, because the glowing set
        // holds client-side entities.
        assertTrue(client().glowing.contains(client().f_91073_.m_6815_(dummy.m_19879_())));
    }

    @Test
    void astralProjectionSwapsTheCameraMovesItWithTheKeysAndSuppressesHandsAttackAndUse() {
        hold("astral_eye");
        Map<String, Integer> hands = frameVertices();
        assertTrue(total(hands) > 0);
        // The count is read before the first click, so the asserts compare deltas rather than
        // totals left by earlier tests.
        int passed = interactionsPassed();
        client().f_91066_.f_92096_.click();
        tick(1);
        // Before projection starts, a click reaches the counting listener.
        assertEquals(passed + 1, interactionsPassed());
        AbilityManager.handleActiveKeyDown(dev());
        tick(1);
        Entity camera = client().m_91288_();
        // After the key-down, the camera entity is no longer the local player.
        assertNotSame(client().f_91074_, camera);
        Vec3 start = camera.m_20182_();
        client().f_91066_.f_92085_.setDown(true);
        tick(1);
        client().f_91066_.f_92085_.setDown(false);
        // Holding the key for one tick moves the camera exactly 0.42 blocks from its start.
        assertEquals(0.42D, camera.m_20182_().m_82554_(start), 1.0E-6D);
        assertTrue(Collections.disjoint(hands.keySet(), frameVertices().keySet()));
        client().f_91066_.f_92096_.click();
        client().f_91066_.f_92095_.click();
        tick(1);
        // Neither click got past the mod's listener.
        assertEquals(passed + 1, interactionsPassed());

        // A second key-down ends projection, and the camera returns to the local player.
        AbilityManager.handleActiveKeyDown(dev());
        tick(1);
        assertSame(client().f_91074_, client().m_91288_());
    }

    @Test
    void unloadingTheClientLevelClearsXrayAndConstructViewsWhichAServerLevelUnloadKeeps() {
        TrainingDummyEntity dummy = ahead(newDummy(DummyMode.PLAYER_LIKE));
        // Both packets go to Dev's client: one reveals the dummy, the other adds a construct two
        // blocks off, so the three render types below have something to draw.
        IxriVelNetwork.sendToPlayer(dev(), new OwnerOnlyRevealPacket("debug", 200, List.of(dummy.m_19879_()), true, 0xFF3030, true));
        IxriVelNetwork.sendToPlayer(dev(), ArchitectConstructSyncPacket.add(UUID.randomUUID(), "wall", 200,
                List.of(dev().m_20183_().m_7918_(2, 0, 2))));
        List<String> views = List.of("ixrivel_owner_xray_lines", "ixrivel_construct_facets", "ixrivel_construct_lines");
        // Unloading a server level must keep all three views. Only the unload of the client's own
        // level removes them.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(dev().m_284548_()));
        assertTrue(frameVertices().keySet().containsAll(views));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client().f_91073_));
        assertTrue(Collections.disjoint(views, frameVertices().keySet()));
    }
}
