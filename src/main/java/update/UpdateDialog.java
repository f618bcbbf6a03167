/*
 * Builds the dialog's layout in code: a vertical LinearLayout holding one text view and two
 * buttons, set as the content at the end of the constructor. The text fills the update_dialog_info
 * string with the version number, title and news, and a null title or news becomes an empty
 * string. The update button dismisses the dialog before starting an ACTION_VIEW intent on the
 * version's url, so the system chooses which app opens that address.
 */
package update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkVersion;

/**
 * The new version the version check found (account page): its number, title and news; "update" opens
 * its download address, the other button closes.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Activity activity, int themeResId, SdkVersion version) {
        super(activity, themeResId);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView infoTv = new TextView(activity);
        infoTv.setId(R.id.info_tv);
        infoTv.setText(activity.getString(R.string.update_dialog_info, version.getNumber(),
                version.getTitle() == null ? "" : version.getTitle(), version.getNews() == null ? "" : version.getNews()));
        root.addView(infoTv);
        Button updateBtn = new Button(activity);
        updateBtn.setText(R.string.text_app_upgrade);
        updateBtn.setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
        });
        root.addView(updateBtn);
        Button laterBtn = new Button(activity);
        laterBtn.setText(R.string.cancel);
        laterBtn.setOnClickListener(v -> dismiss());
        root.addView(laterBtn);
        setContentView(root);
    }
}
