// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
