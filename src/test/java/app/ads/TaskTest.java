/*
 * Exercises the follow and install tasks offered by the sample config, through SDKAgent and the
 * offer wall's WebActivity. A follow task counts as done when its page is opened, and an install
 * task when its package shows up in the shadow package manager. The reward then goes either to the
 * listener passed to exeActiveTaskReward or, at the moment it is earned, to a host listener set
 * beforehand. Coins records each payment, so the tests can check that it happens once and with the
 * offered amount.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.TaskActiveListener;
import com.garvonia.lib.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Follow tasks and their rewards from the example app, against the sample config's offers. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private GameActivity game;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    @After
    public void noHostListener() {
        // Clears the host listener so one set by a test cannot take payments in later tests.
        SDKAgent.setTaskActivedListener(null);
    }

    @Test
    public void clickedFollowTaskOpensItsPageIsDoneAndPaysOnce() {
        assertTrue(SDKAgent.hasFollowTask());
        assertTrue(SDKAgent.hasFollowTaskForFeature("facebook"));
        assertFalse(SDKAgent.hasFollowTaskForFeature("twitter"));
        // Position 0 is the single facebook follow task; clicking it opens its page and marks it
        // done.
        SDKAgent.clickFollowTaskForFeature("facebook", 0);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/example.games", page.getDataString());
        assertFalse(SDKAgent.hasFollowTask());
        Coins coins = new Coins();
        // The second call finds nothing owed, so the 20 coins are paid once.
        SDKAgent.exeActiveTaskReward(coins);
        SDKAgent.exeActiveTaskReward(coins);
        assertEquals(Arrays.asList(20), coins.paid);
    }

    @Test
    public void hostListenerIsPaidWhenTheFollowHappens() {
        Coins host = new Coins();
        SDKAgent.setTaskActivedListener(host);
        SDKAgent.clickFollowTaskForFeature("facebook", 0);
        // With a host listener set, the reward arrives at the click itself, without
        // exeActiveTaskReward.
        assertEquals(Arrays.asList(20), host.paid);
    }

    @Test
    public void nothingPendingPaysNothingAndClicksOutOfRangeDoNothing() {
        // Positions past the single facebook task and below zero start nothing and leave the task
        // pending.
        SDKAgent.clickFollowTaskForFeature("facebook", 1);
        SDKAgent.clickFollowTaskForFeature("facebook", -1);
        assertNull(next());
        Coins coins = new Coins();
        SDKAgent.exeActiveTaskReward(coins);
        assertTrue(coins.paid.isEmpty());
        assertTrue(SDKAgent.hasFollowTask());
    }

    @Test
    public void installTaskOpenedFromTheWallPaysOnceItsAppIsInstalled() {
        SDKAgent.showOffer(game, SDKAgent.TASK_INSTALL);
        // showOffer's intent is replayed into a WebActivity so the wall's bridge methods can be
        // called directly. The list is fetched before the click, as the page would fetch it.
        WebActivity wall = Robolectric.buildActivity(WebActivity.class, next()).setup().get();
        wall.getOfferDatas();
        wall.gotoMarketByOffer(0);
        Coins coins = new Coins();
        SDKAgent.exeActiveTaskReward(coins);
        // Opening the store is not enough: nothing is paid until the package is installed.
        assertTrue(coins.paid.isEmpty());
        install("com.example.puzzleland");
        SDKAgent.exeActiveTaskReward(coins);
        assertEquals(Arrays.asList(30), coins.paid);
        // A paid install task drops out of the wall's install list.
        assertTrue(FollowTaskManager.getInstance().getOffers(SDKAgent.TASK_INSTALL).isEmpty());
        wall.gotoMarketByOffer(0); // opened again once installed: nothing more is owed
        SDKAgent.exeActiveTaskReward(coins);
        assertEquals(Arrays.asList(30), coins.paid);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static class Coins implements TaskActiveListener {
        final List<Integer> paid = new ArrayList<Integer>();

        @Override
        public void onTaskActived(int coins) {
            paid.add(coins);
        }
    }
}
