/*
 * register takes a folder and its settings and returns without storing them, so nothing can be
 * looked up from this class later.
 */
package oneblock;

/**
 * Los ajustes de la app para un mundo que se esta creando, por carpeta. La creacion misma los
 * recibe ({@link WorldCreator}, {@link TemplateWorldCopier}) y nada los lee despues, asi que no se
 * guardan.
 */
public final class PendingWorldSettings {
    private PendingWorldSettings() {
    }

    public static void register(String folder, WorldSettings settings) {
    }
}
