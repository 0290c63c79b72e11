// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
