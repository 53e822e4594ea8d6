/*
 * Shows a QR code for the string passed in the "qrcodeString" extra, with an icon drawn as its
 * logo, and closes when the back image is tapped. When the space's icon name is the default name,
 * the bundled cloud image is used at once. Otherwise the icon URL is loaded through Glide, and the
 * code is drawn when that bitmap arrives.
 */
package com.dorronex.cloudtree.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.LogUtil;

public class QrcodeActivity extends AppCompatActivity {
    /**
     * These views are assigned by ButterKnife.bind in onCreate, which must come after
     * setContentView so the ids can be found.
     */
    @BindView(R.id.iv_qrcode_back)
    ImageView mIvQrcodeBack;
    @BindView(R.id.tv_qrcode_title)
    TextView mTvQrcodeTitle;
    @BindView(R.id.iv_invitepage_qrcode)
    ImageView mIvInvitepageQrcode;
    private Bitmap mBitmap;
    private String QRCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);

        mIvQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QrcodeActivity.this.finish();
            }
        });

        // getStringExtra returns null when the extra is absent.
        QRCode = getIntent().getStringExtra("qrcodeString");

        setQrcod();
    }

    private void setQrcod() {
        Bitmap bitmap = null;

        LogUtil.d("tag21", "qrcode = " + QRCode);
        // Exceptions thrown while starting the work are swallowed and leave the image view empty.
        // The Glide callback runs later, outside this try.
        try {
            final String iconUrl = Space.getSettingInfo().getIconUrl();
            String iconName = Space.getSettingInfo().getIconName();
            LogUtil.d("tag21", iconName);

            if ("default_icon_120.png".equals(iconName)) {
                bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.cloud);
                // Draws the code at 360 by 360 pixels with the given bitmap as its logo; mBitmap
                // keeps the result.
                mBitmap = CodeUtils.createImage(QRCode, 360, 360, bitmap);
                mIvInvitepageQrcode.setImageBitmap(mBitmap);
            } else {
                // With the activity, the request is tied to this activity's lifecycle.
                Glide.with(this).load(iconUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBitmap = CodeUtils.createImage(QRCode, 360, 360, resource);
                        mIvInvitepageQrcode.setImageBitmap(mBitmap);
                    }
                });
            }
        } catch (Exception e) {
        }

    }
}
