/*
 * Shows a fallback screen with a support contact address and records a screen view for it on
 * creation. Tapping the address tracks the click and opens a mail composer through a mailto link
 * whose subject comes from a string resource. If no app can handle that link, the address is shown
 * in a toast instead.
 */
package ch.b3nz.lucidity.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ch.b3nz.lucidity.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.Analytics;
import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.Firebase;
import com.google.firebase.analytics.AnalyticsKt;

public final class ErrorActivity extends AppCompatActivity {
    /**
     * Static bridge called by the click lambda in onCreate, with the activity passed in explicitly
     * as the receiver.
     */
    public static final void onSendFeedbackClicked(ErrorActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.sendFeedbackEmail();
    }

    public final void sendFeedbackEmail() {
        Analytics.INSTANCE.track("clicked_send_feedback_from_error");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The subject is encoded so that spaces and reserved characters survive inside the mailto
        // query.
        intent.setData(Uri.parse("mailto:" + ("support@journal.example") + "?subject=" + Uri.encode(getString(2132020477))));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "support@journal.example", Toast.LENGTH_LONG).show();
        }
    }

    public final void logScreenView() {
        FirebaseAnalytics firebaseAnalytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Error");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558430);
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        TextView textView = findViewById(R.id.textView_support_email);
        textView.setText("support@journal.example");
        textView.setOnClickListener(view -> {
            onSendFeedbackClicked(this, view);
        });
        logScreenView();
    }
}
