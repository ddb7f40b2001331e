// Stand-in for the host's net.minecraft.network.syncher.SynchedEntityData: only what the mods call.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** An entity's synced values, by accessor; a change tells the entity. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** A new accessor for the class: ids follow those of its superclasses. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID_BY_CLASS) {
            int id;
            if (LAST_ID_BY_CLASS.containsKey(owner)) {
                id = LAST_ID_BY_CLASS.get(owner) + 1;
            } else {
                id = 0;
                for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
                    if (LAST_ID_BY_CLASS.containsKey(type)) {
                        id = LAST_ID_BY_CLASS.get(type) + 1;
                        break;
                    }
                }
            }
            // Ids have no upper bound here, while Minecraft throws once an id passes 254.
            LAST_ID_BY_CLASS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** Defines the value with its starting value; defining one twice is an error. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
        }
        values.put(accessor.id(), value);
    }

    /** The current value. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity.getClass().getSimpleName());
        }
        return (T) values.get(accessor.id());
    }

    /** Sets the value; when it changed, the entity hears of it. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        Object old = m_135370_(accessor);
        if (!java.util.Objects.equals(old, value)) {
            // A copy is stored here. Minecraft stores the value itself, copies it only when
            // sending, and also marks it dirty.
            values.put(accessor.id(), accessor.serializer().copy(value));
            entity.m_7350_(accessor);
        }
    }
}
