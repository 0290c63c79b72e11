// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.faithplate;

/** An entity that can be flung by a faith plate. */
public interface Flingable {
    boolean isFlinging();

    void setFlinging(boolean flinging);
}
