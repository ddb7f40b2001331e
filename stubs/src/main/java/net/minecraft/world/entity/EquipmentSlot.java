// Stand-in for the host's net.minecraft.world.entity.EquipmentSlot: only what the mods call.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1), FEET(Type.ARMOR, 0), LEGS(Type.ARMOR, 1), CHEST(Type.ARMOR, 2),
    HEAD(Type.ARMOR, 3);

    public enum Type {
        HAND, ARMOR
    }

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public Type m_20743_() {
        return type;
    }

    /** The slot's place among the slots of its type. */
    public int getIndex() {
        return index;
    }
}
