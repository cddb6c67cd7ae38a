/*
 * Exercises the shop and premium purchase against IabHelper, whose purchases do not count until
 * setPurchasesPaid(true) is called. setUp reaches Main through a fresh cold start, so each test
 * begins with 400 coins and no premium. IabHelper's static settings outlive a test, so tearDown
 * resets them. The banner tests build an extra Main and drive its lifecycle by hand through the
 * ActivityController.
 */
package de.raltatia.whatsinthefoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.seltarex.billingv3.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.billing.Product;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Main reached through the launcher; its coin counter is the way into the shop.
     */
    private Main main;
    /**
     * Application singleton, read for the premium flag and the SKU registry.
     */
    private WhatsInTheFoto app;

    @Before
    public void setUp() throws Exception {
        main = Screens.main();
        app = WhatsInTheFoto.getInstance();
    }

    @After
    public void tearDown() {
        // Unpaid purchases and cached SKU prices are static, so without this reset they would leak
        // into the next test.
        IabHelper.reset();
    }

    /** Main's coins open the shop. */
    private Shop shop() throws Exception {
        // Tapping the coin counter is what opens the shop; the assertion guards start(), which
        // would build Shop from any intent.
        main.findViewById(R.id.tvCoins).performClick();
        Intent intent = Screens.awaitNextActivity(main);
        assertEquals(Shop.class.getName(), intent.getComponent().getClassName());
        return Screens.start(Shop.class, intent);
    }

    private ListView tap(Shop shop, int position) {
        ListView list = (ListView) shop.findViewById(R.id.lvShop);
        // The ListView creates no row views until laid out; without populateItems, getChildAt
        // gives null.
        shadowOf(list).populateItems();
        // The position is passed as both the row position and the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        return list;
    }

    private boolean listsPremium(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is a Product; the list counts as listing premium as soon as one
            // row is a premium product.
            if (((Product) list.getAdapter().getItem(i)).isPremiumProduct()) return true;
        }
        return false;
    }

    @Test
    public void coinPackAddsItsCoinsOnlyWhenPaid() throws Exception {
        Shop shop = shop();
        // An unpaid tap leaves the balance at the starting 400.
        Product pack = (Product) tap(shop, 0).getAdapter().getItem(0);
        assertEquals(400, GameStateAdapter.getInstance(shop).getNumberOfCoins());

        IabHelper.setPurchasesPaid(true);
        tap(shop, 0);
        // Each paid tap adds the pack's coins once: after two taps the balance is 400 + 2 × coins,
        // and buying a coin pack never turns premium on.
        assertEquals(400 + pack.getCoins(), GameStateAdapter.getInstance(shop).getNumberOfCoins());
        tap(shop, 0);
        assertEquals(400 + 2 * pack.getCoins(), GameStateAdapter.getInstance(shop).getNumberOfCoins());
        assertFalse(app.isPremium());
    }

    @Test
    public void paidPremiumMakesPremiumHidesRowStopsBannerAndClosesScreen() throws Exception {
        // A separate Main whose controller is kept, so its banner can be checked after the
        // purchase through pause, resume and focus.
        ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
        View banner = home.get().findViewById(R.id.mopubBanner);
        Shop shop = shop();
        ListView list = (ListView) shop.findViewById(R.id.lvShop);
        shadowOf(list).populateItems();
        assertTrue(listsPremium(list));
        // The premium product is taken to be the last row.
        int premiumRow = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getChildAt(premiumRow), premiumRow, premiumRow);
        Intent intent = Screens.awaitNextActivity(shop);
        assertEquals(Premium.class.getName(), intent.getComponent().getClassName());

        Premium premium = Screens.start(Premium.class, intent);
        premium.findViewById(R.id.btnUpgrade).performClick();
        // An unpaid upgrade changes nothing: premium stays off and the screen stays open.
        assertFalse(app.isPremium());
        assertFalse(premium.isFinishing());

        IabHelper.setPurchasesPaid(true);
        premium.findViewById(R.id.btnUpgrade).performClick();
        assertTrue(app.isPremium());
        assertTrue(premium.isFinishing());

        // A Shop built after the purchase no longer offers the premium row.
        list = (ListView) Screens.start(Shop.class, new Intent(main, Shop.class)).findViewById(R.id.lvShop);
        assertFalse(listsPremium(list));

        // After premium, neither resume nor focus with 600 ms of idling brings the banner back; in
        // the next test the same steps make it VISIBLE.
        home.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        home.windowFocusChanged(true);
        Screens.idle(600);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void loadedBannerShowsWithFocusAndWaitsHiddenAfterAResume() {
        // The banner shows only once the window has focus and 600 ms have passed.
        ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
        View banner = home.get().findViewById(R.id.mopubBanner);
        home.windowFocusChanged(true);
        Screens.idle(600);
        assertEquals(View.VISIBLE, banner.getVisibility());
        home.pause().resume();
        // A resume hides the banner as INVISIBLE until focus comes back.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Focus is dropped and regained, because the banner waits for focus to arrive again after
        // a resume.
        home.windowFocusChanged(false).windowFocusChanged(true);
        Screens.idle(600);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void premiumButtonPriceComesFromCacheElseResource() throws Exception {
        Premium premium = Screens.start(Premium.class, new Intent(main, Premium.class));
        String label = ((Button) premium.findViewById(R.id.btnUpgrade)).getText().toString();
        // With no price known, the label uses the premiumPrice resource.
        assertEquals(premium.getString(R.string.buttonPremiumUpgrade, premium.getString(R.string.premiumPrice)), label);

        IabHelper.setSkuPrice(app.getSkuRegistry().getPremium(), "99 ₽");
        premium = Screens.start(Premium.class, new Intent(main, Premium.class));
        label = ((Button) premium.findViewById(R.id.btnUpgrade)).getText().toString();
        assertEquals(premium.getString(R.string.buttonPremiumUpgrade, "99 ₽"), label);

        IabHelper.reset();
        premium = Screens.start(Premium.class, new Intent(main, Premium.class));
        label = ((Button) premium.findViewById(R.id.btnUpgrade)).getText().toString();
        // After IabHelper.reset the label still shows the fetched price, so the app keeps it in
        // its own cache once it has been read.
        assertEquals(premium.getString(R.string.buttonPremiumUpgrade, "99 ₽"), label);

        // Next closes the premium screen without buying.
        premium.findViewById(R.id.btnNext).performClick();
        assertTrue(premium.isFinishing());
    }
}
