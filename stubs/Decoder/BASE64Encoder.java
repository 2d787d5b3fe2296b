/*
 * Stand-in for the Decoder.BASE64Encoder library class, which is not served: hands on to
 * java.util.Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
