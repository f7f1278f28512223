// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final ItemInHandRenderer f_109055_;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    /** Host: the field of view of the last frame, after ViewportEvent.ComputeFov. */
    public double fov;

    public GameRenderer(ItemRenderer itemRenderer) {
        this.f_109055_ = new ItemInHandRenderer(itemRenderer);
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** currentEffect */
    public PostChain m_109149_() {
        return postEffect;
    }

    /** loadEffect: a post chain whose JSON is absent fails to load, as in the game, and none is set. */
    public void m_109128_(ResourceLocation location) {
        postEffect = null;
        try (InputStream stream = ResourceManager.CLASSPATH.m_215595_(location)) {
            postEffect = new PostChain(location.toString());
        } catch (IOException exception) {
            LOGGER.warn("Failed to load shader: {}", location);
        }
    }

    /** shutdownEffect */
    public void m_109086_() {
        postEffect = null;
    }
}
