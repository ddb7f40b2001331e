/*
 * Looks up the animation library's classes and members by reflection once, then uses those handles
 * to drive one animation per statue. startDance picks an emote through ArenaUtil and stores an
 * applier under the entity's int key. tickDances advances every stored applier and drops finished
 * ones or ones whose entity is gone. applyBodyTransform and applyModelPose read the applier while
 * rendering to move the pose stack and the model parts. All state is static and shared. The
 * reflected handles are filled only inside isAvailable, which only startDance calls, and the other
 * methods touch those handles only for entries that startDance put in the map.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays Emotecraft emotes on podium statues through reflection; does nothing when
 * Emotecraft or Player Animator is missing.
 */
public final class PodiumDanceBridge {
   private static final Logger LOGGER = LoggerFactory.getLogger("sample_arena/bailes");
   static final String EMOTES_FORGE_CLASS = "io.github.kosmx.emotes.forge.ForgeWrapper";
   static final String PLAYER_ANIM_FORGE_CLASS = "dev.kosmx.playerAnim.forge.ForgeModInterface";
   static final String CLIENT_EMOTE_API_CLASS = "io.github.kosmx.emotes.api.events.client.ClientEmoteAPI";
   static final String KEYFRAME_ANIMATION_CLASS = "dev.kosmx.playerAnim.core.data.KeyframeAnimation";
   static final String KEYFRAME_PLAYER_CLASS = "dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer";
   static final String ANIMATION_INTERFACE_CLASS = "dev.kosmx.playerAnim.api.layered.IAnimation";
   static final String ANIMATION_APPLIER_CLASS = "dev.kosmx.playerAnim.impl.animation.AnimationApplier";
   static final String ANIMATION_PROCESSOR_CLASS = "dev.kosmx.playerAnim.core.impl.AnimationProcessor";
   static final String TRANSFORM_TYPE_CLASS = "dev.kosmx.playerAnim.api.TransformType";
   static final String VEC3F_CLASS = "dev.kosmx.playerAnim.core.util.Vec3f";
   static final String VECTOR3_CLASS = "dev.kosmx.playerAnim.core.util.Vector3";
   static final String EMOTE_LIST_METHOD = "clientEmoteList";
   static final String GET_UUID_METHOD = "getUuid";
   static final String EXTRA_DATA_FIELD = "extraData";
   static final String TICK_METHOD = "tick";
   static final String IS_ACTIVE_METHOD = "isActive";
   static final String SET_TICK_DELTA_METHOD = "setTickDelta";
   static final String GET_TRANSFORM_METHOD = "get3DTransform";
   static final String GET_X_METHOD = "getX";
   static final String GET_Y_METHOD = "getY";
   static final String GET_Z_METHOD = "getZ";
   static final String POSITION_TYPE = "POSITION";
   static final String ROTATION_TYPE = "ROTATION";
   /**
    * Index-aligned with the parts array built in applyModelPose: "head" pairs with f_102808_, and
    * "torso" with f_102810_.
    */
   private static final String[] PART_NAMES = new String[]{"head", "leftArm", "rightArm", "leftLeg", "rightLeg", "torso"};
   /**
    * Insertion order makes the first key the oldest dance, which the cap loop in startDance
    * evicts. Each value is an applier object built through applierConstructor.
    */
   private static final Map<Integer, Object> ACTIVE_DANCES = new LinkedHashMap<>();
   /**
    * Rebuilt on every loadEmotes call; maps the id string of each profile to the emote object
    * handed to keyframePlayerConstructor.
    */
   private static final Map<String, Object> EMOTES_BY_ID = new HashMap<>();
   /**
    * Set on the first probe whether or not it succeeds, so a failed lookup is never retried.
    */
   private static boolean checked;
   private static boolean available;
   /**
    * These two flags make each warning print only once for the life of the class.
    */
   private static boolean warnedNoEmotes;
   private static boolean warnedFailure;
   private static Method emoteListMethod;
   private static Method getUuidMethod;
   private static Field extraDataField;
   private static Constructor<?> keyframePlayerConstructor;
   private static Constructor<?> applierConstructor;
   private static Method tickMethod;
   private static Method isActiveMethod;
   private static Method setTickDeltaMethod;
   private static Method getTransformMethod;
   private static Constructor<?> vec3fConstructor;
   private static Method getXMethod;
   private static Method getYMethod;
   private static Method getZMethod;
   private static Object positionType;
   private static Object rotationType;

