/*
 * Shows the current space's member list in a RecyclerView: one row per member, followed by a
 * single invite-others footer once there are at least two members. refreshData pulls the list from
 * Space.getSpaceMemberInfo() and sets listSize, which drives getItemCount and getItemViewType.
 * onCreateViewHolder builds rows through the obtain helpers, and onBindViewHolder fills member
 * rows from mData by position. Clickable views route to the adapter's own onClick, which throttles
 * taps and opens the invite, relation or member-info screen, reading the tapped member from a tag
 * that onBindViewHolder set. Layout and text sizes are scaled at build time through Utils.
 */
package com.dorronex.cloudtree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.activities.Friendinfo;
import com.dorronex.cloudtree.activities.InvitePageActivity;
import com.dorronex.cloudtree.activities.Relation;
import com.dorronex.cloudtree.entity.MemberListEntity;
import com.dorronex.cloudtree.entity.SpaceMemberEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;

/**
 * Serves as the click listener for every clickable row and footer view, so onClick tells targets
 * apart by view id and, for member rows, by the MemberListEntity stored in the view's tag.
 */
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Snapshot from the last refreshData call; in onBindViewHolder its getIsAdmin() decides
     * whether every member row can be tapped or only the viewer's own row.
     */
    private SpaceMemberEntity memberInfo;
    /**
     * Member count read by getItemCount and getItemViewType; refreshData sets it, and it is 0 when
     * the member list is null.
     */
    private int listSize = 0;
    private LayoutInflater mInflater;
    /**
     * Member rows bind mData.get(position), so positions 0 to listSize - 1 map straight to list
     * indexes.
     */
    private ArrayList<MemberListEntity> mData;
    private Context mContext;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first tap through
     * the 500 ms gate.
     */
    private long clickTick = 0L;

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int TYPE_FOOT = 3;

    public FriendsAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With fewer than two members no footer is added and every position is a member row; with
        // listSize 3, positions 0 to 2 are members and position 3 is the footer.
        if (listSize >= 2) {
            if (position == (getItemCount() - 1)) {
                return TYPE_FOOT;
            } else {
                return TYPE_FRIEND;
            }
        } else {
            return TYPE_FRIEND;
        }
    }

    /**
     * Swaps the backing list and redraws; the item count still comes from listSize, which
     * refreshData sets, so callers must keep the list and the count in step.
     */
    public void setData(ArrayList<MemberListEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer once there are at least two members: 1 member gives 1
        // item, 2 members give 3.
        if (listSize >= 2) {
            return listSize + 1;
        } else {
            return listSize;
        }
    }

    /**
     * Reloads from the shared space state; when no member info is available, the previous list,
     * count and memberInfo are kept and nothing is redrawn.
     */
    public void refreshData() {
        memberInfo = Space.getSpaceMemberInfo();
        if (memberInfo != null) {
            mData = memberInfo.getMemberList();
            listSize = (mData == null) ? 0 : mData.size();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        long tick = System.currentTimeMillis();
        // ignore clicks arriving within 500 ms of the previous one
        if (tick - clickTick >= 500) {
            clickTick = tick;
            Intent intent;
            MemberListEntity item;
            // Each case identifies the tapped view by its layout id; the two cases that read a tag
            // ignore views whose tag is null, which is how onBindViewHolder makes a prompt or row
            // inert.
            switch (view.getId()) {
                case R.id.tv_create_prompt:
                    item = (MemberListEntity) view.getTag();
                    if (item != null) {
                        intent = new Intent(mContext, InvitePageActivity.class);
                        // Passes the relation entity that Common builds from the member's relation
                        // name, so the invite page opens preset for that relation.
                        intent.putExtra("relation", Common.getRelationEntity(item.getRelationName()));
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.rl_inviteother_bg:
                    // The footer button and the first four shortcut buttons each log a StatService
                    // event and then open the invite page with a fixed relation name.
                    StatService.onEvent(mContext, "invite", "other", 1);
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("其他"));
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_others1:
                    StatService.onEvent(mContext, "invite", "yeye", 1);
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("爷爷"));
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_others2:
                    StatService.onEvent(mContext, "invite", "nainai", 1);
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("奶奶"));
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_others3:
                    StatService.onEvent(mContext, "invite", "waigong", 1);
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("外公"));
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_others4:
                    StatService.onEvent(mContext, "invite", "waipo", 1);
                    intent = new Intent(mContext, InvitePageActivity.class);
                    intent.putExtra("relation", Common.getRelationEntity("外婆"));
                    mContext.startActivity(intent);
                    break;
                case R.id.tv_others5:
                    StatService.onEvent(mContext, "invite", "other", 1);
                    // Unlike the other shortcuts, this opens the Relation screen with an action
                    // code rather than the invite page.
                    intent = new Intent(mContext, Relation.class);
                    intent.putExtra("action", 104);
                    mContext.startActivity(intent);
                    break;
                case R.id.rl_friend_bg:
                    item = (MemberListEntity) view.getTag();
                    if (item != null) {
                        intent = new Intent(mContext, Friendinfo.class);
                        // The whole member entity travels as an Intent extra, so MemberListEntity
                        // must stay Parcelable or Serializable.
                        intent.putExtra("member", item);
                        mContext.startActivity(intent);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Inflates and sizes the header row and wires its two parent tiles to onClick; any exception
     * during inflation or lookup yields a holder around a blank View with every field null.
     */
    private HeadViewHolder obtainHeader(ViewGroup viewGroup) {
        HeadViewHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_friendhead, viewGroup, false);
            RelativeLayout rl_header_bg = (RelativeLayout) topview.findViewById(R.id.rl_header_bg);
            RelativeLayout rl_mother_bg = (RelativeLayout) topview.findViewById(R.id.rl_mother_bg);
            RelativeLayout rl_father_bg = (RelativeLayout) topview.findViewById(R.id.rl_father_bg);

            // Scales the inflated layout size by Utils.getMinDensity(); the compound assignment
            // truncates back to int, so a width of 100 with a factor of 1.5 becomes 150.
            ViewGroup.LayoutParams lp = topview.getLayoutParams();
            lp.width *= Utils.getMinDensity();
            lp.height *= Utils.getMinDensity();

            Utils.scalParamFix(rl_mother_bg, 48);
            Utils.scalParamFix(rl_father_bg, 48);

            ImageView sdv_creater_head = (ImageView) topview.findViewById(R.id.sdv_creater_head);
            Utils.scalParamFix(sdv_creater_head, 51);

            TextView tv_creater_name = (TextView) topview.findViewById(R.id.tv_creater_name);
            Utils.scalParamFix(tv_creater_name, 19);
            // Text sizes are raw pixels, a multiple of Utils.px(), so they follow the same scaling
            // as the layout and not the user's font-size setting.
            tv_creater_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());

            TextView tv_creater_last = (TextView) topview.findViewById(R.id.tv_creater_last);
            Utils.scalParamFix(tv_creater_last, 17);
            tv_creater_last.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());

            ImageView sdv_invite = (ImageView) topview.findViewById(R.id.sdv_invite);
            Utils.scalParamFix(sdv_invite, 54);

            TextView tv_invite_name = (TextView) topview.findViewById(R.id.tv_invite_name);
            Utils.scalParamFix(tv_invite_name, 22);
            tv_invite_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());

            TextView tv_invite_last = (TextView) topview.findViewById(R.id.tv_invite_last);
            Utils.scalParamFix(tv_invite_last, 20);
            tv_invite_last.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());

            TextView tv_create_prompt1 = (TextView) topview.findViewById(R.id.tv_create_prompt1);
            Utils.scalParamFix(tv_create_prompt1, 3);
            tv_create_prompt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());

            TextView tv_create_prompt2 = (TextView) topview.findViewById(R.id.tv_create_prompt2);
            Utils.scalParamFix(tv_create_prompt2, 6);
            tv_create_prompt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());

            holder = new HeadViewHolder(topview);
            rl_mother_bg.setOnClickListener(this);
            rl_father_bg.setOnClickListener(this);
            holder.rl_mother_bg = rl_mother_bg;
            holder.rl_father_bg = rl_father_bg;
            holder.rl_header_bg = rl_header_bg;
            holder.sdv_creater_head = sdv_creater_head;
            holder.tv_creater_name = tv_creater_name;
            holder.tv_creater_last = tv_creater_last;
            holder.sdv_invite = sdv_invite;
            holder.tv_invite_name = tv_invite_name;
            holder.tv_invite_last = tv_invite_last;
            holder.tv_create_prompt1 = tv_create_prompt1;
            holder.tv_create_prompt2 = tv_create_prompt2;
        } catch (Exception e) {
            holder = new HeadViewHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * Holds the header views; obtainHeader fills the fields, and they stay null in its fallback
     * holder.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_mother_bg;
        public RelativeLayout rl_father_bg;
        public RelativeLayout rl_header_bg;
        public ImageView sdv_creater_head;
        public TextView tv_creater_name;
        public TextView tv_creater_last;
        public ImageView sdv_invite;
        public TextView tv_invite_name;
        public TextView tv_invite_last;
        public TextView tv_create_prompt1;
        public TextView tv_create_prompt2;

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    private FootViewHolder2 obtainFooter2(ViewGroup viewGroup) {
        FootViewHolder2 holder;
        try {
            // Builds the single footer row that onCreateViewHolder uses for the footer type, with
            // the same blank-View fallback on any exception.
            View topview = mInflater.inflate(R.layout.item_cloudtree_friendfoot2, viewGroup, false);

            // Fixed height of 50 scaled units plus 10-unit top and bottom margins; with a factor
            // of 2.0 the row is 100 px tall with 20 px margins.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0 * Utils.getMinDensity()));
            ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(lp);
            lpp.topMargin = lpp.bottomMargin = (int) (10.0 * Utils.getMinDensity());
            topview.setLayoutParams(lpp);

            RelativeLayout rl_inviteother_bg = (RelativeLayout) topview.findViewById(R.id.rl_inviteother_bg);
            ImageView iv_friend_head = (ImageView) topview.findViewById(R.id.iv_friend_head);
            TextView tv_inviteother = (TextView) topview.findViewById(R.id.tv_inviteother);
            tv_inviteother.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            View view_arrow = topview.findViewById(R.id.view_arrow);

            Utils.scalParamFix(view_arrow, 52);
            Utils.scalParamFix(iv_friend_head, 49);
            Utils.scalParamFix(tv_inviteother, 1);

            // Only the background layout listens for clicks; its id selects the invite-other case
            // in onClick.
            rl_inviteother_bg.setOnClickListener(this);
            holder = new FootViewHolder2(topview);
            holder.rl_inviteother_bg = rl_inviteother_bg;
            holder.tv_inviteother = tv_inviteother;
            holder.view_arrow = view_arrow;
        } catch (Exception e) {
            holder = new FootViewHolder2(new View(mContext));
        }
        return holder;
    }

    /**
     * Fields are filled by obtainFooter2 and stay null when the fallback blank View is used.
     */
    public static class FootViewHolder2 extends RecyclerView.ViewHolder {
        public RelativeLayout rl_inviteother_bg;
        public ImageView iv_friend_head;
        public TextView tv_inviteother;
        public View view_arrow;

        public FootViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a footer of five relation shortcuts, each mapped by its id to its own case in
     * onClick; any exception gives a holder around a blank View.
     */
    private FootViewHolder obtainFooter(ViewGroup viewGroup) {
        FootViewHolder holder;
        try {
            View topview = mInflater.inflate(R.layout.item_cloudtree_friendfoot, viewGroup, false);

            RelativeLayout rl_others_bg = (RelativeLayout) topview.findViewById(R.id.rl_others_bg);
            TextView tv_others_title = (TextView) topview.findViewById(R.id.tv_others_title);
            TextView tv_others1 = (TextView) topview.findViewById(R.id.tv_others1);
            TextView tv_others2 = (TextView) topview.findViewById(R.id.tv_others2);
            TextView tv_others3 = (TextView) topview.findViewById(R.id.tv_others3);
            TextView tv_others4 = (TextView) topview.findViewById(R.id.tv_others4);
            TextView tv_others5 = (TextView) topview.findViewById(R.id.tv_others5);

            Utils.scalParamFix(tv_others_title, 10);
            Utils.scalParamFix(tv_others1, 59);
            Utils.scalParamFix(tv_others2, 62);
            Utils.scalParamFix(tv_others3, 59);
            Utils.scalParamFix(tv_others4, 62);
            Utils.scalParamFix(tv_others5, 59);

            tv_others_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            tv_others1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            tv_others2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            tv_others3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            tv_others4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            tv_others5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());

            // The title row is not wired to onClick; only the five shortcuts are.
            tv_others1.setOnClickListener(this);
            tv_others2.setOnClickListener(this);
            tv_others3.setOnClickListener(this);
            tv_others4.setOnClickListener(this);
            tv_others5.setOnClickListener(this);

            holder = new FootViewHolder(topview);
            holder.rl_others_bg = rl_others_bg;
            holder.tv_others_title = tv_others_title;
            holder.tv_others1 = tv_others1;
            holder.tv_others2 = tv_others2;
            holder.tv_others3 = tv_others3;
            holder.tv_others4 = tv_others4;
            holder.tv_others5 = tv_others5;
        } catch (Exception e) {
            holder = new FootViewHolder(new View(mContext));
        }
        return holder;
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_others_bg;
        public TextView tv_others_title;
        public TextView tv_others1;
        public TextView tv_others2;
        public TextView tv_others3;
        public TextView tv_others4;
        public TextView tv_others5;

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a member row at a fixed 50-unit height; values that depend on the member are filled
     * per position in onBindViewHolder, and any exception gives a blank-View holder whose fields
     * are null.
     */
    public FriendViewHolder obtainFriendHolder(ViewGroup viewGroup) {
        FriendViewHolder holder;
        try {
            View view = mInflater.inflate(R.layout.item_cloudtree_friend, viewGroup, false);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0 * Utils.getMinDensity()));
            view.setLayoutParams(lp);

            holder = new FriendViewHolder(view);
            holder.rl_friend_bg = (RelativeLayout) view.findViewById(R.id.rl_friend_bg);
            holder.iv_friend_head = (ImageView) view.findViewById(R.id.iv_friend_head);
            holder.view_friend_flag = view.findViewById(R.id.view_friend_flag);
            holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
            holder.tv_friend_memo = (TextView) view.findViewById(R.id.tv_friend_memo);
            holder.tv_create_prompt = (TextView) view.findViewById(R.id.tv_create_prompt);
            holder.view_arrow = view.findViewById(R.id.view_arrow);
            holder.view_friend_split = view.findViewById(R.id.view_friend_split);

            Utils.scalParamFix(holder.iv_friend_head, 49);
            Utils.scalParamFix(holder.view_friend_flag, 49);
            Utils.scalParamFix(holder.tv_friend_name, 33);
            Utils.scalParamFix(holder.tv_friend_memo, 33);
            Utils.scalParamFix(holder.tv_create_prompt, 4);
            Utils.scalParamFix(holder.view_arrow, 52);
            Utils.scalParamFix(holder.view_friend_split, 5);

            holder.tv_friend_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
            holder.tv_friend_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());
            holder.tv_create_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 6 * Utils.px());

            // Both the row root and the status prompt report to onClick; the prompt only acts when
            // onBindViewHolder has tagged it with a member.
            view.setOnClickListener(this);
            holder.tv_create_prompt.setOnClickListener(this);
        } catch (Exception e) {
            holder = new FriendViewHolder(new View(mContext));
        }
        return holder;
    }

    /**
     * Fields are private, but the enclosing adapter reads and writes them directly, which Java
     * allows for nested classes.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_friend_bg;
        private ImageView iv_friend_head;
        private View view_friend_flag;
        private TextView tv_friend_name;
        private TextView tv_friend_memo;
        private TextView tv_create_prompt;
        private View view_arrow;
        private View view_friend_split;

        public FriendViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Maps view types to builders; any type other than header or friend, which in practice is
        // the footer type, gets the invite-other row from obtainFooter2.
        if (viewType == TYPE_HEADER) {
            return obtainHeader(viewGroup);
        } else if (viewType == TYPE_FRIEND) {
            return obtainFriendHolder(viewGroup);
        } else {
            return obtainFooter2(viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type comes from the holder's class rather than the position; footer holders have no
        // per-position data, so only member rows are bound here.
        int holderType = -1;
        if (viewHolder instanceof FriendViewHolder) {
            holderType = TYPE_FRIEND;
        } else if (viewHolder instanceof FootViewHolder2) {
            holderType = TYPE_FOOT;
        }

        if (holderType == TYPE_FRIEND) {
            FriendViewHolder holder = (FriendViewHolder) viewHolder;

            // Converting to MarginLayoutParams keeps width and height; the top margin is set on
            // every bind because a recycled row may still carry the first row's 10-unit gap.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            ViewGroup.MarginLayoutParams lpp = new ViewGroup.MarginLayoutParams(lp);
            if (position == 0) {
                lpp.topMargin = (int) (10.0 * Utils.getMinDensity());
            } else {
                lpp.topMargin = 0;
            }
            holder.itemView.setLayoutParams(lpp);

            // Member rows sit before the footer, so the position is a valid index into mData.
            MemberListEntity member = mData.get(position);
            if (member != null) {
                // Marks the signed-in user's own row by comparing the member's uid with
                // Service.uid.
                if (member.getUid() == Service.uid) {
                    holder.view_friend_flag.setVisibility(View.VISIBLE);
                } else {
                    holder.view_friend_flag.setVisibility(View.GONE);
                }

                // Clearing the tag first keeps a recycled row from re-inviting an earlier member;
                // only the re-invite branch below sets it again.
                holder.tv_create_prompt.setTag(null);
                // The checks run in order, so a creator always gets the creator badge; with
                // isCreator 0, enterTimes 1 and isAdmin 1, the row shows the tagged re-invite
                // button, not the admin label.
                if (member.getIsCreator() == 1) {
                    holder.tv_create_prompt.setBackgroundResource(R.drawable.debug_bg19);
                    holder.tv_create_prompt.setText("创建员");
                    holder.tv_create_prompt.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_create_prompt.setVisibility(View.VISIBLE);
                } else if (member.getEnterTimes() == 1) {
                    holder.tv_create_prompt.setTag(member);
                    holder.tv_create_prompt.setBackgroundResource(R.drawable.loginbtn_selecter);
                    holder.tv_create_prompt.setText("重新邀请");
                    holder.tv_create_prompt.setTextColor(Color.parseColor("#333333"));
                    holder.tv_create_prompt.setVisibility(View.VISIBLE);
                } else if (member.getIsAdmin() == 1) {
                    holder.tv_create_prompt.setBackgroundResource(R.color.transparent);
                    holder.tv_create_prompt.setText("管理员");
                    holder.tv_create_prompt.setTextColor(Color.parseColor("#a0a0a0"));
                    holder.tv_create_prompt.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_create_prompt.setVisibility(View.GONE);
                }

                String relationName = member.getRelationName();
                String spaceNick = member.getSpaceNick();
                // Relation and nickname are joined with two spaces, so relation R and nickname N
                // give "R  N"; an empty relation leaves just the nickname, and a null or empty
                // nickname becomes "".
                if (TextUtils.isEmpty(relationName)) {
                    relationName = "";
                } else {
                    relationName = relationName + "  ";
                }
                if (TextUtils.isEmpty(spaceNick)) {
                    spaceNick = "";
                }
                holder.tv_friend_name.setText(relationName + spaceNick);
                // Fewer than two visits shows a fixed waiting message; otherwise the last visit
                // time is followed by the visit count, so enterTimes 5 puts 5 into the count text.
                holder.tv_friend_memo.setText(member.getEnterTimes() < 2 ? "已接受邀请，等待对方加入" : member.getLastEnterTime() + "  " + "共来过" + member.getEnterTimes() + "次");
                // Glide decodes the avatar as a bitmap and center-crops it, and setResource wraps
                // it in a circular RoundedBitmapDrawable before it is shown.
                Glide.with(mContext).load(member.getAvatarurl()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.iv_friend_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.iv_friend_head.setImageDrawable(circularBitmapDrawable);
                    }
                });

                // An admin viewer can open any member's info, while other viewers can open only
                // their own row; every branch sets the background, using the top-line variant at
                // position 0.
                if (memberInfo.getIsAdmin() == 1) {
                    holder.view_arrow.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        holder.rl_friend_bg.setBackgroundResource(R.drawable.click_withtopline_selecter);
                    } else {
                        holder.rl_friend_bg.setBackgroundResource(R.drawable.click_default_selecter);
                    }
                    holder.rl_friend_bg.setOnClickListener(this);
                    holder.rl_friend_bg.setTag(member);
                } else {
                    // For a non-admin viewer, only the row whose uid matches Service.uid gets the
                    // arrow, the listener and the member tag.
                    if (member.getUid() == Service.uid) {
                        holder.view_arrow.setVisibility(View.VISIBLE);
                        if (position == 0) {
                            holder.rl_friend_bg.setBackgroundResource(R.drawable.click_withtopline_selecter);
                        } else {
                            holder.rl_friend_bg.setBackgroundResource(R.drawable.click_default_selecter);
                        }
                        holder.rl_friend_bg.setOnClickListener(this);
                        holder.rl_friend_bg.setTag(member);
                    } else {
                        holder.view_arrow.setVisibility(View.GONE);
                        if (position == 0) {
                            holder.rl_friend_bg.setBackgroundResource(R.drawable.click_withtopline_selecter);
                        } else {
                            holder.rl_friend_bg.setBackgroundResource(R.drawable.click_default_selecter);
                        }
                        // A listener from an earlier bind may still be attached, but the null tag
                        // makes onClick skip this row, so tapping it opens nothing.
                        holder.rl_friend_bg.setTag(null);
                    }
                }
            }
        }
    }
}
