/*
 * Base activity for the app's screens: it runs UI work through a main-thread Handler, wraps
 * background jobs in AsyncTaskLoader, and manages AdMob interstitial and banner ads. The loading
 * dialog, the interstitial show and the start of background tasks all go through handlerDoWork,
 * which queues an IHandler as a Message whose doWork then runs on the handler's looper. The
 * interstitial field is set only by loadAdmobFullScreend, so that method must run before either
 * show method. Other helpers share images through ACTION_SEND, save bitmaps as PNG and register
 * them with the media scanner, resize or crop bitmaps, and open store or Instagram pages.
 */
package com.draveto.blender.photos;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.draveto.mylibs.ConfigLibs;
import com.draveto.mylibs.asyntask.AsyncCallBack;
import com.draveto.mylibs.asyntask.AsyncTaskLoader;
import com.draveto.mylibs.asyntask.IDoBackGround;
import com.draveto.mylibs.asyntask.IHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BaseAppCompat extends AppCompatActivity {

    /**
     * Null means no dialog is showing; it is read and written only inside IHandler work on the
     * handler's thread.
     */
    private ProgressDialog mProgressDialog;
    private InterstitialAd mInterstitialAdmob;

    /**
     * Public and replaced by doBackGround on each call, so it refers to the latest task rather
     * than a fixed one.
     */
    public AsyncTaskLoader asyncTaskLoader;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, which
     * is the main thread; each message's obj must be an IHandler or the cast throws.
     */
    final Handler mIHandlerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((IHandler) msg.obj).doWork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the ads SDK with the app id before any banner or interstitial in this class
        // requests an ad.
        MobileAds.initialize(this, Config.APP_ID);

        asyncTaskLoader = new AsyncTaskLoader();
    }

    /**
     * Works as a toggle: if a dialog is already showing, this call dismisses it instead of opening
     * a second one.
     */
    public void showLoading()
    {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } else {
                    // The dialog is non-cancelable, so it stays until dismissLoading or another
                    // showLoading call removes it.
                    mProgressDialog = new ProgressDialog(BaseAppCompat.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage("Processing...");
                    mProgressDialog.show();
                }
            }
        });
    }

    public void dismissLoading()
    {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // Safe to call when nothing is showing; the null check makes it a no-op.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * The loader is created and executed on the main thread. The field is replaced on each call,
     * so it refers to the most recent task; each task reports its own cancel state.
     */
    public void doBackGround(final IDoBackGround mIDoBackGround){
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final AsyncTaskLoader loader = new AsyncTaskLoader();
                asyncTaskLoader = loader;
                asyncTaskLoader.execute(new AsyncCallBack(null) {
                    @Override
                    public void workToDo() {
                        super.workToDo();
                        // The cancel flag is read once when the work starts, so a cancel requested
                        // later is not seen by onDoBackGround.
                        mIDoBackGround.onDoBackGround(loader.isCancelled());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The completion callback is passed on to the caller; the cancel overrides
                        // below only call super, so the caller gets no cancel notice.
                        mIDoBackGround.onComplelted();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onCancelled(boolean cancelled) {
                        super.onCancelled(cancelled);
                    }
                });
            }
        });

    }

    /**
     * Even a call from the main thread is deferred: the work runs on a later turn of the looper,
     * after the current code returns.
     */
    public void handlerDoWork(IHandler iHandler) {
        Message mMessage = mIHandlerHandler.obtainMessage(0, iHandler);
        mIHandlerHandler.sendMessage(mMessage);
    }

    public void loadAdmobFullScreend(){
        // Each call makes a fresh interstitial and replaces the field, dropping any earlier
        // listener set by showAdmobFullWithListener.
        mInterstitialAdmob = new InterstitialAd(this);
        mInterstitialAdmob.setAdUnitId(Config.ADMOB_FULL);

        final AdRequest adrequest = new AdRequest.Builder().build();

        mInterstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close keeps an ad ready for the next show call with the same
                // request.
                mInterstitialAdmob.loadAd(adrequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        mInterstitialAdmob.loadAd(adrequest);
    }

    public void showAdmobFullScreen(){
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // Requires loadAdmobFullScreend to have run first; if no ad has finished loading,
                // nothing is shown.
                if (mInterstitialAdmob.isLoaded()) {
                    mInterstitialAdmob.show();
                }
            }
        });
    }

    public void showAdmobFullWithListener(final AdLoadListener listener){
        // Replaces the reload listener installed by loadAdmobFullScreend, so reloading is done by
        // hand in onAdClosed.
        mInterstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Builds a new interstitial with its own reload listener before handing control
                // back to the caller.
                loadAdmobFullScreend();
                listener.onAdFailOrClose();
                super.onAdClosed();
            }
        });
        if (mInterstitialAdmob.isLoaded()) {
            mInterstitialAdmob.show();
        } else {
            // Without a loaded ad the caller is told at once, so either branch ends in one call to
            // onAdFailOrClose.
            listener.onAdFailOrClose();
        }
    }

    public void addAdmobBaner(int viewAdId, AdSize adSize){
        // The view id must name a LinearLayout in the current layout, since the result is cast to
        // that type.
        LinearLayout layoutAdmob = (LinearLayout) findViewById(viewAdId);
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(Config.ADMOB_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The listener only logs each ad event with an empty tag; it does not change the layout on
        // failure.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("","onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("","onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("","onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("","onAdLoaded");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("","onAdOpened");
            }
        });

        // The banner is added as the last child of the container, after its load has been started.
        layoutAdmob.addView(mAdView);
    }

    public void addAdmobBaner(int viewAdId, AdSize adSize, AdListener adListener){
        LinearLayout layoutAdmob = (LinearLayout) findViewById(viewAdId);
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(Config.ADMOB_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Same as the two-argument overload, but ad events go to the caller's listener instead of
        // the logging one.
        mAdView.setAdListener(adListener);

        layoutAdmob.addView(mAdView);
    }

    public void followInstagram(){
        Uri uri = Uri.parse("http://instagram.com/_u/" + ConfigLibs.DEV_INSTA);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package sends the profile link to the Instagram app; if it is absent,
        // startActivity throws and the catch opens the web profile instead.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + ConfigLibs.DEV_INSTA)));
        }
    }

    public void showDetailApp(String package_name){
        try {
            // Any failure, such as no app that handles market URIs, is swallowed, so the call then
            // does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +package_name)));
        } catch (Exception e){}
    }

    public void shareImageAndText(String path, String subject, String txtShare){
        File file = new File(path);
        Uri uri = null;
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        // The type comes from the text after the last dot: "photo.png" gives "png" and so
        // "image/png"; a name with no dot uses the whole name, because lastIndexOf returns -1 and
        // +1 gives 0.
        String mimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        newIntent.setType(mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.draveto.blender.photos.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        newIntent.putExtra(Intent.EXTRA_STREAM, uri);
        newIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        newIntent.putExtra(Intent.EXTRA_TEXT, txtShare);

        // The chooser lets the user pick any app that accepts the send intent.
        startActivity(Intent.createChooser(newIntent, "Share using"));
    }

    public void sentPhotosShare(String file_path, String subject, String txtShare, String package_name_find) {
        File imageFileToShare = new File(file_path);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        String mimeType = myMime.getMimeTypeFromExtension(imageFileToShare.getName().substring(imageFileToShare.getName().lastIndexOf(".") + 1));
        newIntent.setType(mimeType);

        Uri photoURI = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.draveto.blender.photos.provider", imageFileToShare);
        } else {
            photoURI = Uri.fromFile(imageFileToShare);
        }

        Log.e("Kiemtra", "photoURI = " + photoURI);
        newIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        newIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        newIntent.putExtra(Intent.EXTRA_TEXT, txtShare);

        PackageManager pm = getPackageManager();

        // Lists only installed activities that can take this send intent with its MIME type.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(newIntent, 0);

        boolean found = false;

        // Target the first installed activity whose package matches; otherwise open its store page
        for (ResolveInfo info : resInfos) {

            String pinfo = info.activityInfo.packageName;

            // A prefix match, so a name like "com.example" also matches "com.example.lite".
            if (pinfo.startsWith(package_name_find)) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);

                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // Setting the component makes the intent explicit, so no chooser appears and the
                // matched activity opens directly.
                newIntent.setComponent(name);
                found = true;
                break;
            }
        }

        if (found) {
            startActivity(newIntent);
        } else {
            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no matching activity, the same package string opens its store page; a
                // failure to start that is only logged.
                goToMarket.setData(Uri.parse("market://details?id=" + package_name_find));
                startActivity(goToMarket);
            } catch (Exception exception) {
                Log.e("Sent", "sent paht");
            }
        }
    }

    public String saveBitmapToLocal(String path, Bitmap bitmap){
        FileOutputStream fOut = null;
        try {
            File myFile = new File(path);
            // The save folder is made when missing.
            myFile.getParentFile().mkdirs();
            // Opening the stream overwrites any existing file at the path.
            fOut = new FileOutputStream(myFile);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            // Returns the given path on success; any caught I/O failure falls through to return
            // null.
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fOut.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    public void updateMedia(String path) {
        // Asks the media scanner to index the file so gallery apps can find it; with no MIME types
        // or callback, the scan's result is not reported.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Scales so the longer side equals size and keeps the aspect ratio: 400x800 with size 200
     * gives 100x200, 800x400 gives 200x100, 300x300 gives 200x200.
     */
    public Bitmap scaleBitmap(Bitmap source, int size){
        int img_bitmap_width = source.getWidth();
        int img_bitmap_height = source.getHeight();
        float ratio = (float) size / img_bitmap_width;
        // Only used by the landscape branch, where width is the long side; the int cast truncates,
        // so 801x400 at size 200 gives a height of 99.
        int value_h = ((int) ((img_bitmap_height) * ratio));

        Bitmap bitmap = null;
        if(source.getWidth() < source.getHeight())
        {
            // Integer math truncates here, so 333x800 at size 200 gives a width of 83.
            bitmap = Bitmap.createScaledBitmap(source,
                    source.getWidth()* size / source.getHeight(), size, true);
        }
        else if(source.getWidth() > source.getHeight())
        {
            bitmap = Bitmap.createScaledBitmap(source,size, value_h, true);
        }
        else
        {
            bitmap = Bitmap.createScaledBitmap(source,size, size, true);
        }

        return bitmap;
    }

    public Bitmap getSquareBitmap(Bitmap bitmap)
    {
        // Crops from the top-left corner with the shorter side as the edge: 300x200 gives the
        // 200x200 square at (0,0), not a centered one.
        if(bitmap.getHeight() <  bitmap.getWidth())
            return Bitmap.createBitmap(bitmap,0,0,bitmap.getHeight(),bitmap.getHeight());
        else
            return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getWidth());
    }

    public int dp(float value) {
        // Rounds up so small values are never lost: density 1.5 and value 3 give 4.5, returned as
        // 5.
        return (int)Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    public void openStore(){
        try {
            // Opens the developer page in a browser or store app; failures are swallowed.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + ConfigLibs.DEV_STORE)));
        } catch (Exception e){}
    }

    public void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for showAdmobFullWithListener, fired after the interstitial closes or at once when
     * no ad is loaded.
     */
    public interface AdLoadListener{
        public void onAdFailOrClose();
    }

}
