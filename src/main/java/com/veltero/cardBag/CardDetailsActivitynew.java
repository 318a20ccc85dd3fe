/*
 * Shows a card's venue, card type, expiry date and status, and draws its swipe QR code on the same
 * screen. onCreate runs init, setDate, getDate and createQRImage in that order: setDate stores the
 * card and business info, getDate builds the payload from them, and createQRImage renders it into
 * imageQrCode. When card or business info is missing, getDate returns null and no QR is drawn. A
 * status other than "可用" hides the QR image. Tapping the venue opens CardDetailsActivity with a
 * converted item, and the title's right-hand text opens the send-card screen.
 */
package com.veltero.cardBag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.veltero.constant.CardStatus;
import com.veltero.entity.BusinessInfo;
import com.veltero.entity.CardPackageItem;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.MemberCardDetail;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CardDetailsActivitynew extends HideKeyboardActivity implements  View.OnClickListener{


    /**
     * linearSendCard is a TextView, the right-hand item of the title bar, despite its name.
     */
    private TextView textVenueName,textCardType,textDateVaild ,linearSendCard;
    private ImageView imageQrCode;
    private int  possion;
    private TextView textstatus_TextView,textstatus;
    private String ty;
    private String qrStr = null;
    /**
     * The card arrives as CardPackageItemCB, so business info sits inside its NearbyBusinessInfo.
     */
    private com.veltero.entity.CardPackageItemCB mCardPackageItem= null;
    private BusinessInfo businessInfo;
    private MemberCardDetail cardInfo;
    /**
     * Pixel size of the QR bitmap; createQRImage also uses it for the pixel buffer and the row
     * stride.
     */
    private static int QR_WIDTH = 300, QR_HEIGHT = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. newsingle_card_details_activity);
        init();
        setDate();
        getDate();
        String qrStr=getDate();
        // A null payload returns without drawing, so the image view keeps its layout content.
        createQRImage(qrStr, imageQrCode);
        // Result code 3 is set in advance, so a caller that started this screen for a result
        // receives 3 when it closes.
        setResult(3);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        Bundle mBundle = new Bundle();

        // Dispatches on view id, so only the two views registered in init act on a click.
        switch (v.getId()) {
            case R.id.text_course_addr:
                // 点场馆名打开完整的卡详情（余额、消费记录、刷卡、选课刷卡）
                CardPackageItem item = new CardPackageItem();
                item.setBusinessInfo(businessInfo);
                item.setCardInfo(cardInfo);
                item.setCardTypeInfo(mCardPackageItem.getCardTypeInfo());
                intent.setClass(getApplicationContext(), CardDetailsActivity.class);
                intent.putExtra("mCardPackageItem", item);
                intent.putExtra("ty", ty);
                // Keeps the index inside the twelve backgrounds, e.g. position 13 selects
                // background 1.
                intent.putExtra("position", possion % 12);
                startActivity(intent);
                break;
            case R.id.righttoftitle:
                // 卡或商家信息缺失（setDate 已提示）时送不了卡
                if (cardInfo == null || businessInfo == null) {
                    break;
                }
                intent.setClass(getApplicationContext(), CivePickContactsActivity.class);
                // The send screen gets the received CB item as it is.
                mBundle.putSerializable("mCardPackageItem", mCardPackageItem);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
        }

    }
    /**
     * Must run before setDate, which writes into these views; it also registers the venue and
     * send-card clicks.
     */
    public void init(){
        linearSendCard = (TextView) findViewById(R.id.righttoftitle);
        textVenueName = (TextView) findViewById(R.id.text_course_addr);
        textCardType= (TextView) findViewById(R.id.text_card_type1);
        textDateVaild= (TextView) findViewById(R.id.text_date_valid);
        imageQrCode= (ImageView) findViewById(R.id.image_qrcode);
        textstatus=(TextView)findViewById(R.id.text_card_status);
        textstatus_TextView=(TextView)findViewById(R.id.text_qrcode_textview);
        textVenueName.setOnClickListener(this);
        linearSendCard.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    public void setDate(){
        // Reads through getExtras(), so the intent must carry a bundle and the card item; a
        // missing card or business info only shows a toast.
        ty=getIntent().getExtras().getString("ty");
        possion=getIntent().getExtras().getInt("position",0);
        mCardPackageItem = (com.veltero.entity.CardPackageItemCB) getIntent().getExtras().getSerializable("mCardPackageItem");
        // If the nearby wrapper is missing, businessInfo becomes null, which triggers the merchant
        // toast below and blocks the QR and send actions.
        businessInfo = mCardPackageItem.getNearbyBusinessInfo() == null ? null : mCardPackageItem.getNearbyBusinessInfo().getBusinessInfo();

        // Only the end date is shown, in the format yyyy年MM月dd日.
        SimpleDateFormat dif = new SimpleDateFormat("yyyy年MM月dd日");
        cardInfo = mCardPackageItem.getCardInfo();
        if(cardInfo==null)
        {
            MyToast.showToast(getApplicationContext(),"卡信息有误！",Toast.LENGTH_SHORT);
        }
        else if(businessInfo==null){
                MyToast.showToast(getApplicationContext(),"电子卡所属商家有误！",Toast.LENGTH_SHORT);
            }
        else{

                if(!businessInfo.getName().equals("")){
                    textVenueName.setText(businessInfo.getName());
                }
            if (cardInfo.getValidEndtTime()!=null){

                    textDateVaild.setText(dif.format(cardInfo.getValidEndtTime()));
                }
                if(!cardInfo.getCardTypeName().equals("")) {
                    textCardType.setText(cardInfo.getCardTypeName());
                }
            if (cardInfo.getStatus()>=0){
                String status=CardStatus.getStatusString(cardInfo.getStatus());
                if(status!=null){
                    textstatus.setText(status);
                }
                }

                // Any status whose text is not "可用" replaces the QR with a message such as "此卡"
                // plus that text. The QR is hidden with GONE, so the space it took is freed.
                if (cardInfo.getStatus()>=0){


                        String status_text = CardStatus.getStatusString(cardInfo.getStatus());
                        if(!status_text.equals("可用")){
                            textstatus_TextView.setText("此卡"+status_text);
                            imageQrCode.setVisibility(View.GONE);

                        }



                }

        }
    }
    /**
     * Builds the same fourteen-field swipe payload as CardDetailsActivity, taking the business
     * code from the nested NearbyBusinessInfo. It returns null when setDate found no card or
     * business info.
     */
    public String getDate(){
        // 卡或商家信息缺失（setDate 已提示）时没有二维码
        if (cardInfo == null || businessInfo == null) {
            return null;
        }
        //刷卡二维码
        // {tradeNo,uid,businessCode,cardTypeCode,cardNo,consumeType,consumePoint,consumeValue,consumeTimes,submitTime,courseName,teacherId,teacherName,signed}

            String courseName="";
            String teacherName="";
        int uid=SLoginActivity.sp.getInt("uid", -1);
        int businessCode=mCardPackageItem.getNearbyBusinessInfo().getBusinessInfo().getBusinessCode();
        String cardTypeCode=mCardPackageItem.getCardInfo().getCardTypeCode();
        String cardNo= mCardPackageItem.getCardInfo().getCardNo();
        int consumeType=0;
        int consumePoint=0;
        double consumeValue=0;
        int consumeTimes=0;
        if(mCardPackageItem.getCardTypeInfo()!=null){
            consumePoint=mCardPackageItem.getCardTypeInfo().getEnablePoints();
            consumeTimes=mCardPackageItem.getCardTypeInfo().getEnableTimes();
            consumeValue=mCardPackageItem.getCardTypeInfo().getEnableCashValue();
            // 消费类型：4 其他，0 积分，2 次数，1 储值
            consumeType=4;
            if(mCardPackageItem.getCardTypeInfo().getEnablePoints() == 1){
                consumeType=0;
            }
            if(mCardPackageItem.getCardTypeInfo().getEnableTimes() == 1){
                consumeType=2;
            }
            if(mCardPackageItem.getCardTypeInfo().getEnableCashValue() == 1){
                consumeType=1;
            }
        }
        else{
            MyToast.showToast(this.getApplicationContext(), "此卡数据异常，请联系运动派官方", Toast.LENGTH_SHORT);
            finish();
        }

        Date date=new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String submitTime=df.format(date);
        int  teacherId=0;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String submitTime1=df1.format(date);
        // Concatenates as strings, e.g. businessCode 7 and cardNo "300" give "7300" followed by
        // yyyyMMddHHmmss.
        String tradeNo =businessCode+cardNo+submitTime1; // businessCode + cardNo + Time(至秒)
        String signed= EncryptJsonStr.encryptJson(tradeNo);
        String qrStr="{"+tradeNo+","+uid+","+businessCode+","+cardTypeCode+","
                +cardNo+","+consumeType+","+consumePoint+","+consumeValue+","
                +consumeTimes +","+submitTime +","+courseName+","+teacherId+","
                +teacherName +","+signed+"}";
        return qrStr;
    }
    /**
     *
     * @param url
     *            生成二维码的url(String类型)
     */
    public static void createQRImage(final String url, ImageView imageQrCode) {

        try {
            // An empty or null payload draws nothing and leaves the image view unchanged.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置纠错质量（如果二维码有部分被遮挡，可以恢复）
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hst.put(EncodeHintType.MARGIN, 1);// 白边

            // 图像数据转换，使用了矩阵转换
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // Row-major buffer: module (x=5, y=2) goes to index 2*300+5 = 605. Set modules become
            // opaque black and all others opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageQrCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // An encoding failure is only printed, and the image view keeps its previous content.
            e.printStackTrace();
        }

    }


}
