// Stand-in for the host's net.minecraftforge.eventbus.api.Event: only what the mods call.
package net.minecraftforge.eventbus.api;

public class Event {
}
