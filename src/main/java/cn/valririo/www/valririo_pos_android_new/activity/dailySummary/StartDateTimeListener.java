/*
 * Takes the start date-time picker's result ("yyyy-MM-dd HH:mm") and writes it into the activity's
 * start time field, which the next search and commit read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;

class StartDateTimeListener implements ValririoDateTimePicker.OnDateTimeSetListener {
    final NewDailyStatementActivity activity;

    StartDateTimeListener(NewDailyStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(String datetime) {
        activity.binding.startTimeTv.setText(datetime);
    }

    @Override
    public void onCancel() {

    }
}
