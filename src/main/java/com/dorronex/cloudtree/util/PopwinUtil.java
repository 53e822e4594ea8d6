/*
 * Builds and shows the app's popup windows: a small sliding action bar with share, like and
 * comment panels anchored beside a list item, and several full-screen dimmed sheets with bottom
 * buttons for saving an image, editing or deleting a feed entry, removing a family member,
 * deleting a baby space and updating or deleting a growth record. The action bar keeps its state
 * in static fields, so showPopwinComment toggles it open or closed and closePopwinComment can
 * close it and run its end callback from elsewhere. Each full-screen sheet uses its content view's
 * tag as a one-shot guard: the tag is set after showing, and the first handled tap clears it, so
 * later taps do nothing. Destructive actions open a DialogFactory prompt and do their work only in
 * its onLeftClick.
 */
package com.dorronex.cloudtree.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Newgrow;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.dialog.DialogAdapter;
import com.dorronex.cloudtree.dialog.DialogFactory;
import com.dorronex.cloudtree.entity.FeedListEntity;
import com.dorronex.cloudtree.entity.GrowListEntity;
import com.dorronex.cloudtree.entity.MessageDetailEntity;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.Grow;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Share;
import com.dorronex.cloudtree.model.Space;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PopwinUtil {

    /**
     * True while the action bar counts as open; showPopwinComment branches on it, and every tap
     * handler and the dismiss listener clear it.
     */
    private static boolean isCommentShow = false;
    /**
     * Window of the most recently opened action bar; each open replaces it, and closing does not
     * reset it to null.
     */
    private static PopupWindow popupCommentWin = null;
    /**
     * Inflated content of the most recent action bar, used to play the slide-out animation and to
     * post delayed dismissals.
     */
    private static View popupWindow_view = null;
    /**
     * The endRunnable from the latest open, kept so closePopwinComment can run it without the
     * caller passing it again.
     */
    private static Runnable listenerRunnable = null;
    
    /**
     * Does nothing unless the flag is set; it clears the flag first, runs the stored end callback
     * and then dismisses the window if it is still showing. Anything thrown by the callback or the
     * dismissal is caught and dropped, so the caller never sees it.
     */
    public static void closePopwinComment() {
        if (isCommentShow) {
            isCommentShow = false;
            try {
                // The stored callback is not cleared after running; the flag check above is what
                // stops this method from running it twice.
                if (listenerRunnable != null) {
                    listenerRunnable.run();
                }

                if (popupCommentWin != null && popupCommentWin.isShowing()) {
                    // The callback has just run; the dismiss listener must not run it again.
                    popupCommentWin.setOnDismissListener(null);
                    popupCommentWin.dismiss();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Works as a toggle on isCommentShow. When set, the current bar slides out and its window is
     * dismissed 200 ms later. When clear, it stores endRunnable, runs startRunnable, builds and
     * wires the bar and shows it beside v. startRunnable is run without a null check, while every
     * use of endRunnable is guarded, so endRunnable may be null but startRunnable may not.
     */
    public static void showPopwinComment(final Context ctx, final View v,
            final FeedListEntity entity, final int itemPosition, final int itemHeight,
            Runnable startRunnable, final Runnable endRunnable) {
        // This choice selects the broadcast action, the stat event names, the share type byte and
        // whether the like state is also written through Feed.setFeedLike.
        final boolean isMsgDetail = entity instanceof MessageDetailEntity;
        if (isCommentShow) {
            isCommentShow = false;
            Animation loadAnimation2 = AnimationUtils.loadAnimation(ctx,
                    R.anim.slidingactivity_jing_left);
            loadAnimation2.setFillAfter(true);
            popupWindow_view.startAnimation(loadAnimation2);
            // Captured in a local so the delayed dismiss closes this window even if a new open
            // replaces the static field within the 200 ms.
            final PopupWindow closingWin = popupCommentWin;
            // The 200 ms delay lets the slide-out animation started above play before the window
            // disappears; the dismiss listener of that window still runs afterwards.
            popupWindow_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closingWin.dismiss();
                }
            }, 200);
        } else {
            isCommentShow = true;
            listenerRunnable = endRunnable;
            startRunnable.run();
            Space.getSettingInfo();
            popupWindow_view = LayoutInflater.from(ctx).inflate(
                    R.layout.dialog_cloudtree_comment3, null, false);
            View rl_share_panel = popupWindow_view.findViewById(R.id.rl_share_panel);
            View rl_zan_panel = popupWindow_view.findViewById(R.id.rl_zan_panel);
            View rl_comment_panel = popupWindow_view.findViewById(R.id.rl_comment_panel);

            View view_share = popupWindow_view.findViewById(R.id.view_share);
            Utils.scalParamFix(view_share, 48);
            View view_zan = popupWindow_view.findViewById(R.id.view_zan);
            Utils.scalParamFix(view_zan, 48);
            View view_comment = popupWindow_view.findViewById(R.id.view_comment);
            Utils.scalParamFix(view_comment, 48);

            // Bar size scales with Utils.getMinDensity: if it returns 2.0, height = 80 px and
            // width = (int) (3.8f * 80) = 304 px.
            int height = (int) (40 * Utils.getMinDensity());
            int width = (int) (3.8f * height);

            popupCommentWin = new PopupWindow(popupWindow_view, width, height, true);
            // The click handlers dismiss through this local, not the static field, so each one
            // closes the window it was attached to.
            final PopupWindow shownWin = popupCommentWin;
            // One slide-out animation is shared by all handlers; fillAfter keeps its last frame so
            // the content stays in its end position until the window is dismissed.
            final Animation loadAnimation2 = AnimationUtils.loadAnimation(ctx,
                    R.anim.slidingactivity_jing_left);
            loadAnimation2.setFillAfter(true);

            // Overrides the focusable flag passed to the constructor; PopupWindow applies the
            // value set before showAtLocation.
            popupCommentWin.setFocusable(false);
            int shockindex = 0;
            // Arguments are evaluated left to right, so shockindex++ makes shockindex 1 before the
            // comparison: the three icons get indices 0, 1 and 2, and only this first call passes
            // true.
            Utils.invokeEffect(view_share, 60, shockindex++, 300, shockindex == 1);
            Utils.invokeEffect(view_zan, 60, shockindex++, 300, false);
            Utils.invokeEffect(view_comment, 60, shockindex++, 300, false);

            // One-element array so the anonymous listeners can share a mutable flag; each tap path
            // sets it after deciding to run endRunnable itself, which keeps the dismiss listener
            // from running it a second time.
            final boolean[] endDone = new boolean[1];
            popupCommentWin.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听时会调用的方法

                @Override
                public void onDismiss() {
                    // Every dismissal, including one made by the system, clears the flag and runs
                    // the end callback unless a tap on the popup has already run it.
                    isCommentShow = false;
                    if (endRunnable != null && !endDone[0]) {
                        endRunnable.run();
                    }
                }
            });
            // Returning false leaves the touch unconsumed. This path runs the end callback and
            // dismisses at once through the static field, with no 200 ms delay.
            popupWindow_view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isCommentShow = false;
                    endDone[0] = true;
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                    popupWindow_view.startAnimation(loadAnimation2);
                    popupCommentWin.dismiss();
                    return false;
                }
            });
            // Toggles the like state: islike 1 becomes 0 and Feed.clike is called; any other
            // value, 0 included, becomes 1 and Feed.like is called. likeChanged is set in both
            // branches, and only message-detail entries also go through Feed.setFeedLike.
            OnClickListener zanListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentShow = false;
                    endDone[0] = true;
                    if (entity.getIslike() == 1) {
                        entity.setLikeChanged(true);
                        entity.setIslike((byte) 0);
                        if (isMsgDetail)
                            Feed.setFeedLike(entity.getFeedId(), entity.getSpaceId(), (byte) 0);
                        Feed.clike(entity.getFeedId(), entity.getSpaceId(), false);
                    } else {
                        entity.setLikeChanged(true);
                        entity.setIslike((byte) 1);
                        if (isMsgDetail)
                            Feed.setFeedLike(entity.getFeedId(), entity.getSpaceId(), (byte) 1);
                        Feed.like(entity.getFeedId(), entity.getSpaceId(), false);
                    }
                    // The stat event name depends on the entry type, so likes from message detail
                    // and from the feed are counted apart.
                    StatService.onEvent(ctx, "main", isMsgDetail ? "msgpraise" : "feedpraise", 1);
                    popupWindow_view.startAnimation(loadAnimation2);
                    // The end callback runs right away, before the delayed dismiss, and endDone
                    // above keeps the dismiss listener from repeating it.
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                    popupWindow_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownWin.dismiss();
                        }
                    }, 200);
                    // Only entries with a nonzero tag id set these two global flags; a zero tag id
                    // leaves them as they are.
                    if (entity.getTagId() != 0) {
                        AppConst.FOOT_PRINT_CHANGE = 1;
                        AppConst.REFRESH_FOOT = true;
                    }

                }
            };
            rl_zan_panel.setOnClickListener(zanListener);

            // A comment tap does no network work here; it sends a local broadcast whose action
            // depends on the entry type, with UI_TYPE 1, the feed and space ids, and the row
            // position and height passed in by the caller.
            OnClickListener commentListerner = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isCommentShow = false;
                    endDone[0] = true;
                    Intent intent = new Intent(isMsgDetail ? "RECEIVE_MSGDETAIL_UI_UPDATE"
                            : "RECEIVE_UI_UPDATE");
                    intent.putExtra("UI_TYPE", 1);
                    intent.putExtra("feedId", entity.getFeedId());
                    intent.putExtra("spaceId", entity.getSpaceId());
                    intent.putExtra("itemPosition", itemPosition);
                    intent.putExtra("itemHeight", itemHeight);
                    LocalBroadcast.getLocalBroadcast(ctx).sendBroadcast(intent);
                    StatService.onEvent(ctx, "main", isMsgDetail ? "msgtalk" : "feedtalk", 1);
                    popupWindow_view.startAnimation(loadAnimation2);
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                    popupWindow_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownWin.dismiss();
                        }
                    }, 200);
                }
            };
            rl_comment_panel.setOnClickListener(commentListerner);
            // A share tap calls Share.feedApplyapp with type byte 2 for message-detail entries and
            // 1 otherwise, but only when Utils.isWeixinInstalled reports true; otherwise it shows
            // a short toast. The share stat event is recorded in both cases.
            OnClickListener shareListerner = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isCommentShow = false;
                    endDone[0] = true;
                    if (Utils.isWeixinInstalled(ctx)) {
                        Share.feedApplyapp(entity.getFeedId(), isMsgDetail ? (byte) (2) : (byte) 1);
                    } else {
                        Toast.makeText(ctx, "亲，请先安装微信~", Toast.LENGTH_SHORT).show();
                    }
                    StatService.onEvent(ctx, "main", "share", 1);
                    popupWindow_view.startAnimation(loadAnimation2);
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                    popupWindow_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownWin.dismiss();
                        }
                    }, 200);
                }
            };
            rl_share_panel.setOnClickListener(shareListerner);
            // The window's left edge is placed width pixels left of the anchor's left edge, top
            // edges aligned: an anchor at screen (900, 500) with a 304 px wide bar puts the window
            // at (596, 500).
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popupCommentWin.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - width,
                    location[1]);
            // The slide-in animation starts after showAtLocation, so it plays on content that is
            // already on screen.
            Animation loadAnimation = AnimationUtils.loadAnimation(ctx,
                    R.anim.slidingactivity_chu_left);
            loadAnimation.setFillAfter(true);
            popupWindow_view.startAnimation(loadAnimation);
        }
    }

    /**
     * Shows a full-screen dimmed sheet with save and cancel buttons. Save runs saveRunnable on a
     * new background thread and closes the sheet at once; cancel or a tap on the container slides
     * the buttons out and closes 200 ms later. Any work saveRunnable does on views has to be
     * posted back to the main thread, because it does not run on it.
     */
    public static synchronized void showSaveimgDialog(final Context context,
            final Runnable saveRunnable) {
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_cloudtree_saveimg, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        // 0x44 alpha is 68 of 255, about 27 percent black, drawn behind the sheet.
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        // The tag is the one-shot guard: non-null means no button has been handled yet, and every
        // handler checks and clears it before acting.
        contentView.setTag(new Object());

        View container = contentView.findViewById(R.id.container);
        final View rl_buttons = contentView.findViewById(R.id.rl_buttons);

        TextView tv_cancel_button = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView tv_save_button = (TextView) contentView.findViewById(R.id.tv_save_button);
        
        tv_save_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the tag first makes a double tap start saveRunnable only once; this
                // path dismisses immediately, without the slide-out animation.
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    if (saveRunnable != null) {
                        new Thread(saveRunnable).start();
                    }
                    adPopupWindow.dismiss();
                }
            }
        });

        // fillAfter on both animations keeps the buttons at their final position, so after the
        // slide-out they stay off-screen until the dismissal.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        final Animation loadAnimation2 = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom);
        loadAnimation.setFillAfter(true);
        loadAnimation2.setFillAfter(true);

        rl_buttons.startAnimation(loadAnimation);

        // The tag is cleared at once, so taps during the 200 ms slide-out are ignored and the
        // window is dismissed only once.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);

                    rl_buttons.startAnimation(loadAnimation2);
                    rl_buttons.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adPopupWindow.dismiss();
                        }
                    }, 200);
                }
            }
        };
        // Taps on the container and on the cancel button share one listener, so both close the
        // sheet the same way.
        container.setOnClickListener(l);
        tv_cancel_button.setOnClickListener(l);

        TextView[] views = new TextView[] {
                tv_cancel_button, tv_save_button
        };
        // Each button is scaled with 57 and gets a text size of 10 × Utils.px() in raw pixels,
        // e.g. 30 px if Utils.px() returns 3.
        for (int i = 0; i < views.length; i++) {
            Utils.scalParamFix(views[i], 57);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
        }

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听方法

            @Override
            public void onDismiss() {
                if (contentView.getTag() == null) {
                }
            }
        });

    }

    /**
     * Shows a full-screen sheet with edit, delete and cancel buttons for one feed entry. Delete
     * opens a confirmation prompt, and only its left button deletes; edit starts the intent
     * supplied by the caller. Each button handles at most one tap through the content view's tag.
     */
    public static synchronized void showDeletefeedDialog(final Activity context, final long feedId,
            final Intent intent) {
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_cloudtree_editfeed, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());

        View container = contentView.findViewById(R.id.container);
        TextView tv_cancel_button = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView tv_delete_button = (TextView) contentView.findViewById(R.id.tv_delete_button);
        TextView tv_edit_button = (TextView) contentView.findViewById(R.id.tv_edit_button);

        tv_delete_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);

                    // Only onLeftClick is overridden, so deletion, its stat event and the two
                    // AppConst flags happen only from the red left button of the prompt.
                    DialogFactory.showSimplePromptDialog(context, (new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            StatService.onEvent(context, "main", "feeddetail_delete", 1);
                            Feed.delete(feedId);
                            AppConst.FOOT_PRINT_CHANGE = 1;
                            AppConst.REFRESH_FOOT = true;
                        }
                    }).putParameter("leftColor", Color.parseColor("#ff0000"))
                            .putParameter("leftCommand", "删除")
                            .putParameter("rightCommand", "取消")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "确定删除这条记录吗?"));
                    // The sheet is dismissed as soon as the prompt is requested, without waiting
                    // for the user's choice in it.
                    adPopupWindow.dismiss();
                }
            }
        });

        tv_edit_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's intent is started as given; nothing is added to it here.
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    // 编辑
                    context.startActivity(intent);
                    StatService.onEvent(context, "main", "feeddetail_edit", 1);
                    adPopupWindow.dismiss();
                }
            }
        });

        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            }
        };
        container.setOnClickListener(l);
        tv_cancel_button.setOnClickListener(l);

        TextView[] views = new TextView[] {
                tv_cancel_button, tv_delete_button, tv_edit_button
        };
        // Same scaling and pixel text size as the save sheet, applied to all three buttons.
        for (int i = 0; i < views.length; i++) {
            Utils.scalParamFix(views[i], 57);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
        }

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听方法

            @Override
            public void onDismiss() {
                if (contentView.getTag() == null) {
                }
            }
        });

    }

    /**
     * Shows a full-screen sheet for removing a family member, or for leaving when muid equals
     * Service.uid. The button label and prompt text are chosen by that same comparison. Confirming
     * calls Space.backedout(muid), records a stat event and finishes the calling activity.
     */
    public static synchronized void showDeletefriendDialog(final Activity context,
            final long muid) {

        // 加载dialog的xml设计文件
        final View contentView = LayoutInflater.from(context).inflate(R.layout.cloudtree_deletefriend,
                null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());

        View container = contentView.findViewById(R.id.container);
        TextView tv_cancel_button = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView tv_delete_button = (TextView) contentView.findViewById(R.id.tv_delete_button);
        // Comparing against Service.uid tells the current user leaving apart from removing someone
        // else; each case gets its own label here and its own prompt below.
        tv_delete_button.setText(muid == Service.uid ? "退出亲友团" : "移除该亲友");
        tv_delete_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);

                    DialogFactory.showSimplePromptDialog(context, (new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            Space.backedout(muid);
                            StatService.onEvent(context, "main", "backedout", 1);
                            // The activity is finished right after the Space.backedout call,
                            // whether the user left or removed someone else.
                            context.finish();
                        }
                    }).putParameter("leftColor", Color.parseColor("#ff0000"))
                            .putParameter("leftCommand", "确定")
                            .putParameter("rightCommand", "取消")
                            .putParameter("closeEnabled", true)
                            .putParameter(
                                    "prompt",
                                    muid == Service.uid ? "退出后将不能再查看宝宝相关信息，确认退出？"
                                            : "移除后对方将不能再查看宝宝相关信息，确认移除？"));
                    adPopupWindow.dismiss();
                }
            }
        });

        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            }
        };
        container.setOnClickListener(l);
        tv_cancel_button.setOnClickListener(l);

        TextView[] views = new TextView[] {
                tv_cancel_button, tv_delete_button
        };
        // Besides the shared scaling and text size, these buttons get fake-bold text.
        for (int i = 0; i < views.length; i++) {
            Utils.scalParamFix(views[i], 57);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
            views[i].getPaint().setFakeBoldText(true);
        }

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听方法

            @Override
            public void onDismiss() {
                if (contentView.getTag() == null) {
                }
            }
        });

    }

    /**
     * Shows the same layout as the family-member sheet, relabeled for deleting a baby space.
     * Confirming calls Space.delete(spaceId) and records a stat event; unlike the family-member
     * sheet, the activity stays open.
     */
    public static synchronized void showDeletebabyDialog(final Activity context, final long spaceId) {

        // 加载dialog的xml设计文件
        final View contentView = LayoutInflater.from(context).inflate(R.layout.cloudtree_deletefriend,
                null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());

        View container = contentView.findViewById(R.id.container);
        TextView tv_cancel_button = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView tv_delete_button = (TextView) contentView.findViewById(R.id.tv_delete_button);
        tv_delete_button.setText("删除该宝宝");
        tv_delete_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);

                    DialogFactory.showSimplePromptDialog(context, (new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            Space.delete(spaceId);
                            StatService.onEvent(context, "main", "deletebaby", 1);
                        }
                    }).putParameter("leftColor", Color.parseColor("#ff0000"))
                            .putParameter("leftCommand", "确定")
                            .putParameter("rightCommand", "取消")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "删除宝宝的云朵树后，里面所有照片和视频将被删掉，确认删除？"));
                    adPopupWindow.dismiss();
                }
            }
        });

        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            }
        };
        container.setOnClickListener(l);
        tv_cancel_button.setOnClickListener(l);

        TextView[] views = new TextView[] {
                tv_cancel_button, tv_delete_button
        };
        for (int i = 0; i < views.length; i++) {
            Utils.scalParamFix(views[i], 57);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
            views[i].getPaint().setFakeBoldText(true);
        }

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听方法

            @Override
            public void onDismiss() {
                if (contentView.getTag() == null) {
                }
            }
        });

    }

    /**
     * Shows a full-screen sheet with update, delete and cancel buttons for one growth record.
     * Confirmed deletion calls Grow.delete on the io scheduler and handles the reply on the main
     * thread; update opens the Newgrow screen.
     */
    public static synchronized void showOperategrowDialog(final Context context,
            final GrowListEntity grow) {
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_cloudtree_operategrow, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());

        View container = contentView.findViewById(R.id.container);
        TextView tv_cancel_button = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView tv_delete_button = (TextView) contentView.findViewById(R.id.tv_delete_button);
        TextView tv_update_button = (TextView) contentView.findViewById(R.id.tv_update_button);

        tv_delete_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);

                    DialogFactory.showSimplePromptDialog(context, (new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            // observeOn(mainThread) puts onNext and onError on the main thread,
                            // which is where the toasts and the broadcast below run.
                            Grow.delete(context, grow.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(context, "删除失败!",
                                                    Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onNext(ResponseBody body) {
                                            try {
                                                String response = body.string();
                                                LogUtil.e("TREE_BASE", " response = " + response);
                                                JSONTokener jsonTokener = new JSONTokener(response);
                                                JSONObject jsObj = (JSONObject) jsonTokener
                                                        .nextValue();
                                                // rc starts at -1 and is passed -1 as the default,
                                                // so a null object keeps the failure path; only rc 0
                                                // counts as success.
                                                int rc = -1;
                                                if (jsObj != null) {
                                                    rc = Utils.jsTryInt("rc", jsObj, -1);
                                                }
                                                // On rc 0 the record is removed locally by id and
                                                // RECEIVE_DELETEGROW_RESULT is broadcast, e.g.
                                                // {"rc":0} takes this branch and {"rc":3} shows the
                                                // failure toast. A reply that cannot be read or cast
                                                // to a JSONObject ends in the catch below, with
                                                // neither a toast nor a broadcast.
                                                if (rc == 0) {
                                                    Grow.deleteGrowById(grow.getId());
                                                    LocalBroadcast
                                                            .getLocalBroadcast(context)
                                                            .sendBroadcast(
                                                                    new Intent("RECEIVE_DELETEGROW_RESULT"));
                                                } else {
                                                    Toast.makeText(context, "删除失败!",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {

                                            }

                                        }
                                    });
                            // The stat event is recorded when the user confirms, before the server
                            // replies, so it counts attempts and not successful deletions.
                            StatService.onEvent(context, "main", "deletegrow", 1);
                        }
                    }).putParameter("leftColor", Color.parseColor("#ff0000"))
                            .putParameter("leftCommand", "确定")
                            .putParameter("rightCommand", "取消")
                            .putParameter("closeEnabled", true)
                            .putParameter("prompt", "确定删除本条记录吗？"));
                    adPopupWindow.dismiss();
                }
            }
        });
        // The Newgrow screen is started with a plain intent carrying no extras.
        tv_update_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    // 修改
                    context.startActivity(new Intent(context, Newgrow.class));
                    adPopupWindow.dismiss();
                }
            }
        });

        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() != null) {
                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            }
        };
        container.setOnClickListener(l);
        tv_cancel_button.setOnClickListener(l);
        TextView[] views = new TextView[] {
                tv_cancel_button, tv_delete_button, tv_update_button
        };
        // Same scaling, pixel text size and fake-bold text as the family-member sheets, applied to
        // all three buttons.
        for (int i = 0; i < views.length; i++) {
            Utils.scalParamFix(views[i], 57);
            views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
            views[i].getPaint().setFakeBoldText(true);
        }

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// Popupwindow消失监听方法

            @Override
            public void onDismiss() {
                if (contentView.getTag() == null) {

                }
            }
        });
    }
    
}
