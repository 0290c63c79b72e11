// Stand-in for Minecraft (not served): only what glacier uses.
package com.mojang.datafixers.util;

public class Pair<T,U> {
}
