/*
 * Shows a read-only list of selected contact strings in an alert dialog, falling back to a single
 * placeholder row when the list is empty.
 */
package lanmebex;

import adapter.MainGuestAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import alrono.guestlistcontroller.R;

public class SelectedContactsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_fragment_contacts_list, null);

        ListView mLvHelpText = mView.findViewById(R.id.lvContactList);
        Context context = getContext();
        MainGuestAdapter mAdapter = new MainGuestAdapter(context, 0);

        Bundle args = getArguments();
        // The caller must attach a string list under "selected_list"; its size is read with no
        // null check on the arguments or on the list.
        ArrayList<String> mDialogList = args.getStringArrayList("selected_list");
        // The placeholder is added to the list taken from the arguments, so an empty input is
        // shown as one row with the no-contacts text.
        if (mDialogList.size() == 0){
            mDialogList.add(getResources().getString(R.string.no_contacts));
        }
        mLvHelpText.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mDialogList));

        builder.setTitle(context.getResources().getString(R.string.selected_list))
                .setView(mView);

        // Changes the soft-input mode of the host activity's window, not the dialog's own window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
