// Stand-in for Google Cloud Messaging (play-services-gcm), which no registry here serves.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    /** The scope of a token that receives GCM messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
