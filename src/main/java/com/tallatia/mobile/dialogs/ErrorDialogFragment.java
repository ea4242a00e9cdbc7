/*
 * Shows a fixed-title alert with a message given to newInstance, which stores it in the arguments
 * bundle. onCreateDialog reads the message back from there, and it does so again when the fragment
 * is recreated.
 */
package com.tallatia.mobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallatia.mobile.R;

/**
 * Shows an error message with an OK button.
 */
public class ErrorDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    /**
     * This is the way to supply the message, because a fragment built with the bare constructor
     * has no arguments for onCreateDialog to read.
     */
    public static ErrorDialogFragment newInstance(String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_title)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
