/*
 * The launcher shows a loading layout while the configuration request runs. It then stores the
 * first result in ConfigService, starts the overview with push registration requested, and
 * finishes itself. On failure the error dialog appears over the loading layout and the activity
 * stays where it is.
 */
package com.tallatia.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.tallatia.mobile.R;
import com.tallatia.mobile.dagger.MobileApplication;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.ConfigService;
import com.tallatia.mobile.services.ConfigurationService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.RestConfigurationResponse;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: loads the platform's configuration flags into ConfigService, then opens the
 * overview, which asks for push notifications once.
 */
public class StartActivity extends ActionBarActivity
{
  @Inject
  protected ConfigurationService configurationService;

  @Inject
  protected ConfigService configService;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ((MobileApplication) getApplication()).inject(this);
    setContentView(R.layout.listview_loading);

    configurationService.loadConfiguration(new Callback<RestConfigurationResponse>()
    {
      @Override
      public void success(RestConfigurationResponse restConfigurationResponse, Response response)
      {
        // Only the first result is used. It is stored before the overview starts, because the
        // drawer on the next screens reads its flags from this same ConfigService.
        configService.setUp(restConfigurationResponse.getResults().get(0));

        Intent intent = new Intent(StartActivity.this, OverviewActivity.class);
        intent.putExtra(OverviewActivity.PARAM_REGISTER_PUSH, true);
        startActivity(intent);
        // Finishing removes the launcher from the back stack, so Back from the overview does not
        // return to it.
        finish();
      }

      @Override
      public void failure(RetrofitError error, RestResponse errorResponse)
      {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(errorResponse.getI18nMessage());
        errorDialogFragment.show(getSupportFragmentManager(), "errorDialog");
      }
    });
  }
}
