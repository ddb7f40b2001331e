/*
 * Turns arena events, given as a type string and a Gson payload, into Notice values. Each Notice
 * has a title and a subtitle, each a translation key under the aviso prefix with string arguments
 * and a color, plus a display length in ticks. fromEvent returns null for a null payload, an
 * unknown type, or a countdown event that is not a start with time left. isTimed and isBold let
 * callers sort notices by kind and by color.
 */
package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class ArenaNotices {
	private static final String NOTICE_PREFIX = "panetonlive_arena.aviso.";

	private ArenaNotices() {
	}

	public enum NoticeColor {
		ORO,
		ORO_NEGRITA,
		AMARILLO,
		ROJO,
		GRIS
	}

	public record NoticeText(String key, List<String> args, NoticeColor color) {
		/**
		 * The compact constructor copies args into an unmodifiable list, so later changes to the
		 * caller's list do not reach the record.
		 */
		public NoticeText {
			args = List.copyOf(args);
		}
	}

	public record Notice(OverlayPiece kind, NoticeText title, NoticeText subtitle, int ticks) {
	}

	public static boolean isTimed(OverlayPiece kind) {
		return kind == OverlayPiece.CUENTA_ATRAS || kind == OverlayPiece.AVISOS_DE_BAJAS;
	}

	public static boolean isBold(NoticeColor color) {
		return color == NoticeColor.ORO_NEGRITA;
	}

	public static Notice fromEvent(String type, JsonObject payload) {
		if (payload == null) {
			return null;
		}
		switch (type) {
			case "ronda.cuenta_atras" -> {
				// A notice is made only for a countdown whose motivo is inicio with restante above
				// 0. For example, restante 3 gives the numero title with argument "3", shown for
				// 18 ticks.
				if ("inicio".equals(readString(payload, "motivo"))
						&& readInt(payload, "restante") > 0) {
					return new Notice(OverlayPiece.CUENTA_ATRAS,
							new NoticeText(NOTICE_PREFIX + "numero",
									List.of(Integer.toString(readInt(payload, "restante"))), NoticeColor.ORO),
							new NoticeText(NOTICE_PREFIX + "la_pelea_comienza", List.of(),
									NoticeColor.AMARILLO),
							18);
				}
				return null;
			}
			case "eliminacion" -> {
				String victim = readPlayerName(payload, "victima");
				String killer = readPlayerName(payload, "asesino");
				String cause = readString(payload, "causa");
				// A hit with a known killer names the killer in the subtitle. Any other case picks
				// a reason key from the cause and shows the remaining count instead.
				if ("golpe".equals(cause) && killer != null) {
					return new Notice(OverlayPiece.AVISOS_DE_BAJAS,
							new NoticeText(NOTICE_PREFIX + "eliminado",
									List.of(victim), NoticeColor.ROJO),
							new NoticeText(NOTICE_PREFIX + "por",
									List.of(killer), NoticeColor.GRIS),
							30);
				}
				// readString never returns null, so a missing causa reads as empty and falls to
				// the default key, eliminado.
				String reasonKey = switch (cause) {
					case "lava" -> "cayo_en_la_lava";
					case "pinchos" -> "toco_los_pinchos";
					default -> "eliminado";
				};
				return new Notice(OverlayPiece.AVISOS_DE_BAJAS,
						new NoticeText(NOTICE_PREFIX + reasonKey,
								List.of(victim), NoticeColor.ROJO),
						new NoticeText(NOTICE_PREFIX + "quedan",
								List.of(Integer.toString(readInt(payload, "quedan"))),
								NoticeColor.ORO),
						30);
			}
			case "totem.usado" -> {
				return new Notice(OverlayPiece.AVISOS_DE_BAJAS,
						new NoticeText(NOTICE_PREFIX + "uso_totem",
								List.of(readPlayerName(payload, "jugador")), NoticeColor.ORO),
						new NoticeText(NOTICE_PREFIX + "vidas_restantes",
								List.of(Integer.toString(readInt(payload, "totems"))),
								NoticeColor.AMARILLO),
						36);
			}
			// Winner and draw notices share the GANADOR kind and the longest duration, 55 ticks.
			case "ronda.ganador" -> {
				return new Notice(OverlayPiece.GANADOR,
						new NoticeText(NOTICE_PREFIX + "gano",
								List.of(readPlayerName(payload, "jugador")), NoticeColor.ORO_NEGRITA),
						new NoticeText(NOTICE_PREFIX + "victorias",
								List.of(Integer.toString(readInt(payload, "victorias"))),
								NoticeColor.AMARILLO),
						55);
			}
			case "ronda.empate" -> {
				return new Notice(OverlayPiece.GANADOR,
						new NoticeText(NOTICE_PREFIX + "empate",
								List.of(), NoticeColor.ORO_NEGRITA),
						new NoticeText(NOTICE_PREFIX + "pulsa_r",
								List.of(), NoticeColor.AMARILLO),
						55);
			}
			default -> {
				return null;
			}
		}
	}

	private static String readPlayerName(JsonObject payload, String field) {
		JsonElement element = payload.get(field);
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		String name = readString(element.getAsJsonObject(), "nombre");
		// An empty or missing nombre falls back to the player's id field.
		return name.isEmpty() ? readString(element.getAsJsonObject(), "id") : name;
	}

	private static String readString(JsonObject payload, String field) {
		JsonElement value = payload.get(field);
		// A missing or JSON-null field reads as an empty string, just as readInt gives 0 in that
		// case.
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static int readInt(JsonObject payload, String field) {
		JsonElement value = payload.get(field);
		return value == null || value.isJsonNull() ? 0 : value.getAsInt();
	}
}
