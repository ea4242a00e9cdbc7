/*
 * Asks a fixed yes/no question and forwards the answer to the hosting activity by casting it to
 * the nested YesNoListener. No arguments are needed, because the title and message come from
 * resources. The activity is looked up when a button is clicked, so after recreation the answer
 * reaches the activity that hosts the fragment at that moment.
 */
package com.tallatia.mobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallatia.mobile.R;

/**
 * Asks whether to enable push notifications; the answer calls back the activity, which must
 * implement {@link YesNoListener}.
 */
public class PushDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.push_title)
                .setMessage(R.string.push_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // getActivity() is cast on each click, so a host that does not implement
                    // YesNoListener fails here with a ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((YesNoListener) getActivity()).onYes();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((YesNoListener) getActivity()).onNo();
                    }
                })
                .create();
    }

    /**
     * Implemented by the hosting activity; onYes and onNo each match one button, and nothing else
     * is reported.
     */
    public interface YesNoListener {
        public void onYes();
        public void onNo();
    }
}
