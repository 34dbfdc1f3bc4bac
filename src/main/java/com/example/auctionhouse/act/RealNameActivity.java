/*
 * Collects a user's real name, ID number and an ID picture for each side (front and back), plus an
 * avatar, and submits them for real-name verification. Each picture is uploaded as soon as it is
 * chosen. onCreate inflates the screen, makes the three picture views open one shared
 * camera-or-gallery popup, and loads the saved profile to prefill fields, pictures and the examine
 * state. A tap records the slot in REQUEST_GET_IMAGE (the gallery request code) and in code (the
 * camera request code). onActivityResult decodes the result, shows it and calls uploadFile, which
 * stores the returned server file name in file1, file2 or file3. submit needs the name, the number
 * and file2/file3, and is refused while state is 1 or 2.
 */
package com.example.auctionhouse.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.FileDao;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.UserInfoEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showToast, showLoading and cancelLoading are inherited, as this class does not declare them.
 */
public class RealNameActivity extends BaseActivity {

    /**
     * One chooser popup serves every picture slot; initPop builds it in init before any click
     * listener can show it.
     */
    private PopupWindow pop = null;
    /**
     * Root view inflated in onCreate and kept as the anchor that showAtLocation needs.
     */
    private View parentView;
    private ImageView photo_positive;
    private CircleImageView circle_image;
    private TextView bt_submit;
    private ImageView photo_reverse;
    private EditText edit_nickname;
    private EditText edit_name;
    private EditText edit_cardno;
    private TextView tx_cardtype;
    private TextView txt1;
    private TextView txt2;
    /*1 头像 2  正面 3 反面*/
    private int REQUEST_GET_IMAGE=1;
    private LinearLayout ll_popup;
    /**
     * Most recently decoded gallery or ID-camera picture, overwritten on each pick and passed to
     * uploadFile.
     */
    private Bitmap selectdBitmap;
    /**
     * Camera request code for the current slot: 8 avatar, 9 front, 10 back, set by the click
     * handlers; takePhoto also reads it to pick front or back for the ID-card camera.
     * REQUEST_GET_IMAGE above is the matching gallery request code (1, 2, 3), so both fields must
     * be set together on each click.
     */
    private int code=9;
    /**
     * Bound used by the gallery sampling loop and handed to ImageUtil.decodeSampled for camera
     * shots.
     */
    private int  MAX_SIZE = 769;
    /**
     * URI of the capture file from takePhoto; the camera branches of onActivityResult read it and
     * do nothing while it is null.
     */
    private         Uri mUri;
    /**
     * Server file names for avatar, front and back, matching upload types 1, 2 and 3. Each is
     * cleared when a new upload of its slot starts and set only on a code-0 reply; getUserInfo may
     * also fill file2 and file3 with the saved picture values.
     */
    private String file1;
    private String file2;
    private String file3;


