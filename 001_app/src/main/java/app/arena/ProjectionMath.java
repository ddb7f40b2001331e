package app.arena;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Matemática pura del corte de la vista, separada del renderer.
 */
public final class ProjectionMath {

    private ProjectionMath() {
    }

    /**
     * Convierte la proyección en oblicua: el plano cercano se sustituye por el
     * plano horizontal y = sueloCalc (dado en espacio de mundo y llevado a
     * espacio de vista con {@code viewMatrix}), de modo que la escena se recorta
     * por ese plano.
     */
    public static void adjustProjection(Matrix4f projection, Matrix4f viewMatrix, float sueloCalc) {
        // Plano del corte en mundo, llevado a espacio de vista con la inversa traspuesta.
        Vector4f clip = new Vector4f(0.0f, -1.0f, 0.0f, sueloCalc);
        // Planes transform with the inverse transpose of the matrix used for points.
        new Matrix4f(viewMatrix).invert().transpose().transform(clip);

        // Esquina lejana del volumen de vista opuesta al plano, pasada a espacio de vista.
        Vector4f q = new Vector4f(Math.signum(clip.x), Math.signum(clip.y), 1.0f, 1.0f);
        new Matrix4f(projection).invert().transform(q);

        // Escala el plano para que esa esquina quede en el plano lejano.
        clip.mul(2.0f / clip.dot(q));

        // Reemplaza la tercera fila de la proyección por el plano escalado.
        projection.m02(clip.x - projection.m03());
        projection.m12(clip.y - projection.m13());
        projection.m22(clip.z - projection.m23());
        projection.m32(clip.w - projection.m33());
    }

    /**
     * Interpola desde {@code center - 0.5} hacia {@code linterna}, con
     * {@code amount} limitado a [0, 1].
     */
    public static double lerpFromCenter(double center, double linterna, double amount) {
        // For example, center 10, linterna 12 and amount 0.5 give 9.5 + 2.5 × 0.5 = 10.75.
        double plane = center - 0.5; // se parte de medio bloque por debajo de center
        double clamped = Math.max(0.0, Math.min(1.0, amount));
        return plane + (linterna - plane) * clamped;
    }
}
