/*
 * Shows a reward screen that the player cannot cancel, after a puzzle is solved. It spells out the
 * solution in letter slots, reveals the headlines and the level number, drops coins in and then
 * flies them away. When Next is pressed, it hands control back to the hosting activity.
 * onCreateView builds every animated view hidden, with slots sized from the screen width, and
 * onStart joins all animations into one set that makes them visible again. Bonus puzzles get five
 * coin rows and an extra text, and lose the level frame; the host activity must implement the
 * listener, which onAttach checks.
 */
package de.raltatia.whatsinthefoto.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.widget.FontButton;
import com.seltarex.widget.FontTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.Appirator;
import de.raltatia.whatsinthefoto.adapter.FlurryAdapter;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.animator.AnimatorAdapter;

import java.util.ArrayList;

public class RewardDialog extends DialogFragment implements View.OnClickListener
{
	/**
	 * Implemented by the hosting activity; it is called after Next has dismissed the dialog.
	 */
	public interface RewardDialogListener
	{
		void onRewardNextClicked();
	}

	protected final String		tag					= getClass().getSimpleName();

	private static final String	ARG_SOLUTION		= "solution";
	private static final int	MAX_CHARACTERS		= 8;
	private static final int	COINS_PER_ROW		= 4;

	private RewardDialogListener	listener;
	private LinearLayout			llWrapper;
	private FontTextView			ftvH1;
	private FontTextView			ftvH2;
	private FontTextView			ftvH3;
	private TextView				tvLevel;
	private FontButton				fbtnNext;
	private LinearLayout			llWrapperSlots;
	private LinearLayout			llReward;
	private AnimatorSet				global;
	private boolean					isBonus;
	private SoundAdapter			sound;
	private int nCoinRows = 1;
	private LinearLayout[] llCoinRows;
	private ImageView[] ivCoins;

	/**
	 * Uses the frameless style with the app dialog theme; setCancelable(false) means the back key
	 * and outside taps do not close it, so Next is the only exit handled here.
	 */
	public RewardDialog()
	{
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
		setCancelable(false);
	}

	/**
	 * Stores the solution in the arguments bundle, where onCreateView reads it back and makes one
	 * slot per character.
	 */
	public static RewardDialog newInstance(String solution)
	{
		Bundle args = new Bundle();
		args.putString(ARG_SOLUTION, solution);

		RewardDialog rd = new RewardDialog();
		rd.setArguments(args);

		return rd;
	}

