package net.ralvazo.util;

/**
 * Flag accessors that command elements implement; CubeLockdown casts entities to this type to read
 * and set their states.
 */
public interface DisabledCubeState {
    void glacier$defineDisabledData();

    boolean glacier$isDisabled();

    void glacier$setDisabled(boolean disabled);

    boolean glacier$isUngrabbable();

    void glacier$setUngrabbable(boolean ungrabbable);

    boolean glacier$isCollisionDisabled();

    void glacier$setCollisionDisabled(boolean collisionDisabled);

    int glacier$getIcePickFlags();

    void glacier$setIcePickFlags(int flags);
}
