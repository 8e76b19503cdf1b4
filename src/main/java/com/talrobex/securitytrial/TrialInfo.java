package com.talrobex.securitytrial;

public final class TrialInfo {
    /** The trial stage the licence server reports; -1 while there is none. */
    public static final class TrialState {
        public static boolean trialMode = false;

        public static int getStage() {
            return AppSession.getInstance().getTrialStage();
        }
    }
}
