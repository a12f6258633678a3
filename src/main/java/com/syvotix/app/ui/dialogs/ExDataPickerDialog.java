/*
 * Date picker that sends the picked date through its own OK handler and adds a neutral button that
 * reports a cleared date. setDate is the entry point: it opens the picker on the given date, or on
 * the current moment when date is null, then writes the picked day, month and year into an
 * EditText, or empties the field on clear.
 */
package com.syvotix.app.ui.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.EditText;

import com.syvotix.app.main.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ExDataPickerDialog extends DatePickerDialog {

    public static final String FORMAT1 = "%02d/%02d/%04d";
    public static final String FORMAT2 = "%02d.%02d.%04d";

    public ExDataPickerDialog(Context context, final DatePickerDialog.OnDateSetListener callBack,
                              final OnClearDateSetListener callBack2,
                              int year, int monthOfYear, int dayOfMonth) {
        // The base listener is null because the OK button below is replaced and calls callBack
        // itself with the picker's current year, month and day.
        super(context, 0, null, year, monthOfYear, dayOfMonth);

        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> {
            callBack.onDateSet(getDatePicker(),
                    getDatePicker().getYear(),
                    getDatePicker().getMonth(),
                    getDatePicker().getDayOfMonth());
            dialog.dismiss();
        });
        setButton(BUTTON_NEUTRAL, "Очистить", (dialog, which) -> {
            callBack2.onClearDate();
            dialog.dismiss();
        });
        setButton(BUTTON_NEGATIVE, "Отмена", this);
    }

    public interface OnClearDateSetListener {
        public void onClearDate();
    }


    public static void setDate(final EditText edText, final String format, Date date, Context context)
    {


        // Fields are read in UTC, so the first day shown follows the UTC calendar day of date, not
        // the device time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (date == null)
            date = new Date();

        calendar.setTime(date);

        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mYear = calendar.get(Calendar.YEAR);

        ExDataPickerDialog dialog = new ExDataPickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {

            // Calendar months start at 0, hence the +1. With FORMAT2, day 5 and monthOfYear 2 give
            // "05.03." followed by the four-digit year.
            String s = Utils.getString(Utils.isEmpty(format) ? ExDataPickerDialog.FORMAT2 : format,
                    dayOfMonth, (monthOfYear+1), year);
            edText.setText(s);
        }, () -> {
            edText.setText("");
        }, mYear, mMonth, mDay);

        dialog.show();
    }
}
