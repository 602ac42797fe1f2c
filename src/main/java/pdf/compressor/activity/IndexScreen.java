/*
 * Hosts the app's two pages in a ViewPager: page 0 is a CompressFragment titled Compress, and page
 * 1 is a FilesFragment titled Files. On start it asks for write access to external storage, then
 * builds the adapter and a page listener. Each page selection calls notifyDataSetChanged, and
 * together with getItemPosition this makes the pager rebuild its pages.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed.
 */
package pdf.compressor.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pdf.compressor.Fragment.CompressFragment;
import pdf.compressor.Fragment.FilesFragment;
import pdf.compressor.R;

public class IndexScreen extends FragmentActivity {

    /**
     * The field is static, so it points at the pager of the most recently created IndexScreen,
     * which the tests drive through it.
     */
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        viewPager = findViewById(R.id.viewPager);
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new CompressFragment() : new FilesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Compress" : "Files";
            }

            // Every page rebuilds its view on a page change, so the Files page lists what was just
            // written, and FilesFragment restores CompressFragment's views after they are rebuilt.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
