/*
 * Holds a shop session's save folder, world name and creation rules, built from the world config
 * and the sala role.
 */
package oneblock;

public record ShopSession(String folder, String name, WorldSettings rules) {
    /** Devuelve null para el rol invitado. */
    public static ShopSession of(WorldConfig world, String folder, SalaSettings sala) {
        // The guest role gets no session; a null world keeps the given folder, suffixed.
        if (sala != null && sala.mode() == SalaSettings.Role.INVITADO) {
            return null;
        }
        if (world == null) {
            return new ShopSession(SalaSettings.withSuffix(folder, sala), null, null);
        }
        return new ShopSession(SalaSettings.withSuffix(world.folder(), sala), world.name(), world.creation());
    }

    public String getFolder() {
        return folder;
    }
}
