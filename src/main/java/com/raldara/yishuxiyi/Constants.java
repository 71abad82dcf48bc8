/*
 * Holds process-wide static data. Its only entry is the dictionary, which the application replaces
 * as a whole once it has been loaded.
 */
package com.raldara.yishuxiyi;

import com.raldara.yishuxiyi.domain.other.Dictionary;

public final class Constants {
    private Constants() {
    }

    /**
     * Data shared by all screens while the process lives.
     */
    public static final class CONSTANTS_DATA {
        private CONSTANTS_DATA() {
        }

        /**
         * The data dictionary. Its lists stay null until the dictionary has been fetched and
         * assigned here.
         */
        public static Dictionary DICTIONARY = new Dictionary();
    }
}
