/*
 * Plays Epic Fight animations on client entities through reflection alone, so the mod still runs
 * when Epic Fight is absent or different. The first call resolves the needed classes and methods
 * once and remembers whether that worked. Each animation key is then looked up once and stored as
 * found or missing. playAnimation returns false whenever any step fails, so callers can fall back
 * to vanilla animation.
 */
package app.arena;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EpicFightAnimator {
    private static final Logger logger = LoggerFactory.getLogger("showmatch_arena/animaciones");
    static final String CAPABILITIES_CLASS = "yesman.epicfight.world.capabilities.EpicFightCapabilities";
    static final String PATCH_CLASS = "yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch";
    static final String ANIMATION_MANAGER_CLASS = "yesman.epicfight.api.animation.AnimationManager";
    static final String ASSET_ACCESSOR_CLASS = "yesman.epicfight.api.asset.AssetAccessor";
    static final String MOD_CLASS = "yesman.epicfight.main.EpicFightMod";
    static final String GET_ENTITY_PATCH = "getEntityPatch";
    static final String BY_KEY = "byKey";
    static final String PLAY_IN_CLIENT = "playAnimationInClientSide";
    private static final int MAX_CACHED = 64;
    /**
     * The init flags and Method handles are plain statics with no locking, so all calls are
     * expected to come from a single thread.
     */
    private static boolean initAttempted;
    private static boolean available;
    private static boolean warned;
    private static Class<?> patchClass;
    private static Method getEntityPatchMethod;
    private static Method byKeyMethod;
    private static Method playMethod;
    private static final Map<String, Object> animationCache = new HashMap<String, Object>();
    private static final Set<String> missingKeys = new HashSet<String>();

    private EpicFightAnimator() {
    }

    /**
     * Returns true only when a patch exists for the entity and the play call completes. Null,
     * blank, unknown or failing input all give false.
     */
    public static boolean playAnimation(Entity entity, String animationKey) {
        if (entity == null || animationKey == null || animationKey.isBlank() || !EpicFightAnimator.ensureReflection()) {
            return false;
        }
        Object animation = EpicFightAnimator.lookupAnimation(animationKey);
        if (animation == null) {
            return false;
        }
        try {
            // The static getEntityPatch is asked for a patch of LivingEntityPatch type. Entities
            // without one return false without logging.
            Object patch = getEntityPatchMethod.invoke(null, entity, patchClass);
            if (patch == null) {
                return false;
            }
            // The second argument is a float passed as 0.
            playMethod.invoke(patch, animation, Float.valueOf(0.0f));
            return true;
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            // Only the first play failure is logged, so that repeated failures on every tick do
            // not flood the log.
            if (!warned) {
                warned = true;
                logger.warn("[animaciones] Epic Fight no pudo hacer {} en el cliente; queda la de Minecraft: {}", animationKey, EpicFightAnimator.rootMessage(e));
            }
            return false;
        }
    }

    /**
     * Runs the lookup at most once. After a failure, available stays false for the rest of the
     * session and later calls return at once.
     */
    private static boolean ensureReflection() {
        if (initAttempted) {
            return available;
        }
        initAttempted = true;
        try {
            Class<?> caps = Class.forName(CAPABILITIES_CLASS);
            patchClass = Class.forName(PATCH_CLASS);
            Class<?> assetAccessor = Class.forName(ASSET_ACCESSOR_CLASS);
            getEntityPatchMethod = caps.getMethod(GET_ENTITY_PATCH, Entity.class, Class.class);
            byKeyMethod = Class.forName(ANIMATION_MANAGER_CLASS).getMethod(BY_KEY, String.class);
            playMethod = patchClass.getMethod(PLAY_IN_CLIENT, assetAccessor, Float.TYPE);
            available = true;
        }
        catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            available = false;
            logger.info("[animaciones] Epic Fight no esta en este cliente (o no es el esperado): {}", EpicFightAnimator.rootMessage(e));
        }
        return available;
    }

    private static Object lookupAnimation(String key) {
        Object found;
        Object cached = animationCache.get(key);
        if (cached != null) {
            return cached;
        }
        // Found and missing keys share one budget of 64. Once it is full, any key not already
        // cached returns null without a lookup, for example when 40 keys are cached and 24 are
        // missing. A reflective error is treated the same as a key that is not found.
        if (missingKeys.contains(key) || animationCache.size() + missingKeys.size() >= 64) {
            return null;
        }
        try {
            found = byKeyMethod.invoke(null, key);
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            found = null;
        }
        if (found == null) {
            missingKeys.add(key);
            logger.warn("[animaciones] el Epic Fight de este cliente no trae {}; en su lugar, la de Minecraft", key);
            return null;
        }
        animationCache.put(key, found);
        return found;
    }

    /**
     * Unwraps one level of cause, which brings out the real error from an
     * InvocationTargetException.
     */
    private static String rootMessage(Throwable e) {
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        return cause.toString();
    }
}
