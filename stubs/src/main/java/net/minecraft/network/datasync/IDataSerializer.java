// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

/**
 * Lacks Minecraft's write, read and copy methods.
 */
public interface IDataSerializer<T> {
    default DataParameter<T> func_187161_a(int id) {
        return new DataParameter<>(id, this);
    }
}
