/*
 * Keeps puzzle metadata in memory and remembers solved puzzles across launches. The constructor
 * loads the solved-id list from a JSON file in the app's files directory and writes an empty list
 * there if the file is absent. updatePuzzles parses the bundled photodata.txt asset into the
 * puzzle list, and every query that walks that list needs it to have run first. markPhotoAsSolved
 * appends an id and rewrites the whole file each time.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.content.Context;

import com.seltarex.logging.GLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArrayPhotoMetadataStorage implements PhotoMetadataStorage {

    private static final String FILENAME_SOLVED = "solved.txt";
    protected final String tag = getClass().getSimpleName();

    /**
     * Stays null until updatePuzzles has parsed the asset.
     */
    private ArrayList<Puzzle> photos;
    /**
     * Holds solved ids in insertion order. Duplicates are not filtered, so marking the same id
     * twice stores it twice.
     */
    private ArrayList<Integer> solvedPhotoIds;

    private Gson gson;
    private Context appContext;

    public ArrayPhotoMetadataStorage(){
        gson = new Gson();
        appContext = WhatsInTheFoto.getInstance();
        loadSolvedPhotoIds();
    }

    /**
     * When the file is missing, creates it and writes the empty list as JSON straight away, so the
     * next launch reads parseable content.
     */
    private void loadSolvedPhotoIds(){
        String filePath = appContext.getFilesDir().getAbsolutePath() + "/" + FILENAME_SOLVED;
        File f = new File(filePath);
        GLog.v(tag, "fileExists: " + f.exists());
        boolean fileExists = f.exists();
        if(!fileExists){
            solvedPhotoIds = new ArrayList<Integer>();

            try {
                f = new File(appContext.getFilesDir().getAbsolutePath() + "/" +FILENAME_SOLVED);
                f.createNewFile();
            } catch (IOException e) {
                GLog.e(tag, "", e);

            }

            saveSolvedPhotoIds();

        }else{

            try {
                FileInputStream fis = appContext.openFileInput(FILENAME_SOLVED);

                String jsonSolvedPhotoIds = read(fis);
                GLog.v(tag, "isEmtpy: " + "".equalsIgnoreCase(jsonSolvedPhotoIds));
                solvedPhotoIds = gson.fromJson(jsonSolvedPhotoIds, new TypeToken<List<Integer>>(){}.getType());
                // An empty or unreadable file gives no list.
                if(solvedPhotoIds == null){
                    solvedPhotoIds = new ArrayList<Integer>();
                }
                GLog.v(tag, "solvedPhotoIds size: " + solvedPhotoIds.size());

            } catch (FileNotFoundException e) {
                GLog.e(tag, "", e);

            }
        }
    }

    /**
     * openFileOutput in MODE_PRIVATE replaces the file contents, so each save writes the full
     * current list. Errors are only logged.
     */
    private void saveSolvedPhotoIds(){
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(appContext.openFileOutput(FILENAME_SOLVED, Context.MODE_PRIVATE)))) {
            bw.write(gson.toJson(solvedPhotoIds, new TypeToken<List<Integer>>(){}.getType()));
        } catch (FileNotFoundException e) {
            GLog.e(tag, "", e);

        } catch (IOException e){
            GLog.e(tag, "", e);

        }
    }

    /**
     * Joins lines without separators, which keeps JSON intact. Returns null on a read error, and
     * Gson turns a null string into a null result.
     */
    private String read(InputStream is){
        try (BufferedReader r = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            return total.toString();

        } catch (IOException e){
            GLog.e(tag, "", e);

        }

        return null;
    }

    /**
     * Scans every puzzle for the highest pool id and returns 0 when the list is empty.
     */
    @Override
	public int getLastPoolId() {
		int lastPoolId = 0;
		
		for(int i = 0; i < photos.size(); i++) {
			int poolId = photos.get(i).getPoolId();
			if(poolId > lastPoolId) lastPoolId = poolId;
		}
		
		return lastPoolId;
	}

    @Override
    public void updatePuzzles() {
        try {
            InputStream inputStream = appContext.getAssets().open("photodata.txt");

            String jsonPhotosData = read(inputStream);

            Gson gson = new Gson();
            photos = gson.fromJson(jsonPhotosData, new TypeToken<List<Puzzle>>(){}.getType());

        } catch (IOException e) {
            GLog.e(tag, "", e);
        }
    }

    /**
     * Tries pools in ascending order from GameState.POOL_FIRST up to GameState's last pool id, so
     * a later pool is drawn from only once every earlier pool is fully solved. Returns null when
     * all pools up to that bound are solved.
     */
    @Override
    public Puzzle getRandomPhotoFromFirstPoolWithUnsolvedPhotos(){
        int lastPoolId = GameState.getLastPoolId();
        Puzzle p = null;
        for(int i=GameState.POOL_FIRST; i<=lastPoolId; i++){
            p = getUnsolvedRandomPhoto(i);
            if(p != null)
                break;
        }

        return p;
    }

    /**
     * Collects the unsolved puzzles of one pool and picks one uniformly; with three unsolved,
     * nextInt(3) yields an index from 0 to 2. An empty pool returns null before nextInt could get
     * a zero bound.
     */
    private Puzzle getUnsolvedRandomPhoto(int poolId){
        ArrayList<Puzzle> unsolvedPhotos = new ArrayList<Puzzle>();

        for(Puzzle p : photos){
            if(p.getPoolId() == poolId && !solvedPhotoIds.contains(p.getId())){
                unsolvedPhotos.add(p);
            }
        }

        if(unsolvedPhotos.size() == 0)
            return null;

        Random r = new Random();
        return unsolvedPhotos.get(r.nextInt(unsolvedPhotos.size()));
    }

    /**
     * Linear search in which the first match wins; returns null when no puzzle has the id.
     */
    @Override
    public Puzzle getPhoto(int id) {
        for(Puzzle p : photos){
            if(p.getId() == id){
                return p;
            }
        }
        return null;
    }

    @Override
    public void markPhotoAsSolved(int id) {
        solvedPhotoIds.add(id);
        saveSolvedPhotoIds();
    }

    @Override
    public int getCountPhotos() {
        return photos.size();
    }

    /**
     * True as soon as any puzzle id is missing from the solved list, whatever its pool.
     */
    @Override
    public boolean hasUnsolvedPhoto(){
        for(Puzzle p : photos){
            if(!solvedPhotoIds.contains(p.getId()))
                return true;
        }

        return false;
    }
}
