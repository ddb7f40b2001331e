/*
 * A camera test that does nothing unless the three client fields it uses are set. It gathers
 * zombies in a box grown by 6.0 around the player, keeps the one with the smallest m_20280_, and
 * hits it once. With no zombie in range, nothing happens.
 */
package oneblock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.monster.Zombie;

/** Ensayo de la camara: el jugador le pega con lo que tenga en la mano al zombi mas cercano. */
final class SceneSetup {
    private SceneSetup() {
    }

    static void setup(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91072_ == null) {
            return;
        }
        minecraft.f_91073_.m_45976_(Zombie.class, minecraft.f_91074_.m_20191_().m_82400_(6.0)).stream()
                .min((a, b) -> Double.compare(a.m_20280_(minecraft.f_91074_), b.m_20280_(minecraft.f_91074_)))
                .ifPresent(zombie -> minecraft.f_91072_.m_105223_(minecraft.f_91074_, zombie));
    }
}
