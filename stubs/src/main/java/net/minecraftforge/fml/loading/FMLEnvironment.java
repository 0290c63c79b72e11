// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this process runs as; client and server share one process, so a start may set it. */
    public static Dist dist = Dist.CLIENT;
}
