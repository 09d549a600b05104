/*
 * Shows live network statistics (quality level, delay, CPU and packet loss) in a dialog anchored
 * under another view, along with a class code that the user can copy. onCreateView inflates the
 * layout, then init binds the views and the copy handler, then process subscribes to AVManager
 * network stats through an AutoDispose scope tied to this fragment's lifecycle. Each emitted list
 * is handed to showValue on the UI thread. The class code is stored and laid out once, by
 * setClassCode, which appends a copy icon.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.briretix.bridge.AVManager;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.fragment.BaseDialogFragment;

public class NetworkStatusPopupWindow extends BaseDialogFragment {

    TextView tv_classcode,tv_quality,tv_lost,tv_cpu,tv_delay;
    RelativeLayout rl_copy;
    Context context;
    View view;

    private BubbleLayout bubbleLayout;

    View viewShow;

    int themeMode = 0;

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    boolean isPad = true;

    /**
     * Empty until the first showValue call supplies a code. The emptiness check in showValue
     * treats it as "not yet received", and the copy handler copies whatever is stored here.
     */
    private String classCode = "";

    /**
     * Looked up lazily on the first copy tap and reused afterwards.
     */
    private ClipboardManager manager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.pop_network_status,container,false);

        init();

        process();

        return view;
    }

    private void process() {
        // The list must hold at least five entries, in the order quality, delay, cpu, lost, class
        // code. The callback is re-posted with runOnUiThread because it touches views.
        AVManager.getInstance().subscribeNetworkStats(AndroidLifecycleScopeProvider.from(this), list ->{
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    showValue(list.get(0),list.get(1),list.get(2),list.get(3),list.get(4));
                }
            });
        });

    }

    private void init() {

        bubbleLayout = view.findViewById(R.id.bubbleLayout);

        rl_copy = view.findViewById(R.id.rl_copy);
        rl_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (manager == null)
                    manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the stored class code as plain text, which is the first code received
                // rather than the latest one.
                ClipData clip = ClipData.newPlainText("123", classCode);
                manager.setPrimaryClip(clip);

                Toast.makeText(context,context.getResources().getString(R.string.copy_succeed),Toast.LENGTH_SHORT).show();
            }
        });

        tv_classcode = view.findViewById(R.id.tv_classcode);
        tv_quality = view.findViewById(R.id.tv_quality);
        tv_delay = view.findViewById(R.id.tv_delay);
        tv_cpu = view.findViewById(R.id.tv_cpu);
        tv_lost = view.findViewById(R.id.tv_lost);

        bubbleLayout = view.findViewById(R.id.bubbleLayout);
    }

    public void showValue(String quality,String delay,String cpu,String lost,String classCode) {

        setQuality(quality);
        tv_delay.setText(delay);
        tv_cpu.setText(cpu);
        tv_lost.setText(lost);
        // Once a code is stored, later codes from the stream are ignored, so the label and the
        // span layout are built just once.
        if (this.classCode.equals("")) {
            this.classCode = classCode;
            setClassCode(classCode);
        }

    }

    private void setQuality(String quality) {

        // Parses the quality as an integer, so a non-numeric string throws NumberFormatException.
        // Level 1 is great and shown in green. Levels 2 and 3 are common, and every other value,
        // including 0 and negatives, is bad; both of those use the same orange.
        switch (Integer.parseInt(quality)){
            case 1:
                tv_quality.setText(context.getResources().getString(R.string.network_level_great));
                tv_quality.setTextColor(Color.parseColor("#03c777"));
                break;
            case 2:
            case 3:
                tv_quality.setText(context.getResources().getString(R.string.network_level_commmon));
                tv_quality.setTextColor(Color.parseColor("#FF956F"));
                break;
            default:
                tv_quality.setText(context.getResources().getString(R.string.network_level_bad));
                tv_quality.setTextColor(Color.parseColor("#FF956F"));
                break;
        }

    }

    /**
     * Reusable buffer that receives the anchor's x and y on screen.
     */
    int[] position = new int[2];
    @Override
    public void show(FragmentManager fm, View view) {

        // With no anchor the dialog is not shown at all.
        if (view == null)
            return;

        view.getLocationOnScreen(position);

        setDialogGravity(Gravity.END|Gravity.TOP);

        // The y value is the anchor's bottom edge on screen. For example, a top of 100 plus a
        // height of 48 gives 148, and with END|TOP gravity the dialog sits under the anchor at the
        // end edge.
        setPosition(0,position[1]+view.getHeight());
        show(fm, this.getClass().getName());
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    private void setClassCode(final String code) {
        tv_classcode.setText(code);
        // Posted so the TextView has been laid out; getLayout and getWidth are not ready right
        // after setText.
        tv_classcode.post(new Runnable() {
            @Override
            public void run() {

                Layout layout = tv_classcode.getLayout();
                // Estimates the average character width from the first line. For example, a 200px
                // line ending at index 10 gives 200/11 ≈ 18.2px, and a 300px view then fits
                // floor(300/18.2) = 16 chars.
                float desired_line1 = layout.getLineWidth(0);
                float desired_line2 = layout.getLineEnd(0) + 1;
                float width_textview = desired_line1 / desired_line2;
                int width_textview_total = tv_classcode.getWidth();
                int total_w = (int) Math.floor(width_textview_total / width_textview);
                StringBuilder stringBuilder = new StringBuilder(code);
                // A space goes at index total_w-1 (15 in the example) so the text can break there.
                // A code shorter than that simply gets the space at its end.
                stringBuilder.insert(Math.min(total_w - 1, code.length()), " ");

                // One extra trailing space is added as the character that the ImageSpan replaces
                // with the copy icon.
                SpannableString spannableString = new SpannableString(stringBuilder.toString()+" ");
                Drawable d = getResources().getDrawable(R.drawable.copy);
                // ImageSpan draws nothing useful without bounds, so the drawable is given its
                // intrinsic size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), spannableString.length()-1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_classcode.setText(spannableString);
            }
        });
    }
}
