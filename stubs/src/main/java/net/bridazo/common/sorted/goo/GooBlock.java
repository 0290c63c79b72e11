// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.goo;

/** Toxic goo fluid block; glacier only names it as a mixin target. */
public class GooBlock {
}
