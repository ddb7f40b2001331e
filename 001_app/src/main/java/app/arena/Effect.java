package app.arena;

/** Un efecto con su id de texto; {@link #getId() id} es lo que busca {@link #fromId}. */
public enum Effect
	{
	CURACION("curacion"),
	PISO("piso"),
	COFRE("cofre"),
	RAYOS("rayos");

	private final String id;

	Effect(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isFloor()
		{
		return this == Effect.PISO;
		}

	/**
	 * Returns null for an unknown or null id.
	 */
	public static Effect fromId(String id) {
		for (Effect e : values())
			if (e.id.equals(id))
				return e;
		return null;
	}
}
