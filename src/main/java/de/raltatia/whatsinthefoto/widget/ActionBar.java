/*
 * Inflates its own layout into itself and keeps the inner views for the setters. Each setter fills
 * a view and makes it visible, so a screen shows only the parts it sets. setOnClickListener is
 * overridden to hand the listener to the back and coin views instead of the bar itself, and the
 * receiver tells the two apart by view id.
 */
package de.raltatia.whatsinthefoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.raltatia.whatsinthefoto.R;

/**
 * The app's own bar at the top of a screen: back, level, title and coins. Level, title and coins
 * show once they are set, back once it has a listener. A click listener set on the bar gets the clicks of back and coins.
 */
public class ActionBar extends RelativeLayout {

	private final TextView tvHome;
	private final View vLevel;
	private final TextView tvLevelLabel;
	private final TextView tvLevel;
	private final TextView tvTitle;
	private final TextView tvCoins;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true places the layout's views directly under this bar, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_actionbar, this, true);
		tvHome = (TextView) findViewById(R.id.abHome);
		vLevel = findViewById(R.id.llActionBarLevel);
		tvLevelLabel = (TextView) findViewById(R.id.tvLevelLabel);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvCoins = (TextView) findViewById(R.id.tvCoins);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Going through setOnBackClickListener also makes back visible.
		setOnBackClickListener(l);
		tvCoins.setOnClickListener(l);
	}

	public void setOnBackClickListener(OnClickListener l) {
		tvHome.setOnClickListener(l);
		tvHome.setVisibility(VISIBLE);
	}

	public void setLevel(int level) {
		tvLevel.setText(String.valueOf(level));
		vLevel.setVisibility(VISIBLE);
	}

	/**
	 * Changes only the text; unlike the other setters it leaves visibility alone, and the label
	 * shows or hides with the level block.
	 */
	public void setLevelLabel(String label) {
		tvLevelLabel.setText(label);
	}

	public void setLevelLabelColor(int color) {
		tvLevelLabel.setTextColor(color);
	}

	public void setCoins(int coins) {
		tvCoins.setText(String.valueOf(coins));
		tvCoins.setVisibility(VISIBLE);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(VISIBLE);
	}
}
