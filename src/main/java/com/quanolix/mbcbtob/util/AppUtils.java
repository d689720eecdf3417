/*
 * Lists user-installed apps through PackageManager, finds APK files downloaded under mbcbtob/app
 * on external storage, and installs or opens apps. The installed-app checks all filter through
 * filterApp, which keeps user apps and updated system apps. Download checks match file names
 * without the ".apk" suffix. installApk uses the static context, so setContext must run before it.
 */
package com.quanolix.mbcbtob.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

//获取已安装应用信息
public class AppUtils {

    /**
     * Context used only by installApk; set through setContext.
     */
    private static Context context;
    /**
     * Returns the ApplicationInfo of each installed package that filterApp keeps.
     * GET_UNINSTALLED_PACKAGES also asks for packages removed with their data kept.
     */
    public static List<ApplicationInfo> getAppInfos(Context context) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 所有的安装的APP应用的集合，包含没有桌面图标的应用
        List<ApplicationInfo> appInfos = new ArrayList<>();
        // 应用信息包含在ApplicationInfo中
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // 把需要展示的正常的应用放在appInfos集合中
        for (int i = 0; i < applicationInfos.size(); i++) {
            // 过滤应用，判断是否符合条件
            if (filterApp(applicationInfos.get(i))) {
                // 是，加入appInfos
                appInfos.add(applicationInfos.get(i));
            }
        }
        return appInfos;
    }
    

    /**
     * Same filter as getAppInfos, but collects package names into a set.
     */
    public static HashSet<String> getInstallList(Context context)
    {
        HashSet<String> nameSet = new HashSet<>();
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 应用信息包含在ApplicationInfo中
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // 把需要展示的正常应用的包名放在nameSet集合中
        for (int i = 0; i < applicationInfos.size(); i++) {
            // 过滤应用，判断是否符合条件
            if (filterApp(applicationInfos.get(i))) {
                // 是，加入nameSet
                nameSet.add(applicationInfos.get(i).packageName);
            }
        }
        return nameSet;
    }

    /**
     * Returns the base names of .apk files in the download folder; for example, "shop.apk" gives
     * "shop". A missing folder or a null listFiles result gives an empty set. The suffix check is
     * case-sensitive.
     */
    public static HashSet<String> getDownloadList()
    {
        HashSet<String> nameSet = new HashSet<>();
        File file=new File(Environment.getExternalStorageDirectory()+"/mbcbtob/app");
        if(file.exists())
        {
            File[] files=file.listFiles();
            if(files!=null)
                for(File f:files)
                {
                    if(f.getName().endsWith(".apk"))
                        nameSet.add(f.getName().substring(0,f.getName().length()-4));
                }
        }
        return nameSet;
    }

    /**
     * 判断APP是否下载
     */
    public static boolean isDownload(String Name)
    {
        HashSet<String> nameSet = new HashSet<>();
        File file=new File(Environment.getExternalStorageDirectory()+"/mbcbtob/app");
        if(file.exists())
        {
            File[] files=file.listFiles();
            if(files!=null)
                for(File f:files)
                {
                    if(f.getName().endsWith(".apk"))
                        nameSet.add(f.getName().substring(0,f.getName().length()-4));
                }
        }
        return nameSet.contains(Name);
    }

    
    // 排除系统应用
    public static boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            return true;
        }
        return false;
    }

    /**
     *判断APP是否安装
     */
    public static boolean isInstall(String packageName,Context context) {
        List<ApplicationInfo> list=AppUtils.getAppInfos(context);
        for (int i = 0; i < list.size(); i++)
        {
            if (packageName.equals(list.get(i).packageName)) {
                return true;
            }
        }
            return false;
    }

    /**
     * Does nothing when the file is missing. FLAG_ACTIVITY_NEW_TASK lets the stored context start
     * the installer even if it is not an Activity.
     */
    public static void installApk(String apkName)
    {
        String file=Environment.getExternalStorageDirectory()+"/mbcbtob/app/"+apkName+".apk";
        File apk=new File(file);
        if(apk.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }

    public static void setContext(Context context){
        AppUtils.context=context;
    }
    /**
     * Returns false when looking up or starting the launch intent throws; the exception is
     * dropped.
     */
    public static boolean openApp(String packageName,Activity activity) {
        PackageManager packageManager = activity.getPackageManager();

        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
            return true;
        }catch (Exception e){
        }

        return false;
    }
}
