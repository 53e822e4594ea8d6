/*
 * Screen that shows one album's contents. It reads type, id and title from the launching Intent,
 * and shows the title. It requests AlbumModel.detail on an IO thread and handles the reply on the
 * main thread. When the JSON reply has rc 0, the reply is parsed into AlbumModel's detail state
 * and a new AlbumDetailAdapter is attached to the RecyclerView.
 */
package com.dorronex.cloudtree.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.adapter.AlbumDetailAdapter;
import com.dorronex.cloudtree.model.AlbumModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpacealbumDetail extends BaseActivity {

    @BindView(R.id.view_back)
    ImageView view_back;
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    @BindView(R.id.rcv_spacealbum)
    RecyclerView rcv_spacealbum;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;

    /**
     * Filled from Intent extras in onCreate before initData uses them; type and id fall back to 0
     * when an extra is absent.
     */
    private int type = 0;
    private long id = 0;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_spacealbumdetail);
        ButterKnife.bind(this);

        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getLongExtra("id", 0l);
        // getStringExtra returns null when the extra is missing, which replaces the "" default.
        title = getIntent().getStringExtra("title");

        tv_title_text.setText(title);

        initData();
        initListener();

    }

    private void initListener() {
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){

        // The Subscription is not kept, so no reference to this request remains for cancelling it.
        AlbumModel.detail(this, type, this.id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {
                        pb_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does not run after an error, so the spinner is hidden here
                        // as well.
                        pb_loading.setVisibility(View.GONE);
                        LogUtil.e("TREE_BASE", " detail error = " + e);
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {

                            String respStr = responseBody.string();
                            LogUtil.e("TREE_BASE", " response = " + respStr);

                            JSONTokener jsonTokener = new JSONTokener(respStr);
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();

                            // The -1 default makes a null object or a missing rc count as failure,
                            // so only rc 0 fills the list.
                            int rc = -1;
                            if (jsObj != null) {
                                rc = Utils.jsTryInt("rc", jsObj, -1);

                                // Updates the shared last server time in Service from the reply's
                                // tm field.
                                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
                            }
                            if (0 == rc) {

                                // Must run before the adapter is created, because it fills the
                                // AlbumModel state for this album.
                                AlbumModel.resolveAlbumDetail(jsObj, true);

                                rcv_spacealbum.setLayoutManager(new LinearLayoutManager(SpacealbumDetail.this));

                                AlbumDetailAdapter albumDetailAdapter = new AlbumDetailAdapter();
                                rcv_spacealbum.setAdapter(albumDetailAdapter);
                            }
                        } catch (Exception e) {
                            // Parse and cast failures are logged here and leave the list empty.
                            LogUtil.e("TREE_BASE", " parse error = " + e);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
