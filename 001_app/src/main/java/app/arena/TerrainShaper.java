/*
 * Reports terrain reshaping around the stage so that other work can wait on it. Here the
 * constructor keeps nothing, tick changes no state, and both queries always return false.
 */
package app.arena;

import net.minecraft.server.level.ServerLevel;

/**
 * Rehace el terreno de los alrededores del escenario, fuera de la pelea; mientras trabaja, las
 * obras y las entradas esperan. Nada le pide terreno que rehacer, asi que nunca esta ocupado.
 */
final class TerrainShaper {

    TerrainShaper(ServerLevel level, Scenario stage, ArenaScene diary) {
    }

    /** Avanza una tanda; durante la pelea se queda quieto. */
    void tick(boolean fighting) {
    }

    /** Hay terreno rehaciendose ahora mismo (no en pausa por la pelea). */
    boolean isReshaping() {
        return false;
    }

    /** Queda terreno por rehacer. */
    boolean isBusy() {
        return false;
    }
}
