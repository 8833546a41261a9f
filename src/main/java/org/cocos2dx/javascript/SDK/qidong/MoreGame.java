/*
 * Downloads an APK from a URL and starts its installation. downloadApk() records the URL and name
 * in static fields, copies the stream into the app's files directory on a background thread, then
 * posts installApkO() back to the UI thread. On Android 8.0 and later, if the app may not yet
 * install packages, installApkO() opens the unknown-sources settings screen with request code
 * 10086, and onActivityResult() rebuilds the path from downName and tries again. installApk()
 * hands the file to the system installer through a FileProvider URI on Android 7.0+ and a plain
 * file URI below that.
 */
package org.cocos2dx.javascript.SDK.qidong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDK.TopOn.TopOnSDK;
import org.cocos2dx.javascript.service.SDKClass;

public class MoreGame extends SDKClass
{
    /**
     * Set in init(); installApkO() and onActivityResult() use its activity to open the settings
     * screen and rebuild the path.
     */
    private static MoreGame mInstace = null;
    @Override
    public void init(final AppActivity context){
        super.init(context);
        mInstace = this;
    }
    /**
     * Last requested URL and name; downName is read again after the settings screen returns, so it
     * must still name the file just downloaded.
     */
    public static String downUrl;
    public static String downName;

    public static void downloadApk(final String down_url,final String apkName) {
        // 同一下载地址再次调用时清空地址并返回
        if(down_url.equals(MoreGame.downUrl)){
            MoreGame.downUrl = "";
            return;
        }
        MoreGame.downUrl = down_url;
        MoreGame.downName = apkName;
        // Needs TopOnSDK to be initialised, since its activity supplies both the UI thread and the
        // files directory.
        TopOnSDK.getInstance().getContext().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Downloads off the UI thread into filesDir/apkName.apk, then installs on the UI thread.
                final AppActivity context = TopOnSDK.getInstance().getContext();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String path = MoreGame.apkPath(context, apkName);
                        try (InputStream in = new URL(down_url).openStream(); OutputStream out = new FileOutputStream(path)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks and stops once read() returns -1 at end of
                            // stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } catch (Exception e) {
                            // A failed download leaves any partial file in place and attempts no
                            // install.
                            System.out.println("下载失败::::" + down_url + " " + e);
                            return;
                        }
                        // The permission check and startActivity in installApkO() run back on the
                        // UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoreGame.installApkO(context, path);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    // Where a downloaded APK lands: the download and onActivityResult() must agree on it.
    private static String apkPath(Context context, String name) {
        // For example, name "game" gives <filesDir>/game.apk.
        return context.getFilesDir().getPath() + File.separator + name + ".apk";
    }

    public static void installApkO(Context context, String downloadApkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls() exists only from API 26, hence the version check around
            // it.
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                System.out.println("8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                MoreGame.installApk(context, downloadApkPath);
            } else {
                //请求安装未知应用来源的权限
                Uri packageUri = Uri.parse("package:com.gzqidong.lightcitytt");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                // The answer arrives in onActivityResult() as request 10086, which retries; if
                // permission is still missing, the retry opens this screen again.
                MoreGame.mInstace.getContext().startActivityForResult(intent, 10086);
            }
        } else {
            System.out.println("8.0手机已经拥有安装未知来源应用的权限，直接安装!!!!!!!!!!!!!!!!!！");
            MoreGame.installApk(context, downloadApkPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("授权回调！！！");
        // resultCode is not consulted; installApkO() re-checks the permission itself.
        if (requestCode == 10086) {
            String successDownloadApkPath = MoreGame.apkPath(MoreGame.mInstace.getContext(), MoreGame.downName);
            MoreGame.installApkO(MoreGame.mInstace.getContext(),successDownloadApkPath);
        }
    }

    public static void installApk(Context context, String downloadApk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(downloadApk);
        // A missing file, for instance after a failed download, ends the install quietly.
        if (!file.exists()) {
            System.out.println("没有文件::::" + downloadApk);
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            Uri apkUri = FileProvider.getUriForFile(context, "com.gzqidong.lightcitytt.fileprovider",file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
        }else {
            System.out.println("低版本>");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }
}
