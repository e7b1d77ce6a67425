/*
 * Runs the launcher's home screen as a three-page ViewPager: a widget page, the home page and the
 * all-apps page, opening on the home page at index 1. onCreate registers three local broadcasts
 * and the system receivers for battery, ringer and package changes, requests review info and
 * queries purchases, then applyChanges sets the wallpaper and bar colors from Constants. First run
 * flows through loadFirstTime, firstTime(true), redoAddAppsFragment, redoSelectLayout,
 * firstTime(false) and firstTimeGuide; the pager shrinks while fragments are swapped into
 * add_apps_container and the apply button is rebound at each step. Many views and flags are public
 * statics shared with the page fragments, so scroll, resume and back handling reach straight into
 * HomeFragment, WidgetPage and AllAppsFrag.
 */
package zennotec.launcher.orbitui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.customs.AddAppsFragment;
import zennotec.launcher.orbitui.ui.customs.AppListener;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;
import zennotec.launcher.orbitui.ui.customs.LauncherUtil;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.homefrags.A_DIYModeFragment;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.HomeAppsCustomize;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.homefrags.WidgetPage;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;
import zennotec.launcher.orbitui.ui.receivers.BatteryBroadcastReceiver;
import zennotec.launcher.orbitui.ui.receivers.RingerReceiver;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.DrawerTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to this activity at the start of onCreate; redoAddAppsFragment, redoSelectLayout and
     * redoDIYFragment do nothing while it is still null.
     */
    Context context;

    /**
     * Created in onCreate but registered only after a 2 second delay, which is why onDestroy
     * unregisters this one and ringerReceiver inside a try.
     */
    BatteryBroadcastReceiver mReceiver;
    RingerReceiver ringerReceiver;
    /**
     * Becomes true once the first guide step is shown. It is never reset, so later calls to
     * firstTimeGuide on the same instance return at once.
     */
    boolean guideStarted;

    ConstraintLayout mainlay;

    /**
     * Static so the static checkViewPagerTransform and other classes can reach it. It holds the
     * pager of whichever MainActivity ran onCreate last.
     */
    public static ViewPager viewPager;
    /**
     * add_apps_container, first_time_container, first_time_header_text and apply_button make up
     * the first-run panel that redoAddAppsFragment and redoSelectLayout drive.
     */
    public static RelativeLayout add_apps_container;
    public static LinearLayout first_time_container;
    public static TextView first_time_header_text;
    public static TextView apply_button;

    /**
     * Full-screen overlay shown on first launch. firstTime(true) hides it again 1.5 seconds later,
     * once the add-apps panel is visible.
     */
    public static RelativeLayout progressLay;
    /**
     * Copied from Constants by applyChanges. onResume reads it to switch touch on HomeFragment's
     * drag layout on or off.
     */
    public static boolean isSwipeDownSearch = true;

    /**
     * Holds the most recent DIY container transaction, replaced on every redoDIYFragment call.
     */
    FragmentTransaction diyFragmentTransaction;
    RelativeLayout diy_fragment_container;

    public static ArrayList<ContactsSingle> allContactsList = new ArrayList<>();
    public static ArrayList<ContactsSingle> speedContactList = new ArrayList<>();

    /**
     * Filled by the MyAdapter constructor in page order: 0 is WidgetPage, 1 is HomeFragment and 2
     * is AllAppsFrag. getCount and getItem read it.
     */
    ArrayList<Fragment> fragmentsList;

    /**
     * Index-aligned with TRANSFORM_CLASSES. checkViewPagerTransform matches the saved
     * "homesliding" name here and reuses the same index in TRANSFORM_CLASSES, so both must keep
     * the same 18 entries in the same order.
     */
    public static String[] homeSlidingEffectsName = {"DefaultTransformer", "AccordionTransformer", "BackgroundToForegroundTransformer", "CubeInTransformer", "CubeOutTransformer", "DepthPageTransformer", "FlipHorizontalTransformer", "FlipVerticalTransformer", "ForegroundToBackgroundTransformer", "RotateDownTransformer", "RotateUpTransformer", "ScaleInOutTransformer", "StackTransformer", "TabletTransformer", "ZoomInTransformer", "ZoomOutSlideTransformer", "ZoomOutTransformer", "DrawerTransformer"};

    MyAdapter myAdapter;

    /**
     * Pixel sizes read once in onCreate. They scale the shrunk pager, its translation and its
     * border in firstTime and diyModeOnOff.
     */
    int screenWidth, screenHeight;

    AppListener appListener;

    /**
     * Filled once by the static block below and only read afterwards.
     */
    public static final ArrayList<TransformerItem> TRANSFORM_CLASSES = new ArrayList<>();

    /**
     * lastPosition and isGoingLeft carry the scroll direction from one onPageScrolled call to the
     * next.
     */
    int lastPosition = 0;
    boolean isGoingLeft = false;


    static {
        // Order matches homeSlidingEffectsName; for example, index 3 is CubeInTransformer in both,
        // so the saved name "CubeInTransformer" selects this class.
        TRANSFORM_CLASSES.add(new TransformerItem(DefaultTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(AccordionTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(BackgroundToForegroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipHorizontalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipVerticalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ForegroundToBackgroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateUpTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ScaleInOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(StackTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(TabletTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutSlideTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DrawerTransformer.class));
    }


    /**
     * Assigned in checkInapp.
     */
    BillingClient billingClient;

    /**
     * Order matters here: setContentView must come before every findViewById, and fragmentsList
     * must exist before MyAdapter is built, because the adapter's constructor fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Kept in a field for logCustomEvent.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The completion callback is empty, so nothing waits on ad setup.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Read once; these values stay the same if the display size later changes.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        FirebaseApp.initializeApp(context);

        setContentView(R.layout.main_activity);
        // SOFT_INPUT_ADJUST_NOTHING stops the keyboard from resizing or panning the home layout,
        // and STATE_HIDDEN keeps it closed when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Set StatusBar Color
        getWindow().setStatusBarColor(Color.parseColor("#111111"));
        getWindow().setNavigationBarColor(Color.parseColor("#111111"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // "load_first_time" runs loadFirstTime, "add_apps_home" runs firstTime(true) and
        // "main_activity_changes" runs applyChanges. All three are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(loadFirst, new IntentFilter("load_first_time"));
        LocalBroadcastManager.getInstance(context).registerReceiver(addAppsHomeBroadcast, new IntentFilter("add_apps_home"));
        LocalBroadcastManager.getInstance(context).registerReceiver(makeChangesLocal, new IntentFilter("main_activity_changes"));
        // Must exist before MyAdapter is constructed below.
        fragmentsList = new ArrayList<>();

        // create a new review info
        activateReviewInfo();

        diy_fragment_container = findViewById(R.id.diy_fragment_container);
        viewPager = findViewById(R.id.view_pager);

        add_apps_container = findViewById(R.id.add_apps_container);
        first_time_container = findViewById(R.id.first_time_container);
        first_time_header_text = findViewById(R.id.first_time_header_text);
        apply_button = findViewById(R.id.apply_button);
        progressLay = findViewById(R.id.progressLay);
        progressLay.setVisibility(View.GONE);
        mainlay = findViewById(R.id.mainlay);

        // Instantiate the FragmentPagerAdapter
        viewPager.setAdapter(null);
        // Drops any earlier adapter, animation and child views before the new adapter is attached.
        viewPager.clearAnimation();
        viewPager.removeAllViews();

        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        // Applies the saved page transformer before any page is shown; viewPager has to be
        // assigned first, since the method uses the static field.
        checkViewPagerTransform(context);
        // Starts on the home page, between the widget page on the left and all apps on the right.
        viewPager.setCurrentItem(1);
        // A limit of 3 keeps all three pages' fragments created while the listener below rotates
        // views that belong to each page at once.
        viewPager.setOffscreenPageLimit(3);

        // position is the index of the left page in view, and positionOffset runs from 0 to 1 as
        // the next page slides in.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Direction comes from the change in the left page index. With an equal index the
                // earlier direction is kept.
                if (position > lastPosition) {
                    Log.e("scrolling_to", "towards right");
                    isGoingLeft = false;
                } else if (position < lastPosition) {
                    isGoingLeft = true;
                }

                // After a callback where the left index was 2, the direction is forced back to
                // rightward.
                if (lastPosition == 2)
                    isGoingLeft = false;

                lastPosition = position;
                // Going right with offset 0.25 gives rotation -22.5 and arc -45. Going left with
                // offset 0.25 gives rotation 67.5 and arc 135, and the circle gets the negated
                // arc.
                float rotation = isGoingLeft ? 90 * (1f - positionOffset) : -90 * positionOffset;
                float arc_rotation = isGoingLeft ? 180 * (1f - positionOffset) : -180 * positionOffset;

                // At offset 0 the leftward formula gives 90 and the rightward one gives 0.
                // Skipping offset 0 keeps a settled page from snapping the wheels to either value.
                if (positionOffset != 0) {
                    HomeFragment.chakka.setRotation(rotation);
                    WidgetPage.chakka.setRotation(rotation);
                    AllAppsFrag.chakka.setRotation(rotation);

                    HomeFragment.array_circle.setRotation(-arc_rotation);
                }

                // lastPosition already equals the current position here, so the top widget moves
                // only while page 1 or later is on the left. For example, rotation -22.5 gives a
                // translation of -45 pixels.
                if (lastPosition != 0)
                    TopWidgetOne.mainLay.setTranslationY(2 * rotation);


                // Any swipe closes an expanded top panel on the home page.
                if (HomeFragment.dragTopLayout != null)
                    if (HomeFragment.dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED)
                        HomeFragment.dragTopLayout.closeTopView(true);

                // Hides any open pop-up while the pages move.
                MyPopUpWindow.hidePopUpView();
            }

            @Override
            public void onPageSelected(int position) {
                // Arriving on the home page with the category view still open switches the
                // all-apps page back to its full list.
                if (position == 1) {
                    if (AllAppsFrag.cat_container.getVisibility() == View.VISIBLE) {
                        AllAppsFrag.showAllAppsHideCategory();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Registration is postponed by the delayed runnable below.
        mReceiver = new BatteryBroadcastReceiver();
        ringerReceiver = new RingerReceiver();

        // Runs 2 seconds later on the main thread. The isDestroyed check stops registration on an
        // activity that has already finished; in that case onDestroy's try absorbs the unregister
        // failure.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
                registerReceiver(ringerReceiver, filter);
            }
        }, 2000);

        // First pass of settings; later passes come from the "main_activity_changes" broadcast.
        applyChanges("local_broad");

        // Package broadcasts carry a package: URI, so the "package" data scheme is needed or no
        // package event matches this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        appListener = new AppListener();
        registerReceiver(appListener, filter);

        // Covers the screen on first launch until loadFirstTime and firstTime(true) bring up the
        // add-apps panel.
        if (Constants.isFirstTimeLaunch(context))
            progressLay.setVisibility(View.VISIBLE);
        checkInapp();

        // Masking keeps the low 24 bits and drops alpha, so 0xFF112233 becomes "#112233". These
        // strings are only logged.
        String prime_color = String.format("#%06X", (0xFFFFFF & Constants.primeColor(context)));
        String second_color = String.format("#%06X", (0xFFFFFF & Constants.secondColor(context)));
        String accent_color = String.format("#%06X", (0xFFFFFF & Constants.accentColor(context)));
        String pulse_color = String.format("#%06X", (0xFFFFFF & Constants.getPulseColor(context)));

        Log.e("prime_color", prime_color);
        Log.e("second_color", second_color);
        Log.e("accent_color", accent_color);
        Log.e("pulse_color", pulse_color);
    }


    /**
     * Kept as a field so repeated onResume calls see a sheet that is already showing and return
     * instead of stacking another one.
     */
    BottomSheetDialog dialog;

    /**
     * Shows the sheet only when this app is not the default launcher and the stored check flag is
     * still set.
     */
    void setAsDefaultLauncher() {
        if (!LauncherUtil.isLauncherDefault(context))
            if (Constants.checkLauncherDefault(context)) {
                if (dialog != null && dialog.isShowing())
                    return;
                dialog = new BottomSheetDialog(context);
                dialog.setContentView(R.layout.set_as_default_dialog);
                TextView set_as_def = dialog.findViewById(R.id.set_as_def);

                ImageView close_butt = dialog.findViewById(R.id.close_button);
                close_butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The flag is cleared as soon as the sheet is built, before the user answers, so
                // closing it also stops it from coming back on later resumes.
                Constants.setCheckLauncherDefault(context, false);
                set_as_def.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LauncherUtil.resetPreferredLauncherAndOpenChooser(context);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
    }

    // fire base
    FirebaseAnalytics firebaseAnalytics;


    /**
     * Logs a SELECT_CONTENT event with three fixed string parameters through the instance made in
     * onCreate.
     */
    private void logCustomEvent() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "your_item_id");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "your_item_name");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "your_content_type");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }


    /**
     * Delivered by LocalBroadcastManager on the main thread; the null check tests the receiver's
     * own context argument, not the activity field.
     */
    public BroadcastReceiver loadFirst = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) loadFirstTime();
        }
    };

    /**
     * Calls firstTime(true) directly, with no first-launch check and no 1 second delay.
     */
    public BroadcastReceiver addAppsHomeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) firstTime(true);
        }
    };

    // overall changes
    private BroadcastReceiver makeChangesLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads swipe-to-search, wallpaper and bar colors whenever settings announce a
            // change.
            if (context != null) applyChanges("local_broad");
        }
    };


    /**
     * Runs only while the first-launch flag is set. After a 1 second delay it applies the app
     * typeface to the panel header and button, then starts the first-run panel through
     * firstTime(true).
     */
    void loadFirstTime() {
        if (Constants.isFirstTimeLaunch(context)) {
            progressLay.setVisibility(View.VISIBLE);
            // ADD APPS TO SHOW START FEW APPS
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    first_time_header_text.setTypeface(Constants.getTypeface(context));
                    apply_button.setTypeface(Constants.getTypeface(context));
                    firstTime(true);

                }
            }, 1000);

            // Giving the overlay a click listener makes it clickable, so it absorbs taps meant for
            // the pages below and shows a wait message instead.
            progressLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * true clears the first-launch flag, shrinks the pager to half size and opens the add-apps
     * panel after 1.5 seconds. false restores the pager, hides the panel, empties its container
     * and asks for the guide after 2 seconds. onBackPressed calls the false branch on every press.
     */
    void firstTime(boolean isTime) {
        if (isTime) {
            Constants.setFistTimeLaunch(context, false);
            // animate() returns the view's one ViewPropertyAnimator, so these three calls run as
            // one combined animation.
            viewPager.animate().scaleX(0.5f);
            viewPager.animate().scaleY(0.5f);
            // Integer arithmetic: a screen height of 2000 gives 2000 * -24 / 100 = -480 pixels.
            viewPager.animate().translationY(screenHeight * (-24) / 100);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#50000000"));
            // A width of 1080 gives a 5 pixel stroke and a corner radius of 1080 * 3 / 100 = 32
            // pixels after integer division.
            gd.setStroke(screenWidth / 200, Color.parseColor("#444444"));
            gd.setCornerRadius(screenWidth * 3 / 100);

            viewPager.setBackground(gd);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards the delayed step in case the static panel view is not set.
                    if (first_time_container != null) {
                        redoAddAppsFragment(new AddAppsFragment(), "add_apps_fragment");
                        first_time_container.setVisibility(View.VISIBLE);
                        progressLay.setVisibility(View.GONE);
                    }
                }
            }, 1500);

        } else {
            viewPager.animate().scaleX(1f);
            viewPager.animate().scaleY(1f);
            viewPager.animate().translationY(0);
            viewPager.setBackground(null);

            first_time_container.setVisibility(View.GONE);
            // empty
            redoAddAppsFragment(new Fragment(), "add_apps_fragment");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstTimeGuide();
                }
            }, 2000);

        }

    }

    /**
     * The guide runs only until its last step is dismissed, which stores "first_guide". Quitting
     * partway shows it again next time. Each back press asks for the guide, so it starts only once
     * per activity.
     */
    private void firstTimeGuide() {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (!sharedPreferences.getBoolean("first_guide", false) && !guideStarted)
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
                // Returns before guideStarted is set, so a later call can try again once the home
                // page has created its target view.
                if (HomeFragment.util_1 == null)
                    return;
                guideStarted = true;
                // Each step starts from the previous step's dismissal. Home search comes first,
                // then the widget page, three all-apps steps and the settings button on the home
                // page. The 1 second delays let the pager finish scrolling before the next target
                // view is highlighted. DismissType.anywhere closes a step on any touch.
                new GuideView.Builder(context)
                        .setTitle(getString(R.string.search_str))
                        .setContentText(getString(R.string.swipe_down_desc))
                        .setTargetView(HomeFragment.util_1)
                        .setGuideListener(new GuideListener() {

                            @Override
                            public void onDismiss(View view) {
                                // Moves to the widget page so the next step's target is on screen.
                                viewPager.setCurrentItem(0, true);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new GuideView.Builder(context)
                                                .setTitle(getString(R.string.dia_add_widget))
                                                .setContentText(getString(R.string.edit_widgets))
                                                .setTargetView(WidgetPage.utils_click_lay)
                                                .setGuideListener(new GuideListener() {
                                                    @Override
                                                    public void onDismiss(View view) {
                                                        // Moves to the all-apps page for the next three
                                                        // steps.
                                                        viewPager.setCurrentItem(2, true);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                new GuideView.Builder(context)
                                                                        .setTitle(getString(R.string.category_str))
                                                                        .setTargetView(AllAppsFrag.util_apps_showcase)
                                                                        .setGuideListener(new GuideListener() {
                                                                            @Override
                                                                            public void onDismiss(View view) {
                                                                                new GuideView.Builder(context)
                                                                                        .setTitle(getString(R.string.category_str))
                                                                                        .setTargetView(AllAppsFrag.category_icons_layout)
                                                                                        .setGuideListener(new GuideListener() {
                                                                                            @Override
                                                                                            public void onDismiss(View view) {
                                                                                                new GuideView.Builder(context)
                                                                                                        .setTitle(getString(R.string.edit_app_drawer))
                                                                                                        .setTargetView(AllAppsFrag.editAllAppsPage)
                                                                                                        .setGuideListener(new GuideListener() {
                                                                                                            @Override
                                                                                                            public void onDismiss(View view) {


                                                                                                                // Returns to the home page for the settings step.
                                                                                                                viewPager.setCurrentItem(1, true);
                                                                                                                new Handler().postDelayed(new Runnable() {
                                                                                                                    @Override
                                                                                                                    public void run() {
                                                                                                                        new GuideView.Builder(context)
                                                                                                                                .setTitle(getString(R.string.settings_str))
                                                                                                                                .setTargetView(HomeFragment.util_4_showcase)
                                                                                                                                .setGuideListener(new GuideListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onDismiss(View view) {
                                                                                                                                        getSharedPreferences(context).edit().putBoolean("first_guide", true).apply();
                                                                                                                                        // Opens settings right after the last step.
                                                                                                                                        startActivity(new Intent(context, SettingsPage.class));

                                                                                                                                    }
                                                                                                                                }).setDismissType(DismissType.anywhere).build().show();
                                                                                                                    }
                                                                                                                }, 1000);
                                                                                                            }
                                                                                                        }).setDismissType(DismissType.anywhere).build().show();
                                                                                            }
                                                                                        }).setDismissType(DismissType.anywhere).build().show();
                                                                            }
                                                                        }).setDismissType(DismissType.anywhere).build().show();
                                                            }
                                                        }, 1000);
                                                    }
                                                }).setDismissType(DismissType.anywhere).build().show();

                                    }
                                }, 1000);
                            }
                        }).setDismissType(DismissType.anywhere).build().show();
            }
    }

    /**
     * First panel step. It replaces the container content, setting the header text and the apply
     * action, which loads HomeAppsCustomize through redoSelectLayout. commitAllowingStateLoss lets
     * it commit from delayed runnables even after state has been saved, at the cost of the change
     * not being part of the saved state.
     */
    void redoAddAppsFragment(Fragment fragment, String frag_name) {
        if (context != null) {
            first_time_header_text.setText(getString(R.string.select_app));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.add_apps_container, fragment, frag_name);
            fragmentTransaction.commitAllowingStateLoss();

            apply_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // replace another fragment for customise apps
                    HomeAppsCustomize customize = new HomeAppsCustomize();
                    redoSelectLayout(customize, "home_apps_customise");
                }
            });
        }
    }

    /**
     * Second panel step. It shows the layout-customise fragment and rebinds apply to finish first
     * run through firstTime(false).
     */
    void redoSelectLayout(Fragment fragment, String frag_name) {
        if (context != null) {
            first_time_header_text.setText(getString(R.string.home_apps_layout));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.add_apps_container, fragment, frag_name);
            fragmentTransaction.commitAllowingStateLoss();

            apply_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstTime(false);
                }
            });
        }
    }


    /**
     * from is only logged. The window colors come from parseColor, which throws
     * IllegalArgumentException for a string it cannot parse, so getMainDimColor has to return a
     * valid color string.
     */
    void applyChanges(String from) {
        Log.e("calling_", from);
        if (Constants.isSwipeDownTOSearch(context)) {
            isSwipeDownSearch = true;
        } else
            isSwipeDownSearch = false;

        // wallpaper
        mainlay.setBackground(Constants.getWallpaper(context));

        if (Constants.isWallpaperShowing(context)) {
            getWindow().setNavigationBarColor(Color.parseColor(Constants.getMainDimColor(context)));
            getWindow().setStatusBarColor(Color.parseColor(Constants.getMainDimColor(context)));
        } else {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadFirst);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(addAppsHomeBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(makeChangesLocal);
        // appListener is registered directly in onCreate, so it is unregistered outside the try
        // that covers the delayed receivers.
        unregisterReceiver(appListener);
        try {
            unregisterReceiver(mReceiver);
            unregisterReceiver(ringerReceiver);
        } catch (IllegalArgumentException e) {
            // destroyed before the 2 second delay registered them
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cached across the process. The first context passed opens "Mypref", and later calls ignore
     * their argument. checkViewPagerTransform opens the same file directly.
     */
    private static SharedPreferences sharedPreferences;

    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences != null) return sharedPreferences;
        else {
            sharedPreferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
            return sharedPreferences;
        }
    }

    /**
     * Runs each time the launcher comes back to the front, so every check below repeats on each
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAsDefaultLauncher();
        if (Constants.DIY_MODE_ON) {
            // The flag is cleared before diyModeOnOff runs, so one request opens DIY mode only
            // once.
            Constants.DIY_MODE_ON = false;
            diyModeOnOff(context, true);
            Toast.makeText(context, getString(R.string.diy_mode_active), Toast.LENGTH_SHORT).show();
        }

        if (HomeFragment.dragTopLayout != null)
            if (isSwipeDownSearch) HomeFragment.dragTopLayout.setTouchMode(true);
            else HomeFragment.dragTopLayout.setTouchMode(false);

        // LAYOUT_STABLE leaves the status bar visible. LOW_PROFILE replaces all flags and dims the
        // system bars instead.
        if (Constants.isStatusBarOn(context))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        else getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // The prime dialog appears once per raised SHOW_PRIME_OWN, and only after a purchase is
        // recorded; until then the flag stays set and is checked again on the next resume.
        if (Constants.SHOW_PRIME_OWN)
            if (Constants.isItemPurchased(context)) {
                Constants.SHOW_PRIME_OWN = false;
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.prime_own);
                dialog.show();
            }
        Constants.showRateDialog(this);
    }


    // DIY MODE
    void diyModeOnOff(Context context, boolean on) {
        // on waits 0.5 seconds, then shrinks the pager, moves it up and right, shows the DIY
        // container and loads A_DIYModeFragment. off restores the pager at once and empties the
        // container. onBackPressed calls the off branch on every press.
        if (on) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    diy_fragment_container.removeAllViews();

                    viewPager.animate().scaleX(0.5f);
                    viewPager.animate().scaleY(0.5f);
                    viewPager.animate().translationY(screenHeight * (-24) / 100);
                    // A width of 1080 gives 1080 * 22 / 100 = 237 pixels after integer division.
                    viewPager.animate().translationX(screenWidth * (22) / 100);
                    diy_fragment_container.setVisibility(View.VISIBLE);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#50000000"));
                    gd.setStroke(screenWidth / 200, Color.parseColor("#444444"));
                    gd.setCornerRadius(screenWidth * 3 / 100);

                    viewPager.setBackground(gd); // setting behind the container

                    redoDIYFragment(new A_DIYModeFragment(), "diy_mode_frag");

                }
            }, 500);

        } else {
            viewPager.animate().scaleX(1f);
            viewPager.animate().scaleY(1f);
            viewPager.animate().translationY(0);
            viewPager.animate().translationX(0);
            diy_fragment_container.setVisibility(View.GONE);
            viewPager.setBackground(null); // removing background

            // remove all views
            diy_fragment_container.removeAllViews();
            redoDIYFragment(new Fragment(), "diy_mode_frag");
        }
    }

    /**
     * Replaces whatever the DIY container holds and keeps the transaction in
     * diyFragmentTransaction.
     */
    void redoDIYFragment(Fragment fragment, String frag_name) {
        if (context != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            diyFragmentTransaction = fragmentManager.beginTransaction();
            diyFragmentTransaction.replace(R.id.diy_fragment_container, fragment, frag_name);
            diyFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never finishes this activity. Each press
        // first resets the first-run and DIY views and closes the news, voice assistant and dialer
        // overlays.
        firstTime(false);
        diyModeOnOff(context, false);
        if (Constants.isNewsShowing) {
            HomeFragment.newsFragmentShowHide(false);
        }

        if (Constants.isVoiceAssistantShowing) {
            HomeFragment.showHideVoiceAssistant(false);
        }

        if (Constants.isDialerShowing) {
            HomeFragment.showHideDialerActivity(MainActivity.this, false);
        }


        // Only one of the next three actions runs: leaving widget edit mode, closing the category
        // view, or returning home.
        if (WidgetPage.editModeOn) {
            WidgetPage.editModeOn = false;
            MyBroadcast.edit_mode_off(context);
            return;
        }


        if (AllAppsFrag.cat_container.getVisibility() == View.VISIBLE) {
            AllAppsFrag.showAllAppsHideCategory();
            return;
        }
        // A leftover wheel rotation from a swipe sends the pager back to the home page.
        if (HomeFragment.chakka != null)
            if (HomeFragment.chakka.getRotation() != 0) {
                viewPager.setCurrentItem(1);
            }
    }


    /**
     * The constructor clears and refills fragmentsList with new fragments. FragmentPagerAdapter
     * calls getItem only for pages that the fragment manager does not already hold, so an existing
     * fragment can be used in place of a new entry.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragmentsList.clear();
            fragmentsList.add(new WidgetPage());
            fragmentsList.add(new HomeFragment());
            fragmentsList.add(new AllAppsFrag());
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentsList.get(i);
        }


    }

    /**
     * Matches the saved name case-insensitively. An empty or unknown name matches nothing and
     * leaves the current transformer in place. newInstance needs a public no-argument constructor;
     * failures are only printed.
     */
    public static void checkViewPagerTransform(Context context) {
        // ViewPager.setpageTransform here
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        for (int i = 0; i < homeSlidingEffectsName.length; i++) {
            if (sharedPreferences.getString("homesliding", "").equalsIgnoreCase(homeSlidingEffectsName[i])) {
                try {
                    viewPager.setPageTransformer(false, TRANSFORM_CLASSES.get(i).clazz.newInstance());
                } catch (InstantiationException e) {
                    e.printStackTrace();

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Pairs a transformer class with its simple name; for example, CubeInTransformer.class gets
     * the title "CubeInTransformer", which toString returns.
     */
    private static final class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }


    // REVIEW FOR APP
    public static ReviewInfo reviewInfo;
    /**
     * Both are static so startReviewFlow can use them from any activity once activateReviewInfo
     * has run.
     */
    public static ReviewManager reviewManager;

    /**
     * Asynchronous: reviewInfo stays null if the request fails or has not finished yet.
     */
    void activateReviewInfo() {
        reviewManager = ReviewManagerFactory.create(this);
        com.google.android.gms.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
    }

    // start rate flow
    public static void startReviewFlow(Activity activity) {
        // With no review info nothing is launched, and the flow's completion is ignored.
        if (reviewInfo != null) {
            com.google.android.gms.tasks.Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                }
            });

        }

    }

    /**
     * Purchases are checked on every onCreate. A non-OK response, at setup or at query, leaves the
     * stored purchase flag unchanged.
     */
    void checkInapp() {
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        };
        BillingClient finalBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        billingClient = finalBillingClient;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    finalBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult1, list) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("testOffer", list.size() + " size");
                            // No purchases clears the flag.
                            if (list.size() == 0)
                                Constants.setItemPurchased(context, false);
                            for (int i = 0; i < list.size(); i++) {
                                List<String> prods = list.get(i).getProducts();
                                for (int k = 0; k < prods.size(); k++) {
                                    String prod_item = prods.get(k);
                                    Log.e("products_", prod_item);
                                    // Each product overwrites the flag, so the value written last
                                    // comes from the last product of the last purchase. For
                                    // example, products ["orbit.prime.upgrade", "other"] end with
                                    // false.
                                    if (prod_item.equalsIgnoreCase("orbit.prime.upgrade")) {
                                        Constants.setItemPurchased(context, true);
                                    } else {
                                        Constants.setItemPurchased(context, false);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


}
