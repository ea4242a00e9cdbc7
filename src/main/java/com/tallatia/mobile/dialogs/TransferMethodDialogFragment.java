/*
 * Shows the option strings passed to newInstance as a tappable list and reports the chosen string
 * to the host activity through the nested OptionSelectListener. The list is kept in the arguments
 * bundle, so it is still there when the fragment is recreated.
 */
package com.tallatia.mobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallatia.mobile.R;

import java.util.ArrayList;

/**
 * Lets the user choose one of the given transfer options; the choice calls back the activity,
 * which must implement {@link OptionSelectListener}.
 */
public class TransferMethodDialogFragment extends DialogFragment {
    private static final String ARG_OPTIONS = "options";

    public static TransferMethodDialogFragment newInstance(ArrayList<String> options) {
        TransferMethodDialogFragment fragment = new TransferMethodDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list is final so the click listener can map the tapped index back to it. The array
        // given to setItems keeps the same order, so with options ["A","B"] a tap on the second
        // row sends "B".
        final ArrayList<String> options = getArguments().getStringArrayList(ARG_OPTIONS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.transfer_method)
                .setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OptionSelectListener) getActivity()).onOptionSelected(options.get(which));
                    }
                })
                .create();
    }

    public interface OptionSelectListener {
        public void onOptionSelected(String option);
    }
}
