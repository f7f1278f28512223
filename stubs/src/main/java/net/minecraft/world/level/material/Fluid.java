// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.material;

/** Only the type parameter of fluid tags; fluids are told apart by their FluidState. */
public abstract class Fluid {
}
