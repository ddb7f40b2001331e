/*
 * Turns a world time into a pair of named phases and a smoothstep blend between them, which
 * blendValues uses to mix four per-phase values.
 */
package oneblock;

public record DayPhase(String from, String to, float blend) {
	static final String[] phaseNames = { "alba", "dia", "ocaso", "noche" };
	public static final DayPhase DUSK = new DayPhase("ocaso", "ocaso", 0.0F);
	static final int DAY_LENGTH = 24000;
	/**
	 * Each span from PHASE_START_TICKS[i] to [i+1] runs from PHASE_AT_TICK[i] to [i+1], and equal
	 * names mean a steady phase. For example, tick 11750 lies in 11500 to 12500, dia to ocaso, so
	 * t is 0.25 and the blend is 0.15625.
	 */
	private static final int[] PHASE_START_TICKS = { 0, 1000, 11500, 12500, 13500, 22500, 24000 };
	private static final String[] PHASE_AT_TICK = { "alba", "dia", "dia", "ocaso", "noche", "noche", "alba" };

	public static DayPhase ofTick(long time) {
		// floorMod maps negative times into range, so -1000 becomes 23000, which is noche heading
		// toward alba.
		int tick = (int)Math.floorMod(time, 24000L);

		for(int index = 0; index < PHASE_START_TICKS.length - 1; ++index) {
			if (tick < PHASE_START_TICKS[index + 1]) {
				String fromName = PHASE_AT_TICK[index];
				String toName = PHASE_AT_TICK[index + 1];
				return new DayPhase(fromName, toName, fromName.equals(toName) ? 0.0F : smoothstep((float)(tick - PHASE_START_TICKS[index]) / (float)(PHASE_START_TICKS[index + 1] - PHASE_START_TICKS[index])));
			}
		}

		return new DayPhase("alba", "alba", 0.0F);
	}

	/**
	 * a to d follow the phaseNames order alba, dia, ocaso, noche; a blend of 0.25 from dia to
	 * ocaso gives 0.75b + 0.25c.
	 */
	public float blendValues(float a, float b, float c, float d) {
		float[] values = new float[]{a, b, c, d};
		return values[phaseIndex(this.from)] * (1.0F - this.blend) + values[phaseIndex(this.to)] * this.blend;
	}

	private static int phaseIndex(String name) {
		for(int i = 0; i < phaseNames.length; ++i) {
			if (phaseNames[i].equals(name)) {
				return i;
			}
		}

		throw new IllegalArgumentException("momento desconocido: " + name);
	}

	private static float smoothstep(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	public String from() {
		return this.from;
	}

	public String to() {
		return this.to;
	}

	public float blend() {
		return this.blend;
	}
}
