package tz.co.smartcodes.mpaper.authetication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.R;

/**
 * Where the old screens send a reader who must sign in: email sign-in (EmailLogin) or a new
 * account (EmailSignIn). The "title" extra, when given, replaces the heading; the "action" extra
 * says why the screen was opened ("login", or the register label to start with a new account).
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_login);

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        findViewById(R.id.email_login).setOnClickListener(v -> open(EmailLogin.class));
        findViewById(R.id.email_register).setOnClickListener(v -> open(EmailSignIn.class));

        String action = getIntent().getStringExtra("action");
        // Skipped when the screen is restored from saved state, so a recreated screen does not
        // open registration again. The extra is compared with the translated label, so callers
        // must pass that same label.
        if (savedInstanceState == null && action != null && action.equals(Basic.label(this, "register", "Register"))) {
            open(EmailSignIn.class);
        }
        Basic.setAnalyticsScreenName(this, "Login");
    }

    /** Opens a screen of this package; this screen closes, so Back returns to the one before. */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
