package com.mivobex.qianhai.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivobex.qianhai.Park;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.Record;
import com.mivobex.qianhai.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;


/**
 * The housing list (InvestmentActivity2) against the park-server stand-in: its banners, the
 * recommend strip, the next page on a pull at the list's end, each filter, the demand button; and
 * the housing showcase.
 */
@RunWith(RobolectricTestRunner.class)
public class HousingListTest extends Park {

    private InvestmentActivity2 list;

    @Test
    public void listShowsBannersRecommendsNextPageOnPullAndDemand() throws Exception {
        open();
        assertRows(ids(1, 10));
        ViewGroup top = list.findViewById(R.id.banner), middle = list.findViewById(R.id.banner2);
        Park.await(() -> pages(top) == 2 && pages(middle) == 1);
        top.performClick();
        assertEquals(Urls.WEB_LOCATION + Urls.adDetail + "201", next(WebActivity.class).getStringExtra("url"));
        middle.performClick();
        assertEquals(server.base() + "/h5/swap-office.html", next(WebActivity.class).getStringExtra("url"));

        RecyclerView strip = list.findViewById(R.id.rv_custom_view);
        assertEquals(5, strip.getAdapter().getItemCount());
        Park.await(() -> strip.findViewHolderForAdapterPosition(1) != null);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("7", next(InvestmentDetailActivity.class).getStringExtra("build_key"));

        pull();
        assertRows(ids(1, 20));
        pull();
        assertRows(ids(1, 25));

        list.findViewById(R.id.btn_demand).performClick();
        next(InvestmentDemandActivity.class);
    }

    /** A pull whose page fails to load asks for that same page on the next pull. */
    @Test
    public void pullAfterAFailedPageAsksForItAgain() throws Exception {
        open();
        String page = Urls.getRecordList;
        Urls.getRecordList = page + "-gone"; // the server answers 404
        try {
            pull();
            Thread.sleep(300);
            Park.await(() -> true);
        } finally {
            Urls.getRecordList = page;
        }
        assertRows(ids(1, 10));
        pull();
        assertRows(ids(1, 20));
    }

    /** Price and area from the in-list bar, each picked after a pull: matching rooms from page 1. */
    @Test
    public void priceAndAreaShowOnlyMatchingRoomsFromFirstPage() throws Exception {
        open();
        pull();
        assertRows(ids(1, 20));
        pick(inListBar(R.id.tv_prise), "5-8元/㎡/天");
        assertRows(ids(6, 13));
        pick(inListBar(R.id.tv_area), "100-300㎡");
        assertRows("6,12,13");

        open();
        pull();
        assertRows(ids(1, 20));
        pick(inListBar(R.id.tv_area), "100-300㎡");
        assertRows("3,4,5,6,12,13,14,22,23,24");
    }

    /** The "more" sheet (use; floor, use and decoration), its reset, a project, the fixed bar's price. */
    @Test
    public void moreResetProjectAndFixedBarPrice() throws Exception {
        open();
        pull();
        more("办公");
        assertRows("1,2,4,7,9,11,12,13,15,16");
        pull();
        assertRows("1,2,4,7,9,11,12,13,15,16,18,19,21,23,24");
        more();
        assertRows(ids(1, 10));
        pull();
        assertRows(ids(1, 20));

        TextView project = inListBar(R.id.tv_project);
        pick(project, "前海嘉里中心");
        assertRows(ids(11, 19));
        assertEquals("前海嘉里中心", project.getText().toString());
        more("21-40层", "办公", "精装");
        assertRows("16,18,19");
        more();
        assertRows(ids(11, 19));
        pick(list.findViewById(R.id.float_bar).findViewById(R.id.tv_prise), "8-15元/㎡/天");
        assertRows(ids(14, 19));
    }

