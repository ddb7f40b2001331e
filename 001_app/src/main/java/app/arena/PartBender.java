package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Guarda y aplica las rotaciones de doblez por parte de un modelo.
 */
public final class PartBender {

    /** Ángulos menores que este se ignoran. */
    static final float ANGLE_EPSILON = 0.0087F;

    /**
     * In stack units, 10/16 = 0.625. This is the height the extra rotation in applyBend turns
     * around.
     */
    static final float PIVOT_Y = 10.0F / 16.0F;

    private final Map<ModelPart, float[]> rotations = new IdentityHashMap<>();
    /**
     * pasadas and siguientes keep one float[2] per part, so repeated calls overwrite it instead of
     * allocating. clearRotations leaves these two maps alone and only empties the active ones.
     */
    private final Map<ModelPart, float[]> pasadas = new IdentityHashMap<>();
    private final Map<ModelPart, float[]> cubesPorAngulo = new IdentityHashMap<>();
    private final Map<ModelPart, float[]> siguientes = new IdentityHashMap<>();

    public void clearRotations() {
        rotations.clear();
        cubesPorAngulo.clear();
    }

    /** Registra una rotación extra que applyBend aplica en torno al pivote. */
    public void setBend(ModelPart part, float ejeY, float curva) {
        // Ignored when both angles are below ANGLE_EPSILON (0.0087 rad, about half a degree). The
        // bend is stored apart from rotations, so isEmpty and the render methods don't see it;
        // only applyBend uses it.
        if (part == null || (Math.abs(ejeY) < ANGLE_EPSILON && Math.abs(curva) < ANGLE_EPSILON)) {
            return;
        }
        float[] anguloCubo = siguientes.computeIfAbsent(part, k -> new float[2]);
        anguloCubo[0] = ejeY;
        anguloCubo[1] = curva;
        cubesPorAngulo.put(part, anguloCubo);
    }

    public void setBendPair(float ejeY, float curva, ModelPart first, ModelPart second) {
        // Only the curve decides here: a pair with a tiny curve is dropped even if ejeY is large.
        if (Math.abs(curva) < ANGLE_EPSILON)
            return;
        putRotation(ejeY, curva, first);
        putRotation(ejeY, curva, second);
    }

    private void putRotation(float ejeY, float curva, ModelPart part) {
        if (part == null) {
            return;
        }
        float[] b = pasadas.computeIfAbsent(part, k -> new float[2]);
        b[0] = ejeY;
        b[1] = curva;
        rotations.put(part, b);
    }

    /** Copia las rotaciones de otro bender, parte a parte según la posición en los arrays. */
    public void copyRotations(PartBender source, ModelPart[] sourceParts, ModelPart[] targetParts) {
        clearRotations();
        if (source == null) {
            return;
        }
        // Parts are paired by index up to the shorter array. Null targets are skipped by
        // putRotation.
        for (int i = 0; i < sourceParts.length && i < targetParts.length; i++) {
            float[] rot = source.rotations.get(sourceParts[i]);
            if (rot != null) {
                putRotation(rot[0], rot[1], targetParts[i]);
            }
        }
    }

    public boolean isEmpty() {
        return rotations.isEmpty();
    }

    /**
     * The arrays are live: a later putRotation on the same part overwrites them in place.
     */
    public Map<ModelPart, float[]> getRotations() {
        return rotations;
    }

    /** Dibuja dos grupos de partes con sus rotaciones; false si no hay ninguna. */
    public boolean renderParts(Iterable<ModelPart> partsA, Iterable<ModelPart> partsB, PoseStack stack,
            VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        // false tells the caller to draw the model itself.
        if (rotations.isEmpty()) {
            return false;
        }
        BendHelper.renderParts(partsA, rotations, stack, consumer, light, overlay, r, g, b, a);
        BendHelper.renderParts(partsB, rotations, stack, consumer, light, overlay, r, g, b, a);
        return true;
    }

    /**
     * Dibuja 'part' con las partes rotadas ocultas y después cada una de ellas
     * doblada, tras aplicar su cadena de padres; al salir restaura las que ya
     * estaban ocultas.
     */
    public boolean renderWithChildren(ModelPart part, Map<ModelPart, ModelPart[]> chains, PoseStack stack,
            VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        if (rotations.isEmpty()) {
            return false;
        }
        // Shared scratch set that is reused on every call, so calls must not overlap.
        ocultasPrevias.clear();
        for (ModelPart child : rotations.keySet()) {
            if (child.f_233556_) {
                ocultasPrevias.add(child);
            }
            child.f_233556_ = true;
        }
        part.m_104306_(stack, consumer, light, overlay, r, g, b, a);
        for (Map.Entry<ModelPart, float[]> entry : rotations.entrySet()) {
            ModelPart cubo = entry.getKey();
            if (ocultasPrevias.contains(cubo)) {
                continue;
            }
            // Unflagged before renderParts, which otherwise takes the fallback path for a flagged
            // part.
            cubo.f_233556_ = false;
            ModelPart[] hijo = chains.get(cubo);
            if (hijo == null) {
                continue;
            }
            stack.m_85836_();
            for (ModelPart dl : hijo) {
                dl.m_104299_(stack);
            }
            BendHelper.renderParts(List.of(cubo), rotations, stack, consumer, light, overlay, r, g, b, a);
            stack.m_85849_();
        }
        // Parts that were flagged before this call end flagged again; the others are left
        // unflagged.
        for (ModelPart child : ocultasPrevias) {
            child.f_233556_ = true;
        }
        return true;
    }

    private final Set<ModelPart> ocultasPrevias = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Aplica a la pila el doblez de la parte y su rotación extra en torno al pivote. */
    public void applyBend(ModelPart part, PoseStack stack) {
        BendHelper.applyBendToPart(part, rotations.get(part), stack);
        float[] rot = cubesPorAngulo.get(part);
        if (rot == null) {
            return;
        }
        stack.m_252880_(0.0F, PIVOT_Y, 0.0F);
        // rot[1] is applied before rot[0]. Rotations don't commute, so swapping them changes the
        // result. Each one is skipped below ANGLE_EPSILON.
        if (Math.abs(rot[1]) >= ANGLE_EPSILON) {
            stack.m_252781_(Axis.f_252436_.m_252961_(rot[1]));
        }
        if (Math.abs(rot[0]) >= ANGLE_EPSILON) {
            stack.m_252781_(Axis.f_252529_.m_252961_(rot[0]));
        }
        stack.m_252880_(0.0F, -PIVOT_Y, 0.0F);
    }

    public interface BenderHolder {
        PartBender getBender();
    }
}
