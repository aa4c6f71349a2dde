/*
 * Displays one message in a full-screen dialog fragment, reading its type, text and receive time
 * from the fragment arguments. onCreate keeps the host activity as the context, onCreateView
 * inflates the layout and fills it through bindMessage, and onActivityCreated then colours and
 * sizes the dialog window. show and removeFragment each run their own transaction, committed with
 * commitAllowingStateLoss.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;

import com.lanvenex.video.R;

public class MessageDialogFragment extends ReportAndroidXDialogFragment {
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private Context context;

    /**
     * Needs context and the three views to be set first. msg_act_name picks one of two titles, and
     * any other value keeps the layout's title. The receive time is multiplied by 1000 before
     * formatting, so 1700 becomes 1700000; a missing key reads as 0. Without arguments, nothing is
     * bound.
     */
    private void bindMessage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msgActName = bundle.getString("msg_act_name");
            if (TextUtils.equals("system_notify_msg", msgActName)) {
                titleView.setText(context.getString(R.string.SYSTEM_NOTIFY));
            } else if (TextUtils.equals("system_operator_msg", msgActName)) {
                titleView.setText(context.getString(R.string.SYSTEM_OPERATOR));
            }

            contentView.setText(bundle.getString("msg_content"));
            long t1 = bundle.getLong("msg_rcv_time");
            timeView.setText(PluginAppUtils2.formatTime(context, (t1 * 1000)));
        }
    }

    public void removeFragment(FragmentManager manager, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Follows the same state-loss rule as show.
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = null;

        // getDialog can return null, and in that case the window is left unchanged.
        if (getDialog() != null) {
            window = getDialog().getWindow();
        }

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor
                    (R.color.DIALOG_BACKGROUND)));
            // full screen
            window.setLayout(-1, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so bindMessage already has this activity when it
        // formats strings.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views must exist before bindMessage writes to them.
        View view = inflater.inflate(R.layout.MESSAGE_DIALOG, container);
        titleView = (TextView) view.findViewById(R.id.TITLE_VIEW);
        contentView = (TextView) view.findViewById(R.id.CONTENT_VIEW);
        timeView = (TextView) view.findViewById(R.id.TIME_VIEW);
        bindMessage();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds this fragment under the given tag; commitAllowingStateLoss avoids the exception
        // that a plain commit throws once the host's state has been saved.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
