// Stand-in for the host's net.minecraft.world.phys.shapes.CollisionContext: only what the mods call.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
