/*
 * Holds twelve fixed string constants in a public array indexed 0 to 11, which the static
 * initializer fills once when the class is first used.
 */
package com.pelvevan.math.util;

public class TokenTable {
    /**
     * final fixes only the array reference; any caller can still reassign its entries.
     */
    public static final String[] tokens = new String[12];

    static {
        tokens[0] = "CgkI_uzpjMMSEAIQAg";
        tokens[1] = "CgkI_uzpjMMSEAIQAw";
        tokens[2] = "CgkI_uzpjMMSEAIQBA";
        tokens[3] = "CgkI_uzpjMMSEAIQBQ";
        tokens[4] = "CgkI_uzpjMMSEAIQBg";
        tokens[5] = "CgkI_uzpjMMSEAIQCA";
        tokens[6] = "CgkI_uzpjMMSEAIQCQ";
        tokens[7] = "CgkI_uzpjMMSEAIQCg";
        tokens[8] = "CgkI_uzpjMMSEAIQCw";
        tokens[9] = "CgkI_uzpjMMSEAIQDA";
        tokens[10] = "CgkI_uzpjMMSEAIQDQ";
        tokens[11] = "CgkI_uzpjMMSEAIQDg";
    }
}
