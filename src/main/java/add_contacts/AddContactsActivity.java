/*
 * Hosts five contact-source pages in a tabbed swipe view and keeps the action bar title in step
 * with the visible page. onCreate builds the five fragments once and stores them in a list whose
 * order fixes each tab's position, then hands that list to an inner state pager adapter. A pair of
 * listeners links the tab strip and the pager, so a swipe moves the tab and a tab tap moves the
 * page. A separate page listener resets the title for each position and rebuilds the options menu.
 * Back steps one page left, and a second press within the time window opens the main screen.
 */
package add_contacts;

import fenvirio.AllCtsFrgmnt;

import add_contact.AddCtFrgmnt;

import sollelio.GoogleCtsFrgmnt;

import obtatra.PhoneCtsFrgmnt;

import rennoto.WhatsappCtsFrgmnt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;

import utils.Globals;

public class AddContactsActivity extends AppCompatActivity {

    private String mTitle;
    private TabItem mTitemNewContact;
    private TabItem mTitemPhoneContacts;
    private TabItem mTitemGoogleContacts;
    private TabItem mTitemWappContacts;
    private TabItem mTitemAllContacts;
    private ViewPager mViewPager;
    private Activity mActivity = this;
    private LinearLayout mLinLay;
    private AddCtFrgmnt cntctFrgm;
    private PhoneCtsFrgmnt phoneFrgm;
    private GoogleCtsFrgmnt googleFrgm;
    private WhatsappCtsFrgmnt whatsappFrgm;
    private AllCtsFrgmnt allFrgm;
    /**
     * Used as the offscreen page limit; with five pages this lets the pager keep every other page
     * alive instead of recreating it on a swipe.
     */
    private int PAGES_COUNT = 5;
    /**
     * Insertion order is the tab order: index 0 is the new-contact page and index 4 the last one,
     * and both the adapter and the title switch rely on these indexes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Static, so the last back-press time is shared by every instance of this screen and survives
     * its recreation within the same process.
     */
    private static long back_pressed;
    /**
     * Holds the last position the adapter built a page for, which need not be the visible page
     * because of offscreen preloading; it is -1 before any page is built.
     */
    int mOptionsMenuFlag = -1;

    public AddContactsActivity() {
    }

    public AddContactsActivity(String title) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contacts_layout);

        mTitle = getResources().getString(R.string.add_new_guest);
        setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
        Intent mIntent = getIntent();
        if (savedInstanceState != null){
            Bundle mBundle = mIntent.getExtras();
        }

        mViewPager = findViewById(R.id.container);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        // Paired with the next line: the pager forwards page changes to the tabs, and tab
        // selections drive the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mTitemNewContact = findViewById(R.id.tabItemNewContact);
        mTitemPhoneContacts = findViewById(R.id.tabItemPhoneContacts);
        mTitemGoogleContacts = findViewById(R.id.tabItemGoogleContacts);
        mTitemWappContacts = findViewById(R.id.tabItemWappContacts);
        mTitemAllContacts = findViewById(R.id.tabItemtabAllContacts);

        cntctFrgm = new AddCtFrgmnt();
        phoneFrgm = new PhoneCtsFrgmnt();
        googleFrgm = new GoogleCtsFrgmnt();
        whatsappFrgm = new WhatsappCtsFrgmnt();
        allFrgm = new AllCtsFrgmnt();

        fragments.add(cntctFrgm);
        fragments.add(phoneFrgm);
        fragments.add(googleFrgm);
        fragments.add(whatsappFrgm);
        fragments.add(allFrgm);

        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // Runs alongside the tab-sync listener; each known position picks its title string,
        // reapplies the colours and invalidates the options menu so the menu is rebuilt for that
        // page, while a position outside 0 to 4 leaves the title unchanged.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (position == 0){
                    mTitle = getResources().getString(R.string.add_new_guest);
                    setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
                    invalidateOptionsMenu();
                }else if (position == 1){
                    mTitle = getResources().getString(R.string.phone_contacts);
                    setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
                    invalidateOptionsMenu();
                }else if (position == 2){
                    mTitle = getResources().getString(R.string.google_contacts);
                    setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
                    invalidateOptionsMenu();
                }else if (position == 3){
                    mTitle = getResources().getString(R.string.whatsapp_contacts);
                    setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
                    invalidateOptionsMenu();
                }else if (position == 4){
                    mTitle = getResources().getString(R.string.fenvirio);
                    setTitleAndBaseColor(mTitle, Globals.COLOR_PRIMARY_DARK);
                    invalidateOptionsMenu();
                }
            }
        });
        mViewPager.setOffscreenPageLimit(PAGES_COUNT);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
     * colour constants must be valid colour strings; the action bar gets the given background, and
     * a span from 0 to the title's length tints the whole title with the accent colour.
     */
    private void setTitleAndBaseColor(String title, String color){
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color));
        this.getSupportActionBar().setBackgroundDrawable(colorDrawable);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.getSupportActionBar().setTitle(text);
    }

    class MyPageAdapter extends FragmentStatePagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Records the position the pager is building, which may be a neighbouring page being
            // preloaded rather than the one on screen.
            mOptionsMenuFlag = position;
            // Returns the instance created in onCreate rather than a new one, so each position
            // always maps to the same fragment object.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Delegates the tab label to the page itself through BaseFragment.getTitle.
            BaseFragment customPagerEnum = (BaseFragment) fragments.get(position);
            return customPagerEnum.getTitle();
        }

    }


    @Override
    public void onBackPressed() {
        // A second back press within two seconds returns to the main screen and closes this one
        if (back_pressed + 2000 > System.currentTimeMillis()){
            startActivity(new Intent(this, MainActivity.class));
            finish();

        }else {
            // Covers a first press or one after the window: the pager steps one page to the left.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }

        // Stamped on every press; after a first press at 10000 ms, a second at 11500 ms opens the
        // main screen since 12000 > 11500, while one at 12500 ms just steps back again.
        back_pressed = System.currentTimeMillis();
    }
}
