/*
 * Declares no members; its private constructor blocks instantiation outside the class.
 */
package android.supprot.design.hosting;

public final class R$layout {
    private R$layout() {
    }
}
