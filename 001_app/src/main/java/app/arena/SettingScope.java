package app.arena;

/**
 * Sobre que es un cambio.
 */
public enum SettingScope {

    /**
     * Declared first, so its ordinal is 0. Reordering the constants changes ordinal() and
     * compareTo.
     */
    ACTOR,

    /**
     * Al mundo.
     */
    MUNDO
}
