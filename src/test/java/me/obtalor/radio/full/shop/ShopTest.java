package me.obtalor.radio.full.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import me.obtalor.radio.full.AdWrapper;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.IapManager;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.ShopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23 shop and J24 ads: the shop's products, what a recorded purchase unlocks, the reward video, ad-free. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Row titles in screen order; price(shop, row) uses the same indices, so 1 is "20 recordings",
     * 2 "No ads" and 3 "Unlimited recordings".
     */
    private static final List<String> ROWS = List.of("Free recordings", "20 recordings", "No ads", "Unlimited recordings", "Full version");

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void forgetPurchasesAndFill() {
        RewardedVideoAd.fillForTest(0);
        // The proxy handler returns null for every callback, since only the owned list is wanted
        // here. Consuming each owned product empties the static set that the next test would
        // otherwise inherit.
        BillingProcessor billing = new BillingProcessor(app, "", (BillingProcessor.IBillingHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BillingProcessor.IBillingHandler.class}, (p, m, a) -> null));
        for (String id : billing.listOwnedProducts()) {
            billing.consumePurchase(id);
        }
    }

    /** Opened as the cockpit menu's "shop" item opens it (a plain intent); billing answers on the main looper. */
    private ShopActivity openShop() throws InterruptedException {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Every test first checks that the container lists exactly ROWS, in this order.
        assertEquals(ROWS, Host.titles(shop.findViewById(R.id.container), ROWS));
        return shop;
    }

    @Test
    public void listsTheProductsAndAFailedPurchaseLeavesEverythingLocked() throws Exception {
        ShopActivity shop = openShop();
        View root = shop.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        // Passing the texts as the message shows all of them on failure; with nothing bought, the
        // count starts at 10.
        assertTrue(texts.toString(), texts.containsAll(List.of("Free recordings left: 10", "0,99 €", "1,99 €", "2,99 €", "3,99 €")));

        for (String product : ROWS.subList(1, ROWS.size())) {
            Host.click(root, product);
            Host.idle();
        }
        assertEquals(texts, Host.texts(root));
        assertFalse(IapManager.INSTANCE.isRecordingUnlocked());
        assertFalse(IapManager.INSTANCE.isAddFree());
        assertEquals(10, IapManager.INSTANCE.getRemainRecordings());
    }

    @Test
    public void aPurchaseThatGoesThroughAddsTwentyRecordingsOrTurnsItsRowToBought() throws Exception {
        FrameLayout list = new FrameLayout(app);
        list.layout(0, 0, 1080, 1920);
        ShopActivity shop = openShop();
        View root = shop.getWindow().getDecorView();
        BillingProcessor.letNextPurchaseGoThroughForTest();
        Host.click(root, "20 recordings");
        // onProductPurchased is posted to the main looper; idling runs it before the checks.
        Host.idle();
        // The 10 free recordings plus the 20 bought give 30.
        assertEquals(30, IapManager.INSTANCE.getRemainRecordings());
        assertEquals("Free recordings left: 30", ((TextView) shop.findViewById(R.id.remaining)).getText().toString());
        // The 20-recordings row keeps its price after buying, while the "No ads" row below turns
        // to Bought.
        assertEquals("0,99 €", price(shop, 1));

        BillingProcessor.letNextPurchaseGoThroughForTest();
        Host.click(root, "No ads");
        Host.idle();
        assertEquals("Bought", price(shop, 2));
        assertNull(AdWrapper.INSTANCE.getListAd(app, list));
    }

    private static String price(ShopActivity shop, int row) {
        return ((TextView) ((ViewGroup) shop.findViewById(R.id.container)).getChildAt(row).findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void aRecordedUnlockLetsRecordingGoOnPastTheFreeCount() throws Exception {
        Host.sync();
        // With no free recordings left, the scheduled recording writes nothing; a folder that does
        // not exist also counts as 0.
        prefs.edit().putInt("remaining_recordings", 0).commit();
        File folder = new File(prefs.getString("recordingpath", null));
        Host.recordScheduled(1, 1000);
        assertEquals(0, folder.exists() ? folder.list().length : 0);

        // Recorded before the shop opens, so the shop shows the product as already owned.
        BillingProcessor.recordPurchaseForTest("unlock_recordings");
        ShopActivity shop = openShop();
        assertEquals("Bought", price(shop, 3));
        assertEquals(View.GONE, shop.findViewById(R.id.remaining).getVisibility());

        Host.recordScheduled(1, 1000);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Italo Classics "));
        assertTrue(files[0].length() > 0);
        // Recording under the unlock leaves the counter at 0 and still allows recording.
        assertEquals(0, IapManager.INSTANCE.getRemainRecordings());
        assertTrue(IapManager.INSTANCE.getCanRecord());
    }

    @Test
    public void theRewardVideoAddsTwoRecordingsAndTheCounterLeavesTheWarning() throws Exception {
        prefs.edit().putInt("remaining_recordings", 1).commit();
        RewardedVideoAd.fillForTest(1);
        ShopActivity shop = openShop();
        TextView remaining = shop.findViewById(R.id.remaining);
        // With one free recording left, the counter uses the warn colour of the italo_disco
        // resources.
        assertEquals("Free recordings left: 1", remaining.getText().toString());
        assertEquals(app.getColor(me.obtalor.minimalradio.genre.italo_disco.R.color.warn), remaining.getCurrentTextColor());

        Host.click(shop.getWindow().getDecorView(), "Free recordings");
        Host.idle();
        // Watching the reward video gives 1 + 2 = 3, and the counter goes back to the primary_text
        // colour.
        assertEquals("Free recordings left: 3", remaining.getText().toString());
        assertEquals(app.getColor(me.obtalor.minimalradio.genre.italo_disco.R.color.primary_text), remaining.getCurrentTextColor());
        assertEquals(3, IapManager.INSTANCE.getRemainRecordings());
    }

    @Test
    public void anAdFreeOwnerSeesNoAdsOnceTheShopKnowsOfThePurchase() throws Exception {
        FrameLayout list = new FrameLayout(app);
        list.layout(0, 0, 1080, 1920);
        // Before adfree is owned, the list gets an ad.
        assertNotNull(AdWrapper.INSTANCE.getListAd(app, list));

        BillingProcessor.recordPurchaseForTest("adfree");
        // Opening the shop lets IapManager see the purchase recorded before it; adfree unlocks no
        // recordings.
        openShop();
        assertTrue(IapManager.INSTANCE.isAddFree());
        assertNull(AdWrapper.INSTANCE.getListAd(app, list));
        assertFalse(IapManager.INSTANCE.isRecordingUnlocked());
    }
}
