package app.arena;

import com.google.gson.JsonElement;

import java.util.Set;

/** Mensajes que Minecraft recibe por el puente. */
public sealed interface BridgeMessage {
    /** Una foto con su id y sus bytes. */
    record PhotoMessage(String photoId, byte[] bytes) implements BridgeMessage {}
    /**
     * Entry does not implement BridgeMessage. It only travels inside an ActionMessage.
     */
    record Entry(String name, String translation) { }
    /** Código de salida, con el idioma y las etiquetas opcionales. */
    record Done(int exitCode, Language mode, Set<String> tags) implements BridgeMessage {
        public Done {
            // Null tags become an empty set. The copy is immutable and throws if any tag is null.
            tags = tags == null ? Set.of() : Set.copyOf(tags);
        }
        public Done(int exitCode, Language mode) {
            this(exitCode, mode, Set.of());
        }
        /**
         * Without a language, mode is null.
         */
        public Done(int exitCode) {
            this(exitCode, null, Set.of());
        }
    }
    /** Mensaje que no se pudo entender. */
    record Failure(String message) implements BridgeMessage {}
    /**
     * Una instrucción ya validada: tipo, jugador al que va dirigida (o {@code null}), carga
     * cruda, entrada, profundidad y dos marcas.
     */
    record ActionMessage(String kind, String subject,
                         JsonElement payload, Entry entry, int depth, boolean retained,
                         boolean shot) implements BridgeMessage {
        /**
         * Without the flag, shot is false. The five-argument form also sets retained to false.
         */
        public ActionMessage(String kind, String subject, JsonElement payload, Entry entry,
                             int depth, boolean retained) {
            this(kind, subject, payload, entry, depth, retained, false);
        }

        public ActionMessage(String kind, String subject, JsonElement payload, Entry entry, int depth) {
            this(kind, subject, payload, entry, depth, false, false);
        }
    }
    /** Latido del vínculo. */
    record Heartbeat() implements BridgeMessage {}
    /** Un ajuste que la app declara, con su valor actual. */
    record AdjustmentMessage(String name, String label, int current) implements BridgeMessage {}
}
