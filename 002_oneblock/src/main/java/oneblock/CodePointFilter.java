/*
 * A single-method test of whether a code point is accepted, usable as a lambda.
 */
package oneblock;

/** Que puntos de codigo puede dibujar una letra. */
@FunctionalInterface
interface CodePointFilter {
    boolean allows(int codePoint);
}
