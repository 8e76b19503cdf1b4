// Stand-in for the vendor SDK's SMS command class: the text listing the SMS commands.
package com.bitdefender.antitheft.sdk;

public final class SmsCommands {
    public static String getCommandList() {
        return "locate <PIN>\nlock <PIN>\nwipe <PIN>\nscream <PIN>\ncallme <PIN>\nhelp <PIN>";
    }
}
