// Stand-in for the vendor SDK's obfuscated SMS command class: the text listing the SMS commands.
package com.bitdefender.antitheft.sdk;

public final class af {
    public static String a() {
        return "locate <PIN>\nlock <PIN>\nwipe <PIN>\nscream <PIN>\ncallme <PIN>\nhelp <PIN>";
    }
}
