/*
 * Downloads a payment notice PDF and shows it in a PDFView. init builds the download address from
 * a base in UrlUtils plus the "paykey" intent extra, then downloads at once or, on API 23 and up
 * without write access, first asks for storage permissions. onRequestPermissionsResult resumes the
 * download when request code 321 comes back granted. downLoadFile streams the response body to a
 * fixed path in external storage on OkHttp's callback thread, then loads that file into the viewer
 * on the UI thread; because the path never changes, each download overwrites the previous copy.
 */
package com.example.auctionhouse.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.auctionhouse.R;
import com.example.auctionhouse.utils.HttpOkhUtils;
import com.example.auctionhouse.utils.UrlUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayNoticeWebViewActivity extends BaseActivity {

    /**
     * Used both when writing and when loading the file, so the two paths always match.
     */
    private String fileName = "付款通知书";

    /**
     * Assigned but never read; the download uses payNoticeUrl built in init.
     */
    String pdfUrl = "http://203.0.113.10:8222/subway/officeFile/1593311267569973759.pdf";

    /**
     * Evaluated when the activity object is created and points at the root of shared external
     * storage.
     */
    private String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    private PDFView pdfView;

    /**
     * Kept in a field so onRequestPermissionsResult can start the same download after the
     * permission dialog.
     */
    String payNoticeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_tencent_layout);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // If the "paykey" extra is absent, getStringExtra returns null and string concatenation
        // appends the text "null" to the address.
        payNoticeUrl =UrlUtils.online2+"/jrs/jspYD?key="+intent.getStringExtra("paykey");

        setTitle(this, "付款通知书");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only index 1 of PERMISSIONS_STORAGE, write access, is checked here.
            int permission = ContextCompat.checkSelfPermission(PayNoticeWebViewActivity.this, PERMISSIONS_STORAGE[1]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                startRequestPermission();
            } else {
                downLoadFile(payNoticeUrl);
            }
        } else {
            downLoadFile(payNoticeUrl);
        }
    }

    private void startRequestPermission() {
        // The request is asynchronous; 321 is the code onRequestPermissionsResult matches, so
        // change both together.
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 321);
    }

    /**
     * Order matters: init checks index 1 and the result handler reads index 0.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

    public void downLoadFile(String url) {
        HttpOkhUtils.getInstance().download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取流
                try (InputStream is = response.body().byteStream();
                     //创建文件名，将流存放到文件里
                     FileOutputStream fos = new FileOutputStream(new File(fileDir + File.separator + fileName))) {
                    // Copies in 2048-byte chunks until read returns -1; a 5000-byte body is
                    // written as 2048, 2048 and 904 bytes.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buf)) != -1)
                        fos.write(buf, 0, len);
                    fos.flush();//刷新缓存区
                }

                // The view is loaded on the main thread; this callback runs on OkHttp's.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The viewer reopens the file by path, so this must be the same path the
                        // stream above wrote to.
                        pdfView.fromFile(new File(fileDir + File.separator + fileName)) // 设置pdf文件地址
                                .defaultPage(0) // 设置默认显示第1页
                                .enableAnnotationRendering(true)//是否允许渲染注解
                                .scrollHandle(null)//滚动条
                                .load();
                        pdfView.resetZoom();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored apart from the super call.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first result, read access, decides success; on success the download
                // runs with the saved payNoticeUrl.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    downLoadFile(payNoticeUrl);
                } else {
                    // Both branches show the same long toast and start no download, so the viewer
                    // stays empty because init runs only from onCreate.
                    if (!this.shouldShowRequestPermissionRationale(permissions[0])) {
                        Toast.makeText(this, "存储权限被拒绝", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "存储权限被拒绝", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
