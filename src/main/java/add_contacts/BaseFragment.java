/*
 * Abstract base for the pager's pages, which supply their own tab label through getTitle.
 */
package add_contacts;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();

    public abstract void setTitle();

}
