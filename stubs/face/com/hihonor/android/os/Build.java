/* Stand-in for Honor's MagicOS build information (a device API, not served): 0 until a test sets the level. */
package com.hihonor.android.os;

public class Build {
    public static class VERSION {
        public static int MAGIC_SDK_INT = 0;
    }
}
