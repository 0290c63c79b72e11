/*
 * Tracks, per thread, a stack of the WaterCube or WireMeshCube entities that are currently between
 * enter and exit, so deeper code can ask current() which cube is active. Callers must pair enter
 * and exit for the same entity, and both ignore every other entity type.
 */
package net.ralvazo.util;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.entity.Entity;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;

public final class WaterCubeCollisionContext
{
    private static final ThreadLocal<Deque<Entity>> ACTIVE = ThreadLocal.withInitial(ArrayDeque::new);

    private WaterCubeCollisionContext()
    {
    }

    public static void enter(Entity entity)
    {
        if(entity instanceof WaterCube || entity instanceof WireMeshCube)
            ACTIVE.get().push(entity);
    }

    public static void exit(Entity entity)
    {
        if(!(entity instanceof WaterCube) && !(entity instanceof WireMeshCube))
            return;
        Deque<Entity> stack = ACTIVE.get();
        if(!stack.isEmpty())
        {
            // Normally the exiting cube is on top. If calls were unbalanced, it is removed from
            // wherever it sits. Once the stack is empty, the thread's deque is dropped and a new
            // one is made on next use.
            if(stack.peek() == entity)
                stack.pop();
            else
                stack.remove(entity);
        }
        if(stack.isEmpty())
            ACTIVE.remove();
    }

    public static Entity current()
    {
        Deque<Entity> stack = ACTIVE.get();
        return stack.isEmpty() ? null : stack.peek();
    }
}
