/*
 * Lists a venue's activities in a pull-to-refresh list and shows whether the signed-in user has
 * joined each one. getData sends the business code and user id to the server; when the reply has
 * activities, it replaces data and redraws the list. The refresh listener and onActivityResult
 * both go through getData. Tapping a row opens that activity's detail screen, and a result code of
 * 2 from it reloads the whole list. The Up_Down tag given to getData picks which refresh indicator
 * is closed when the reply or failure arrives.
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
import com.veltero.entity.GetBusinessActivityInfoAck;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 场馆活动页面
 *
 */
public class VenuesActivityActivity extends HideKeyboardActivity {

    private final int DISTANCE = 10000;
    private final int pageSize = 50;
    private int pageType = 0;
    /**
     * -1 when the intent has no "businessCode" extra.
     */
    private int businessCode = -1;
    private MyListViewPullDownAndUp listView;
    private TextView textTitle;
    private listViewAdapter adapter;
    /**
     * Rows of the list, shared by the adapter, the click handler and getData; replaced whole on
     * each successful load.
     */
    private List<UserJoinBusinessActivityInfo> data = new ArrayList<UserJoinBusinessActivityInfo>();
    private String longitude = null;
    private String latitude = null;
    private boolean isApply;

    private ImageLoader imageLoader = new ImageLoader("NORMAL");
    DecimalFormat df2 = new DecimalFormat("##0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venues_activity_activity);
        listView = (MyListViewPullDownAndUp) findViewById(R.id.lvVenuesActivity);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("商家活动");
        businessCode = getIntent().getIntExtra("businessCode", -1);
        adapter = new listViewAdapter();
        listView.setRefreshListener(new MyRefreshListener());
        // The first load uses "up", so it closes the pull-down indicator just as a pull-down
        // refresh does.
        getData("up");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), VenuesActivityInfoActivity.class);
                Bundle mBundle = new Bundle();
                // Subtracts one from the clicked position to index data, so position 1 opens
                // data.get(0).
                mBundle.putSerializable("activityInfo", data.get(position - 1));
                intent.putExtras(mBundle);
                // Request code 0; the reply comes back through onActivityResult.
                startActivityForResult(intent, 0);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 triggers the reload; any other code, including a cancelled result,
        // leaves the list as it is.
        if (resultCode == 2) {
            refresh();
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Clearing and notifying first empties the list on screen while the new request is in
        // flight.
        data.clear();
        adapter.notifyDataSetChanged();
        getData("up");
    }

    // 获取数据
    private void getData(final String Up_Down) {
        // When no user info is stored, -1 is sent as uid, so the request carries a uid either way.
        int uid = -1;
        if (LoginInfoManage.getInstance().getUserInfo() != null) {
            uid = LoginInfoManage.getInstance().getUid();
        }

        RequestParams params = new RequestParams();
        params.put("businessCode", businessCode);
        params.put("uid", uid);
        // The same request is sent for pull-up and pull-down; nothing here asks for a page, so
        // the full reply replaces the list.
        HttpUtil.get("https://app.venueapp.example/User/GetBusinessActivityInfo?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);
                GetBusinessActivityInfoAck getBusinessActivityInfoAck = JsonOperate.readValue(responseString, GetBusinessActivityInfoAck.class);
                // A reply that cannot be parsed only shows a toast.
                if (getBusinessActivityInfoAck == null) {
                    MyToast.showToast(getApplicationContext(), "获取商家活动失败", Toast.LENGTH_SHORT);
                } else {
                    // A null activity list keeps whatever data already held; after refresh or
                    // pull-down, that is already empty.
                    if (getBusinessActivityInfoAck.getActivityInfo() != null) {
                        data.clear();
                        data.addAll(getBusinessActivityInfoAck.getActivityInfo());
                        // pageType counts successful loads since the last pull-down, which resets
                        // it to 0.
                        pageType = pageType + 1;
                    }
                    adapter.notifyDataSetChanged();
                    // "up" closes the pull-down indicator and "down" the pull-up one; any other
                    // tag closes neither.
                    if (Up_Down.equals("up")) {
                        listView.onPulldownRefreshComplete();
                    } else if (Up_Down.equals("down")) {
                        listView.onPullupRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request keeps the current rows and closes the indicator that started
                // it.
                MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
                if (Up_Down.equals("up")) {
                    listView.onPulldownRefreshComplete();
                } else if (Up_Down.equals("down")) {
                    listView.onPullupRefreshComplete();
                }
            }
        });
    }

    // 监听内部类
    class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

        @Override
        public void pullDownRefresh() {
            // Pull-down empties the list on screen and resets pageType before reloading.
            data.clear();
            adapter.notifyDataSetChanged();
            pageType = 0;
            getData("up");
        }

        @Override
        public void pullUpRefresh() {
            // Unlike pull-down, pull-up leaves the current rows and pageType alone until the reply
            // arrives.
            getData("down");
        }
    }

    /**
     * Views of one activity row, found once at inflation and reused through the row's tag.
     */
    final static class ViewHolder {
        ImageView imageActivity;
        TextView textActivityName;
        TextView textStatus;
        TextView textTimeS;
        TextView textTimeE;
        TextView textAddr;
        TextView textAmount;
        TextView textApply;
    }

    private class listViewAdapter extends BaseAdapter {
        /**
         * Shared holder slot, overwritten on each getView with the holder of the row being bound.
         */
        ViewHolder viewHolder = null;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(VenuesActivityActivity.this).inflate(R.layout.venues_activity_item, null);
                viewHolder.textActivityName = (TextView) convertView.findViewById(R.id.textLvName);
                viewHolder.textStatus = (TextView) convertView.findViewById(R.id.textLvStatus);
                viewHolder.textTimeS = (TextView) convertView.findViewById(R.id.textTimeS);
                viewHolder.textTimeE = (TextView) convertView.findViewById(R.id.textTimeE);
                viewHolder.textAddr = (TextView) convertView.findViewById(R.id.textLvAddr);
                viewHolder.textAmount = (TextView) convertView.findViewById(R.id.textLvAmount);
                viewHolder.textApply = (TextView) convertView.findViewById(R.id.textLvApply);
                viewHolder.imageActivity = (ImageView) convertView.findViewById(R.id.imageLvHead);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final UserJoinBusinessActivityInfo businessAcyivityInfo = data.get(position);

            // A value of 1 shows the cancel-signup label; any other value shows the signup label.
            if (businessAcyivityInfo.getIsJoinActivity() == 1) {
                viewHolder.textApply.setText("取消报名");
            } else {
                viewHolder.textApply.setText("我要报名");
            }

            // The picture URL goes through UrlSmall.thumbnail before it is loaded into the row
            // image.
            imageLoader.DisplayImage(UrlSmall.thumbnail(businessAcyivityInfo.getActivityPicUrl()), viewHolder.imageActivity); // 活动图片

            // A recycled row is cleared where this activity has no value, so it never shows
            // another activity's name, dates, address or count.
            if (businessAcyivityInfo.getActivityName() != null) {
                viewHolder.textActivityName.setText(businessAcyivityInfo.getActivityName());
            } else {
                viewHolder.textActivityName.setText("");
            }

            // "MM-dd" keeps only the month and day, two digits each, and drops the year and the
            // time.
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");

            if (businessAcyivityInfo.getStartTime() != null) {
                String dateS = df.format(businessAcyivityInfo.getStartTime());
                viewHolder.textTimeS.setText(dateS);
            } else {
                viewHolder.textTimeS.setText("");
            }

            if (businessAcyivityInfo.getEndTime() != null) {
                String dateE = df.format(businessAcyivityInfo.getEndTime());
                viewHolder.textTimeE.setText(dateE);
            } else {
                viewHolder.textTimeE.setText("");
            }

            if (businessAcyivityInfo.getActivityAddress() != null) {
                viewHolder.textAddr.setText(businessAcyivityInfo.getActivityAddress());
            } else {
                viewHolder.textAddr.setText("");
            }

            // A count of zero or below shows 0, as the layout does.
            if (businessAcyivityInfo.getJoinUserNum() > 0) {
                viewHolder.textAmount.setText(businessAcyivityInfo.getJoinUserNum() + "");
            } else {
                viewHolder.textAmount.setText("0");
            }

            return convertView;
        }

    }

}
