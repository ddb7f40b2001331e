/*
 * Keeps actions keyed by the text each returns from getText, rejects bad or repeated identifiers
 * and keeps registration order. All three methods lock the same instance.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catálogo de acciones por identificador exacto, en orden de registro.
 */
public final class ActionCatalog<A extends PlacardSource> {
    private final Map<String, A> actions = new LinkedHashMap<>();

    public synchronized void register(A action) {
        String identifier = action.getText();
        // Identifiers must be 1 to 256 characters (MAX_ACTION_ID_LENGTH), so a null, empty or
        // 257-character text is refused.
        if (identifier == null || identifier.isEmpty() || identifier.length() > AppConstants.MAX_ACTION_ID_LENGTH) {
            throw new IllegalArgumentException("Id de accion invalido: " + identifier);
        }
        if (action.getStyle() == null || action.getPriority() < 0) {
            throw new IllegalArgumentException("Accion mal declarada: " + identifier);
        }
        // A repeated text fails instead of replacing the first action.
        if (actions.containsKey(identifier)) {
            throw new IllegalArgumentException("Accion repetida en el catalogo: " + identifier);
        }
        actions.put(identifier, action);
    }

    public synchronized A find(String identifier) {
        return actions.get(identifier);
    }

    public synchronized List<String> actionIds() {
        // A copy in registration order, so later registrations don't change a list already
        // returned.
        return new ArrayList<>(actions.keySet());
    }
}