   private PodiumDanceBridge() {
   }

   public static void startDance(LivingEntity entity, long seed) {
      if (isAvailable()) {
         try {
            // Emotes are reloaded through reflection on every call, so EMOTES_BY_ID matches the
            // profile that was just picked. The same seed over the same emote list gives the same
            // choice.
            ArenaUtil.Profile profile = ArenaUtil.pickRandom(ArenaUtil.selectProfiles(loadEmotes()), seed);
            if (profile == null) {
               if (!warnedNoEmotes) {
                  warnedNoEmotes = true;
                  LOGGER.warn("[bailes] Emotecraft no tiene emotes cargados en este cliente: el podio no baila");
               }

            } else {
               Object player = keyframePlayerConstructor.newInstance(EMOTES_BY_ID.get(profile.id()));
               Object applier = applierConstructor.newInstance(player);
               // Removing the key before the cap check means a restart frees its old slot, and the
               // later put moves this entity to the newest end of the order.
               ACTIVE_DANCES.remove(entity.m_19879_());

               // Keep at most 8 dancing statues, dropping the oldest first.
               while (ACTIVE_DANCES.size() >= 8) {
                  Iterator<Integer> iterator = ACTIVE_DANCES.keySet().iterator();
                  iterator.next();
                  iterator.remove();
               }

               ACTIVE_DANCES.put(entity.m_19879_(), applier);
            }
         } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any failure leaves this entity without a dance; only the first failure is logged.
            warnOnce(exception);
         }
      }
   }

   public static void tickDances() {
      if (!ACTIVE_DANCES.isEmpty()) {
         Minecraft minecraft = Minecraft.m_91087_();
         Iterator<Map.Entry<Integer, Object>> iterator = ACTIVE_DANCES.entrySet().iterator();

         while (iterator.hasNext()) {
            Map.Entry<Integer, Object> entry = iterator.next();
            // With no level loaded, every entry resolves to null and is removed.
            Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(entry.getKey());

            try {
               if (entity == null || entity.m_213877_()) {
                  iterator.remove();
                  continue;
               }

               // Each entry is advanced once per call and removed as soon as isActive reports
               // false, so isDancing turns false once the animation ends.
               tickMethod.invoke(entry.getValue());
               if (!(Boolean)isActiveMethod.invoke(entry.getValue())) {
                  iterator.remove();
               }
            } catch (ReflectiveOperationException | RuntimeException exception) {
               // A failure removes only this entry; the loop goes on with the rest.
               iterator.remove();
               warnOnce(exception);
            }
         }
      }
   }

   public static boolean isDancing(Entity entity) {
      // Null-safe; it returns true only while an entry exists, so it goes false once tickDances or
      // a render failure removes that entry.
      return entity != null && ACTIVE_DANCES.containsKey(entity.m_19879_());
   }

   public static void applyBodyTransform(LivingEntity entity, PoseStack poseStack, float partialTick) {
      Object applier = ACTIVE_DANCES.get(entity.m_19879_());
      if (applier != null) {
         try {
            // The partial tick is set before any reads so the transforms in this frame and in a
            // following applyModelPose use the same interpolation point.
            setTickDeltaMethod.invoke(applier, partialTick);
            if ((Boolean)isActiveMethod.invoke(applier)) {
               // Body values start from a zero vector, unlike applyPart, which starts from the
               // part's current values, so the pose stack is moved only by the dance's own offset.
               float[] values = toFloats(getTransformMethod.invoke(applier, "body", positionType, vec3fConstructor.newInstance(0.0F, 0.0F, 0.0F)));
               // The extra 0.7 and the final -0.7 make the three rotations turn the body around a
               // point 0.7 units up instead of the origin. Rotations go in z, y, x component
               // order.
               poseStack.m_85837_((double)values[0], (double)values[1] + 0.7D, (double)values[2]);
               values = toFloats(getTransformMethod.invoke(applier, "body", rotationType, vec3fConstructor.newInstance(0.0F, 0.0F, 0.0F)));
               poseStack.m_252781_(Axis.f_252403_.m_252961_(values[2]));
               poseStack.m_252781_(Axis.f_252436_.m_252961_(values[1]));
               poseStack.m_252781_(Axis.f_252529_.m_252961_(values[0]));
               poseStack.m_85837_(0.0D, -0.7D, 0.0D);
            }
         } catch (ReflectiveOperationException | RuntimeException exception) {
            // Dropping the entry makes the statue render in its normal pose from the next frame
            // on.
            ACTIVE_DANCES.remove(entity.m_19879_());
            warnOnce(exception);
         }
      }
   }

   public static void applyModelPose(LivingEntity entity, HumanoidModel<?> model) {
      Object applier = ACTIVE_DANCES.get(entity.m_19879_());
      if (applier != null) {
         try {
            if ((Boolean)isActiveMethod.invoke(applier)) {
               ModelPart[] parts = new ModelPart[]{model.f_102808_, model.f_102812_, model.f_102811_, model.f_102814_, model.f_102813_, model.f_102810_};

               for (int i = 0; i < PART_NAMES.length; ++i) {
                  applyPart(applier, PART_NAMES[i], parts[i]);
               }

               // After the six animated parts, f_102809_ takes the head's values through
               // m_104315_, and on a PlayerModel five more fields take torso, arm and leg values
               // the same way, so they move along with the dance.
               model.f_102809_.m_104315_(model.f_102808_);
               if (model instanceof PlayerModel) {
                  PlayerModel<?> playerModel = (PlayerModel)model;
                  playerModel.f_103378_.m_104315_(model.f_102810_);
                  playerModel.f_103374_.m_104315_(model.f_102812_);
                  playerModel.f_103375_.m_104315_(model.f_102811_);
                  playerModel.f_103376_.m_104315_(model.f_102814_);
                  playerModel.f_103377_.m_104315_(model.f_102813_);
               }
            }
         } catch (ReflectiveOperationException | RuntimeException exception) {
            ACTIVE_DANCES.remove(entity.m_19879_());
            warnOnce(exception);
         }
      }
   }

   public static void resetPose(HumanoidModel<?> model) {
      // Resets the six animated parts and f_102809_; the five PlayerModel-only fields are not
      // reset here.
      model.f_102808_.m_233569_();
      model.f_102809_.m_233569_();
      model.f_102810_.m_233569_();
      model.f_102812_.m_233569_();
      model.f_102811_.m_233569_();
      model.f_102814_.m_233569_();
      model.f_102813_.m_233569_();
   }

   private static void applyPart(Object applier, String partName, ModelPart part) throws ReflectiveOperationException {
      // Position starts from the part's current offsets, and rotation starts from its current
      // angles wrapped into (-PI, PI]; the three results go to m_171327_.
      float[] values = toFloats(getTransformMethod.invoke(applier, partName, positionType, vec3fConstructor.newInstance(part.f_104200_, part.f_104201_, part.f_104202_)));
      part.f_104200_ = values[0];
      part.f_104201_ = values[1];
      part.f_104202_ = values[2];
      values = toFloats(getTransformMethod.invoke(applier, partName, rotationType, vec3fConstructor.newInstance(wrapRadians(part.f_104203_), wrapRadians(part.f_104204_), wrapRadians(part.f_104205_))));
      part.m_171327_(values[0], values[1], values[2]);
   }

   // Wraps an angle into (-PI, PI].
   static float wrapRadians(float angle) {
      double fullTurn = 6.283185307179586D;
      double wrapped = (double)angle % fullTurn;
      // Java's % keeps the sign of the dividend, so adding a full turn makes the value
      // non-negative. Example: -7.0 % 2PI is about -0.717, becomes about 5.566, and is then
      // shifted back to about -0.717. An input of 4.0 ends at about -2.283.
      wrapped = (wrapped + fullTurn) % fullTurn;
      if (wrapped > 3.141592653589793D) {
         wrapped -= fullTurn;
      }

      return (float)wrapped;
   }

   private static float[] toFloats(Object vector) throws ReflectiveOperationException {
      // Casting through Number accepts any boxed numeric type the getters return.
      return new float[]{((Number)getXMethod.invoke(vector)).floatValue(), ((Number)getYMethod.invoke(vector)).floatValue(), ((Number)getZMethod.invoke(vector)).floatValue()};
   }

   private static List<ArenaUtil.Profile> loadEmotes() throws ReflectiveOperationException {
      Object emotes = emoteListMethod.invoke(null);
      List<ArenaUtil.Profile> list = new ArrayList<>();
      // The map is cleared even when the result is not a Collection, so a failed load leaves no
      // stale emotes.
      EMOTES_BY_ID.clear();
      if (!(emotes instanceof Collection)) {
         return list;
      } else {
         for (Object emote : (Collection)emotes) {
            // At most 512 emotes become profiles, and null entries are skipped.
            if (list.size() >= 512) {
               break;
            }

            if (emote != null) {
               String id = String.valueOf(getUuidMethod.invoke(emote));
               // The name comes from the "name" key of extraData when that field holds a Map;
               // otherwise the emote's own string form is used.
               Object name = extraDataField.get(emote) instanceof Map extraData ? extraData.get("name") : null;

               // When two emotes share an id, the map keeps the later one, but the list gets both
               // profiles.
               EMOTES_BY_ID.put(id, emote);
               list.add(new ArenaUtil.Profile(id, stripQuotes(name == null ? String.valueOf(emote) : String.valueOf(name))));
            }
         }

         return list;
      }
   }

   private static String stripQuotes(String text) {
      String result = text.strip();
      // Example: "\"Wave\"" becomes Wave. A lone quote is left alone because it is shorter than
      // two characters.
      if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
         result = result.substring(1, result.length() - 1);
      }

      return result;
   }

   private static boolean isAvailable() {
      if (checked) {
         return available;
      } else {
         checked = true;

         try {
            Class<?> keyframeAnimationClass = Class.forName("dev.kosmx.playerAnim.core.data.KeyframeAnimation");
            emoteListMethod = Class.forName("io.github.kosmx.emotes.api.events.client.ClientEmoteAPI").getMethod("clientEmoteList");
            getUuidMethod = keyframeAnimationClass.getMethod("getUuid");
            extraDataField = keyframeAnimationClass.getField("extraData");
            keyframePlayerConstructor = Class.forName("dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer").getConstructor(keyframeAnimationClass);
            applierConstructor = Class.forName("dev.kosmx.playerAnim.impl.animation.AnimationApplier").getConstructor(Class.forName("dev.kosmx.playerAnim.api.layered.IAnimation"));
            Class<?> processorClass = Class.forName("dev.kosmx.playerAnim.core.impl.AnimationProcessor");
            Class<?> transformTypeClass = Class.forName("dev.kosmx.playerAnim.api.TransformType");
            Class<?> vec3fClass = Class.forName("dev.kosmx.playerAnim.core.util.Vec3f");
            tickMethod = processorClass.getMethod("tick");
            isActiveMethod = processorClass.getMethod("isActive");
            setTickDeltaMethod = processorClass.getMethod("setTickDelta", Float.TYPE);
            getTransformMethod = processorClass.getMethod("get3DTransform", String.class, transformTypeClass, vec3fClass);
            vec3fConstructor = vec3fClass.getConstructor(Float.TYPE, Float.TYPE, Float.TYPE);
            Class<?> vector3Class = Class.forName("dev.kosmx.playerAnim.core.util.Vector3");
            getXMethod = vector3Class.getMethod("getX");
            getYMethod = vector3Class.getMethod("getY");
            getZMethod = vector3Class.getMethod("getZ");
            positionType = Enum.valueOf((Class)transformTypeClass, "POSITION");
            rotationType = Enum.valueOf((Class)transformTypeClass, "ROTATION");
            available = true;
            LOGGER.info("[bailes] Emotecraft y Player Animator estan: el podio baila");
         } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            available = false;
            // Logs the cause when there is one, which shows the underlying failure when the probe
            // error wraps another.
            LOGGER.info("[bailes] sin Emotecraft o Player Animator en este cliente (o no son los esperados): el podio no baila ({})", error.getCause() != null ? error.getCause() : error);
         }

         return available;
      }
   }

   private static void warnOnce(Throwable error) {
      // The flag covers every dance, so later failures, even on other statues, are silent.
      if (!warnedFailure) {
         warnedFailure = true;
         LOGGER.warn("[bailes] un baile no se pudo mover; esa estatua se queda quieta", error);
      }
   }
}
