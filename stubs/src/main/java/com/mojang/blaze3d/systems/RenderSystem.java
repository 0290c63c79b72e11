// Stand-in for Minecraft's client (not served): only what glacier uses.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
