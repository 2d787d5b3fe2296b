/*
 * Shows the signed-in account's nickname, mobile and avatar, and lets the user edit the name,
 * phone or password on other screens, bind or unbind WeChat, and replace the avatar. A new avatar
 * is picked from a popup (camera or gallery), handed as a file path to ClipActivity, then
 * Base64-encoded and posted to member/uploadface when the clip comes back. Account fields are read
 * through AccountInfo.getInstance().loadAccount() at each use. The WeChat state lives in
 * Global.wx_type, which initView and onResume read and requestWxtype resets to "0". photoSavePath
 * and photoSaveName are set in initView before either popup button can be used, since both the
 * camera output and the gallery copy are written to that file.
 */
package com.zenrelix.waimai.activity;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.JHRepo;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.Utils;
import com.zenrelix.waimai.utils.WaiMaiApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_text;
    private ImageView head;
    private IWXAPI msgApi;
    private TextView name;
    private TextView phone;
    private TextView arrow_weixin;
    private RelativeLayout name_layout;
    private RelativeLayout phone_layout;
    private RelativeLayout modifyPasswdLayout;
    private TextView tv_title;
    private RelativeLayout title_bar;
    /**
     * Millisecond timestamp plus ".png"; renewed each time the camera button is pressed, while the
     * gallery copy fallback reuses whatever name is current.
     */
    private String photoSaveName;
    private String photoSavePath;
    private PopupWindow popWindow;
    private LinearLayout ll;
    private LayoutInflater layoutInflater;
    private TextView photograph;//拍照
    private TextView albums;//相册
    private LinearLayout cancel;
    /**
     * Source image path most recently handed to ClipActivity.
     */
    private String path;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * must stay distinct.
     */
    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 拍照
    public static final int IMAGE_COMPLETE = 2; // 裁剪完成
    public static final int CROPREQCODE = 3; // 裁剪


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so values changed while another screen was open, such as
        // NameActivity or PhoneActivity, show when the user returns.
        name.setText(AccountInfo.getInstance().loadAccount().nickname);
        phone.setText(AccountInfo.getInstance().loadAccount().mobile);
        // temppath is set once a clip finishes, so the local clipped file takes the place of the
        // server avatar loaded in initView; null or empty falls back to the default drawable.
        if (AccountInfo.getInstance().loadAccount().temppath != null && !"".equals(AccountInfo.getInstance().loadAccount().temppath)) {
            head.setImageBitmap(getLocalBitmap(AccountInfo.getInstance().loadAccount().temppath));
        } else
            head.setBackgroundResource(R.mipmap.headimg);
        // Only the bound label is set here; a wx_type of "0" leaves the text from the layout as it
        // is.
        if (Global.wx_type.equals("1")) {
            arrow_weixin.setText(R.string.已绑定);
        }
    }

    private void initView() {
        //修改密码
        modifyPasswdLayout = (RelativeLayout) findViewById(R.id.modify_passwd);
        modifyPasswdLayout.setOnClickListener(this);
        //设置标题
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText(R.string.账户信息);

        //标题左侧的返回按钮
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        //名字
        name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        name_layout.setOnClickListener(this);
        //电话
        phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
        phone_layout.setOnClickListener(this);
        //名字
        name = (TextView) findViewById(R.id.name);
        //手机号
        phone = (TextView) findViewById(R.id.phone);
        arrow_weixin = (TextView) findViewById(R.id.arrow_weixin);
        arrow_weixin.setOnClickListener(this);
        // Kept for showPopupWindow, which inflates the photo popup on first use.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 存放照片的文件夹
        File dir = new File(Environment.getExternalStorageDirectory(), "takeout/cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 图片文件路径
        photoSavePath = Environment.getExternalStorageDirectory() + "/takeout/cache/";
        // 图片文件名字
        photoSaveName = System.currentTimeMillis() + ".png";
        //头像
        head = (ImageView) findViewById(R.id.head);
        head.setOnClickListener(this);
        if (AccountInfo.getInstance().loadAccount() == null) {
            Log.d("123123123", "nullllllllllllllllllllll");
        }
        // An empty face keeps the default drawable; otherwise the stored name is appended to the
        // attachment base address and loaded by Utils.displayImage.
        if (TextUtils.isEmpty(AccountInfo.getInstance().loadAccount().face))
            head.setBackgroundResource(R.mipmap.headimg);
        else {
            System.out.println(AccountInfo.getInstance().loadAccount().face + "+++++++++++++++++");
            Utils.displayImage("http://shop.example/attachs/" + AccountInfo.getInstance().loadAccount().face, head);
        }
        // Handle onClick uses to send the WeChat authorization request.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (Global.wx_type.equals("1")) {
            arrow_weixin.setText(getString(R.string.已绑定));
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the name and phone cases, each pointing it at its own screen
        // with setClass.
        Intent intent = new Intent();
        switch (v.getId()) {
            //标题左侧的返回按钮
            case R.id.title_back:
                finish();
                break;
            case R.id.head:
                showPopupWindow(head);
                break;
            //更改姓名
            case R.id.name_layout:
                intent.setClass(this, NameActivity.class);
                startActivity(intent);
                break;
            //更改电话
            case R.id.phone_layout:
                intent.setClass(this, PhoneActivity.class);
                startActivity(intent);
                break;
            //绑定微信
            case R.id.arrow_weixin:
                // Binding is chosen when wx_type is "0" or the label reads "绑定微信"; the SendAuth
                // request asks for snsapi_userinfo scope, and this method does not wait for any
                // reply.
                if (Global.wx_type.equals("0") || arrow_weixin.getText().equals("绑定微信")) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    msgApi.sendReq(req);
                } else if (arrow_weixin.getText().equals("已绑定")) {
                    requestWxtype("member/unbindweixin");
                    Log.e("eeeeeeeeeeeeee", "2");
                }
                // Runs after either branch, so with bangding true the label switches to the bind
                // text at once, before any server answer arrives.
                if (AccountInfo.getInstance().loadAccount().bangding) {
                    arrow_weixin.setText(R.string.绑定微信);
                }
                break;
            case R.id.modify_passwd:
                // Tells MdyPwdActivity it was opened from the account screen and passes the
                // current mobile number.
                Intent i = new Intent(UserActivity.this, MdyPwdActivity.class);
                i.putExtra("type", "user");
                i.putExtra("phone", AccountInfo.getInstance().loadAccount().mobile);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void showPopupWindow(View parent) {
        // The popup is built once and reused, so initPop wires its buttons only on the first show.
        if (null == popWindow) {
            View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
            // Fills the screen and takes focus, so it sits over the whole activity.
            popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on a touch
        // outside its content.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                popWindow.dismiss();
                // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
                photoSaveName = System.currentTimeMillis() + ".png";
                // 调用系统的拍照功能
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to this file; the PHOTOTAKE branch rebuilds the same
                // path from the same two fields, so photoSaveName must not change before the
                // result arrives.
                Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // 指定调用相机拍照后照片的储存路径
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, PHOTOTAKE);
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // The picked image comes back under PHOTOZOOM as a content Uri in the result data.
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, PHOTOZOOM);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results return here and also skip super.onActivityResult.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case PHOTOZOOM:
                if (data != null) {
                    Uri uri = data.getData();
                    // The content Uri is resolved to a file path through the DATA column, because
                    // ClipActivity takes a path rather than a Uri. Without that column the image is
                    // copied.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    // column_index is -1 when the query gives no cursor or the provider has no
                    // DATA column.
                    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // path stays null when the column is missing, the cursor is empty, or the
                    // stored value is null.
                    path = column_index < 0 || !cursor.moveToFirst() ? null : cursor.getString(column_index);
                    if (path == null) {
                        path = photoSavePath + photoSaveName;
                        // Copies in 8 KB chunks until read returns 0 or -1; on an IOException the
                        // trace is printed and the same path is still passed to ClipActivity.
                        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(UserActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    // ClipActivity's answer returns under IMAGE_COMPLETE and carries the clipped
                    // file's path.
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    return;
                }
                break;
            case IMAGE_COMPLETE:
                // Expects ClipActivity to return the clipped file path in the "path" extra.
                String temppath = data.getStringExtra("path");
                String str = encodeBase64File(temppath);
                // Stored before the upload so onResume shows the local clip regardless of whether
                // the server accepts it.
                AccountInfo.getInstance().loadAccount().temppath = temppath;
                requestFace("member/uploadface", str);
                break;
            case PHOTOTAKE:
                // Same file the camera was told to write to when the shot was started.
                path = photoSavePath + photoSaveName;
                Intent intent = new Intent(UserActivity.this, ClipActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the file cannot be opened, and BitmapFactory also returns null for data it
     * cannot decode.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the whole file in one read call into a buffer sized by its length, then encodes it;
     * any exception gives null.
     */
    public static String encodeBase64File(String path) {
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return new BASE64Encoder().encode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void requestFace(String api, String face) {
        // The encoded image is sent under the "face" key as the JSON data string, along with
        // client type, version "1.0", token and city id.
        JSONObject obj = new JSONObject();
        try {
            obj.put("face", face);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        ApiModule.apiService().
                requestNeedData(api, Global.CUSTOM,
                        Global.ANDROID, "1.0",
                        Global.token, Global.city_id, data, new Callback<JHRepo>() {
                            @Override
                            public void success(JHRepo jhRepo, Response response) {
                                if (jhRepo.error.equals("0")) {
                                    // The cookie string is captured only from the first successful
                                    // response, while the store is still null.
                                    if(WaiMaiApplication.cookieStore == null){
                                        WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                                    }
                                    // error "0" means success; both toasts append the server's
                                    // message.
                                    Toast.makeText(getApplicationContext(),getString(R.string.上传成功) + jhRepo.message,Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),getString(R.string.上传失败) + jhRepo.message,Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(getApplicationContext(), getString(R.string.连接失败), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Sends no data body, only client type, version and token.
     */
    private void requestWxtype(String api) {
        ApiModule.apiService().
                requestWxtype(api, Global.CUSTOM,
                        Global.ANDROID, "1.0",
                        Global.token, new Callback<JHRepo>() {
                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        Log.e("eeeeeeeeeeeeee", "3");
                        if (jhRepo.error.equals("0")) {
                            // On success the label, Global.wx_type and the "wx_type" entry in the
                            // userInfo preferences are all reset to "0", so later reads of either
                            // source agree; a nonzero error shows nothing.
                            arrow_weixin.setText(R.string.绑定微信);
                            Global.wx_type = "0";
                            getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("wx_type", "0").apply();
                            Log.e("eeeeeeeeeeeeee", "1");
                            Toast.makeText(UserActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(UserActivity.this, "微信解绑失败", Toast.LENGTH_SHORT).show();

                    }

                });
    }

}
