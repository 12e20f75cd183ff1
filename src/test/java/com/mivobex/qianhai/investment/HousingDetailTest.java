/*
 * Drives a room's detail screen, the move-in application it opens and the housing demand form,
 * then checks what the server stored. detail() opens a room by id and waits for its data to load.
 * collected() reads the server's collection rows, so the collect, apply and demand tests can check
 * the stored outcome as well as the screen.
 */
package com.mivobex.qianhai.investment;

import static com.mivobex.qianhai.investment.HousingListTest.next;
import static com.mivobex.qianhai.investment.HousingListTest.pages;
import static com.mivobex.qianhai.investment.HousingListTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivobex.qianhai.Park;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * A room's detail (InvestmentDetailActivity), the move-in application it opens and the housing
 * demand form, against the park-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HousingDetailTest extends Park {

    /** Room 1: its facts, the three image sets (2 plans, 1 VR view, 1 floor plan), the intro tabs. */
    @Test
    public void detailShowsImageSetsAndIntroTabs() throws Exception {
        // Opens room 1 and waits until its name has loaded, so the following reads see server
        // data.
        InvestmentDetailActivity detail = detail("1");
        assertEquals("前海青年梦工场 A栋0301", text(detail, R.id.tv_name));
        assertEquals("3/20", text(detail, R.id.tv_floor));
        // The default image tab shows the two plan images; each tab below swaps the banner's
        // pages: VR 1, plans 2 again, floor plan 1.
        assertEquals(2, pages(detail.findViewById(R.id.banner)));
        detail.findViewById(R.id.rb_vr).performClick();
        assertEquals(1, pages(detail.findViewById(R.id.banner)));
        detail.findViewById(R.id.rb_plane).performClick();
        assertEquals(2, pages(detail.findViewById(R.id.banner)));
        detail.findViewById(R.id.rb_floor_btn).performClick();
        assertEquals(1, pages(detail.findViewById(R.id.banner)));

        assertEquals("面向青年创业团队的孵化园区，配套齐全。", text(detail, R.id.tv_introduction));
        // The company tab replaces the intro text; choosing the project tab restores the first
        // text, so the tabs share one TextView.
        detail.findViewById(R.id.rb_company).performClick();
        assertEquals("由前海管理局与合作方共同运营。", text(detail, R.id.tv_introduction));
        detail.findViewById(R.id.rb_project).performClick();
        assertEquals("面向青年创业团队的孵化园区，配套齐全。", text(detail, R.id.tv_introduction));
    }

    @Test
    public void collectAsksLoginFirstThenCollectsAndUncollects() throws Exception {
        // Logged out here: the click must open the login prompt and leave the box unchecked.
        CheckBox loggedOut = detail("1").findViewById(R.id.cb_collection);
        loggedOut.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("系统检测到您还未登录，请先登录", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertFalse(loggedOut.isChecked());
        ask.findViewById(R.id.confirm_btn).performClick();
        // Confirming the prompt leads to SMS login, and no collection row was written.
        next(LoginSmsActivity.class);
        assertFalse(collected("1"));

        Park.login(server, "13800000001");
        // After login, room 4 opens already checked because the server holds a collection of it
        // for this user.
        assertTrue(((CheckBox) detail("4").findViewById(R.id.cb_collection)).isChecked());
        CheckBox collect = detail("1").findViewById(R.id.cb_collection);
        collect.performClick();
        Park.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected("1"));
        // Both the toast and the box's own label follow the state: 已收藏 when collected, 收藏 after
        // uncollecting.
        assertEquals("已收藏", collect.getText().toString());
        collect.performClick();
        Park.await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected("1"));
        assertEquals("收藏", collect.getText().toString());
    }

    /** Apply from room 1's detail: prefilled, ticking collected room 4 adds it, submit stores both. */
    @Test
    public void applyPrefillsAddsTickedRoomAndSubmits() throws Exception {
        Park.login(server, "13800000001");
        // The apply button starts InvestmentApplyActivity; its intent is taken and rebuilt so the
        // form runs with the same extras.
        detail("1").findViewById(R.id.btn_apply).performClick();
        InvestmentApplyActivity apply = Robolectric.buildActivity(InvestmentApplyActivity.class,
                next(InvestmentApplyActivity.class)).setup().get();
        // Name, phone and company come prefilled from the logged-in user's data.
        assertEquals("张伟", text(apply, R.id.et_name));
        assertEquals("13800000001", text(apply, R.id.et_phone));
        assertEquals("前海数科有限公司", text(apply, R.id.et_company));
        assertEquals("3888", text(apply, R.id.tv_money)); // 2.16 元 × 60 ㎡ × 30 天, in decimal
        ListView rooms = apply.findViewById(R.id.lv_collection);
        Park.await(() -> rooms.getCount() == 3); // header, collected room 4, footer
        // Position 1 is room 4, the only collected room; a click toggles its tick. 4 × 150 × 30 =
        // 18000, plus 3888 gives 21888.00, now shown with two decimals.
        rooms.performItemClick(null, 1, 1);
        assertEquals("21888.00", text(apply, R.id.tv_money)); // + 4 元 × 150 ㎡ × 30 天
        rooms.performItemClick(null, 1, 1);
        assertEquals("3888.00", text(apply, R.id.tv_money));
        // A third click ticks room 4 again, so the submission carries both rooms.
        rooms.performItemClick(null, 1, 1);

        apply.findViewById(R.id.btn_demand_commit).performClick();
        // The form was built directly, so its next activity is read from the application's
        // records.
        Park.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(InvestmentActivity2.class);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.stored("applies").get(0);
        // Room 1 from the detail comes first, then the ticked room 4.
        assertEquals("[{\"housingId\":\"1\"},{\"housingId\":\"4\"}]", stored.get("enterApplyHousingList").toString());
        // 1001 is the user id the server holds for the logged-in phone; collected() checks the
        // same id.
        assertEquals("1001", stored.get("userId").getAsString());
        assertEquals("张伟", stored.get("contacts").getAsString());
    }

    @Test
    public void demandPickersFillRowsAndSubmitStoresDemand() throws Exception {
        // Built without a login; the demand form needs none.
        InvestmentDemandActivity demand = Robolectric.buildActivity(InvestmentDemandActivity.class).setup().get();
        pick(demand.findViewById(R.id.ll_use), "住宅");
        pick(demand.findViewById(R.id.ll_expect_area), "200-300");
        pick(demand.findViewById(R.id.ll_expect_floor), "10-20层");
        assertEquals("住宅", text(demand, R.id.tv_use));
        assertEquals("200-300", text(demand, R.id.tv_expect_area));
        assertEquals("10-20层", text(demand, R.id.tv_expect_floor));
        ((EditText) demand.findViewById(R.id.et_name)).setText("赵敏");
        ((EditText) demand.findViewById(R.id.et_company)).setText("前海测试有限公司");
        ((EditText) demand.findViewById(R.id.et_phone)).setText("13900000009");
        ((EditText) demand.findViewById(R.id.et_remark)).setText("近地铁");

        demand.findViewById(R.id.btn_demand_commit).performClick();
        // A successful submit closes the form, so its finishing marks when the server has
        // answered.
        Park.await(demand::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.stored("demands").get(0);
        assertEquals("赵敏", stored.get("contacts").getAsString());
        assertEquals("前海测试有限公司", stored.get("companyName").getAsString());
        assertEquals("13900000009", stored.get("phone").getAsString());
        assertEquals("近地铁", stored.get("remark").getAsString());
        // The picked labels are stored as they are shown: use as purpose, area as acreage, floor
        // as floor.
        assertEquals("住宅", stored.get("purpose").getAsString());
        assertEquals("200-300", stored.get("acreage").getAsString());
        assertEquals("10-20层", stored.get("floor").getAsString());
    }

    /**
     * The room id travels in the build_key extra.
     */
    private static InvestmentDetailActivity detail(String id) throws InterruptedException {
        InvestmentDetailActivity detail = Robolectric.buildActivity(InvestmentDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                        .putExtra("build_key", id)).setup().get();
        // The name stays empty until the detail reply arrives, so a non-empty name means the data
        // is in.
        Park.await(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when a stored row has this housing id and user 1001; compares as strings and
     * returns false when there are no rows.
     */
    private boolean collected(String housingId) {
        for (JsonObject row : server.stored("collections")) {
            if (housingId.equals(row.get("housingId").getAsString()) && "1001".equals(row.get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
