/*
 * Takes the business-day date picker's result, writes it into the activity's date field as
 * zero-padded year-month-day, so month 3 becomes 03, and immediately reruns the search.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import picker.PickedDate;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;

import java.util.Locale;

class DateChangeListener implements ValririoDatePicker.OnDatePickedListener {
    final NewDailyStatementActivity activity;

    @Override
    public void onDatePicked(PickedDate pickedDate) {
        int[] dates = pickedDate.getDateArray();
        String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", dates[0], dates[1], dates[2]);
        activity.binding.dateTv.setText(date);
        activity.searchSummaries();
    }

    @Override
    public void onCancel() {

    }

    DateChangeListener(NewDailyStatementActivity activity) {
        this.activity = activity;
    }

}
