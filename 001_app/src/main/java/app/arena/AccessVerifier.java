package app.arena;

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

// Verifica el archivo de acceso firmado con ECDSA sobre secp256r1. El acceso vence {@value #WEEK_MILLIS} milisegundos (7 días) después de la emisión.
public final class AccessVerifier {

    private AccessVerifier() {}

    /// Resultado de revisar el archivo de acceso.
    public enum AccessStatus { VALIDO, SIN_ACCESO, NO_SE_ENTIENDE, FIRMA_MALA, OTRO_JUEGO, VENCIDO }

    public record AccessResult(AccessStatus status, String account) {}

    public static final String ACCESS_FILE_NAME = "acceso.json";
    public static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    // Tope de caracteres del archivo de acceso antes de intentar leerlo.
    static final int MAX_PAYLOAD_LENGTH = 8 * 1024;

    // Cada llave pública llega como coordenadas x/y en base64url y se arma sobre la curva secp256r1 del JDK.
    public static Map<String, PublicKey> parseServerKeys(final String serverKeysJson) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec curve = parameters.getParameterSpec(ECParameterSpec.class);
        KeyFactory factory = KeyFactory.getInstance("EC");
        Map<String, PublicKey> keys = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(serverKeysJson).getAsJsonObject().entrySet()) {
            JsonObject jwk = entry.getValue().getAsJsonObject();
            // Signum 1 reads the bytes as an unsigned big-endian number, so a leading high bit
            // does not make the coordinate negative.
            BigInteger affineX = new BigInteger(1, decodeBase64Url(jwk.get("x").getAsString()));
            BigInteger affineY = new BigInteger(1, decodeBase64Url(jwk.get("y").getAsString()));
            keys.put(entry.getKey(), factory.generatePublic(new ECPublicKeySpec(new ECPoint(affineX, affineY), curve)));
        }
        // The returned map cannot be modified.
        return Map.copyOf(keys);
    }

    /// Decide el acceso sin tocar el reloj ni el disco: el contenido del archivo y la hora entran como parámetros.
    public static AccessResult checkAccess(final String accessFileJson, final String gameId, final boolean allListed, final Map<String, PublicKey> serverKeys, final long nowMillis) {
        // El tamaño se mide en caracteres.
        if (accessFileJson == null || accessFileJson.isBlank()) return new AccessResult(AccessStatus.SIN_ACCESO, null);
        // Non-blank text over 8192 characters counts as unreadable, not as missing access.
        if (accessFileJson.length() > MAX_PAYLOAD_LENGTH) return new AccessResult(AccessStatus.NO_SE_ENTIENDE, null);
        try {
            JsonObject document = JsonParser.parseString(accessFileJson).getAsJsonObject();
            String payloadB64 = document.get("datos").getAsString();
            byte[] signatureBytes = decodeBase64Url(document.get("firma").getAsString());
            String payloadJson = new String(decodeBase64Url(payloadB64), StandardCharsets.UTF_8);
            JsonObject payload = JsonParser.parseString(payloadJson).getAsJsonObject();
            String account = payload.has("cuenta") ? payload.get("cuenta").getAsString() : null;
            // The key comes from the unverified "entorno" field. An unknown environment yields
            // FIRMA_MALA, and a missing field throws into the unreadable branch.
            PublicKey key = serverKeys.get(payload.get("entorno").getAsString());
            // The signature is checked before the game list and expiry, so only signed payloads
            // can reach OTRO_JUEGO, VENCIDO or VALIDO.
            if (key == null || !verifySignature(key, payloadB64, signatureBytes)) return new AccessResult(AccessStatus.FIRMA_MALA, null);
            // allListed skips the list. A missing or non-array "juegos" means another game, and
            // non-string entries are ignored.
            boolean forThisGame = allListed || (payload.has("juegos") && payload.get("juegos").isJsonArray() && payload.getAsJsonArray("juegos").asList().stream().anyMatch(entry -> entry.isJsonPrimitive() && gameId.equals(entry.getAsString())));
            if (!forThisGame) return new AccessResult(AccessStatus.OTRO_JUEGO, account);
            // Example: issued at 0, access is still valid at exactly 604800000 and expired from
            // 604800001. A missing "emitido" ends as unreadable.
            if (payload.get("emitido").getAsLong() + WEEK_MILLIS < nowMillis) return new AccessResult(AccessStatus.VENCIDO, account);
            return new AccessResult(AccessStatus.VALIDO, account);
        } catch (final RuntimeException ignored) {
            // Un archivo mal escrito o cortado se trata como ilegible.
            return new AccessResult(AccessStatus.NO_SE_ENTIENDE, null);
        }
    }

    private static boolean verifySignature(final PublicKey key, final String payloadB64, final byte[] signatureBytes) {
        try {
            // P1363 format expects the raw r and s values joined, 64 bytes on P-256, not a DER
            // sequence.
            Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
            verifier.initVerify(key);
            // Se firma el texto base64url, no el JSON decodificado.
            verifier.update(payloadB64.getBytes(StandardCharsets.UTF_8));
            // Any failure, including a malformed signature, reports false and so FIRMA_MALA.
            return verifier.verify(signatureBytes);
        } catch (final Exception ignored) { return false; }
    }

    private static byte[] decodeBase64Url(final String value) {
        // Uses the URL alphabet with optional padding. Invalid characters throw
        // IllegalArgumentException, which checkAccess reports as unreadable.
        return Base64.getUrlDecoder().decode(value);
    }
}
