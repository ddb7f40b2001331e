package app.arena;

public record Range(String label, int min, int max, int step, int initial) {

    public Range {
        // Rejects inverted bounds, an initial value outside them and a step below 1.
        if (min > max || initial < min || initial > max || step < 1) {
            throw new IllegalArgumentException("Rango mal declarado: " + label);
        }
    }

    /** Ajusta el valor a los límites del rango. */
    public int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Avanza un paso en la dirección dada, ya acotado. */
    public int stepFrom(int current, int direction) {
        // Only the sign of direction counts: 5 moves like 1, 0 just clamps. Example: 0..10 step 3,
        // 9 up gives 10.
        return clamp(current + Integer.signum(direction) * step);
    }
}
