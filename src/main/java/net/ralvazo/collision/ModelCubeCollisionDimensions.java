/*
 * Lets an entity supply its own model collision width and height.
 */
package net.ralvazo.collision;

public interface ModelCubeCollisionDimensions {
    double glacier$getModelCollisionWidth();
    double glacier$getModelCollisionHeight();
}
