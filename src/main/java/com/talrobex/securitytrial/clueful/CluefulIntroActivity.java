/*
 * Shows the first screen of this feature and gets the analysis data ready. When SdkClient already
 * has cached data, it starts an update, opens AppsActivity and finishes at once. Otherwise it
 * registers with CluefulManager and starts an update, and its callbacks post message 1 on refresh
 * or 2 on error to IntroHandler. The error layout, which starts hidden, holds a retry button
 * handled by RetryClickListener.
 */
package com.talrobex.securitytrial.clueful;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bd.android.shared.DeviceUtils;
import com.bitdefender.clueful.sdk.SdkClient;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.R;

public class CluefulIntroActivity extends BaseHelpActivity implements UpdateListener
{
  Handler handler = new IntroHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.clueful_main);

    // Set up the header
    View header = findViewById(R.id.header);
    ImageView iv = (ImageView) header.findViewById(R.id.header_icon);
    iv.setImageResource(R.drawable.icon_privacyadvisor_titlebar);
    TextView tv = (TextView) header.findViewById(R.id.header_text);
    tv.setText(getString(R.string.privacy_advisor_title));
    // The help button is hidden on this screen.
    header.findViewById(R.id.header_help_button).setVisibility(View.INVISIBLE);

    View errorLayout = findViewById(R.id.main_error_layout);
    errorLayout.setVisibility(View.GONE);

    Button retryButton = (Button) errorLayout.findViewById(R.id.main_retry_button);
    retryButton.setOnClickListener(new RetryClickListener(this));

    if (!DeviceUtils.isTablet(this))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    CluefulManager cm = CluefulManager.get();
    if (SdkClient.hasCachedData(this))
    {
      // Data is already there: update it and go straight to the apps list
      cm.update();

      // The cached-data path never registers a listener, so this activity gets no update callbacks
      // before it finishes.
      Intent intent = new Intent(getApplicationContext(), AppsActivity.class);
      startActivity(intent);

      finish();
    }
    else
    {
      cm.addListener(this);
      cm.update();
    }
  }

  @Override
  public void onResume()
  {
    View loading = findViewById(R.id.main_loading);

    // The frame animation is restarted only while the loading view is visible.
    if (loading.getVisibility() == View.VISIBLE)
    {
      AnimationDrawable frameAnimation = (AnimationDrawable) loading.getBackground();
      frameAnimation.start();
    }

    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Removes the listener added in the no-cache path; on the cached path, nothing was registered.
    CluefulManager.get().removeListener(this);

    System.gc();
  }

  @Override
  public final void onUpdateError()
  {
    handler.sendEmptyMessage(2);
  }

  @Override
  public final void onUpdateRefresh()
  {
    handler.sendEmptyMessage(1);
  }
}
