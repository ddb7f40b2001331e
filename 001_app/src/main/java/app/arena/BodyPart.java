package app.arena;

/** Huesos que lleva el muñeco. */
public enum BodyPart
	{
	RAIZ,
	CUERPO,
	CABEZA,
	BRAZO_DERECHO,
	BRAZO_IZQUIERDO,
	PIERNA_DERECHA,
	PIERNA_IZQUIERDA;

	/** Cuántos números tiene un hueso en un keyframe. */
	public static final int CANALES = 10;
	/**
	 * These indices are the positions CaptureLoader reads from each bone's array.
	 */
	public static final int GIRO_X = 0, GIRO_Y = 1, GIRO_Z = 2;
	public static final int MOVER_X = 3, MOVER_Y = 4, MOVER_Z = 5;
	public static final int DOBLEZ = 6, EJE = 7;
	/** Muñeca y giro de la mano. */
	public static final int MUNECA = 8, GIRO_MANO = 9;

	/**
	 * Cached once. all() hands out a copy, so callers can't alter it.
	 */
	private static final BodyPart[] TODOS = values();

	public static BodyPart[] all() {
		return TODOS.clone();
	}

	public static int count() {
		return TODOS.length;
	}
}
