/*
 * Holds the single game state in memory and writes it back through GameState.serialize after
 * nearly every change: coins, level, joker indices and counters, notification counts, the bonus
 * puzzle and the current photo. PhotoManager supplies photos and records the solved ones. getPhoto
 * pins a current photo, generateKeys builds the letter keys for it, and markPhotoAsSolved awards
 * coins and either advances the level or clears the bonus. A listener is told about coin changes
 * made through addCoins and removeCoins.
 */
package de.raltatia.whatsinthefoto.manager;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.seltarex.logging.GLog;
import com.seltarex.system.Device;

import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.entity.Photo;
import de.raltatia.whatsinthefoto.us.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * 
 * Manager for the game state.
 * 
 */
public class GameStateManager {
	/**
	 * Coins per solved normal photo, versus COINS_PER_BONUS for a solved bonus puzzle; both are
	 * applied in markPhotoAsSolved.
	 */
	private final static int COINS_PER_LEVEL = 4;
	private final static int COINS_PER_BONUS = 20;
	
	private static GameStateManager INSTANCE;
	
	protected final String tag = this.getClass().getSimpleName();
	
	private PhotoManager pManager;	
	private GameState state;

	private Context context;
	/**
	 * This flag lives only in this object and is never written to GameState, so every new instance
	 * starts with false.
	 */
	private boolean isBonusPuzzle;

	private GameStateManager(Context c) {
		this.context = c;
		pManager = new PhotoManager(c);
		// Photos are imported before the state is read, so PhotoManager is ready for getPhoto.
		pManager.importPhotos();
		// On the .us package with the .en package installed, the state is taken from
		// recoverFromOldEnglishVersion. This check runs every time an instance is created.
		if (c.getApplicationContext().getPackageName().equals("de.raltatia.whatsinthefoto.us") && Device.isAppInstalled(c,"de.raltatia.whatsinthefoto.en")) {							
			state = GameState.recoverFromOldEnglishVersion(c);
		}
		else {
			state = GameState.deserialize(c);
		}
	}

	/**
	 * The context from the first caller is kept and used for all later serialization.
	 */
	public static GameStateManager getInstance(Context c) {
		if (INSTANCE == null) {
			INSTANCE = new GameStateManager(c);
		}
		return INSTANCE;
	}
	
	
	public boolean isBonusPuzzle()
	{
		return this.isBonusPuzzle;
	}
	
	public void useBonusPuzzle(boolean isBonusPuzzle)
	{
		this.isBonusPuzzle = isBonusPuzzle;
	}
	
	public Photo getBonusPuzzle()
	{
		return state.getBonusPuzzle();
	}
	
	public void setBonusPuzzle(Photo bonusPuzzle)
	{
		state.setBonusPuzzle(bonusPuzzle);
		state.serialize(context);
	}
	
	public synchronized int getNumberOfCoins() {
		return state.getCoins();
	}

	public synchronized void addCoins(int amount) {
		state.setCoins(state.getCoins() + amount);
		// The listener receives the new total before it is written out.
		if (listener != null) listener.onNumberOfCoinsChanged(state.getCoins());
		state.serialize(context);
	}
	
	public synchronized void removeCoins(int amount) {
		state.setCoins(state.getCoins() - amount);
		if (listener != null) listener.onNumberOfCoinsChanged(state.getCoins());
		state.serialize(context);
	}
	
	public int getLevel() {
		return state.getLevel();
	} 
	
	public int getBonusIntervalInDays() {
		// While the count of produced notifications is at most 3, the interval is 1 day; from 4 on
		// it is 3 days.
		return state.getCountProducedNotifications() <= 3 ? 1 : 3;
	}
	
	public void incrementCountProducedNotifications() {
		state.incrementCountProducedNotifications();
		state.serialize(context);
	}

	public int getCountNotificationsCurrentWord() {
		return state.getCountNotificationsCurrentWord();
	}
	
	public void setCountNotificationsCurrentWord(int countNotificationsCurrentWord) {
		state.setCountNotificationsCurrentWord(countNotificationsCurrentWord);
		state.serialize(context);
	}

	public ArrayList<Integer> getShowJokerIndices()
	{
		return state.getShowJokerIndices();
	}

	public void addShowJokerIndex(Integer additionalIndex)
	{
		// Appends to the list held by the state and then persists it. Duplicate indices are not
		// checked.
		state.getShowJokerIndices().add(additionalIndex);
		state.serialize(context);
	}
	
	public ArrayList<Integer> getDeleteJokerIndices()
	{
		return state.getDeleteJokerIndices();
	}

	public void addDeleteJokerIndex(Integer additionalIndex)
	{
		state.getDeleteJokerIndices().add(additionalIndex);
		state.serialize(context);
	}

	public int getCountDeleteJokersUsed()
	{
		return state.getCountDeleteJokersUsed();
	}

	public void incrementDeleteJokersUsed()
	{
		state.setCountDeleteJokersUsed(state.getCountDeleteJokersUsed()+1);
		state.serialize(context);
	}

	public int getCountDeleteJokersBonusUsed()
	{
		return state.getCountDeleteJokersBonusUsed();
	}
	
	public ArrayList<Integer> getDeleteJokerBonusIndices()
	{
		return state.getDeleteJokerBonusIndices();
	}
	
	public ArrayList<Integer> getShowJokerBonusIndices()
	{
		return state.getShowJokerBonusIndices();
	}

