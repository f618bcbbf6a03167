package cn.valririo.www.valririo_pos_android_new.view;

/** How far a file's download has come; cancelling the dialog (back) tells its callback's onCancel. */
public class DownloadDialogFragment extends UpdateDialogFragment {

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }
}
