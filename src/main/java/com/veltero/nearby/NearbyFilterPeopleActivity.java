/*
 * Builds a people filter screen where the user picks a sex and browses three swipeable pages, then
 * returns the choice to the caller. onCreate inflates the pages into a ViewPager, adds one dot
 * indicator per page, and wires the two sex images and the confirm button to onClick. onClick
 * keeps isMan, isWoman and sex in step as a three-way choice, and the confirm button sends sex and
 * the static strHobby back with result code 2. GuidePageChangeListener keeps the dots in step with
 * the visible page.
 */
package com.veltero.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;

import java.util.ArrayList;
import java.util.List;

/*
 *    附近-人-筛选界面
 */
public class NearbyFilterPeopleActivity extends HideKeyboardActivity implements View.OnClickListener{
	private ViewPager mViewPager;//页卡内容   
    private List<View> viewList;//Tab页面列表  
    private TextView textTitle;
    private ImageView imageMan;//男
    private ImageView imageWomen;//女
    private Button btnSure;
    
    private boolean  isMan = false;
    private boolean  isWoman = false;
    /**
     * 1 means man, 0 means woman and -1 means nothing chosen; this is the value sent back in the
     * "sex" extra.
     */
    private int sex = -1;
    
    //存放所选择出来的id
    public static int maxHobby = 0;
    /**
     * Public and static, these hobby fields outlive each instance of the screen, so onCreate
     * clears both on every launch; strHobby is what the confirm button returns.
     */
    public static String strHobby="";
    
    private ViewGroup group;  
    private ImageView imageView;  
    private ImageView[] imageViews;  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.near_people_filter_activity);  
        // Resetting here keeps hobbies left over from an earlier visit out of this screen's
        // result.
        maxHobby = 0;
        strHobby = "";
        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("筛选");
        mViewPager = (ViewPager) findViewById(R.id.viewpager);  
        group = (ViewGroup) findViewById(R.id.viewGroup);  
        
        imageMan = (ImageView)findViewById(R.id.image_man);
        imageWomen = (ImageView)findViewById(R.id.image_woman);
        btnSure = (Button)findViewById(R.id.btn_sure);
        
        //监听
        imageMan.setOnClickListener(this);
        imageWomen.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        
        getLayoutInflater();  
        LayoutInflater mInflater = LayoutInflater.from(this);
        
        View view1 = mInflater.inflate(R.layout.near_viewpager1_activity, null);   
        View view2 = mInflater.inflate(R.layout.near_viewpager2_activity, null);  
        View view3 = mInflater.inflate(R.layout.near_viewpager3_activity, null);  
         
        viewList = new ArrayList<View>();  
        viewList.add(view1);  
        viewList.add(view2);  
        viewList.add(view3);  
        // One dot per page, so the array length always matches the number of pages given to the
        // adapter, three here.
        imageViews = new ImageView[viewList.size()];  
        for (int i = 0; i < viewList.size(); i++) {  
            // 设置控件所在的位置，以及添加约束  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT);  
            params.setMargins(10, 0, 0, 10); 
            imageView = new ImageView(this);  
            android.view.ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(25, 25);  
            imageView.setLayoutParams(params2);  
            imageViews[i] = imageView;
            
            if (i == 0) {  
            	imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused); 
            } else {  
            	imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);  
            }  

            // The first dot starts focused to match setCurrentItem(0) below; the params add a 10
            // pixel left and bottom margin around each dot.
            group.addView(imageViews[i], params);  
        }  
        mViewPager = (ViewPager) findViewById(R.id.viewpager);  
        mViewPager.setAdapter(new MyPagerAdapter(viewList,this));  
        mViewPager.setCurrentItem(0);  
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());  

    }  
    
    @Override
	public void onClick(View v) {
    	// Tapping man while unselected selects man and clears woman; tapping it again clears both
    	// and sets sex back to -1.
    	if(v==imageMan){
    		if(isMan==false){
    			imageMan.setBackgroundResource(R.drawable.register_man_sl);
    			imageWomen.setBackgroundResource(R.drawable.register_women);
    			isMan = true;
    			isWoman = false;
    			sex = 1;
    		}else{
    			imageMan.setBackgroundResource(R.drawable.register_man);
    			imageWomen.setBackgroundResource(R.drawable.register_women);
    			isMan = false;
    			isWoman = false;
    			sex = -1;
    		}   
    	}
    	// Mirrors the man branch, e.g. tapping woman after man leaves isWoman true, isMan false
    	// and sex 0.
    	if(v==imageWomen){
    		if(isWoman==false){
    			imageMan.setBackgroundResource(R.drawable.register_man);
    			imageWomen.setBackgroundResource(R.drawable.register_women_sl);
    			isWoman = true;
    			isMan = false;
    			sex = 0;
    		}else{
    			imageMan.setBackgroundResource(R.drawable.register_man);
    			imageWomen.setBackgroundResource(R.drawable.register_women);
    			isWoman = false;
    			isMan = false;
    			sex = -1;
    		}
    		
    	}
    	// Returns result code 2; the caller reads "sex" (-1, 0 or 1) and "strHobby", which is
    	// still empty unless other code filled it after onCreate.
    	if(v==btnSure){
    		Intent intent = new Intent();
            intent.putExtra("sex", sex);
            intent.putExtra("strHobby", strHobby);
            setResult(2, intent);
	        finish();
    	}
    	
	}
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  

        @Override  
        public void onPageScrollStateChanged(int arg0) {  

        }  

        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  

        }  

        @Override  
        public void onPageSelected(int arg0) {  
            // The selected dot is set focused and every other dot unfocused, e.g. selecting page 2
            // leaves dot 2 focused and dots 0 and 1 unfocused.
            for (int i = 0; i < imageViews.length; i++) {  
                // 将点变化  
                imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);  
                // 不是当前选中的page，其小圆点设置为未选中的状态  
                if (arg0 != i) {  
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused); 
                }  
            }  

        }  

    }  
	
}
