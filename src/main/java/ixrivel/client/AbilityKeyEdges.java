/*
 * Derives press and release edges from the previous and current key state; a queued click while
 * the key stayed up counts as both edges.
 */
package ixrivel.client;

public record AbilityKeyEdges(boolean press, boolean release)
{
    public static AbilityKeyEdges sample(boolean previouslyDown, boolean currentlyDown, boolean queuedClick)
    {
        boolean safeQueuedPress = !previouslyDown && !currentlyDown && queuedClick;
        return new AbilityKeyEdges(!previouslyDown && (currentlyDown || safeQueuedPress),
                previouslyDown && !currentlyDown || safeQueuedPress);
    }
}