    /** A recommend reply with a non-zero code (the detail route without an id answers code 1). */
    @Test
    public void listLoadsWhenRecommendReplyIsNotOk() throws Exception {
        String recommend = Urls.getRecommendList;
        Urls.getRecommendList = Urls.getRecommendDetail;
        try {
            open();
            assertRows(ids(1, 10));
            assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_custom_view)).getAdapter().getItemCount());
        } finally {
            Urls.getRecommendList = recommend;
        }
    }

    @Test
    public void showcaseOpensWithItsBanners() {
        InvestmentActivity showcase = Robolectric.buildActivity(InvestmentActivity.class).setup().get();
        ViewGroup top = showcase.findViewById(R.id.banner);
        assertEquals(3, pages(top));
        assertEquals(3, pages(showcase.findViewById(R.id.banner2)));
        for (int id : new int[]{R.id.banner, R.id.banner2}) {
            ViewGroup pages = (ViewGroup) ((ViewGroup) showcase.findViewById(id)).getChildAt(0);
            for (int i = 0; i < pages.getChildCount(); i++) {
                assertNotNull(((ImageView) pages.getChildAt(i)).getDrawable());
            }
        }
        top.performClick();
        assertEquals("你点了第1张轮播图", ShadowToast.getTextOfLatestToast());
    }

    private void open() throws InterruptedException {
        list = Robolectric.buildActivity(InvestmentActivity2.class).setup().get();
        Park.await(() -> !rows().isEmpty());
    }

    /** Ids of the rooms the list shows, in order. */
    private String rows() {
        ListView lv = list.findViewById(R.id.lv_investment);
        StringBuilder out = new StringBuilder();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            out.append(out.length() > 0 ? "," : "").append(((Record) lv.getItemAtPosition(i)).getId());
        }
        return out.toString();
    }

    private void assertRows(String expected) throws InterruptedException {
        try {
            Park.await(() -> expected.equals(rows()));
        } catch (AssertionError timedOut) {
            // the comparison below tells what is shown instead
        }
        assertEquals(expected, rows());
    }

    private static String ids(int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i <= to; i++) {
            out.append(i > from ? "," : "").append(i);
        }
        return out.toString();
    }

    /** A view of the filter bar in the list's header (list rows have their own tv_prise, tv_area). */
    private <T extends View> T inListBar(int id) {
        return ((View) list.findViewById(R.id.tv_project).getParent()).findViewById(id);
    }

    /** Drags the list up until it is at its end, then once more: the pull that loads more. */
    private void pull() {
        View layout = list.findViewById(R.id.refreshLayout);
        ListView lv = list.findViewById(R.id.lv_investment);
        for (int i = 0; i < 30 && lv.canScrollVertically(1); i++) {
            drag(layout);
        }
        drag(layout);
    }

    private static void drag(View view) {
        float x = view.getWidth() / 2f, from = view.getHeight() * 0.9f, to = view.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a picker, then the entry showing the label in the list it opens. */
    static void pick(View picker, String label) {
        picker.performClick();
        ListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_use);
        for (int i = 0; i < entries.getCount(); i++) {
            TextView entry = entries.getAdapter().getView(i, null, entries).findViewById(R.id.tv_use);
            if (label.equals(entry.getText().toString())) {
                entries.performItemClick(entry, i, i);
                return;
            }
        }
        fail("no entry " + label);
    }

    /** The "more" sheet: checks the buttons with these labels and confirms; none resets. */
    private void more(String... labels) {
        inListBar(R.id.tv_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.rg_floor, R.id.rg_use, R.id.rg_decoration}) {
            RadioGroup group = sheet.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton button = (RadioButton) group.getChildAt(i);
                if (Arrays.asList(labels).contains(button.getText().toString())) {
                    button.performClick();
                }
            }
        }
        sheet.findViewById(labels.length == 0 ? R.id.btn_investment_reset : R.id.btn_investment_insure).performClick();
    }

    /** Images a banner shows (its first child holds one view per image). */
    static int pages(View banner) {
        return ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildCount();
    }

    static Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
