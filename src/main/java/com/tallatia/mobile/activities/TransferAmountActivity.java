/*
 * Second step of a transfer. It takes a quote and its details from the intent or the saved state,
 * offers the counterpart accounts when one side is open, and shows a summary. Continue parses the
 * amount, sends the updated quote, reloads its details, then loads the FX assessment and asks for
 * confirmation in a question dialog; OK executes the transfer and shows its id and status.
 * transferRequest and transferRequestDetails are replaced by each server response, and they are
 * the state saved across recreation.
 */
package com.tallatia.mobile.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.activities.fragments.AccountItemFragment;
import com.tallatia.mobile.dagger.MobileApplication;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.dialogs.QuestionDialogFragment;
import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.TransferService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.FxAssessmentRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestFxAssessmentResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestDetailsResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferResponseResponse;
import com.tallatia.mobile.services.network.v1.entity.TransferAccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestDetailsRepresentation;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestRepresentation;
import com.tallatia.mobile.services.network.v1.entity.TransferResponseRepresentation;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Takes the amount of the quote made by TransferAccountActivity, and its counterpart when none was
 * preselected; then updates the quote, shows its FX for confirmation and executes it.
 */
public class TransferAmountActivity extends ActionBarActivity
        implements AccountItemFragment.OnAccountInteractionListener, QuestionDialogFragment.OkListener {
    @Inject
    protected TransferService transferService;

    /**
     * The current quote: the account choice and the amount change it locally, and the server's
     * copy replaces it after each successful update.
     */
    private TransferRequestRepresentation transferRequest;
    /**
     * Supplies the fee shown in both summaries; it is replaced only after a successful update.
     */
    private TransferRequestDetailsRepresentation transferRequestDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MobileApplication) getApplication()).inject(this);
        setContentView(R.layout.activity_transfer_amount);

        // The quote changes on this screen, so a recreated activity takes it from its saved state.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        transferRequest = (TransferRequestRepresentation) state.getSerializable("transferRequest");
        transferRequestDetails = (TransferRequestDetailsRepresentation) state.getSerializable("transferRequestDetails");

        // The list is added only on a first creation, because after recreation the fragment
        // manager restores the fragment it already holds, and adding it again would show it twice.
        if (savedInstanceState == null && (transferRequest.getSrcAcct() == null || transferRequest.getDstAcct() == null)) {
            // This unchecked cast relies on the sender putting an ArrayList of
            // AccountRepresentation under this key.
            ArrayList<AccountRepresentation> filteredAccounts =
                    (ArrayList<AccountRepresentation>) getIntent().getSerializableExtra("filteredAccounts");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.counterpartContainer, AccountItemFragment.newInstance(false, false, false, filteredAccounts))
                    .commit();
        }
        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuote();
            }
        });
        // Shows the passed or restored quote; a side not yet chosen reads as the choose-account
        // prompt.
        showQuote();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both fields are saved because after an update they differ from the intent's copies, and
        // onCreate reads this bundle first.
        savedInstanceState.putSerializable("transferRequest", transferRequest);
        savedInstanceState.putSerializable("transferRequestDetails", transferRequestDetails);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The quote_summary arguments are source name, destination name, currency code and fee, in
     * that order, and they must match the string resource.
     */
    private void showQuote() {
        ((TextView) findViewById(R.id.quote)).setText(getString(R.string.quote_summary,
                accountName(transferRequest.getSrcAcct()), accountName(transferRequest.getDstAcct()),
                transferRequest.getMoney().getCurrencyCode(), transferRequestDetails.getFee().getAmountStr()));
    }

    private String accountName(TransferAccountRepresentation transferAccountRepresentation) {
        // A null side is one not yet chosen.
        return transferAccountRepresentation != null ? transferAccountRepresentation.getDisplayName() : getString(R.string.choose_account);
    }

    /**
     * Sends the amount (in minor units) and the accounts, then reloads the quote's details and FX.
     */
    private void updateQuote() {
        try {
            // Example: "12.34" becomes 1234 minor units. "12.345" becomes 1234.5, so
            // longValueExact throws ArithmeticException, as it does for a value beyond long. An
            // empty or non-numeric field throws NumberFormatException.
            BigDecimal amount = new BigDecimal(((EditText) findViewById(R.id.amount)).getText().toString());
            transferRequest.getMoney().setAmount(amount.movePointRight(2).longValueExact());
        } catch (ArithmeticException | NumberFormatException e) {
            showErrorMessage(getString(R.string.invalid_amount));
            // Nothing is sent, and the money amount keeps its previous value, because setAmount
            // was never reached.
            return;
        }
        // Update, details and FX run in sequence, each started from the previous success. A
        // failure at any step shows its message and stops the chain, leaving the fields from
        // earlier steps in place.
        transferService.updateQuote(transferRequest, true, new ErrorShowingCallback<RestTransferRequestResponse>() {
            @Override
            public void success(RestTransferRequestResponse restTransferRequestResponse, Response response) {
                // The server's quote replaces the local one, so the details, FX and execute calls
                // all use it.
                transferRequest = restTransferRequestResponse.getResults().get(0);
                transferService.loadDetails(transferRequest, new ErrorShowingCallback<RestTransferRequestDetailsResponse>() {
                    @Override
                    public void success(RestTransferRequestDetailsResponse restTransferRequestDetailsResponse, Response response) {
                        transferRequestDetails = restTransferRequestDetailsResponse.getResults().get(0);
                        showQuote();
                        // The summary shows the new fee before the confirmation question appears.
                        loadFx();
                    }
                });
            }
        });
    }

    /**
     * Shows the FX of the quote in the question that confirms the transfer.
     */
    private void loadFx() {
        transferService.loadFx(transferRequest, new ErrorShowingCallback<RestFxAssessmentResponse>() {
            @Override
            public void success(RestFxAssessmentResponse restFxAssessmentResponse, Response response) {
                // Only the first assessment is shown.
                FxAssessmentRepresentation fx = restFxAssessmentResponse.getResults().get(0);
                // The fx_summary arguments are source amount, destination amount, rate and fee.
                // This activity implements OkListener, which onOk below serves.
                QuestionDialogFragment.newInstance(R.string.confirm_transfer, getString(R.string.fx_summary,
                        fx.getSrcMoney().getAmountStr(), fx.getDstMoney().getAmountStr(), fx.getRate(),
                        transferRequestDetails.getFee().getAmountStr()))
                        .show(getSupportFragmentManager(), "questionDialog");
            }
        });
    }

    @Override
    public void onOk() {
        // Executes the last quote the server returned.
        transferService.execute(transferRequest, new ErrorShowingCallback<RestTransferResponseResponse>() {
            @Override
            public void success(RestTransferResponseResponse restTransferResponseResponse, Response response) {
                TransferResponseRepresentation transfer = restTransferResponseResponse.getResults().get(0);
                ((TextView) findViewById(R.id.result)).setText(getString(R.string.transfer_result, transfer.getId(), transfer.getStatus()));
                // After a successful execution, Continue is disabled so this screen cannot update
                // and send the same quote again.
                findViewById(R.id.continueButton).setEnabled(false);
            }
        });
    }

    private void showErrorMessage(String message) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(message);
        errorDialogFragment.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Every request of this screen shows its failure in the error dialog.
     */
    private abstract class ErrorShowingCallback<T> extends Callback<T> {
        @Override
        public void failure(RetrofitError error, RestResponse errorResponse) {
            // Only the response's localized message is shown; the RetrofitError itself is not
            // used.
            showErrorMessage(errorResponse.getI18nMessage());
        }
    }

    /**
     * The chosen account becomes the side that TransferAccountActivity left open: the source of a
     * TRANSFER_OUT, the destination of a TRANSFER_IN.
     */
    @Override
    public void onAccountSelected(AccountRepresentation accountRepresentation) {
        // Every direction other than TRANSFER_OUT sets the destination, and a later choice
        // overwrites an earlier one.
        if (transferRequest.getTransferDirection().equals(TransferRequestRepresentation.ETransferDirection.TRANSFER_OUT)) {
            transferRequest.setSrcAcct(new TransferAccountRepresentation(accountRepresentation));
        } else {
            transferRequest.setDstAcct(new TransferAccountRepresentation(accountRepresentation));
        }
        // Only the names change here; the fee is reloaded on the next Continue.
        showQuote();
    }

    @Override
    public void onAccountItemsLoadedSuccessful(boolean fromCache) {
        // the counterparts are supplied, never loaded
    }

    @Override
    public void onAccountItemsLoadedWithError(RestResponse errorResponse) {
        // the counterparts are supplied, never loaded
    }
}