	/**
	 * Casts the activity up front, so a host that lacks the interface fails at attach time with a
	 * clear message rather than on the Next click.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			listener = (RewardDialogListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement RewardDialogListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// isBonus must be set before initCoinImages, since it decides the row count and row
		// weight.
		isBonus = GameStateAdapter.getInstance(getActivity()).isBonusPuzzle();
		sound = SoundAdapter.getInstance(getActivity());

		llWrapper = (LinearLayout) inflater.inflate(R.layout.dialog_reward, null);

		ftvH1 = (FontTextView) llWrapper.findViewById(R.id.ftvH1);
		ftvH2 = (FontTextView) llWrapper.findViewById(R.id.ftvH2);
		ftvH3 = (FontTextView) llWrapper.findViewById(R.id.ftvH3);
		tvLevel = (TextView) llWrapper.findViewById(R.id.tvLevel);
		fbtnNext = (FontButton) llWrapper.findViewById(R.id.fbtnNext);
		llWrapperSlots = (LinearLayout) llWrapper.findViewById(R.id.llWrapperSlots);
		llReward = (LinearLayout) llWrapper.findViewById(R.id.llReward);
		
		// Bonus case: 5 rows of 4 give 20 coins, and that count is formatted into the success
		// text, which is shown only if the string resource is non-empty; the level frame is
		// removed from llReward.
		if(isBonus)
		{
			nCoinRows = 5;
			if(getString(R.string.bonusChallengeSuccessText).length()>0)
			{
				ftvH3.setText(getString(R.string.bonusChallengeSuccessText, nCoinRows*COINS_PER_ROW));
				ftvH3.setVisibility(View.VISIBLE);
			}
			llReward.removeView(llWrapper.findViewById(R.id.flLevel));
		}
		else
		{
			ftvH3.setVisibility(View.GONE);
		}

		// Must run after nCoinRows is set and flLevel is removed, because createCoinRow appends
		// its rows to llReward.
		initCoinImages();
		
		String solution = getArguments().getString(ARG_SOLUTION);

		// Initialize slots
		Resources res = getResources();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		// Slot sizing: margin is half a percent of the screen width, rounded. For example, on a
		// 1080 px wide screen the margin is (int)(5.4 + 0.5) = 5, and with a gapVerySmall of 4 px
		// each slot side is 1080/9 - 4 - 10 = 106 px.
		int margin = (int) (0.005 * displayMetrics.widthPixels + 0.5);
		int space = getResources().getDimensionPixelSize(R.dimen.gapVerySmall);
		int sideLengthSlot = (displayMetrics.widthPixels / 9) - space - margin * 2;

		Drawable d = getResources().getDrawable(R.drawable.bg_slot);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sideLengthSlot, sideLengthSlot);
		params.rightMargin = margin;

		// Each letter starts invisible; createSlotsAnimator later scales and fades each one in.
		for (int i = 0; i < solution.length(); i++)
		{
			FontTextView ftv = (FontTextView) inflater.inflate(R.layout.view_slotletter, null);
			ftv.setBackgroundDrawable(d);
			ftv.setVisibility(View.INVISIBLE);
			ftv.setText(String.valueOf(solution.charAt(i)));

			llWrapperSlots.addView(ftv, params);
		}

		GameStateAdapter gsa = GameStateAdapter.getInstance(getActivity());
		tvLevel.setText(String.valueOf(gsa.getLevel()));

		fbtnNext.setOnClickListener(this);

		// Everything that is animated starts invisible; the ObjectAnimators on the "visibility"
		// property set each view to VISIBLE as its animation runs.
		ftvH1.setVisibility(View.INVISIBLE);
		ftvH2.setVisibility(View.INVISIBLE);
		tvLevel.setVisibility(View.INVISIBLE);
		for (int i = 0; i < ivCoins.length; i++)
		{
			ivCoins[i].setVisibility(View.INVISIBLE);
		}
		fbtnNext.setVisibility(View.INVISIBLE);

		return llWrapper;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Headline, slots and level play one after another; the Appirator call is tied to the end
		// of the level animation, the last of the three.
		Animator[] animators = { createHeadlineAnimator(), createSlotsAnimator(), createLevelAnimator() };

		animators[2].addListener(new AnimatorAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				new Appirator((WhatsInTheFotoActivity) getActivity()).onRiddleSolved();
			}
		});

		global = new AnimatorSet();

		AnimatorSet summaryAnimation = new AnimatorSet();
		summaryAnimation.playSequentially(animators);

		AnimatorSet buttonAnimation = createButtonAnimator();

		AnimatorSet coinAnimation = new AnimatorSet();
		coinAnimation.playSequentially(createCoinsAnimator(), createCoinsFlightAnimator());

		// The sequential summary, the button slide-in and the coin sequence all start at the same
		// moment, so the coins and the button do not wait for the headlines.
		global.playTogether(summaryAnimation, buttonAnimation, coinAnimation);

		global.start();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		FlurryAdapter.logScreenSuccess();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// global is assigned only in onStart; cancelling it stops any animation still running when
		// the fragment is destroyed.
		global.cancel();
	}

	/**
	 * Coin rows share llReward's height by weight: a normal puzzle has one row of weight 1, and a
	 * bonus puzzle has five rows of 2/5 = 0.4 each, for a total weight of 2.
	 */
	private void initCoinImages() {
		llCoinRows = new LinearLayout[nCoinRows];
		ivCoins = new ImageView[nCoinRows * COINS_PER_ROW];
		
		float coinRowWeight = (isBonus ? 2.f : 1.f) / nCoinRows;
		for(int i=0; i<nCoinRows; ++i) {
			llCoinRows[i] = createCoinRow(i);
			((LinearLayout.LayoutParams)llCoinRows[i].getLayoutParams()).weight = coinRowWeight;
		}
	}
	
