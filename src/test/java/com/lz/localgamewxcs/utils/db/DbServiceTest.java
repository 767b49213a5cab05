/*
 * Runs DbService against a fresh database for each Robolectric application: saving wrong answers
 * per user, type and class, counting them for a list of class ids, deleting one, and saving,
 * reading and removing favourite questions. Rows belong to the userid held in
 * SharedPreferencesUtil, so changing it hides another user's rows.
 */
package com.lz.localgamewxcs.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgamewxcs.bean.CtMxBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {
    private Context mContext;

    @Before
    public void setUp() {
        // DbService keeps the helper of the first context it saw; each test has a new application.
        ReflectionHelpers.setStaticField(DbService.class, "instance", null);
        mContext = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(mContext).setUserid("1001");
    }

    /**
     * Question and options are given percent-encoded; the favourite query is checked to return
     * them decoded.
     */
    private static TiMuBean timu(String tid, String tmtype, String answer) {
        TiMuBean bean = new TiMuBean();
        bean.setTid(tid);
        bean.setTmtype(tmtype);
        bean.setTimu("%E6%9D%8E%E7%99%BD");
        bean.setAnswer(answer);
        bean.setOptiona("%E5%94%90");
        bean.setOptionb("%E5%AE%8B");
        return bean;
    }

    @Test
    public void wrongAnswerIsStoredOncePerUserAndDeleted() {
        DbService db = DbService.getInstance();
        assertEquals(1, db.insertCTMX(mContext, "fltz", "22", timu("7", "tk", "x")));
        // A second insert of the same question also returns 1 but leaves one row.
        assertEquals(1, db.insertCTMX(mContext, "fltz", "22", timu("7", "tk", "x")));
        db.insertCTMX(mContext, "zhlx", "0", timu("8", "xz", "A"));

        List<CtMxBean> rows = db.queryCtMxById(mContext, "fltz", "22");
        assertEquals(1, rows.size());
        assertEquals("7", rows.get(0).getTid());
        assertEquals("tk", rows.get(0).getTmtype());
        // queryCtCnt("22") counts the fltz row of class 22 and the zhlx row of class 0, giving 2.
        assertEquals(2, db.queryCtCnt(mContext, "22"));

        // another user sees none of them
        SharedPreferencesUtil.getInstance(mContext).setUserid("1002");
        // Rows are filtered by the current userid.
        assertEquals(0, db.queryCtMxById(mContext, "fltz", "22").size());
        SharedPreferencesUtil.getInstance(mContext).setUserid("1001");

        assertTrue(db.deleteCtmx(mContext, "fltz", "22", "tk", "7"));
        assertEquals(0, db.queryCtMxById(mContext, "fltz", "22").size());
        // Only the class 0 row is left in the count.
        assertEquals(1, db.queryCtCnt(mContext, "22"));
    }

    @Test
    public void wrongCountTakesEveryClassOfTheList() {
        DbService db = DbService.getInstance();
        db.insertCTMX(mContext, "fltz", "10", timu("7", "tk", "x"));
        db.insertCTMX(mContext, "fltz", "22", timu("8", "tk", "x"));
        db.insertCTMX(mContext, "zhlx", "0", timu("9", "xz", "A"));
        db.insertCTMX(mContext, "fltz", "23", timu("6", "tk", "x"));
        // the Mine tab passes its classes' ids; class 0 is counted too
        assertEquals(3, db.queryCtCnt(mContext, "10,22"));
    }

    @Test
    public void favouriteKeepsTheChoiceTextAndRefusesADuplicate() {
        DbService db = DbService.getInstance();
        assertTrue(db.insertCollectTm(mContext, timu("9", "xz", "B")));
        // The second insert of tid 9 is refused and returns false.
        assertFalse(db.insertCollectTm(mContext, timu("9", "xz", "B")));
        assertTrue(db.hasCollectTm(mContext, "9"));
        assertEquals(1, db.queryCollectTmCnt(mContext));

        List<TiMuBean> all = db.queryAllCollectTm(mContext);
        assertEquals("李白", all.get(0).getTimu());
        // The answer letter B comes back as the decoded text of option b.
        assertEquals("宋", all.get(0).getAnswer());
        assertTrue(all.get(0).isHasCollection());

        assertTrue(db.removeCollectTm(mContext, "9"));
        // After removal both the lookup and the count drop to none.
        assertFalse(db.hasCollectTm(mContext, "9"));
        assertEquals(0, db.queryCollectTmCnt(mContext));
    }
}
