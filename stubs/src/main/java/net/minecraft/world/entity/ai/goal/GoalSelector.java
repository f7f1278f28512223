// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/** Holds the goals in the order added; the stand-in never runs them. */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        this.priorities.add(priority);
        this.goals.add(goal);
    }
}
