package de.raltatia.whatsinthefoto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.raltatia.whatsinthefoto.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashImportsPuzzlesAndLeadsToMainAtLevelOneWith400Coins() throws Exception {
        Splash splash = Screens.launch();
        Intent next = Screens.awaitNextActivity(splash);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Screens.start(Main.class, next);
        assertEquals("1", ((TextView) main.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("400", ((TextView) main.findViewById(R.id.tvCoins)).getText().toString());
    }
}
