// Stand-in for Minecraft 1.20.1's CollisionContext: who asks for a shape (nobody in particular here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** Plain: the context of no entity. */
    static CollisionContext empty() { return new CollisionContext() { }; }
}
