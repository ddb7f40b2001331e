package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Arma el cuerpo JSON de cada señal de la ronda.
 */
public final class SignalPayloads {

    /**
     * Tope de elementos que se mandan en la lista de empatados y en los
     * rankings.
     */
    public static final int MAX_LIST = 10;

    /**
     * Only static builders live here, so no instance is ever made.
     */
    private SignalPayloads() {
    }

    /**
     * Referencia a un jugador: su id y su nombre.
     */
    public record PlayerRef(String id, String name) {
        /**
         * Every player reference in every payload goes through here, so the keys are always "id"
         * and "nombre".
         */
        JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", id);
            obj.addProperty("nombre", name);
            return obj;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * La regla de achicar la zona: cada cuántos segundos y cuántos
     * bloques se achica.
     */
    public record ClosingRule(int everySeconds, int blocks) {
    }

    // estado de la ronda

    /**
     * Arma el estado de la ronda.
     *
     * @param phaseName fase.
     * @param stageName etapa.
     * @param tiedMode true para el modo rey, false para el clásico.
     * @param alive cuántos quedan vivos.
     * @param entered cuántos se anotaron.
     * @param currentRadius radio actual de la zona.
     * @param minRadius mínimo al que puede llegar.
     * @param closing regla para achicar la zona.
     * @param remaining segundos que faltan, o un número negativo para no
     * mandar "segundos".
     * @param winner el ganador, o null (va como JSON null).
     */
    public static JsonObject roundState(
            String phaseName,
            String stageName,
            boolean tiedMode,
            int alive,
            int entered,
            int currentRadius,
            int minRadius,
            ClosingRule closing,
            int remaining,
            PlayerRef winner) {
        // Gson keeps the order in which properties are added, so the JSON fields come out in this
        // order.
        JsonObject root = new JsonObject();
        root.addProperty("fase", phaseName);
        root.addProperty("etapa", stageName);
        root.addProperty("modo", modeName(tiedMode));
        root.addProperty("vivos", alive);
        root.addProperty("inscritos", entered);
        root.addProperty("radio", currentRadius);
        root.addProperty("radio_min", minRadius);
        // closing is used without a null check, so a null rule throws NullPointerException.
        JsonObject rule = new JsonObject();
        rule.addProperty("cada_s", closing.everySeconds());
        rule.addProperty("bloques", closing.blocks());
        root.add("cierre", rule);
        // Zero is still sent. Only a negative value leaves "segundos" out, and then the key is
        // missing rather than null.
        if (remaining >= 0) {
            root.addProperty("segundos", remaining);
        }
        // The "ganador" key is always present, even as null.
        root.add("ganador", playerJson(winner));
        return root;
    }

    /**
     * La pareja (fase, etapa) que se manda para cada fase interna.
     *
     * @param phaseName fase interna.
     * @param tiedMode solo importa en TERMINADA: empate o ganador.
     * @return la pareja (fase, etapa)
     * @throws IllegalArgumentException si la fase no se conoce.
     */
    public static String[] phaseLabels(String phaseName, boolean tiedMode) {
        // The match is exact and case-sensitive. A null phaseName throws NullPointerException, not
        // the IllegalArgumentException below.
        return switch (phaseName) {
            case "INSCRIPCIONES" -> new String[] { "preparando", "inscripciones" };
            case "PELEA" -> new String[] { "pelea", "pelea" };
            // This is the only branch where tiedMode changes the result.
            case "TERMINADA" -> new String[] { "final", tiedMode ? "empate" : "ganador" };
            case "CUENTA" -> new String[] { "preparando", "cuenta" };
            case "LIBRE" -> new String[] { "preparando", "libre" };
            default -> throw new IllegalArgumentException("Fase desconocida: " + phaseName);
        };
    }

    // señales de la ronda

    /**
     * Arma el cuerpo de una cuenta atrás con motivo "inicio".
     *
     * @param remaining segundos que faltan ahora.
     * @param total la duración total de la cuenta.
     */
    public static JsonObject startPayload(int remaining, int total) {
        JsonObject root = new JsonObject();
        root.addProperty("motivo", "inicio");
        root.addProperty("restante", remaining);
        root.addProperty("total", total);
        return root;
    }

    /**
     * Arma el cuerpo de una cuenta atrás con motivo "cierre" de la zona.
     *
     * @param radius radio actual.
     * @param nextRadius el siguiente radio, o null si no hay (va como
     * JSON null).
     * @param inSeconds segundos hasta el próximo achique; un negativo va
     * como 0.
     */
    public static JsonObject closePayload(int radius, Integer nextRadius, int inSeconds) {
        // The "siguiente" key is always present, either as a number or as null.
        JsonObject root = new JsonObject();
        root.addProperty("motivo", "cierre");
        root.addProperty("radio", radius);
        if (nextRadius == null) {
            root.add("siguiente", JsonNull.INSTANCE);
        } else {
            root.addProperty("siguiente", nextRadius);
        }
        // For example, -3 goes out as 0 and 12 stays 12.
        root.addProperty("en_s", Math.max(0, inSeconds));
        return root;
    }

