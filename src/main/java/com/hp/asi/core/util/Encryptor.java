package com.hp.asi.core.util;

import com.hp.asi.core.impl.operational.ApplicationConfiguration;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the passwords of the repository: AES/ECB/PKCS5Padding on Base64 text, with the key
 * given in hex by the configuration key "Encryptor.Key".
 */
public class Encryptor
{
  private static final Encryptor INSTANCE = new Encryptor();

  /**
   * @return the single instance.
   */
  public static Encryptor getInstance()
  {
    return INSTANCE;
  }

  /**
   * @param encrypted the Base64 text of the encrypted bytes.
   * @return the plain text (UTF-8).
   * @throws InvalidKeyException if the key is missing or not a valid AES key.
   * @throws BadPaddingException if the text was not encrypted with that key.
   * @throws IllegalBlockSizeException if the text is not Base64 of whole blocks.
   */
  public String decrypt(String encrypted)
      throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException
  {
    byte[] key;
    byte[] input;
    try
    {
      key = HexFormat.of().parseHex(ApplicationConfiguration.getProperty("Encryptor.Key", "").trim());
    }
    catch (IllegalArgumentException e)
    {
      throw new InvalidKeyException("Encryptor.Key is not hex", e);
    }
    if (key.length == 0)
    {
      throw new InvalidKeyException("Encryptor.Key is not configured");
    }
    try
    {
      input = Base64.getMimeDecoder().decode(encrypted);
    }
    catch (IllegalArgumentException e)
    {
      throw new IllegalBlockSizeException("Not Base64: " + e.getMessage());
    }
    try
    {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      return new String(cipher.doFinal(input), StandardCharsets.UTF_8);
    }
    catch (NoSuchAlgorithmException | NoSuchPaddingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
