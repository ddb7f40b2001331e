/*
 * Contract for an arena pose with a name, index and kind; describe renders text through a
 * Formatter, whose format simply forwards to en.
 */
package app.arena;

/** Contrato de una pose de la arena. */
public interface GuardPose {
    String getName();

    int getIndex();

    Scenario.Bounds getKind();

    default void setFormatter(Formatter f) {}

    String describe(int index, int value, int time, Formatter formatter);

    interface Formatter {
        String en(int line, int time, int value);

        default String format(int x, int y, int z) {
            return en(x, y, z);
        }
    }
}
