// Stand-in for the myTarget (VK) SDK (not served here): keeps the user's consent it is given.
package com.my.target.common;

public final class MyTargetPrivacy {
    private static Boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
