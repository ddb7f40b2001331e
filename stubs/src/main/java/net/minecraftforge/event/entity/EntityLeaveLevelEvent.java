// Stand-in for the host's net.minecraftforge.event.entity.EntityLeaveLevelEvent: only what the mods call.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent {
}