    /**
     * Arma el cuerpo de una eliminación.
     *
     * @param killer quien mató, o null (va como JSON null).
     * @param victim al que mataron.
     * @param cause causa de la muerte.
     * @param killStreak cuántas bajas seguidas lleva el asesino; un
     * negativo va como 0.
     * @param remaining cuántos siguen vivos; un negativo va como 0.
     * @return {"asesino":{"id":"...","nombre":"..."}, "victima":..., ...}
     */
    public static JsonObject eliminationPayload(
            PlayerRef killer,
            PlayerRef victim,
            String cause,
            int killStreak,
            int remaining) {
        JsonObject root = new JsonObject();
        // killer may be null, but victim may not: its toJson call would throw on null.
        root.add("asesino", playerJson(killer));
        root.add("victima", victim.toJson());
        root.addProperty("causa", cause);
        // Both counts are clamped at 0, so -1 goes out as 0.
        root.addProperty("racha", Math.max(0, killStreak));
        root.addProperty("quedan", Math.max(0, remaining));
        return root;
    }

    /**
     * Arma el cuerpo de un tótem usado.
     *
     * @param player quién lo usó.
     * @param killer quien lo atacó, o null (va como JSON null).
     * @param cause causa del golpe.
     * @param remaining cuántos quedan vivos; un negativo va como 0.
     * @param useCount cuántos tótems lleva usados; un negativo va como 0.
     * @return {"jugador":{"id":"...","nombre":"..."}, "asesino":..., ...}
     */
    public static JsonObject totemPayload(
            PlayerRef player,
            PlayerRef killer,
            String cause,
            int remaining,
            int useCount) {
        JsonObject root = new JsonObject();
        // player is required here, because only killer goes through the null-to-JSON-null path.
        root.add("jugador", player.toJson());
        root.add("asesino", playerJson(killer));
        root.addProperty("causa", cause);
        root.addProperty("quedan", Math.max(0, remaining));
        root.addProperty("totems", Math.max(0, useCount));
        return root;
    }

    /**
     * damage is kept at full precision here and only rounded when written into the payload.
     */
    public record MvpStat(PlayerRef player, int kills, double damage, int totems) {
    }

    /**
     * Arma el cuerpo del ganador con su puntaje y el MVP de la ronda.
     *
     * @param player el jugador.
     * @param totalScore la suma total, en puntos.
     * @param wins victorias.
     * @param kills bajas.
     * @param tiedMode true para el modo rey, false para el clásico.
     * @param mvp el MVP, o null (va como JSON null). El daño se redondea
     * a un decimal.
     */
    public static JsonObject playerScore(
            PlayerRef player,
            int totalScore,
            int wins,
            int kills,
            boolean tiedMode,
            MvpStat mvp) {
        JsonObject root = new JsonObject();
        // player must not be null, but mvp may be.
        root.add("jugador", player.toJson());
        root.addProperty("suma", totalScore);
        root.addProperty("victorias", wins);
        root.addProperty("bajas", kills);
        root.addProperty("modo", modeName(tiedMode));
        if (mvp == null) {
            root.add("mvp", JsonNull.INSTANCE);
        } else {
            JsonObject obj = new JsonObject();
            obj.add("jugador", mvp.player().toJson());
            obj.addProperty("bajas", mvp.kills());
            // Rounds to one decimal. For example, 7.06 becomes 70.6, which rounds to 71 and gives
            // 7.1.
            obj.addProperty("dano", Math.round(mvp.damage() * 10.0) / 10.0);
            obj.addProperty("totems", mvp.totems());
            root.add("mvp", obj);
        }
        return root;
    }

    /**
     * Arma el cuerpo de un empate, con hasta MAX_LIST empatados. Una
     * lista null se toma como vacía.
     */
    public static JsonObject tiePayload(
            boolean tiedMode,
            int enrolled,
            int playedRounds,
            List<PlayerRef> tiedPlayers) {
        JsonObject root = new JsonObject();
        root.addProperty("modo", modeName(tiedMode));
        root.addProperty("inscritos", enrolled);
        // The "suma" key here carries playedRounds, not a score.
        root.addProperty("suma", playedRounds);
        JsonArray array = new JsonArray();
        // Because of this, a null list and an empty list both produce "empatados":[].
        List<PlayerRef> all = tiedPlayers != null ? tiedPlayers : List.of();
        // The Math.min keeps subList in range when there are fewer than MAX_LIST players. Fourteen
        // players send the first 10; four send all 4.
        List<PlayerRef> top = all.subList(0, Math.min(MAX_LIST, all.size()));
        for (PlayerRef player : top) {
            array.add(player.toJson());
        }
        root.add("empatados", array);
        return root;
    }

