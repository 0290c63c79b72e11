// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

/** Client model of antlines; glacier only names it as a mixin target. */
public class AntlineBakedModel {
}