	/**
	 * Row iRow fills coin indices iRow*4 to iRow*4+3, so row 2 holds coins 8 to 11. It is added to
	 * llReward with zero height, so its weight sets its size.
	 */
	private LinearLayout createCoinRow(int iRow) {
		LinearLayout llRow = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		llRow.setLayoutParams(layout);
		llRow.setGravity(Gravity.CENTER_HORIZONTAL);
		llRow.setClipChildren(false);
		llRow.setOrientation(LinearLayout.HORIZONTAL);

		for(int i=(iRow*COINS_PER_ROW); i<((iRow+1)*COINS_PER_ROW); ++i) {
			ImageView ivCoin = new ImageView(getActivity());
			ivCoin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ivCoin.setImageResource(R.drawable.ic_coin);
			ivCoins[i] = ivCoin;
			
			llRow.addView(ivCoin);
		}
		
		llReward.addView(llRow);
		
		return llRow;
	}
	
	/**
	 * Each coin first grows to double size, then shrinks to half while moving to an x near the
	 * right screen edge and a y above the top, and is hidden when it arrives. The scale time and
	 * the stagger are divided by the row count: one row gives 150 ms and 50 ms steps, while five
	 * rows give 30 ms and 10 ms steps.
	 */
	private Animator createCoinsFlightAnimator()
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();
	    
