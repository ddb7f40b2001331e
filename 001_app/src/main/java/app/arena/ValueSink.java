/*
 * Receives PieceState updates, either alone or with a cumulative double value.
 */
package app.arena;

public interface ValueSink {
    void refresh(PieceState piece);

    void refreshTo(PieceState piece, double cumulative);
}
