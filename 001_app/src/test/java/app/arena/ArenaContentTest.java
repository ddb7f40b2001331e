/*
 * Checks that the ids the mod registers resolve in Forge's registries, that animation clips give
 * the poses their keyframes describe, and that a move order and a render pass reach the arena's
 * controller and renderers. The static start keeps the player whose level every entity is created
 * in. Expected poses are built by running the same keyframe function a clip was given on a fresh
 * PoseBuilder, then compared part by part and channel by channel with the clip's sample. The
 * builder test shows that every chain of builder method names yields the same timings, hit window
 * and interpolation.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The entities, items, blocks and clips the mod's constructor registers, and a move order played through. */
class ArenaContentTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        player = TestGame.start();
    }

    private static ResourceLocation id(String path) {
        // Every id is looked up in the mod's panetonlive_arena namespace.
        return ResourceLocation.m_135820_("panetonlive_arena:" + path);
    }

    @Test
    void registeredEntitiesItemsAndBlocksAreFoundById() {
        // assertSame shows the registry holds the very type object the mod registered, not merely
        // one with the same id.
        assertSame(ArenaEntities.jugador.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("jugador")));
        for (String name : new String[]{"herobrine", "bills", "mutante", "trozo_del_golem", "proyectil", "pedazo",
                "estatua_zombie", "estatua_iron_golem"}) {
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id(name)), name);
        }
        for (String name : new String[]{"espada_de_rayos", "esfera_de_destruccion", "ki_de_bills"}) {
            assertNotNull(ForgeRegistries.ITEMS.getValue(id(name)), name);
        }
        assertNotNull(ForgeRegistries.BLOCKS.getValue(id("pincho_1")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(id("pincho_3_punta")));
        // attributes come from the form, above the vanilla health cap
        HerobrineEntity herobrine = ArenaEntities.herobrine.get().m_20615_(player.m_284548_());
        // The created entity's value read back must equal MobForm.HEROBRINE's vida to within
        // 0.001.
        assertEquals(MobForm.HEROBRINE.getVida(), herobrine.m_21233_(), 0.001);
    }

    /**
     * The consumer is the same keyframe function handed to a clip, so the built pose is what the
     * clip holds at that key.
     */
    private static Pose2 pose(Consumer<Pose2.PoseBuilder> keyframe) {
        Pose2.PoseBuilder builder = new Pose2.PoseBuilder();
        keyframe.accept(builder);
        return builder.build();
    }

    /**
     * Weights are compared to 1e-4 and every one of BodyPart.CANALES channels to 1e-3; the
     * messages name the part and channel that differ.
     */
    private static void assertPose(Pose2 expected, Pose2 actual) {
        for (BodyPart part : BodyPart.all()) {
            assertEquals(expected.getWeight(part), actual.getWeight(part), 1e-4, part.name());
            for (int c = 0; c < BodyPart.CANALES; c++) {
                assertEquals(expected.getValue(part, c), actual.getValue(part, c), 1e-3, part + " " + c);
            }
        }
    }

    @Test
    void registeredClipsGiveThePoseTheirKeyframesSay() {
        // There is one registered clip for every entry of ContentRegistry.
        assertEquals(ContentRegistry.all().size(), MoveRegistry.count());
        // GolemMoves: create().loop().setTiming().key(0, poseHandsHigh)
        AnimationBuilder guard = MoveRegistry.find(GolemMoves.GUARD_ANIM);
        assertTrue(guard.isLooping());
        // The guard clip loops and blends in over 6, and at time 0 it gives exactly its single
        // key's pose.
        assertEquals(6f, guard.blendInTime());
        assertPose(pose(GolemMoves::poseHandsHigh), guard.poseAt(0f));
        // the fight engine fits a move's time to impact into the attack's slot
        AnimationBuilder toss = MoveRegistry.find(GolemMoves.LANZAR_ANIM);
        assertTrue(toss.impactTime() > 0f);
        // The fight engine's speed for the toss move is the clip's own time to impact, which must
        // be positive.
        assertEquals(toss.impactTime(), ArenaAttacks.speedOf(GolemMoves.LANZAR_ANIM));
        // ArenaPatterns with ArenaBuilder: the key's pose, then the arm aimed along the key's direction
        assertPose(pose(p -> {
            GolemPoses.applyArmPose(p, 18, 0, 0);
            p.setBody(-2, 10, 0);
            p.springTo(-0.1, -0.92, 0.38);
        }), MoveRegistry.find("arena_guardia_alta").poseAt(0f));
        // every move a guard can ask the client for, in each of its variants, is found under its name
        for (ArenaAttacks.Attack move : GuardArena.allMoves()) {
            for (String name : ArenaMoves2.variantsOf(move.animation())) assertNotNull(MoveRegistry.find(name), name);
        }
    }

    @Test
    void eachBuilderDialectSetsTimingsAndInterpolatesBetweenKeys() {
        Consumer<Pose2.PoseBuilder> low = p -> p.setRightArm(0, 0, 0);
        Consumer<Pose2.PoseBuilder> high = p -> p.rightArm(-90, 20, 0);
        // All five chains describe one clip: length 10, impact at 4, blend in 1 and out 2, window
        // 3 to 5, a low key at 0 and a high key at 10, so every check below must agree across
        // them.
        AnimationBuilder[] dialects = {
            AnimationBuilder.create("a", 10).setStart(4).setTiming(1, 2).setWindow(3, 5)
                .key(0, Easing.LINEAL, low).key(10, Easing.LINEAL, high).build(),
            AnimationBuilder.create("b", 10).hitAt(4).blend(1, 2).activeWindow(3, 5)
                .keyframe(0, Easing.LINEAL, low).keyframeWeighted(10, Easing.LINEAL, 1f, high).build(),
            AnimationBuilder.of("c", 10).delay(4).hitWindow(1, 2).lead(3, 5)
                .key(0, Easing.LINEAL, low).keyDefault(10, Easing.LINEAL, high).build(),
            AnimationBuilder.start("d", 10).impactAt(4).fades(1, 2).rest(3, 5)
                .addKey(0, Easing.LINEAL, low).addKeyframe(10, Easing.LINEAL, high).build(),
            ArenaBuilder.create("e", 10).lead(4).range(1, 2).window(3, 5)
                .keyframe(0, Easing.LINEAL, low).keyframe(10, Easing.LINEAL, high).build(),
        };
        for (AnimationBuilder clip : dialects) {
            assertEquals(4f, clip.impactTime(), clip.getName());
            assertEquals(1f, clip.blendInTime(), clip.getName());
            assertEquals(2f, clip.blendOutTime(), clip.getName());
            // The window 3 to 5 contains 4 and not 6.
            assertTrue(clip.isHitActive(4f) && !clip.isHitActive(6f), clip.getName());
            // At 5, halfway between the linear keys at 0 and 10, channel 0 goes from 0 toward -90
            // and gives -45, and channel 1 goes from 0 toward 20 and gives 10.
            assertEquals(-45f, clip.poseAt(5f).getValue(BodyPart.BRAZO_DERECHO, 0), 1e-3, clip.getName());
            assertEquals(10f, clip.poseAt(5f).getValue(BodyPart.BRAZO_DERECHO, 1), 1e-3, clip.getName());
            // At 12, past the end of a clip that does not loop, the last key's -90 is held.
            assertEquals(-90f, clip.poseAt(12f).getValue(BodyPart.BRAZO_DERECHO, 0), 1e-3, clip.getName());
        }
        // a half-weight key reaches half its weight, and a looping clip wraps past its length
        AnimationBuilder loop = AnimationBuilder.create("f", 10).looping()
            .keyframe(0, Easing.LINEAL, low).keyframe(10, Easing.LINEAL, 0.5f, high).build();
        // The low key counts with weight 1 and the high key with 0.5, so halfway the weight is (1
        // + 0.5) / 2 = 0.75.
        assertEquals(0.75f, loop.poseAt(5f).getWeight(BodyPart.BRAZO_DERECHO), 1e-4);
        // With length 10 a looping clip at 15 wraps to 5, so both samples match.
        assertEquals(loop.poseAt(5f).getValue(BodyPart.BRAZO_DERECHO, 0), loop.poseAt(15f).getValue(BodyPart.BRAZO_DERECHO, 0), 1e-4);
        // A clip built with no window is never hit-active, not even at 0.
        assertFalse(AnimationBuilder.create("g", 10).build().isHitActive(0f));
    }

    @Test
    void aMoveOrderSentByTheDriverArrivesAtTheController() {
        ServerLevel level = player.m_284548_();
        HerobrineEntity mob = ArenaEntities.herobrine.get().m_20615_(level);
        // The mob is placed 2 blocks from the player, inside the level the player is in.
        mob.m_6027_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        // the running arena only lets its own avatars into the overworld
        mob.m_20049_("panetonlive_arena_avatar");
        // The avatar tag added just before is what lets the mob into the level while the arena
        // runs.
        assertTrue(level.m_7967_(mob));
        AnimationDriver.playBase(mob, GolemMoves.GUARD_ANIM);
        TestGame.ticks(1);
        // After one tick the controller's base motion is the registered clip object itself, so the
        // order went from the driver to the controller.
        assertSame(MoveRegistry.find(GolemMoves.GUARD_ANIM), AnimationController.sampleMotion(mob, PoseController.Phase.BASE));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyArenaEntityTypeIsDrawnOnAFrameByItsRenderer() {
        ServerLevel level = player.m_284548_();
        Map<Entity, EntityRenderer<?>> drawn = new HashMap<>();
        // The listener runs at the highest priority and records the renderer of each living entity
        // drawn on the frame.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, RenderLivingEvent.Pre.class,
            event -> drawn.put(event.getEntity(), event.getRenderer()));
        EntityType<?>[] types = {ArenaEntities.jugador.get(), ArenaEntities.herobrine.get(), ArenaEntities.bills.get(),
            ArenaEntities.mutante.get(), ArenaEntities.golemChunk.get(), ArenaEntities.projectile.get(),
            ArenaEntities.shard.get(), StatueRegistry.ZOMBIE.get(), StatueRegistry.IRON_GOLEM_STATUE.get(), EntityType.f_20460_};
        List<Entity> placed = new ArrayList<>();
        for (EntityType<?> type : types) {
            // Each type gets a fresh entity, tagged as an avatar so the level accepts it, 3 blocks
            // from the player.
            Entity entity = type.m_20615_(level);
            entity.m_6027_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
            entity.m_20049_("panetonlive_arena_avatar");
            level.m_7967_(entity);
            placed.add(entity);
            // Each type's renderer must answer non-null for its own new entity before any frame is
            // drawn.
            assertNotNull(((EntityRenderer) EntityRenderersEvent.rendererFor(type)).m_5478_(entity), String.valueOf(type));
        }
        // One tick draws a frame, which fires the render events the listener records.
        TestGame.ticks(1);
        for (Entity entity : placed) {
            // Only living entities fire RenderLivingEvent, so only they are looked up in the map.
            if (entity instanceof LivingEntity) {
                assertSame(EntityRenderersEvent.rendererFor(entity.m_6095_()), drawn.get(entity), String.valueOf(entity));
            }
        }
        // the vanilla warden and iron golem renderers are replaced by the arena's
        assertTrue(EntityRenderersEvent.rendererFor(EntityType.f_217015_) instanceof WardenBendRenderer);
        // The last type in the array is a vanilla one, and on the frame it was drawn by the
        // arena's golem renderer.
        assertTrue(drawn.get(placed.get(placed.size() - 1)) instanceof ArenaGolemRenderer);
    }
}
