/*
 * Drives the home screen's scan button and its first tile through a Robolectric-hosted app, then
 * checks what the server recorded and which web page the app opened. Each test logs in (or
 * deliberately doesn't), opens home, clicks a scan entry and hands a code back through scanned(),
 * which imitates the scanner's result. waitStarted() then waits for the app's next activity, and
 * HomeTest's helpers read its URL or the dialog. The field home is shared by the helpers, so each
 * test must assign it before scanning.
 */
package com.mivobex.qianhai.fragment;

import static com.mivobex.qianhai.fragment.HomeTest.dialog;
import static com.mivobex.qianhai.fragment.HomeTest.dialogText;
import static com.mivobex.qianhai.fragment.HomeTest.openHome;
import static com.mivobex.qianhai.fragment.HomeTest.startedUrl;
import static com.mivobex.qianhai.fragment.HomeTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.mivobex.qianhai.Park;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * The home scan (iv_scan) and the electronic pass tile: the scanner's result goes back to
 * MainFragment, which acts on the code against the park-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PassTest extends Park {

    /**
     * Project id the test server knows; the pass tests expect it to map to 前海嘉里中心 and the short
     * name JLZX.
     */
    static final String JLZX = "8b4bad32f5c95e1fab7d3c2e9f6a5b02";

    /**
     * Set by openHome() in every test; scanned(), scanFromHome() and waitStarted() all read
     * started activities from it.
     */
    Activity home;

    @Before
    public void grantCamera() {
        // Granted before every test so the scan click starts CaptureActivity, which scanned()
        // asserts, rather than stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The scanner must have been opened; it returns the code as CaptureActivity does. */
    void scanned(String code) throws Exception {
        // The always-true await is a settle step, so the scanner's start intent is recorded before
        // it is read.
        Park.await(() -> true);
        // getNextStartedActivity removes the scanner intent, so a later peek in waitStarted() sees
        // only what the scan result caused.
        Intent scanner = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The result is delivered to home, the activity that started the scanner, with the code
        // under the same extra key the real scanner uses.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        Park.await(() -> true);
    }

    void scanFromHome(String code) throws Exception {
        home.findViewById(R.id.iv_scan).performClick();
        scanned(code);
    }

    void waitStarted() throws Exception {
        // Peeks rather than takes, leaving the intent for startedUrl() to read.
        Park.await(() -> shadowOf(home).peekNextStartedActivity() != null);
    }

    // ---- job 8: home scan ----

    @Test
    public void activitySignCodeSignsTheUserIn() throws Exception {
        // The logged-in phone matters: this is the one the server has a registration for, with
        // contentId 3.
        Park.login(server, "13800000001");
        home = openHome();
        scanFromHome("activitySign-3");
        Park.await(() -> dialog() != null);
        assertEquals("签到成功！", dialogText());
        // shown in the activity's window: a dialog of the application context has no token (a crash on a device)
        assertNotNull(dialog().getWindow().getAttributes().token);
        JsonObject reg = server.stored("signUps").stream()
                .filter(s -> s.get("contentId").getAsString().equals("3")).findFirst().get();
        // The dialog alone is not enough; the stored sign-up must carry a signTime.
        assertTrue("signed in on the server", reg.has("signTime"));
        dialog().findViewById(R.id.confirm_btn).performClick();

        // a second scan is refused with the server's message
        scanFromHome("activitySign-3");
        Park.await(() -> dialog() != null);
        // The second scan shows the server's refusal text rather than success, so a repeat sign-in
        // is not stored twice.
        assertEquals("已签到", dialogText());
    }

    /** The home tab left before the sign-in is answered: the answer goes with the tab. */
    @Test
    public void signInAnsweredAfterTheHomeTabWasLeftShowsNothing() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        home.findViewById(R.id.iv_scan).performClick();
        Park.await(() -> true);
        Intent scanner = shadowOf(home).getNextStartedActivity();
        // The result goes in, and the tab is switched before any settle, so the home fragment is
        // gone before the sign-in reply returns.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", "activitySign-3"));
        ((RadioGroup) home.findViewById(R.id.rg_main)).check(R.id.rb_service);
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        // The sleep lets the server reply arrive after the tab change; a dialog then would mean
        // the reply still reached the detached fragment.
        Thread.sleep(300);
        Park.await(() -> true);
        assertNull(dialog());
    }

    @Test
    public void previewCodeOpensThePreviewPage() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        scanFromHome("preview-abc123");
        // The text after the preview- prefix becomes the hash route on the preview page, here
        // #/abc123.
        assertEquals(Urls.WEB_LOCATION_PREVIEW + "#/abc123", startedUrl(home, WebActivity.class));
    }

    @Test
    public void webLoginCodeAsksThenBindsTheUuid() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        String uuid = "5d2b7c1e9a4f4e0b8c3d6a7f1e2b9c40";
        // A code with no recognised prefix is handled as a web-login id and first asks for
        // confirmation.
        scanFromHome(uuid);
        Park.await(() -> dialog() != null);
        assertEquals("是否确认登录i前海网页版？", dialogText());
        dialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming sends the bind request; the sleep and settle let it reach the server before
        // the rescan checks that the id is now refused.
        Thread.sleep(300);
        Park.await(() -> true);
        // the uuid is now bound: scanning it again is refused by checkValueByUUId
        scanFromHome(uuid);
        Park.await(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanAsksForLoginFirst() throws Exception {
        home = openHome();
        home.findViewById(R.id.iv_scan).performClick();
        Park.await(() -> true);
        // No login was made, so the same click must ask for login instead of opening the scanner.
        HomeTest.assertAsksLogin(home);
    }

    // ---- job 9: electronic pass ----

    @Test
    public void passTileMakesAGreenPassWithTheProjectsShortNameThenShowsIt() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        // Tile 0 opens the same scanner, but its result is handled as a project code for a pass.
        tiles(home).getChildAt(0).performClick();
        scanned(JLZX);
        waitStarted();
        List<JsonObject> permits = server.stored("permits");
        assertEquals(1, permits.size());
        JsonObject permit = permits.get(0);
        // projectName is the project's phonetic
        assertEquals("JLZX", String.valueOf(permit.get("projectName")).replace("\"", ""));
        assertEquals("前海嘉里中心", permit.get("toCompany").getAsString());
        assertEquals(1, permit.get("certificateType").getAsInt());
        assertEquals("1", permit.get("specail").getAsString());
        assertEquals(JLZX, permit.get("projectId").getAsString());
        assertEquals("13800000001", permit.get("phoneNum").getAsString());
        assertEquals("前海数科有限公司", permit.get("visitorCompany").getAsString());
        // A green pass (certificateType 1, specail "1") is shown on the workerPass route with the
        // stored permit's id.
        String pass = Urls.WEB_LOCATION + "#/workerPass?id=" + permit.get("id").getAsInt();
        assertEquals(pass, startedUrl(home, WebActivity.class));

        // the same day's second scan shows the same pass and makes no other
        tiles(home).getChildAt(0).performClick();
        scanned(JLZX);
        waitStarted();
        assertEquals(pass, startedUrl(home, WebActivity.class));
        // Still one permit, so the repeat scan reused the day's pass instead of adding one.
        assertEquals(1, server.stored("permits").size());
    }

    @Test
    public void passScanOfAnUnknownProjectIsTold() throws Exception {
        Park.login(server, "13800000001");
        home = openHome();
        tiles(home).getChildAt(0).performClick();
        scanned("00000000000000000000000000000000");
        Park.await(() -> "未找到该项目".equals(ShadowToast.getTextOfLatestToast()));
        // No page was opened and nothing was stored; only the toast answers.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, server.stored("permits").size());
    }

    @Test
    public void phoneWithNoCardGoesToRegistrationOrItsYellowPass() throws Exception {
        Park.login(server, "13800000002");
        home = openHome();
        tiles(home).getChildAt(0).performClick();
        scanned(JLZX);
        waitStarted();
        // This phone has no card, so the app sends it to registration with the project's id and
        // name and creates no permit.
        assertEquals(Urls.WEB_LOCATION + "#/registrationEpidemicSituation?projectId=" + JLZX + "&projectName=前海嘉里中心",
                startedUrl(home, WebActivity.class));
        assertEquals(0, server.stored("permits").size());

        // once the registration page has made today's yellow pass, the scan shows it
        Park.post(server, "/park-property/app/electronicsPermit/add",
                "{\"phoneNum\":\"13800000002\",\"projectId\":\"" + JLZX + "\",\"specail\":\"2\"}");
        // The first stored permit is the one just posted, because the earlier scan stored none.
        int id = server.stored("permits").get(0).get("id").getAsInt();
        tiles(home).getChildAt(0).performClick();
        scanned(JLZX);
        waitStarted();
        // The yellow pass is shown on the visitorPass route, not workerPass.
        assertEquals(Urls.WEB_LOCATION + "#/visitorPass?id=" + id, startedUrl(home, WebActivity.class));
    }
}
