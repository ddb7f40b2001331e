/*
 * Keeps per-model-part rotation overrides, keyed by part identity, and applies them while a model
 * renders. There are two independent sets: pairs from setRotationPair or copyRotations go into
 * activeRotations and are handed to BendHelper, while setRotation fills rotations, which
 * applyTransform applies as two rotations around a shifted pivot. Each set draws its float arrays
 * from a buffer map that clear() keeps, so a part reuses the same array from frame to frame. Both
 * render methods do nothing and return false when no pair is active.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;

public final class PartRotationOverrides {
    /**
     * Magnitudes below MIN_ANGLE count as no rotation.
     */
    static final float MIN_ANGLE = 0.0087F;
    static final float PIVOT_OFFSET = 0.625F;

    /**
     * Live bend pairs, cleared by clear(); arrays come from pendingRotations.
     */
    private final Map<ModelPart, float[]> activeRotations = new IdentityHashMap<>();
    private final Map<ModelPart, float[]> pendingRotations = new IdentityHashMap<>();
    /**
     * Live plain rotations, cleared by clear(); arrays come from rotationBuffer.
     */
    private final Map<ModelPart, float[]> rotations = new IdentityHashMap<>();
    private final Map<ModelPart, float[]> rotationBuffer = new IdentityHashMap<>();

    public void clear() {
        activeRotations.clear();
        rotations.clear();
    }

    public void setRotation(ModelPart part, float x, float z) {
        // A call with both angles tiny leaves any earlier entry for the part in place until
        // clear().
        if (part == null || Math.abs(x) < MIN_ANGLE && Math.abs(z) < MIN_ANGLE) {
            return;
        }
        // The array is reused, so a caller holding an earlier one sees it overwritten.
        float[] values = rotationBuffer.computeIfAbsent(part, p -> new float[2]);
        values[0] = x;
        values[1] = z;
        rotations.put(part, values);
    }

    public void setRotationPair(float x, float z, ModelPart first, ModelPart second) {
        // Only z decides here: a pair with a tiny z is dropped however large x is.
        if (Math.abs(z) < MIN_ANGLE) {
            return;
        }
        storeRotation(x, z, first);
        storeRotation(x, z, second);
    }

    private void storeRotation(float x, float z, ModelPart part) {
        if (part == null) {
            return;
        }
        float[] values = pendingRotations.computeIfAbsent(part, p -> new float[2]);
        values[0] = x;
        values[1] = z;
        activeRotations.put(part, values);
    }

    public void copyRotations(PartRotationOverrides source, ModelPart[] fromParts, ModelPart[] toParts) {
        // Clearing first means the result holds only copied pairs, and a null source leaves it
        // empty.
        clear();
        if (source == null) {
            return;
        }
        // Pairs parts by index up to the shorter array; parts with no active pair are skipped.
        for (int i = 0; i < fromParts.length && i < toParts.length; i++) {
            float[] values = source.activeRotations.get(fromParts[i]);
            if (values != null) {
                storeRotation(values[0], values[1], toParts[i]);
            }
        }
    }

    public boolean isEmpty() {
        return activeRotations.isEmpty();
    }

    public Map<ModelPart, float[]> getActiveRotations() {
        // The live map itself, so changes by the caller affect rendering.
        return activeRotations;
    }

    public boolean renderParts(Iterable<ModelPart> parts, Iterable<ModelPart> extraParts, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (activeRotations.isEmpty()) {
            return false;
        }
        app.arena.BendHelper.renderParts(parts, activeRotations, poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        app.arena.BendHelper.renderParts(extraParts, activeRotations, poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        return true;
    }

    public boolean renderWithChildren(ModelPart root, Map<ModelPart, ModelPart[]> adjacentParts, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (activeRotations.isEmpty()) {
            return false;
        }
        // Records which bent parts already had the flag set, then sets it on all of them before
        // the root is drawn.
        savedVisibility.clear();
        for (ModelPart part : activeRotations.keySet()) {
            if (part.f_233556_) {
                savedVisibility.add(part);
            }
            part.f_233556_ = true;
        }
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        for (Map.Entry<ModelPart, float[]> entry : activeRotations.entrySet()) {
            ModelPart part = entry.getKey();
            // Parts whose flag was already set get no separate pass.
            if (savedVisibility.contains(part)) {
                continue;
            }
            part.f_233556_ = false;
            // A bent part with no adjacent entry is left with its flag cleared and is not drawn in
            // this pass.
            ModelPart[] adjacent = adjacentParts.get(part);
            if (adjacent == null) {
                continue;
            }
            poseStack.m_85836_();
            // Applies the adjacent parts' transforms in order so the bent part is drawn in their
            // space, inside its own push/pop.
            for (ModelPart p : adjacent) {
                p.m_104299_(poseStack);
            }
            app.arena.BendHelper.renderParts(List.of(part), activeRotations, poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            poseStack.m_85849_();
        }
        // Puts back the flag on parts that had it before the call.
        for (ModelPart p : savedVisibility) {
            p.f_233556_ = true;
        }
        return true;
    }

    /**
     * Scratch set cleared at the start of each renderWithChildren call.
     */
    private final Set<ModelPart> savedVisibility = Collections.newSetFromMap(new IdentityHashMap<>());

    public void applyTransform(ModelPart part, PoseStack poseStack) {
        // The bend is applied first, with null passed when the part has no pair.
        app.arena.BendHelper.applyBendToPart(part, activeRotations.get(part), poseStack);
        float[] angles = rotations.get(part);
        if (angles == null) {
            return;
        }
        // Shifts by PIVOT_OFFSET, applies the second angle then the first, each only if not tiny,
        // and shifts back.
        poseStack.m_252880_(0.0F, PIVOT_OFFSET, 0.0F);
        if (Math.abs(angles[1]) >= MIN_ANGLE) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(angles[1]));
        }
        if (Math.abs(angles[0]) >= MIN_ANGLE) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(angles[0]));
        }
        poseStack.m_252880_(0.0F, -PIVOT_OFFSET, 0.0F);
    }

    public interface Provider {
        PartRotationOverrides get();
    }
}
