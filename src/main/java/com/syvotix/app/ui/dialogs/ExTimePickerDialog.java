/*
 * Time picker whose OK button keeps the platform behaviour of sending the picked time to callBack.
 * It adds a neutral button that reports a cleared time and a negative button that only dismisses.
 * setTime opens it at the current local hour and minute in 24-hour view, then writes zero-padded
 * hour and minute text into the EditText, or empties the field on clear.
 */
package com.syvotix.app.ui.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;

import com.syvotix.app.main.Utils;

import java.util.Calendar;
import java.util.Date;

public class ExTimePickerDialog extends TimePickerDialog
{
    public static final String TIME_DLG_FORMAT1 = "%02d:%02d";
    public static final String TIME_DLG_FORMAT2 = "%02d:%02d a";

    public ExTimePickerDialog(Context context, final OnTimeSetListener callBack, final OnClearTimeSetListener callBack2, int hourOfDay, int minute, boolean is24HourView)
    {
        super(context, callBack, hourOfDay, minute, is24HourView);
        // Passing this sends OK through TimePickerDialog's own click handling, which delivers the
        // time to the callBack given to super.
        setButton(BUTTON_POSITIVE, "OK", this);
        setButton(BUTTON_NEUTRAL, "Очистить", (dialog, which) ->
        {
            callBack2.onClearTime();
            dialog.dismiss();
        });
        setButton(BUTTON_NEGATIVE, "Отмена", (dialog, which) ->
        {
            dialog.dismiss();
        });
    }


    public static void setTime(final EditText edText, final String format, Context context)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = calendar.get(Calendar.MINUTE);

        ExTimePickerDialog dialog = new ExTimePickerDialog(context, (view, hourOfDay, minute) ->
        {
            // Hour and minute are padded by hand, so hour 7 and minute 5 become "07:05".
            String h = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
            String m = minute < 10 ? "0" + minute : String.valueOf(minute);

            String s = Utils.getString("%s:%s", h, m);
            edText.setText(s);
         }, () ->
        {
            edText.setText("");
        }, mHour, mMinute, true);

        dialog.show();
    }

    public interface OnClearTimeSetListener
    {
        public void onClearTime();
    }
}
