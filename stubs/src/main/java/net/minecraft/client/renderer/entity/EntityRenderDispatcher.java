// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Hands out one renderer per entity type, built on first use from the registered provider, and a
 * player renderer per skin model ("default", "slim"). Types without a provider have no renderer.
 */
public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, PlayerRenderer> playerRenderers = new HashMap<>();

    public EntityRenderDispatcher(EntityModelSet models) {
        this.context = new EntityRendererProvider.Context(models);
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            String model = player.m_108564_();
            return (EntityRenderer<? super T>) playerRenderers.computeIfAbsent(model,
                    key -> new PlayerRenderer(context, "slim".equals(key)));
        }
        EntityType<?> type = entity.m_6095_();
        if (!renderers.containsKey(type)) {
            EntityRendererProvider<?> provider = EntityRenderers.provider(type);
            renderers.put(type, provider == null ? null : provider.m_174009_(context));
        }
        return (EntityRenderer<? super T>) renderers.get(type);
    }
}
