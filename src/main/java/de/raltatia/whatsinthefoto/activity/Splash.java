package de.raltatia.whatsinthefoto.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import de.raltatia.whatsinthefoto.manager.GameStateManager;
import de.raltatia.whatsinthefoto.manager.SoundManager;
import de.raltatia.whatsinthefoto.us.R;
import de.raltatia.whatsinthefoto.util.Jumper;

/**
 * Entry screen that prepares the game state and sound singletons before opening Main.
 */
public class Splash extends AbstractActivity {

  protected final String tag = getClass().getSimpleName();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);

    new ResourceTask().execute();
  }

  private void goToMain() {
    new Jumper().from(this).to(Main.class).jump();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  private class ResourceTask extends AsyncTask<Void, Void, Void> {

    /**
     * Runs off the UI thread, so creating the singletons does not block the splash layout.
     */
    @Override
    protected Void doInBackground(Void... params) {
      GameStateManager.getInstance(Splash.this);
      SoundManager.getInstance(Splash.this);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs on the UI thread, only after both singletons have been created.
      goToMain();
    }

  }

}
