/*
 * Shows a text entry screen whose purpose is chosen by the "action" intent extra: 103 edits the
 * relation to the baby, 106 edits a nickname, 109 enters a footmark. prepareViews sizes the views
 * and sets title, hint and length limit per action. For 103 and 109 it also fills a history list
 * from shared Service lists, and tapping an entry fills the field and triggers save. onClick
 * ignores rapid taps, checks the space-stripped text and passes it on as a local broadcast (or,
 * for an immediate invite, opens InvitePageActivity) before closing. The keyboard is hidden when
 * back is pressed in the field or the history list is touched.
 */
package com.dorronex.cloudtree.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.adapter.SearchingAdapter;
import com.dorronex.cloudtree.entity.RelationListEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.util.LengthFilter;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;
import com.dorronex.cloudtree.view.BackEditText;
import com.dorronex.cloudtree.view.CloudLinearLayoutManager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

public class Modifyrelation extends BaseActivity implements View.OnClickListener {
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private BackEditText et_relation_text;
	private TextView tv_cancel, tv_save;

	private RecyclerView rcv_history;
	private RelativeLayout rl_relation_bg;
	private AutoRelativeLayout layout_title;
	private View view_clear_button;
	private TextView tv_title_text;
	/**
	 * Read from the intent in prepareViews; any value other than 103, 106 or 109 keeps the default
	 * title and the save button just closes the screen.
	 */
	private int action = 0;
    InputMethodManager inputMethodManager = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_customrelation);
		prepareViews();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private String cacheCommentText = "";

    /**
     * 功能：隐藏输入法软键盘
     */

    private boolean hideKeyboard() {
        boolean ret = false;
        if(inputMethodManager.isActive(et_relation_text)){
            LogUtil.d("TREE_BASE", "hideKeyboard true--->");
            tv_cancel.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_relation_text);
            layout_title.requestFocus();
            ret = true;
        }
        return ret;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void prepareViews() {

		// Must be read before the branches below, which pick title, hint, history and length limit
		// from it.
		action = getIntent().getIntExtra("action", 0);

		layout_title = (AutoRelativeLayout) this.findViewById(R.id.layout_title);
		AutoUtils.autoSize(layout_title);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		// Unit 0 is pixels, so the size scales with Utils.px() rather than with the system font
		// setting.
		tv_title_text.setTextSize(0, 10f*Utils.px());
        tv_cancel.setOnClickListener(this);
		tv_save.setOnClickListener(this);
        int padding = (int) (12 * Utils.getMinDensity());
        tv_cancel.setPadding( padding,0, 0, 0);
        tv_save.setPadding( 0, 0, padding, 0);

		rl_relation_bg = (RelativeLayout) findViewById(R.id.rl_relation_bg);
		Utils.scalParamFix(rl_relation_bg, 34);
		et_relation_text = (BackEditText)findViewById(R.id.et_relation_text);
        et_relation_text.setTextSize(0, 8f*Utils.px());
		view_clear_button = (View)findViewById(R.id.view_clear_button);
		rcv_history = (RecyclerView)findViewById(R.id.rcv_history);
		setSearchingList();


        Utils.scalParamFix(view_clear_button, 52);

		// Limit passed to LengthFilter: 10 for relations (103), 20 for nicknames (106) and
		// footmarks (109).
		int textLen = 20;

		if(action == 103){
			textLen = 10;
			tv_title_text.setText("修改关系");
			et_relation_text.setHint("请输入与宝宝的关系");

			if (getIntent().getBooleanExtra("immediatelyInvite",false)) {
				tv_save.setText("确定");
			}
            searchingAdapter = new SearchingAdapter(this,new SearchingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String selText) {
                    // An empty selection from the adapter clears the stored relation history and
                    // rebinds the list.
                    if(TextUtils.isEmpty(selText)){
                        SharePreferencesUtil.saveRelationhistory("");
                        searchingAdapter.setData(Service.relationHistoryList);
                    }else{
                        et_relation_text.setText(selText);
                        // Routes through onClick, so the same validation, history save and 500 ms
                        // tap guard apply as for a manual tap.
                        tv_save.performClick();
                    }
                }
            });
            //历史记录为空时从本地读取
            if(Service.relationHistoryList.size() == 0){
                // Stored history is loaded into the shared list only the first time; after that
                // the in-memory list is reused.
                SharePreferencesUtil.readRelationhistoryList();
            }
            searchingAdapter.setData(Service.relationHistoryList);
            rcv_history.setAdapter(searchingAdapter);
		}else if(action == 106){
			String nickname = getIntent().getStringExtra("nickname");
			tv_title_text.setText("修改昵称");
			et_relation_text.setHint("请输入昵称");
			if(!TextUtils.isEmpty(nickname)){
				et_relation_text.setText(nickname);
				et_relation_text.setSelection(nickname.length());
	    	}
            // Set after "nickname", so "nick" wins when both extras are present.
            String nick = getIntent().getStringExtra("nick");
            if (!TextUtils.isEmpty(nick)) {
                et_relation_text.setText(nick);
            }
		}else if(action == 109){
			textLen = 20;
			tv_title_text.setText("小脚印");
			et_relation_text.setHint("请输入新的小脚印");
			tv_save.setText("确定");
            searchingAdapter = new SearchingAdapter(this,new SearchingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String selText) {
                    if(TextUtils.isEmpty(selText)){
                        SharePreferencesUtil.saveFoothistory("");
                        searchingAdapter.setData(Service.footHistoryList);
                    }else{
                        et_relation_text.setText(selText);
                        tv_save.performClick();
                    }

                }
            });
            //历史记录为空时从本地读取
            if(Service.footHistoryList.size() == 0){
                SharePreferencesUtil.readFoothistoryList();
            }
            searchingAdapter.setData(Service.footHistoryList);
            rcv_history.setAdapter(searchingAdapter);

        }
		// Replaces any filters set in the layout.
		InputFilter[] filters = {new LengthFilter(this, textLen)};
		et_relation_text.setFilters(filters);
        // Hides the keyboard when the back key is pressed while the field has the keyboard.
        et_relation_text.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView textView) {
                hideKeyboard();
            }
        });

        et_relation_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Touching the history list hides the keyboard; returning false lets scrolling and item
        // clicks proceed.
        rcv_history.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

	}
   private void setSearchingList() {
        LinearLayoutManager linearLayoutManager = new CloudLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
       rcv_history.setLayoutManager(linearLayoutManager);
    }
	/**
	 * Hides the keyboard using the field's window token, whatever view has focus.
	 */
	private void hideInputboard() {   
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		    imm.hideSoftInputFromWindow(et_relation_text.getWindowToken(), 0);   
	}

    /**
     * Time of the last accepted tap, used by onClick to drop taps that come less than 500 ms
     * apart.
     */
    private long clickTick = 0;
    private SearchingAdapter searchingAdapter;

    @Override
    public void onClick(View v) {
        long tick = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1300 ms differ by 300, so the second is ignored; a tap at
        // 1600 ms differs from the last accepted one by 600 and goes through. Math.abs also lets a
        // tap through if the clock has moved backwards.
        if(Math.abs(tick - clickTick) >= 500) {
            clickTick = tick;
            switch(v.getId()){
                case R.id.tv_cancel:
                    finish();
                    break;
                case R.id.tv_save:
                    hideInputboard();
                    // Only plain spaces are removed, so "mom  " becomes "mom" and "a b" becomes
                    // "ab"; text made only of spaces counts as empty.
                    String mContent = et_relation_text.getText().toString().replace(" ","");
                    if(action == 106){
                        if(TextUtils.isEmpty(mContent)){
                            Toast.makeText(this, "你还没输入昵称呐，马上输入吧!",Toast.LENGTH_SHORT).show();
                            // Breaking here skips finish(), so the screen stays open for another
                            // try.
                            break;
                        }
                        Intent it2 = new Intent("BROADCAST_INPUT_NICKNAME");
                        it2.putExtra("nickname", mContent);
                        LocalBroadcast.getLocalBroadcast(this).sendBroadcast(it2);
                    }else if(action == 103){
                        if(TextUtils.isEmpty(mContent)){
                            Toast.makeText(this, "你还没输入与宝宝的关系呐，马上输入吧!",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (getIntent().getBooleanExtra("immediatelyInvite",false)) {
                            // A known relation opens the invite page directly and skips the
                            // history save and broadcast. An unknown one falls through to the
                            // normal path below.
                            RelationListEntity mRelation = Common.getRelationEntity (mContent);
                            if(null != mRelation) {
                                Intent it = new Intent(this, InvitePageActivity.class);
                                it.putExtra("relation",mRelation);
                                startActivity(it);
                                finish();
                                break;
                            }
                        }
                        //保存历史记录
                        SharePreferencesUtil.saveRelationhistory(mContent);

                        // The relation is looked up again with the same call, which can give null
                        // for text that has no matching entry; needInvite is copied from the
                        // incoming intent.
                        Intent it = new Intent("BROADCAST_INPUT_RELATION");
                        it.putExtra("needInvite",getIntent().getBooleanExtra("needInvite",false));
                        it.putExtra("relation",Common.getRelationEntity(mContent));
                        LocalBroadcast.getLocalBroadcast(this).sendBroadcast(it);
                    } else if(action == 109){
                        if(TextUtils.isEmpty(mContent)){
                            Toast.makeText(this, "你还没输入小脚印内容呐，马上输入吧!",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        SharePreferencesUtil.saveFoothistory(mContent);
                        Intent it1 = new Intent("BROADCAST_INPUT_FOOTMARK");
                        it1.putExtra("footmark", mContent);
                        LocalBroadcast.getLocalBroadcast(this).sendBroadcast(it1);
                    }
                    // Reached after any accepted save, including an unknown action; the empty-text
                    // cases break out before it.
                    finish();
                    break;
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
		return super.onKeyDown(keyCode, key);
	}
	

}
