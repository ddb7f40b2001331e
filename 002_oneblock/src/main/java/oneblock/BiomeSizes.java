/*
 * Looks up each island's declared image size and floor point, and builds the texture location for
 * one of its variants. The index resource is read through the client's resource manager on the
 * first lookup and cached in a static map that every later call reuses. An island missing from the
 * index yields null.
 */
package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

final class BiomeSizes {

	private BiomeSizes() {
	}

	record BiomeTexture(ResourceLocation texture, int width, int height, float floorX, float floorY) {
	}

	/**
	 * Medidas declaradas por isla en islitas.json: {@code ancho}/{@code alto} y el suelo
	 * {@code suelo[0..1]}. Las llaves son el nombre de la isla.
	 */
	record BiomeSize(int width, int height, float floorX, float floorY) {
	}

	/**
	 * Non-null after the first load even if reading failed, so a broken index is never retried and
	 * any entries read before the failure stay.
	 */
	private static Map<String, BiomeSize> biomeSizes;

	static BiomeTexture findBiomeTexture(String island, String variant) {
		BiomeSize size = loadSizes().get(island);
		if (size == null) {
			return null;
		}
		// For island "a" and variant "b" the texture path is biomas/a-b.png in the
		// mapleorbit_oneblock namespace.
		return new BiomeTexture(ResourceLocation.fromNamespaceAndPath("mapleorbit_oneblock", "biomas/" + island + "-" + variant + ".png"), size.width(), size.height(), size.floorX(), size.floorY());
	}

	private static Map<String, BiomeSize> loadSizes() {
		if (biomeSizes != null) {
			return biomeSizes;
		}
		biomeSizes = new HashMap<>();
		ResourceLocation index = ResourceLocation.fromNamespaceAndPath("mapleorbit_oneblock", "biomas/islitas.json");
		try (InputStreamReader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215595_(index), StandardCharsets.UTF_8)) {
			JsonObject islitas = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("islitas");
			for (Map.Entry<String, JsonElement> entry : islitas.entrySet()) {
				JsonObject data = entry.getValue().getAsJsonObject();
				JsonArray suelo = data.getAsJsonArray("suelo");
				// Each entry needs integer ancho and alto fields and a suelo array of at least two
				// numbers. A missing field throws, which ends the loop and is logged below.
				biomeSizes.put(entry.getKey(), new BiomeSize(data.get("ancho").getAsInt(), data.get("alto").getAsInt(), suelo.get(0).getAsFloat(), suelo.get(1).getAsFloat()));
			}
		} catch (Exception exception) {
			LogUtils.getLogger().error("[biomas] No se pudieron leer las medidas de {}", index, exception);
		}
		return biomeSizes;
	}
}
