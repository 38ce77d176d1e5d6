package com.prirenex.pingplus.network;

/**
 * Packs a Base64 string into chat-safe characters framed by U+200D. Padding is dropped and
 * restored from the length. Each pair of Base64 symbols becomes one CJK ideograph from
 * U+4E00..U+5DFF, and a last unpaired symbol one from U+5E00..U+5E3F, so the output holds no
 * control character, no section sign, no whitespace and no surrogate, and is about half as long.
 */
public final class StealthEncoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final char FRAME = '\u200d';
    private static final char PAIRS = '\u4e00';
    private static final char SINGLES = '\u5e00';

    private StealthEncoder() {
    }

    /** @throws IllegalArgumentException for text that is not padded Base64. */
    public static String encodeCompact(String base64) {
        if (!isBase64(base64)) {
            throw new IllegalArgumentException("Not a Base64 string.");
        }
        String symbols = base64.replace("=", "");
        StringBuilder out = new StringBuilder().append(FRAME);
        for (int i = 0; i + 1 < symbols.length(); i += 2) {
            out.append((char) (PAIRS + ALPHABET.indexOf(symbols.charAt(i)) * 64 + ALPHABET.indexOf(symbols.charAt(i + 1))));
        }
        if (symbols.length() % 2 != 0) {
            out.append((char) (SINGLES + ALPHABET.indexOf(symbols.charAt(symbols.length() - 1))));
        }
        return out.append(FRAME).toString();
    }

    /** Returns the Base64 text, or null for anything that encodeCompact could not have made. */
    public static String decodeCompact(String framed) {
        if (framed == null || framed.length() < 2 || framed.charAt(0) != FRAME
                || framed.charAt(framed.length() - 1) != FRAME) {
            return null;
        }
        StringBuilder symbols = new StringBuilder();
        for (int i = 1; i < framed.length() - 1; i++) {
            int value = framed.charAt(i) - PAIRS;
            if (value >= 0 && value < 64 * 64) {
                symbols.append(ALPHABET.charAt(value / 64)).append(ALPHABET.charAt(value % 64));
            } else if (value >= 64 * 64 && value < 64 * 65 && i == framed.length() - 2) {
                symbols.append(ALPHABET.charAt(value - 64 * 64));
            } else {
                return null;
            }
        }
        // Unpadded Base64 never leaves one symbol over a multiple of four.
        if (symbols.length() % 4 == 1) {
            return null;
        }
        symbols.append("==", 0, (4 - symbols.length() % 4) % 4);
        return symbols.toString();
    }

    private static boolean isBase64(String text) {
        return text != null && text.matches("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");
    }
}
