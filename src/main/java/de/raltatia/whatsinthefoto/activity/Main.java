/*
 * Shows the home screen and routes its taps. Play and the bonus entry both open Quiz after telling
 * the game state which puzzle to use, Settings opens its screen, and the bar's back and coin views
 * lead back and to the shop. onCreate wires the views once, while onResume refreshes level, coins
 * and the bonus entry each time the screen returns.
 */
package de.raltatia.whatsinthefoto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.ads.AdBannerComponent;
import de.raltatia.whatsinthefoto.dialog.FinalSuccessDialog;
import de.raltatia.whatsinthefoto.widget.ActionBar;

/**
 * Home screen: level and coins, Play, the daily bonus while one is waiting, Settings and the
 * banner.
 */
public class Main extends WhatsInTheFotoActivity {

	private ActionBar actionBar;
	private View vBonus;
	private GameStateAdapter gameState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gameState = GameStateAdapter.getInstance(this);

		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickListener(this);
		findViewById(R.id.ritvPlay).setOnClickListener(this);
		vBonus = findViewById(R.id.ritvBonus);
		vBonus.setOnClickListener(this);
		findViewById(R.id.ritvSettings).setOnClickListener(this);

		bindComponentToLifecycle(new AdBannerComponent((ViewStub) findViewById(R.id.vsBanner)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set again on every resume, replacing any set before; the update is
		// posted with runOnUiThread so it reaches the view on the UI thread whichever thread
		// reports the change.
		gameState.setGameStateListener(new GameStateAdapter.GameStateListener() {
			@Override
			public void onNumberOfCoinsChanged(final int coins) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						actionBar.setCoins(coins);
					}
				});
			}
		});
		actionBar.setLevel(gameState.getLevel());
		actionBar.setCoins(gameState.getNumberOfCoins());
		// The bonus entry shows only when a bonus puzzle exists and today's one is not solved yet.
		boolean bonusWaiting = gameState.getBonusPuzzle() != null && !gameState.isBonusFromTodaySolved();
		vBonus.setVisibility(bonusWaiting ? View.VISIBLE : View.GONE);

		requestSponsorPayCoins();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// abHome and tvCoins are views inside the ActionBar; their clicks reach this listener
		// because ActionBar.setOnClickListener hands it to them.
		if (v.getId() == R.id.abHome) {
			onBackPressed();
		} else if (v.getId() == R.id.tvCoins) {
			goToShop();
		} else if (v.getId() == R.id.ritvPlay) {
			if (gameState.hasUnsolvedPhotos()) {
				// Switches the game state to the regular puzzle before Quiz opens; when every
				// photo is solved, the final dialog shows instead.
				gameState.useBonusPuzzle(false);
				openActivity(Quiz.class);
			} else {
				FinalSuccessDialog.newInstance().show(getSupportFragmentManager(), FinalSuccessDialog.class.getSimpleName());
			}
		} else if (v.getId() == R.id.ritvBonus) {
			gameState.useBonusPuzzle(true);
			openActivity(Quiz.class);
		} else if (v.getId() == R.id.ritvSettings) {
			openActivity(Settings.class);
		}
	}
}
