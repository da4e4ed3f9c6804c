// Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names the project
// logs.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
}
