// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection.callback;

public enum LocalCapture {
    NO_CAPTURE, CAPTURE_FAILHARD
}
