/*
 * Each call to dateTimePicKDialog builds a new dialog that starts at initDateTime and keeps it in
 * dialog, so a call while it is still showing does nothing. The chosen day is formatted with the
 * shared formatter into the EditText passed to that call. initDateTime is fixed at construction,
 * so later picks do not move the picker's starting day.
 */
package com.priterio.cardmenuview.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the chosen day into an EditText as yyyy-MM-dd. The picker starts at
 * initDateTime (yyyy-MM-dd) or, when that is empty or not a date, at today.
 */
public class DateTimePickDialogUtil {
    private Activity activity;
    private String initDateTime;
    private DatePickerDialog dialog;
    /**
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final EditText inputDate) {
        // 一次触摸会多次调用，已经打开时不再打开第二个
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            // 用今天
        }
        dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // The picker's month is 0-based like Calendar's, so it is passed unchanged; the MM
                // pattern prints it plus one.
                c.set(year, month, dayOfMonth);
                inputDate.setText(format.format(c.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
