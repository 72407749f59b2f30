/*
 * Checks in-app purchase data against a signature using an RSA public key supplied as Base64 text.
 * verifyPurchase rejects empty input, turns the key into an X.509-encoded RSA PublicKey via
 * decodePublicKey, then hands it to verifySignature, which decodes the Base64 signature and runs a
 * SHA1withRSA check over the signed data's bytes.
 */
package idx.privacy.inappbilling;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class BillingSecurity {

  public static PublicKey decodePublicKey(String publicKey) {
    try {
      byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

    } catch (NoSuchAlgorithmException e) {
      // A platform without an RSA KeyFactory surfaces as an unchecked exception, not as a false
      // result.
      throw new RuntimeException(e);
    } catch (InvalidKeySpecException e) {
      // In general, thrown if the key specification is
      // inappropriate for the key factory to produce a public key.
      throw new IllegalArgumentException(e);
    }
  }

  public static boolean verifySignature(
      PublicKey publicKey, String signedData, String signature) {
    boolean verified = false;
    byte[] signatureBytes;
    try {
      signatureBytes = Base64.decode(signature, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      // A signature that is not valid Base64 makes Base64.decode throw, and that counts as a
      // failed check instead of propagating.
      return false;
    }

    try {
      Signature signer = Signature.getInstance("SHA1withRSA");
      signer.initVerify(publicKey);
      signer.update(signedData.getBytes());
      if (!signer.verify(signatureBytes)) {
        return false;
      }
      verified = true;
    } catch (NoSuchAlgorithmException
             | InvalidKeyException
             | SignatureException e) {
      // ignored
    }
    // verified becomes true only after verify succeeds, so any caught crypto exception also yields
    // false.
    return verified;
  }

  public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
        TextUtils.isEmpty(signature)) {
      return false;
    }
    // A malformed key is not caught here: bad Base64 or an unusable key spec propagates as an
    // IllegalArgumentException.
    PublicKey key = decodePublicKey(base64PublicKey);

    return verifySignature(key, signedData, signature);
  }

}
