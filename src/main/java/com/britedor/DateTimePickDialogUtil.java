/*
 * Shows a date picker dialog that starts at a yyyy-MM-dd date and keeps its title equal to the
 * picked date. On OK it sends that date to the game as performJSCommand
 * "onDatePickEnd#yyyy-MM-dd". The instance is both the dialog builder and the picker's change
 * listener, so dateTimePicKDialog must run first to set the dialog field that onDateChanged writes
 * to.
 */
package com.britedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener {
	private final Activity activity;
	private final String initDate;
	/**
	 * Locale.US keeps the digits ASCII whatever the device language, so the game gets dates it can
	 * parse.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private AlertDialog ad;

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog dateTimePicKDialog() {
		Calendar calendar = Calendar.getInstance();
		try {
			// An unparsable initDate is only logged, and the calendar keeps the current date, so
			// the picker opens on today.
			calendar.setTime(format.parse(initDate));
		} catch (ParseException e) {
			NativeInterface.BYLog("showDatePicker: " + e.getMessage());
		}
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar months are zero-based like DatePicker's, so they pass through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		ad = new AlertDialog.Builder(activity).setTitle(format.format(calendar.getTime())).setView(datePicker)
				.setPositiveButton(NativeInterface.native_interface.getLocalString("ok_title"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NativeInterface.native_interface.CallCJava("performJSCommand", "onDatePickEnd#" + dateOf(datePicker));
					}
				})
				.setNegativeButton(NativeInterface.native_interface.getLocalString("cancel_title"), null).show();
		return ad;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Relies on ad having been assigned by dateTimePicKDialog before the user changes any
		// date.
		ad.setTitle(dateOf(view));
	}

	private String dateOf(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays current but the format drops it.
		// Example: picker year 1991, month 0, day 2 gives "1991-01-02".
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return format.format(calendar.getTime());
	}
}
