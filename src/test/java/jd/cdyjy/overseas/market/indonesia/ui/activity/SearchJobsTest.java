/*
 * Drives the search activity under Robolectric against the server data and database that the
 * shared AppRun rule provides. It checks hot keywords, suggestions while typing, recent searches
 * saved through DbHelper, and the goods-list launches that searching causes. Each test opens the
 * screen with open() and then acts on the search box or on rows found by text. Saves finish off
 * the main thread, so the tests wait on the recent-search table before reading it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import static jd.cdyjy.overseas.market.indonesia.ui.activity.GoodsListJobsTest.shown;
import static jd.cdyjy.overseas.market.indonesia.ui.activity.GoodsListJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.overseas.market.indonesia.AppRun;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbSearch;

/** The search screen: hot keywords, suggestions while typing, recent searches, opening the goods list. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * AppRun's shared rule wraps each test, so setup and teardown for every case here come from
     * it.
     */
    @Rule
    public final TestRule run = AppRun.RULE;

    /**
     * Package-private and static so other tests can reuse it; setup() takes the activity through
     * create, start and resume before it is returned.
     */
    static ActivitySearch open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("isfromdetail", false);
        return Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
    }

    @Test
    public void suggestsWhileTypingSavesTheKeywordAndOpensTheGoodsList() throws Exception {
        ActivitySearch search = open();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.attributeContainer);
        // Waits for both the four hot-keyword views and the four saved hot rows, so the screen
        // check below sees a finished load.
        AppRun.until(() -> hot.getChildCount() == 4 && DbHelper.getHotSearch().size() == 4);
        assertTrue(AppRun.screen(search).contains("rice cooker"));

        ((EditText) search.findViewById(R.id.layout_search_title_edit)).setText("case");
        View links = search.findViewById(R.id.acty_search_link);
        AppRun.until(() -> links.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.acty_search_content).getVisibility());
        // A single tap on a suggestion both saves it as a recent keyword and starts the goods
        // list.
        tap(search, "Phone Cases");
        // The save is asynchronous, so the test waits for exactly one row before reading its
        // keyword.
        AppRun.until(() -> DbHelper.getRecentSearch().size() == 1);
        assertEquals("Phone Cases", DbHelper.getRecentSearch().get(0).keyword);
        // next() returns the activity that the suggestion tap started.
        ActivityGoodsList list = (ActivityGoodsList) AppRun.next();
        AppRun.until(() -> shown(list) == 1);
        assertTrue(AppRun.screen(list).contains("Clear Phone Case X1"));
    }

    @Test
    public void aNewKeywordSearchedTwiceIsSavedOnce() throws Exception {
        ActivitySearch search = open();
        EditText box = (EditText) search.findViewById(R.id.layout_search_title_edit);
        box.setText("batik");
        // The second search with the same text must not add a second "batik" row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("tenun");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The worker saves in order, so both earlier saves are done once "tenun" is there.
        AppRun.until(() -> DbHelper.getRecentSearch().stream().anyMatch(s -> "tenun".equals(s.keyword)));
        // One "batik" plus one "tenun" gives 2 rows.
        assertEquals(2, DbHelper.getRecentSearch().size());
    }

    @Test
    public void recentKeepsTheTenNewestAndClearsAndAnEmptyBoxShakes() throws Exception {
        // Seeds ten recent rows k0 to k9 with rising timestamps, so k0 is the oldest and k9 the
        // newest.
        for (int i = 0; i < 10; i++) {
            TbSearch old = new TbSearch();
            old.type = TbSearch.SEARCH_RECENT;
            old.keyword = "k" + i;
            old.datetime = "2026-01-01 00:00:0" + i;
            DbHelper.saveSearch(old);
        }
        ActivitySearch search = open();
        // A click on the search icon with an empty box must start the shake animation and open
        // nothing.
        search.findViewById(R.id.layout_search_title_edt_img).performClick();
        assertNotNull(search.findViewById(R.id.layout_search_title_root).getAnimation());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditText box = (EditText) search.findViewById(R.id.layout_search_title_edit);
        box.setText("batik");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The worker saves the new row, then deletes the oldest.
        AppRun.until(() -> "batik".equals(DbHelper.getRecentSearch().get(0).keyword) && DbHelper.getRecentSearch().size() == 10);
        List<TbSearch> recent = DbHelper.getRecentSearch();
        // Newest first, after "batik" is added and k0 is dropped: batik, k9, k8 … k1, so index 9
        // holds k1.
        assertEquals("k1", recent.get(9).keyword);
        // The keyword search also started the goods list.
        assertEquals(ActivityGoodsList.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity reads the saved rows and builds one row view for each of the ten.
        ActivitySearch again = open();
        ViewGroup rows = (ViewGroup) again.findViewById(R.id.acty_search_recent);
        assertEquals(10, rows.getChildCount());
        tap(again, "batik");
        // The tapped recent keyword is sent as the "key" extra.
        assertEquals("batik", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("key"));
        // Clearing must empty both the row views and the table.
        tap(again, again.getString(R.string.search_clear));
        assertEquals(0, rows.getChildCount());
        assertTrue(DbHelper.getRecentSearch().isEmpty());
    }
}
