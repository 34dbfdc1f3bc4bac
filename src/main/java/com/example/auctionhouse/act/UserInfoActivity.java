/*
 * Profile screen that loads the user's nickname, real name, card number, avatar and two card
 * photos from the server, and lets the user replace the avatar or either card photo from the
 * gallery or camera. Each picture tap sets a pair of request codes, REQUEST_GET_IMAGE for the
 * gallery and code for the camera, then shows a bottom popup. selectImage or takePhoto launches
 * with those codes, and onActivityResult routes the result by code to the matching view and to
 * uploadFile. uploadFile writes a compressed temp copy through saveMyBitmap, sends it with FileDao
 * and stores the returned name in file1, file2 or file3. submit later reads file1, so a new avatar
 * is sent only once its upload has completed, and server replies are posted to the UI thread
 * before views are touched.
 */
package com.example.auctionhouse.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.example.auctionhouse.app.CustomApplication;
import com.example.auctionhouse.app.LocalKeeperNew;
import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.dao.FileDao;
import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.entity.LoginUserInfo;
import com.example.auctionhouse.entity.UserInfoEntity;
import com.example.auctionhouse.utils.ImageUtil;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Relies on BaseActivity for setTitle2, showLoading, cancelLoading and showToast; instance is its
 * only static state.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Created once in initPop and shared by all three picture targets; its buttons read
     * REQUEST_GET_IMAGE and code at tap time, so the last tapped target decides where the result
     * goes.
     */
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private CircleImageView circle_image;
    private Button bt_submit;
    private ImageView photo_positive, photo_reverse;
    /**
     * Request code for the gallery pick: 1 for the avatar, 5 for the card front, 3 for the card
     * back. Set by the tapped view before the popup opens.
     */
    private int REQUEST_GET_IMAGE = 1;
    /**
     * Request code for the camera: 2, 4 or 6, matching the same three targets.
     */
    private int code = 2;
    /**
     * Holds the most recent gallery decode; camera results use a local bitmap instead.
     */
    private Bitmap selectdBitmap;
    //定义图片的最大规格
    private int MAX_SIZE = 769;
    /*
        上传图片文件的地址名称
     */
    private String file1, file2, file3;
    /**
     * Assigned before super.onCreate, so it already points at this screen while the base class
     * sets up.
     */
    public static UserInfoActivity instance;
    private EditText edit_nickname, edit_name, edit_cardno;
    private TextView edit_address;
    private RelativeLayout rl_real_name;
    /**
     * Examine status copied from the server in getUserInfo; it stays 0 until that reply arrives,
     * and the real-name row branches on it.
     */
    private int state = 0;
    /**
     * Kept because PopupWindow.showAtLocation needs a view from this window to anchor to.
     */
    private View parentView;


    /*
        拍照保存图片的Uri
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so the same root view can be stored in
        // parentView.
        parentView = getLayoutInflater().inflate(R.layout.userinfo_layout, null);
        setContentView(parentView);
        // init must run after setContentView, since every findViewById in it searches this layout.
        init();
    }

    private void init() {
        setTitle2(UserInfoActivity.this, "我的资料");
        circle_image = (CircleImageView) findViewById(R.id.circle_image);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        photo_positive = (ImageView) findViewById(R.id.photo_positive);
        photo_reverse = (ImageView) findViewById(R.id.photo_reverse);
        edit_nickname = (EditText) findViewById(R.id.edit_text);
        edit_name = (EditText) findViewById(R.id.name);
        edit_cardno = (EditText) findViewById(R.id.cardno);
        edit_address = (TextView) findViewById(R.id.edit_address);
        rl_real_name = (RelativeLayout) findViewById(R.id.rl_real_name);
        // The popup must exist before any picture can be tapped, because each picture tap calls
        // pop.showAtLocation.
        initPop();

        rl_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 or 2 opens RealNameActivity; any other value, including the default 0
                // before getUserInfo answers, opens ChoiceCradTypeActivity.
                if (state == 2 || state == 1) {
                    Intent in = new Intent(UserInfoActivity.this, RealNameActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(UserInfoActivity.this, ChoiceCradTypeActivity.class);
                    startActivity(in);
                }

            }
        });

        circle_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar target: gallery result 1 and camera result 2 both end in uploadFile type
                // 1 and the circle_image view.
                REQUEST_GET_IMAGE = 1;
                code = 2;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        photo_positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card front: gallery 5 and camera 4 both map to upload type 2 and the
                // photo_positive view.
                REQUEST_GET_IMAGE = 5;
                code = 4;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        photo_reverse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card back: gallery 3 and camera 6 both map to upload type 3 and the
                // photo_reverse view.
                REQUEST_GET_IMAGE = 3;
                code = 6;
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        edit_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 请求权限
        if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked up front with request code 1; uploadFile checks the same permission again and
            // asks once more instead of uploading if it is still missing.
            ActivityCompat.requestPermissions(UserInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Loads profile data last, after every view is bound, since the reply writes into them.
        getUserInfo();
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick handler must have.
     */
    public void smrzclick(View view) {
        startActivity(new Intent(this, SmrzActvity.class));
    }

    private void initPop() {
        pop = new PopupWindow(UserInfoActivity.this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        // Full-screen, focusable and closing on outside touch; the background drawable is set
        // because older Android versions need one for outside-touch and back-key dismissal.
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt_album = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        // Tapping the full-screen backdrop around the buttons closes the popup without choosing a
        // source.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without camera permission this branch only asks for it; nothing in this listener
                // starts takePhoto here, so the camera opens on a later tap once permission is
                // granted.
                if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限。
                    // 如果曾经请求过此权限组但是用户拒绝了，返回true
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UserInfoActivity.this,
                            Manifest.permission.CAMERA)) {
                        //这里是用户禁止操作后给用户提示对话框，再次请求权限，显示这个提示框。
                        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("是否开启相机权限?");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Request code 0 here and 100 in the direct request below; the
                                // dialog only explains, and the system prompt still decides.
                                ActivityCompat.requestPermissions(UserInfoActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 0);
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(UserInfoActivity.this, "您拒绝了开启相机权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(UserInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 100);
                    }
                } else {
                    // Dismissed before launching so the popup is gone when the camera returns.
                    pop.dismiss();
                    takePhoto();
                }
            }
        });
        bt_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open here; selectImage dismisses it after starting the chooser.
                selectImage();
            }
        });
    }


    /**
     * Gallery results (1, 3, 5) are handled only with RESULT_OK and non-null data. Camera results (2,
     * 4, 6) only with RESULT_OK and a capture file set by takePhoto, so a cancelled capture changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: data carries the picked content Uri, which both decodes below need.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                Uri originalUri = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills in outWidth and outHeight.
                options.inJustDecodeBounds = true;
                try {
                    // The stream is opened twice, once for bounds and once for pixels, because the
                    // first decode consumes it.
                    InputStream inputStream = getContentResolver().openInputStream(originalUri);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    //1.获取原始图片的宽和高
                    int realHeight = options.outHeight;
                    int realWidth = options.outWidth;
                    //计算原始文件的规格
                    int realMax = Math.max(realHeight, realWidth);
                    // cut becomes the power-of-two inSampleSize. Example 3000x2000: 3000 > 769, so
                    // the halves are 1500 and 1000; at cut 1, 1500 > 769 so cut becomes 2, giving
                    // 750 and 500, both within 769, so the picture decodes at 1500x1000. A 700x500
                    // picture keeps cut 1.
                    int cut = 1;
                    if (realMax > MAX_SIZE) {
                        int widthCut = realWidth / 2;
                        int heightCut = realHeight / 2;
                        // Ends because doubling cut keeps shrinking both quotients until each is
                        // at most MAX_SIZE.
                        while (widthCut / cut > MAX_SIZE || heightCut / cut > MAX_SIZE) {
                            cut = cut * 2;
                        }
                    }
                    options.inSampleSize = cut;
                    options.inJustDecodeBounds = false;
                    // The second decode applies inSampleSize and returns the reduced bitmap that
                    // is shown and uploaded.
                    selectdBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri), null, options);
                    circle_image.setImageBitmap(selectdBitmap);
                    try {
                        // Upload type 1 fills file1, the name submit later sends as the avatar.
                        uploadFile(1, selectdBitmap);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Same decode as the avatar branch, but shown in photo_positive and uploaded as type 2
            // into file2.
            if (requestCode == 5) {
                Uri originalUri = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try {
                    InputStream inputStream = getContentResolver().openInputStream(originalUri);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    int realHeight = options.outHeight;
                    int realWidth = options.outWidth;
                    //计算原始文件的规格
                    int realMax = Math.max(realHeight, realWidth);
                    int cut = 1;
                    if (realMax > MAX_SIZE) {
                        int widthCut = realWidth / 2;
                        int heightCut = realHeight / 2;
                        while (widthCut / cut > MAX_SIZE || heightCut / cut > MAX_SIZE) {
                            cut = cut * 2;
                        }
                    }
                    options.inSampleSize = cut;
                    options.inJustDecodeBounds = false;
                    selectdBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri), null, options);
                    photo_positive.setImageBitmap(selectdBitmap);
                    try {
                        uploadFile(2, selectdBitmap);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Same decode again for the card back, uploaded as type 3 into file3.
            if (requestCode == 3) {
                Uri originalUri = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try {
                    InputStream inputStream = getContentResolver().openInputStream(originalUri);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    int realHeight = options.outHeight;
                    int realWidth = options.outWidth;
                    //计算原始文件的规格
                    int realMax = Math.max(realHeight, realWidth);
                    int cut = 1;
                    if (realMax > MAX_SIZE) {
                        int widthCut = realWidth / 2;
                        int heightCut = realHeight / 2;
                        while (widthCut / cut > MAX_SIZE || heightCut / cut > MAX_SIZE) {
                            cut = cut * 2;
                        }
                    }
                    options.inSampleSize = cut;
                    options.inJustDecodeBounds = false;
                    selectdBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri), null, options);
                    photo_reverse.setImageBitmap(selectdBitmap);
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
        // Camera branches read the file at mUri rather than data, since a capture written to
        // EXTRA_OUTPUT may return null data. Gallery codes also pass this check once mUri is set,
        // but none of 2, 4 or 6 matches them, so they end here.
        if (resultCode != Activity.RESULT_OK || mUri == null) {
            return;
        }
        if (requestCode == 2) {
            Bitmap cameraBitmap = null;
            try {
                // Sampled down as the gallery path is. If the file is missing, cameraBitmap stays
                // null and nothing is saved for the upload.
                cameraBitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shows whatever was decoded; a null bitmap clears the avatar view.
            circle_image.setImageBitmap(cameraBitmap);
            try {
                // Passes the bitmap as is, so a failed decode leads saveMyBitmap to return a null
                // file.
                uploadFile(1, cameraBitmap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Front photo from the camera, upload type 2.
        if (requestCode == 4) {
            Bitmap cameraBitmap = null;
            try {
                cameraBitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            photo_positive.setImageBitmap(cameraBitmap);
            try {
                uploadFile(2, cameraBitmap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Back photo from the camera, upload type 3.
        if (requestCode == 6) {
            Bitmap cameraBitmap = null;
            try {
                cameraBitmap = ImageUtil.decodeSampled(this, mUri, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            photo_reverse.setImageBitmap(cameraBitmap);
            try {
                uploadFile(3, cameraBitmap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result comes back under REQUEST_GET_IMAGE, so a picture tap must have set that field before
     * this runs; the chooser lets the user pick any app that offers image content.
     */
    private void selectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Browser Image..."), REQUEST_GET_IMAGE);
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }


    /**
     * Every capture targets the same images/test.jpg under internal files, so each new capture
     * overwrites the last; the launch code is whatever the tapped target set in code.
     */
    private void takePhoto() {
        String path = getFilesDir() + File.separator + "images" + File.separator;
        File photoFile = new File(path, "test.jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(UserInfoActivity.this, "com.example.auctionhouse.FileProvider", photoFile);
        } else {
            mUri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, code);
    }

    // 获取个人信息
    private void getUserInfo() {
        // The reply is parsed with Gson into UserInfoEntity; views are filled only when code is 0
        // and data is present, and any parse failure is caught and printed.
        LoginDao.getuserinfo(new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                // View updates are posted with runOnUiThread so they run on the main thread
                // whatever thread delivers the reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserInfoEntity userInfo = new Gson().fromJson(rs.getData().toString(), UserInfoEntity.class);
                            if (userInfo.getCode() == 0) {
                                if (userInfo.getData() != null) {
                                    edit_nickname.setText(userInfo.getData().getNickname());
                                    edit_name.setText(userInfo.getData().getRealname());
                                    edit_cardno.setText(userInfo.getData().getCartNo());
                                    state = userInfo.getData().getExamineStatus();
                                    // The avatar is loaded only when non-empty, so the default
                                    // image stays; the card photos go to ImageLoader even when
                                    // empty.
                                    if (!TextUtils.isEmpty(userInfo.getData().getAvatar())) {
                                        ImageLoader.getInstance().displayImage(userInfo.getData().getAvatar(), circle_image);
                                    }
                                    ImageLoader.getInstance().displayImage(userInfo.getData().getUserPicFront(), photo_positive);
                                    ImageLoader.getInstance().displayImage(userInfo.getData().getUserPicBack(), photo_reverse);
                                }
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
            }

            // On error the fields stay blank and state stays 0.
            @Override
            public void onError(Result rs) {

            }
        });
    }

    /**
     * type selects the slot: 1 is the avatar and file1, 2 the card front and file2, and any other
     * value file3.
     */
    private void uploadFile(final int type, Bitmap bitmap) throws URISyntaxException {
        // Without storage permission it only requests it; the new picture stays on screen, but
        // nothing is uploaded and the slot keeps its old name.
        if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // showLoading is matched by cancelLoading in both callbacks below.
            showLoading();
            // The field's earlier name belongs to the picture this one replaces, so it is cleared
            // until this upload succeeds.
            if (type == 1) {
                file1 = null;
            } else if (type == 2) {
                file2 = null;
            } else {
                file3 = null;
            }
            // The file is null if saving fails; the upload then reports an error. The private
            // copy is deleted once the request ends.
            File file = saveMyBitmap(bitmap);
            FileDao.upload(file, new UIHandler() {
                @Override
                public void onSuccess(final Result rs) throws Exception {
                    file.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoading();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(rs.getData().toString());
                                // The upload's "data" is itself a JSON string holding fileName. A
                                // non-zero code leaves the field empty.
                                if (jsonObject.getInt("code") == 0) {
                                    String data = jsonObject.optString("data");
                                    JSONObject json = new JSONObject(data);
                                    String fileName = json.optString("fileName");
                                    if (type == 1) {
                                        file1 = fileName;
                                    } else if (type == 2) {
                                        file2 = fileName;
                                    } else {
                                        file3 = fileName;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Logged even when parsing failed, in which case it prints null.
                            Log.e("object", "" + jsonObject);
                        }
                    });
                }

                @Override
                public void onError(Result rs) {
                    if (file != null) {
                        file.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoading();
                        }
                    });
                }
            });
        } else {
            ActivityCompat.requestPermissions(UserInfoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 20 to a new uniquely named temp file in the app's
     * private cache folder. Returns null if creating or writing the file fails (a null bitmap
     * included). The stream is not closed if compress throws.
     */
    public File saveMyBitmap(Bitmap bitmap) {
        File file = null;
        File cache = getCacheDir();

        FileOutputStream outStream = null;
        try {
            // createTempFile adds a unique part to the name, so each call gets its own file and
            // concurrent uploads do not share one.
            file = File.createTempFile("auctionhouse", ".jpg", cache);
            //重新打开一个空文件并返回一个流
            outStream = new FileOutputStream(file);
            // 把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outStream);
            outStream.flush();//清空
            outStream.close();//关掉流
        } catch (Exception e) {//异常捕获
            e.printStackTrace();
            // A partly written file is removed so callers get null rather than a broken image.
            if (file != null) {
                file.delete();
                file = null;
            }
        }
        return file;
    }

    /**
     * Only the nickname is required. The avatar is sent as file1, which is null unless the latest
     * avatar upload has succeeded; file2 and file3 are not sent.
     */
    private void submit() {
        // Nickname is the only required field; the check reads the text at tap time.
        if (TextUtils.isEmpty(edit_nickname.getText().toString())) {
            showToast("昵称不可为空");
            return;
        }
        // Only two keys are sent; the real name and card number fields are shown but not submitted
        // here.
        Map<String, String> map = new HashMap<>();
        map.put("nickname", edit_nickname.getText().toString());
        map.put("avatar", file1);
        LoginDao.submituserinfo(map, new UIHandler() {
            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(rs.getData().toString());
                            // The server's msg is shown whether or not code is 0.
                            showToast(jsonObject.optString("msg"));
                            if (jsonObject.getInt("code") == 0) {
                                // On code 0 the cached login entity is updated in memory and then
                                // persisted through LocalKeeperNew.
                                LoginUserInfo loginEntity = LoginManager.getInstance().getUserEntity();
                                // The avatar is overwritten only when an upload name exists, so a
                                // failed or absent upload keeps the cached avatar.
                                if (!TextUtils.isEmpty(file1)) {
                                    loginEntity.getUser_info().setAvatar(file1);
                                }
                                if (!TextUtils.isEmpty(edit_nickname.getText().toString())) {
                                    loginEntity.getUser_info().setNickname(edit_nickname.getText().toString());
                                }
                                LocalKeeperNew.writeUserInfo(CustomApplication.getAppContext(), loginEntity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // On error no message is shown and the cached entity is left unchanged.
            @Override
            public void onError(Result rs) {

            }
        });
    }

}
