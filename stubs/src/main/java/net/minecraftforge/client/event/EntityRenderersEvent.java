// Stand-in for the host's net.minecraftforge.client.event.EntityRenderersEvent: registration of entity renderers, models and layers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    // The renderer factories registered so far, and the renderers built from them.
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();

    protected EntityRenderersEvent() {
    }

    // The renderer built for an entity type, or null.
    public static EntityRenderer<?> rendererFor(EntityType<?> type) {
        return RENDERERS.get(type);
    }

    // Model layers: each layer location gets its model definition (added to the client's model set).
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            // Calls the supplier at once and puts the result straight into the client's model set,
            // while Forge only records the supplier and builds the layers later.
            Minecraft.m_91087_().m_167973_().register(layer, supplier.get());
        }
    }

    // Renderers: each entity type gets the factory of its renderer.
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            PROVIDERS.put(type, provider);
        }
    }

    // After the renderers are built from the registered factories: layers may be added to them.
    public static class AddLayers extends EntityRenderersEvent {
        public AddLayers() {
            EntityRendererProvider.Context context =
                    new EntityRendererProvider.Context(Minecraft.m_91087_().m_167973_(), new ModelManager());
            for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : PROVIDERS.entrySet()) {
                try {
                    RENDERERS.put(e.getKey(), e.getValue().create(context));
                } catch (RuntimeException error) {
                    System.out.println("[client] no renderer for " + e.getKey() + ": " + error);
                }
            }
        }

        // The living renderer built for a type, or null.
        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ?>> R getRenderer(EntityType<? extends T> type) {
            EntityRenderer<?> renderer = RENDERERS.get(type);
            return renderer instanceof LivingEntityRenderer<?, ?> ? (R) renderer : null;
        }
    }
}
