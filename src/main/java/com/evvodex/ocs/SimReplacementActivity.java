/*
 * Shows the SIM replacement screen with a single-space collapsing-toolbar title. Its one button
 * opens SimReplacementTwoActivity on top of this screen without finishing it, so back returns
 * here.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvodex.jmango.tunetalkimsi.R;

public class SimReplacementActivity extends BaseActivity {

    Button btnSimReplacement;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       SetCollapseToolbarTitle(" ");

       btnSimReplacement = findViewById(R.id.btnSIMReplacement);

       btnSimReplacement.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               Intent intent = new Intent(SimReplacementActivity.this, SimReplacementTwoActivity.class);
               startActivity(intent);

           }
       });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sim_replacement;
    }
}
