// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.pipeline;

public class BakedQuadBuilder {
}
