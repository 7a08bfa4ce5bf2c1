/*
 * Manages two child panes, the master in R.id.container_master and the detail in
 * R.id.container_detail. Each pane is described by a FragmentInfo that holds its tag, class name,
 * arguments and live fragment. On a fresh start onCreate reads these from the arguments built by
 * createArguments; on recreation it reads the parcelled FragmentInfo values from saved state
 * instead. onViewCreated then reattaches restored panes by tag and instantiates any missing pane,
 * all in one transaction. showMaster, replaceMaster and showDetail swap panes later, and the home
 * item pops the child back stack that showMaster pushes onto.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calralix.job.arbeit.android.R;

/**
 *리스트화면관련
 */
public class MasterDetailFragment extends BaseMenuFragment implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {

    /**
     * The TAG, CLASS and ARGS keys fill the arguments in createArguments; the INFO keys hold the
     * parcelled FragmentInfo in saved state.
     */
    protected static final String KEY_MASTER_TAG = "MasterDetailFragment.KEY_MASTER_TAG";
    protected static final String KEY_DETAIL_TAG = "MasterDetailFragment.KEY_DETAIL_TAG";
    protected static final String KEY_MASTER_ARGS = "MasterDetailFragment.KEY_MASTER_ARGS";
    protected static final String KEY_DETAIL_ARGS = "MasterDetailFragment.KEY_DETAIL_ARGS";
    protected static final String KEY_MASTER_CLASS = "MasterDetailFragment.KEY_MASTER_CLASS";
    protected static final String KEY_DETAIL_CLASS = "MasterDetailFragment.KEY_DETAIL_CLASS";
    protected static final String KEY_MASTER_INFO = "MasterDetailFragment.KEY_MASTER_INFO";
    protected static final String KEY_DETAIL_INFO = "MasterDetailFragment.KEY_DETAIL_INFO";

    /**
     * Null when no pane of that kind was configured; onViewCreated then adds nothing for it.
     */
    private FragmentInfo masterInfo;
    private FragmentInfo detailInfo;

    /**
     * Builds the arguments that onCreate reads back. A pane whose class is null gets no FragmentInfo
     * there, so that pane is never created.
     */
    public static Bundle createArguments(String masterTag,
                                         Class<?> masterClass, Bundle masterArgs,
                                         String detailTag,
                                         Class<?> detailClass, Bundle detailArgs) {
        Bundle b = new Bundle();

        b.putString(KEY_MASTER_TAG, masterTag);
        // Only the class name is stored. Fragment.instantiate later instantiates the pane from this string,
        // so the class must be resolvable by that name.
        b.putString(KEY_MASTER_CLASS, (masterClass != null) ? masterClass.getName() : null);
        b.putBundle(KEY_MASTER_ARGS, masterArgs);

        b.putString(KEY_DETAIL_TAG, detailTag);
        b.putString(KEY_DETAIL_CLASS, (detailClass != null) ? detailClass.getName() : null);
        b.putBundle(KEY_DETAIL_ARGS, detailArgs);

        return b;
    }

