package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Decide quiénes suben al podio: hasta tres nombres, sin repetir.
 */
public final class PodiumSelector {
    /** Cuántos puestos hay en el podio. */
    public static final int MAX_NAMES = 3;

    private PodiumSelector() {
    }

    /**
     * Primero va el coronado (si lo hay), luego los nombres de {@code ranking} en orden y,
     * si aún faltan puestos, los de {@code active} empezando por el último.
     */
    public static List<String> pickTopNames(String crown, List<String> ranking, List<String> active) {
        List<String> names = new ArrayList<>();
        // A null or empty crown takes no place.
        if (crown != null && !crown.isEmpty()) names.add(crown);

        // Ranking names are not capped here, so active names are used only when crown plus ranking
        // give fewer than three.
        for (String name : ranking) {
            if (!names.contains(name)) names.add(name);
        }

        for (int i = active.size() - 1; i >= 0 && names.size() < MAX_NAMES; i--) {
            String name = active.get(i);
            if (!names.contains(name)) names.add(name);
        }

        // List.copyOf returns an immutable list and throws on any null name.
        return List.copyOf(names.subList(0, Math.min(MAX_NAMES, names.size())));
    }
}
