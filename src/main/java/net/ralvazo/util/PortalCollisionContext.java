package net.ralvazo.util;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.entity.Entity;

/**
 * Per-thread stack of the entity whose movement collision is being resolved, so world and entity
 * queries made during that pass know who is moving. Nested passes see the innermost entity.
 */
public final class PortalCollisionContext
{
    /**
     * Each thread has its own deque, so a collision pass on one thread never sees the entity of
     * another.
     */
    private static final ThreadLocal<Deque<Entity>> ACTIVE = ThreadLocal.withInitial(ArrayDeque::new);

    private PortalCollisionContext()
    {
    }

    public static void enter(Entity entity)
    {
        // A null entity is ignored, so enter(null) and exit(null) are both no-ops.
        if(entity != null)
            ACTIVE.get().push(entity);
    }

    /**
     * Exits out of order are tolerated by removing the entity wherever it sits. An emptied stack
     * drops the thread-local entirely.
     */
    public static void exit(Entity entity)
    {
        if(entity == null)
            return;
        Deque<Entity> stack = ACTIVE.get();
        if(!stack.isEmpty())
        {
            // This is an identity check. The nested case pops the top, and remove() drops the
            // first match counting from the top.
            if(stack.peek() == entity)
                stack.pop();
            else
                stack.remove(entity);
        }
        if(stack.isEmpty())
            ACTIVE.remove();
    }

    /**
     * Returns null when no movement collision is in progress on this thread.
     */
    public static Entity currentEntity()
    {
        Deque<Entity> stack = ACTIVE.get();
        return stack.isEmpty() ? null : stack.peek();
    }
}
