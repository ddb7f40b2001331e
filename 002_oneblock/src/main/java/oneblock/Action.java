/*
 * Declares the closed set of messages the app sends over the bridge, as a sealed interface whose
 * records carry each message's data. Receivers can switch over the permitted types. Request is the
 * validated delivery that Execute wraps, and Pair2 is its sender.
 */
package oneblock;

import com.google.gson.JsonElement;

import java.util.Set;

/** Mensajes que llegan de la app por el puente (ver {@link JsonUtil#parseAction}). */
public sealed interface Action {

    /** Quien manda una entrega: su id y su nombre en el directo. */
    record Pair2(String id, String name) {
        /**
         * getName and label both return the name.
         */
        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String label() {
            return name;
        }
    }

    /**
     * Una entrega ya validada: su id, la accion, sus parametros, quien la manda, cuantas veces
     * y si va para todos los jugadores.
     */
    record Request(String id, String key, JsonElement payload, Pair2 kind, int level, boolean urgent) {
        /**
         * Short form for deliveries that are not for all players: urgent is always false.
         */
        public Request(String id, String key, JsonElement payload, Pair2 kind, int level) {
            this(id, key, payload, kind, level, false);
        }

        public String getId() { return id; }
        public String getKey() { return key; }
        public JsonElement getPayload() { return payload; }
        public Pair2 getKind() { return kind; }
        public int getLevel() { return level; }
        /** La accion pedida, para los mensajes de error. */
        public String label() { return key; }
        /**
         * getLabel, actorName, actor and target all return the action key, not a person's name.
         * argument is an alias of payload, and source and sender are aliases of kind.
         */
        public String getLabel() { return key; }
        public String actorName() { return key; }
        public String actor() { return key; }
        public String target() { return key; }
        public JsonElement argument() { return payload; }
        public Pair2 source() { return kind; }
        public Pair2 sender() { return kind; }
    }

    /** Un saludo que cierra el anuncio ("bienvenido"). */
    sealed interface Batch extends Action permits Hello {}

    /** Un aviso con texto ("rechazo"). */
    sealed interface Notice extends Action permits SetState {
        /**
         * For SetState this is the rejection reason it carries.
         */
        String text();
    }

    /** La app acepta el anuncio: contrato, idioma y agregados aceptados. */
    record Hello(int contract, Language language, Set<String> tags) implements Batch {
        public Hello {
            // A null tag set becomes empty and any other set is copied into an unmodifiable one,
            // so later changes to the caller's set don't reach the record. Set.copyOf throws on a
            // null element.
            tags = tags == null ? Set.of() : Set.copyOf(tags);
        }
    }

    /** La app rechaza la conexion, con su motivo. */
    record SetState(String state) implements Notice {
        @Override
        public String text() {
            return state;
        }
    }

    /** Latido de la app. */
    record Ping() implements Action {}

    /** Una entrega para hacer. */
    record Execute(Request request) implements Action {}

    /** Un ajuste que la app pide poner: id de la peticion, clave y valor. */
    record SettingsAnswer(String id, String key, int value) implements Action {}

    /** Un archivo de la app (una foto). */
    record FileUpload(String name, byte[] data) implements Action {}
}
