/*
 * Shows the user's baby spaces in a list and returns the id of the tapped one to the screen that
 * launched it. startActivity opens it for a result using the caller's request code. onCreate binds
 * views, attaches an adapter to a shared list, and then fills that list from Space.getSpaceList().
 * Tapping a row sets result code 101 with a "babyId" extra and closes.
 */
package com.dorronex.cloudtree.activities.baby_show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.BaseActivity;
import com.dorronex.cloudtree.activities.baby_show.adapter.ChooseBabyRecyclerViewAdapter;
import com.dorronex.cloudtree.activities.baby_show.widget.WrapContentLinearLayoutManager;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.model.Space;

import java.util.LinkedList;
import java.util.List;

public class ChooseBabyActivity extends BaseActivity {

  @BindView(R.id.baby_choose_back)
  ImageView baby_choose_back;
  @BindView(R.id.send_recycleView)
  RecyclerView send_recycleView;
  private ChooseBabyRecyclerViewAdapter chooseBabyRecyclerViewAdapter;
  /**
   * The adapter receives this same list instance, so the list has to be changed in place, never
   * reassigned.
   */
  private List<SpaceListEntity> list = new LinkedList<>();

  public static void startActivity(Activity activity, int id) {
    Intent intent = new Intent(activity, ChooseBabyActivity.class);
    // The id goes in as the request code, so the caller's onActivityResult gets it back to tell
    // this result apart.
    activity.startActivityForResult(intent,id);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_baby_activity);
    ButterKnife.bind(this);
    send_recycleView.setLayoutManager(new WrapContentLinearLayoutManager(this));
    send_recycleView.setItemAnimator(new DefaultItemAnimator());
    send_recycleView.setHasFixedSize(true);
    //加载适配器
    chooseBabyRecyclerViewAdapter = new ChooseBabyRecyclerViewAdapter(this, list);
    send_recycleView.setAdapter(chooseBabyRecyclerViewAdapter);
    chooseBabyRecyclerViewAdapter.setOnclickItem(new ChooseBabyRecyclerViewAdapter.OnclickItem() {
      @Override public void item(int position) {
        Intent intent = new Intent();
        // position indexes the shared list, which is the same data the adapter displays.
        intent.putExtra("babyId",list.get(position).getSpaceId());
        setResult(101,intent);
        finish();
      }
    });
    baby_choose_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED and
        // no babyId.
        finish();
      }
    });
    getData();
  }

  private void getData() {
    // Clearing first keeps a repeated call from duplicating entries, and it keeps the object the
    // adapter holds.
    list.clear();
    list.addAll(Space.getSpaceList());
    chooseBabyRecyclerViewAdapter.notifyDataSetChanged();
  }
}
