// Stand-in for the framework's GeneralCoder: Base64 over java.util.Base64.
package org.openmobileis.common.util.codec;

import java.util.Base64;

public class GeneralCoder {
    public static byte[] encodeBase64(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
