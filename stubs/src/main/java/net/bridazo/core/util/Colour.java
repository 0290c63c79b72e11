// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.util;

/** An RGB colour (nothing reads it back, so none is kept). */
public class Colour {
}
