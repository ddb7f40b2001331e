package oneblock;

import java.util.List;

/**
 * Un cofre del juego: sus textos, el rango de espacios, sus tablas y los items con
 * sus cantidades.
 */
public record ChestSpec(
    String key,
    String title,
    int startSlot,
    int endSlot,
    WeightedTable reward,
    List<Odds> weights,
    List<ItemAmount> items,
    List<ItemAmount> extras,
    String tag,
    String lore,
    List<String> lines,
    WeightedTable icon,
    ItemAmount fallback,
    String sound,
    String hint) {

  /** El tipo de un cofre. */
  public static final String CHEST_TYPE = "cofre";

  /** Una probabilidad con sus opciones. */
  public record Odds(double chance, List<String> options) {}

  /**
   * Un item con su cantidad, escrito como {@code "id"} o {@code "id*cantidad"}.
   */
  public record ItemAmount(String id, int count) {
    public static ItemAmount parse(String spec) {
      // Only the last '*' splits the text, so "a*b*3" gives the id "a*b" with count 3, and that id
      // then goes to checkId.
      int star = spec.lastIndexOf('*');
      String id = star < 0 ? spec : spec.substring(0, star);
      int count;
      try {
        count = star < 0 ? 1 : Integer.parseInt(spec.substring(star + 1));
      } catch (NumberFormatException notANumber) {
        throw new IllegalStateException("Cantidad que no es un numero en " + spec, notANumber);
      }
      // With no '*' the count is 1. "stone*0" and "stone*65" both fail here.
      if (count < 1 || count > 64) {
        throw new IllegalStateException("Cantidad fuera de 1-64 en " + spec);
      }
      PhaseConfig.checkId(id, spec);
      return new ItemAmount(id, count);
    }
  }

  /** Cuantos espacios hay de {@code startSlot} a {@code endSlot}, ambos incluidos. */
  public int slotCount() {
    // Slots 9 to 17 give 9. An endSlot below startSlot gives zero or a negative number.
    return endSlot - startSlot + 1;
  }
}
