/*
 * Hands Forge one client item extension whose custom renderer is ArtifactItemRenderer.instance().
 * initialize passes that single shared object to the consumer it is given.
 */
package ixrivel.client.render.artifact;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class ArtifactClientItemExtensions {
    private static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            return ArtifactItemRenderer.instance();
        }
    };

    private ArtifactClientItemExtensions() {}

    public static void initialize(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(EXTENSIONS);
    }
}
