package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EndermiteRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.SilverfishRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side death render: for an entity accepted by {@link BodyTracker}, two entity timers
 * are zeroed while it renders, and the normal render is replaced by one rotated by the fall
 * angle. The name tag is hidden during that render.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class DeathRenderHandler {

	private DeathRenderHandler() {}

	private static LivingEntity hiddenEntity;
	private static int savedFireTicks;
	private static int savedInvulnerableTicks;
	private static boolean rendering;

	/** True while the entity's ACCION animation contains "muere". */
	static boolean isDying(LivingEntity entity) {
		AnimationBuilder builder = AnimationController.sampleMotion(entity, PoseController.Phase.ACCION);
		return builder != null && builder.name().contains("muere");
	}

	/** Saves and zeroes the timers of an entity {@link BodyTracker} accepts. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPreRender(RenderLivingEvent.Pre<?, ?> event) {
		// Without this guard the inner render would save the already zeroed timers and lose the
		// real values.
		if (rendering) return; // the re-entrant render from onPostRender
		// Put back any leftover entity first, so its saved timers are never overwritten by a new
		// one.
		restoreEntity(); // a previous entity that was never re-rendered
		LivingEntity entity = event.getEntity();
		// The invulnerable timer is read here before it is zeroed below.
		if (!BodyTracker.canTrack(entity instanceof Player, entity.m_21223_(), entity.f_20919_)) return;
		String typeId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString();
		if (BodyTracker.isConfiguredId(typeId)) return;

		hiddenEntity = entity;
		// Saved before zeroing; restoreEntity writes back exactly these two values.
		savedFireTicks = entity.f_20916_;
		savedInvulnerableTicks = entity.f_20919_;
		entity.f_20916_ = 0;
		entity.f_20919_ = 0;
	}

	/**
	 * Runs last, also for canceled events: when the event is still live and the renderer is
	 * allowed, cancels it and draws the entity itself with the fall rotation.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
	public static void onPostRender(RenderLivingEvent.Pre<?, ?> event) {
		// Only the entity saved in onPreRender is handled; every other entity renders normally.
		if (rendering || hiddenEntity == null || hiddenEntity != event.getEntity()) return;
		// When another handler canceled the render or the renderer is excluded, the timers are
		// restored and the render is left alone.
		if (event.isCanceled() || !isHiddenRenderer(event.getRenderer())) {
			restoreEntity(); // put the saved timers back
			return;
		}

		event.setCanceled(true); // the entity is drawn here instead
		PoseStack pose = event.getPoseStack();
		LivingEntity entity = hiddenEntity;
		// Body yaw, rotated out and back in around the tilt.
		float rotation = 180.0F - Mth.m_14189_(event.getPartialTick(), entity.f_20884_, entity.f_20883_);
		// No tilt while the "muere" animation plays; otherwise up to 90 degrees by the saved timer.
		float fall = isDying(entity) ? 0.0F : BodyTracker.fadeFactor(savedInvulnerableTicks, event.getPartialTick()) * 90.0F;
		boolean rotateLateral =
				BodyTracker.isWarden(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());

		// Pushed here and popped in finally, so the pose stack stays balanced even if the render
		// throws.
		pose.m_85836_();
		rendering = true;
		try {
			pose.m_252781_(Axis.f_252436_.m_252977_(rotation));
			pose.m_252781_(rotateLateral ? Axis.f_252529_.m_252977_(fall) : Axis.f_252403_.m_252977_(fall));
			pose.m_252781_(Axis.f_252436_.m_252977_(-rotation));
			renderOriginal(event);
		} finally {
			rendering = false;
			pose.m_85849_();
			restoreEntity();
		}

	}

	/** False for spider, silverfish and endermite renderers. */
	private static boolean isHiddenRenderer(LivingEntityRenderer<?, ?> renderer) {
		return !(renderer instanceof SpiderRenderer) && !(renderer instanceof SilverfishRenderer)
				&& !(renderer instanceof EndermiteRenderer);
	}

	/** No name tag during the rotated render. */
	@SubscribeEvent
	public static void onNameTag(RenderNameTagEvent event) {
		// Denied only while the inner render runs; name tags render normally otherwise.
		if (rendering) event.setResult(Event.Result.DENY);
	}

	private static <T extends LivingEntity, M extends EntityModel<T>> void renderOriginal(RenderLivingEvent.Pre<T, M> event) {
		final T entity = event.getEntity();
		// Interpolates between the previous and current yaw by the partial tick.
		float yaw = Mth.m_14179_(event.getPartialTick(), entity.f_19859_, entity.m_146908_());
		event.getRenderer().m_7392_(entity, yaw, event.getPartialTick(), event.getPoseStack(),
				event.getMultiBufferSource(), event.getPackedLight());
	}

	private static void restoreEntity() {
		if (hiddenEntity == null) return;
		hiddenEntity.f_20916_ = savedFireTicks;
		hiddenEntity.f_20919_ = savedInvulnerableTicks;
		hiddenEntity = null;
	}
}
