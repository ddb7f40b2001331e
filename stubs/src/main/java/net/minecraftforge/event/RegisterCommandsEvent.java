// Stand-in for the host's net.minecraftforge.event.RegisterCommandsEvent: only what the mods call.
package net.minecraftforge.event;

public class RegisterCommandsEvent {
}