    /**
     * Detail tag, class and args are all null, so onCreate creates no detailInfo and only the
     * master pane is added.
     */
    public static Bundle createMasterArguments(String masterTag, Class<?> masterClass, Bundle masterArgs) {
        return createArguments(masterTag, masterClass, masterArgs,
                null, null, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must contain container_master and container_detail, the ids that the panes
        // are added into.
        return inflater.inflate(R.layout.fragment_master_detail, container, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the child back stack and is always consumed, even when the stack is empty and
        // the pop does nothing.
        if (item.getItemId() == android.R.id.home) {
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the tag, class name and args go into the parcel, never the fragment reference.
        // After recreation, onViewCreated has to find the fragment again by its tag.
        outState.putParcelable(KEY_MASTER_INFO, masterInfo);
        // A null detailInfo is stored as null, and onCreate reads null back.
        outState.putParcelable(KEY_DETAIL_INFO, detailInfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final androidx.fragment.app.FragmentManager fm = getChildFragmentManager();


        // 회전시 재설정
        if (savedInstanceState != null) {
            // The restored instance is found by its tag and gets the same target as before. A pane
            // found under no tag stays null and is created again below.
            if (masterInfo != null) {
                // masterInfo here is the copy onCreate restored from saved state, since onCreate
                // runs before onViewCreated. The menu visibility is copied again so the pane
                // follows the parent's current state.
                masterInfo.fragment = fm.findFragmentByTag(masterInfo.tag);
                if (masterInfo.fragment != null) masterInfo.fragment.setMenuVisibility(isMenuVisible());
            }

            if (detailInfo != null) {
                detailInfo.fragment = fm.findFragmentByTag(detailInfo.tag);
                if (detailInfo.fragment != null) detailInfo.fragment.setMenuVisibility(isMenuVisible());
            }
        }

        // ft stays null unless at least one pane needs adding, so no empty transaction is
        // committed, and both panes share one commit.
        androidx.fragment.app.FragmentTransaction ft = null;

        if (masterInfo != null &&
            masterInfo.fragment == null) {
            ft = fm.beginTransaction();
            // Fragment.instantiate builds the pane from the stored class name and sets the stored
            // args as its arguments.
            masterInfo.fragment = Fragment.instantiate(getActivity(), masterInfo.className, masterInfo.args);
            // 마스터 화면을 작성한후의 지정
            masterInfo.fragment.setMenuVisibility(isMenuVisible());

            ft.add(R.id.container_master, masterInfo.fragment, masterInfo.tag);
        }


        if (detailInfo != null
            && detailInfo.fragment == null) {
            // A transaction is begun here only when the master step did not begin one.
            if (ft == null) {
                ft = fm.beginTransaction();
            }
            detailInfo.fragment = Fragment.instantiate(getActivity(), detailInfo.className, detailInfo.args);
            detailInfo.fragment.setMenuVisibility(isMenuVisible());
            ft.add(R.id.container_detail, detailInfo.fragment, detailInfo.tag);
        }


        if (ft != null) {
            ft.commit();
        }
    }

    /**
     * The detail pane is replaced without a back-stack entry. commitAllowingStateLoss lets this
     * run after state is saved, but the change can be lost if the fragment is then restored.
     */
    public void showDetail(String tag, Class<?> cls, Bundle args) {

        // No transaction is started once getActivity() is null or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // detailInfo is replaced before the commit runs, so getDetailFragment returns the new
        // fragment at once, although the transaction executes later.
        this.detailInfo = new FragmentInfo(tag, cls.getName(), args);
        detailInfo.fragment = Fragment.instantiate(getActivity(), cls.getName(), args);

        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(R.id.container_detail, detailInfo.fragment, detailInfo.tag).commitAllowingStateLoss();
    }


    /**
     * Uses commit(), so it must be called before this fragment's state is saved; otherwise the
     * fragment manager throws IllegalStateException.
     */
    public void showMaster(String tag, Class<?> cls, Bundle args) {
        this.masterInfo = new FragmentInfo(tag, cls.getName(), args);
        masterInfo.fragment = Fragment.instantiate(getActivity(), cls.getName(), args);

        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Unlike replaceMaster, this adds the replacement to the back stack with addToBackStack(null), so the
        // previous master can be returned to.
        ft.replace(R.id.container_master, masterInfo.fragment, masterInfo.tag)
          .addToBackStack(null)
          .commit();
    }


    /**
     * Same swap as showMaster, but with no back-stack entry, so home or back cannot return to the
     * previous master.
     */
    public void replaceMaster(String tag, Class<?> cls, Bundle args) {
        this.masterInfo = new FragmentInfo(tag, cls.getName(), args);
        masterInfo.fragment = Fragment.instantiate(getActivity(), cls.getName(), args);

        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(R.id.container_master, masterInfo.fragment, masterInfo.tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        // The listener body in this class is empty; only a subclass that overrides
        // onBackStackChanged acts on these calls.
        fm.addOnBackStackChangedListener(this);

        // Saved state takes priority over the arguments, which are read only on a fresh start.
        if (savedInstanceState != null) {
            this.masterInfo = savedInstanceState.getParcelable(KEY_MASTER_INFO);
            this.detailInfo = savedInstanceState.getParcelable(KEY_DETAIL_INFO);
        } else {
            Bundle args = getArguments();


            if (args != null) {
                final String masterClass = args.getString(KEY_MASTER_CLASS);
                // A null class name means that pane was not requested, so its info stays null.
                if (masterClass != null) {
                    this.masterInfo = new FragmentInfo(args.getString(KEY_MASTER_TAG),
                                                       masterClass, args.getBundle(KEY_MASTER_ARGS));
                }

                final String detailClass = args.getString(KEY_DETAIL_CLASS);

                if (detailClass != null) {
                    this.detailInfo = new FragmentInfo(args.getString(KEY_DETAIL_TAG),
                                                       detailClass, args.getBundle(KEY_DETAIL_ARGS));
                }
            }
        }
    }

    @Override
    public CharSequence getTitle(final Context context) {
        // No title of its own; callers get null.
        return null;
    }

    /**
     * Null when no detail pane is configured; otherwise the fragment last set by onViewCreated or
     * showDetail.
     */
    public Fragment getDetailFragment() {
        return this.detailInfo != null ? detailInfo.fragment : null;
    }

    public Fragment getMasterFragment() {
        return this.masterInfo != null ? masterInfo.fragment : null;
    }

    @Override
    public void onBackStackChanged() {

    }

    /**
     * The fragment field is not parcelled, so a restored FragmentInfo has a null fragment until
     * onViewCreated looks it up by tag.
     */
    protected static final class FragmentInfo implements Parcelable {

        public static final Creator<FragmentInfo> CREATOR = new Creator<FragmentInfo>() {
            @Override
            public FragmentInfo createFromParcel(final Parcel in) {
                return new FragmentInfo(in);
            }

            @Override
            public FragmentInfo[] newArray(final int size) {
                return new FragmentInfo[size];
            }
        };
        public final String tag;
        public final String className;
        public final Bundle args;
        /**
         * Mutable; set by onViewCreated and the show and replace methods.
         */
        public Fragment fragment;

        public FragmentInfo(String tag, String className, Bundle args) {
            this.tag = tag;
            this.className = className;
            this.args = args;
        }


        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(tag);
            dest.writeString(className);
            dest.writeBundle(args);
        }


        /**
         * Reads in the same order writeToParcel writes: tag, className, args. Any change to one
         * must be mirrored in the other.
         */
        public FragmentInfo(final Parcel in) {
            tag = in.readString();
            className = in.readString();
            args = in.readBundle();
        }
    }


}
