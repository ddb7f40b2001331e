package app.arena;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/**
 * Aplica en el cliente los paquetes de animación recibidos del servidor.
 */
public final class AnimationEvents {
    /** Evento de entidad de ataque. */
    private static final byte ATTACK_EVENT_ID = 4;

    private AnimationEvents() {
    }

    /** Despacha un paquete ya decodificado según su tipo. */
    public static void dispatch(Object packet) {
        // Runs on the client, with packets already decoded.
        Minecraft client = Minecraft.m_91087_();
        // With no client level loaded, every packet is dropped.
        if (client.f_91073_ == null) {
            return;
        }
        if (packet instanceof ActionKey action) {
            // The value of slot() is looked up as an entity id. A missing or non-living entity is
            // ignored.
            if (client.f_91073_.m_6815_(action.slot()) instanceof LivingEntity living) {
                applyEvent(living, action);
            }
        } else if (packet instanceof TimerSync timer) {
            if (client.f_91073_.m_6815_(timer.ticks()) instanceof LivingEntity grid) {
                PodiumDanceBridge.startDance(grid, timer.time());
            }
        } else if (packet instanceof BoundedPair pair) {
            ChickenOrbitRenderer.startEffect(pair.kind(), pair.percent());
            AnimationController.updateTime(pair.kind(), pair.percent());
        }
    }

    /**
     * Reproduce la animación; si no se pudo, aplica el disparo vanilla que pida el paquete.
     */
    static void applyEvent(LivingEntity entity, ActionKey action) {
        // The vanilla trigger applies only when playAnimation returns false.
        if (EpicFightAnimator.playAnimation(entity, action.key())) {
            return;
        }
        switch (action.trigger()) {
            case BRAZO ->
                    entity.m_6674_(InteractionHand.MAIN_HAND);
            case EVENTO_DE_ATAQUE ->
                    entity.m_7822_(ATTACK_EVENT_ID);
            // Other triggers do nothing when the animation fails.
            default -> {
            }
        }
    }
}
