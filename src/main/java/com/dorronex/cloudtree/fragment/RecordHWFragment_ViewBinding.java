/*
 * Binds and unbinds RecordHWFragment's two view fields for ButterKnife. The constructor looks up
 * the RecyclerView and the XRefreshView by id in the inflated layout and writes them into the
 * fragment, and unbind sets both back to null. unbind may run only once for each binding, because
 * a second call finds target cleared and throws.
 */
package com.dorronex.cloudtree.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorronex.cloudtree.R;

public class RecordHWFragment_ViewBinding implements Unbinder {
  private RecordHWFragment target;

  @UiThread
  public RecordHWFragment_ViewBinding(RecordHWFragment target, View source) {
    this.target = target;

    target.mRcvRecordfmHw = Utils.findRequiredViewAsType(source, R.id.rcv_recordfm_hw, "field 'mRcvRecordfmHw'", RecyclerView.class);
    target.mXrefRecordfmHw = Utils.findRequiredViewAsType(source, R.id.xref_recordfm_hw, "field 'mXrefRecordfmHw'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordHWFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvRecordfmHw = null;
    target.mXrefRecordfmHw = null;
  }
}
