/*
 * Plays the bundled audio tracks listed in a JSON asset one at a time, with play/pause,
 * previous/next, a seek bar and a progress tick that runs once a second. onCreate picks the
 * starting index from a notification payload or from intent extras, steps past entries typed "ad",
 * and calls play, which builds a player from a raw resource and moves to the next entry when a
 * track completes. The index pos and the mediaPlayer field are shared by the button listeners, the
 * completion listener, the settings flow and the call listener. isCall marks a pause made by a
 * phone call or by opening settings, so that playback can resume afterwards. The settings screen
 * opens after a rewarded or interstitial ad closes, or at once when neither is loaded; leaving a
 * screen opened from a notification can show an interstitial first, whose close then completes the
 * back navigation through openSetting.
 */
package com.velbezo.bhaktiringtones;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioActivity extends AppCompatActivity implements
        View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    RelativeLayout background;
    Utilities util;
    /**
     * Drives the once-a-second progress tick; its callbacks are removed in play, onBackPressed and
     * onDestroy so that only one tick chain runs.
     */
    private final Handler handler = new Handler();
    /**
     * Static so that BannerAdListener can show or hide this banner from its callbacks.
     */
    static com.google.android.gms.ads.AdView mAdView;
    private InterstitialAd interstitialAd;
    /**
     * Set by BannerAdListener.loadFBBannerAd when the AdMob banner fails, and destroyed in
     * onDestroy.
     */
    public static AdView adView;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    RewardedAdCallback adCallback;
    /**
     * Last playback position in milliseconds, written by updateSeekProgress.
     */
    int oldPosition=0;
    /**
     * Index into dataArray of the entry now shown; read and changed by the buttons, the completion
     * listener and openSetting.
     */
    int pos = 0;
    /**
     * True while playback is paused by a call or by the settings menu; the call-idle handler and
     * onActivityResult resume only when it is set, then clear it.
     */
    Boolean isCall=false;
    /**
     * notificationClickOpen routes the back press through an interstitial; isBackPress then tells
     * openSetting to finish the back navigation instead of opening settings.
     */
    boolean isBackPress=false,notificationClickOpen=false;

    //Media Player
    MediaPlayer mediaPlayer;
    /**
     * Duration of the current track in milliseconds, used for the percent and seek arithmetic.
     */
    private int lengthOfAudio;

    //Controllers
    Button playButton;
    Button nextButton, prevButton;
    TextView txt_current,txt_duration;
    private SeekBar songProgressBar;
    private RewardedAd rewardedAd;

    /**
     * The "data" array of the asset; entries are read for id, type, name, audio and imageName.
     */
    JSONArray dataArray;
    /**
     * Static so that BannerAdListener can add fallback banner views to this layout.
     */
    public static RelativeLayout adview_rel;
    private PhoneStateChangeListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        ConfigApp.setGAScreenName(AudioActivity.this,"PlayAudioActivity",false);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        // A value of -1 turns interstitial loading off; the interstitial click handler below sets
        // it, so later loads here and in play are skipped.
        if (Config.admobShowCount!=-1) {
            loadInterstitial();
        }

        // Loaded once per screen; the settings menu checks isLoaded before it falls back to the
        // interstitial.
        rewardedAd = new RewardedAd(this,
                getString(R.string.AD_UNIT_ID_REWARDED));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adview_rel=(RelativeLayout)findViewById(R.id.lay_rel);
        mAdView = findViewById(R.id.adview);
        // On failure the listener hides this banner and adds a Facebook banner to adview_rel, then
        // a StartApp layout if that one also fails.
        mAdView.setAdListener(new BannerAdListener(this));
        if (Config.adMobEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // Call-state events pause and resume the player; the listener is unregistered in
        // onDestroy.
        phoneStateListener = new PhoneStateChangeListener();
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Getting all views and instances
        background = findViewById(R.id.background);
        // Default start index, replaced below when an entry's id matches ringId.
        pos = getIntent().getIntExtra("Position", 0);

        Intent intent = getIntent();
        String ringId="";

        Bundle extras = intent.getExtras();


        // A notification tap delivers the entry as a JSON string. If it fails to parse, ringId is
        // "", which matches no id, so pos stays at the Position extra, or 0.
        if (extras.containsKey("notiData")) {
            try {
                JSONObject data = new JSONObject(extras.getString("notiData"));
                ringId = data.getString("ringtonId");
                notificationClickOpen=true;
            }catch (Exception e){
                ringId ="";
            }
        }else {
            // A missing extra gives a null ringId, and id.equals(null) is false, so no entry
            // matches and pos keeps the Position extra.
            ringId = intent.getStringExtra("ringtonId");
            notificationClickOpen = intent.getBooleanExtra("notificationClickOpen",false);
        }

        try {
            ReadJson obj = new ReadJson();
            String json = obj.loadJSONFromAsset(getString(R.string.ringtone_file),this);
            JSONObject jObject = new JSONObject(json);
            dataArray = jObject.getJSONArray("data");

            // The first entry whose id matches wins. With no match, pos keeps the Position extra,
            // or 0.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject entry = dataArray.getJSONObject(i);
                String id = entry.getString("id");
                if (id.equals(ringId)) {
                    pos=i;
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Both closing the ad and failing to show it open settings, so the menu action reaches
        // settings either way.
        adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                openSetting();
            }

            @Override
            public void onUserEarnedReward(RewardItem item) {
                // User earned reward.
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display
                openSetting();
            }
        };

        // Closing opens settings, or finishes the back navigation when isBackPress is set. A click
        // sets admobShowCount to -1, which stops later interstitial loads.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openSetting();
                // Code to be executed when the interstitial ad is closed.
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Config.admobShowCount=-1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });


        // All player buttons
        util = new Utilities();
        txt_current = findViewById(R.id.textView_current);
        txt_duration = findViewById(R.id.TextView_length);
        playButton = findViewById(R.id.button1);
        prevButton = findViewById(R.id.button3);
        nextButton = findViewById(R.id.button4);

        songProgressBar = findViewById(R.id.seekbar_bar);
        // Touches on the bar seek the player; see onTouch.
        songProgressBar.setOnTouchListener(this);

        // These checks use pos before an ad entry is stepped over below.
        if (pos == 0) {
            prevButton.setEnabled(false);
        }
        if (pos == dataArray.length() - 1) {
            nextButton.setEnabled(false);
        }
        try {
            JSONObject jObject = dataArray.getJSONObject(pos);

            String adtype = jObject.getString("type");

            // ad entries are skipped
            if (adtype.equals("ad")) {
                // An ad entry is replaced by the entry just after it, e.g. an ad at index 3 makes
                // index 4 the one played and shown.
                pos++;
                jObject = dataArray.getJSONObject(pos);
            }

            //find background
            int backgroundId = getImageResId(jObject.getString("imageName"));
            background.setBackgroundResource(backgroundId);
            //find title
            String title = jObject.getString("name");
            getSupportActionBar().setTitle(title);
            int songId = getAudioResId(jObject.getString("audio"));

            play(songId);

        } catch (Exception e) {
        }

        // play starts a new track, so the button offers pause.
        playButton.setBackgroundResource(R.drawable.pause);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // mediaPlayer is null only before a track was created or after onBackPressed
                    // released it; in that case the current entry is rebuilt and played.
                    if (mediaPlayer == null) {
                        JSONObject jObject = dataArray.getJSONObject(pos);

                        String adtype = jObject.getString("type");

                        if (adtype.equals("ad")) {
                            pos++;
                            jObject = dataArray.getJSONObject(pos);
                        }
                        int songId = getAudioResId(jObject.getString("audio"));
                        play(songId);
                        playButton.setBackgroundResource(R.drawable.pause);
                    } else if (mediaPlayer.isPlaying()) {
                        playButton.setBackgroundResource(R.drawable.play);
                        mediaPlayer.pause();
                    } else {
                        playButton.setBackgroundResource(R.drawable.pause);
                        mediaPlayer.start();

                    }
                }catch (Exception e){}
            }
        });



        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // check if previous song is there or not
                pos--;
                if (pos >= 0) {
                    try {
                        if (mediaPlayer != null) {
                            // Unlike the next button, the player is stopped even when paused,
                            // before it is released and replaced by play.
                            mediaPlayer.stop();

                            mediaPlayer.release();

                            JSONObject jObject = dataArray.getJSONObject(pos);

                            String adtype = jObject.getString("type");

                            // When moving backwards, an ad entry is skipped backwards as well. An ad
                            // at the start has no track before it, so the track after it plays.
                            if (adtype.equals("ad")) {
                                // Example: an ad at index 2 moves pos to 1; an ad at index 0 moves
                                // it to 1.
                                pos = pos > 0 ? pos - 1 : pos + 1;
                                jObject = dataArray.getJSONObject(pos);
                            }
                            int songId = getAudioResId(jObject.getString("audio"));
                            play(songId);
                            playButton.setBackgroundResource(R.drawable.pause);
                            nextButton.setEnabled(true);

                            //find title
                            String title = jObject.getString("name");
                            getSupportActionBar().setTitle(title);

                            //find background
                            int backgroundId = getImageResId(jObject.getString("imageName"));
                            background.setBackgroundResource(backgroundId);
                        }
                    }catch (Exception e){}
                }
                if (pos==0){
                    prevButton.setEnabled(false);
                }
                // An interstitial shows after any move that lands on index 1, 7, 13 and so on,
                // e.g. moving from index 2 back to 1.
                if(pos%6==1) {
                    showStartAppInterstitial();
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // check if next song is there or not
                pos = pos + 1;
                // Past the last entry nothing plays and pos is moved back below.
                if (pos < dataArray.length()) {
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying())
                                mediaPlayer.stop();

                            mediaPlayer.release();

                            JSONObject jObject = dataArray.getJSONObject(pos);

                            String adtype = jObject.getString("type");

                            if (adtype.equals("ad")) {
                                pos++;
                                jObject = dataArray.getJSONObject(pos);
                            }
                            int songId = getAudioResId(jObject.getString("audio"));
                            play(songId);
                            playButton.setBackgroundResource(R.drawable.pause);
                            prevButton.setEnabled(true);

                            //find title
                            String title = jObject.getString("name");
                            getSupportActionBar().setTitle(title);

                            //find background
                            int backgroundId = getImageResId(jObject.getString("imageName"));
                            background.setBackgroundResource(backgroundId);

                        }
                    }catch (Exception e){}

                } else {
                    // Undoes the increment so pos still names the last entry.
                    pos--;
                }
                if (pos==dataArray.length()-1){
                    nextButton.setEnabled(false);
                }
                // Same spacing rule as the previous button, e.g. moving from 6 to 7 shows the
                // StartApp ad.
                if(pos%6==1) {
                    showStartAppInterstitial();
                }
            }
        });

    }
    //Media Player
    private int getAudioResId(String filename){
        // getIdentifier returns 0 when no raw resource has that name; play then substitutes its
        // default track.
        int resourceId = getResources().getIdentifier("raw/" + filename,
                null, getPackageName());
        return resourceId;
    }
    //background
    private int getImageResId(String filename){
        // Returns 0 when no drawable has that name.
        int imgId = getResources().getIdentifier("drawable/" + filename,
                null, getPackageName());
        return imgId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_setting) {
            // Pausing here sets isCall so that onActivityResult resumes playback when settings
            // returns.
            if (mediaPlayer.isPlaying()) {
                isCall=true;
                playButton.setBackgroundResource(R.drawable.play);
                mediaPlayer.pause();
            }
            // The rewarded ad is preferred, then the interstitial; each ad's callbacks call
            // openSetting, so every branch ends on the settings screen.
            if (rewardedAd.isLoaded()) {
                rewardedAd.show(this, adCallback);

            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                openSetting();
            }
        }
        else if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called directly and from every ad close or failure callback; when isBackPress is set, an
     * interstitial shown during back navigation has just closed, so this finishes leaving the
     * screen.
     */
    public void openSetting() {
        if (!isBackPress) {
            try {
                Intent activityIntent = new Intent(AudioActivity.this, SettingActivity.class);
                // Settings receives the track name, its raw resource id and its drawable id;
                // either id is 0 when its name does not resolve.
                JSONObject jObject = dataArray.getJSONObject(pos);
                activityIntent.putExtra("ringtone", jObject.getString("name"));
                int rawId = getAudioResId(jObject.getString("audio"));
                activityIntent.putExtra("filename", rawId);
                activityIntent.putExtra("wallpaperId", getImageResId(jObject.getString("imageName")));
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(activityIntent, 1);
            } catch (Exception e) {
            }
        }else {
            notificationClickOpen=false;
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent intent) {

        if ( request_code==1 ) {
            // Playback resumes only if it was paused on the way into settings, as isCall records.
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && isCall){
                playButton.setBackgroundResource(R.drawable.pause);
                mediaPlayer.start();
                isCall=false;
            }
        }
    }
    @Override
    public void onBackPressed() {

        // The tick is cancelled with the release so that updateProgressTask stops touching this player.
        try {
            // Nulling the field lets the play button and the call listener see that no player is
            // left.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.removeCallbacks(updateProgressTask);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From a notification an interstitial may show first; its close calls openSetting, which
        // with isBackPress set clears notificationClickOpen and calls this method again, reaching
        // the default back handling.
        if (notificationClickOpen) {
            isBackPress=true;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }


    public void play(int songId) {
        try {

            ConfigApp.setGAEvent(AudioActivity.this,"Action","PlaySong",songId+"");

            // A songId of 0 means the name did not resolve, so the bundled default track is used.
            int resId=0;
            if (songId == 0) {
                resId=R.raw.jai_ganesh_deva;
            }
            else {
                resId=songId;
            }

            // Stops the tick of the previous player before it is replaced.
            handler.removeCallbacks(updateProgressTask);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.release();
            // MediaPlayer.create returns a prepared player for the resource, or null on failure; a
            // null makes the next call throw, and the catch leaves play early.
            mediaPlayer = MediaPlayer.create(this, resId);

            // Milliseconds; the seek bar math divides by this value.
            lengthOfAudio = mediaPlayer.getDuration();//defining length of Audio

            txt_duration.setText("" + util.milliSecondsToTimer(lengthOfAudio));

            // updating progress bar
            updateSeekProgress();


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    try {

                        // Advances like the next button: an ad entry is stepped over, and the
                        // buttons, title and background follow the new entry.
                        pos = pos + 1;

                        if (pos < dataArray.length()) {
                            // The finished player is stopped and released before play stores a new
                            // one in the field.
                            mediaPlayer.stop();
                            mediaPlayer.release();

                            JSONObject jObject = dataArray.getJSONObject(pos);

                            // ad entries are skipped
                            if (jObject.getString("type").equals("ad")) {
                                pos++;
                                jObject = dataArray.getJSONObject(pos);
                            }
                            int songId = getAudioResId(jObject.getString("audio"));
                            play(songId);
                            playButton.setBackgroundResource(R.drawable.pause);
                            prevButton.setEnabled(true);

                            //find title
                            String title = jObject.getString("name");
                            getSupportActionBar().setTitle(title);

                            int backgroundId = getImageResId(jObject.getString("imageName"));
                            background.setBackgroundResource(backgroundId);
                        }
                        // Example: with 10 entries, finishing index 9 makes pos 10, nothing plays,
                        // and pos returns to 9 with next disabled and the play icon shown.
                        if (pos == dataArray.length()) {
                            pos--;
                            nextButton.setEnabled(false);
                            playButton.setBackgroundResource(R.drawable.play);
                        }
                    }catch (Exception e){}
                }
            });

            // The bar runs from 0 to 100 and holds the percent of the track played.
            songProgressBar.setProgress(0);
            songProgressBar.setMax(100);


            // After each track an interstitial is requested again if none is loaded and loading
            // has not been turned off by a click.
            if (interstitialAd != null) {
                if (!interstitialAd.isLoaded()) {
                    if (Config.admobShowCount!=-1)
                        loadInterstitial();
                }
            }

        }catch (Exception e){
        }

    }

    /**
     * Ringing and off-hook pause a playing track and set isCall; idle resumes only when isCall is
     * set. Because the settings menu sets the same flag, an idle event can also resume a pause
     * made there.
     */
    private class PhoneStateChangeListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if ( mediaPlayer != null && mediaPlayer.isPlaying()) {
                        isCall=true;
                        mediaPlayer.pause();
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music

                    if ( mediaPlayer != null && !mediaPlayer.isPlaying() && isCall) {
                        mediaPlayer.start();
                        isCall=false;
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if ( mediaPlayer != null && mediaPlayer.isPlaying()) {
                        isCall=true;
                        mediaPlayer.pause();
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // The integer division truncates, e.g. 25,050 ms at progress 40 gives 250 × 40
                    // = 10,000 ms. The seek happens only while playing, and returning false lets
                    // the SeekBar still handle the touch and move its thumb.
                    int playPositionInMilliseconds = (lengthOfAudio / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMilliseconds);
                }
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Left empty; play replaces this listener with its own completion listener on each new player.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

    }

    /**
     * Update position for music
     */
    private void updateSeekProgress() {
        // Reschedules itself every second whether or not the track is playing, so the tick runs
        // until its callbacks are removed. Example: at 30,000 of 120,000 ms the bar shows 25.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {


                    songProgressBar.setProgress((int) (((float) mediaPlayer
                            .getCurrentPosition() / lengthOfAudio) * 100));
                    oldPosition = mediaPlayer.getCurrentPosition();

                    txt_current.setText(""+util.milliSecondsToTimer(oldPosition));
                }
            }
            // Running this thread after 1000 milliseconds
            handler.postDelayed(updateProgressTask, 1000);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
        }

    }

    /**
     * Posted by updateSeekProgress; removing this exact instance from the handler ends the tick.
     */
    private final Runnable updateProgressTask = new Runnable() {
        public void run() {
            updateSeekProgress();
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent fits the bar's 0 to 100 scale directly and is shown as secondary progress.
        songProgressBar.setSecondaryProgress(percent);
    }

    /**
     * Requests an ad only when AdMob is enabled; if the ad is null it is only created, with no
     * request made.
     */
    public void loadInterstitial(){
        if(interstitialAd != null){
            if (Config.adMobEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID));
        }
    }
    /**
     * Called from the previous and next buttons on every sixth index.
     */
    public void showStartAppInterstitial(){
        StartAppAd.showAd(this);
    }
    /**
     * Creates the Facebook interstitial once and reuses it until a dismissal or click destroys it
     * and sets it to null, so the next call builds a new one.
     */
    public void loadInterstitialFB(final Context mContext) {
        if (interstitialAdFB == null) {
            interstitialAdFB = new com.facebook.ads.InterstitialAd(mContext, mContext.getString(R.string.FB_Interstitial));

            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {


                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal opens settings, then the instance is dropped and an AdMob
                    // interstitial is requested in its place.
                    openSetting();
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Errors from any other ad instance are ignored.
                    if (ad == interstitialAdFB) {
                        loadInterstitial();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad == interstitialAdFB) {
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click discards this ad as well and falls back to an AdMob request.
                    interstitialAdFB.destroy();
                    interstitialAdFB = null;
                    loadInterstitial();

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                    Log.d("onLoggingImpression", "onLoggingImpression");
                }
            });
        }
        // Every call requests an ad, including when an instance already exists.
        interstitialAdFB.loadAd();
    }

    @Override
    public void onDestroy() {
        // The Facebook interstitial and banner are destroyed before the player and call listener
        // are released.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
            interstitialAdFB = null;
        }

        if(adView!=null){
            adView.destroy();
        }
        // A screen left without the back press stops its player, its tick and its call listener.
        handler.removeCallbacks(updateProgressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

}