	public void incrementDeleteJokersBonusUsed()
	{
		state.setCountDeleteJokersBonusUsed(state.getCountDeleteJokersBonusUsed()+1);
		state.serialize(context);
	}
	
	public void addShowJokerBonusIndex(Integer additionalIndex)
	{
		state.getShowJokerBonusIndices().add(additionalIndex);
		state.serialize(context);
	}
	
	public void addDeleteJokerBonusIndex(Integer additionalIndex)
	{
		state.getDeleteJokerBonusIndices().add(additionalIndex);
		state.serialize(context);
	}

	public void resetBonus() {
		state.resetBonus();
		state.serialize(context);
	}
	
	public void resetCurrentPhotoId() {
		// -1 means there is no current photo, so the next getPhoto picks a random one.
		state.setCurrentPhotoId(-1);
		state.serialize(context);
	}
	
	public void resetDeleteJokers() {
		state.setCountDeleteJokersUsed(0);		
		state.serialize(context);
	}
	
	public void resetDeleteJokersBonus() {
		state.setCountDeleteJokersBonusUsed(0);
		state.serialize(context);
	}
	
	public boolean hasUnsolvedPhotos() {
		// Only tests a random pick for null; the state is left unchanged.
		return pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos() != null;
	}

	/**
	 * Returns the next unresolved photo.
	 * 
	 * @return Photo
	 * @throws NoUnresolvedPhotoAvailableException
	 */
	public Photo getPhoto() throws NoUnresolvedPhotoAvailableException {
		int poolId = state.getPoolId();
		Photo p;
		
		GLog.v(tag, "currentPhotoId: " + state.getCurrentPhotoId());
		// A stored photo ID returns the same photo across restarts until it is solved or reset.
		if (state.getCurrentPhotoId() != -1) {
			p = pManager.getPhoto(state.getCurrentPhotoId());
			if (p == null) {
				p = pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
				// If the stored ID no longer resolves, a fresh random photo is taken and
				// GameState.reset runs before the new photo is pinned.
				state.reset();
			}
		} else {
			GLog.v(tag, "getRandomPhotoFromFirstPoolWithUnsolvedPhotos");
			p = pManager.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
		}

		// check relict
		if (p == null) {
			throw new NoUnresolvedPhotoAvailableException();
		}

		// serialize		
		state.setPoolId(Math.max(poolId, p.getPoolId()));
		state.setCurrentPhotoId(p.getId());
		state.serialize(context);

		// deliver photo
		return p;
	}
	
	public String generateKeys(Photo p)
	{
		return generateKeys(p, false);
	}
	
	public String generateKeys(Photo p, boolean forceGeneration)
	{
		String keys;
		// Keys are cached in the state, so the same set is returned until generation is forced or
		// the cache is empty.
		if (forceGeneration || state.getGeneratedKeys() == null) {  
			String alphabet = context.getString(R.string.alphabet);
			keys = p.getSolution();
			Random r = new Random();
			// Pads the solution with random alphabet letters up to 12 characters; a 5-letter
			// solution, for example, gets 7 extra letters. A solution of 12 or more letters gets
			// no padding and is only shuffled.
			while (keys.length() < 12) {
				int randomInt = r.nextInt(alphabet.length()); 
				keys += String.valueOf(alphabet.charAt(randomInt));
			}

			ArrayList<String> keysAsList = new ArrayList<String>(keys.length());
			for (int i=0; i<keys.length(); i++) {
				keysAsList.add(String.valueOf(keys.charAt(i)));
			}
			// Shuffling mixes the solution's letters in among the padding letters.
			Collections.shuffle(keysAsList);

			keys = "";
			for (String s : keysAsList) {
				keys += s;
			}

			state.setGeneratedKeys(keys);
		} 
		else {
			keys = state.getGeneratedKeys();
		}

		return keys;
	}

	/**
	 * Marks a photo as solved.
	 * 
	 * @param photoId
	 */
	public void markPhotoAsSolved(int photoId) {
		// In bonus mode, the bonus puzzle is cleared and 20 coins are added, without touching the
		// level or PhotoManager. The isBonusPuzzle flag itself stays set.
		if (isBonusPuzzle) {
			// serialize logic
			setBonusPuzzle(null);
			state.setCoins(state.getCoins()+COINS_PER_BONUS);
			state.serialize(context);
		} else {
			// trackers
			HashMap<String, String> params = new HashMap<String, String>();
			// Flurry logs every solve, and levels divisible by 10, such as 10 and 20, are also
			// logged as a decade event.
			int level = state.getLevel();
			params.put("Level", String.valueOf(level));
			FlurryAgent.logEvent("Levelcount", params);
			if (level % 10 == 0) {
				FlurryAgent.logEvent("LevelDecadecount", params);
			}
			// serialize logic
			int coins = state.getCoins();
			state.reset();
			state.setLevel(level + 1);
			state.setCoins(coins + COINS_PER_LEVEL);
			pManager.markPhotoAsSolved(photoId);
			state.serialize(context);	
		}
	}

	/**
	 * Only one listener is held: setting a new one replaces the old one, and null turns the
	 * callback off.
	 */
	private GameStateListener listener;
	public void setGameStateListener(GameStateListener listener) {
		this.listener = listener;
	}
	
	public static interface GameStateListener {
		public void onNumberOfCoinsChanged(int numberOfCoins);
	}
}
