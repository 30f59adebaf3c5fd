/*
 * Launches the app as a launcher would and checks MainActivity's pager: three fragments in order,
 * home, works and mine; the home page shows the four tool tiles; and tapping the bottom tabs
 * changes the page and the tabs' selected state.
 */
package com.dallafen.formatfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dallafen.formatfactory.adapter.MainFragmentAdapter;
import com.dallafen.formatfactory.fragment.HomeFragment;
import com.dallafen.formatfactory.fragment.MainFragment;
import com.dallafen.formatfactory.fragment.WorksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestHost {

    @Test
    public void launcherStartsMainActivityWithThreeTabs() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof MainActivity);
        ViewPager pager = activity.findViewById(R.id.vp_main);
        MainFragmentAdapter adapter = (MainFragmentAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof WorksFragment);
        assertTrue(adapter.getItem(2) instanceof MainFragment);

        // texts reads only the pager page in sight, so this is the home page alone.
        List<String> home = AppStart.texts(activity.getWindow().getDecorView());
        assertTrue(home.toString(), home.containsAll(List.of("格式转换", "音频提取", "视频压缩", "视频配音")));

        activity.findViewById(R.id.tv_main_works).performClick();
        // Idling lets the pager switch pages and lay out the new page before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_main_works).isSelected());
        assertTrue(AppStart.texts(adapter.getItem(1).getView()).contains("我的作品"));

        activity.findViewById(R.id.tv_main_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // Choosing the mine tab clears the works tab's selection.
        assertTrue(!activity.findViewById(R.id.tv_main_works).isSelected());
        assertTrue(AppStart.texts(adapter.getItem(2).getView()).contains("会员中心"));
    }
}
