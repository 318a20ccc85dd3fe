/*
 * Shows the users who joined a business activity in a pull-to-refresh list, loading them page by
 * page from a remote service. onCreate reads the activity from the launching intent and, only when
 * it is present, wires the list, its refresh listener and a click handler, then requests page 0.
 * Each request's response is appended to userInfos, which the adapter and the click handler both
 * read by index. Pull-down clears the list and restarts at page 0, while pull-up asks for the next
 * page. Tapping a row opens that user's profile unless it is the logged-in user.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessActivityInfo;
import com.veltero.entity.GetActivityJoinUserInfoAck;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.entity.UserBasicInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.nearby.NearbyPeopleInfoActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.util.ArrayList;
import java.util.List;

public class JoinActivityUserListActivity extends HideKeyboardActivity {

    private MyListViewPullDownAndUp lvJoin;
    private TextView textTitle;
    /**
     * Holds every user received so far across pages; pull-down empties it, each successful
     * non-empty response appends to it, and the adapter and click handler read from it by
     * position.
     */
    private List<UserBasicInfo> userInfos = new ArrayList<UserBasicInfo>();
    private JoinUserAdapter adapter = new JoinUserAdapter();
    /**
     * Set once in onCreate from the "activityInfo" extra; getData reads its id and type, so
     * getData must only run after the null check below.
     */
    private BusinessActivityInfo activityInfo = null;
    private ImageLoader imageLoader = new ImageLoader("CIRCLE");
    /*--每页条数--*/
    private int itemNo = 32;
    /*--页数--*/
    private int pageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_activity_activity);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("参加人员列表");
        activityInfo = (BusinessActivityInfo) getIntent().getSerializableExtra("activityInfo");
        // When the extra is missing, only the toast is shown: the list gets no adapter or
        // listeners and no request is sent.
        if (activityInfo == null) {
            MyToast.showToast(getApplicationContext(), "数据有误，请联系示例科技", Toast.LENGTH_SHORT);
        } else {
            lvJoin = (MyListViewPullDownAndUp) findViewById(R.id.lvListview);
            lvJoin.setRefreshListener(new MyRefreshListener());
            lvJoin.setAdapter(adapter);
            // The first load uses the "up" tag, so complete() ends the pull-down indicator, the
            // same path a pull-down refresh takes.
            getData("up");
            lvJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    NearbyUserInfo nearbyUserInfo = new NearbyUserInfo();
                    // Positions are shifted down by one before indexing userInfos, so list
                    // position 1 maps to userInfos index 0. The user's fields are copied one by
                    // one into a NearbyUserInfo, the type the profile screen receives.
                    nearbyUserInfo.setAddress(userInfos.get(position - 1).getAddress());
                    nearbyUserInfo.setBithDay(userInfos.get(position - 1).getBithDay());
                    nearbyUserInfo.setBithMonth(userInfos.get(position - 1).getBithMonth());
                    nearbyUserInfo.setConstellation(userInfos.get(position - 1).getConstellation());
                    nearbyUserInfo.setHeadPicUrl(userInfos.get(position - 1).getHeadPicUrl());
                    nearbyUserInfo.setIdentityNumber(userInfos.get(position - 1).getIdentityNumber());
                    nearbyUserInfo.setInterest(userInfos.get(position - 1).getInterest());
                    nearbyUserInfo.setMobile(userInfos.get(position - 1).getMobile());
                    nearbyUserInfo.setName(userInfos.get(position - 1).getName());
                    nearbyUserInfo.setNickName(userInfos.get(position - 1).getNickName());
                    nearbyUserInfo.setPassword(userInfos.get(position - 1).getPassword());
                    nearbyUserInfo.setPersonalSign(userInfos.get(position - 1).getPersonalSign());
                    nearbyUserInfo.setPersonType(userInfos.get(position - 1).getPersonType());
                    nearbyUserInfo.setRegisterTime(userInfos.get(position - 1).getRegisterTime());
                    nearbyUserInfo.setSex(userInfos.get(position - 1).getSex());//性别
                    nearbyUserInfo.setUid(userInfos.get(position - 1).getUid());
                    nearbyUserInfo.setUserName(userInfos.get(position - 1).getUserName());
                    // Compares the tapped user's uid with the logged-in uid; a match shows a toast
                    // and opens nothing.
                    if (nearbyUserInfo.getUid() == LoginInfoManage.getInstance().getUid()) {
                        MyToast.showToast(getApplicationContext(), "不能和自己聊天", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), NearbyPeopleInfoActivity.class);
                        Bundle mBundle = new Bundle();
                        // 压入数据
                        mBundle.putSerializable("nearbyUserInfo", nearbyUserInfo);
                        intent.putExtras(mBundle);
                        // The profile screen receives the copied user under "nearbyUserInfo" plus
                        // an "activity" marker extra.
                        intent.putExtra("activity", "activity");
                        startActivity(intent);
                    }

                }
            });
        }

    }

    /** 结束下拉或上拉的刷新提示 */
    private void complete(String Up_Down) {
        // "up" ends the pull-down indicator and any other tag ends the pull-up one.
        // pullDownRefresh and the first load pass "up"; pullUpRefresh passes "down".
        if (Up_Down.equals("up")) {
            lvJoin.onPulldownRefreshComplete();
        } else {
            lvJoin.onPullupRefreshComplete();
        }
    }

    /**
     * Requests one page for the current activity and tags the call so the matching refresh
     * indicator is closed whether the request succeeds or fails.
     */
    private void getData(final String Up_Down) {
        RequestParams params = new RequestParams();
        /*--活动id--*/
        params.put("activityId", activityInfo.getActivityId());
        /*--活动类型--*/
        params.put("type", activityInfo.getType());
        /*--每页条数--*/
        params.put("itemNum", itemNo);
        /*--页数--*/
        params.put("pageNo", pageNo);
        // The page is chosen by pageNo at the moment of the call, with itemNo (32) rows per page;
        // the refresh listener changes pageNo before calling this.
        HttpUtil.get("https://app.service.example/business/GetBusinessActivityJoinUserInfo?", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                            org.apache.http.Header[] headers, byte[] responseBody) {
                        // The indicator is closed before parsing, so it stops even if the body
                        // does not parse into an ack.
                        complete(Up_Down);
                        String responseText = new String(responseBody);
                        GetActivityJoinUserInfoAck activityJoinUserInfoAck = JsonOperate.readValue(responseText, GetActivityJoinUserInfoAck.class);
                        // A body that does not parse gives null here, and then nothing is added or
                        // shown.
                        if (activityJoinUserInfoAck != null) {
                            if (activityJoinUserInfoAck.getStatus() == 1) {
                                List<UserBasicInfo> userbasicInfo = activityJoinUserInfoAck.getUserInfo();
                                // Status 1 with users appends them; status 1 with a null or empty
                                // list shows the server's message instead. Any status other than 0
                                // or 1 is ignored.
                                if (userbasicInfo != null && userbasicInfo.size() > 0) {
                                    userInfos.addAll(userbasicInfo);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    MyToast.showToast(getApplicationContext(), activityJoinUserInfoAck.getMessage(), Toast.LENGTH_SHORT);
                                }

                            }
                            if (activityJoinUserInfoAck.getStatus() == 0) {
                                MyToast.showToast(getApplicationContext(), activityJoinUserInfoAck.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode,
                            org.apache.http.Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // Any failed request closes the indicator and shows the generic failure
                        // toast; the list keeps what it had.
                        complete(Up_Down);
                        MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
                    }


                });
    }

    /**
     * Serves rows straight from userInfos, so the row count always matches that list's size.
     */
    class JoinUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userInfos.size();
        }

        /**
         * Rows are read from userInfos by position, so getItem and getItemId just return fixed
         * values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no view to recycle; its child views are
            // cached in a ViewHolder tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(JoinActivityUserListActivity.this).inflate(R.layout.join_activity_userinfo_item, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.allMemberListName);
                viewHolder.tvPhoneNum = (TextView) convertView.findViewById(R.id.allMemberListPhoneNum);
                viewHolder.tvSex = (ImageView) convertView.findViewById(R.id.allMemberListSex);
                viewHolder.tvHeadImage = (ImageView) convertView.findViewById(R.id.allMemberListHead);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserBasicInfo userBasicInfo = userInfos.get(position);
            if (userBasicInfo != null) {
                viewHolder.tvName.setText(userBasicInfo != null ? userBasicInfo.getNickName() : "");
                // Sex 0 shows the woman icon and every other value shows the man icon.
                if (userBasicInfo.getSex() == 0) {
                    viewHolder.tvSex.setImageResource(R.drawable.woman_ic2);
                } else {
                    viewHolder.tvSex.setImageResource(R.drawable.man_ic2);
                }
                String url = userBasicInfo.getHeadPicUrl();
                // The avatar is loaded from a thumbnail form of the URL only when a URL exists.
                if (url != null) {
                    imageLoader.DisplayImage(UrlSmall.thumbnail(url), viewHolder.tvHeadImage);
                }
            }
            return convertView;
        }

    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    static final class ViewHolder {

        TextView tvName;
        TextView tvPhoneNum;
        ImageView tvSex;
        ImageView tvHeadImage;
    }

    class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

        @Override
        public void pullDownRefresh() {
            // The list is cleared and redrawn before the request, so stale users vanish at once
            // and page 0 is then refilled from scratch.
            userInfos.clear();
            adapter.notifyDataSetChanged();
            pageNo = 0;
            getData("up");

        }

        @Override
        public void pullUpRefresh() {
            // The page number is advanced before the request: after the first load (page 0), the
            // first pull-up asks for page 1, the next for page 2.
            pageNo = pageNo + 1;
            getData("down");
        }
    }

}
