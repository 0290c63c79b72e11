// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.projectile;

public final class ProjectileHelper {
    private ProjectileHelper() {
    }
}