    /**
     * Examine status from getUserInfo: 1 and 2 block submission with a toast, and any other value,
     * including the initial 0, lets submit run.
     */
    private  int  state=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field instead of using a layout ID, so the same view can anchor the popup
        // later.
        parentView = getLayoutInflater().inflate(R.layout.userinfo_layout2,null);
        setContentView(parentView);
        init();
    }

    private void init() {

        circle_image  = findViewById(R.id.circle_image);
        bt_submit     = (TextView)findViewById(R.id.bt_submit);
        photo_positive= findViewById(R.id.photo_positive);
        photo_reverse = findViewById(R.id.photo_reverse);

        edit_nickname=findViewById(R.id.edit_text);
        edit_name=findViewById(R.id.name);
        edit_cardno=findViewById(R.id.cardno);
        tx_cardtype=findViewById(R.id.tx_cardtype);
        txt1=findViewById(R.id.txt1);
        txt2=findViewById(R.id.txt2);

        // cardTypeStr is a field initializer, so it is already filled here although declared
        // further down. The label defaults to index 0, while the value sent on submit defaults to
        // "1"; an extra outside 0..7 throws ArrayIndexOutOfBoundsException here.
        tx_cardtype.setText(cardTypeStr[getIntent().getIntExtra("cardType",0)]);
        cardType=""+getIntent().getIntExtra("cardType",1);

        // The popup must exist before the click listeners below can show it.
        initPop();

        circle_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar slot: gallery request 1, camera request 8.
                REQUEST_GET_IMAGE=1;
                code = 8;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toasts read "under review, cannot modify" for 1 and "already approved,
                // cannot modify" for 2.
                if (state == 1) {
                    showToast("实名认证审核中不可修改");
                } else if (state == 2) {
                    showToast("实名认证已通过不可修改");
                } else {
                    submit();
                }
            }
        });
        photo_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any keyboard left open by the text fields before the popup appears.
                hideSoftKeyboard(RealNameActivity.this);

                // Front slot: gallery request 2, camera request 9.
                REQUEST_GET_IMAGE=2;
                code = 9;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            }
        });
        photo_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(RealNameActivity.this);

                // Back slot: gallery request 3, camera request 10.
                REQUEST_GET_IMAGE=3;
                code = 10;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });

        // Storage permission is asked up front because uploadFile only uploads once it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }


        // Loads the saved profile asynchronously; fields, pictures and state fill in when the
        // reply arrives.
        getUserInfo();


    }
    /**
     * Has the signature of a layout android:onClick handler; opens SmrzActvity.
     */
    public  void smrzclick(View view){
        startActivity(new Intent(this, SmrzActvity.class));
    }
    private void initPop() {
        // Full-screen, focusable popup whose content is the camera/gallery chooser layout.
        pop = new PopupWindow(RealNameActivity.this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable lets touches outside the content
        // dismiss the popup on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt_camera = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt_album = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        // Tapping the full-screen backdrop, outside the buttons, closes the chooser.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CAMERA permission this click only asks for it (request code 0 through
                // the dialog, 100 directly). The popup stays open, and the user must tap again
                // after granting.
                if (ContextCompat.checkSelfPermission(RealNameActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){  //如果没有获取CAMERA的权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(RealNameActivity.this,
                            Manifest.permission.CAMERA)) {  //判读是否需要 向用户解释，为什么要申请该权限
                        AlertDialog.Builder builder=new AlertDialog.Builder(RealNameActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("是否开启相机权限?");
                        builder.setPositiveButton("是",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(RealNameActivity.this,
                                        new String[]{Manifest.permission.CAMERA},0);
                            }
                        });
                        builder.setNegativeButton("否",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(RealNameActivity.this,"您拒绝了开启相机权限",Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.show();
                    } else {
                        //不需要解释为何要申请该权限
                        ActivityCompat.requestPermissions(RealNameActivity.this,
                                new String[]{Manifest.permission.CAMERA},100);
                    }
                } else{
                    // Dismissed before launching the camera, so the chooser is gone when this
                    // screen resumes.
                    pop.dismiss();
                    //选择拍照
                    takePhoto();
                }
            }
        });

        // Gallery pick; selectImage closes the popup itself after launching.
        bt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择相册
                selectImage();
            }
        });
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ID-card camera branch, reached from takePhoto when cardType is "0". The path comes from
        // CameraActivity.getImagePath; code 9 fills the front and code 10 the back, and any other
        // code shows nothing.
        if (requestCode == 17 && resultCode == 18) {
            String imgPath = CameraActivity.getImagePath(data);
            if (!TextUtils.isEmpty(imgPath)) {
                //设置图片
                if(code == 9){
                    // Front picture: shown, txt1 hidden, then uploaded as type 2 into file2.
                    photo_positive.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                    txt1.setVisibility(View.GONE);

                    try {
                        selectdBitmap = BitmapFactory.decodeFile(imgPath);
                        uploadFile(2, selectdBitmap);

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }else if(code == 10){

                    photo_reverse.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                    txt2.setVisibility(View.GONE);

                    try {
                        selectdBitmap = BitmapFactory.decodeFile(imgPath);
                        uploadFile(3, selectdBitmap);

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
        // Gallery branch: request codes 1, 2 and 3 come from selectImage through
        // REQUEST_GET_IMAGE.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 1) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // This first decode only fills in the bounds.
                    opts.inJustDecodeBounds = true;
                    final InputStream is;
                    try {
                        is = getContentResolver().openInputStream(uri);
                        BitmapFactory.decodeStream(is, null, opts);
                        // The bounds pass consumes the stream, so a second stream is opened for
                        // the real decode.
                        is.close();
                        int height = opts.outHeight;
                        int width = opts.outWidth;

                        // Doubles scale until both half-dimensions divided by it fit MAX_SIZE.
                        // Example: 4000x3000 gives halves 2000 and 1500; at scale 2 the width is
                        // still 1000 > 769, so scale becomes 4 (500 and 375 fit) and the decode is
                        // about 1000x750. A 1200x900 picture has halves 600 and 450, so it keeps
                        // scale 1 and decodes at full size.
                        int scale = 1;
                        if (Math.max(width, height) > MAX_SIZE) {
                            int widthScale = width / 2;
                            int heightScale = height / 2;
                            while ((widthScale / scale > MAX_SIZE)
                                    || (heightScale / scale > MAX_SIZE)) {
                                scale *= 2;
                            }
                        }
                        opts.inSampleSize = scale;
                        opts.inJustDecodeBounds = false;
                        // If decoding fails, bitmap is null and is still shown and passed to
                        // uploadFile.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);

                        selectdBitmap = bitmap;
                        circle_image.setImageBitmap(bitmap);
                        try {
                            // Avatar upload, type 1, into file1.
                            uploadFile(1, selectdBitmap);

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
                // Same two-pass sampling as request 1; the result goes to the front view, txt1 is
                // hidden and the upload is type 2.
                if (requestCode == 2) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    final InputStream is;
                    try {
                        is = getContentResolver().openInputStream(uri);
                        BitmapFactory.decodeStream(is, null, opts);
                        is.close();
                        int height = opts.outHeight;
                        int width = opts.outWidth;

                        int scale = 1;
                        if (Math.max(width, height) > MAX_SIZE) {
                            int widthScale = width / 2;
                            int heightScale = height / 2;
                            while ((widthScale / scale > MAX_SIZE)
                                    || (heightScale / scale > MAX_SIZE)) {
                                scale *= 2;
                            }
                        }
                        opts.inSampleSize = scale;
                        opts.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
                        selectdBitmap = bitmap;
                        photo_positive.setImageBitmap(bitmap);
                        txt1.setVisibility(View.GONE);
                        try {
                            uploadFile(2, selectdBitmap);

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Same sampling again for the back view; txt2 is hidden and the upload is type 3.
                if(requestCode == 3){
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    final InputStream is;
                    try {
                        is = getContentResolver().openInputStream(uri);
                        BitmapFactory.decodeStream(is, null, opts);
                        is.close();
                        int height = opts.outHeight;
                        int width = opts.outWidth;

                        int scale = 1;
                        if (Math.max(width, height) > MAX_SIZE) {
                            int widthScale = width / 2;
                            int heightScale = height / 2;
                            while ((widthScale / scale > MAX_SIZE)
                                    || (heightScale / scale > MAX_SIZE)) {
                                scale *= 2;
                            }
                        }
                        opts.inSampleSize = scale;
                        opts.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
                        selectdBitmap = bitmap;
                        photo_reverse.setImageBitmap(bitmap);
                        txt2.setVisibility(View.GONE);

                        try {
                            uploadFile(3, selectdBitmap);

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // Camera results are read from mUri only with RESULT_OK and a capture file set by
        // takePhoto, so a cancelled capture changes nothing.
        if(resultCode != Activity.RESULT_OK || mUri == null){
            return;
        }
        // Camera shots are decoded from mUri with MAX_SIZE as the bound. If that throws, bitmap
        // stays null and is still shown and uploaded; request 8 goes to the avatar as type 1.
        if(requestCode == 8){
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }

            circle_image.setImageBitmap(bitmap);
            try {
                uploadFile(1, bitmap);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Front camera shot, type 2; txt1 is hidden.
        if(requestCode == 9){

            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }

            photo_positive.setImageBitmap(bitmap);
            txt1.setVisibility(View.GONE);
            try {
                uploadFile(2, bitmap);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Back camera shot, type 3; txt2 is hidden.
        if(requestCode == 10){

            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            photo_reverse.setImageBitmap(bitmap);
            txt2.setVisibility(View.GONE);
            try {
                uploadFile(3, bitmap);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens a chooser for any image type. The request code is the slot set by the last click, so
     * onActivityResult knows which view the pick fills.
     */
    private void selectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Browser Image..."), REQUEST_GET_IMAGE);
        // Closed only after launching, and only if it is still showing.
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //生成文件
        if(cardType.equals("0")){
            // cardType "0" uses the ID-card camera screen, with argument 1 for the front slot and
            // 2 for the back; avatar code 8 launches nothing on this path.
            if(code == 9){
                CameraActivity.toCameraActivity(this, 1);
            }else if(code == 10){
                CameraActivity.toCameraActivity(this, 2);
            }
        } else{
            // Every capture writes the same images/test.jpg in the app's private files dir, so
            // each shot replaces the previous one.
            String filePath = getFilesDir() + File.separator + "images" + File.separator;
            //创建文件地址
            File file = new File(filePath, "test.jpg");
            Uri uri;
            //判断文件夹是否存在
            if (!file.getParentFile().exists()) {
                //创建文件夹
                file.getParentFile().mkdirs();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //AndroidN 以7.0 系统
                uri = FileProvider.getUriForFile(this, "com.example.auctionhouse" +
                        ".FileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Kept for onActivityResult, because with EXTRA_OUTPUT the camera writes to this URI
            // and may return no image data.
            mUri = uri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //设置图片地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The request code is code (8, 9 or 10), which picks the slot on return.
            startActivityForResult(intent, code);
        }

    }


    /**
     * Failures are ignored in onError, leaving the form empty; success updates views through
     * runOnUiThread.
     */
    private void getUserInfo() {

        LoginDao.getuserinfo(new UIHandler() {
            @Override
            public void onError(Result rs) {
            }
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any parse error or missing field is caught and printed, which may
                            // leave the fields partly filled.
                            UserInfoEntity userinfoentity = new Gson().fromJson(rs.getData().toString(), UserInfoEntity.class);
                            if(userinfoentity.getCode()==0&&userinfoentity.getData()!=null){
                                edit_nickname.setText(userinfoentity.getData().getNickname());
                                edit_name.setText(userinfoentity.getData().getRealname());
                                edit_cardno.setText(userinfoentity.getData().getCartNo());

                                // Saved front and back pictures are shown and their values kept in
                                // file2/file3, so submit passes without a new upload.
                                if(userinfoentity.getData().getUserPicFront()!=null && !"".equals(userinfoentity.getData().getUserPicFront())){

                                    ImageLoader.getInstance().displayImage(userinfoentity.getData().getUserPicFront(), photo_positive, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                                    file2 = userinfoentity.getData().getUserPicFront();
                                    txt1.setVisibility(View.GONE);

                                }
                                if(userinfoentity.getData().getUserPicBack()!=null && !"".equals(userinfoentity.getData().getUserPicBack())){

                                    ImageLoader.getInstance().displayImage(userinfoentity.getData().getUserPicBack(), photo_reverse, ImageUtil.getDisplayImageOptions(R.drawable.bg_common_gray));
                                    file3 = userinfoentity.getData().getUserPicBack();
                                    txt2.setVisibility(View.GONE);
                                }


                                if(!TextUtils.isEmpty(userinfoentity.getData().getCardType())){
                                    // The server card type changes only the label; submit still
                                    // sends the cardType from the intent. A non-numeric value
                                    // throws NumberFormatException, which the catch below absorbs.
                                    tx_cardtype.setText(cardTypeStr[Integer.valueOf(userinfoentity.getData().getCardType())]);
                                }

                                // Sets the gate that the submit button checks.
                                state = userinfoentity.getData().getExamineStatus();


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }
        });

    }

    /**
     * Labels for card type indexes 0 to 7, looked up by the intent extra and by the server's card
     * type.
     */
    private String [] cardTypeStr={"中华人民共和国居民身份证","香港永久性居民身份证","台湾居民来往大陆通行证","外国(地区)护照","其他有效身份证件","港澳永久性居民身份证","澳门居民身份证","中华人民共和国警官证"};

    /**
     * Card type code sent with submit, stored as a string and set from the intent in init.
     */
    private String cardType="1";
    /**
     * Type 1 picks the avatar slot, 2 the front, and any other value the back. Without storage
     * permission it only requests it and uploads nothing, so the user must pick the picture again.
     */
    private void uploadFile(int type,Bitmap bitmap) throws URISyntaxException{

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showLoading();
            // The slot's earlier name belongs to the picture this one replaces, so it is cleared
            // until this upload succeeds.
            if(type == 1){
                file1 = null;
            }else if(type == 2){
                file2 = null;
            }else{
                file3 = null;
            }

            // The picture is written to a temporary JPEG in the cache dir, and both callbacks
            // delete it afterwards.
            final File uploadFile = saveMyBitmap(bitmap);
            FileDao.upload(uploadFile,new UIHandler() {
                @Override
                public void onError(Result rs) {
                    // On failure the loading state is cleared and the slot stays null.
                    deleteUploadFile(uploadFile);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoading();
                        }
                    });

                }

                @Override
                public void onSuccess(Result rs) throws Exception {
                    // The temp file is removed before the reply is parsed, whatever the reply
                    // holds.
                    deleteUploadFile(uploadFile);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoading();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(rs.getData().toString());
                                // Only a code of 0 records the file name; on failure the slot
                                // stays empty, so submit asks for the picture again.
                                if(object.getInt("code")==0){
                                    // data is itself a JSON string holding fileName; a missing
                                    // fileName stores an empty string, which submit treats as not
                                    // uploaded.
                                    String data = object.optString("data");
                                    JSONObject jsonobject = new JSONObject(data);
                                    String fileName = jsonobject.optString("fileName");
                                    if(type == 1){
                                        file1 = fileName;
                                    }else if(type == 2){
                                        file2 = fileName;
                                    }else{
                                        file3 = fileName;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Logs the parsed reply, or null if parsing failed.
                            Log.e("object",""+object);

                        }
                    });
                }

            });
        } else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }


    /**
     * Null or already-missing files are skipped; if delete fails, deletion is deferred until the
     * VM exits.
     */
    private void deleteUploadFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    /**
     * createTempFile gives a unique name on each call, so uploads running at the same time never
     * share a file.
     */
    public File saveMyBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = File.createTempFile("auctionhouse",".jpg",getCacheDir());
            fos = new FileOutputStream(file);
            // JPEG quality 20 keeps uploads small at the cost of detail. If createTempFile failed,
            // the file stays null and bitmap.compress is never reached; a null bitmap throws here
            // and is caught, and the partial file is deleted so null is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            deleteUploadFile(file);
            file = null;
        }
        return file;
    }
    /**
     * Checks run in order: name, number, front, back. The first empty one shows its toast (fill in
     * real name, fill in ID number, upload front, upload back) and stops.
     */
    private void submit() {
        if(TextUtils.isEmpty(edit_name.getText().toString())){
            showToast("请填写真实姓名");
            return;
        }
        if(TextUtils.isEmpty(edit_cardno.getText().toString())){
            showToast("请填写证件号码");
            return;
        }
        if(TextUtils.isEmpty(file2)){
            showToast("请上传证件照片正面");
            return;
        }
        if(TextUtils.isEmpty(file3)){
            showToast("请上传证件照片反面");
            return;
        }
        // The request carries the real name, ID number, both picture names and cardType; the
        // nickname and file1 are not sent.
        Map<String,String> parm_values = new HashMap<>();
        parm_values.put("realname",edit_name.getText().toString());
        parm_values.put("cartNo",edit_cardno.getText().toString());
        parm_values.put("userPicFront",file2);
        parm_values.put("userPicBack",file3);
        parm_values.put("cardType",cardType);
        // onError does nothing, so a failed request leaves the form as it is.
        LoginDao.submitauthinfo(parm_values, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server's msg is shown either way. Code 0 closes the card-type
                            // chooser and user-info screens through their static instance fields,
                            // then this one.
                            JSONObject object = new JSONObject(rs.getData().toString());
                            showToast(object.optString("msg"));
                            if(object.optInt("code")==0){
                                if(ChoiceCradTypeActivity.instance!=null){
                                    ChoiceCradTypeActivity.instance.finish();
                                }
                                if(UserInfoActivity.instance!=null){
                                    UserInfoActivity.instance.finish();
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
