/*
 * Shows an OK/Cancel question whose title resource id and message text newInstance stores in the
 * arguments bundle, and onCreateDialog reads them back. Only OK reaches the activity, through the
 * nested OkListener. Cancel has no listener and only dismisses the dialog.
 */
package com.tallatia.mobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks a question with OK and Cancel; OK calls back the activity, which must implement
 * {@link OkListener}.
 */
public class QuestionDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * titleResId must name a string resource, since onCreateDialog passes the int to
     * setTitle(int). A fragment built with the bare constructor has no arguments to read.
     */
    public static QuestionDialogFragment newInstance(int titleResId, String message) {
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The cast happens at click time, so whichever activity hosts the fragment
                    // then must implement OkListener.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OkListener) getActivity()).onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface OkListener {
        public void onOk();
    }
}
