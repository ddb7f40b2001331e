package oneblock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <h2>Catálogo de acciones por id</h2>
 *
 * <p>Guarda las acciones en el orden en que se registran y rechaza ids
 * inválidos, acciones mal declaradas y repetidas.</p>
 */
public final class ActionCatalog<A extends Rule> {

    /**
     * Insertion order is kept, so ids() lists actions in registration order. Every access holds
     * the instance lock.
     */
    private final Map<String, A> actions = new LinkedHashMap<>();

    /** Añade una acción al catálogo. */
    public synchronized void register(A rule) {
        String id = rule.getKey();
        // Ids must be 1 to 256 characters long. All checks run before put, so a rejected rule
        // leaves the catalog unchanged.
        if (id == null || id.isEmpty() || id.length() > 256) {
            throw new IllegalArgumentException("Id de accion invalido: " + id);
        }
        if (rule.getTarget() == null || rule.getPriority() < 0) {
            throw new IllegalArgumentException("Accion mal declarada: " + id);
        }
        if (actions.containsKey(id)) {
            throw new IllegalArgumentException("Accion repetida en el catalogo: " + id);
        }
        actions.put(id, rule);
    }

    /** La acción con ese id, o {@code null}. */
    public synchronized A find(String id) {
        return actions.get(id);
    }

    /** Los ids registrados, en orden de registro. */
    public synchronized List<String> ids() {
        // This returns a copy; later registrations do not change a list already handed out.
        return new ArrayList<>(actions.keySet());
    }
}
