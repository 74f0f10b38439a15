// Stand-in for the AppsFlyer attribution SDK's properties, which no registry here serves.
package com.appsflyer;

public class AppsFlyerProperties {
    /** How the e-mails given to AppsFlyerLib.setUserEmails are already encoded. */
    public enum EmailsCryptType { MD5 }
}