    /**
     * place is sent as given; it is never taken from the position in the list.
     */
    public record Standing(int place, PlayerRef player, int kills) {
    }

    /**
     * Arma el cuerpo del podio con los tres primeros puestos de la lista.
     *
     * @param podium los puestos, en orden.
     * @return {"puestos":[{"puesto":1,"jugador":{"id":"...",
     * "nombre":"..."},"bajas":0},{"puesto":2,"jugador":{...},
     * "bajas":0},{...3}]}
     */
    public static JsonObject podiumPayload(List<Standing> podium) {
        JsonArray array = new JsonArray();
        // Unlike tiePayload, a null list here throws. The cap of 3 means five entries send the
        // first three and two entries send both.
        List<Standing> top = podium.subList(0, Math.min(3, podium.size()));
        for (Standing standing : top) {
            JsonObject obj = new JsonObject();
            obj.addProperty("puesto", standing.place());
            obj.add("jugador", standing.player().toJson());
            obj.addProperty("bajas", standing.kills());
            array.add(obj);
        }
        JsonObject root = new JsonObject();
        root.add("puestos", array);
        return root;
    }

    /**
     * Una fila de un ranking: un jugador y su dato.
     *
     * @param player el jugador.
     * @param value el dato, victorias o bajas según el ranking.
     */
    public record RankEntry(PlayerRef player, int value) {
    }

    /**
     * Arma el cuerpo de un ranking con hasta MAX_LIST filas.
     *
     * @param metric nombre del dato de cada fila, por ejemplo "victorias"
     * o "bajas".
     * @param top las filas, en orden.
     * @param largestChange el jugador que más cambió, o null (va como
     * JSON null).
     * @param largestChangeSum la suma de ese jugador; solo se manda si
     * metric es "victorias".
     * @return {"top":[{"jugador":{...},"victorias":5},...],"cambio":
     * {"jugador":{"id":"...","nombre":"..."},"suma":21}}
     */
    public static JsonObject rankingPayload(
            String metric,
            List<RankEntry> top,
            PlayerRef largestChange,
            int largestChangeSum) {
        JsonArray array = new JsonArray();
        // top must not be null. Rows past MAX_LIST are dropped in their given order.
        List<RankEntry> visible = top.subList(0, Math.min(MAX_LIST, top.size()));
        for (RankEntry entry : visible) {
            JsonObject obj = new JsonObject();
            obj.add("jugador", entry.player().toJson());
            // The metric string becomes the key of each row, for example {"bajas":4}.
            obj.addProperty(metric, entry.value());
            array.add(obj);
        }
        JsonObject root = new JsonObject();
        root.add("top", array);
        if (largestChange == null) {
            root.add("cambio", JsonNull.INSTANCE);
        } else if (metric.equals("victorias")) {
            JsonObject change = new JsonObject();
            change.add("jugador", largestChange.toJson());
            change.addProperty("suma", largestChangeSum);
            root.add("cambio", change);
        } else {
            root.add("cambio", largestChange.toJson());
        }
        return root;
    }

    /**
     * Arma el cuerpo de un duelo entre dos jugadores.
     *
     * @param left uno de los jugadores, o null (va como JSON null).
     * @param right el otro, o null (va como JSON null).
     * @return {"uno":{"id":"...","nombre":"..."},"otro":{...}}
     */
    public static JsonObject duelPayload(PlayerRef left, PlayerRef right) {
        JsonObject root = new JsonObject();
        // Both keys are always present, so a missing side shows up as null.
        root.add("uno", playerJson(left));
        root.add("otro", playerJson(right));
        return root;
    }

    /**
     * Arma el cuerpo de un cambio de modo.
     *
     * @param previousTiedMode el modo anterior.
     * @param tiedMode el modo nuevo.
     * @return {"a":"clasico","de":"rey"}
     */
    public static JsonObject modePayload(boolean previousTiedMode, boolean tiedMode) {
        JsonObject root = new JsonObject();
        // "a" holds the new mode and "de" the previous one. If both are the same, the two values
        // come out identical.
        root.addProperty("a", modeName(tiedMode));
        root.addProperty("de", modeName(previousTiedMode));
        return root;
    }

    private static String modeName(boolean tiedMode) {
        return tiedMode ? "rey" : "clasico";
    }

    /**
     * Null goes to JSON null instead of a missing key, so consumers always find the field.
     */
    private static JsonElement playerJson(PlayerRef player) {
        return player == null ? JsonNull.INSTANCE : player.toJson();
    }
}
