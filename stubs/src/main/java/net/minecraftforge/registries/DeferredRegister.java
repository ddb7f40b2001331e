// Stand-in for the host's net.minecraftforge.registries.DeferredRegister: only what the mods call.
package net.minecraftforge.registries;

public class DeferredRegister {
}
