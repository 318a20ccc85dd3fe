/*
 * Shows every intro picture of a venue in a grid and opens a full-screen pager on tap. initdata
 * reads the venue from the launching intent, splits its comma-separated picture URLs into a list
 * and hands that list to the grid adapter with the screen width. A tap passes the same list and
 * the tapped index to ImagePagerActivity, and the back image closes the screen.
 */
package com.veltero.venuesInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.PerVenuesAllPicInfos_Adapter;
import com.example.veltero.R;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.util.ArrayList;

public class PerVenuesAllPicInfosActivity extends Activity implements View.OnClickListener{

    private ImageView backImageView;
    private TextView titleTextView;
    private TextView rightTextView;
    private GridView gridView;
    private PerVenuesAllPicInfos_Adapter adapter;
    /**
     * Shared by the grid adapter and the tap handler, so a grid index always refers to the same
     * URL in both.
     */
    private ArrayList<String> perVenuesAllPicInfos_ArrayList;
    private NearbyBusinessInfo businessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pervenuesallpicinfosactivity);
        backImageView = (ImageView) findViewById(R.id.leftoftitle);//返回按钮
        titleTextView = (TextView) findViewById(R.id.bettwenoftitle);//title
        rightTextView = (TextView) findViewById(R.id.rightoftitle);//右侧按钮
        gridView = (GridView)findViewById(R.id.pervenuesallpicinfosactivity_gridview);

        initdata();
        backImageView.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                imageBrower(index, perVenuesAllPicInfos_ArrayList);
            }
        });

    }

    public void initdata(){
        rightTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText("场馆图片");

        perVenuesAllPicInfos_ArrayList = new ArrayList<String>();
        // The "businessInfo" extra and its nested business info must both be present, since they
        // are dereferenced without a check.
        businessInfo = (NearbyBusinessInfo)getIntent().getSerializableExtra("businessInfo");
        String[] picPath_SZ = new String[]{};
        // A null or empty value leaves the array empty and the grid blank. For "a.jpg,b.jpg," the
        // split yields two entries, because String.split drops trailing empty strings.
        if(strIsNotEmpty(businessInfo.getBusinessInfo().getIntroPicURL())){
            picPath_SZ = businessInfo.getBusinessInfo().getIntroPicURL().split(",");
        }
        for(int i=0; i<picPath_SZ.length;i++){
            perVenuesAllPicInfos_ArrayList.add(picPath_SZ[i]);
        }
        // The adapter gets the current display width, taken from the default display.
        adapter = new PerVenuesAllPicInfos_Adapter(this,getWindowManager().getDefaultDisplay().getWidth(),perVenuesAllPicInfos_ArrayList);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener; the other views have no click
        // handling here.
        if(v==backImageView){
            PerVenuesAllPicInfosActivity.this.finish();
        }
    }

    /**
     * Opens the pager on the tapped picture, passing the full URL list under "image_urls" and the
     * start index under "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(PerVenuesAllPicInfosActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    // Returns true when the string is non-null and not empty
    public boolean strIsNotEmpty(String str){
        if(str!=null&&!"".equals(str)){
            return true;
        }else{
            return false;
        }
    }
}
