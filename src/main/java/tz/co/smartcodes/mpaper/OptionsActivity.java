package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tz.co.smartcodes.mpaper.payments.MpesaPayment;

/**
 * A screen that offers a short list of choices, each opening another screen: a heading, a line
 * of explanation and one button per choice.
 */
abstract class OptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold title, info and options. Subclasses call setHeading and addOption
        // only after this runs.
        setContentView(R.layout.old_options);
    }

    protected void setHeading(String title, String info) {
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.info)).setText(info);
    }

    protected void addOption(String text, View.OnClickListener action) {
        Button option = new Button(this);
        option.setText(text);
        option.setAllCaps(false);
        option.setOnClickListener(action);
        LinearLayout options = findViewById(R.id.options);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8 dp in pixels: at density 2.0 the margin is 16 px.
        params.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        options.addView(option, params);
    }

    /** An option that opens a screen of the app. */
    protected void addScreen(String text, final Class<?> screen) {
        // Every screen opens as a new activity on top of this one.
        addOption(text, v -> startActivity(new Intent(this, screen)));
    }

    /** MpesaPayment with the instructions (an array resource of the app) and title it shows. */
    protected Intent instructions(String arrayName, String title) {
        Intent intent = new Intent(this, MpesaPayment.class).putExtra("title", title);
        // Resource id 0 is never valid, so "info" is left out when no array has this name.
        int info = Basic.getResouceByName(this, "array", arrayName);
        if (info != 0) {
            intent.putExtra("info", info);
        }
        return intent;
    }
}
