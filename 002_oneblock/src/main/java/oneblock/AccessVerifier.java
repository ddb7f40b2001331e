package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Comprueba el permiso firmado que trae el {@code acceso.json}.
 *
 * <p>El permiso se firma fuera con una llave privada, y aqui solo se mira con la
 * llave publica que va dentro del juego. Se mira si la firma es buena, si es para
 * el juego de esta copia y cuando se emitio.
 */
public final class AccessVerifier {

  /** El archivo del que se lee el acceso. */
  public static final String ACCESS_FILE = "acceso.json";
  /** Una semana, el tiempo que vale un acceso desde que se emite. */
  public static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

  /** El tamaño mayor que se acepta del texto del acceso. */
  static final int MAX_DATA_LENGTH = 8192;

  private AccessVerifier() {}

  /** Que se hizo con el acceso que se pregunto. */
  public enum Status {
    /** Hay un acceso bueno para esta copia. */
    VALIDO,
    /** No hay texto de acceso o esta en blanco. */
    SIN_ACCESO,
    /** El texto no se pudo leer bien: incompleto, roto o demasiado grande. */
    NO_SE_ENTIENDE,
    /** No hay llave para el entorno o la firma no sale con ella. */
    FIRMA_MALA,
    /** El acceso es de otro juego. */
    OTRO_JUEGO,
    /** El acceso es de este juego, pero paso una semana desde que se emitio. */
    VENCIDO
  }

  /** El resultado de la comprobacion y la cuenta que tiene el acceso (si lo tiene). */
  public record Result(Status status, String account) {}

  /** Lee las llaves publicas del JSON {@code {id: {x, y}}}, con x e y en base64url. */
  public static Map<String, PublicKey> loadKeys(String json) throws Exception {
    // secp256r1 es la curva P-256.
    AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
    // The curve parameters are looked up once, and every key in the file shares them.
    parameters.init(new ECGenParameterSpec("secp256r1"));
    ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
    KeyFactory factory = KeyFactory.getInstance("EC");

    Map<String, PublicKey> keys = new HashMap<>();
    // A key entry with no x or y, or with text that is not base64url, makes the whole load throw.
    // No partial map is ever returned.
    JsonObject all = JsonParser.parseString(json).getAsJsonObject();
    for (Map.Entry<String, JsonElement> entry : all.entrySet()) {
      JsonObject point = entry.getValue().getAsJsonObject();
      // El punto (x, y) de la curva, leidos como numeros sin signo.
      BigInteger x = new BigInteger(1, decodeBase64(point.get("x").getAsString()));
      BigInteger y = new BigInteger(1, decodeBase64(point.get("y").getAsString()));
      keys.put(
          entry.getKey(), factory.generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec)));
    }
    // Callers get an unmodifiable map.
    return Map.copyOf(keys);
  }

  /**
   * Mira el acceso completo (el objeto de arriba con {@code datos} y
   * {@code firma}) del JSON crudo.
   */
  public static Result verify(
      String json, String gameId, boolean resumen, Map<String, PublicKey> keys, long now) {
    // Null or blank text means no access. It is rejected before any parsing.
    if (json == null || json.isBlank()) {
      return new Result(Status.SIN_ACCESO, null);
    }
    // The length is counted in chars, and it is checked before parsing, so oversized text is never
    // parsed.
    if (json.length() > MAX_DATA_LENGTH) {
      return new Result(Status.NO_SE_ENTIENDE, null);
    }
    try {
      // A missing datos, firma, entorno or emitido, a wrong JSON type or bad base64url throws a
      // RuntimeException, and the catch below turns that into NO_SE_ENTIENDE.
      JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
      String data = envelope.get("datos").getAsString(); // base64url del payload JSON
      byte[] signature = decodeBase64(envelope.get("firma").getAsString());
      JsonObject payload =
          JsonParser.parseString(new String(decodeBase64(data), StandardCharsets.UTF_8))
              .getAsJsonObject();
      // La cuenta va dentro del payload firmado, asi nadie la puede cambiar
      // despues de firmado.
      String account = payload.has("cuenta") ? payload.get("cuenta").getAsString() : null;

      // Se busca la llave por el entorno que dice el payload.
      PublicKey key = keys.get(payload.get("entorno").getAsString());
      // A bad signature, or an entorno with no key, returns no account even when the payload names
      // one.
      if (key == null || !verifySignature(key, data, signature)) {
        return new Result(Status.FIRMA_MALA, null);
      }

      // With resumen the game list is not consulted at all. Otherwise juegos must be an array that
      // holds gameId as a primitive, and a missing or non-array juegos gives OTRO_JUEGO.
      boolean gameMatches =
          resumen
              || (payload.has("juegos")
                  && payload.get("juegos").isJsonArray()
                  && payload.getAsJsonArray("juegos").asList().stream()
                      .anyMatch(
                          element -> element.isJsonPrimitive() && gameId.equals(element.getAsString())));
      if (!gameMatches) {
        return new Result(Status.OTRO_JUEGO, account);
      }
      // The game is checked before age, so an old access for another game reports OTRO_JUEGO. If
      // emitido is 1000, the access passes while now is at most 1000 + 604800000, so exactly one
      // week later still passes.
      if (payload.get("emitido").getAsLong() + WEEK_MILLIS < now) {
        return new Result(Status.VENCIDO, account);
      }
      return new Result(Status.VALIDO, account);
    } catch (RuntimeException malformed) {
      // This status also covers an oversized text, so it carries no account either.
      return new Result(Status.NO_SE_ENTIENDE, null);
    }
  }

  private static boolean verifySignature(PublicKey key, String data, byte[] signature) {
    try {
      // La firma es la forma P1363 (r y s seguidos, 64 bytes), no la DER normal.
      Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
      verifier.initVerify(key);
      // The signature covers the UTF-8 bytes of the base64url text exactly as received, not the
      // decoded payload. Re-encoding datos would break the check.
      verifier.update(data.getBytes(StandardCharsets.UTF_8));
      return verifier.verify(signature);
    } catch (Exception unverifiable) {
      // Any failure here, including a key or algorithm the provider rejects, counts as a bad
      // signature instead of an error.
      return false;
    }
  }

  private static byte[] decodeBase64(String text) {
    // This uses the URL-safe alphabet. Trailing padding is optional, and '+' or '/' make it throw
    // IllegalArgumentException.
    return Base64.getUrlDecoder().decode(text);
  }
}
