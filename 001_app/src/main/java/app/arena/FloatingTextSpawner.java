/*
 * Binds FloatingLabels to a server level and a random source; all label behaviour comes from the
 * superclass, and this type adds nothing else.
 */
package app.arena;

import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerLevel;

import tlj.arena.FloatingLabels;

/** Los numeros de daño y avisos que suben sobre los avatares: {@link FloatingLabels} en la arena. */
public final class FloatingTextSpawner extends FloatingLabels {
    public FloatingTextSpawner(ServerLevel level, RandomGenerator random) {
        super(level, random);
    }
}
