/*
 * Loads the variant once at class initialisation and falls back to internal when the resource is
 * absent. An unreadable, oversized or unrecognised marker makes initialisation fail rather than
 * yielding a protocol string.
 */
package ixrivel.extension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads the packaged release variant and turns it into the network protocol version string. */
public final class ReleaseVariantProtocol {
    /**
     * This value is fixed for the life of the class; any exception here surfaces as an
     * ExceptionInInitializerError on first use.
     */
    private static final String VARIANT = readConfiguredVariant();

    private ReleaseVariantProtocol() {}

    public static String protocol(int version) { return protocol(VARIANT, version); }

    public static String protocol(String variant, int version) {
        // Only internal, public or beta with a version of 1 or more pass; for example, ("beta", 3)
        // yields xo-0.5-beta-proto3.
        if (version < 1 || !("internal".equals(variant) || "public".equals(variant) || "beta".equals(variant))) {
            throw new IllegalArgumentException("Invalid IxriVel release variant or protocol");
        }
        return "xo-0.5-" + variant + "-proto" + version;
    }

    private static String readConfiguredVariant() {
        try (InputStream input = ReleaseVariantProtocol.class.getResourceAsStream("/ixrivel/release-variant.properties")) {
            if (input == null) return "internal";
            return readVariant(input);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read IxriVel release variant", e);
        }
    }

    static String readVariant(InputStream input) throws IOException {
        // Reading one byte past the 4096 limit detects an oversized resource without loading all
        // of it.
        byte[] bytes = input.readNBytes(4097);
        if (bytes.length > 4096) throw new IOException("Oversized IxriVel release variant marker");
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(bytes));
        // A missing variant key becomes an empty string, which the protocol call below rejects
        // with IllegalArgumentException.
        String variant = properties.getProperty("variant", "").strip();
        protocol(variant, 1);
        return variant;
    }
}
