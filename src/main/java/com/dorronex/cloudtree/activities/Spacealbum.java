/*
 * Screen that lists the user's albums. onCreate binds the views and then starts a request through
 * AlbumModel.list on an IO thread, with results delivered on the main thread. A successful
 * response (rc 0) is parsed into AlbumModel's static album state, and the RecyclerView then gets a
 * fresh SpacealbumAdapter. An empty result shows a placeholder and an import button. Either import
 * view opens Checkphoto, and a local broadcast with action BROADCAST_FINISH_SPACEALBUM closes the
 * screen. onDestroy unregisters the receiver and cancels the request.
 */
package com.dorronex.cloudtree.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.SpacealbumAdapter;
import com.dorronex.cloudtree.model.AlbumModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.ToastUtil;
import com.dorronex.cloudtree.util.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Spacealbum extends BaseActivity {

    @BindView(R.id.view_back)
    ImageView view_back;
    @BindView(R.id.tv_import)
    TextView tv_import;
    @BindView(R.id.rcv_spacealbum)
    RecyclerView rcv_spacealbum;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;
    @BindView(R.id.view_default_album)
    View view_default_album;
    @BindView(R.id.tv_import_button)
    TextView tv_import_button;

    /**
     * Kept so onDestroy can cancel a request still in flight; otherwise its callbacks could touch
     * views after the activity is gone.
     */
    private Subscription albumSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudtree_spacealbum);
        // Must run before initData and initListener, since both use the bound view fields.
        ButterKnife.bind(this);

        initData();
        initListener();

        setupBroadcast();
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

        // The request runs on Schedulers.io(), and observeOn moves all three callbacks to the main
        // thread, so they may touch views directly.
        albumSubscription = AlbumModel.list(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onCompleted() {
                        // On success the spinner is hidden on completion, after onNext has run.
                        pb_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava never calls onCompleted after onError, so the spinner must also
                        // be hidden here.
                        pb_loading.setVisibility(View.GONE);
                        LogUtil.e("TREE_BASE", " album list error = " + e);
                        ToastUtil.showToast("网络不给力");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        try {

                            // The body can be read only once, so the text is kept in respStr for
                            // logging and parsing.
                            String respStr = responseBody.string();
                            LogUtil.e("TREE_BASE", " response = " + respStr);

                            JSONTokener jsonTokener = new JSONTokener(respStr);
                            // A top-level value that is not a JSON object throws on this cast; the
                            // empty catch below swallows it, and the list stays unset.
                            JSONObject jsObj = (JSONObject) jsonTokener.nextValue();

                            // Starts at -1 so that a null object or a missing rc key (jsTryInt's
                            // default is also -1) skips the success branch.
                            int rc = -1;
                            if (jsObj != null) {
                                rc = Utils.jsTryInt("rc", jsObj, -1);

                                // Overwrites a static shared through Service with the response's
                                // tm value on each reply that parses to an object.
                                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
                            }
                            if (0 == rc) {

                                // Fills AlbumModel's static album state, which getAlbumList reads
                                // just below.
                                AlbumModel.resolveAlbumList(jsObj, true);

                                rcv_spacealbum.setLayoutManager(new LinearLayoutManager(Spacealbum.this));

                                SpacealbumAdapter spacealbumAdapter = new SpacealbumAdapter();
                                rcv_spacealbum.setAdapter(spacealbumAdapter);

                                // Covers both a null and an empty list; with one or more albums,
                                // the placeholder and button keep the visibility the layout gives
                                // them.
                                if (AlbumModel.getAlbumList() == null || AlbumModel.getAlbumList().size() == 0){
                                    view_default_album.setVisibility(View.VISIBLE);
                                    tv_import_button.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {}
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate through setupBroadcast.
        LocalBroadcast.getLocalBroadcast(this).unregisterReceiver(broadcastReceiver);
        if (albumSubscription != null) {
            albumSubscription.unsubscribe();
        }
    }

    /**
     * Both import views take the same path: start Checkphoto, then record an "importalbum" event
     * with StatService.
     */
    @OnClick({R.id.tv_import_button, R.id.tv_import})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_import_button:
            case R.id.tv_import:
                Intent intent = new Intent(this, Checkphoto.class);
                startActivity(intent);
                StatService.onEvent(this, "main", "importalbum", 1);
                break;
        }
    }


    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast(this).registerReceiver("BROADCAST_FINISH_SPACEALBUM", broadcastReceiver);
    }

    /**
     * Created with the activity, so it already exists when onCreate registers it. It finishes the
     * screen only for the one action it was registered for.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtil.d("TREE_BASE", "action : " + action);

            if (action.equals("BROADCAST_FINISH_SPACEALBUM")) {
                finish();
            }
        }
    };
}
