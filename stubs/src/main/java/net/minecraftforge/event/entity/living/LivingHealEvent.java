// Stand-in for the host's net.minecraftforge.event.entity.living.LivingHealEvent: only what the mods call.
package net.minecraftforge.event.entity.living;

public class LivingHealEvent {
}
