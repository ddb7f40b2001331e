/*
 * Maps panel-T concepts to icon recipe names in TextureRecipes.recipes. Forms map to faces through
 * a fixed table, and weapon and armor levels become "espada-"/"peto-" keys that fall back to a
 * placeholder name when no recipe exists. Prize ids are routed by prefix to those helpers or to a
 * fixed table.
 */
package app.arena;

import java.util.List;

/**
 * Que icono (receta de TextureRecipes) lleva cada cosa del panel T: la cara de cada forma, la
 * espada y el peto de cada nivel y el objeto de cada premio.
 */
final class SkinModels {

    /** Las fotos de los iconos llevan sombra en relieve. */
    static final ShadowRenderer.ShadowMode reliefStyle = ShadowRenderer.ShadowMode.RELIEVE;

    /** Las caras que rotan en el icono "pieles" (forma aun sin elegir). */
    static final List<String> SKIN_NAMES = List.of("cara-steve", "cara-zombi", "cara-golem", "cara-warden", "cara-enderman");

    private SkinModels() {
    }

    static ModelDefinition.Model getModel(String name) {
        return TextureRecipes.recipes.get(name);
    }

    /** La cara de la forma; sin forma, o sin cara propia, las pieles. */
    static String skinFor(String formId) {
        // A null form becomes the empty string, which reaches the default branch, so null, unknown
        // forms and forms without their own face all give "pieles".
        return switch (formId == null ? "" : formId) {
            case "jugador", "herobrine", "bills" -> "cara-steve";
            case "zombi", "mutante" -> "cara-zombi";
            case "golem" -> "cara-golem";
            case "warden" -> "cara-warden";
            case "enderman" -> "cara-enderman";
            default -> "pieles";
        };
    }

    static String swordFor(String weapon) {
        String key = "espada-" + weapon;
        // For example, "hierro" gives "espada-hierro" only if that recipe exists; otherwise the
        // result is "sin-espada". armorFor works the same way with "peto-".
        return TextureRecipes.recipes.containsKey(key) ? key : "sin-espada";
    }

    static String armorFor(String armor) {
        String key = "peto-" + armor;
        return TextureRecipes.recipes.containsKey(key) ? key : "sin-peto";
    }

    /** El icono de un premio del panel T por su id. */
    static String mapActionToItem(String actionId) {
        // The substring lengths strip exactly the prefix: 7 for "espada-", 9 for "armadura-" and 6
        // for "forma-". For example, "forma-golem" gives "cara-golem". "espada-rayo" is checked
        // before swordFor. A null actionId throws NullPointerException.
        if (actionId.startsWith("espada-")) return actionId.equals("espada-rayo") ? "estrella" : swordFor(actionId.substring(7));
        if (actionId.startsWith("armadura-")) return armorFor(actionId.substring(9));
        if (actionId.startsWith("forma-")) return skinFor(actionId.substring(6));
        // This is a prefix test, so every id that begins with "curar" gets the golden apple.
        if (actionId.startsWith("curar")) return "manzana-dorada";
        return switch (actionId) {
            case "mas-dano" -> "pocion-de-fuerza";
            case "escudo", "quitar-escudo" -> "escudo";
            case "totem" -> "totem";
            case "ser-rey" -> "casco-de-oro";
            case "sacar" -> "puerta";
            // Any id not listed falls back to "barrera".
            default -> "barrera";
        };
    }
}
