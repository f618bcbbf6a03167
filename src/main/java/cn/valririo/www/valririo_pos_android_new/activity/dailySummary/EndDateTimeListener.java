/*
 * Takes the end date-time picker's result ("yyyy-MM-dd HH:mm") and writes it into the activity's
 * end time field, which the next search and commit read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.dailySummary;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker;

class EndDateTimeListener implements ValririoDateTimePicker.OnDateTimeSetListener {
    final NewDailyStatementActivity activity;

    EndDateTimeListener(NewDailyStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(String datetime) {
        activity.binding.endTimeTv.setText(datetime);
    }

    @Override
    public void onCancel() {

    }
}
