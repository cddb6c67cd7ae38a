/*
 * Runs one round of the four-photo word puzzle. onCreate picks the bonus or regular puzzle from
 * the shared game-state adapter, and initKeys replays earlier joker effects onto the keyboard and
 * slot bar. initLayoutNew sizes the photo grid to fit above them, and an AsyncTask decodes the
 * four photos in the background. Key taps move letters into slots and slot callbacks return them.
 * A correct fill marks the puzzle solved and opens the reward dialog, whose "next" either shows an
 * interstitial (whose dismissal calls next) or moves on directly. Lifecycle methods forward to the
 * ad, analytics and Facebook helpers and start or stop the timers that bounce the joker buttons.
 */
package de.raltatia.whatsinthefoto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.flurry.android.FlurryAgent;
import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;
import com.seltarex.logging.GLog;
import com.seltarex.system.Recycler;
import com.google.gson.Gson;
import com.kakao.KakaoLink;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.vungle.sdk.VunglePub;

import de.raltatia.whatsinthefoto.RemoteConfig;
import de.raltatia.whatsinthefoto.ads.Interstitials;
import de.raltatia.whatsinthefoto.animator.AnimatorAdapter;
import de.raltatia.whatsinthefoto.cps.CPSManager;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.entity.Puzzle;
import de.raltatia.whatsinthefoto.dialog.DownloadProgressDialog;
import de.raltatia.whatsinthefoto.dialog.JokerDialog;
import de.raltatia.whatsinthefoto.dialog.RewardDialog;
import de.raltatia.whatsinthefoto.manager.Features;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.manager.NoUnresolvedPhotoAvailableException;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.widget.ActionBar;
import de.raltatia.whatsinthefoto.widget.KeyboardView;
import de.raltatia.whatsinthefoto.widget.SlotLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Quiz extends WhatsInTheFotoActivity implements SlotLayout.SlotListener, KeyboardView.OnKeyClickListener,
    RewardDialog.RewardDialogListener {

  /**
   * Request code handed to the interstitial when it is shown from onRewardNextClicked.
   */
  private static final int REQUEST_INTERSTITIAL = 1001;

  protected final String tag = getClass().getSimpleName();

  private ActionBar actionBar;
  private RelativeLayout rlWrapperPhotos;
  private ImageView[] ivPhotos;
  private FrameLayout flWrapperZoom;
  private ImageView ivZoom;
  private TextView tvCopyright;
  private SlotLayout slSlotbar;
  private View vSlotbarWrapper;
  private KeyboardView kvKeyboard;
  /**
   * Stays null when no unsolved puzzle exists; initPuzzle then opens Main, and loadInterstitial
   * skips its setup because of the null.
   */
  private Puzzle photo;
  private GameStateAdapter gManager;
  private SoundAdapter sound;
  private UiLifecycleHelper fbHelper;
  private Chartboost chartboost;
  private View vJokerRemove;
  private View vJokerReveal;
  private ObjectAnimator bounceRemove;
  private ObjectAnimator bounceReveal;
  private Timer timerRemove;
  private Timer timerReveal;
  /**
   * Written on the UI thread in onStart and onStop and read by the joker timer threads, whose
   * tasks post no bounce while it is true.
   */
  private boolean stopped = false;
  private Interstitials interstitials;
  /**
   * Read once in onCreate; premium users get no joker bounce timers, and the flag is passed on to
   * the interstitial setup.
   */
  private boolean isPremium;

  /**
   * Shared by both login paths in doFacebookShare; the feed dialog opens only once the session
   * reaches OPENED.
   */
  private Session.StatusCallback fbCallbackDialog = new Session.StatusCallback() {
    @Override
    public void call(Session session, SessionState state, Exception exception) {
      if (state.equals(SessionState.OPENED)) {
        showFbDialog();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quiz);

    sound = SoundAdapter.getInstance(this);
    fbHelper = new UiLifecycleHelper(this, null);
    fbHelper.onCreate(savedInstanceState);

    gManager = GameStateAdapter.getInstance(this);

    // The coin update is posted with runOnUiThread so the listener may be called from any thread;
    // the null check covers calls made before actionBar is assigned below.
    gManager.setGameStateListener(new GameStateAdapter.GameStateListener() {
      @Override
      public void onNumberOfCoinsChanged(final int numberOfCoins) {
    	runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (actionBar != null) {
              actionBar.setCoins(numberOfCoins);
            }
          }
        });
      }
    });

    isPremium = getApplicationContext().isPremium();

    actionBar = (ActionBar) findViewById(R.id.actionBar);
    actionBar.setOnClickListener(this);
    actionBar.setLevel(gManager.getLevel());
    actionBar.setCoins(gManager.getNumberOfCoins());

    rlWrapperPhotos = (RelativeLayout) findViewById(R.id.rlWrapperPhotos);
    ivPhotos = new ImageView[4];
    ivPhotos[0] = (ImageView) rlWrapperPhotos.findViewById(R.id.ivPhoto1);
    ivPhotos[0].setOnClickListener(this);
    ivPhotos[1] = (ImageView) rlWrapperPhotos.findViewById(R.id.ivPhoto2);
    ivPhotos[1].setOnClickListener(this);
    ivPhotos[2] = (ImageView) rlWrapperPhotos.findViewById(R.id.ivPhoto3);
    ivPhotos[2].setOnClickListener(this);
    ivPhotos[3] = (ImageView) rlWrapperPhotos.findViewById(R.id.ivPhoto4);
    ivPhotos[3].setOnClickListener(this);

    flWrapperZoom = (FrameLayout) findViewById(R.id.flWrapperZoom);

    ivZoom = (ImageView) findViewById(R.id.ivZoom);
    tvCopyright = (TextView) findViewById(R.id.tvCopyright);

    slSlotbar = (SlotLayout) findViewById(R.id.slSlotbar);
    slSlotbar.setSlotListener(this);
    vSlotbarWrapper = findViewById(R.id.rlSlotbarWrapper);
    vJokerRemove = findViewById(R.id.ivJokerRemove);
    vJokerRemove.setOnClickListener(this);
    vJokerRemove.setOnTouchListener(new BackgroundDimingTouchAdapter());
    // Moves the button up 100 pixels and back over 400 ms with a bounce curve; the listener plays
    // the jump sound each time a timer starts it.
    bounceRemove = ObjectAnimator.ofFloat(vJokerRemove, "translationY", 0, -100, 0);
    bounceRemove.setInterpolator(new BounceInterpolator());
    bounceRemove.setDuration(400);
    bounceRemove.setRepeatMode(ValueAnimator.RESTART);
    bounceRemove.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        sound.jump();
      }
    });

    vJokerReveal = findViewById(R.id.ivJokerReveal);
    vJokerReveal.setOnClickListener(this);
    vJokerReveal.setOnTouchListener(new BackgroundDimingTouchAdapter());
    bounceReveal = ObjectAnimator.ofFloat(vJokerReveal, "translationY", 0, -100, 0);
    bounceReveal.setInterpolator(new BounceInterpolator());
    bounceReveal.setDuration(400);
    bounceReveal.setRepeatMode(ValueAnimator.RESTART);
    bounceReveal.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        sound.jump();
      }
    });

    kvKeyboard = (KeyboardView) findViewById(R.id.kvKeyboard);
    kvKeyboard.setOnKeyClickListener(this);

    // The joker buttons get the same square side as a keyboard key so they line up with the keys.
    int sideLength = kvKeyboard.getSideLength();
    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) vJokerRemove.getLayoutParams();
    layout.width = sideLength;
    layout.height = sideLength;

    layout = (RelativeLayout.LayoutParams) vJokerReveal.getLayoutParams();
    layout.width = sideLength;
    layout.height = sideLength;

    View vFacebook = findViewById(R.id.ivFacebook);
    vFacebook.setOnClickListener(this);
    vFacebook.setOnTouchListener(new BackgroundDimingTouchAdapter());

    View vKakaoTalk = findViewById(R.id.ivKakoTalk);
    // With KakaoTalk disabled the button is GONE and never gets a click listener, so onClick
    // cannot see its id.
    if (Features.getInstance().isKakaoTalkEnabled()) {
      vKakaoTalk.setOnClickListener(this);
      vKakaoTalk.setOnTouchListener(new BackgroundDimingTouchAdapter());
    } else {
      vKakaoTalk.setVisibility(View.GONE);
    }

    // The Facebook button is sized to a slot square, not to a key square.
    sideLength = slSlotbar.getSideLengthSlot();
    layout = (RelativeLayout.LayoutParams) vFacebook.getLayoutParams();
    layout.width = sideLength;
    layout.height = sideLength;

    // initPuzzle must run before loadInterstitial, which reads photo, and initLayoutNew needs the
    // keyboard and slot sizes measured above.
    initPuzzle();
    initLayoutNew();

    // Chartboost
    
    chartboost = Chartboost.sharedChartboost();
    // Chartboost is set up here because onStart, onStop, onDestroy and onBackPressed all forward
    // to this instance.
    chartboost.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", null);

    loadInterstitial();
  }

  private void initPuzzle() {
    try {
      // The bonus puzzle is used only if the bonus flag is set and a bonus puzzle exists; a set
      // flag without a puzzle falls back to regular play and the flag is cleared.
      Puzzle bonusPuzzle = gManager.getBonusPuzzle();
      if (gManager.isBonusPuzzle() && bonusPuzzle != null) {
        actionBar.setLevelLabel(getString(R.string.bonusTitle).toUpperCase());
        // Opaque ARGB colour marking the level label as a bonus round.
        actionBar.setLevelLabelColor(0xffffd700);
        this.photo = bonusPuzzle;
      }
      else {
        this.photo = gManager.getPhoto();
        // A null photo is turned into the same exception as an exhausted pool, so both cases skip
        // initKeys and return to Main.
        if (photo == null) throw new NoUnresolvedPhotoAvailableException();
        gManager.useBonusPuzzle(false);
      }
      initKeys();
    } catch (NoUnresolvedPhotoAvailableException e) {
      GLog.e(tag, "", e);
      openActivity(Main.class);
    }
  }
  
  private void loadInterstitial() {
    RemoteConfig.ConfigData config = getApplicationContext().getConfig();
    // Interstitials are set up only on levels that are multiples of the configured interval, for
    // example interval 3 gives levels 3, 6, 9; the interval must be non-zero or the modulo throws
    // ArithmeticException.
    if ((photo != null) && (config.isAdInterstitialEnabled())
          && (gManager.getLevel() % config.getAdInterstitialInterval() == 0)) {
      interstitials = new Interstitials();
      interstitials.setIsPremium(isPremium);
      interstitials.setPremiumInterstitialPercent(config.getPremiumInterstitialPercent());
      interstitials.setListener(new Interstitials.InterstitialListener() {
        @Override
        public void onDismissed() {
          // Dismissing the ad continues the flow onRewardNextClicked would otherwise start
          // directly.
          next();
        }
      });
      bindComponentToLifecycle(interstitials);
      
      interstitials.loadInterstitials(this);
    }
  }

  private void next() {
    // A finished bonus puzzle clears the stored bonus puzzle and returns to Main; otherwise a
    // fresh Quiz starts, and its initPuzzle fetches the next unsolved photo.
    if (gManager.isBonusPuzzle()) {
      gManager.setBonusPuzzle(null);
      openActivity(Main.class);
    }
    else {
      openActivity(Quiz.class);
    }
  }

  /**
   * Fits a square photo grid, the slot bar and the keyboard into the screen height, shrinking the
   * grid only when the slot bar would overlap it.
   */
  private void initLayoutNew() {
    Resources res = getResources();

    int actionBarHeight = res.getDimensionPixelSize(R.dimen.actionBarHeight);
    int stitchHeight = res.getDimensionPixelSize(R.dimen.stitchHeight);
    int marginBig = res.getDimensionPixelOffset(R.dimen.gapBig);

    DisplayMetrics displayMetrics = res.getDisplayMetrics();
    // The photo wrapper starts as wide as the screen minus a big margin on each side, for example
    // 720 - 2 * 20 = 680.
    int photoWrapperSideLength = displayMetrics.widthPixels - 2 * marginBig;

    // first of all, calculate where the wrapper layout for the photos and the side of it would start/end
    int bottomStitch = actionBarHeight + stitchHeight;
    // With action bar 100 and stitch 10, bottomStitch is 110 and the wrapper ends at 110 + 20 +
    // 680 = 810.
    int bottomPhotoWrapper = bottomStitch + marginBig + photoWrapperSideLength;

    // now re-calculate this if the slotbar and the keyboard don't fit between the wrapper and the screen bottom
    int keyboardTop = displayMetrics.heightPixels
        - (kvKeyboard.getSideLength() + kvKeyboard.getMarginVertical()) * kvKeyboard.getRowCount();
    int slotHeight = slSlotbar.getSideLengthSlot();
    // Keyboard rows sit at the bottom: height 1280, key 80, margin 10 and 3 rows give keyboardTop
    // 1280 - 90 * 3 = 1010, and with slot height 70 the slot bar would start at 1010 - 20 - 70 =
    // 920.
    int slotTop = keyboardTop - marginBig - slotHeight;

    // At 920 the bar fits below 810, so it is centred in the gap: 1010 - 200 / 2 - 35 = 875. With
    // height 1100, keyboardTop is 830 and slotTop 740 < 810, so the wrapper shrinks to 740 - 110 -
    // 40 = 590.
    if (slotTop < bottomPhotoWrapper) {
      // the wrapper has to be resized
      photoWrapperSideLength = slotTop - bottomStitch - 2 * marginBig;
    } else {
      // draw the slot layout (the one with the free slot) into the middle of the gap
      slotTop = (int) (keyboardTop - (keyboardTop - bottomPhotoWrapper) / 2.0 - slotHeight / 2.0);
    }

    RelativeLayout.LayoutParams layoutPhotoWrapper = (RelativeLayout.LayoutParams) rlWrapperPhotos
        .getLayoutParams();
    layoutPhotoWrapper.width = photoWrapperSideLength;
    layoutPhotoWrapper.height = photoWrapperSideLength;

    // Each photo is half the wrapper side for a 2x2 grid; padding is 7 percent rounded to nearest,
    // for example 340 gives 23.8 + 0.5, truncated to 24.
    int photoSideLength = photoWrapperSideLength / 2;
    int photoPadding = (int) (0.07 * photoSideLength + 0.5);
    for (int i = 0; i < ivPhotos.length; i++) {
      RelativeLayout.LayoutParams layoutPhoto = (RelativeLayout.LayoutParams) ivPhotos[i]
          .getLayoutParams();
      layoutPhoto.width = photoSideLength;
      layoutPhoto.height = photoSideLength;
      ivPhotos[i].setPadding(photoPadding, photoPadding, photoPadding, photoPadding);
    }

    RelativeLayout.LayoutParams layoutSlotbarWrapper = (RelativeLayout.LayoutParams) vSlotbarWrapper.getLayoutParams();
    // The slot bar wrapper is placed by its top margin, so slotTop is an offset from the top of
    // its parent.
    layoutSlotbarWrapper.topMargin = slotTop;
  }

  /**
   * Uebernimmt die Funktion der Joker.
   */
  public void doJokerDelete() {
    // At most two delete jokers per puzzle, counted separately for bonus puzzles; a third call
    // returns without charging.
    boolean isBonus = gManager.isBonusPuzzle();
    int nDeleteJokersUsed = isBonus ? gManager.getCountDeleteJokersBonusUsed() : gManager.getCountDeleteJokersUsed();
    if (nDeleteJokersUsed == 2) {
      return;
    }

    ArrayList<Integer> jokerIndices = null;
    if (isBonus)
    {
      // The counter is raised before anything is removed, so the use counts even if no key turns
      // out to be removable.
      gManager.incrementDeleteJokersBonusUsed();
      jokerIndices = gManager.getDeleteJokerBonusIndices();
    }
    else {
      gManager.incrementDeleteJokersUsed();
      jokerIndices = gManager.getDeleteJokerIndices();
    }
    // die aktuelle Liste der Keys.
    ArrayList<String> keys = kvKeyboard.getKeys();
    // Starts from every key on the keyboard and strips out keys already hidden by earlier delete
    // jokers and then letters of the solution, leaving the wrong letters.
    Vector<String> wrongKeys = new Vector<String>(keys);
    int i;

    // die Indices von Joker1 entfernen.
    if (jokerIndices != null) {
      for (i = jokerIndices.size() - 1; i >= 0; i--) {
        // Stored indices are keyboard positions, so each one is mapped back to its letter through
        // the full key list before removal.
        wrongKeys.remove(keys.get(jokerIndices.get(i)));
      }
    }

    // entferne alle Buchstaben, die in der Lösung enthalten sind.
    String solution = photo.getSolution();
    for (i = 0; i < solution.length(); i++) {
      // Vector.remove(Object) drops one occurrence per call, so a letter on the keyboard twice but
      // in the solution once keeps one copy in wrongKeys.
      wrongKeys.remove(String.valueOf(solution.charAt(i)));
    }

    // The first joker removes half the wrong keys, rounded down (7 wrong keys means 3 are
    // removed); the second removes the rest.
    Collections.shuffle(wrongKeys);

    // wieviel darf entfernt werden
    int run = nDeleteJokersUsed > 0 ? wrongKeys.size() : wrongKeys.size() / 2;
    // nun die Joker-Methode anwenden
    for (i = 0; i < run; i++) {
      // ist der Ersatz!
      int index = kvKeyboard.getVisibleKeyIndex(wrongKeys.get(i));
      
      // A wrong letter not visible on the keyboard sits in an unlocked slot; clearing it returns
      // the key (onSlotCleared shows it), and i-- retries the same letter so it can then be
      // hidden. If nothing was cleared the letter is skipped but still counts toward run.
      if (index > -1) {
      	// jetzt erst den entsprechenden Key ausblenden
        if (isBonus) {
          // The hidden position is stored so initKeys can hide it again when the activity is
          // rebuilt.
          gManager.addDeleteJokerBonusIndex(index);
        } else {
          gManager.addDeleteJokerIndex(index);
        }
        kvKeyboard.hideKey(index);
      } else if (slSlotbar.clearUnlockedSlot(wrongKeys.get(i))) {
        // clear any slot that has wrong letters in
        i--;
      }
    }
    // Coins are charged only if there was something to remove. The joker counter has already been
    // incremented either way.
    if (run > 0) {
      gManager.removeCoins(JokerDialog.COST_DELETE);
    }
    
    sound.joker();
  }

  /**
   * Nur eine weitere Zeichen wird angezeigt.
   */
  public void doJokerShow() {
    // wir wollen einen zufälligen freien Slot
    ArrayList<Integer> unlockedIndices = slSlotbar.getUnlockedSlotIndices();
    // Shuffling picks a random unlocked slot; with no unlocked slots left, get(0) throws
    // IndexOutOfBoundsException.
    Collections.shuffle(unlockedIndices);
    int slotIndex = unlockedIndices.get(0);
    // der Buchstabe, der angezeigt werden soll
    String correctKey = String.valueOf(photo.getSolution().charAt(slotIndex));

    // jetzt nur noch den Key ausblenden, Hauptsache, das Zeichen ist in der
    // Solution enthalten

    int keyIndex = kvKeyboard.getVisibleKeyIndex(correctKey);
    
    // The needed letter is missing from the visible keys when the player placed it in an unlocked
    // slot; clearing that slot returns it to the keyboard so it can be looked up again.
    if (keyIndex == -1) {    	
    	slSlotbar.clearUnlockedSlot(correctKey); 
    	keyIndex = kvKeyboard.getVisibleKeyIndex(correctKey);
    }

    kvKeyboard.hideKey(keyIndex);

    if (gManager.isBonusPuzzle()) {
      // The slot index is stored so that initKeys can lock the same slot again on restart.
      gManager.addShowJokerBonusIndex(slotIndex);
    } else {
      gManager.addShowJokerIndex(slotIndex);
    }

    // Locks the chosen slot with the right letter. Unlike the delete joker, the reveal always
    // charges its cost; the coin check happens in onClick before this is called.
    slSlotbar.lockSlot(slotIndex, correctKey);
    
    gManager.removeCoins(JokerDialog.COST_SHOW);
    sound.joker();
  }

  @Override
  protected void onStart() {
    // Timers are restarted here, not in onCreate, because onStop cancels them and a cancelled
    // Timer cannot be reused.
    super.onStart();
    chartboost.onStart(this);

    stopped = false;
    if (!isPremium) {
      startJokerButtonTimers();
    }

    CPSManager.getInstance(this).showCanceledCPSAppDialog();
  }

  /**
   * Each timer fires every 10 s, reveal first at 10 s and remove at 10.2 s, so the two bounces are
   * 200 ms apart. The tasks run on timer threads, so the animations are posted to the UI thread
   * through the action bar.
   */
  private void startJokerButtonTimers() {
    timerReveal = new Timer();
    timerReveal.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        if (!stopped) {
          actionBar.post(new Runnable() {
            @Override
            public void run() {
              bounceReveal.start();
            }
          });
        }
      }
    }, 10000, 10000);
    timerRemove = new Timer();
    timerRemove.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        if (!stopped) {
          actionBar.post(new Runnable() {
            @Override
            public void run() {
              bounceRemove.start();
            }
          });
        }
      }
    }, 10200, 10000);
  }

  @Override
  public void onBackPressed() {
	// When Chartboost reports that it handled the back press, the activity stays open.
	if (!chartboost.onBackPressed()) {
      super.onBackPressed();
	}
  }

  @Override
  protected void onResume() {
    super.onResume();

    VunglePub.onResume();

    fbHelper.onResume();
    // Runs on every resume; the publish call blocks, so it is done on the Facebook SDK executor
    // and its failures are only logged.
    publishFacebookInstall(getString(R.string.facebookAppId));
  }

  @Override
  protected void onPause() {
    super.onPause();
    
    VunglePub.onPause();
    
    fbHelper.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    chartboost.onStop(this);
    // The flag is set before cancelling so a task already running posts no further bounce.
    stopped = true;
    stopJokerButtonTimers();
  }

  /**
   * Null checks cover premium users, for whom the timers are never created; it is also called from
   * showRewardLayer, so the bouncing stops once the puzzle is solved.
   */
  private void stopJokerButtonTimers() {
    if (timerReveal != null) {
      timerReveal.cancel();
      timerReveal.purge();
    }
    if (timerRemove != null) {
      timerRemove.cancel();
      timerRemove.purge();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    chartboost.onDestroy(this);
    fbHelper.onDestroy();
    // Releases the images of the four photo views and the zoom view.
    Recycler.recycle(ivPhotos[0]);
    Recycler.recycle(ivPhotos[1]);
    Recycler.recycle(ivPhotos[2]);
    Recycler.recycle(ivPhotos[3]);
    Recycler.recycle(ivZoom);
  }

  @Override
  public void onRewardNextClicked() {
    // Without a loaded interstitial (none set up for this level, or not loaded yet) the game moves
    // on at once; otherwise the interstitial's dismissal calls next.
    if (interstitials != null && interstitials.hasInterstitial()) {
      interstitials.showInterstitialIfReady(this, REQUEST_INTERSTITIAL);
    }
    else {
      next();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Holds the joker type for the Flurry event logged before each confirmation dialog.
    final HashMap<String, String> params = new HashMap<String, String>();
    if (v.getId() == R.id.abHome) {
      onBackPressed();
    } else if (v.getId() == R.id.tvCoins) {
      openActivity(Shop.class);
    } else if (v.getId() == R.id.ivPhoto1 || v.getId() == R.id.ivPhoto2 || v.getId() == R.id.ivPhoto3 || v.getId() == R.id.ivPhoto4) {
      toggleZoom((ImageView) v);
    } else if (v.getId() == R.id.flWrapperZoom) {
      toggleZoom(null);
    } else if (v.getId() == R.id.ivFacebook) {
      doFacebookShare();
    } else if (v.getId() == R.id.ivKakoTalk) {
      doKakaoShare();
    } else {
      if (v.getId() == R.id.ivJokerRemove) {
        params.put("type", "remove");
        FlurryAgent.logEvent("tryusejoker", params);
        new AlertDialog.Builder(this)
            .setMessage(getString(R.string.confirmTextJokerRemove, JokerDialog.COST_DELETE))
            .setNegativeButton(R.string.btnCancel, null)
            .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Coins are checked when the player confirms, not when the dialog opens; too few
                // coins leads to a non-cancelable prompt whose OK opens the shop.
                if (gManager.getNumberOfCoins() < JokerDialog.COST_DELETE) {
                  new AlertDialog.Builder(Quiz.this)
                      .setMessage(R.string.shopInfo)
                      .setCancelable(false)
                      .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          goToShop();
                        }
                      })
                      .show();
                } else {
                  doJokerDelete();
                }
              }
            })
            .show();
      } else if (v.getId() == R.id.ivJokerReveal) {
        params.put("type", "reveal");
        FlurryAgent.logEvent("tryusejoker", params);
        new AlertDialog.Builder(this)
            .setMessage(getString(R.string.confirmTextJokerReveal, JokerDialog.COST_SHOW))
            .setNegativeButton(R.string.btnCancel, null)
            .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Same confirmation and coin check as the delete joker, using the reveal cost.
                if (gManager.getNumberOfCoins() < JokerDialog.COST_SHOW) {
                  new AlertDialog.Builder(Quiz.this)
                      .setMessage(R.string.shopInfo)
                      .setCancelable(false)
                      .setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          goToShop();
                        }
                      })
                      .show();
                } else {
                  doJokerShow();
                }
              }
            })
            .show();
      }
    }
  }

  private void toggleZoom(ImageView iv) {
    AnimatorSet set;
    // A visible zoom layer is shrunk to zero and only then cleared and hidden, so the image stays
    // on screen during the animation.
    if (flWrapperZoom.getVisibility() == View.VISIBLE) {
      // hide zoom
      set = new AnimatorSet();
      set.playTogether(
          ObjectAnimator.ofFloat(flWrapperZoom, "scaleX", 1, 0),
          ObjectAnimator.ofFloat(flWrapperZoom, "scaleY", 1, 0)
          );
      set.addListener(new AnimatorAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          ivZoom.setImageDrawable(null);
          flWrapperZoom.setVisibility(View.INVISIBLE);
        }
      });
    } else {
      // show zoom
      ivZoom.setImageDrawable(iv.getDrawable());
      tvCopyright.setText((String) iv.getTag());
      // The zoom needs a photo view here; it grows from zero while its visibility is animated to
      // VISIBLE.
      set = new AnimatorSet();
      set.playTogether(
          ObjectAnimator.ofFloat(flWrapperZoom, "scaleX", 0, 1),
          ObjectAnimator.ofFloat(flWrapperZoom, "scaleY", 0, 1),
          ObjectAnimator.ofInt(flWrapperZoom, "visibility", View.VISIBLE));
    }

    set.start();
  }

  /**
   * Lädt die benötigten Fotos mit dem ImageLoaderTask und die benötigten Keys.
   */
  private void initKeys() {
    // The keyboard letters are produced by the game-state adapter for this puzzle; the image task
    // below runs in the background while keys and slots are set up.
    String keys = gManager.generateKeys(photo);

    // @formatter:off
    GLog.v(tag,
        "photo: " + new Gson().toJson(photo));
    // @formatter:on

    new ImageLoaderTask().execute();
    slSlotbar.setSolution(photo.getSolution());
    kvKeyboard.setKeys(keys);

    boolean isBonus = gManager.isBonusPuzzle();

    // Stored joker effects are keyboard positions and slot indices, so they only match if the key
    // string is the same as when they were stored; the feasibility check below covers a mismatch.
    ArrayList<Integer> deleteJokerIndices = isBonus ? gManager.getDeleteJokerBonusIndices() : gManager
        .getDeleteJokerIndices();
    ArrayList<Integer> showJokerIndices = isBonus ? gManager.getShowJokerBonusIndices() : gManager.getShowJokerIndices();

    // Jokerfelder anpassen
    if (deleteJokerIndices != null) {
      for (Integer index : deleteJokerIndices) {
        kvKeyboard.hideKey(index);
      }
    }
    // die Solution
    if (showJokerIndices != null) {
      String solution = photo.getSolution();
      int lenSolution = solution.length();
      for (Integer index : showJokerIndices) {
        // The loop stops at the first index past the solution's end instead of skipping it, so
        // later indices are not replayed.
        if (index < lenSolution) {
          String correctKey = String.valueOf(solution.charAt(index));
          slSlotbar.lockSlot(index, correctKey);
          // Locking a revealed slot also hides one visible key with that letter, as doJokerShow
          // did.
          kvKeyboard.hideKey(kvKeyboard.getVisibleKeyIndex(correctKey));
        } else {
          break;
        }
      }
    }

    // If the replayed state can no longer form the solution, keys are regenerated with the second
    // argument true, the slot bar is reset, the joker lists are cleared and the delete counters
    // are reset.
    if (!isSolutionPossible()) {
      keys = gManager.generateKeys(photo, true);
      kvKeyboard.setKeys(keys);
      slSlotbar.setSolution(photo.getSolution());

      if (deleteJokerIndices != null) {
        deleteJokerIndices.clear();
      }
      if (showJokerIndices != null) {
        showJokerIndices.clear();
      }

      if (isBonus) {
        gManager.resetDeleteJokersBonus();
      }
      else {
        gManager.resetDeleteJokers();
      }
    }
  }

  /**
   * Prüft, ob die Lösung mit den sichtbaren Keys und den gefüllten Slots noch gebildet werden kann.
   * 
   * @return true, wenn alle Buchstaben der Lösung in ausreichender Anzahl vorhanden sind.
   */
  private boolean isSolutionPossible() {
    // erst alle Key-HashMap ausfüllen
    HashMap<Character, Integer> availableLetters = new HashMap<Character, Integer>();
    // Multiset check: letter counts from visible keys plus filled slots must cover the solution's
    // letter counts. For example "APPLE" needs two P; visible "AXPLE" with empty slots has one P,
    // so the result is false. Characters are compared exactly, so case matters.
    HashMap<Character, Integer> solutionLetters = new HashMap<Character, Integer>();
    String letters = kvKeyboard.getVisibleKeys();
    Character c;
    int i;
    for (i = 0; i < letters.length(); i++) {
      c = letters.charAt(i);
      if (!availableLetters.containsKey(c)) {
        availableLetters.put(c, 1);
      } else {
        availableLetters.put(c, availableLetters.get(c) + 1);
      }
    }
    
    letters = slSlotbar.getFilledLetters();
    for (i = 0; i < letters.length(); i++) {
      c = letters.charAt(i);
      if (!availableLetters.containsKey(c)) {
        availableLetters.put(c, 1);
      } else {
        availableLetters.put(c, availableLetters.get(c) + 1);
      }
    }

    // die HashMap für den Solution-String
    String solution = photo.getSolution();
    for (i = 0; i < solution.length(); i++) {
      c = solution.charAt(i);
      if (!solutionLetters.containsKey(c)) {
        solutionLetters.put(c, 1);
      } else {
        solutionLetters.put(c, solutionLetters.get(c) + 1);
      }
    }

    for (Map.Entry<Character, Integer> solutionLetter : solutionLetters.entrySet()) {
      c = solutionLetter.getKey();
      if (!availableLetters.containsKey(c) || availableLetters.get(c) < solutionLetter.getValue()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onKeyClick(String key, int index) {
    // Fills the next free slot with the letter, then hides the tapped key by its position.
    slSlotbar.fillNextSlot(key);
    kvKeyboard.hideKey(index);
  }

  @Override
  public void onSlotCleared(String key, int index) {
    // The key is shown again by letter, and the keyboard is re-enabled because a full incorrect
    // fill disables it.
    kvKeyboard.showKey(key);
    kvKeyboard.setEnabled(true);
  }

  @Override
  public void onSlotFilledCorrect() {
    kvKeyboard.setEnabled(false);

    // The puzzle is marked solved before the reward dialog opens, so a later Quiz start skips it.
    gManager.markPuzzleAsSolved(photo.getId());
    showRewardLayer();
  }

  @Override
  public void onSlotFilledIncorrect() {
    // The keyboard stays disabled until the player clears a slot, which calls onSlotCleared.
    kvKeyboard.setEnabled(false);
  }

  private void showRewardLayer() {
    stopJokerButtonTimers();

    // The merged solution is shown when present; null or empty falls back to the plain solution.
    String rewardSolution = photo.getMergedSolution();
    if (rewardSolution == null || rewardSolution.length() == 0) {
      rewardSolution = photo.getSolution();
    }

    final RewardDialog rewardDialog = RewardDialog.newInstance(rewardSolution);
    rewardDialog.show(getSupportFragmentManager(), rewardDialog.getClass().getSimpleName());
  }

  // ----------------------------------------------------------------------------------
  // Facebook Share
  // ----------------------------------------------------------------------------------

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so the Facebook helper receives the result of the login opened in doFacebookShare.
    fbHelper.onActivityResult(requestCode, resultCode, data);
  }

  private void publishFacebookInstall(final String applicationId) {
    final Context applicationContext = getApplicationContext();
    Executor executor = Settings.getExecutor();
    executor.execute(new Runnable() {
      public void run() {
        try {
          Settings.publishInstallAndWait(applicationContext, applicationId);
        } catch (Exception e) {
          Log.w("facebook", "error while publishing install" + e);
        }
      }
    });
  }

  private void doFacebookShare() {
    Session session = Session.getActiveSession();
    // A session neither opened nor closed is opened for read with a callback that forwards OPENED
    // to fbCallbackDialog; if that open is unsupported, the token is cleared. An opened or closed
    // session goes through openActiveSession with the login UI allowed.
    if (!session.isOpened() && !session.isClosed()) {

      try {
        session.openForRead(new Session.OpenRequest(this).setCallback(new Session.StatusCallback() {
          @Override
          public void call(Session session, SessionState state, Exception exception) {
            GLog.v(tag, "anonym state: " + state);
            if (state.equals(SessionState.OPENED)) {
              fbCallbackDialog.call(session, state, exception);
            }
          }
        }));
      } catch (UnsupportedOperationException e) {
        GLog.e(tag, "", e);
        session.closeAndClearTokenInformation();
      }
    } else {
      Session.openActiveSession(this, true, fbCallbackDialog);
    }
  }

  private void showFbDialog() {
    Bundle params = new Bundle();
    params.putString("name", getString(R.string.fbShareTitle));

    String shareText = createShareText();
    params.putString("description", shareText);
    params.putString("link", getString(R.string.fbShareLink));
    // The picture name follows "_<id>_1.jpg", the same pattern ImageLoaderTask uses for the first
    // photo.
    params.putString("picture", getString(R.string.fbSharePicture, "_" + photo.getId() + "_1.jpg"));
    params.putString("caption", getString(R.string.appName));

    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params))
        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
          @Override
          public void onComplete(Bundle values, FacebookException error) {
            // On error the token is cleared, so the next share starts a fresh login; success is
            // logged to Flurry.
            if (error != null) {
              Toast.makeText(Quiz.this, R.string.unknownError, Toast.LENGTH_LONG).show();
              Session.getActiveSession().closeAndClearTokenInformation();
            } else {
              FlurryAgent.logEvent("didFacebookShare");
            }
          }
        })
        .build();

    feedDialog.show();
  }

  // ----------------------------------------------------------------------------------
  // KakaoTalk Share
  // ----------------------------------------------------------------------------------

  private void doKakaoShare() {
    // checks whether KakaoLink is available for the installed KakaoTalk
    KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());

    // Shows a toast instead of sharing when the installed KakaoTalk cannot handle the KakaoLink
    // intent.
    if (!kakaoLink.isAvailableIntent()) {
      Toast.makeText(this, R.string.kakaoNotAvailable, Toast.LENGTH_LONG).show();
    } else {
      try {
        // Sends the puzzle link, the share text, this package's name and version name, and the app
        // name, encoded as UTF-8.
        kakaoLink.openKakaoLink(
            this,
            getString(R.string.kakaoShareLink, photo.getId()),
            createShareText(),
            this.getPackageName(),
            this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName,
            getString(R.string.appName),
            "UTF-8");
      } catch (PackageManager.NameNotFoundException e) {
        Log.w(tag, "package name not found", e);
      }
    }
  }

  private String createShareText() {
    // One underscore per solution letter, joined by spaces: a five-letter solution gives "_ _ _ _
    // _" and "5", followed by the keyboard's key list joined by spaces.
    String[] sShareSolution = new String[photo.getSolution().length()];
    for (int i = 0; i < sShareSolution.length; i++) {
      sShareSolution[i] = "_";
    }
    return getString(R.string.fbShareText,
        TextUtils.join(" ", sShareSolution),
        String.valueOf(sShareSolution.length),
        TextUtils.join(" ", kvKeyboard.getKeys()));
  }

  // ----------------------------------------------------------------------------------
  // AsyncTask-Loader
  // ----------------------------------------------------------------------------------

  private class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap[]> {

    /**
     * Only two specific package names load regular photos from downloaded pool zips; all others
     * read them from the bundled assets.
     */
    private boolean hasDownloadableContent() {
      String packageName = getPackageName();
      return packageName.equals("de.raltatia.whatsinthefoto.us") || packageName.equals("de.raltatia.whatsinthefoto.de");
    }
    
    @Override
    protected Bitmap[] doInBackground(Void... params) {
      // Three sources: bonus photos as files in the files directory, regular photos from the pool
      // zip when that build has it, or else the assets, each named by puzzle id and number 1 to 4.
      Bitmap[] bitmaps = new Bitmap[4];
      final String filesDirName = getFilesDir().getAbsolutePath() ;

      try {
        if (gManager.isBonusPuzzle()) {
          for (int i = 0; i < 4; i++) {
            // decodeFile returns null for a missing or unreadable file, so the array may hold null
            // entries rather than being null itself.
            bitmaps[i] = BitmapFactory.decodeFile(filesDirName + "/bonus_" + (i + 1) + ".jpg");
          }
        }
        else if (hasDownloadableContent() && existsPoolPackage(photo.getPoolId())) {
          try (ZipFile zip = new ZipFile(filesDirName + "/level" + photo.getPoolId() + ".zip")) {
            for (int i = 0; i < 4; i++) {
              // Each entry is read from the pool's zip; closing the ZipFile at the end of the
              // block also releases the entry streams.
              InputStream is = zip.getInputStream(zip.getEntry("_" + photo.getId() + "_" + (i + 1) + ".jpg"));
              bitmaps[i] = BitmapFactory.decodeStream(is);
            }
          }
        } else {
          for (int i = 0; i < 4; i++) {
            InputStream is = getAssets().open("_" + photo.getId() + "_" + (i + 1) + ".jpg");
            bitmaps[i] = BitmapFactory.decodeStream(is);
            is.close();
          }
        }
      } catch (ZipException e) {
        // A corrupt pool zip is deleted and null is returned, so onPostExecute finds the package
        // missing and offers the download.
        File zip = new File(filesDirName + "/level" + photo.getPoolId() + ".zip");
        if (zip.exists()) {
          zip.delete();
        }
        bitmaps = null;
      } catch (IOException e) {
        GLog.e(tag, "", e);
        bitmaps = null;
      }
      return bitmaps;
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmaps) {
      if (bitmaps == null) {
        if (hasDownloadableContent() && !existsPoolPackage(photo.getPoolId())) {
          // Estimates how many pools are still to fetch, from this one up to the last: last pool
          // 10 and current pool 7 give 4 pools and 4 * 25 = 100 images.
          int approximatingSize = GameState.getLastPoolId() + 1 - photo.getPoolId();
          int additionalImages = approximatingSize * 25;
          DownloadProgressDialog dlg = new DownloadProgressDialog();
          dlg.setCancelable(false);
          dlg.setApproximatingSize(approximatingSize);
          dlg.setAdditionalImages(additionalImages);
          dlg.setCurrentPoolId(photo.getPoolId());
          dlg.show(getSupportFragmentManager(), Quiz.class.getSimpleName());
        } else {
          // A failed load with no download to offer sends the player back to Main.
          openActivity(Main.class);
        }
      } else {
        for (int i = 0; i < bitmaps.length; i++) {
          ivPhotos[i].setImageBitmap(bitmaps[i]);
          ivPhotos[i].setTag(photo.getCopyrights()[i]);
        }
      }
    }

    private boolean existsPoolPackage(int poolId) {
      // A pool counts as present when its level zip exists in the files directory, whether or not
      // it is complete.
      File zip = new File(getFilesDir().getAbsolutePath() + "/level" + poolId + ".zip");
      return zip.exists();
    }
  }
}
