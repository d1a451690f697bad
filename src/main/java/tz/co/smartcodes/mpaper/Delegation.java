package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.artifex.mupdf.viewer.DocumentActivity;

import java.io.File;

import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.payments.PayPaper;

/**
 * The action behind a paper's buy/download button in the old lists and details screen.
 */
public class Delegation {
    private final Context context;

    public Delegation(Context context) {
        this.context = context;
    }

    /**
     * Without a session the reader is sent to Login. A paper on the device opens when its file is
     * complete (the button reads "read") and otherwise downloads again; any other paper goes
     * through the purchase (PayPaper.buyCheck), which downloads it once bought.
     */
    public void buyAction(TextView button, String paperId, String paper, String paperName) {
        // As in Basic, the "token" key marks a session.
        if (!Basic.preferences(context).contains("token")) {
            Intent login = new Intent(context, Login.class);
            login.putExtra("action", "login");
            context.startActivity(login);
            return;
        }
        DBHelper db = new DBHelper(context);
        Cursor cursor = db.getPaper(paperId);
        try {
            // Only the first row of the paper is used.
            if (cursor.moveToFirst()) {
                String folder = cursor.getString(cursor.getColumnIndexOrThrow("paper"));
                String pdfFile = cursor.getString(cursor.getColumnIndexOrThrow("pdf_file"));
                // The decision rests on the button's text, not on the file. whatTodo sets that
                // text through the same Basic.label, so the two match.
                if (button.getText().toString().equals(Basic.label(context, "read", "Read"))) {
                    // The path is built the same way as in Basic.whatTodo's check.
                    read(new File(context.getExternalFilesDir(null), "/mpaper/" + folder + "/" + pdfFile), paperName);
                } else {
                    DownloadIntentService.startActionDownload(context, paperId, folder, pdfFile,
                            cursor.getString(cursor.getColumnIndexOrThrow("title")));
                }
                // The finally still closes the cursor on this return.
                return;
            }
        } finally {
            cursor.close();
        }
        // Reached only when the device has no row for the paper.
        Basic.setFirebaseEvent(context, "buy-paper", paper, "text");
        buy(paperId);
    }

    /** Opens a downloaded PDF in the document viewer, with the paper's name as its title. */
    private void read(File pdf, String paperName) {
        Intent read = new Intent(Intent.ACTION_VIEW)
                .setClass(context, DocumentActivity.class)
                .setData(Uri.fromFile(pdf))
                .putExtra("name", paperName);
        context.startActivity(read);
    }

    private void buy(String paperId) {
        new PayPaper(context).buyCheck(paperId);
    }
}
