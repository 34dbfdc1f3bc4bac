package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.example.auctionhouse.utils.httputils.Result;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Static request builder for uploading pictures to the server's file store.
 */
public class FileDao {

    /**
     * Posts the file as the multipart part "file" (image/jpeg); the reply's data.fileName names
     * the stored file. A null file (the caller could not save its picture) is reported to
     * onError and nothing is sent.
     */
    @SuppressWarnings("unchecked")
    public static void upload(File file, UIHandler handler) {
        // This check must come before the headers and body are built, since the multipart part
        // reads the file's name.
        if (file == null) {
            handler.onError(new Result<String>("图片保存失败", null));
            return;
        }
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // The reply or any failure goes only to handler. This method returns before the request
        // completes.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/admin/sys-file/upload")
                .post(body)
                .headers(headers)
                .build(), handler);
    }
}
