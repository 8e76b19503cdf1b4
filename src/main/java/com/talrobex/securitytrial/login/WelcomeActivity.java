/*
 * Post-login welcome screen. The license type picks the layout: 'trial' gets the start-trial
 * layout, and anything else gets the plain one. The upsell and have-key buttons are wired only if
 * the layout contains them. The main button, back, and any result returned from
 * RegistrationActivity3 all finish this screen and open BDMain with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.talrobex.securitytrial.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bd.android.shared.LicenseManager;
import com.talrobex.securitytrial.BDMain;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.RegistrationActivity3;

public class WelcomeActivity extends BaseHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The literal comes first, so a null license type selects the plain layout instead of
        // throwing.
        if ("trial".equals(LicenseManager.getInstance().getLicenseType())) {
            setContentView(R.layout.welcome_screen_start_trial);
        } else {
            setContentView(R.layout.welcome_screen);
        }

        // welcome_btn is used without a null check, so both layouts must contain it; the other two
        // buttons are optional.
        Button btn = (Button) findViewById(R.id.welcome_btn);
        btn.setOnClickListener(this);

        View button = findViewById(R.id.get_full_version);
        if(button != null)
        {
        	button.setOnClickListener(this);
        }
        
        button = findViewById(R.id.have_key_btn);
        if(button != null)
        {
        	button.setOnClickListener(this);
        }
       
        setupTitleBar(false, 0, 0);
    }

    @Override
    public void onClick(View v) {
            switch(v.getId()) {
            case R.id.welcome_btn:
            {
                finish();
                Intent intent = new Intent(WelcomeActivity.this, BDMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            
            case R.id.get_full_version:
            {
            	//goto registration3
            	Intent intent = new Intent(this, RegistrationActivity3.class);
            	intent.putExtra("START_FOR_UPSELL", true);
            	// Request codes 14 and 1415 are not told apart: onActivityResult opens BDMain for
            	// any result.
            	startActivityForResult(intent, 14);
            	break;
            }
            
            case R.id.have_key_btn:
            {
            	//goto registration3
            	Intent intent = new Intent(this, RegistrationActivity3.class);
            	intent.putExtra("START_FOR_HAVE_KEY", true);
            	startActivityForResult(intent, 1415);
            	break;
            }
            
            
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Whatever the request code or result, BDMain is started and this screen finishes.
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	//start bd main
    	Intent intent = new Intent(WelcomeActivity.this, BDMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


	@Override
	public void onBackPressed() 
	{
        // Back does the same as the welcome button: this screen finishes and BDMain opens with the
        // clear-top flag.
        finish();
        Intent intent = new Intent(WelcomeActivity.this, BDMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        startActivity(intent);
	}
    
    
}
