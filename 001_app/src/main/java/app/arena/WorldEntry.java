package app.arena;

/**
 * Mundo que abre el menu de inicio: carpeta, nombre y ajustes. Sin
 * manifiesto solo viene la carpeta.
 */
public record WorldEntry(String label, String folder, GameSettings settings) {

    /**
     * El invitado no abre mundo: devuelve null. Sin manifiesto se usa la
     * carpeta de la sesion; con manifiesto, la suya junto con su nombre y
     * sus ajustes. La carpeta lleva el sufijo del rol.
     */
    public static WorldEntry create(WorldManifest config, String sessionFolder, RoomConfig session) {
        // El invitado no crea ni copia mundo.
        if (session != null && session.role() == RoomConfig.Role.INVITADO) {
            return null;
        }
        // The role check runs first, so an invitado gets null even when a manifest exists. A null
        // session skips that check.
        if (config == null) {
            return new WorldEntry(RoomConfig.withRoleSuffix(sessionFolder, session), null, null);
        }
        // label receives the folder and folder receives the manifest name. enterWorld reads them
        // that way: label as folder, folder as the new name.
        return new WorldEntry(
            RoomConfig.withRoleSuffix(config.folder(), session),
            config.name(),
            config.createAction());
    }

}
