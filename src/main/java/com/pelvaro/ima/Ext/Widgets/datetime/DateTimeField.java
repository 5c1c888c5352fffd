package com.pelvaro.ima.Ext.Widgets.datetime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A field for a date or a time of day: style 14 edits a date (day, month from 0, year), style 48
 * a time (hour, minute).
 */
public class DateTimeField extends JSpinner {
    public static final int DATE = 14;
    public static final int TIME = 48;

    /** The day last given to setDay: a month too short for it shows its last day until setMonth or setYear reach one that has it. */
    private int day;

    public DateTimeField(int style) {
        super(new SpinnerDateModel());
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (style == TIME)
            format = DateFormat.getTimeInstance(DateFormat.SHORT);
        setEditor(new JSpinner.DateEditor(this, ((SimpleDateFormat) format).toPattern()));
    }

    public int getDay() { return get(Calendar.DAY_OF_MONTH); }
    public int getMonth() { return get(Calendar.MONTH); }
    public int getYear() { return get(Calendar.YEAR); }
    public int getHour() { return get(Calendar.HOUR_OF_DAY); }
    public int getMinute() { return get(Calendar.MINUTE); }

    public void setDay(int day) { this.day = day; set(Calendar.DAY_OF_MONTH, day); }
    public void setMonth(int month) { set(Calendar.MONTH, month); }
    public void setYear(int year) { set(Calendar.YEAR, year); }
    public void setHour(int hour) { set(Calendar.HOUR_OF_DAY, hour); }
    public void setMinute(int minute) { set(Calendar.MINUTE, minute); }

    public void setAccessibleName(String name) { getAccessibleContext().setAccessibleName(name); }

    private int get(int field) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) getValue());
        return c.get(field);
    }

    private void set(int field, int value) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) getValue());
        // The day asked is kept while the day shown is it, cut to the month's last day.
        int shown = c.get(Calendar.DAY_OF_MONTH);
        int keep = field == Calendar.DAY_OF_MONTH || shown == Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)) ? day : shown;
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH)
            c.set(field, value);
        c.set(Calendar.DAY_OF_MONTH, Math.min(keep, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setValue(c.getTime());
    }
}
