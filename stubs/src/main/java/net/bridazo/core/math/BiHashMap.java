// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.math;

public class BiHashMap<T,U,V> {
}
