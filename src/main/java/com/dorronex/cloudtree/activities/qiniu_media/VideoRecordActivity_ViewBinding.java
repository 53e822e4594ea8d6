/*
 * Binds a VideoRecordActivity's views by resource id into its fields and clears them again on
 * unbind. Either constructor fills every field, and unbind sets them all back to null. The binding
 * is meant to be released once, when the activity no longer needs its views.
 */
package com.dorronex.cloudtree.activities.qiniu_media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronex.cloudtree.R;

public class VideoRecordActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; null means unbind has already run.
     */
    private VideoRecordActivity target;

    @UiThread
    public VideoRecordActivity_ViewBinding(VideoRecordActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoRecordActivity_ViewBinding(VideoRecordActivity target, View source) {
        this.target = target;

        // Each required lookup fails if the id is missing under source, and the quoted field name
        // goes into that error; the AsType variants also cast the result to TextView or ImageView.
        target.img_video_layout = Utils.findRequiredView(source, R.id.img_video_layout, "field 'img_video_layout'");
        target.img_textView = Utils.findRequiredViewAsType(source, R.id.img_textView, "field 'img_textView'", TextView.class);
        target.video_textView = Utils.findRequiredViewAsType(source, R.id.video_textView, "field 'video_textView'", TextView.class);
        target.yuandian = Utils.findRequiredView(source, R.id.yuandian, "field 'yuandian'");
        target.img_video_layout_yd = Utils.findRequiredView(source, R.id.img_video_layout_yd, "field 'img_video_layout_yd'");
        target.qh_switch = Utils.findRequiredView(source, R.id.qh_switch, "field 'qh_switch'");
        target.xiayibu = Utils.findRequiredView(source, R.id.xiayibu, "field 'xiayibu'");
        target.chongpai = Utils.findRequiredView(source, R.id.chongpai, "field 'chongpai'");
        target.img_textView_show = Utils.findRequiredViewAsType(source, R.id.img_textView_show, "field 'img_textView_show'", ImageView.class);
        target.video_bdsp = Utils.findRequiredView(source,R.id.video_bdsp,"field 'video_bdsp'");
        target.text_bdsp = Utils.findRequiredView(source, R.id.text_bdsp,"field 'text_bdsp'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoRecordActivity target = this.target;
        // Guards against a second unbind; clearing twice is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so a later call hits the
        // guard above.
        this.target = null;

        target.img_video_layout = null;
        target.img_textView = null;
        target.video_textView = null;
        target.yuandian = null;
        target.img_video_layout_yd = null;
        target.qh_switch = null;
        target.xiayibu = null;
        target.chongpai = null;
        target.img_textView_show = null;
        target.video_bdsp=null;
        target.text_bdsp=null;
    }
}
