/*
 * Entry screen that applies a saved language or, on first run, asks for one. A stored "language"
 * value is passed to LanguageChanger; without one, a popup offers English or Swahili, and picking
 * either commits it and starts the Tour. Three buttons lead on: "go" opens FragmentContainer
 * without signing in, and login and register both open Login with a different "action" extra. The
 * intent field is reused by every button handler.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import tz.co.smartcodes.mpaper.authetication.Login;

public class Welcome extends Activity {

    Intent intent;
    SharedPreferences mpPref;
    LanguageChanger changeL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        TextView go = (TextView) findViewById(R.id.go);
        TextView logIn = (TextView) findViewById(R.id.login);
        TextView regi = (TextView) findViewById(R.id.register);
        changeL = new LanguageChanger();
        // The presence of the key alone decides, so the empty default below is never used; without
        // a saved language this is the only path that shows the popup and then the tour.
        if(mpPref.contains("language")){
            changeL.changelanguage(mpPref.getString("language", ""), getBaseContext());
        }else{
            showLanguage();
        }
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(Welcome.this, FragmentContainer.class);
                startActivity(intent);
            }
        });
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(Welcome.this, Login.class);
                // Login tells the two entry paths apart by this "action" extra.
                intent.putExtra("action", getResources().getString(R.string.login));
                intent.putExtra("title", getResources().getString(R.string.login));
                startActivity(intent);
            }
        });
        regi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(Welcome.this, Login.class);
                intent.putExtra("action", getResources().getString(R.string.register));
                // The title is the login string for both paths; only the action differs.
                intent.putExtra("title", getResources().getString(R.string.login));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showLanguage() {
        LayoutInflater inflater = LayoutInflater
                .from(this);
        View popupView = inflater.inflate(R.layout.pop_language, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                this);
        dialogBuilder.setView(popupView);
        TextView swa = (TextView) popupView.findViewById(R.id.swahili);
        TextView eng = (TextView) popupView.findViewById(R.id.english);
        // If the popup is dismissed without a choice, neither handler runs, nothing is committed
        // here and no tour starts.
        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // English dismisses the popup and starts Tour on top of this screen without
                // recreating it.
                changeL.changelanguageCommit("en", getBaseContext());
                alertDialog.dismiss();
                startActivity(new Intent(Welcome.this, Tour.class));
            }
        });
        swa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeL.changelanguageCommit("sw" , getBaseContext());
                alertDialog.dismiss();
                // Swahili finishes this screen and relaunches it from its own intent, then starts
                // Tour last so the tour sits above the new Welcome and closing it returns there.
                finish();
                startActivity(getIntent());
                startActivity(new Intent(Welcome.this, Tour.class));
            }
        });
    }
}
