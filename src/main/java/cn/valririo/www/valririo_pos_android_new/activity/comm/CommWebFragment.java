/*
 * Shows a web page inside the till's own screen. newInstance packs the url and title into the
 * fragment's arguments, and onCreateView reads them back to set the title bar and load the page
 * into the web view. The back key of the title bar closes the fragment through the host activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityCommWebBinding;

/** A web page over the till (help, product requests, after-sale, mobile business): the title and the page of the url. */
public class CommWebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    public static CommWebFragment newInstance(String url, String title) {
        CommWebFragment fragment = new CommWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityCommWebBinding binding = ActivityCommWebBinding.inflate(inflater, container, false);
        // The root is made opaque and clickable so taps land on this page and do not pass through
        // to views laid out beneath it.
        binding.getRoot().setBackgroundColor(0xFFFFFFFF);
        binding.getRoot().setClickable(true);
        binding.titleBar.setTitleName(requireArguments().getString(ARG_TITLE));
        binding.titleBar.getAction1Tv().setVisibility(View.GONE);
        // The host must be a BaseActivity, or this cast fails when back is pressed.
        binding.titleBar.getBackTv().setOnClickListener(v -> ((BaseActivity) requireActivity()).closeFragment());
        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.loadUrl(requireArguments().getString(ARG_URL));
        rootView = binding.getRoot();
        return rootView;
    }
}
