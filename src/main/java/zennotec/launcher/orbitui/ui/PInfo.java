/*
 * Holds one launchable app's label, package, launch activity, icon, install date and category, and
 * also drives loading the full list of them. getPackages stores the icon-pack setting, clears the
 * static isAppReady flag and starts LoadAppsTask, which fills the shared apps field by calling
 * getInstalledApps on a background thread. When that finishes, the list is sorted by name or by
 * newest install, isAppReady is set, and AllAppsFrag's static list and adapter are refilled if
 * both exist. A search broadcast is then sent, followed one second later by a "load_first_time"
 * local broadcast.
 */
package zennotec.launcher.orbitui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.Section;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PInfo {
    private String appname = "";
    private String pname = "";
    private String versionName = "";
    private String launchName = "";
    private int category;
    private int versionCode = 0;
    private Drawable icon;
    private Date installDate;
    /**
     * getInstalledApps passes this to Constants.getAppIcon for every entry, so getPackages sets it
     * before the task starts.
     */
    String iconPackStr = "";
    public static ArrayList<Section> sections = new ArrayList<>();
    /**
     * Static and shared by all instances. It is false from a getPackages call until that call's
     * onPostExecute has sorted the list.
     */
    public static boolean isAppReady;

    public  int getCategory(){
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getLaunchName() {
        return launchName;
    }

    public void setLaunchName(String launchName) {
        this.launchName = launchName;
    }

    public Date getInstallDate() {
        return installDate;
    }

    /**
     * Every activity answering MAIN plus LAUNCHER becomes its own entry, so an app with two
     * launcher activities gives two entries with the same pname. The hidden check uses the package
     * name, so hiding a package drops all of its entries.
     */
    public ArrayList<PInfo> getInstalledApps(Context context) {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packs = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        ArrayList<String> hiddenAppsList = Constants.getHiddenAppsList(context);
        for (int i = 0; i < packs.size(); i++) {
            ResolveInfo p = packs.get(i);
            PInfo newInfo = new PInfo();
            newInfo.appname = p.activityInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.pname = p.activityInfo.packageName;
            // The chained assignment stores the activity class name both in launchName and in the
            // local used for the icon lookup.
            String activityName = newInfo.launchName=p.activityInfo.name;
            newInfo.icon = Constants.getAppIcon(context, newInfo.pname,activityName, iconPackStr);
            try {
                newInfo.installDate = new Date(context.getPackageManager().getPackageInfo(newInfo.pname, 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Falling back to the epoch keeps installDate non-null for the date comparator,
                // and in date order such entries sort last.
                newInfo.installDate = new Date(0);
            }
            // ApplicationInfo.category exists only from API 26, so on older devices category keeps
            // its default of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newInfo.setCategory(p.activityInfo.applicationInfo.category);
            }
            if (!hiddenAppsList.contains(newInfo.getPname())) {
                res.add(newInfo);
            }
        }
        return res;
    }

    public static void sendMessageLoadFirstTime(Context context){
        Intent intent = new Intent("load_first_time");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread.
     * Each getPackages call replaces it.
     */
    ArrayList<PInfo> apps;
    public class LoadAppsTask extends AsyncTask<String, Void, String> {
        Context context;
        private LoadAppsTask(Context context){
            this.context=context;
        }

        @Override
        protected String doInBackground(String... params) {
            apps= getInstalledApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(Constants.isAlphaOrDate(context)){
                Collections.sort(apps, new Comparator<PInfo>() {
                    @Override
                    public int compare(PInfo p1, PInfo p2) {
                        return p1.getAppname().compareToIgnoreCase(p2.getAppname());
                    }
                });
            }
            else {
                Collections.sort(apps, new Comparator<PInfo>() {
                    @Override
                    public int compare(PInfo p1, PInfo p2) {
                        // Swapping the arguments makes the order descending. An app installed at
                        // 200 ms sorts before one installed at 100 ms, so the newest app comes
                        // first.
                        return  p2.getInstallDate().compareTo(p1.getInstallDate());
                    }
                });
            }
            isAppReady=true;

            // If either static is still null, the loaded list lives only in apps and nothing is
            // pushed to the fragment.
            if(AllAppsFrag.allAppsList!=null&&AllAppsFrag.adapter!=null) {
                AllAppsFrag.allAppsList.clear();
                AllAppsFrag.allAppsList.addAll(apps);
                AllAppsFrag.adapter.notifyDataSetChanged();
            }
            MyBroadcast.sendMessageSearch(context);

            // A Handler created with no looper binds to the current thread's looper. onPostExecute
            // runs on the main thread, so the delayed broadcast is sent from there after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessageLoadFirstTime(context);
                }
            },1000);

        }
    }

    public void getPackages(Context context) {
        iconPackStr=Constants.getIconPackStr(context);
        isAppReady=false;
        // An AsyncTask can execute only once, so each call builds a new task.
        new LoadAppsTask(context).execute();
    }

}
