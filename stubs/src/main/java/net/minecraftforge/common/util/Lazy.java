// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common.util;

public class Lazy<T> {
}
