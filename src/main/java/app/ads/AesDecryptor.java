package app.ads;

/**
 * Stand-in for the project's AES decryptor of its hidden strings (the config address and the
 * client ids). By the project's rules the hidden strings stay hidden: it decodes nothing and answers
 * null, so the app starts on its default config.
 */
public class AesDecryptor {
    public final String key;

    public AesDecryptor(String key) {
        this.key = key;
    }

    public String decrypt(String encrypted) {
        return null;
    }
}
