// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.data;

public class ModelDataMap {
    public static class Builder {
    }
}
