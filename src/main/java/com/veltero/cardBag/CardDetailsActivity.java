/*
 * Shows one member card: the card item arrives in the launching intent, and the layout, title,
 * status, balance, validity and logo are filled from it once, in onCreate. init must run before
 * setDate, because setDate writes into the views that init looks up. Clicks reuse the businessInfo
 * and cardInfo fields that setDate stored. They either hand the card on to the send,
 * expense-record and course-selection screens, or build the swipe QR payload and pass it to
 * QrCodeActivity. Every child is started with request code 0, and this screen closes when a child
 * returns result code 3.
 */
package com.veltero.cardBag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.constant.CardStatus;
import com.veltero.entity.BusinessInfo;
import com.veltero.entity.CardPackageItem;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.MemberCardDetail;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CardDetailsActivity extends HideKeyboardActivity implements View.OnClickListener {
    /**
     * Loader built with the "CIRCLE" argument; setDate uses it only to draw the venue logo into
     * imageVenue.
     */
    private ImageLoader mImageLoader = new ImageLoader("CIRCLE");
    /**
     * Background index from the "position" extra, default 0. For ordinary cards it indexes
     * imageCard, so it has to be between 0 and 11.
     */
    private  int  possion;
    private TextView textTitle;
    private TextView textVenueName, textCardType, textPhoneNum, textCardNum,
            textCardAmount, textDateVaild,textVenueName1,textCardType1,textCardStatus,textCardAmount1;
    private ImageView imageVenue;
    private LinearLayout linearSendCard, linearExpenseRecord, linearSwipingCard;
    private RelativeLayout linearCardBg;
    private CardPackageItem mCardPackageItem = null;
    private BusinessInfo businessInfo;
    private MemberCardDetail cardInfo;
    /**
     * Holds the "ty" extra; only the exact string "ty" switches the screen to voucher mode.
     */
    private String ty;
    /**
     * Money format with two decimals, e.g. 5 becomes "5.00" and 1234.5 becomes "1234.50".
     */
    DecimalFormat df2 = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_card_details_activity);
        init();
        setDate();

    }
    /**
     * Twelve card backgrounds, picked by possion when the card is not a voucher.
     */
    final int[] imageCard = {R.drawable.card_colour0,
            R.drawable.card_colour1, R.drawable.card_colour2,
            R.drawable.card_colour3, R.drawable.card_colour4,
            R.drawable.card_colour5, R.drawable.card_colour6,
            R.drawable.card_colour7, R.drawable.card_colour8,
            R.drawable.card_colour9, R.drawable.card_colour10,
            R.drawable.card_colour11};
    /**
     * Looks up every view and registers this activity as the click listener for the four clickable
     * ones; the second venue-name label is one of them.
     */
    private void init() {
        textTitle = (TextView) findViewById(R.id.textTitle);
        textVenueName = (TextView) findViewById(R.id.text_venue_name);
        textVenueName1= (TextView) findViewById(R.id.text_venue_name1);
        textCardType = (TextView) findViewById(R.id.text_card_type);
        textCardType1 = (TextView) findViewById(R.id.text_card_type1);
        textCardStatus= (TextView) findViewById(R.id.text_card_status);
        textPhoneNum = (TextView) findViewById(R.id.text_phone_num);
        textCardNum = (TextView) findViewById(R.id.text_card_num);
        textCardAmount = (TextView) findViewById(R.id.text_card_amount);
        textCardAmount1 = (TextView) findViewById(R.id.text_times_or_expense);
        textDateVaild = (TextView) findViewById(R.id.text_date_valid);
        imageVenue = (ImageView) findViewById(R.id.image_venue_icon);
        linearCardBg= (RelativeLayout) findViewById(R.id.linear_card_bg);
        linearSendCard = (LinearLayout) findViewById(R.id.linear_card_send);
        linearExpenseRecord = (LinearLayout) findViewById(R.id.linear_expense_record);
        linearSwipingCard = (LinearLayout) findViewById(R.id.linear_swiping_card);

        textTitle.setText("我的电子卡");

        linearSendCard.setOnClickListener(this);
        linearExpenseRecord.setOnClickListener(this);
        linearSwipingCard.setOnClickListener(this);
        textVenueName1.setOnClickListener(this);
    }

    /**
     * Reads the intent extras and fills the views. A card item must be present, because
     * getCardInfo is called on it without a check. Missing card info, business info or card type
     * info shows a toast and leaves the remaining views untouched.
     */
    private void setDate() {
        mCardPackageItem = (CardPackageItem) getIntent().getSerializableExtra("mCardPackageItem");
        ty=getIntent().getStringExtra("ty");
        possion=getIntent().getIntExtra("position", 0);
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

        cardInfo = mCardPackageItem.getCardInfo();
        if(cardInfo==null)
        {
            MyToast.showToast(getApplicationContext(),"卡信息有误！",Toast.LENGTH_SHORT);
        }
        else{
            businessInfo = mCardPackageItem.getBusinessInfo();
            if(businessInfo==null){
                MyToast.showToast(getApplicationContext(),"电子卡所属商家有误！",Toast.LENGTH_SHORT);
            }
            else{

                // The "ty" extra marks an experience voucher: the expense record entry is hidden
                // (INVISIBLE, so it keeps its space) and a fixed voucher background replaces
                // the indexed colour.
                if(ty!=null&&ty.equals("ty")){
                    linearExpenseRecord.setVisibility(View.INVISIBLE);
                    linearCardBg.setBackgroundResource(R.drawable.roll_bg);
                    textTitle.setText("我的体验券");

                }
                else {
                    textTitle.setText("我的电子卡");
                    linearCardBg.setBackgroundResource(imageCard[possion]);
                }
                // A name equal to "" leaves both venue labels with their layout text; getName is
                // expected to be non-null here.
                if(!businessInfo.getName().equals("")){

                    textVenueName.setText(businessInfo.getName());
                    textVenueName1.setText(businessInfo.getName());
                }
                // Negative status codes are skipped, and a code that CardStatus maps to null
                // leaves the status label as it was.
                if (cardInfo.getStatus()>=0){
                    String status=CardStatus.getStatusString(cardInfo.getStatus());
                    if(status!=null){
                        textCardStatus.setText(status);
                    }
                }
               if(!cardInfo.getCardTypeName().equals("")) {
                   textCardType.setText(cardInfo.getCardTypeName());
                   textCardType1.setText(cardInfo.getCardTypeName());
               }
                if(!cardInfo.getCardNo().equals(""))
                {
                    textCardNum.setText(cardInfo.getCardNo());
                }
                if(mCardPackageItem.getCardTypeInfo()==null){
                    MyToast.showToast(getApplicationContext(),"电子卡类型有误！",Toast.LENGTH_SHORT);
                }
                else{
                    // Only one remaining value is shown, with cash first. A balance of 12.5 with
                    // cash enabled shows "￥12.50". A zero balance with 3 times left and times
                    // enabled shows "3". Anything else clears the amount.
                    if(cardInfo.getCurrentBalance()>0&&mCardPackageItem.getCardTypeInfo().getEnableCashValue() == 1){
                        textCardAmount1.setText("剩余金额:");
                        textCardAmount.setText("￥"+df2.format(cardInfo.getCurrentBalance()));
                    }
                    else if(cardInfo.getCurrentTimes()>0&&mCardPackageItem.getCardTypeInfo().getEnableTimes()==1){
                        textCardAmount1.setText("剩余次数:");
                        textCardAmount.setText(String.valueOf(cardInfo.getCurrentTimes()));
                    }
                    else {
                        textCardAmount.setText("");
                    }
                    // Both dates must exist, e.g. "yyyy.MM.dd-yyyy.MM.dd"; if either one is null,
                    // the label keeps its layout text.
                    if (cardInfo.getValidStartTime()!=null&&cardInfo.getValidEndtTime() !=null){

                        textDateVaild.setText(df.format(cardInfo.getValidStartTime()) + "-" + df.format(cardInfo.getValidEndtTime()));
                    }
                    // A non-empty logo is loaded through the thumbnail URL from UrlSmall;
                    // otherwise the bundled stadium picture is used.
                    if(businessInfo.getLogo()!=null&&!"".equals(businessInfo.getLogo())){

                        mImageLoader.DisplayImage(UrlSmall.ALthumbnail(businessInfo.getLogo()),imageVenue);
                    }
                    else{
                        imageVenue.setImageResource(R.drawable.stadium_photo);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every action is ignored when the click follows the previous one too quickly, or when
        // setDate found no card or business info (businessInfo is only set with cardInfo).
        if(!MySmallUtils.isFastDoubleClick() && businessInfo != null) {
            // The send screen expects a CardPackageItemCB, so the business info is wrapped in a
            // fresh NearbyBusinessInfo, and the card and card-type info are copied by reference.
            if (v == linearSendCard) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CivePickContactsActivity.class);
                Bundle mBundle = new Bundle();
                // 送卡界面读的是CardPackageItemCB
                CardPackageItemCB item = new CardPackageItemCB();
                item.setNearbyBusinessInfo(new NearbyBusinessInfo());
                item.getNearbyBusinessInfo().setBusinessInfo(businessInfo);
                item.setCardInfo(cardInfo);
                item.setCardTypeInfo(mCardPackageItem.getCardTypeInfo());
                mBundle.putSerializable("mCardPackageItem", item);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 0);

            }
            // The expense screen gets the original CardPackageItem unchanged.
            if (v == linearExpenseRecord) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ExpenseRecordActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mCardPackageItem", mCardPackageItem);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 0);
            }
            // 点场馆名：选当天的课程再刷卡
            if (v == textVenueName1) {
                Intent intent = new Intent(getApplicationContext(), ChooceCourseSwipingActivity.class);
                intent.putExtra("mCardPackageItem", mCardPackageItem);
                startActivityForResult(intent, 0);
            }
            if (v == linearSwipingCard) {
                //刷卡二维码
                // {tradeNo,uid,businessCode,cardTypeCode,cardNo,consumeType,consumePoint,consumeValue,consumeTimes,submitTime,courseName,teacherId,teacherName,signed}

                String courseName = "";
                String teacherName = "";
                // The uid comes from the login preferences and is -1 when none is stored.
                int uid = SLoginActivity.sp.getInt("uid", -1);
                int businessCode = mCardPackageItem.getBusinessInfo().getBusinessCode();
                String cardTypeCode = mCardPackageItem.getCardInfo().getCardTypeCode();
                String cardNo = mCardPackageItem.getCardInfo().getCardNo();
                int consumeType = 0;
                int consumePoint = 0;
                double consumeValue = 0;
                int consumeTimes = 0;
                // Later checks override earlier ones, so cash beats times and times beats points.
                // Points=1, times=1, cash=0 gives 2; all three set gives 1; none set gives 4.
                if (mCardPackageItem.getCardTypeInfo() != null) {
                    consumePoint = mCardPackageItem.getCardTypeInfo().getEnablePoints();
                    consumeTimes = mCardPackageItem.getCardTypeInfo().getEnableTimes();
                    consumeValue = mCardPackageItem.getCardTypeInfo().getEnableCashValue();
                    // 消费类型：4 其他，0 积分，2 次数，1 储值
                    consumeType = 4;
                    if (mCardPackageItem.getCardTypeInfo().getEnablePoints() == 1) {
                        consumeType = 0;
                    }
                    if (mCardPackageItem.getCardTypeInfo().getEnableTimes() == 1) {
                        consumeType = 2;
                    }
                    if (mCardPackageItem.getCardTypeInfo().getEnableCashValue() == 1) {
                        consumeType = 1;
                    }
                } else {
                    MyToast.showToast(this.getApplicationContext(), "此卡数据异常，请联系运动派官方", Toast.LENGTH_SHORT);
                    finish();
                }

                // One Date feeds both formats, so submitTime and the time part of tradeNo always
                // name the same second.
                Date date = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String submitTime = df.format(date);
                int teacherId = 0;
                SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
                String submitTime1 = df1.format(date);

                // Because cardNo is a String, this concatenates instead of adding: businessCode 12
                // and cardNo "88" give "1288" followed by the 14-digit time.
                String tradeNo =businessCode+cardNo+submitTime1; // businessCode + cardNo + Time(至秒)
                String signed = EncryptJsonStr.encryptJson(tradeNo);
                // Fourteen comma-separated fields inside braces, without quoting; the empty course
                // and teacher names leave empty fields, e.g. ",,0,,".
                String qrStr = "{" + tradeNo + "," + uid + "," + businessCode + "," + cardTypeCode + ","
                        + cardNo + "," + consumeType + "," + consumePoint + "," + consumeValue + ","
                        + consumeTimes + "," + submitTime + "," + courseName + "," + teacherId + ","
                        + teacherName + "," + signed + "}";
                Intent intent = new Intent();
                intent.setClass(this.getApplicationContext(), QrCodeActivity.class);
                // Tells QrCodeActivity that this payload carries no course.
                intent.putExtra("courseInfo", false);
                intent.putExtra("qrStr", qrStr);
                startActivityForResult(intent, 0);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns result code 3 also closes this screen, whatever the request code.
        if (resultCode==3) {
        finish();

    }
}

}
