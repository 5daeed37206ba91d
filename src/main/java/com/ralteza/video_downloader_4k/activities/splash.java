/*
 * Launch screen that sets up in-app billing and then either sends the user straight to
 * HomeActivityJava or offers a paid ad-free purchase or a skip. The stored isads preference links
 * these paths: a finished purchase writes no, which makes later launches bypass this screen, and
 * skipping writes yes. The billing processor is created in onCreate, reports that it is ready
 * through its initialization callback, and receives purchase results through onActivityResult. On
 * first launch the screen also writes default notification preferences and schedules a
 * notification for 12:00 on the current date through GlobalClass.
 */
package com.ralteza.video_downloader_4k.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ralteza.video_downloader_4k.R;
import com.ralteza.video_downloader_4k.utils.GlobalClass;
import com.ralteza.video_downloader_4k.utils.ImUtils;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.trialy.library.Trialy;

import java.util.Calendar;
import java.util.Date;

public class splash extends AppCompatActivity {

    /**
     * Product identifier that both the purchase button and the dialog's Buy Now action pass to
     * bp.purchase.
     */
    private static final String PRODUCT_ID = "com.ralteza.video_downloader_4k";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    static boolean isAds = true;
    private BillingProcessor bp;
    TextView trysomelatetext, ortext;
    FirebaseDatabase databaseFB;
    DatabaseReference myRef;
    TextView skipnow;
    /**
     * Becomes true only in onBillingInitialized; until then the purchase button shows a toast
     * instead of buying.
     */
    private boolean readyToPurchase = false;
    private CountDownTimer counter1;
    Handler handler;
    String timeStr;
    Trialy mTrialy;

    Intent intentActivity;
    Boolean isinTrial = true;
    Boolean isDefaultNotiSet;
    SharedPreferences sP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_default);
        setContentView(R.layout.activity_splash);

        /**
         * Log the app startup event to Firebase Crashlytics.
         */
        try {
            FirebaseCrashlytics.getInstance().log("init");
        } catch (Exception error) {
            error.printStackTrace();
        }

        /**
         * Methods to initialize Inapp Billing.
         */
        initbilling();
        laucnhpurchase();       // Create the billing processor for Inapp billing.

        /**
         * If ads have been removed, go straight to HomeActivityJava.
         */
        String isads = ImUtils.getPreferences("isads", this);
        // Only onProductPurchased writes no. finish() does not end onCreate, so the views,
        // listeners and first-launch defaults below are still set up before the activity closes.
        if (isads.equals("no")) {
            startActivity(new Intent(this, HomeActivityJava.class));
            finish();
        }

        /**
         * Initialize text views on this activity.
         */
        trysomelatetext = findViewById(R.id.trysomelate);
        ortext = findViewById(R.id.ortext);

        /**
         * Set listeners with skip button.
         */
        skipnow = findViewById(R.id.Skipcontinue);
        skipnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmydialogue();                               // Show dialog on click.
            }
        });

        /**
         * Set listeners on the purchase button.
         */
        findViewById(R.id.withoutads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before billing readiness, so an offline user sees the
                // network message even while billing is not ready.
                if (IsInternetConnected()) {
                    if (!readyToPurchase) {
                        showToast("Billing not initialized.");
                    } else {
                        bp.purchase(splash.this, PRODUCT_ID);   // Perform purchase action.
                    }
                } else {
                    showToast("No Internet Connection");
                }
            }
        });
        
        /**
         * Default notification settings on first launch.
         */
        timeStr = "12:00";
        sP = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        isDefaultNotiSet = sP.getBoolean("isDefaultNotiSet", false);
        // The isDefaultNotiSet flag is written last in this block, so these defaults and
        // setDefaultNoti run once per install; each value is applied with its own edit.
        if (!isDefaultNotiSet) {
            sP.edit().putBoolean("notification", true).apply();
            sP.edit().putString("time", timeStr).apply();
            sP.edit().putBoolean("sound", true).apply();
            sP.edit().putBoolean("vibration", true).apply();
            sP.edit().putBoolean("isDefaultNotiSet", true).apply();
            setDefaultNoti();
        }

    }

    // Schedule the default notification.
    public void setDefaultNoti() {
        // The string joins the current date, a T, the stored time and :00Z; with timeStr 12:00 the
        // time part reads T12:00:00Z.
        Date date = GlobalClass.Companion.stringToDate(getCurrentDate() + "T" + timeStr + ":00Z");
        Calendar calendar = GlobalClass.Companion.dateToCalender(date);
        GlobalClass.Companion.cancelNotification(this, 1);
        GlobalClass.Companion.setNotification(this, calendar, "1", "1");

    }

    // Fetch the current date.
    public String getCurrentDate() {

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so March
        // gives 3 rather than 03.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    public void showmydialogue() {
        // The progress dialog opens beneath the styled dialog, and each button dismisses it before
        // it leaves or starts a purchase.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading", "Wait while loading...");

        new MaterialStyledDialog.Builder(this)
                .setTitle(R.string.skip)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(R.color.colorGreen)
                .setDescription("By skiping You May miss Some Features?\n \n No Ads ")
                .setPositiveText("Skip")
                .onPositive((dialog, which) -> {
                    {
                        loading.dismiss();
                        // Writing yes keeps this screen on later launches, because only no
                        // bypasses it.
                        ImUtils.savePreferences("isads", "yes", getApplicationContext());

                        startActivity(new Intent(splash.this, HomeActivityJava.class));
                        finish();

                    }


                })
                .setNegativeText("Buy Now")
                .onNegative((dialog, which) -> {
                    loading.dismiss();
                    // The purchase starts here without checking readyToPurchase; its result
                    // arrives through the handler set up in laucnhpurchase.
                    bp.purchase(splash.this, PRODUCT_ID);
                })
                .show();


    }


    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp consumes the billing results it recognizes and needs them to report a purchase to its
        // handler. Any other result goes to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true at the first connected network it finds, checking Wi-Fi, then mobile, then the
     * active network. It returns false when none is connected or every lookup returns null.
     */
    private boolean IsInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            if (info.isConnected())
                return true;
        }
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//mobile
        if (info != null) {
            if (info.isConnected())
                return true;
        }
        info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected())
                return true;
        }
        return false;
    }

    private void initbilling() {

        // This only warns; the billing processor is still created in laucnhpurchase afterwards.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
    }

    private void laucnhpurchase() {

        // A purchase stores isads as no and opens HomeActivityJava. Initialization unlocks the
        // purchase button, and restore and error events do nothing.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                showToast("onProductPurchased: " + productId);
                ImUtils.savePreferences("isads", "no", getApplicationContext());
                startActivity(new Intent(splash.this, HomeActivityJava.class));
                finish();
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }
        });

    }
}
