/*
 * Shows the splash layout while a background task updates the puzzles and creates the SoundAdapter
 * singleton, then opens Main. Back finishes the splash, and the task result then opens nothing.
 */
package de.raltatia.whatsinthefoto.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;

public class Splash extends WhatsInTheFotoActivity {

  protected final String tag = getClass().getSimpleName();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);

    // The task starts on every onCreate, so a recreated splash runs the loading again.
    new ResourceTask().execute();
  }

  private void goToMain() {
    openActivity(Main.class);
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  private class ResourceTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      // Runs on the worker thread; puzzles are updated before the sound singleton is created.
      GameStateAdapter.getInstance(Splash.this).updatePuzzles();
      SoundAdapter.getInstance(Splash.this);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs on the UI thread, only after both singletons have been created. A splash left with
      // back opens nothing.
      if (!isFinishing()) {
        goToMain();
      }
    }

  }

}
