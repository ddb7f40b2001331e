/*
 * Groups the mod's non-entity registrations, which for now means the statues passed on to
 * StatueRegistry on the given bus.
 */
package app.arena;

import net.minecraftforge.eventbus.api.IEventBus;

/** Los registros del mod que van aparte de entidades, objetos y bloques: las estatuas. */
final class ArenaRegistries {

    private ArenaRegistries() {
    }

    static void registerAll(IEventBus bus) {
        StatueRegistry.registerAll(bus);
    }
}
