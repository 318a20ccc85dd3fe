/*
 * Shows one coach: the name as the title, the introduction text, and a list of photos taken from a
 * comma-separated picture string in the launching intent. onCreate reads the coach, wires up the
 * list, then fills the photo list. Tapping a photo opens a pager at that photo. The adapter reads
 * coachPhotoList directly, so its rows come from what paddingCoachData put there.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.entity.BusinessCoachInfo;
import com.veltero.listview.PerVenuesInfosListView;
import com.veltero.utils.BitmapCut;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.view.RoundCornerImageView;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 教练信息activity
 *
 */
public class VenueInfoActivity extends HideKeyboardActivity {
	private PerVenuesInfosListView listCoachImage; // 教练图片列表
	private TextView textTitle;						//教练姓名的标题
	private TextView coach_info;	// 教练资讯
	private BusinessCoachInfo coach = null;	// 一个教练
	private CoachInfoAdapter adapter = new CoachInfoAdapter();
	/**
	 * One URL per row of the photo list, in the order they appear in the picture string.
	 */
	private ArrayList<String> coachPhotoList = new ArrayList<String>();
    private ImageLoader imageLoader = new ImageLoader("NORMAL");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_info);
		
		textTitle = (TextView)findViewById(R.id.textTitle);
		
		coach = (BusinessCoachInfo)getIntent().getSerializableExtra("coachinfos");
		if(coach != null){
			textTitle.setText(coach.getName());
		}
		// Init must run before paddingCoachData, which writes into coach_info, the view that Init
		// looks up.
		Init();
		if(coach == null){
			MyToast.showToast(getApplicationContext(), "没有该用户信息", Toast.LENGTH_SHORT);
		}else{
			paddingCoachData(coach);
		}
	}
	
	public void  paddingCoachData(BusinessCoachInfo coach) {
		coach_info.setText(coach.getIntroduction());
		if(coach.getPictureWall() != null){
			// Splits on commas: "a.jpg,b.jpg" gives two photos. A null picture string adds none,
			// leaving the list empty.
			String[] photos=coach.getPictureWall().split(",");
			for (int i = 0; i < photos.length; i++) {
				coachPhotoList.add(photos[i]);
			}
		}
		
	}

	public void Init(){
		coach_info = (TextView)findViewById(R.id.coach_info);
		listCoachImage = (PerVenuesInfosListView)findViewById(R.id.list_coach_image);	
		listCoachImage.setAdapter(adapter);
		listCoachImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<String> list = new ArrayList<String>();
				list.clear();
				// The URL list is rebuilt from the picture string in the same order as
				// coachPhotoList, so the clicked position points at the same photo in the pager.
				String[] photos=coach.getPictureWall().split(",");
				for (int i = 0; i < photos.length; i++) {
					list.add(photos[i]);
				}
				imageBrower(position, list);
			}
		});
	}

	class CoachInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return coachPhotoList.size();
		}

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
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VenueInfoActivity.this).inflate(
						R.layout.coach_imagewall_item, null);
				

				viewHolder.imagePhoto = (RoundCornerImageView)convertView.findViewById(R.id.image_wall);
				// The view returned by BitmapCut.setImageViewHeight is cast back and kept in the
				// holder.
				viewHolder.imagePhoto = (RoundCornerImageView)BitmapCut.setImageViewHeight(viewHolder.imagePhoto, viewHolder.imagePhoto);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			 //处理图片
			if(coachPhotoList.size()>0){
				// position indexes coachPhotoList, the same list getCount sizes.
				imageLoader.DisplayImage(coachPhotoList.get(position), viewHolder.imagePhoto); // 教练图片
			}
			return convertView;
		}	
	}
	final static class ViewHolder{
		RoundCornerImageView  imagePhoto;
	}

	/**
	 * 打开图片浏览器
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The pager gets the full URL list under "image_urls" and the starting index under
		// "image_index".
		Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

}
