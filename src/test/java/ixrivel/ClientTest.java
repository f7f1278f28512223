package ixrivel;

import java.util.HashMap;
import java.util.Map;

import ixrivel.ability.AbilityManager;
import ixrivel.extension.AbilityCooldownContinuity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the client tests: they play the operator "Dev" that the client mirrors, and give it back
 * as they found it: offhand empty, no screen, keys up, GUI shown, same place, no ability state
 * and no client-side effect left.
 */
abstract class ClientTest extends WorldTest {
    private double x, y, z;
    private float yaw, pitch;

    protected static ServerPlayer dev() {
        return host().player;
    }

    protected static Minecraft client() {
        return host().client;
    }

    /** Vertices per render type name in a newly rendered frame. */
    protected static Map<String, Integer> frameVertices() {
        client().renderFrame();
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<RenderType, Integer> entry : client().m_91269_().m_110104_().vertexCounts().entrySet()) {
            counts.merge(entry.getKey().toString(), entry.getValue(), Integer::sum);
        }
        return counts;
    }

    protected static void hold(String id) {
        dev().m_150109_().f_35976_.set(0, id == null ? ItemStack.f_41583_ : stack(id));
        tick(1);
    }

    @BeforeEach
    void remember() {
        x = dev().m_20185_();
        y = dev().m_20186_();
        z = dev().m_20189_();
        yaw = dev().m_146908_();
        pitch = dev().m_146909_();
    }

    @AfterEach
    void restoreDev() {
        client().m_91152_(null);
        Screen.controlDown = false;
        client().f_91066_.f_92062_ = false;
        for (KeyMapping mapping : KeyMapping.all()) {
            mapping.setDown(false);
        }
        dev().m_20260_(false);
        dev().m_150109_().f_35976_.set(0, ItemStack.f_41583_);
        tick(1);
        // Cooldowns go with the states: the ledger would otherwise hand them back to the next test.
        AbilityManager.cleanupPlayer(dev(), true);
        AbilityCooldownContinuity.clear();
        dev().m_7678_(x, y, z, yaw, pitch);
        client().f_91074_.m_19915_(yaw, pitch);
        // The client's own reset on leaving a world: HUD, overlays, world effects, key state.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        tick(1);
    }
}
