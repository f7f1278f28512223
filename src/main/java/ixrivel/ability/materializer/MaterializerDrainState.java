/*
 * Three phases, idle, draining and cooldown, with no data attached.
 */
package ixrivel.ability.materializer;

public enum MaterializerDrainState {
	IDLE,
	DRAINING,
	COOLDOWN
}
