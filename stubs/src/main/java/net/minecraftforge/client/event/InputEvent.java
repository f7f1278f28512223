// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.event;

public abstract class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * Fired when the attack or use mapping is clicked, before the game acts on it. Cancelling it
     * stops the action.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private boolean handSwing = true;

        @Override
        public boolean isCancelable() {
            return true;
        }

        public void setSwingHand(boolean value) {
            handSwing = value;
        }
    }
}
