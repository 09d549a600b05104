/*
 * A dialog that shows the class invite code, its link and a QR code of the link, with a button
 * that copies the link to the clipboard. onCreate inflates the layout, binds the views, then reads
 * the invite link from global state. An empty link shows a notice and dismisses the dialog;
 * otherwise the code is taken from the link's "code" query parameter. The QR bitmap is built only
 * after layout, once the image view has a real size.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briretix.Globals;
import cn.briretix.bridge.DataManager;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.ZXingUtils;

public class InviteCodeDialog extends Dialog {
    /**
     * Used for inflation and toasts; when it is the hosting activity it is also stored in
     * activity.
     */
    Context context;

    View view;
    int imageWidth,imageHeight;
    private ImageView iv_qrcode;
    private TextView tv_inviteCode,tv_inviteLink,tv_copy;
    private ImageView iv_close;
    /**
     * What copy() places on the clipboard; setContent sets it.
     */
    private String copyContent = "";
    upimefActivity activity;

    public InviteCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        if (context instanceof upimefActivity){
            activity = (upimefActivity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.layout_invitedcode_dialog, null);
        setContentView(view);
        initView(view);
        // Must follow initView, because filling in the content writes into the views found there.
        getInviteCode();
    }

    private void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        tv_inviteCode = view.findViewById(R.id.tv_invitecode);
        tv_inviteLink = view.findViewById(R.id.tv_linkcontent);
        tv_copy = view.findViewById(R.id.tv_copy);

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制邀请码链接至剪贴板
                copy();
                Toast.makeText(context, R.string.upime_copy_invite_code_success, Toast.LENGTH_SHORT).show();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Requires onCreate to have run; before that the text views are null.
     */
    public void setContent(String inviteCode, String inviteLink, String copyContent){
        tv_inviteCode.setText(inviteCode);
        tv_inviteLink.setText(inviteLink);
        this.copyContent = copyContent;
    }

    /**
     * 生成二维码
     */
    public void showQRCode(String content){
        // Width and height are zero before layout, so the bitmap is built in a layout callback.
        // The listener stays registered, so every later layout pass rebuilds the QR at the current
        // size.
        iv_qrcode.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    imageWidth = iv_qrcode.getWidth();
                    imageHeight = iv_qrcode.getHeight();
                    Bitmap qrImage = ZXingUtils.createQRImage(content, imageWidth, imageHeight);
                    iv_qrcode.setImageBitmap(qrImage);

                });
    }
    private void copy() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text as plain text; the label is not part of the pasted content.
        ClipData mClipData = ClipData.newPlainText("Label", copyContent);
        cm.setPrimaryClip(mClipData);
    }

    private void getInviteCode(){
       String inviteCode = Globals.INSTANCE.getInviteCode();
        // TextUtils treats both null and an empty string as empty.
        if (TextUtils.isEmpty(inviteCode)){
            Toast.makeText(getContext(), R.string.no_invite_code, Toast.LENGTH_SHORT).show();
            dismiss();
        }else{

            // Content is filled only when a speaker is present; otherwise the dialog stays open
            // with the layout's default content.
            if(DataManager.getInstance().getSpeaker()!=null){
                try {
                    // A link whose query holds code=AB12 shows AB12 as the code and the full link
                    // as both the link and the copy text. A link without that parameter gives a
                    // null code.
                    setContent(Uri.parse(inviteCode).getQueryParameter("code"),inviteCode,inviteCode);
                    showQRCode(inviteCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
