package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public record BridgeConfig(int contract, int port, String key) {

	/**
	 * Letra, dígito primero: así un nombre nunca se confunde con una ruta relativa.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_-]{0,63}");

	/**
	 * Una configuración del puente hallada y el archivo del que salió.
	 */
	public record Located(BridgeConfig config, Path path) {
	}

	/**
	 * Archivo de configuración del puente dentro de la carpeta de config.
	 */
	public static Path configFile(Path configDir) {
		return configDir.resolve("mapleorbit").resolve("puente.json");
	}

	/**
	 * Carpeta del puente para un nombre dado. {@code null} si no hay raíz o el nombre no es
	 * un nombre limpio: se valida de entrada en vez de esperar que {@code resolve} lo lleve a
	 * un lado inofensivo.
	 */
	public static Path bridgeDir(Path cupboard, String name) {
		if (cupboard == null || name == null || !NAME_PATTERN.matcher(name).matches()) {
			return null;
		}
		return cupboard.resolve("puente").resolve(name);
	}

	/**
	 * Lugares donde buscar {@code puente.json}, en orden de prioridad.
	 */
	public static List<Path> candidateFiles(Path configDir, String bridgeName, Path cupboard) {
		return candidateFiles(configDir, bridgeName, cupboard, "puente.json");
	}

	/**
	 * Igual que {@link #candidateFiles} pero con otro nombre de archivo; al final se añade la
	 * carpeta heredada {@code tiktok-live-juegos}.
	 */
	public static List<Path> candidateFiles(Path configDir, String bridgeName, Path cupboard, String fileName) {
		List<Path> paths = new ArrayList<>(localCandidates(configDir, bridgeName, cupboard, fileName));
		// The legacy folder always comes last, so it has the lowest priority.
		paths.add(configDir.resolve("tiktok-live-juegos").resolve(fileName));
		return List.copyOf(paths);
	}

	/**
	 * Los lugares de la config/ y del puente, sin la carpeta heredada.
	 */
	public static List<Path> localCandidates(Path configDir, String bridgeName, Path cupboard, String fileName) {
		List<Path> paths = new ArrayList<>();
		// Priority is config/mapleorbit first, then <cupboard>/puente/<name> when the name is
		// valid.
		paths.add(configDir.resolve("mapleorbit").resolve(fileName));
		Path fromCupboard = bridgeDir(cupboard, bridgeName);
		if (fromCupboard != null) {
			paths.add(fromCupboard.resolve(fileName));
		}
		return List.copyOf(paths);
	}

	/**
	 * El primer lugar que tenga una configuración legible. Un archivo malo no tapa a uno
	 * bueno más adelante: se sigue de largo al siguiente.
	 */
	public static Located firstValid(List<Path> candidates) {
		for (Path candidate : candidates) {
			BridgeConfig config = readFile(candidate);
			if (config != null) {
				return new Located(config, candidate);
			}
		}
		return null;
	}

	/**
	 * Lee la configuración en su archivo exacto, sin recorrer otros lugares.
	 */
	public static BridgeConfig load(Path configDir) {
		return readFile(configFile(configDir));
	}

	/**
	 * Cualquier cosa que no sea una configuración completa, o un archivo de más de 64 KiB,
	 * es {@code null}.
	 */
	private static BridgeConfig readFile(Path file) {
		try {
			// The size is checked before reading, so large files are never loaded.
			if (!Files.isRegularFile(file) || Files.size(file) > 64 * 1024) {
				return null;
			}
			return parse(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	static BridgeConfig parse(String json) {
		JsonObject root = JsonUtil.parseObject(json.strip());
		if (root == null) {
			return null;
		}
		JsonElement contract = root.get("contrato");
		JsonElement port = root.get("puerto");
		if (!(contract instanceof JsonPrimitive c) || !c.isNumber()) {
			return null;
		}
		if (!(port instanceof JsonPrimitive p) || !p.isNumber()) {
			return null;
		}
		double portNumber = p.getAsDouble();
		// The port must be a whole number from 1 to 65535. 8080.0 passes and 8080.5 fails.
		if (portNumber != Math.rint(portNumber) || portNumber < 1 || portNumber > 65535) {
			return null;
		}
		if (!JsonUtil.isString(root.get("llave"))) {
			return null;
		}
		// The contract is truncated toward zero, so 2.9 becomes 2. Its range is not checked.
		return new BridgeConfig((int) c.getAsDouble(), (int) portNumber, root.get("llave").getAsString());
	}
}
