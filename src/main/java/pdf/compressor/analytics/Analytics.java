/*
 * Wraps FirebaseAnalytics for one activity: screen views go to setCurrentScreen, and events go to
 * logEvent with the action in an "action" parameter.
 */
package pdf.compressor.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private final FirebaseAnalytics firebaseAnalytics;

    public Analytics(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public void sendScreenAnalytics(Activity activity, String screen) {
        firebaseAnalytics.setCurrentScreen(activity, screen, null);
    }

    /**
     * Every non-word character in the category becomes an underscore, so category "Saved Files" is
     * logged as the event "Saved_Files".
     */
    public void sendEventAnalytics(String category, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        // Firebase accepts event names of letters, digits and underscores only.
        firebaseAnalytics.logEvent(category.replaceAll("\\W", "_"), params);
    }
}
