package mc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the SVGA player's SVGACache under its obfuscated name mc.c_2 (not served). The field
 * c is the INSTANCE; c(path) = buildCacheKey: the MD5 hex of the path, the key parsed movies are
 * cached under.
 */
public final class c_2 {
    public static final c_2 c = new c_2();

    private c_2() {
    }

    public String c(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