	    int coinsWidth = ivCoins[0].getDrawable().getIntrinsicWidth();
	    
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < ivCoins.length; i++)
		{
			final int index = i;
			
			int[] location = new int[2];
			ivCoins[0].getLocationOnScreen(location);
			AnimatorSet setScale = new AnimatorSet();
			setScale.playTogether(ObjectAnimator.ofFloat(ivCoins[i], "scaleX", 2.f), 
					ObjectAnimator.ofFloat(ivCoins[i], "scaleY", 2.f));
			setScale.setDuration(150/nCoinRows);
			
			AnimatorSet setTranslation = new AnimatorSet();
			setTranslation.playTogether(
					ObjectAnimator.ofFloat(ivCoins[i], "scaleX", 0.5f),
					ObjectAnimator.ofFloat(ivCoins[i], "scaleY", 0.5f),
					ObjectAnimator.ofFloat(ivCoins[i], "x", width - location[0] - coinsWidth),
					ObjectAnimator.ofFloat(ivCoins[i], "y", -width - location[1])
					);
			setTranslation.setDuration(200);
			setTranslation.addListener(new AnimatorAdapter() 
			{
				@Override
				public void onAnimationEnd(Animator animation) {
					ivCoins[index].setVisibility(View.INVISIBLE);
				}
			});
			setTranslation.setInterpolator(new DecelerateInterpolator());
			
			AnimatorSet setGlobal = new AnimatorSet();
			setGlobal.playSequentially(setScale, setTranslation);
			setGlobal.setStartDelay(i * 50 / nCoinRows);
			animators.add(setGlobal);
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		// The coin-collect sound plays once, when the whole flight begins, not once per coin.
		set.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				sound.collectCoins();
			}
		});

		return set;
	}
	
	/**
	 * Slides Next up from 500 px below its place over 200 ms; since it starts with the rest of the
	 * global set, the button appears right away rather than after the summary.
	 */
	private AnimatorSet createButtonAnimator() 
	{
		AnimatorSet buttonAnimator = new AnimatorSet();
		buttonAnimator.playTogether(
				ObjectAnimator.ofFloat(fbtnNext, "translationY", 500, 0),
				ObjectAnimator.ofInt(fbtnNext, "visibility", View.VISIBLE)
				);
		buttonAnimator.setDuration(200);
		buttonAnimator.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});
		
		return buttonAnimator;
	}
	
	/**
	 * Coins drop 100 px and bounce into place while fading in, one every 100 ms in index order;
	 * the set's 200 ms duration overrides each child's. With twenty bonus coins the last one
	 * starts 1.9 s in, and the flight begins only after all of them finish.
	 */
	private AnimatorSet createCoinsAnimator()
	{
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < ivCoins.length; i++)
		{
			AnimatorSet set = new AnimatorSet();
			
			Animator bounce = ObjectAnimator.ofFloat(ivCoins[i], "translationY", -100, 0); 
			bounce.setInterpolator(new BounceInterpolator());
			bounce.setDuration(200);
			set.playTogether(ObjectAnimator.ofFloat(ivCoins[i], "alpha", 0, 1), 
					bounce,
					ObjectAnimator.ofInt(ivCoins[i], "visibility", View.VISIBLE)
					);
			
			set.setStartDelay(i * 100);
			animators.add(set);
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(200);
		set.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardCoins();
			}
		});

		return set;
	}

	/**
	 * Pops the level number from zero to full size with a strong overshoot; its start listener
	 * makes tvLevel visible before the scaling begins.
	 */
	private AnimatorSet createLevelAnimator()
	{
		AnimatorSet scale = new AnimatorSet();
		scale.playTogether(ObjectAnimator.ofFloat(tvLevel, "scaleX", 0, 1), ObjectAnimator.ofFloat(tvLevel, "scaleY", 0, 1));
		scale.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				tvLevel.setVisibility(View.VISIBLE);
			}
		});
		scale.setInterpolator(new OvershootInterpolator(10));
		scale.setDuration(200);
		scale.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});

		return scale;
	}

	/**
	 * Gives each slot its own scale-and-fade, started 80 ms after the one before. A five-letter
	 * solution starts its last slot at 320 ms, which then runs for the 300 ms duration.
	 */
	private AnimatorSet createSlotsAnimator()
	{
		ArrayList<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < llWrapperSlots.getChildCount(); i++)
		{
			AnimatorSet slotAnimator = new AnimatorSet();
			slotAnimator.playTogether(ObjectAnimator.ofFloat(llWrapperSlots.getChildAt(i), "scaleX", 0, 1), 
					ObjectAnimator.ofFloat(llWrapperSlots.getChildAt(i), "scaleY", 0, 1), 
					ObjectAnimator.ofFloat(llWrapperSlots.getChildAt(i), "alpha", 0, 1), 
					ObjectAnimator.ofInt(llWrapperSlots.getChildAt(i), "visibility", View.VISIBLE));
			slotAnimator.setStartDelay(i * 80);
			animators.add(slotAnimator);
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(300);
		set.setInterpolator(new OvershootInterpolator(3));
		set.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});

		return set;
	}

	/**
	 * h2 is a clone of h1 retargeted to ftvH2, so both headlines zoom down from four times their
	 * size while fading in, together and over the same 200 ms.
	 */
	private AnimatorSet createHeadlineAnimator()
	{
		AnimatorSet h1 = new AnimatorSet();
		h1.playTogether(ObjectAnimator.ofFloat(ftvH1, "scaleX", 4, 1), 
				ObjectAnimator.ofFloat(ftvH1, "scaleY", 4 , 1), 
				ObjectAnimator.ofFloat(ftvH1, "alpha", 0, 1), 
				ObjectAnimator.ofInt(ftvH1, "visibility", View.VISIBLE));

		AnimatorSet h2 = h1.clone();
		h2.setTarget(ftvH2);
		h2.setStartDelay(0);
		h2.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
			}
		});

		AnimatorSet h = new AnimatorSet();
		h.playTogether(h1, h2);
		h.setDuration(200);
		h.setInterpolator(new OvershootInterpolator(1));
		h.addListener(new AnimatorAdapter() 
		{
			@Override
			public void onAnimationStart(Animator animation) {
			}
		});

		return h;
	}

	/**
	 * Plays the click sound first; dismiss runs before the listener call, so the dialog is already
	 * gone when the host reacts.
	 */
	@Override
	public void onClick(View v)
	{
		SoundAdapter.getInstance(getActivity()).click();

		switch (v.getId())
		{
			case R.id.fbtnNext:
				dismiss();
				listener.onRewardNextClicked();

				break;
		}
	}
}
