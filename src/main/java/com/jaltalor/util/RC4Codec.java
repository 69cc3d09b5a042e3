package com.jaltalor.util;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

/**
 * RC4 encoder and decoder with Base64 helpers.
 */

public class RC4Codec {
    public static String defaultKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * Utility method which takes a string containing the data and a string containing a key, and returns the
     * encrypted data as a Base64 encoded string.
     *
     * @param aDataString  the String to be encrypted
     * @param aKeyString   the String key
     * @param aEncodingStr The string indicating what encoding to use
     * @return the encrypted, Base64 encoded String
     */
    public static String encryptToBase64(String aDataString, String aKeyString, String aEncodingStr) throws UnsupportedEncodingException {
        byte[] theBytes;
        /* Check for null */
        if ((aDataString != null) && (aKeyString != null)) {
            /* Everything is okay, so call the Encrypt */
            theBytes = encryptToBytes(aDataString, aKeyString, aEncodingStr);
            return Base64.encodeToString(theBytes, Base64.DEFAULT);
        } else {
            /* Something was null, so return null */
            return null;
        }
    }

    /**
     * Utility method which takes a string containing a key and a string containing the data to be encrypted, and
     * returns the encrypted data.
     *
     * @param aDataString The data to be encrypted
     * @param aKeyString  The key to use for the encryption
     * @param aEncoding   The string indicating what encoding to use
     * @return a byte array containing the encrypted data
     */
    public static byte[] encryptToBytes(String aDataString, String aKeyString, String aEncoding) throws UnsupportedEncodingException {
        /* Check for null */
        if ((aDataString != null) && (aKeyString != null)) {
            /* Return the encrypted bytes */
            return ((aEncoding == null) || aEncoding.isEmpty()) ? (RC4Codec.crypt(aDataString.getBytes(), aKeyString)) : (RC4Codec.crypt(aDataString.getBytes(aEncoding), aKeyString));
        }
        /* null was passed in, so return null */
        return null;
    }

    /**
     * Utility method to take a base64 encoded string and a key string, and return the decoded version of the original
     * data.
     *
     * @param aEncodedString The Base64 encoded String to be decoded
     * @param aKeyString     The key to use for the decryption
     * @param aEncoding      The string indicating what encoding to use
     * @return the decrypted String
     */
    public static String decryptFromBase64(String aEncodedString, String aKeyString, String aEncoding) throws UnsupportedEncodingException {
        byte[] theBytes;
        /* Check for null */
        if ((aEncodedString != null) && (aKeyString != null)) {
            /* Get the bytes from the encoded string */
            theBytes = Base64.decode(aEncodedString, Base64.DEFAULT);
            return ((aEncoding == null) || aEncoding.isEmpty()) ? new String(crypt(theBytes, aKeyString)) : new String(crypt(theBytes, aKeyString), aEncoding);
        }
        /* Return null if we can't process the string */
        return null;
    }

    /**
     * Initialize the state for pseudo-randomly mixing the seed.
     */
    private static byte[] initState(String seed) {
        int i = 0;
        int j = 0;
        int keyIndex = 0;
        /* Initialize the seed and state vectors */
        byte[] key = seed.getBytes();
        byte[] state = new byte[256];
        /* Initialize the state with 0 to 255 */
        for (i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        /* If no seed is passed in, return immediately */
        if (key.length == 0) {
            return null;
        }
        /* Set the 256 byte state with a pseudo-random permutation which relies on the key */
        for (i = 0; i < 256; i++) {
            /* Swap i and j */
            j = ((key[keyIndex] & 0xFF) + (state[i] & 0xFF) + j) & 0xFF;
            byte temp = state[i];
            state[i] = state[j];
            state[j] = temp;
            /* If we've reached the end of the key, start over at the beginning */
            keyIndex = (keyIndex + 1) % key.length;
        }
        /* Return the initial state */
        return state;
    }

    /**
     * The main method to encrypt or decrypt a string.
     *
     * @param aData The data (or encrypted data) to process
     * @param aKey  The key to use for the encryption
     * @return The processed data, as a new byte array
     */
    private static byte[] crypt(byte[] aData, String aKey) {
        int i = 0;
        int j = 0;
        int k = 0;
        /* Initialize the state based on the key */
        byte[] state = initState(aKey);
        /* Create an empty byte array of the same size as the Data passed in */
        byte[] dest = new byte[aData.length];
        /* Process all the bytes in the passed in data */
        for (k = 0; k < aData.length; k++) {
            /* Increment the i value (wrap at 256) */
            i = (i + 1) & 0xFF;
            /* Add the byte at i to the current j and wrap at 256 */
            j = ((state[i] & 0xFF) + j) & 0xFF;
            /* Swap i and j  */
            byte temp = state[i];
            state[i] = state[j];
            state[j] = temp;
            /* Compute the index of the new swapped i and j added together, and wrap at 256 */
            int index = (((state[i] & 0xFF)) + (state[j] & 0xFF)) & 0xFF;
            /* Exclusive or the byte in the Data at k with the byte at index, and store the result in Dest at k */
            dest[k] = (byte) (state[index] ^ aData[k]);
        }
        return dest;
    }
}
