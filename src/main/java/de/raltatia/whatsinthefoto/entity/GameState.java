package de.raltatia.whatsinthefoto.entity;

import android.content.Context;

import com.seltarex.logging.GLog;
import com.google.mygson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class GameState{

	protected final String tag = getClass().getSimpleName();

	public static final int START_COINS = 400;
	public static final int POOL_FIRST = 1;
	private static final String FILENAME_STATE = "gameState";

	private static int poolLast = 0;

	public static void initLastPoolId(ArrayList<Photo> photos) {
		for (int i = 0; i < photos.size(); i++) {
			int poolId = photos.get(i).getPoolId();
			if (poolId > poolLast) poolLast = poolId;
		}
	}
	public static int getLastPoolId() {
		return poolLast;
	}

	private Photo bonusPuzzle;
	
	private int poolId = POOL_FIRST;
	private int level = 1;
	private int coins = START_COINS;

	private int nDeleteJokersUsed = 0;
	private int nDeleteJokersBonusUsed = 0;
	private int currentPhotoId = -1;
	
	private int countProducedNotifications = 0;
	private int countNotificationsCurrentWord = 0;
	
	private ArrayList<Integer> deleteJokerIndices = new ArrayList<Integer>();
	private ArrayList<Integer> showJokerIndices = new ArrayList<Integer>();
	
	/** Bonus puzzle */
	private ArrayList<Integer> deleteJokerBonusIndices = new ArrayList<Integer>();
	private ArrayList<Integer> showJokerBonusIndices = new ArrayList<Integer>();
	
	private String generatedKeys;

	public GameState() { }
	
	public void reset() {
		currentPhotoId = -1;
		nDeleteJokersUsed = 0;
		countNotificationsCurrentWord = 0;
		
		deleteJokerIndices = new ArrayList<Integer>();
		showJokerIndices = new ArrayList<Integer>();
		
		generatedKeys = "";
	}
	
	public Photo getBonusPuzzle() {
		return bonusPuzzle;
	}
	public void setBonusPuzzle(Photo bonusPuzzle) {
		this.bonusPuzzle = bonusPuzzle;
	}
	
	public int getPoolId() {
		return poolId;
	}
	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getCurrentPhotoId() {
		return currentPhotoId;
	}
	public void setCurrentPhotoId(int currentPhotoId) {
		this.currentPhotoId = currentPhotoId;
	}
	public int getCountProducedNotifications() {
		return countProducedNotifications;
	}
	public void incrementCountProducedNotifications() {
		++countProducedNotifications;
	}
	public int getCountNotificationsCurrentWord() {
		return countNotificationsCurrentWord;
	}
	public void setCountNotificationsCurrentWord(int s) {
		countNotificationsCurrentWord = s;
	}
	public ArrayList<Integer> getDeleteJokerIndices() {
		return deleteJokerIndices;
	}
	public String getGeneratedKeys() {
		return generatedKeys;
	}
	public void setGeneratedKeys(String generatedKeys) {
		this.generatedKeys = generatedKeys;
	}
	public int getCountDeleteJokersUsed() {
		return nDeleteJokersUsed;
	}
	public void setCountDeleteJokersUsed(int usedDeleteJoker) {
		this.nDeleteJokersUsed = usedDeleteJoker;
	}
	public ArrayList<Integer> getShowJokerIndices() {
		return showJokerIndices;
	}
	
	public int getCountDeleteJokersBonusUsed() {
		return nDeleteJokersBonusUsed;
	}
	public void setCountDeleteJokersBonusUsed(int nDeleteJokersBonusUsed) {
		this.nDeleteJokersBonusUsed = nDeleteJokersBonusUsed;
	}
	public ArrayList<Integer> getDeleteJokerBonusIndices() {
		return deleteJokerBonusIndices;
	}
	public ArrayList<Integer> getShowJokerBonusIndices() {
		return showJokerBonusIndices;
	}
	
	public void resetBonus() {
		bonusPuzzle = null;
		deleteJokerBonusIndices = new ArrayList<Integer>();
		showJokerBonusIndices = new ArrayList<Integer>();
		nDeleteJokersBonusUsed = 0;
	}

	public void serialize(Context context) {
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(FILENAME_STATE, 0)));
			bw.write(new Gson().toJson(this));
			bw.close();
		} catch (FileNotFoundException e) {
			GLog.e(tag, "", e);
		} catch (IOException e) {
			GLog.e(tag, "", e);
		}
	}
	public static GameState deserialize(Context context) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME_STATE)));
			StringBuilder sbResult = new StringBuilder();
			String sTmp;
			while ((sTmp = br.readLine()) != null) {
				sbResult.append(sTmp);
			}
			br.close();
			return new Gson().fromJson(sbResult.toString(), GameState.class);
		} catch (IOException e) {
			GLog.e("GameState", "", e);
		}
		return new GameState();
	}

	public static GameState recoverFromOldEnglishVersion(Context context) {
		GameState gs = GameState.deserialize(context);
		if (gs.level == 1 && gs.coins == START_COINS) {
			gs.coins = START_COINS + 100;
			gs.serialize(context);
		}
		return gs;
	}
}
