/*
 * Measures how far a given "HH:mm:ss" time is from the current time of day, in milliseconds. It
 * returns the absolute gap as a string, or "no data" when the time cannot be parsed.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class  CalculateDate {
     String s = null;
    public  String caldate(String mytime,Context context) {

        Calendar mcurrentTime = Calendar.getInstance();

        String prett = "no data";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
           // Formatting the current time and parsing it back drops the date, so both times fall on
           // the same base day. For example, at 10:00:00 the input "09:59:30" gives -30000, which
           // is returned as "30000".
           Date cuurt = sdf.parse(sdf.format(mcurrentTime.getTime()));
            long difference = sdf.parse(mytime).getTime() - cuurt.getTime();
            if (difference < 0)
            {
                // time lies before the current time
                prett = Long.toString(difference * -1);
            }
            else
                prett = Long.toString(difference);
        } catch (ParseException e) {
        }
        return prett;


    }
}
